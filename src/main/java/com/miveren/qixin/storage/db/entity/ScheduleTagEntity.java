/*
 * Holds one schedule tag per account and user as a greenDAO entity with a Long key, and lets it
 * pass between components as a Parcelable. Equality and hashing use only tag_id, so the same tag
 * loaded twice counts as one, even when order_num differs. The transient daoSession and myDao are
 * set only through __setDaoSession and back delete, refresh and update. An instance built with
 * either public constructor or from a Parcel has no DAO until that call, and those three methods
 * throw DaoException until then.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleTagEntityDao;

import java.util.Objects;

/**
 * 日程Tag类
 */
public class ScheduleTagEntity implements Parcelable {

    /**
     * Boxed so it can hold null. It is parcelled with writeValue, so a null key survives the round
     * trip.
     */
    private Long tableId;

    private String account; //账号
    private String user_id; //用户id
    private String tag_id; //标签id
    private String tag_name; //标签的名字
    private int order_num; //标签的使用次数,该变量就相当于排序的标志,该值越大,在列表中的优先级就越高

    /**
     * Sets every persisted field, including the key, in the order the fields are declared.
     */
    public ScheduleTagEntity(Long tableId, String account, String user_id, String tag_id, String tag_name, int order_num) {
        this.tableId = tableId;
        this.account = account;
        this.user_id = user_id;
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.order_num = order_num;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

	/** used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ScheduleTagEntityDao myDao;

    public ScheduleTagEntity() {
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used instead of writeLong so that a null tableId stays null. The
		// constructor below must read the fields in exactly this order.
		dest.writeValue(this.tableId);
		dest.writeString(this.account);
		dest.writeString(this.user_id);
		dest.writeString(this.tag_id);
		dest.writeString(this.tag_name);
		dest.writeInt(this.order_num);
	}

	protected ScheduleTagEntity(Parcel pi) {
		// The cast matches the writeValue above. The transient DAO fields are not parcelled, so
		// the rebuilt object is detached.
		this.tableId = (Long) pi.readValue(Long.class.getClassLoader());
		this.account = pi.readString();
		this.user_id = pi.readString();
		this.tag_id = pi.readString();
		this.tag_name = pi.readString();
		this.order_num = pi.readInt();
	}

	public static final Creator<ScheduleTagEntity> CREATOR = new Creator<ScheduleTagEntity>() {
		@Override
		public ScheduleTagEntity createFromParcel(Parcel pi) {
			return new ScheduleTagEntity(pi);
		}
		@Override
		public ScheduleTagEntity[] newArray(int size) {
			return new ScheduleTagEntity[size];
		}
	};

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The exact class must match, so subclasses never compare equal. A null tag_id on both
        // sides counts as equal.
        if (ScheduleTagEntity.class == o.getClass()) {
            ScheduleTagEntity that = (ScheduleTagEntity) o;
            return Objects.equals(tag_id, that.tag_id); //注意这里必须为非空判断，否则会出现java.lang.NullPointerException错误
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag_id);
    }

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null clears myDao and detaches the entity, after which delete, refresh and
		// update throw.
		myDao = daoSession != null ? daoSession.getScheduleTagEntityDao() : null;
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		// A detached entity fails here with a DaoException instead of calling through a null DAO.
		// refresh and update below use the same guard.
		if (myDao == null) {
			throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

}
