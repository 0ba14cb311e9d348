/*
 * Saves a message entity into the store box that matches its concrete class and returns the id
 * that the box's put yields. Callers may pass any RuixinBaseMessage; six subclasses are
 * recognised, and anything else is not stored. A lazily created singleton provides one shared
 * writer.
 */
package com.miveren.qixin.module.manager.message;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;

class MessageWriter {
    private static MessageWriter instance;

    private MessageWriter() {

    }

    public static MessageWriter getInstance() {
        if (instance == null) {
            instance = new MessageWriter();
        }
        return instance;
    }

    public long insertMessage(RuixinBaseMessage message) {

        // Checks run in order and the first match wins, so a class that extends more than one
        // listed type is saved in the earlier box.
        if (message instanceof RuixinTextMessage) {
            RuixinTextMessage textMessage = (RuixinTextMessage) message;
            // Casting to the concrete type selects the box typed for that class, which put needs
            // in order to accept the entity.
            return BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).put(textMessage);

        } else if (message instanceof RuixinFileMessage) {
            RuixinFileMessage fileMessage = (RuixinFileMessage) message;
            return BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);

        } else if (message instanceof RuixinCallMessage) {
            RuixinCallMessage callMessage = (RuixinCallMessage) message;
            return BoxStoreHolder.getBoxStore().boxFor(RuixinCallMessage.class).put(callMessage);

        } else if (message instanceof RuixinShareMessage) {
            RuixinShareMessage shareMessage = (RuixinShareMessage) message;
            return BoxStoreHolder.getBoxStore().boxFor(RuixinShareMessage.class).put(shareMessage);

        } else if (message instanceof RuixinVCardMessage) {
            RuixinVCardMessage vCardMessage = (RuixinVCardMessage) message;
            return BoxStoreHolder.getBoxStore().boxFor(RuixinVCardMessage.class).put(vCardMessage);

        } else if (message instanceof RuixinPubsubMessage) {
            RuixinPubsubMessage pubsubMessage = (RuixinPubsubMessage) message;
            return BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).put(pubsubMessage);
        } else {
            // Unlisted message types fall through here: nothing is written, and 0 is returned
            // instead of an id.
            return 0L;
        }
    }
}
