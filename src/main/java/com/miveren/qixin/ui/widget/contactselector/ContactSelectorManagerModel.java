/*
 * Holds the settings that configure a contact selector: the contact list, which optional parts are
 * shown, whether rows are selectable, the selection map, a flag, a maximum count and a Type. Apart
 * from lazily creating the list and the selection map, it only stores values. Other selector
 * classes read these values when assembling their views.
 */
package com.miveren.qixin.ui.widget.contactselector;

import com.miveren.qixin.storage.db.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以模型为核心来实现功能的进行，通过此模型，实现各个单元界面的装配
 */
public class ContactSelectorManagerModel {
    public enum Type {
        CREATEGROUPCHAT, RMAILCONTACTS ,VOIP;// 专用于判断创建组聊天 和邮件进来的联系人选择显示
    }

    private List<UserInfo>              contactList;    // 联系人列表，联系人选择框都必须根据这个规则来实现
    private boolean             showAlpha;      // 是否显示这个联系人首字母

    private boolean                     showselectContactBox;  // 是否显示已经选中的联系人布局
    /**
     * Only stored and returned here; it defaults to 0.
     */
    private int                          flag;
    private Map<String, UserInfo> selectedMap;
    private boolean                     showSearch;
    private boolean                             selectable;
    /**
     * Only stored here; nothing in this class enforces it as a limit.
     */
    private int               maxCount;
    /**
     * Null until set; the list adapter compares it with VOIP, so null means no VOIP status texts
     * are shown.
     */
    private Type type;

    // getter setter
    public List<UserInfo> getContactList() {
        // The list is created when absent, so this getter never returns null, even after
        // setContactList(null).
        if (contactList == null)
            contactList = new ArrayList<UserInfo>();
        return contactList;
    }

    public int getFlag() {
        return flag;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Never returns null; the returned map is the stored instance, so callers that change it
     * change the model's selection.
     */
    public Map<String, UserInfo> getSelectedMap()
    {
        if (selectedMap == null)
            selectedMap = new HashMap<String, UserInfo>();
        return selectedMap;
    }

    public Type getType() {
        return type;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isShowAlpha() {
        return showAlpha;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public boolean isShowselectContactBox() {
        return showselectContactBox;
    }

    public void setContactList(List<UserInfo> list) {
        contactList = list;
    }

    public void setFlag(int flag) {
        this.flag = flag;

    }

    public void setMaxCount(int max)
    {
        maxCount = max;

    }

    public void setSelectable(boolean selectable) {

        this.selectable = selectable;
    }

    public void setSelectedMap(Map<String, UserInfo> map) {

        selectedMap = map;

    }

    public void setShowAlpha(boolean showAlpha) {

        this.showAlpha = showAlpha;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;

    }

    public void setShowselectContactBox(boolean showselectBox) {

        showselectContactBox = showselectBox;
    }

    public void setType(Type type) {
        this.type = type;

    }

}
