/*
 * Carries a whiteboard page list: an int c that defaults to -1 and a list of Page entries, each
 * with prop, url and media strings. It has no JSON conversion of its own.
 */
package com.valvirex.sdk.model;

import java.util.ArrayList;

public class PageListMessage extends BaseMessage {

    private int c = -1;
    /**
     * Null until setP is called; getP returns the stored reference.
     */
    private ArrayList<Page> p;


    public PageListMessage() {
        super(PageList);
    }

    public int getC() {
        return c;
    }

    public ArrayList<Page> getP() {
        return p;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setP(ArrayList<Page> p) {
        this.p = p;
    }

    public static class Page {
        private String prop;
        private String url;
        private String media;

        public String getMedia() {
            return media;
        }


        public String getProp() {
            return prop;
        }


        public String getUrl() {
            return url;
        }


        public void setMedia(String media) {
            this.media = media;
        }


        public void setProp(String prop) {
            this.prop = prop;
        }


        public void setUrl(String url) {
            this.url = url;
        }

    }
}
