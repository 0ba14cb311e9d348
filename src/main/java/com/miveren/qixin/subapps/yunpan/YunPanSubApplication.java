/*
 * Adds to RichstepSubApplication only the code YunPanPackageUtils uses to find its record.
 */
package com.miveren.qixin.subapps.yunpan;

import com.miveren.qixin.subapps.richstep.RichstepSubApplication;

public class YunPanSubApplication extends RichstepSubApplication{
    public final static String YUNPAN_APP_CODE = "system:Goukuai";
}
