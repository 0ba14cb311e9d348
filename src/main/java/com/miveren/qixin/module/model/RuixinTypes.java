/*
 * Groups type enums. GroupNotify maps group notification kinds to the integer codes 0 to 6 and
 * back.
 */
package com.miveren.qixin.module.model;

public class RuixinTypes {
    public enum GroupNotify {
        MESSAGE(0),
        /**
         * 解散群组
         */
        DISMISS(1),
        UPDATE(2),
        INVITED(3),
        KICK(4),
        NAME(5),
        CREATE(6)/*群组创建消息*/;

        /**
         * This field is not final, and setVal can change it at runtime. That changes how setValue
         * matches the constant for every caller.
         */
        int val;


        private GroupNotify(int val) {
            this.val = val;
        }


        /**
         * 按数值查找，找不到时返回 MESSAGE
         */
        public static GroupNotify setValue(int value) {
            // Scans the constants in declaration order; for example, setValue(4) returns KICK. If
            // two constants ever shared a value, the one declared first would be returned.
            for (GroupNotify sst : GroupNotify.values()) {
                if (value == sst.getVal()) {
                    return sst;
                }
            }
            return MESSAGE;
        }


        public void setVal(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

}
