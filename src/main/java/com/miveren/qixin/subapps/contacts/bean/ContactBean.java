/*
 * Holds one contact as parsed by fastjson, with @JSONField mapping underscore-named JSON keys such
 * as user_id onto fields, plus plain getters and setters. Two flag setters accept either a boolean
 * or a string, and the string form is turned into a boolean through BitmapUtils.parseBoolean.
 * setType normalises a free-form string into ContactType, so once it has run the type is always
 * USER or ORG.
 */
package com.miveren.qixin.subapps.contacts.bean;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.annotation.JSONField;
import com.miveren.qixin.utils.util.BitmapUtils;
import com.miveren.rfutils.utils.StringUtils;

/**
 * @des Store the contact information
 */
public class ContactBean {



    @JSONField(name = "user_id")
    private String id;
  

    @JSONField(name = "user_name")
    private String name;

  

    @JSONField(name = "is_friend")
    private boolean isFriend;

    @JSONField(name = "is_super")
    private boolean isSuper;//"is_super": "0", //是否为管理员1：是，0：否
  
    
    private String pubsubNodeType;


    private String searchText;
    private int searchType;//0 andor 1 and
    @JSONField(name = "friend_permit")
    private int friend_permit;

  

    @JSONField(name = "ju_name")
    private String juName;
  
    private String company;
    @JSONField(name = "org_name")
    private String orgname;
    private String isActive;

    private String mobile_phone;//手机号码

    private String email;
    private String login_id;

    private String calling_phone;

    private String office_phone;

    @JSONField(name = "order_num")
    private String order;

    /**
     * Stays null until setType runs; from then on it is never null.
     */
    private ContactType type;


    public String getCalling_phone() {
		return calling_phone;
	}

	public void setCalling_phone(String calling_phone) {
		this.calling_phone = calling_phone;
	}

	public String getOffice_phone() {
		return office_phone;
	}

	public void setOffice_phone(String office_phone) {
		this.office_phone = office_phone;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getJuName() {
        return juName;
    }

    public void setJuName(String juName) {
        this.juName = juName;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getSearchType() {
        return searchType;
    }


    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getFriend_permit() {
        return friend_permit;
    }

    public void setFriend_permit(int friend_permit) {
        this.friend_permit = friend_permit;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPubsubNodeType() {
        return pubsubNodeType;
    }

    public void setPubsubNodeType(String pubsubNodeType) {
        this.pubsubNodeType = pubsubNodeType;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * String overload of the is_friend setter; the value goes through BitmapUtils.parseBoolean
     * with false as its second argument.
     */
    public void setIsFriend(String isFriend) {
        this.isFriend = BitmapUtils.parseBoolean(isFriend,false);
    }

    public boolean isSuper() {
        return isSuper;
    }

    public void setIsSuper(boolean isSuper) {
        this.isSuper = isSuper;
    }

    /**
     * Same string conversion as setIsFriend(String), here for the administrator flag described on
     * the field.
     */
    public void setIsSuper(String isSuper) {
        this.isSuper = BitmapUtils.parseBoolean(isSuper,false);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns null if setType has never been called, otherwise USER or ORG.
     */
    public ContactType getType() {
        return type;
    }


    /**
     * The lint suppression covers toUpperCase() using the default locale, which is how the input
     * is matched against the enum names.
     */
    @SuppressLint("DefaultLocale")
    public void setType(String type) {
        // Reset first so that a value from an earlier call never survives a failed parse.
        this.type = null;
        if(StringUtils.isNotEmpty(type)){
            try{
                // Upper-casing lets any casing match: "org" and "Org" both give ORG.
                this.type = ContactType.valueOf(type.toUpperCase());
            }catch (Exception e){
                this.type = null;
            }
        }
        // Null, empty and unknown inputs all reach this point with type null, so each of them
        // falls back to USER.
        if(this.type==null){
            this.type = ContactType.USER;
        }
    }
}
