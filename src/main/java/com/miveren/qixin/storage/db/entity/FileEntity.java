/*
 * Holds one file record's fields, most of them as Strings, and lets the record be passed between
 * Android components as a Parcel. writeToParcel writes the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Identity for equals and hashCode rests on file_id alone, so two records with the same file_id
 * but different ids, names or paths count as equal.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FileEntity implements Parcelable {

    /**
     * Boxed Long so it can be null; writeValue and readValue carry that null through a Parcel,
     * which a plain writeLong could not.
     */
    private Long id;
    private String file_id;
    private String file_name;
    private String file_size;

    /**
     * Progress is kept as a String, so any numeric use of it needs parsing by the caller.
     */
    private String file_progress;

    /**
     * file_status is the only primitive field; it is 0 after the no-arg constructor and is
     * parcelled with writeInt.
     */
    private int file_status;
    private String file_type;

    private String account;

    private String file_path;
    private String download_url;
    private String thumbnail_url;
    private String sender;
    private String download_count;

    private String upload_time;
    private String expiration;
    private String group_id;
    private String tag;
    private String remark;

    /**
     * Each argument goes into its field one-to-one, in declaration order; no value is checked or
     * converted.
     */
    public FileEntity(Long id, String file_id, String file_name, String file_size, String file_progress, int file_status, String file_type, String account, String file_path, String download_url, String thumbnail_url, String sender, String download_count, String upload_time, String expiration, String group_id, String tag, String remark) {
        this.id = id;
        this.file_id = file_id;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_progress = file_progress;
        this.file_status = file_status;
        this.file_type = file_type;
        this.account = account;
        this.file_path = file_path;
        this.download_url = download_url;
        this.thumbnail_url = thumbnail_url;
        this.sender = sender;
        this.download_count = download_count;
        this.upload_time = upload_time;
        this.expiration = expiration;
        this.group_id = group_id;
        this.tag = tag;
        this.remark = remark;
    }

    /**
     * Leaves every reference field null and file_status 0; equals and hashCode need setFile_id
     * before they are used.
     */
    public FileEntity() {
    }


    public String getAccount() {
        return account;
    }

    public String getDownload_count() {
        return download_count;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_progress() {
        return file_progress;
    }

    public String getFile_size() {
        return file_size;
    }

    public int getFile_status() {
        return file_status;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public Long getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getSender() {
        return sender;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    /**
     * Changing file_id changes hashCode, so an entity must not be re-keyed while it sits in a
     * HashSet or serves as a HashMap key, or lookups will miss it.
     */
    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFile_progress(String file_progress) {
        this.file_progress = file_progress;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFile_status(int file_status) {
        this.file_status = file_status;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes instead of using instanceof means a subclass instance never
        // equals a FileEntity, which keeps equals symmetric.
        if (o == null || FileEntity.class != o.getClass())
            return false;
        FileEntity that = (FileEntity) o;
        // Precondition: this.file_id must be non-null because it is dereferenced; if only
        // that.file_id is null, the result is false.
        return file_id.equals(that.file_id);

    }

    @Override
    public int hashCode() {
        // Must agree with equals, so it hashes file_id only, and like equals it needs a non-null
        // file_id.
        return file_id.hashCode();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in FileEntity(Parcel); adding, removing
        // or reordering a field must change both, or every later field is read into the wrong
        // slot.
        dest.writeValue(this.id);
        dest.writeString(this.file_id);
        dest.writeString(this.file_name);
        dest.writeString(this.file_size);
        dest.writeString(this.file_progress);
        dest.writeInt(this.file_status);
        dest.writeString(this.file_type);
        dest.writeString(this.account);
        dest.writeString(this.file_path);
        dest.writeString(this.download_url);
        dest.writeString(this.thumbnail_url);
        dest.writeString(this.sender);
        dest.writeString(this.download_count);
        dest.writeString(this.upload_time);
        dest.writeString(this.expiration);
        dest.writeString(this.group_id);
        dest.writeString(this.tag);
        dest.writeString(this.remark);
    }

    protected FileEntity(Parcel in) {
        // readValue returns null when writeValue was given null, so an entity not yet stored keeps
        // id null through the round trip.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.file_id = in.readString();
        this.file_name = in.readString();
        this.file_size = in.readString();
        this.file_progress = in.readString();
        this.file_status = in.readInt();
        this.file_type = in.readString();
        this.account = in.readString();
        this.file_path = in.readString();
        this.download_url = in.readString();
        this.thumbnail_url = in.readString();
        this.sender = in.readString();
        this.download_count = in.readString();
        this.upload_time = in.readString();
        this.expiration = in.readString();
        this.group_id = in.readString();
        this.tag = in.readString();
        this.remark = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild FileEntity objects, and to size arrays
     * of them, when unmarshalling.
     */
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel source) {
            return new FileEntity(source);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
}
