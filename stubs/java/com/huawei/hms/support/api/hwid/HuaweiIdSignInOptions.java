// Stand-in for the Huawei HMS SDK 2.x (com.huawei.hms.support.api.hwid): options of the Huawei ID sign-in API.
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    private HuaweiIdSignInOptions() {
    }

    public static final class Builder {
        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
