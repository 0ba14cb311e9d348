package com.miveren.qixin.objectbox.schema;

import com.miveren.qixin.storage.db.entity.UnreadMessage_;
import com.miveren.qixin.storage.db.pojo.GroupInfo_;
import com.miveren.qixin.storage.db.pojo.MySubApplication_;
import com.miveren.qixin.storage.db.pojo.RecentMessage_;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory_;
import com.miveren.qixin.storage.db.pojo.SubApplication_;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent_;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex_;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Describes the database schema (entities, properties, relations).
 */
public class ObjectBoxSchema {

    /**
     * Defines the GroupInfo entity.
     */
    private static void defineGroupInfo(ModelBuilder flatbufferBuilder) {
        // In every entity, the pair passed with _uid repeats the number and long of its
        // highest-numbered property. Here that is 11 and userListJson's 2897985021920562266. Keep
        // that pair matching when a property with a higher number is added.
        long _id = 5030068662972718263L;
        long _uid = 2897985021920562266L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("GroupInfo");
        // Each entity passes a number here that no other entity uses. Numbers 1 to 16 are taken,
        // except 7 and 8.
        entityBuilder.e(5, _id).f(11, _uid);

        // GroupInfo, RuixinMessageIndex and UnreadMessage have no entityBuilder.d(1) call before
        // their first property; every other entity has one.
        entityBuilder.g("TABLE_ID", 6).g("tableId").d(1, 512268239001585249L).c(1);
        entityBuilder.g("account", 9).d(2, 5543018066044777433L);
        entityBuilder.g("group_id", 9).d(3, 678821782239422791L);
        entityBuilder.g("group_name", 9).d(4, 3837538174924577320L);
        entityBuilder.g("group_name_pinyin", 9).d(5, 267511319105713400L);
        entityBuilder.g("type", 5).d(6, 893234325431855418L).c(4);
        entityBuilder.g("count", 5).d(7, 8030203597181230816L).c(4);
        entityBuilder.g("creator", 9).d(8, 6946697998242929129L);
        entityBuilder.g("create_date", 6).d(9, 9199401720958329551L).c(4);
        entityBuilder.g("update_date", 6).d(10, 6296627371671136263L).c(4);
        entityBuilder.g("userListJson", 9).d(11, 2897985021920562266L);

        entityBuilder.c();
    }

    /**
     * Defines the MySubApplication entity.
     */
    private static void defineMySubApplication(ModelBuilder flatbufferBuilder) {
        long _id = 81614650517264006L;
        long _uid = 3483719310437358310L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("MySubApplication");
        entityBuilder.e(2, _id).f(9, _uid);

        entityBuilder.d(1);

        entityBuilder.g("TABLE_ID", 6).g("tableId").d(1, 936415657805844145L).c(1);
        entityBuilder.g("SUBAPP_ID", 9).g("subAppId").d(2, 3211629574120193820L);
        entityBuilder.g("account", 9).d(3, 5821367817310122790L);
        entityBuilder.g("SUBAPP_INDEX", 5).g("subAppIndex").d(4, 1284823146637373584L).c(2);
        entityBuilder.g("SUBAPP_MANUAL_INDEX", 5).g("subAppManualIndex").d(5, 7208908456814293889L).c(2);
        entityBuilder.g("SUBAPP_CATEGORY_ID", 6).g("subAppCategoryId").d(6, 2879532636682117312L).c(2);
        entityBuilder.g("SUBAPP_GROUP_ID", 9).g("subGroupId").d(7, 2201898326445682343L);
        entityBuilder.g("companyId", 9).d(8, 7064666219992037964L);
        // The index ids used by relations and by SubApplicationCategory's SUBAPP_CATEGORY_ID each
        // occur once in the whole model. They run from 1 to 11, and 4 is unused.
        int relationTargetIndexId = 2;
        long relationTargetIndexUid = 183050485163565874L;
        // propertyUid equals _uid because the relation is property 9, the highest number in this
        // entity.
        long propertyUid = 3483719310437358310L;
        // SubApplicationCategory is defined after this entity in buildModelBytes. The target is
        // named by string, so it need not be defined first.
        entityBuilder.i("categoryId", "SubApplicationCategory", "category", 11).d(9, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the PubSubItemContent entity.
     */
    private static void definePubSubItemContent(ModelBuilder flatbufferBuilder) {
        long _id = 5658395611338591590L;
        long _uid = 433761646862991918L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("PubSubItemContent");
        entityBuilder.e(13, _id).f(13, _uid);

        entityBuilder.d(1);

        // The id property passes 3 here and in UnreadMessage, where the id properties of all other
        // entities pass 1.
        entityBuilder.g("TABLE_ID", 6).g("tableId").d(1, 4829266387493531202L).c(3);
        entityBuilder.g("MESSAGE_ID", 9).g("messageId").d(2, 3696974797228379048L);
        entityBuilder.g("GROUP_ID", 6).g("groupId").d(3, 3382007178401623362L).c(2);
        entityBuilder.g("ITEM_ID", 9).g("itemId").d(4, 5157793126327485426L);
        entityBuilder.g("index", 5).d(5, 7008301510285126567L).c(2);
        entityBuilder.g("PUBSUB_TITLE", 9).g("title").d(6, 1210767692189277799L);
        entityBuilder.g("PUBSUB_SUMMARY", 9).g("summary").d(7, 5738103629505456296L);
        entityBuilder.g("PUBSUB_LINK", 9).g("link").d(8, 5501695085094585241L);
        entityBuilder.g("PUBSUB_IMAGE_URL", 9).g("imageUrl").d(9, 8756168763029606595L);
        entityBuilder.g("published", 9).d(10, 1395432321583510119L);
        entityBuilder.g("enableOuterShare", 5).d(11, 2278714533062400799L).c(4);
        entityBuilder.g("PUBSUB_ITEM_JSON", 9).g("itemJson").d(12, 6740411961532342381L);
        int relationTargetIndexId = 5;
        long relationTargetIndexUid = 2253467924793332921L;
        // propertyUid equals _uid because the relation is property 13, the highest number here.
        // Its target RuixinPubsubMessage is also defined later in buildModelBytes.
        long propertyUid = 433761646862991918L;
        entityBuilder.i("pubsubMessageId", "RuixinPubsubMessage", "pubsubMessage", 11).d(13, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the RecentMessage entity.
     */
    private static void defineRecentMessage(ModelBuilder flatbufferBuilder) {
        long _id = 1662973795560948261L;
        long _uid = 1710830526659766469L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RecentMessage");
        entityBuilder.e(6, _id).f(21, _uid);

        entityBuilder.d(1);

        entityBuilder.g("TABLE_ID", 6).g("tableId").d(1, 6191881034427345894L).c(1);
        entityBuilder.g("account", 9).d(2, 8013781473731108313L);
        entityBuilder.g("CONVERSATION_ID", 9).g("conversationId").d(3, 2680970966662104292L);
        entityBuilder.g("CHAT_TYPE", 5).g("chatType").d(4, 493573361761739724L).c(2);
        entityBuilder.g("SUB_MSG_TYPE", 5).g("subMsgType").d(5, 4915312206810085846L).c(2);
        entityBuilder.g("AVATAR_BLOB", 9).g("avatarBlob").d(6, 5187607067431159960L);
        entityBuilder.g("AVATAR_URL", 9).g("avatarUrl").d(7, 7671340005041961333L);
        entityBuilder.g("CONVERSATION_NAME", 9).g("conversationName").d(8, 5416613718897564961L);
        entityBuilder.g("pinyin", 9).d(9, 5735540759406111736L);
        entityBuilder.g("LAST_MSG_TIME", 6).g("lastMsgTime").d(10, 3832869995807973222L).c(2);
        entityBuilder.g("LAST_MSG_TEXT", 9).g("lastMsgText").d(11, 6665687529947325442L);
        entityBuilder.g("DRAFT_TEXT", 9).g("draftText").d(12, 3448051050090627839L);
        entityBuilder.g("IS_ACTIVE", 9).g("isActive").d(13, 3878366614723159197L);
        entityBuilder.g("TOP_TYPE", 5).g("topType").d(14, 5608070126795234569L).c(2);
        entityBuilder.g("TOP_STATE", 5).g("topState").d(15, 5936728225124907255L).c(2);
        entityBuilder.g("TOP_MODE", 5).g("topMode").d(16, 4255266232787903641L).c(2);
        entityBuilder.g("TOP_SYNC", 5).g("topSync").d(17, 2919934048014919273L).c(2);
        entityBuilder.g("TOP_SEQUENCE", 5).g("topSequence").d(18, 5590852221167395774L).c(2);
        entityBuilder.g("TOP_UPDATE_TIME", 6).g("topUpdateTime").d(19, 9152508735209625703L).c(2);
        entityBuilder.g("TOP_OPERATE_TIME", 6).g("topOperateTime").d(20, 3038812803689289537L).c(2);
        entityBuilder.g("remark", 9).d(21, 1710830526659766469L);

        entityBuilder.c();
    }

    /**
     * Defines the RuixinCallMessage entity.
     */
    private static void defineRuixinCallMessage(ModelBuilder flatbufferBuilder) {
        long _id = 7109583386239238570L;
        long _uid = 7980970375323884789L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RuixinCallMessage");
        // 16 and _id reappear in the first call of buildModelBytes, because 16 is the highest
        // entity number in the model.
        entityBuilder.e(16, _id).f(25, _uid);

        entityBuilder.d(1);

        entityBuilder.g("id", 6).d(1, 1529976637173087627L).c(1);
        entityBuilder.g("messageId", 9).d(2, 4570139196084338857L);
        entityBuilder.g("account", 9).d(3, 8870326051324046161L);
        entityBuilder.g("fromId", 9).d(4, 7631784813812416929L);
        entityBuilder.g("toId", 9).d(5, 5034599950884884918L);
        entityBuilder.g("direction", 5).d(6, 1297438607242864565L).c(2);
        entityBuilder.g("conversationId", 9).d(7, 5840093456362927533L);
        entityBuilder.g("conversationName", 9).d(8, 1641292406634673473L);
        entityBuilder.g("avatarUrl", 9).d(9, 3722770146972050774L);
        entityBuilder.g("msgServerTime", 6).d(10, 6615108636161833801L).c(4);
        entityBuilder.g("remark", 9).d(11, 6623215296669428280L);
        // Property numbers do not follow listing order: msgContentType is 24, while 12 and 22 do
        // not occur in this entity. Each number appears only once within an entity.
        entityBuilder.g("msgContentType", 5).d(24, 721136973901433695L).c(2);
        entityBuilder.g("version", 5).d(13, 1019534558105444794L).c(2);
        entityBuilder.g("domain", 9).d(14, 8479276076191274781L);
        entityBuilder.g("event", 9).d(15, 1746067025765010983L);
        entityBuilder.g("keyWord", 9).d(16, 814729979302226154L);
        entityBuilder.g("msgType", 5).d(17, 2856301505016682483L).c(2);
        entityBuilder.g("mentionedType", 5).d(18, 5495291003390924356L).c(2);
        entityBuilder.g("mentionedList", 9).d(19, 5990952849387263578L);
        entityBuilder.g("voipSessionId", 9).d(20, 8607870060058394132L);
        entityBuilder.g("mediaType", 5).d(21, 7579832177537604056L).c(2);
        // The two names passed here, "Content" and "text", are not case variants of each other,
        // unlike the other properties that take two names.
        entityBuilder.g("Content", 9).g("text").d(23, 6154732496224053257L);
        int relationTargetIndexId = 6;
        long relationTargetIndexUid = 339655495553194753L;
        // The relation is property 25, the highest here, so propertyUid repeats _uid.
        long propertyUid = 7980970375323884789L;
        entityBuilder.i("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).d(25, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the RuixinFileMessage entity.
     */
    private static void defineRuixinFileMessage(ModelBuilder flatbufferBuilder) {
        long _id = 5739214314862177859L;
        long _uid = 1971917343822400644L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RuixinFileMessage");
        entityBuilder.e(11, _id).f(31, _uid);

        entityBuilder.d(1);

        entityBuilder.g("id", 6).d(1, 4640014896193417917L).c(1);
        entityBuilder.g("messageId", 9).d(2, 8057458665834853927L);
        entityBuilder.g("account", 9).d(3, 3832180613424419176L);
        entityBuilder.g("fromId", 9).d(4, 4230487050125417668L);
        entityBuilder.g("toId", 9).d(5, 3768643690374402133L);
        entityBuilder.g("direction", 5).d(6, 5508298432109736304L).c(2);
        entityBuilder.g("conversationId", 9).d(7, 4254852913665251619L);
        entityBuilder.g("conversationName", 9).d(8, 1513734998050685610L);
        entityBuilder.g("avatarUrl", 9).d(9, 10940891126762949L);
        entityBuilder.g("msgServerTime", 6).d(10, 1138005467257298047L).c(4);
        entityBuilder.g("remark", 9).d(11, 4168631593472235216L);
        // As in the other message entities, msgContentType has a late number (30) and 12 is not
        // used.
        entityBuilder.g("msgContentType", 5).d(30, 2164393836052615695L).c(2);
        entityBuilder.g("version", 5).d(13, 814615639213250334L).c(2);
        entityBuilder.g("domain", 9).d(14, 3604434153325034618L);
        entityBuilder.g("event", 9).d(15, 6332051855578108033L);
        entityBuilder.g("keyWord", 9).d(16, 5267484946190402814L);
        entityBuilder.g("msgType", 5).d(17, 7385755717494242299L).c(2);
        entityBuilder.g("mentionedType", 5).d(28, 5457563387940679434L).c(2);
        entityBuilder.g("mentionedList", 9).d(29, 7296241754473608885L);
        // isRead is the only property in the model declared with type code 1.
        entityBuilder.g("isRead", 1).d(18, 6271824594462159954L).c(2);
        entityBuilder.g("fileContentType", 5).d(19, 122566526106617613L).c(2);
        entityBuilder.g("fileName", 9).d(20, 6135075916162755240L);
        entityBuilder.g("fileId", 9).d(21, 1124838104771798665L);
        entityBuilder.g("filePath", 9).d(22, 5823326238026110439L);
        entityBuilder.g("fileUri", 9).d(23, 1639934381692292333L);
        entityBuilder.g("fileProgress", 5).d(24, 3662826271490236684L).c(2);
        entityBuilder.g("fileThumbnails", 9).d(25, 2723476144018935222L);
        entityBuilder.g("fileSize", 9).d(26, 5765747410084944361L);
        entityBuilder.g("fileInfo", 9).d(27, 8787507198729198123L);
        int relationTargetIndexId = 9;
        long relationTargetIndexUid = 9031228894609950208L;
        // The relation is property 31, the highest here, so propertyUid repeats _uid.
        long propertyUid = 1971917343822400644L;
        entityBuilder.i("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).d(31, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the RuixinMessageIndex entity.
     */
    private static void defineRuixinMessageIndex(ModelBuilder flatbufferBuilder) {
        // This entity declares no relation of its own. Six message entities point at it. Its
        // property numbers skip 2, 4, 5, 7 and 8, and _uid pairs with msgStatus, number 14.
        long _id = 6655079975528754867L;
        long _uid = 2073274664450210590L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RuixinMessageIndex");
        entityBuilder.e(9, _id).f(14, _uid);

        entityBuilder.g("id", 6).d(1, 231583320065130893L).c(1);
        entityBuilder.g("lastModify", 6).d(10, 5355552504850050552L).c(4);
        entityBuilder.g("msgTime", 6).d(11, 1941855159361923404L).c(4);
        entityBuilder.g("account", 9).d(9, 7014635373173571053L);
        entityBuilder.g("messageId", 9).d(3, 4221316360621972143L);
        entityBuilder.g("conversationId", 9).d(6, 3821923011610229217L);
        entityBuilder.g("msgType", 5).d(12, 4390991291633898013L).c(2);
        entityBuilder.g("direction", 5).d(13, 1840868133471277595L).c(2);
        // msgStatus is the highest-numbered property, so its long is also _uid.
        entityBuilder.g("msgStatus", 5).d(14, 2073274664450210590L).c(2);

        entityBuilder.c();
    }

    /**
     * Defines the RuixinPubsubMessage entity.
     */
    private static void defineRuixinPubsubMessage(ModelBuilder flatbufferBuilder) {
        long _id = 4927207450494240961L;
        long _uid = 6740791252228143054L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RuixinPubsubMessage");
        entityBuilder.e(15, _id).f(22, _uid);

        entityBuilder.d(1);

        entityBuilder.g("id", 6).d(1, 5631350298257889237L).c(1);
        entityBuilder.g("messageId", 9).d(2, 1028107439875697663L);
        entityBuilder.g("account", 9).d(3, 268066901012023302L);
        entityBuilder.g("fromId", 9).d(4, 3664673489928763518L);
        entityBuilder.g("toId", 9).d(5, 5460161708558200774L);
        entityBuilder.g("direction", 5).d(6, 324897605839506303L).c(2);
        entityBuilder.g("conversationId", 9).d(7, 5246143997225429280L);
        entityBuilder.g("conversationName", 9).d(8, 1910377763798568793L);
        entityBuilder.g("avatarUrl", 9).d(9, 4192630484874423323L);
        entityBuilder.g("msgServerTime", 6).d(10, 8693974950790572282L).c(4);
        entityBuilder.g("remark", 9).d(11, 6145145639232943855L);
        entityBuilder.g("msgContentType", 5).d(20, 5883080201550584872L).c(2);
        entityBuilder.g("version", 5).d(13, 5365213029278175261L).c(2);
        entityBuilder.g("domain", 9).d(14, 666558447244404733L);
        entityBuilder.g("event", 9).d(15, 4903770329114677122L);
        entityBuilder.g("keyWord", 9).d(16, 1407975198930705084L);
        entityBuilder.g("msgType", 5).d(17, 8895304941915178847L).c(2);
        entityBuilder.g("mentionedType", 5).d(18, 1038506401051531010L).c(2);
        entityBuilder.g("mentionedList", 9).d(19, 3110483799963982581L);
        entityBuilder.g("groupId", 9).d(22, 6740791252228143054L);
        // Here propertyUid differs from _uid. The relation is number 21, but groupId at 22 is the
        // highest property, so _uid pairs with groupId instead.
        int relationTargetIndexId = 8;
        long relationTargetIndexUid = 7858105968734422673L;
        long propertyUid = 1309025993531789337L;
        entityBuilder.i("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).d(21, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the RuixinShareMessage entity.
     */
    private static void defineRuixinShareMessage(ModelBuilder flatbufferBuilder) {
        long _id = 9085258123453904947L;
        long _uid = 6741024765047842501L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RuixinShareMessage");
        entityBuilder.e(14, _id).f(30, _uid);

        entityBuilder.d(1);

        entityBuilder.g("id", 6).d(1, 7968128867767197502L).c(1);
        entityBuilder.g("messageId", 9).d(2, 1945658608692345149L);
        entityBuilder.g("account", 9).d(3, 5136462846105222060L);
        entityBuilder.g("fromId", 9).d(4, 6034156569866621866L);
        entityBuilder.g("toId", 9).d(5, 2252473109329461853L);
        entityBuilder.g("direction", 5).d(6, 8898944899576176539L).c(2);
        entityBuilder.g("conversationId", 9).d(7, 3733825839252323793L);
        entityBuilder.g("conversationName", 9).d(8, 2786191104503374778L);
        entityBuilder.g("avatarUrl", 9).d(9, 5013875979409200009L);
        entityBuilder.g("msgServerTime", 6).d(10, 6101628511742786325L).c(4);
        entityBuilder.g("remark", 9).d(11, 7660408736717799197L);
        entityBuilder.g("msgContentType", 5).d(29, 6764581947231099702L).c(2);
        entityBuilder.g("version", 5).d(13, 6521359243404234078L).c(2);
        entityBuilder.g("domain", 9).d(14, 5782279475630211728L);
        entityBuilder.g("event", 9).d(15, 6303367588043233856L);
        entityBuilder.g("keyWord", 9).d(16, 7260294224835050881L);
        entityBuilder.g("msgType", 5).d(17, 1356499804838732549L).c(2);
        entityBuilder.g("mentionedType", 5).d(27, 3552637105606737465L).c(2);
        entityBuilder.g("mentionedList", 9).d(28, 1448708430905636706L);
        entityBuilder.g("imageUrl", 9).d(18, 7475524909057250507L);
        entityBuilder.g("SHARE_TITLE", 9).g("shareTitle").d(19, 2719138596024388121L);
        entityBuilder.g("SHARE_SUMMARY", 9).g("shareSummary").d(20, 3895840145354774250L);
        entityBuilder.g("SHARE_URL", 9).g("shareUrl").d(21, 1742966964792077785L);
        entityBuilder.g("NODE_ID", 9).g("nodeId").d(22, 2370993938314193580L);
        entityBuilder.g("ITEM_ID", 9).g("itemId").d(23, 5990304054418414662L);
        entityBuilder.g("SUBAPP_ID", 9).g("subAppId").d(24, 4039335187845484547L);
        entityBuilder.g("SUBAPP_ENTITY_ID", 9).g("subAppEntityId").d(25, 1321313850877770434L);
        entityBuilder.g("ENABLE_OUTER_SHARE", 5).g("enableOuterShare").d(26, 33695425818807211L).c(4);
        // Index id 11 is the highest in the model. buildModelBytes repeats 11 and
        // 1283164851005378253 in its second call.
        int relationTargetIndexId = 11;
        long relationTargetIndexUid = 1283164851005378253L;
        // The relation is property 30, the highest here, so propertyUid repeats _uid.
        long propertyUid = 6741024765047842501L;
        entityBuilder.i("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).d(30, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the RuixinTextMessage entity.
     */
    private static void defineRuixinTextMessage(ModelBuilder flatbufferBuilder) {
        long _id = 2416013058224332721L;
        long _uid = 5633557039955447956L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RuixinTextMessage");
        entityBuilder.e(10, _id).f(22, _uid);

        entityBuilder.d(1);

        entityBuilder.g("id", 6).d(1, 6857218854912048568L).c(1);
        entityBuilder.g("messageId", 9).d(2, 5652176834400272410L);
        entityBuilder.g("account", 9).d(3, 8446481174286363448L);
        entityBuilder.g("fromId", 9).d(4, 2405275863857416335L);
        entityBuilder.g("toId", 9).d(5, 3557939163922592116L);
        entityBuilder.g("direction", 5).d(6, 5317976434635129552L).c(2);
        entityBuilder.g("conversationId", 9).d(7, 3614811761784771534L);
        entityBuilder.g("conversationName", 9).d(8, 3099257787273194108L);
        entityBuilder.g("avatarUrl", 9).d(9, 633684720230600442L);
        entityBuilder.g("msgServerTime", 6).d(10, 3396403768273812081L).c(4);
        entityBuilder.g("remark", 9).d(11, 997150612198258108L);
        entityBuilder.g("msgContentType", 5).d(21, 4375746148209856676L).c(2);
        entityBuilder.g("version", 5).d(13, 6970826891270238832L).c(2);
        entityBuilder.g("domain", 9).d(14, 661672926311917825L);
        entityBuilder.g("event", 9).d(15, 5988436152173999574L);
        entityBuilder.g("keyWord", 9).d(16, 2590461772631523869L);
        entityBuilder.g("msgType", 5).d(17, 7985037526408278051L).c(2);
        entityBuilder.g("mentionedType", 5).d(19, 4497544317919903030L).c(2);
        entityBuilder.g("mentionedList", 9).d(20, 4062124864391041450L);
        entityBuilder.g("messageText", 9).d(18, 3944829550101178917L);
        int relationTargetIndexId = 7;
        long relationTargetIndexUid = 3838928315911826596L;
        // The relation is property 22, the highest here, so propertyUid repeats _uid. Property 18,
        // messageText, is listed after numbers 19 and 20.
        long propertyUid = 5633557039955447956L;
        entityBuilder.i("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).d(22, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the RuixinVCardMessage entity.
     */
    private static void defineRuixinVCardMessage(ModelBuilder flatbufferBuilder) {
        long _id = 5342980840754776323L;
        long _uid = 541176634261887230L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("RuixinVCardMessage");
        entityBuilder.e(12, _id).f(22, _uid);

        entityBuilder.d(1);

        entityBuilder.g("id", 6).d(1, 3918420415155086294L).c(1);
        entityBuilder.g("messageId", 9).d(2, 3582796282039373730L);
        entityBuilder.g("account", 9).d(3, 2245758937770498353L);
        entityBuilder.g("fromId", 9).d(4, 5945927954024919833L);
        entityBuilder.g("toId", 9).d(5, 8859862750204583506L);
        entityBuilder.g("direction", 5).d(6, 192467886741821998L).c(2);
        entityBuilder.g("conversationId", 9).d(7, 3088278288389786653L);
        entityBuilder.g("conversationName", 9).d(8, 138306962938417378L);
        entityBuilder.g("avatarUrl", 9).d(9, 5213298493253654473L);
        entityBuilder.g("msgServerTime", 6).d(10, 4868158572809077753L).c(4);
        entityBuilder.g("remark", 9).d(11, 7614063739193095324L);
        entityBuilder.g("msgContentType", 5).d(21, 5771409264347816411L).c(2);
        entityBuilder.g("version", 5).d(13, 672948593532685642L).c(2);
        entityBuilder.g("domain", 9).d(14, 1414198836941264241L);
        entityBuilder.g("event", 9).d(15, 1488901409982520537L);
        entityBuilder.g("keyWord", 9).d(16, 9002105450223008792L);
        entityBuilder.g("msgType", 5).d(17, 8148906721405484402L).c(2);
        entityBuilder.g("mentionedType", 5).d(19, 3606632397298432954L).c(2);
        entityBuilder.g("mentionedList", 9).d(20, 4320489607206708330L);
        entityBuilder.g("vcardJid", 9).d(18, 411723220416228242L);
        int relationTargetIndexId = 10;
        long relationTargetIndexUid = 5466599681763518564L;
        // The relation is property 22, the highest here, so propertyUid repeats _uid.
        long propertyUid = 541176634261887230L;
        entityBuilder.i("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).d(22, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the SubApplication entity.
     */
    private static void defineSubApplication(ModelBuilder flatbufferBuilder) {
        long _id = 5525057488907594959L;
        long _uid = 3031655101845935977L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("SubApplication");
        entityBuilder.e(3, _id).f(35, _uid);

        entityBuilder.d(1);

        entityBuilder.g("TABLE_ID", 6).g("tableId").d(1, 7830889572748921367L).c(1);
        entityBuilder.g("account", 9).d(2, 6400633051006050551L);
        entityBuilder.g("COMPANY_ID", 9).g("companyId").d(3, 7087015163330730425L);
        entityBuilder.g("SUBAPP_ID", 9).g("subAppId").d(4, 1661016472316458727L);
        entityBuilder.g("SUBAPP_NAME", 9).g("subAppName").d(5, 3481914275430990776L);
        entityBuilder.g("SUBAPP_ICON", 9).g("subAppIcon").d(6, 2291076982147846387L);
        entityBuilder.g("SUBAPP_INTRODUCT", 9).g("subAppIntroduct").d(7, 8700818235285214990L);
        entityBuilder.g("SUBAPP_DESC", 9).g("subAppDesc").d(8, 1350013281630056211L);
        entityBuilder.g("SUBAPP_VERSION", 9).g("subAppVersion").d(9, 5619939352003492155L);
        entityBuilder.g("SUBAPP_URL", 9).g("subAppUrl").d(10, 1868606465563750616L);
        entityBuilder.g("SUBAPP_AUTH_TYPE", 9).g("subAppAuthType").d(11, 5541296725046677196L);
        entityBuilder.g("SUBAPP_PACKAGE_NAME", 9).g("subAppPackageName").d(12, 1060851034017832744L);
        entityBuilder.g("SUBAPP_INTERFACE_TYPE", 5).g("subAppInterfaceType").d(13, 8467199230484617478L).c(4);
        entityBuilder.g("SUBAPP_TYPE", 9).g("subAppType").d(14, 11046513748345954L);
        entityBuilder.g("SUBAPP_AUTHORIZED", 5).g("subAppAuthorized").d(15, 2662624435100998045L).c(4);
        entityBuilder.g("UNREAD_MSG", 9).g("unReadMsg").d(16, 1340512783750897753L);
        entityBuilder.g("UNREAD_COUNT", 5).g("unReadCount").d(17, 4655354924215535138L).c(4);
        entityBuilder.g("DISPLAY_TYPE", 5).g("displayType").d(18, 1392290738217846926L).c(4);
        entityBuilder.g("LAST_ITEM_ID", 9).g("lastItemId").d(19, 7740356021788153114L);
        entityBuilder.g("LAST_ITEM_TIME", 9).g("lastItemTime").d(20, 3458517648902505646L);
        entityBuilder.g("UNREAD_HIDDEN", 5).g("unReadHidden").d(21, 116166775493327107L).c(4);
        entityBuilder.g("LAST_TIME", 6).g("lastTime").d(22, 8140421142303665572L).c(2);
        entityBuilder.g("SUBAPP_LINK", 9).g("subAppLink").d(23, 7695095110504123947L);
        entityBuilder.g("SUBAPP_COMPATIBILITY", 9).g("subAppCompatibility").d(24, 5323779387488334299L);
        entityBuilder.g("SUBAPP_UPDATE_DESCRIPTION", 9).g("subAppUpdateDescription").d(25, 567707940749946092L);
        entityBuilder.g("SUBAPP_NOTIFY", 9).g("subAppNotify").d(26, 2823630217669866663L);
        entityBuilder.g("remarks", 9).d(27, 3824217252643580346L);
        entityBuilder.g("SUBAPP_IS_TOP", 9).g("subAppIsTop").d(28, 6510770779536416535L);
        entityBuilder.g("SUBAPP_IS_UNREAD_MSG", 9).g("subAppIsUnReadMsg").d(29, 3745204474466085301L);
        entityBuilder.g("SUBAPP_INDEX", 5).g("subAppIndex").d(30, 7580355789320700436L).c(2);
        entityBuilder.g("REMOTE_CLICK_NUM", 5).g("remoteClickNum").d(31, 5791646822650013853L).c(2);
        entityBuilder.g("SUBAPP_CATEGORY_TABLE_ID", 6).g("subAppCategoryTableId").d(32, 2188839598663299528L).c(2);
        entityBuilder.g("SUBAPP_GROUP_ID", 9).g("subGroupId").d(33, 5835671050988053875L);
        entityBuilder.g("CLICK_NUM", 5).g("clickNum").d(34, 4414048217038336469L).c(2);
        int relationTargetIndexId = 3;
        long relationTargetIndexUid = 2303993533850139186L;
        // The relation is property 35, the highest here, so propertyUid repeats _uid. Both
        // SubApplication and MySubApplication point at SubApplicationCategory, each through its
        // own index id (3 and 2).
        long propertyUid = 3031655101845935977L;
        entityBuilder.i("categoryId", "SubApplicationCategory", "category", 11).d(35, propertyUid).c(1548).e(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.c();
    }

    /**
     * Defines the SubApplicationCategory entity.
     */
    private static void defineSubApplicationCategory(ModelBuilder flatbufferBuilder) {
        long _id = 7547763886599596470L;
        long _uid = 5776609255111824583L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("SubApplicationCategory");
        entityBuilder.e(4, _id).f(6, _uid);

        entityBuilder.d(1);

        entityBuilder.g("TABLE_ID", 6).g("tableId").d(1, 2287747444121005857L).c(1);
        // This string property carries index id 1 with its own uid. It is the only index in the
        // model not tied to a relation, and the only property passing 2080.
        entityBuilder.g("SUBAPP_CATEGORY_ID", 9).g("subAppCategoryId").d(2, 119697457138989038L).c(2080).e(1, 7109682339649632585L);
        entityBuilder.g("SUBAPP_CATEGORY_NAME", 9).g("subAppCategoryName").d(3, 7638228743284434495L);
        entityBuilder.g("SUBAPP_CATEGORY_INDEX", 5).g("subAppCategoryIndex").d(4, 5153026422867364753L).c(2);
        entityBuilder.g("SUBAPP_GROUP_ID", 9).g("subAppGroupId").d(5, 5868306018330556507L);
        // companyId is the highest-numbered property, so its long is also _uid.
        entityBuilder.g("companyId", 9).d(6, 5776609255111824583L);

        entityBuilder.c();
    }

    /**
     * Defines the UnreadMessage entity.
     */
    private static void defineUnreadMessage(ModelBuilder flatbufferBuilder) {
        long _id = 4242539431147152063L;
        long _uid = 9199041045472110901L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.c("UnreadMessage");
        entityBuilder.e(1, _id).f(5, _uid);

        // Unlike the other entities, the id property here takes a single name. It passes 3, as in
        // PubSubItemContent.
        entityBuilder.g("tableId", 6).d(1, 7593173100373746783L).c(3);
        entityBuilder.g("messageId", 9).d(2, 5140900589747300024L);
        entityBuilder.g("account", 9).d(3, 3871229810895908294L);
        entityBuilder.g("conversationId", 9).d(4, 7436034522886787627L);
        entityBuilder.g("domain", 9).d(5, 9199041045472110901L);

        entityBuilder.c();
    }

    /**
     * Creates a store builder from the model and registers the info of every entity.
     */
    public static BoxStoreBuilder createModel() {
        // The store builder is built from the bytes of buildModelBytes. The m calls below list the
        // same 14 entities in the same order as the define calls there. An entity added to one
        // list belongs in the other as well.
        BoxStoreBuilder modelBuilder = new BoxStoreBuilder(buildModelBytes());

        modelBuilder.m(UnreadMessage_.__INSTANCE);
        modelBuilder.m(GroupInfo_.__INSTANCE);
        modelBuilder.m(PubSubItemContent_.__INSTANCE);
        modelBuilder.m(RuixinCallMessage_.__INSTANCE);
        modelBuilder.m(RuixinFileMessage_.__INSTANCE);
        modelBuilder.m(RuixinMessageIndex_.__INSTANCE);
        modelBuilder.m(RuixinPubsubMessage_.__INSTANCE);
        modelBuilder.m(RuixinShareMessage_.__INSTANCE);
        modelBuilder.m(RuixinTextMessage_.__INSTANCE);
        modelBuilder.m(RuixinVCardMessage_.__INSTANCE);
        modelBuilder.m(MySubApplication_.__INSTANCE);
        modelBuilder.m(RecentMessage_.__INSTANCE);
        modelBuilder.m(SubApplication_.__INSTANCE);
        modelBuilder.m(SubApplicationCategory_.__INSTANCE);

        return modelBuilder;
    }

    private static byte[] buildModelBytes() {
        ModelBuilder flatbufferBuilder = new ModelBuilder();

        // The first pair repeats RuixinCallMessage's number 16 and its _id, 16 being the highest
        // entity number. The second pair repeats the highest index id 11 and its uid from
        // RuixinShareMessage. The third pair is zero. These pairs track the highest values, so
        // they change when an entity or index with a higher number is added.
        flatbufferBuilder.d(16, 7109583386239238570L);
        flatbufferBuilder.e(11, 1283164851005378253L);
        flatbufferBuilder.f(0, 0L);

        // Definition order is not by dependency: MySubApplication and PubSubItemContent come
        // before the entities their relations name.
        defineUnreadMessage(flatbufferBuilder);
        defineGroupInfo(flatbufferBuilder);
        definePubSubItemContent(flatbufferBuilder);
        defineRuixinCallMessage(flatbufferBuilder);
        defineRuixinFileMessage(flatbufferBuilder);
        defineRuixinMessageIndex(flatbufferBuilder);
        defineRuixinPubsubMessage(flatbufferBuilder);
        defineRuixinShareMessage(flatbufferBuilder);
        defineRuixinTextMessage(flatbufferBuilder);
        defineRuixinVCardMessage(flatbufferBuilder);
        defineMySubApplication(flatbufferBuilder);
        defineRecentMessage(flatbufferBuilder);
        defineSubApplication(flatbufferBuilder);
        defineSubApplicationCategory(flatbufferBuilder);

        // These bytes are the only input passed to the BoxStoreBuilder constructor in createModel.
        return flatbufferBuilder.a();
    }
}
