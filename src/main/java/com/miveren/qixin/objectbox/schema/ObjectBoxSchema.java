/*
 * Builds the binary ObjectBox model and hands it, with one entity info object per entity, to a
 * BoxStoreBuilder. createModel calls buildModelBytes, which creates one ModelBuilder, sets the
 * schema-wide last entity, index and relation pairs, and then passes that builder through fourteen
 * define methods. Each define method opens an entity, sets its id pair and last-property pair,
 * adds its properties and closes the entity with entityDone before the next one opens. The builder
 * is the only shared state, and build reads it once, after the last entity is closed. Relation
 * properties link six message entities to RuixinMessageIndex, PubSubItemContent to
 * RuixinPubsubMessage, and MySubApplication and SubApplication to SubApplicationCategory.
 */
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
        // _id and _uid are read only on the next lines. _id becomes the long half of the entity's
        // id pair and _uid the long half of its last-property pair.
        long _id = 5030068662972718263L;
        long _uid = 2897985021920562266L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("GroupInfo");
        // Entity id 5. Every define method here pairs lastPropertyId with the highest property id
        // it declares and that property's uid. Here 11 and the uid both match userListJson below,
        // so a property added with a higher id would move this pair with it.
        entityBuilder.id(5, _id).lastPropertyId(11, _uid);

        // GroupInfo, RuixinMessageIndex and UnreadMessage have no entityBuilder.flags(1) call before
        // their first property; every other entity has one.
        entityBuilder.property("TABLE_ID", 6).secondaryName("tableId").id(1, 512268239001585249L).flags(1);
        // After TABLE_ID, GroupInfo names its properties by the given name only. No property here
        // takes a secondaryName, unlike the upper-case properties in most other entities.
        entityBuilder.property("account", 9).id(2, 5543018066044777433L);
        entityBuilder.property("group_id", 9).id(3, 678821782239422791L);
        entityBuilder.property("group_name", 9).id(4, 3837538174924577320L);
        entityBuilder.property("group_name_pinyin", 9).id(5, 267511319105713400L);
        // type, count, create_date and update_date carry flags(4). Int and long columns in other
        // entities mostly carry flags(2). The flag value therefore goes with the individual
        // property, not with its type code.
        entityBuilder.property("type", 5).id(6, 893234325431855418L).flags(4);
        entityBuilder.property("count", 5).id(7, 8030203597181230816L).flags(4);
        entityBuilder.property("creator", 9).id(8, 6946697998242929129L);
        entityBuilder.property("create_date", 6).id(9, 9199401720958329551L).flags(4);
        entityBuilder.property("update_date", 6).id(10, 6296627371671136263L).flags(4);
        // userListJson holds id 11 and the same uid that _uid holds, which is what ties it to the
        // lastPropertyId pair above.
        entityBuilder.property("userListJson", 9).id(11, 2897985021920562266L);

        // entityDone closes GroupInfo on the shared builder. The next define method opens its
        // entity only after this returns, so every property above belongs to this entity alone.
        entityBuilder.entityDone();
    }

    /**
     * Defines the MySubApplication entity.
     */
    private static void defineMySubApplication(ModelBuilder flatbufferBuilder) {
        long _id = 81614650517264006L;
        long _uid = 3483719310437358310L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("MySubApplication");
        // Entity id 2. The last-property pair (9, _uid) points at the categoryId relation below,
        // whose propertyUid holds the same number.
        entityBuilder.id(2, _id).lastPropertyId(9, _uid);

        // Entity-level flags are set right after the id pairs and before the first property. Every
        // define method that sets them does so in this position.
        entityBuilder.flags(1);

        // TABLE_ID is property id 1 and the only property in this entity with flags(1). Every
        // entity in this schema gives its id-1 property either flags(1) or flags(3).
        entityBuilder.property("TABLE_ID", 6).secondaryName("tableId").id(1, 936415657805844145L).flags(1);
        // Each upper-case name here is paired with a camel-case secondaryName. The two strings
        // name one property, so a rename touches both.
        entityBuilder.property("SUBAPP_ID", 9).secondaryName("subAppId").id(2, 3211629574120193820L);
        entityBuilder.property("account", 9).id(3, 5821367817310122790L);
        entityBuilder.property("SUBAPP_INDEX", 5).secondaryName("subAppIndex").id(4, 1284823146637373584L).flags(2);
        entityBuilder.property("SUBAPP_MANUAL_INDEX", 5).secondaryName("subAppManualIndex").id(5, 7208908456814293889L).flags(2);
        entityBuilder.property("SUBAPP_CATEGORY_ID", 6).secondaryName("subAppCategoryId").id(6, 2879532636682117312L).flags(2);
        // SUBAPP_GROUP_ID has the secondary name subGroupId here and in SubApplication, but
        // subAppGroupId in SubApplicationCategory. Each entity keeps its own pair of names, so
        // take them from the entity being edited.
        entityBuilder.property("SUBAPP_GROUP_ID", 9).secondaryName("subGroupId").id(7, 2201898326445682343L);
        entityBuilder.property("companyId", 9).id(8, 7064666219992037964L);
        // This pair is the index for the relation property below. Each index in the schema has its
        // own id: 1 for SubApplicationCategory's id column, and 2, 3 and 5 to 11 for the nine
        // relations. Index 2 belongs to this entity alone.
        int relationTargetIndexId = 2;
        long relationTargetIndexUid = 183050485163565874L;
        long propertyUid = 3483719310437358310L;
        // This four-argument property call gives the stored column name categoryId, the target
        // entity SubApplicationCategory, the third name category and type code 11. Every relation
        // property in this file uses that code and flags(1548), and each carries its own indexId
        // pair.
        entityBuilder.property("categoryId", "SubApplicationCategory", "category", 11).id(9, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the PubSubItemContent entity.
     */
    private static void definePubSubItemContent(ModelBuilder flatbufferBuilder) {
        long _id = 5658395611338591590L;
        long _uid = 433761646862991918L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("PubSubItemContent");
        // Entity id 13. Its last property, id 13, is the relation pubsubMessageId, so _uid and
        // propertyUid hold the same number.
        entityBuilder.id(13, _id).lastPropertyId(13, _uid);

        entityBuilder.flags(1);

        // TABLE_ID here takes flags(3) instead of the flags(1) used by most id-1 properties in the
        // schema.
        entityBuilder.property("TABLE_ID", 6).secondaryName("tableId").id(1, 4829266387493531202L).flags(3);
        entityBuilder.property("MESSAGE_ID", 9).secondaryName("messageId").id(2, 3696974797228379048L);
        // GROUP_ID is stored under type code 6 with flags(2), while groupId in RuixinPubsubMessage
        // uses code 9. They are separate properties of separate entities and keep their own types.
        entityBuilder.property("GROUP_ID", 6).secondaryName("groupId").id(3, 3382007178401623362L).flags(2);
        entityBuilder.property("ITEM_ID", 9).secondaryName("itemId").id(4, 5157793126327485426L);
        entityBuilder.property("index", 5).id(5, 7008301510285126567L).flags(2);
        entityBuilder.property("PUBSUB_TITLE", 9).secondaryName("title").id(6, 1210767692189277799L);
        entityBuilder.property("PUBSUB_SUMMARY", 9).secondaryName("summary").id(7, 5738103629505456296L);
        entityBuilder.property("PUBSUB_LINK", 9).secondaryName("link").id(8, 5501695085094585241L);
        entityBuilder.property("PUBSUB_IMAGE_URL", 9).secondaryName("imageUrl").id(9, 8756168763029606595L);
        entityBuilder.property("published", 9).id(10, 1395432321583510119L);
        // enableOuterShare is the stored name here. RuixinShareMessage stores the same camel-case
        // string as the secondary name of ENABLE_OUTER_SHARE, and both carry flags(4).
        entityBuilder.property("enableOuterShare", 5).id(11, 2278714533062400799L).flags(4);
        entityBuilder.property("PUBSUB_ITEM_JSON", 9).secondaryName("itemJson").id(12, 6740411961532342381L);
        int relationTargetIndexId = 5;
        long relationTargetIndexUid = 2253467924793332921L;
        long propertyUid = 433761646862991918L;
        // pubsubMessageId is the only relation whose target is RuixinPubsubMessage. It takes index
        // pair 5, and its id 13 is the entity's highest property id.
        entityBuilder.property("pubsubMessageId", "RuixinPubsubMessage", "pubsubMessage", 11).id(13, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RecentMessage entity.
     */
    private static void defineRecentMessage(ModelBuilder flatbufferBuilder) {
        long _id = 1662973795560948261L;
        long _uid = 1710830526659766469L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RecentMessage");
        // Entity id 6 has 21 properties numbered 1 to 21 without gaps, in call order. The
        // last-property pair is therefore simply remark's id and uid.
        entityBuilder.id(6, _id).lastPropertyId(21, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("TABLE_ID", 6).secondaryName("tableId").id(1, 6191881034427345894L).flags(1);
        entityBuilder.property("account", 9).id(2, 8013781473731108313L);
        entityBuilder.property("CONVERSATION_ID", 9).secondaryName("conversationId").id(3, 2680970966662104292L);
        // The int and long columns from CHAT_TYPE through TOP_OPERATE_TIME all take flags(2). The
        // string-coded columns take no flags call.
        entityBuilder.property("CHAT_TYPE", 5).secondaryName("chatType").id(4, 493573361761739724L).flags(2);
        entityBuilder.property("SUB_MSG_TYPE", 5).secondaryName("subMsgType").id(5, 4915312206810085846L).flags(2);
        entityBuilder.property("AVATAR_BLOB", 9).secondaryName("avatarBlob").id(6, 5187607067431159960L);
        entityBuilder.property("AVATAR_URL", 9).secondaryName("avatarUrl").id(7, 7671340005041961333L);
        entityBuilder.property("CONVERSATION_NAME", 9).secondaryName("conversationName").id(8, 5416613718897564961L);
        entityBuilder.property("pinyin", 9).id(9, 5735540759406111736L);
        entityBuilder.property("LAST_MSG_TIME", 6).secondaryName("lastMsgTime").id(10, 3832869995807973222L).flags(2);
        entityBuilder.property("LAST_MSG_TEXT", 9).secondaryName("lastMsgText").id(11, 6665687529947325442L);
        entityBuilder.property("DRAFT_TEXT", 9).secondaryName("draftText").id(12, 3448051050090627839L);
        entityBuilder.property("IS_ACTIVE", 9).secondaryName("isActive").id(13, 3878366614723159197L);
        entityBuilder.property("TOP_TYPE", 5).secondaryName("topType").id(14, 5608070126795234569L).flags(2);
        entityBuilder.property("TOP_STATE", 5).secondaryName("topState").id(15, 5936728225124907255L).flags(2);
        entityBuilder.property("TOP_MODE", 5).secondaryName("topMode").id(16, 4255266232787903641L).flags(2);
        entityBuilder.property("TOP_SYNC", 5).secondaryName("topSync").id(17, 2919934048014919273L).flags(2);
        entityBuilder.property("TOP_SEQUENCE", 5).secondaryName("topSequence").id(18, 5590852221167395774L).flags(2);
        entityBuilder.property("TOP_UPDATE_TIME", 6).secondaryName("topUpdateTime").id(19, 9152508735209625703L).flags(2);
        entityBuilder.property("TOP_OPERATE_TIME", 6).secondaryName("topOperateTime").id(20, 3038812803689289537L).flags(2);
        // remark holds id 21 and the same uid that _uid holds above, which ties it to the
        // last-property pair.
        entityBuilder.property("remark", 9).id(21, 1710830526659766469L);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RuixinCallMessage entity.
     */
    private static void defineRuixinCallMessage(ModelBuilder flatbufferBuilder) {
        long _id = 7109583386239238570L;
        long _uid = 7980970375323884789L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RuixinCallMessage");
        // Entity id 16 is the highest entity id in the schema. This id pair is the one
        // buildModelBytes passes to lastEntityId.
        entityBuilder.id(16, _id).lastPropertyId(25, _uid);

        entityBuilder.flags(1);

        // Message entities name their id-1 property id rather than TABLE_ID. The shared columns
        // from messageId through mentionedList use the same names, type codes and flags in all six
        // message entities, but not always the same property ids.
        entityBuilder.property("id", 6).id(1, 1529976637173087627L).flags(1);
        entityBuilder.property("messageId", 9).id(2, 4570139196084338857L);
        entityBuilder.property("account", 9).id(3, 8870326051324046161L);
        entityBuilder.property("fromId", 9).id(4, 7631784813812416929L);
        entityBuilder.property("toId", 9).id(5, 5034599950884884918L);
        entityBuilder.property("direction", 5).id(6, 1297438607242864565L).flags(2);
        entityBuilder.property("conversationId", 9).id(7, 5840093456362927533L);
        entityBuilder.property("conversationName", 9).id(8, 1641292406634673473L);
        entityBuilder.property("avatarUrl", 9).id(9, 3722770146972050774L);
        entityBuilder.property("msgServerTime", 6).id(10, 6615108636161833801L).flags(4);
        entityBuilder.property("remark", 9).id(11, 6623215296669428280L);
        // msgContentType sits between remark and version in call order but holds id 24. Property
        // ids, not call order, identify a column, and in this entity no property uses id 12 or 22.
        entityBuilder.property("msgContentType", 5).id(24, 721136973901433695L).flags(2);
        entityBuilder.property("version", 5).id(13, 1019534558105444794L).flags(2);
        entityBuilder.property("domain", 9).id(14, 8479276076191274781L);
        entityBuilder.property("event", 9).id(15, 1746067025765010983L);
        entityBuilder.property("keyWord", 9).id(16, 814729979302226154L);
        entityBuilder.property("msgType", 5).id(17, 2856301505016682483L).flags(2);
        entityBuilder.property("mentionedType", 5).id(18, 5495291003390924356L).flags(2);
        entityBuilder.property("mentionedList", 9).id(19, 5990952849387263578L);
        entityBuilder.property("voipSessionId", 9).id(20, 8607870060058394132L);
        entityBuilder.property("mediaType", 5).id(21, 7579832177537604056L).flags(2);
        // Content is the stored name and text the secondary name for property id 23. It is the
        // only property in the six message entities with a secondaryName outside the share
        // columns.
        entityBuilder.property("Content", 9).secondaryName("text").id(23, 6154732496224053257L);
        int relationTargetIndexId = 6;
        long relationTargetIndexUid = 339655495553194753L;
        long propertyUid = 7980970375323884789L;
        // This relation to RuixinMessageIndex takes index pair 6. Five other message entities
        // target the same entity, each with its own index id from 7 to 11. A further index would
        // take an id above 11, and lastIndexId in buildModelBytes would move to match.
        entityBuilder.property("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).id(25, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RuixinFileMessage entity.
     */
    private static void defineRuixinFileMessage(ModelBuilder flatbufferBuilder) {
        long _id = 5739214314862177859L;
        long _uid = 1971917343822400644L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RuixinFileMessage");
        // Entity id 11. Its property ids run from 1 to 31 with only id 12 unused, and the
        // relation's id 31 is the highest, matching the last-property pair.
        entityBuilder.id(11, _id).lastPropertyId(31, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 4640014896193417917L).flags(1);
        entityBuilder.property("messageId", 9).id(2, 8057458665834853927L);
        entityBuilder.property("account", 9).id(3, 3832180613424419176L);
        entityBuilder.property("fromId", 9).id(4, 4230487050125417668L);
        entityBuilder.property("toId", 9).id(5, 3768643690374402133L);
        entityBuilder.property("direction", 5).id(6, 5508298432109736304L).flags(2);
        entityBuilder.property("conversationId", 9).id(7, 4254852913665251619L);
        entityBuilder.property("conversationName", 9).id(8, 1513734998050685610L);
        entityBuilder.property("avatarUrl", 9).id(9, 10940891126762949L);
        entityBuilder.property("msgServerTime", 6).id(10, 1138005467257298047L).flags(4);
        entityBuilder.property("remark", 9).id(11, 4168631593472235216L);
        entityBuilder.property("msgContentType", 5).id(30, 2164393836052615695L).flags(2);
        entityBuilder.property("version", 5).id(13, 814615639213250334L).flags(2);
        entityBuilder.property("domain", 9).id(14, 3604434153325034618L);
        entityBuilder.property("event", 9).id(15, 6332051855578108033L);
        entityBuilder.property("keyWord", 9).id(16, 5267484946190402814L);
        entityBuilder.property("msgType", 5).id(17, 7385755717494242299L).flags(2);
        // mentionedType and mentionedList hold ids 28 and 29 here. In the other message entities
        // they hold 18 and 19 or 19 and 20. In this entity, ids 18 to 27 are held by isRead and
        // the file columns.
        entityBuilder.property("mentionedType", 5).id(28, 5457563387940679434L).flags(2);
        entityBuilder.property("mentionedList", 9).id(29, 7296241754473608885L);
        // isRead is the only property in the schema with type code 1. It takes flags(2), like the
        // int columns around it.
        entityBuilder.property("isRead", 1).id(18, 6271824594462159954L).flags(2);
        entityBuilder.property("fileContentType", 5).id(19, 122566526106617613L).flags(2);
        entityBuilder.property("fileName", 9).id(20, 6135075916162755240L);
        entityBuilder.property("fileId", 9).id(21, 1124838104771798665L);
        entityBuilder.property("filePath", 9).id(22, 5823326238026110439L);
        entityBuilder.property("fileUri", 9).id(23, 1639934381692292333L);
        entityBuilder.property("fileProgress", 5).id(24, 3662826271490236684L).flags(2);
        entityBuilder.property("fileThumbnails", 9).id(25, 2723476144018935222L);
        entityBuilder.property("fileSize", 9).id(26, 5765747410084944361L);
        entityBuilder.property("fileInfo", 9).id(27, 8787507198729198123L);
        int relationTargetIndexId = 9;
        long relationTargetIndexUid = 9031228894609950208L;
        long propertyUid = 1971917343822400644L;
        // The relation to RuixinMessageIndex takes index pair 9, and its property uid equals _uid
        // because 31 is the highest property id.
        entityBuilder.property("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).id(31, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RuixinMessageIndex entity.
     */
    private static void defineRuixinMessageIndex(ModelBuilder flatbufferBuilder) {
        long _id = 6655079975528754867L;
        long _uid = 2073274664450210590L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RuixinMessageIndex");
        // Entity id 9. This entity is the target of every relation declared by the six message
        // entities. It declares no relation property of its own, so it adds no index pair.
        entityBuilder.id(9, _id).lastPropertyId(14, _uid);

        entityBuilder.property("id", 6).id(1, 231583320065130893L).flags(1);
        // Properties here are not added in id order: after id 1 come 10, 11, 9, 3 and 6, then 12
        // to 14. Each id stays with the property it is given on, and ids 2, 4, 5, 7 and 8 are used
        // by no property here.
        entityBuilder.property("lastModify", 6).id(10, 5355552504850050552L).flags(4);
        entityBuilder.property("msgTime", 6).id(11, 1941855159361923404L).flags(4);
        entityBuilder.property("account", 9).id(9, 7014635373173571053L);
        entityBuilder.property("messageId", 9).id(3, 4221316360621972143L);
        entityBuilder.property("conversationId", 9).id(6, 3821923011610229217L);
        entityBuilder.property("msgType", 5).id(12, 4390991291633898013L).flags(2);
        entityBuilder.property("direction", 5).id(13, 1840868133471277595L).flags(2);
        // msgStatus holds the highest id, 14, and the same uid that _uid holds, which ties it to
        // the lastPropertyId pair.
        entityBuilder.property("msgStatus", 5).id(14, 2073274664450210590L).flags(2);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RuixinPubsubMessage entity.
     */
    private static void defineRuixinPubsubMessage(ModelBuilder flatbufferBuilder) {
        long _id = 4927207450494240961L;
        long _uid = 6740791252228143054L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RuixinPubsubMessage");
        // Entity id 15. The last-property pair (22, _uid) matches groupId, not the relation,
        // because the relation holds id 21.
        entityBuilder.id(15, _id).lastPropertyId(22, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 5631350298257889237L).flags(1);
        entityBuilder.property("messageId", 9).id(2, 1028107439875697663L);
        entityBuilder.property("account", 9).id(3, 268066901012023302L);
        entityBuilder.property("fromId", 9).id(4, 3664673489928763518L);
        entityBuilder.property("toId", 9).id(5, 5460161708558200774L);
        entityBuilder.property("direction", 5).id(6, 324897605839506303L).flags(2);
        entityBuilder.property("conversationId", 9).id(7, 5246143997225429280L);
        entityBuilder.property("conversationName", 9).id(8, 1910377763798568793L);
        entityBuilder.property("avatarUrl", 9).id(9, 4192630484874423323L);
        entityBuilder.property("msgServerTime", 6).id(10, 8693974950790572282L).flags(4);
        entityBuilder.property("remark", 9).id(11, 6145145639232943855L);
        entityBuilder.property("msgContentType", 5).id(20, 5883080201550584872L).flags(2);
        entityBuilder.property("version", 5).id(13, 5365213029278175261L).flags(2);
        entityBuilder.property("domain", 9).id(14, 666558447244404733L);
        entityBuilder.property("event", 9).id(15, 4903770329114677122L);
        entityBuilder.property("keyWord", 9).id(16, 1407975198930705084L);
        entityBuilder.property("msgType", 5).id(17, 8895304941915178847L).flags(2);
        entityBuilder.property("mentionedType", 5).id(18, 1038506401051531010L).flags(2);
        entityBuilder.property("mentionedList", 9).id(19, 3110483799963982581L);
        // groupId holds the highest property id here, 22, although it is added before the relation
        // property. That is why _uid equals its uid rather than propertyUid.
        entityBuilder.property("groupId", 9).id(22, 6740791252228143054L);
        int relationTargetIndexId = 8;
        long relationTargetIndexUid = 7858105968734422673L;
        // This is the only define method where propertyUid differs from _uid. The relation's id 21
        // is not the entity's last property id, so the relation does not supply the last-property
        // pair.
        long propertyUid = 1309025993531789337L;
        // The relation to RuixinMessageIndex takes index pair 8.
        entityBuilder.property("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).id(21, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RuixinShareMessage entity.
     */
    private static void defineRuixinShareMessage(ModelBuilder flatbufferBuilder) {
        long _id = 9085258123453904947L;
        long _uid = 6741024765047842501L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RuixinShareMessage");
        // Entity id 14. The relation's id 30 is the highest in use. Id 12 is used by none of the
        // six message entities.
        entityBuilder.id(14, _id).lastPropertyId(30, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 7968128867767197502L).flags(1);
        entityBuilder.property("messageId", 9).id(2, 1945658608692345149L);
        entityBuilder.property("account", 9).id(3, 5136462846105222060L);
        entityBuilder.property("fromId", 9).id(4, 6034156569866621866L);
        entityBuilder.property("toId", 9).id(5, 2252473109329461853L);
        entityBuilder.property("direction", 5).id(6, 8898944899576176539L).flags(2);
        entityBuilder.property("conversationId", 9).id(7, 3733825839252323793L);
        entityBuilder.property("conversationName", 9).id(8, 2786191104503374778L);
        entityBuilder.property("avatarUrl", 9).id(9, 5013875979409200009L);
        entityBuilder.property("msgServerTime", 6).id(10, 6101628511742786325L).flags(4);
        entityBuilder.property("remark", 9).id(11, 7660408736717799197L);
        entityBuilder.property("msgContentType", 5).id(29, 6764581947231099702L).flags(2);
        entityBuilder.property("version", 5).id(13, 6521359243404234078L).flags(2);
        entityBuilder.property("domain", 9).id(14, 5782279475630211728L);
        entityBuilder.property("event", 9).id(15, 6303367588043233856L);
        entityBuilder.property("keyWord", 9).id(16, 7260294224835050881L);
        entityBuilder.property("msgType", 5).id(17, 1356499804838732549L).flags(2);
        entityBuilder.property("mentionedType", 5).id(27, 3552637105606737465L).flags(2);
        entityBuilder.property("mentionedList", 9).id(28, 1448708430905636706L);
        // imageUrl keeps its given name only. The share columns after it are upper-case names with
        // camel-case secondary names.
        entityBuilder.property("imageUrl", 9).id(18, 7475524909057250507L);
        entityBuilder.property("SHARE_TITLE", 9).secondaryName("shareTitle").id(19, 2719138596024388121L);
        entityBuilder.property("SHARE_SUMMARY", 9).secondaryName("shareSummary").id(20, 3895840145354774250L);
        entityBuilder.property("SHARE_URL", 9).secondaryName("shareUrl").id(21, 1742966964792077785L);
        entityBuilder.property("NODE_ID", 9).secondaryName("nodeId").id(22, 2370993938314193580L);
        entityBuilder.property("ITEM_ID", 9).secondaryName("itemId").id(23, 5990304054418414662L);
        entityBuilder.property("SUBAPP_ID", 9).secondaryName("subAppId").id(24, 4039335187845484547L);
        entityBuilder.property("SUBAPP_ENTITY_ID", 9).secondaryName("subAppEntityId").id(25, 1321313850877770434L);
        // ENABLE_OUTER_SHARE carries flags(4), unlike the flags(2) on the other int columns in
        // this entity.
        entityBuilder.property("ENABLE_OUTER_SHARE", 5).secondaryName("enableOuterShare").id(26, 33695425818807211L).flags(4);
        int relationTargetIndexId = 11;
        long relationTargetIndexUid = 1283164851005378253L;
        long propertyUid = 6741024765047842501L;
        // Index 11 is the highest index id in the schema. This index pair is the one
        // buildModelBytes passes to lastIndexId.
        entityBuilder.property("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).id(30, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RuixinTextMessage entity.
     */
    private static void defineRuixinTextMessage(ModelBuilder flatbufferBuilder) {
        long _id = 2416013058224332721L;
        long _uid = 5633557039955447956L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RuixinTextMessage");
        // Entity id 10. Ids 18 to 22 are held by messageText (18), mentionedType (19),
        // mentionedList (20), msgContentType (21) and the relation (22).
        entityBuilder.id(10, _id).lastPropertyId(22, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 6857218854912048568L).flags(1);
        entityBuilder.property("messageId", 9).id(2, 5652176834400272410L);
        entityBuilder.property("account", 9).id(3, 8446481174286363448L);
        entityBuilder.property("fromId", 9).id(4, 2405275863857416335L);
        entityBuilder.property("toId", 9).id(5, 3557939163922592116L);
        entityBuilder.property("direction", 5).id(6, 5317976434635129552L).flags(2);
        entityBuilder.property("conversationId", 9).id(7, 3614811761784771534L);
        entityBuilder.property("conversationName", 9).id(8, 3099257787273194108L);
        entityBuilder.property("avatarUrl", 9).id(9, 633684720230600442L);
        entityBuilder.property("msgServerTime", 6).id(10, 3396403768273812081L).flags(4);
        entityBuilder.property("remark", 9).id(11, 997150612198258108L);
        entityBuilder.property("msgContentType", 5).id(21, 4375746148209856676L).flags(2);
        entityBuilder.property("version", 5).id(13, 6970826891270238832L).flags(2);
        entityBuilder.property("domain", 9).id(14, 661672926311917825L);
        entityBuilder.property("event", 9).id(15, 5988436152173999574L);
        entityBuilder.property("keyWord", 9).id(16, 2590461772631523869L);
        entityBuilder.property("msgType", 5).id(17, 7985037526408278051L).flags(2);
        entityBuilder.property("mentionedType", 5).id(19, 4497544317919903030L).flags(2);
        entityBuilder.property("mentionedList", 9).id(20, 4062124864391041450L);
        // messageText holds id 18 here, and RuixinVCardMessage uses id 18 for vcardJid. Property
        // ids are scoped to their entity, so the two never clash.
        entityBuilder.property("messageText", 9).id(18, 3944829550101178917L);
        int relationTargetIndexId = 7;
        long relationTargetIndexUid = 3838928315911826596L;
        long propertyUid = 5633557039955447956L;
        // The relation to RuixinMessageIndex takes index pair 7. Its id 22 is the highest, so
        // propertyUid equals _uid.
        entityBuilder.property("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).id(22, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the RuixinVCardMessage entity.
     */
    private static void defineRuixinVCardMessage(ModelBuilder flatbufferBuilder) {
        long _id = 5342980840754776323L;
        long _uid = 541176634261887230L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("RuixinVCardMessage");
        // Entity id 12 has the same property id layout as RuixinTextMessage: 18 for its own
        // column, 19 and 20 for the mention columns, 21 for msgContentType and 22 for the
        // relation.
        entityBuilder.id(12, _id).lastPropertyId(22, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 3918420415155086294L).flags(1);
        entityBuilder.property("messageId", 9).id(2, 3582796282039373730L);
        entityBuilder.property("account", 9).id(3, 2245758937770498353L);
        entityBuilder.property("fromId", 9).id(4, 5945927954024919833L);
        entityBuilder.property("toId", 9).id(5, 8859862750204583506L);
        entityBuilder.property("direction", 5).id(6, 192467886741821998L).flags(2);
        entityBuilder.property("conversationId", 9).id(7, 3088278288389786653L);
        entityBuilder.property("conversationName", 9).id(8, 138306962938417378L);
        entityBuilder.property("avatarUrl", 9).id(9, 5213298493253654473L);
        entityBuilder.property("msgServerTime", 6).id(10, 4868158572809077753L).flags(4);
        entityBuilder.property("remark", 9).id(11, 7614063739193095324L);
        entityBuilder.property("msgContentType", 5).id(21, 5771409264347816411L).flags(2);
        entityBuilder.property("version", 5).id(13, 672948593532685642L).flags(2);
        entityBuilder.property("domain", 9).id(14, 1414198836941264241L);
        entityBuilder.property("event", 9).id(15, 1488901409982520537L);
        entityBuilder.property("keyWord", 9).id(16, 9002105450223008792L);
        entityBuilder.property("msgType", 5).id(17, 8148906721405484402L).flags(2);
        entityBuilder.property("mentionedType", 5).id(19, 3606632397298432954L).flags(2);
        entityBuilder.property("mentionedList", 9).id(20, 4320489607206708330L);
        entityBuilder.property("vcardJid", 9).id(18, 411723220416228242L);
        int relationTargetIndexId = 10;
        long relationTargetIndexUid = 5466599681763518564L;
        long propertyUid = 541176634261887230L;
        // The relation to RuixinMessageIndex takes index pair 10.
        entityBuilder.property("messageIndexToOneId", "RuixinMessageIndex", "messageIndexToOne", 11).id(22, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the SubApplication entity.
     */
    private static void defineSubApplication(ModelBuilder flatbufferBuilder) {
        long _id = 5525057488907594959L;
        long _uid = 3031655101845935977L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("SubApplication");
        // Entity id 3 has 35 properties numbered 1 to 35 in call order. Id 35 is the relation, so
        // _uid and propertyUid hold the same number.
        entityBuilder.id(3, _id).lastPropertyId(35, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("TABLE_ID", 6).secondaryName("tableId").id(1, 7830889572748921367L).flags(1);
        entityBuilder.property("account", 9).id(2, 6400633051006050551L);
        entityBuilder.property("COMPANY_ID", 9).secondaryName("companyId").id(3, 7087015163330730425L);
        entityBuilder.property("SUBAPP_ID", 9).secondaryName("subAppId").id(4, 1661016472316458727L);
        entityBuilder.property("SUBAPP_NAME", 9).secondaryName("subAppName").id(5, 3481914275430990776L);
        entityBuilder.property("SUBAPP_ICON", 9).secondaryName("subAppIcon").id(6, 2291076982147846387L);
        entityBuilder.property("SUBAPP_INTRODUCT", 9).secondaryName("subAppIntroduct").id(7, 8700818235285214990L);
        entityBuilder.property("SUBAPP_DESC", 9).secondaryName("subAppDesc").id(8, 1350013281630056211L);
        entityBuilder.property("SUBAPP_VERSION", 9).secondaryName("subAppVersion").id(9, 5619939352003492155L);
        entityBuilder.property("SUBAPP_URL", 9).secondaryName("subAppUrl").id(10, 1868606465563750616L);
        entityBuilder.property("SUBAPP_AUTH_TYPE", 9).secondaryName("subAppAuthType").id(11, 5541296725046677196L);
        entityBuilder.property("SUBAPP_PACKAGE_NAME", 9).secondaryName("subAppPackageName").id(12, 1060851034017832744L);
        // SUBAPP_INTERFACE_TYPE, SUBAPP_AUTHORIZED, UNREAD_COUNT, DISPLAY_TYPE and UNREAD_HIDDEN
        // carry flags(4). SUBAPP_INDEX, REMOTE_CLICK_NUM, CLICK_NUM and the long columns carry
        // flags(2).
        entityBuilder.property("SUBAPP_INTERFACE_TYPE", 5).secondaryName("subAppInterfaceType").id(13, 8467199230484617478L).flags(4);
        entityBuilder.property("SUBAPP_TYPE", 9).secondaryName("subAppType").id(14, 11046513748345954L);
        entityBuilder.property("SUBAPP_AUTHORIZED", 5).secondaryName("subAppAuthorized").id(15, 2662624435100998045L).flags(4);
        entityBuilder.property("UNREAD_MSG", 9).secondaryName("unReadMsg").id(16, 1340512783750897753L);
        entityBuilder.property("UNREAD_COUNT", 5).secondaryName("unReadCount").id(17, 4655354924215535138L).flags(4);
        entityBuilder.property("DISPLAY_TYPE", 5).secondaryName("displayType").id(18, 1392290738217846926L).flags(4);
        entityBuilder.property("LAST_ITEM_ID", 9).secondaryName("lastItemId").id(19, 7740356021788153114L);
        entityBuilder.property("LAST_ITEM_TIME", 9).secondaryName("lastItemTime").id(20, 3458517648902505646L);
        entityBuilder.property("UNREAD_HIDDEN", 5).secondaryName("unReadHidden").id(21, 116166775493327107L).flags(4);
        entityBuilder.property("LAST_TIME", 6).secondaryName("lastTime").id(22, 8140421142303665572L).flags(2);
        entityBuilder.property("SUBAPP_LINK", 9).secondaryName("subAppLink").id(23, 7695095110504123947L);
        entityBuilder.property("SUBAPP_COMPATIBILITY", 9).secondaryName("subAppCompatibility").id(24, 5323779387488334299L);
        entityBuilder.property("SUBAPP_UPDATE_DESCRIPTION", 9).secondaryName("subAppUpdateDescription").id(25, 567707940749946092L);
        entityBuilder.property("SUBAPP_NOTIFY", 9).secondaryName("subAppNotify").id(26, 2823630217669866663L);
        entityBuilder.property("remarks", 9).id(27, 3824217252643580346L);
        entityBuilder.property("SUBAPP_IS_TOP", 9).secondaryName("subAppIsTop").id(28, 6510770779536416535L);
        entityBuilder.property("SUBAPP_IS_UNREAD_MSG", 9).secondaryName("subAppIsUnReadMsg").id(29, 3745204474466085301L);
        entityBuilder.property("SUBAPP_INDEX", 5).secondaryName("subAppIndex").id(30, 7580355789320700436L).flags(2);
        entityBuilder.property("REMOTE_CLICK_NUM", 5).secondaryName("remoteClickNum").id(31, 5791646822650013853L).flags(2);
        // SUBAPP_CATEGORY_TABLE_ID is a plain long column with no index pair. The indexed link to
        // SubApplicationCategory is the categoryId relation below.
        entityBuilder.property("SUBAPP_CATEGORY_TABLE_ID", 6).secondaryName("subAppCategoryTableId").id(32, 2188839598663299528L).flags(2);
        entityBuilder.property("SUBAPP_GROUP_ID", 9).secondaryName("subGroupId").id(33, 5835671050988053875L);
        entityBuilder.property("CLICK_NUM", 5).secondaryName("clickNum").id(34, 4414048217038336469L).flags(2);
        int relationTargetIndexId = 3;
        long relationTargetIndexUid = 2303993533850139186L;
        long propertyUid = 3031655101845935977L;
        // The relation to SubApplicationCategory takes index pair 3, one above MySubApplication's
        // pair 2.
        entityBuilder.property("categoryId", "SubApplicationCategory", "category", 11).id(35, propertyUid).flags(1548).indexId(relationTargetIndexId, relationTargetIndexUid);

        entityBuilder.entityDone();
    }

    /**
     * Defines the SubApplicationCategory entity.
     */
    private static void defineSubApplicationCategory(ModelBuilder flatbufferBuilder) {
        long _id = 7547763886599596470L;
        long _uid = 5776609255111824583L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("SubApplicationCategory");
        // Entity id 4. This entity is the relation target of MySubApplication and SubApplication,
        // and declares no relation itself.
        entityBuilder.id(4, _id).lastPropertyId(6, _uid);

        entityBuilder.flags(1);

        entityBuilder.property("TABLE_ID", 6).secondaryName("tableId").id(1, 2287747444121005857L).flags(1);
        // SUBAPP_CATEGORY_ID is the only non-relation property with its own index, pair 1, the
        // lowest index id. Its flags(2080) differ from the flags(1548) that every relation
        // property uses.
        entityBuilder.property("SUBAPP_CATEGORY_ID", 9).secondaryName("subAppCategoryId").id(2, 119697457138989038L).flags(2080).indexId(1, 7109682339649632585L);
        entityBuilder.property("SUBAPP_CATEGORY_NAME", 9).secondaryName("subAppCategoryName").id(3, 7638228743284434495L);
        entityBuilder.property("SUBAPP_CATEGORY_INDEX", 5).secondaryName("subAppCategoryIndex").id(4, 5153026422867364753L).flags(2);
        entityBuilder.property("SUBAPP_GROUP_ID", 9).secondaryName("subAppGroupId").id(5, 5868306018330556507L);
        // companyId holds id 6 and the same uid that _uid holds, which ties it to the
        // last-property pair.
        entityBuilder.property("companyId", 9).id(6, 5776609255111824583L);

        entityBuilder.entityDone();
    }

    /**
     * Defines the UnreadMessage entity.
     */
    private static void defineUnreadMessage(ModelBuilder flatbufferBuilder) {
        long _id = 4242539431147152063L;
        long _uid = 9199041045472110901L;
        ModelBuilder.EntityBuilder entityBuilder = flatbufferBuilder.entity("UnreadMessage");
        // Entity id 1 has five properties numbered 1 to 5 in call order. None of them takes a
        // secondaryName.
        entityBuilder.id(1, _id).lastPropertyId(5, _uid);

        // tableId is the stored name itself here, with flags(3) like PubSubItemContent's TABLE_ID.
        entityBuilder.property("tableId", 6).id(1, 7593173100373746783L).flags(3);
        entityBuilder.property("messageId", 9).id(2, 5140900589747300024L);
        entityBuilder.property("account", 9).id(3, 3871229810895908294L);
        entityBuilder.property("conversationId", 9).id(4, 7436034522886787627L);
        entityBuilder.property("domain", 9).id(5, 9199041045472110901L);

        entityBuilder.entityDone();
    }

    /**
     * Creates a store builder from the model and registers the info of every entity.
     */
    public static BoxStoreBuilder createModel() {
        // The store builder is built from the bytes of buildModelBytes. The entity calls below list the
        // same 14 entities in the same order as the define calls there. An entity added to one
        // list belongs in the other as well.
        BoxStoreBuilder modelBuilder = new BoxStoreBuilder(buildModelBytes());

        // Registration order is not entity id order. UnreadMessage is id 1, GroupInfo follows with
        // id 5, and MySubApplication, id 2, comes eleventh.
        modelBuilder.entity(UnreadMessage_.__INSTANCE);
        modelBuilder.entity(GroupInfo_.__INSTANCE);
        modelBuilder.entity(PubSubItemContent_.__INSTANCE);
        modelBuilder.entity(RuixinCallMessage_.__INSTANCE);
        modelBuilder.entity(RuixinFileMessage_.__INSTANCE);
        modelBuilder.entity(RuixinMessageIndex_.__INSTANCE);
        modelBuilder.entity(RuixinPubsubMessage_.__INSTANCE);
        modelBuilder.entity(RuixinShareMessage_.__INSTANCE);
        modelBuilder.entity(RuixinTextMessage_.__INSTANCE);
        modelBuilder.entity(RuixinVCardMessage_.__INSTANCE);
        modelBuilder.entity(MySubApplication_.__INSTANCE);
        modelBuilder.entity(RecentMessage_.__INSTANCE);
        modelBuilder.entity(SubApplication_.__INSTANCE);
        modelBuilder.entity(SubApplicationCategory_.__INSTANCE);

        // The builder is returned without build being called on it.
        return modelBuilder;
    }

    /**
     * Produces the model bytes that createModel passes to the BoxStoreBuilder constructor. One
     * ModelBuilder first receives the schema-wide last-id pairs, then each define method in turn,
     * and build serialises everything the builder has collected.
     */
    private static byte[] buildModelBytes() {
        ModelBuilder flatbufferBuilder = new ModelBuilder();

        // Entity id 16 is the highest in use, and this uid is RuixinCallMessage's. Ids 7 and 8
        // belong to no entity defined here, so this pair tracks the highest id rather than the
        // entity count of 14.
        flatbufferBuilder.lastEntityId(16, 7109583386239238570L);
        // Index 11, with the uid of RuixinShareMessage's relation index, is the highest of the ten
        // index ids in use: 1 for SubApplicationCategory's id column, and 2, 3 and 5 to 11 for the
        // relations.
        flatbufferBuilder.lastIndexId(11, 1283164851005378253L);
        // No define method declares a standalone relation. Every link in this schema is a
        // relation-typed property with an index pair, so only the entity and index pairs above
        // track those links.
        flatbufferBuilder.lastRelationId(0, 0L);

        // Each define method opens an entity and closes it with entityDone before returning. These
        // calls therefore run one after another on the single builder, never interleaved.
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

        // build runs once, after the last entityDone. The bytes hold every entity, property, index
        // pair and last-id pair set above.
        return flatbufferBuilder.build();
    }
}
