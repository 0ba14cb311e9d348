// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api): the app's look settings for the customer-service screens.
package com.qiyukf.unicorn.api;

public class UICustomization {

    /** Title bar style; 1 is a light bar (dark icons). */
    public int titleBarStyle;
}
