package com.miveren.qixin.subapps.paper;

/**
 * One questionnaire (调查问卷) of the paper sub-app.
 */
public class Paper {

    private String startTime;
    private String createTime;
    private String createUser;
    private String paperName;
    private String paperId;
    private boolean handUp;
    private String updateTime;
    private String description;
    private boolean allow;
    private String unapproval;
    private int state;
    private boolean approvalStart;
    private String org;
    private String endTime;
    private int type;
    private String updateUser;
    private String questionnaireType;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public void setUnapproval(String unapproval) {
        this.unapproval = unapproval;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setApprovalStart(boolean approvalStart) {
        this.approvalStart = approvalStart;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setQuestionnaireType(String questionnaireType) {
        this.questionnaireType = questionnaireType;
    }
}
