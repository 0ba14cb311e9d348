// Stand-in for the Huawei HMS SDK 2.x (com.huawei.hms.api): names one HMS API that a client adds.
package com.huawei.hms.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
