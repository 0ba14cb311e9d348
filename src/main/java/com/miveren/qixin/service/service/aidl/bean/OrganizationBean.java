/*
 * Describes one organization entry for an expandable contact list whose children are ContactRoster
 * objects. The entry holds company and org ids, name, child flag, title, display settings, a sort
 * order and a pinyin initial. It extends the adapter library's AbstractExpandableItem, reporting a
 * fixed level and item type, and implements AlphaItem for the alphabet initial. As a Parcelable,
 * writeToParcel and the private Parcel constructor carry seven of its fields in one shared order,
 * and CREATOR rebuilds copies.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.model.ContactRoster;
import com.miveren.qixin.ui.item.AlphaItem;

public class OrganizationBean extends AbstractExpandableItem<ContactRoster> implements Parcelable, AlphaItem {
    private String companyId;
    private String org_id;
    private String org_name;
    private String has_child;
    private String title;
    private String showType;
    private String isDefault;

    /**
     * These are item type constants; getItemType below returns TYPE_CHAT for every instance.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CHAT = 1;

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    private String juName;
    private int orderNum;  //排序字段
    private String globalAlpha; //存储拼音首字母
    /**
     * Not written by writeToParcel, so a copy rebuilt from a Parcel has rootType null.
     */
    private ContactManager.RootType rootType;

    public ContactManager.RootType getRootType() {
        return rootType;
    }

    public void setRootType(ContactManager.RootType rootType) {
        this.rootType = rootType;
    }

    @Override
    public String getGlobalAlpha() {
        return globalAlpha;
    }

    @Override
    public void setGlobalAlpha(String globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getJuName() {
        return juName;
    }

    public void setJuName(String juName) {
        this.juName = juName;
    }

    /**
     * Always TYPE_CHAT whatever the fields hold, so an adapter that picks layouts by item type
     * treats every organization alike.
     */
    @Override
    public int getItemType() {
        return TYPE_CHAT;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getHas_child() {
        return has_child;
    }

    public void setHas_child(String has_child) {
        this.has_child = has_child;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OrganizationBean(){

    }

    /**
     * Fixed at 1 for every instance, so all organizations sit at the same depth in the expandable
     * list.
     */
    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes companyId, org_id, org_name, has_child, title, juName and orderNum, in that order.
     * showType, isDefault, globalAlpha, rootType and anything held by the base class are not
     * written. They come back as null in a rebuilt copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyId);
        dest.writeString(this.org_id);
        dest.writeString(this.org_name);
        dest.writeString(this.has_child);
        dest.writeString(this.title);
        dest.writeString(this.juName);
        dest.writeInt(this.orderNum);
    }

    /**
     * Private, so code outside the class unparcels only through CREATOR. It reads six strings and
     * then one int, mirroring writeToParcel.
     */
    private OrganizationBean(Parcel in) {
        this.companyId = in.readString();
        this.org_id = in.readString();
        this.org_name = in.readString();
        this.has_child = in.readString();
        this.title = in.readString();
        this.juName = in.readString();
        this.orderNum = in.readInt();
    }

    public static final Creator<OrganizationBean> CREATOR = new Creator<OrganizationBean>() {
        @Override
        public OrganizationBean createFromParcel(Parcel source) {
            return new OrganizationBean(source);
        }

        @Override
        public OrganizationBean[] newArray(int size) {
            return new OrganizationBean[size];
        }
    };
}
