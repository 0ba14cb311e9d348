package com.miveren.qixin.subapps.api.model;

import java.io.Serializable;

/**
 * Where to jump inside a sub-app: the sub-app id, the entity (item) id, a remark (JSON text) and
 * the media type.
 */
public class SubAppJumpModel implements Serializable {
    private String subAppId;
    private String subAppEntityId;
    private String remark;
    private String mediatype;

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getSubAppEntityId() {
        return subAppEntityId;
    }

    public void setSubAppEntityId(String subAppEntityId) {
        this.subAppEntityId = subAppEntityId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }
}
