/*
 * Bundles a code, name, title and url as plain strings with no validation or derived values. Each
 * of the four stays null until its setter runs.
 */
package com.miveren.qixin.service.network.model;

public class TokenInfo {
    private String code;
    private String name;
    private String title;
    private String url;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
