/*
 * Serializable pairing of a method string and a RuixinInteractiveBean, which have no setters. The
 * success and fail strings start null and are set later.
 */
package com.miveren.qixin.module.interactive.bean;

import java.io.Serializable;

public class RuixinCommandBean implements Serializable{
    private String method;
    private RuixinInteractiveBean bean;
    private String success;
    private String fail;
    public RuixinCommandBean(String method, RuixinInteractiveBean bean){
        this.bean = bean;
        this.method = method;
    }

    public RuixinInteractiveBean getBean() {
        return bean;
    }

    public String getFail() {
        return fail;
    }

    public String getMethod() {
        return method;
    }

    public String getSuccess() {
        return success;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Keeping this number fixed lets saved instances load again after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = 1234567890L;


}
