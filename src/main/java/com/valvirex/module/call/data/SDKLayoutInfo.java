package com.valvirex.module.call.data;

/**
 * One cell of the call layout as the call engine reports it; its video state is e.g.
 * "kLayoutStateObserving".
 */
public class SDKLayoutInfo {

    private String layoutVideoState;

    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    @Override
    public String toString() {
        return "SDKLayoutInfo{layoutVideoState=" + layoutVideoState + '}';
    }
}
