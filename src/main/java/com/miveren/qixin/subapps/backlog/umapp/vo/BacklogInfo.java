/*
 * Holds one backlog item as a flat bean of String fields plus an int status and a Long tableId,
 * and ties into DBEntity by returning backlogCode as its id. Values come in through either the
 * 28-argument constructor or the no-argument constructor followed by setters. The getters and
 * setters read and write the fields directly, with no checks or conversions. There are two
 * separate status values, the int backlogStatus and the String Status, and nothing here keeps them
 * in step.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

public class BacklogInfo extends DBEntity {
    private String alertMsg;// 提醒，
    private String approvalStatus;
    private String attachmentUrl;//附件的URL，
    private String backlogCode;// 待办代码，每条待办的唯一标识，所以Id=backlogCode
    private String backlogDesc;// 待办描述，
    private String backlogName;// 待办名称，
    /**
     * Primitive int, so it reads 0 when never set; it is separate from the String Status field
     * below.
     */
    private int backlogStatus;
    private String consigner;//委托人，
    private String createDate;
    private String currentSteps;//当前步骤，
    private String detailPageURL;//详情页面地址，
    private String dfInstanceID;
    private String dfTmpID;
    private String flowType;//流程类型，
    private String flowTypeId;//流程类型ID，
    private String iconUrl;
    private String isAvailable;
    private String loginid;
    /**
     * Stored as a raw string; nothing in this class parses it.
     */
    private String others;
    private String priority;// 紧急程度
    private String ptCode;
    private String realName;
    private String receiveUserId;//接收人ID，
    private String secretLevel;//密级，
    private String serviceCode;// 服务代码，
    /**
     * Held as one unparsed string; any key-value reading is left to the caller.
     */
    private String specialJson;//一些扩展的键值对，
    private String Status;// 待办状态
    /**
     * Boxed Long, so it may be null, for example after the no-argument constructor.
     */
    private Long tableId;// 流水号

    /**
     * Arguments are taken in this exact order, which differs from the order the fields are
     * declared in. Because 26 of the 28 parameters are Strings, swapping two positional arguments
     * still compiles and silently stores values in the wrong fields.
     */
    public BacklogInfo(Long tableId, String backlogCode, String serviceCode, int backlogStatus, String backlogName, String backlogDesc, String createDate, String flowTypeId, String currentSteps, String flowType, String receiveUserId, String ptCode, String dfInstanceID, String dfTmpID, String status, String attachmentUrl, String realName, String approvalStatus, String detailPageURL, String iconUrl, String others, String specialJson, String priority, String loginid, String isAvailable, String alertMsg, String secretLevel, String consigner) {
        this.tableId = tableId;
        this.backlogCode = backlogCode;
        this.serviceCode = serviceCode;
        this.backlogStatus = backlogStatus;
        this.backlogName = backlogName;
        this.backlogDesc = backlogDesc;
        this.createDate = createDate;
        this.flowTypeId = flowTypeId;
        this.currentSteps = currentSteps;
        this.flowType = flowType;
        this.receiveUserId = receiveUserId;
        this.ptCode = ptCode;
        this.dfInstanceID = dfInstanceID;
        this.dfTmpID = dfTmpID;
        // The lowercase parameter status goes into the capitalised field Status, the same field
        // that getStatus and setStatus use.
        this.Status = status;
        this.attachmentUrl = attachmentUrl;
        this.realName = realName;
        this.approvalStatus = approvalStatus;
        this.detailPageURL = detailPageURL;
        this.iconUrl = iconUrl;
        this.others = others;
        this.specialJson = specialJson;
        this.priority = priority;
        this.loginid = loginid;
        this.isAvailable = isAvailable;
        this.alertMsg = alertMsg;
        this.secretLevel = secretLevel;
        this.consigner = consigner;
    }

    /**
     * Leaves every reference field null and backlogStatus at 0, so getId returns null until
     * setBacklogCode is called.
     */
    public BacklogInfo() {
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getBacklogCode() {
        return backlogCode;
    }

    public String getBacklogDesc() {
        return backlogDesc;
    }

    public String getBacklogName() {
        return backlogName;
    }

    public int getBacklogStatus() {
        return backlogStatus;
    }

    public String getConsigner() {
        return consigner;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCurrentSteps() {
        return currentSteps;
    }

    public String getDetailPageURL() {
        return detailPageURL;
    }

    public String getDfInstanceID() {
        return dfInstanceID;
    }

    public String getDfTmpID() {
        return dfTmpID;
    }

    public String getFlowType() {
        return flowType;
    }

    public String getFlowTypeId() {
        return flowTypeId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * backlogCode是每条待办的唯一标识，因此Id = backlogCode
     */
    @Override
    public String getId() {
        // The id is read from the field each time, so calling setBacklogCode later changes this
        // object's identity as seen through DBEntity.
        return this.backlogCode;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getOthers() {
        return others;
    }

    public String getPriority() {
        return priority;
    }

    public String getPtCode() {
        return ptCode;
    }

    public String getRealName() {
        return realName;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getSpecialJson() {
        return specialJson;
    }

    /**
     * Returns the String Status field, not backlogStatus; the two status getters are independent
     * of each other.
     */
    public String getStatus() {
        return Status;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * Also changes what getId returns, because the id is this same field.
     */
    public void setBacklogCode(String backlogCode) {
        this.backlogCode = backlogCode;
    }

    public void setBacklogDesc(String backlogDesc) {
        this.backlogDesc = backlogDesc;
    }

    public void setBacklogName(String backlogName) {
        this.backlogName = backlogName;
    }

    /**
     * Updates only the int status; the String Status written by setStatus is left untouched.
     */
    public void setBacklogStatus(int backlogStatus) {
        this.backlogStatus = backlogStatus;
    }

    public void setConsigner(String consigner) {
        this.consigner = consigner;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCurrentSteps(String currentSteps) {
        this.currentSteps = currentSteps;
    }

    public void setDetailPageURL(String detailPageURL) {
        this.detailPageURL = detailPageURL;
    }

    public void setDfInstanceID(String dfInstanceID) {
        this.dfInstanceID = dfInstanceID;
    }

    public void setDfTmpID(String dfTmpID) {
        this.dfTmpID = dfTmpID;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public void setFlowTypeId(String flowTypeId) {
        this.flowTypeId = flowTypeId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPtCode(String ptCode) {
        this.ptCode = ptCode;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSpecialJson(String specialJson) {
        this.specialJson = specialJson;
    }

    /**
     * Writes the capitalised Status field; this assignment does not affect backlogStatus.
     */
    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Accepts null, since the field is a boxed Long.
     */
    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }
}
