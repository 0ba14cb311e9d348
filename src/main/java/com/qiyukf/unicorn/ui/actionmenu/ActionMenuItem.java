/*
 * Describes one action menu entry by type, optional title and icon URL, and a tracked flag that
 * ActionMenu turns into the enabled state. resolveResources fills in the dark and light icon
 * resources and the default titles from the type, so it must run before the getters are read for
 * display.
 */
package com.qiyukf.unicorn.ui.actionmenu;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.unicorn.R;

public final class ActionMenuItem {
    /**
     * Int constants, not an enum; getValues returns a copy, so callers cannot change the backing
     * array.
     */
    public static final class ItemType {
        public static final int SHOP = 1;
        public static final int HUMAN_SERVICE = 2;
        public static final int EVALUATE = 3;
        public static final int CLOSE = 4;
        public static final int OTHER = 5;

        private static final int[] values = {SHOP, HUMAN_SERVICE, EVALUATE, CLOSE, OTHER};

        public static int[] getValues() {
            return values.clone();
        }

        protected ItemType() {
        }
    }

    private int type;
    private String title;
    private String iconUrl;
    private int darkIconRes;
    private int lightIconRes;
    private boolean tracked;

    /**
     * Defaults to tracked, with no title and no icon URL.
     */
    public ActionMenuItem(int type) {
        this(type, null, null, true);
    }

    public ActionMenuItem(int type, String title, String iconUrl, boolean tracked) {
        this.type = type;
        this.title = title;
        this.iconUrl = iconUrl;
        this.tracked = tracked;
    }

    public ActionMenuItem(int type, boolean tracked) {
        this(type, null, null, tracked);
    }

    public int getType() {
        return type;
    }

    /**
     * SHOP keeps a title passed in and falls back to the default shop name only when the title is
     * empty. HUMAN_SERVICE, EVALUATE and CLOSE always overwrite the title. OTHER and unknown types
     * leave both icon resources at 0 and the title as given.
     */
    public void resolveResources(Context context) {
        switch (type) {
        case ItemType.SHOP:
            darkIconRes = R.drawable.ysf_default_shop_logo_dark;
            lightIconRes = R.drawable.ysf_default_shop_logo_light;
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.ysf_menu_shop_name);
            }
            break;
        case ItemType.HUMAN_SERVICE:
            darkIconRes = R.drawable.ysf_human_service_dark;
            lightIconRes = R.drawable.ysf_human_service_light;
            title = context.getString(R.string.ysf_menu_request_staff);
            break;
        case ItemType.EVALUATE:
            darkIconRes = R.drawable.ysf_evaluation_star_level_list_dark;
            lightIconRes = R.drawable.ysf_evaluation_star_level_list_light;
            title = context.getString(R.string.ysf_evaluation);
            break;
        case ItemType.CLOSE:
            darkIconRes = R.drawable.ysf_ic_menu_close_dark_selector;
            lightIconRes = R.drawable.ysf_ic_menu_close_light_selector;
            title = context.getString(R.string.ysf_menu_close_session);
            break;
        default:
            break;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getDarkIconRes() {
        return darkIconRes;
    }

    public int getLightIconRes() {
        return lightIconRes;
    }

    /**
     * Equality uses only type and tracked, which is what ActionMenu.setItems relies on to skip
     * rebuilds; title and icon URL are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof ActionMenuItem)) {
            return false;
        }
        return type == ((ActionMenuItem) other).type && tracked == ((ActionMenuItem) other).tracked;
    }

    public boolean isTracked() {
        return tracked;
    }
}
