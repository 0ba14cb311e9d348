/*
 * Plain holder for one menu entry: string id, type, name, function name and icon, plus a raw
 * org.json.JSONObject and an InteractiveWindowBottom.PartShape. Every field starts null and is
 * filled only through setters, since no constructor takes values. Nothing here parses the JSON or
 * checks the strings.
 */
package com.miveren.qixin.module.interactive.bean;

import com.miveren.qixin.ui.widget.popupMenu.InteractiveWindowBottom;

public class InteractiveMenuBean {
    private String menuID;
    /**
     * A free string, not an enum, so any value is accepted.
     */
    private String menuType;
    private String menuName;
    private String menuFunctionName;
    private String menuIcon;
    /**
     * The setter stores the reference it is given, so later changes to that JSONObject show
     * through getJsonObject.
     */
    private org.json.JSONObject jsonObject;
    private InteractiveWindowBottom.PartShape partShape;

    public org.json.JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getMenuFunctionName() {
        return menuFunctionName;
    }

    public String getMenuID() {
        return menuID;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public InteractiveWindowBottom.PartShape getPartShape() {
        return partShape;
    }

    public void setJsonObject(org.json.JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setMenuFunctionName(String menuFunctionName) {
        this.menuFunctionName = menuFunctionName;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setPartShape(InteractiveWindowBottom.PartShape partShape) {
        this.partShape = partShape;
    }
}
