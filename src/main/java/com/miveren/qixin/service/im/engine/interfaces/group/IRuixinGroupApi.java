/*
 * Group operations against the server: member listing, creating, updating and removing groups,
 * ownership and roles, file upload, listing and download, and the invite link. Methods that
 * declare IOException and ServiceErrorException return their result directly, so they block the
 * caller; the others report through a ResultCallback. Two ResultCallback types appear here. Most
 * callback methods take the one from rfutils, while uploadAttachment and downloadFile take the one
 * from the qixin utils package, so callers must pass the matching type.
 */
package com.miveren.qixin.service.im.engine.interfaces.group;

import com.alibaba.fastjson.annotation.JSONField;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IRuixinGroupApi {
    /**
     * A group member as exchanged with the server; fastjson maps the JSON key "name" onto
     * member_name and the JSON key "id" onto id.
     */
    class Member {
        @JSONField(name = "id")
        private String id;

        @JSONField(name = "name")
        private String member_name;

        private int role;

        /**
         * This empty constructor lets fastjson create instances while parsing JSON.
         */
        public Member() {
        }

        public String getId() {
            return id;
        }

        public String getMember_name() {
            return member_name;
        }

        public int getRole() {
            return role;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public void setRole(int role) {
            this.role = role;
        }

        /**
         * Role is set to 0 here; callers that need another role use setRole.
         */
        public Member(String id, String member_name) {
            this.id = id;
            this.member_name = member_name;
            this.role = 0;
        }

    }

    /**
     * Unlike listGroupMembers, which hands back the raw RuixinResponse, this returns the members
     * already parsed.
     */
    List<Member> loadMembers(String group_name, String query) throws IOException, ServiceErrorException;

    void listGroups(String sessionId, ResultCallback<List<GroupInfo>> callback);

    void loadGroupInfo(String groupId, ResultCallback<GroupInfo> callback);

    RuixinResponse listGroupMembers(String group_code, String query) throws IOException, ServiceErrorException;

    GroupInfo createGroup(String group_code, String user_code, List<String> member_codes, List<String> member_names, List<Map<String, String>> appMap) throws IOException, ServiceErrorException;

    boolean deleteGroup(String group_code) throws IOException, ServiceErrorException;

    void addMembers(String group_code, String user_code, List<Member> members) throws IOException, ServiceErrorException;

    boolean removeMembers(String group_code, String user_code, List<Member> members) throws IOException, ServiceErrorException;

    boolean removeMember(String group_code, String user_code) throws IOException, ServiceErrorException;

    boolean transferOwner(String group_code, String user_code) throws IOException, ServiceErrorException;

    RuixinResponse quitGroup(String group_code, String user_code) throws IOException, ServiceErrorException;

    /**
     * Takes no callback and declares no checked exception, so no result or failure reaches the
     * caller through this method.
     */
    void dismissGroup(final String groupId);

    boolean updateMembers(String group_code, String user_code, List<String> add_member_codes, List<String> remove_member_codes) throws IOException, ServiceErrorException;

    boolean updateGroup(final String group_code, final String group_name, final List<String> users_code, final List<String> add_member_codes, final List<Map<String, String>> appMap) throws IOException, ServiceErrorException;

    GroupInfo getGroupInfo(String group_code, String userCode) throws IOException, ServiceErrorException;

    boolean updateMemberRole(String group_code, String user_code, String visibility) throws IOException, ServiceErrorException;

    void uploadAvatar(Map<String, Object> params, ResultCallback<String> callback);

    void uploadAttachment(Map<String, Object> params, com.miveren.qixin.utils.callback.ResultCallback<String> callback);

    void uploadFile(Map<String, Object> params, ResultCallback<String> callback);

    /**
     * Declares plain Exception, so callers must catch Exception rather than only IOException and
     * ServiceErrorException.
     */
    List<FileEntity> listGroupFiles(String group_code, int parent_id, int last_elem_id) throws Exception;

    void downloadGroupFile(String group_code, String parent_id, ResultCallback<String> callback);

    String getFileProperty(Map<String, Object> params);

    String setFileProperty(Map<String, Object> params);

    void downloadFile(String group_name, int parent_id, String groupId, com.miveren.qixin.utils.callback.ResultCallback<String> callback);

    /**
     * Gives the link that invites to the group (the content of the group QR code).
     */
    void getInviteLink(String groupId, String groupName, ResultCallback<String> callback);

}
