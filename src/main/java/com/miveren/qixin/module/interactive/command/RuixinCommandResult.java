/*
 * Two command outcomes whose toString gives the lowercase words success and fail instead of the
 * constant names.
 */
package com.miveren.qixin.module.interactive.command;

enum RuixinCommandResult {
    RXMenuSuccess("success"), RXMenuFail("fail");
    private String desc = null;

    RuixinCommandResult(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

}
