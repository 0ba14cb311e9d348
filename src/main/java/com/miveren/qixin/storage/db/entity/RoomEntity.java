/*
 * Extends the cached database base with a chat room's subject, affiliation, name and a separate
 * member-list update time. setMemberUpdateDate also stamps the inherited update time, so isExpired
 * and isMemberExpired agree after it. toXML renders one item element. The Parcelable support
 * carries only the three strings.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RoomEntity extends RFDBEntity implements Parcelable {
    private String subject;
    private String affiliation;
    private String name;

    private Date memberUpdateDate;

    public String getAffiliation() {
        return affiliation;
    }

    public Date getMemberUpdateDate() {
        return memberUpdateDate;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Uses the same eight-hour window as isExpired, but measured from memberUpdateDate; null means
     * members were never loaded and counts as expired.
     */
    public boolean isMemberExpired() {
        if (memberUpdateDate == null) {
            return true;
        }
        long distance = System.currentTimeMillis() - memberUpdateDate.getTime();
        return RFDBEntity.DEFAULT_ENTITY_EXPIRE_DISTANCE < distance;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public void setMemberUpdateDate(Date memberUpdateDate) {
        this.memberUpdateDate = memberUpdateDate;
        // Keeps the inherited lastUpdateDate in step, so isExpired follows the member refresh time
        // too.
        super.setLastUpdateDate(memberUpdateDate);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        return "RoomEntity{" +
                "subject='" + subject + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String toXML(){
        // Builds the text by concatenation, so a null id, name, affiliation or subject appears as
        // the literal text null inside the attribute.
        return "<item jid=\"" + getId() + "\" name=\"" + getName() + "\" affiliation=\"" + getAffiliation() + "\" subject=\"" + getSubject() + "\"/>";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only subject, affiliation and name are written; inherited fields and memberUpdateDate
        // are not, so an unparcelled copy has them at their defaults.
        dest.writeString(this.subject);
        dest.writeString(this.affiliation);
        dest.writeString(this.name);
    }

    /**
     * Must read the strings in the same order writeToParcel wrote them: subject, affiliation,
     * name.
     */
    protected RoomEntity(Parcel in) {
        this.subject = in.readString();
        this.affiliation = in.readString();
        this.name = in.readString();
    }

    public RoomEntity() {
    }

    /**
     * Required by the Android Parcelable contract to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RoomEntity> CREATOR = new Parcelable.Creator<RoomEntity>() {
        @Override
        public RoomEntity createFromParcel(Parcel source) {
            return new RoomEntity(source);
        }

        @Override
        public RoomEntity[] newArray(int size) {
            return new RoomEntity[size];
        }
    };
}
