// Stand-in for the Huawei HMS SDK 2.x (com.huawei.hms.support.api.hwid): a permission scope a client asks for.
package com.huawei.hms.support.api.hwid;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
