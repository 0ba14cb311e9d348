/*
 * Reads the isHasSearch flag from a JSON string and, only when it is exactly "YES", builds a
 * SearchComponentView. The view's sub-view is added before it is returned; otherwise null comes
 * back.
 */
package com.miveren.qixin.subapps.backlog.umapp.manager;

import android.content.Context;
import android.widget.FrameLayout;

import com.miveren.qixin.subapps.backlog.umapp.view.SearchComponentView;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentFactory {

    /**
     * Instance state: when parsing fails, the value from an earlier call on this factory stays in
     * place.
     */
    private String isHasSearch;

    public ComponentInterface createComponentView(Context context, FrameLayout fl, String components) {

        try {
            JSONObject jsonObject = new JSONObject(components);
            // optString gives an empty string when the key is absent, which leads to a null
            // component.
            isHasSearch = jsonObject.optString("isHasSearch");
        } catch (JSONException e) {
            LogUtils.e(e);
        }

        // 判断是否需要显示搜索框（界面）
        ComponentInterface component = "YES".equals(isHasSearch) ? new SearchComponentView(context, fl, components) : null;

        if (component != null) {
            component.addSubView();
        }
        return component;
    }
}
