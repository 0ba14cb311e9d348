/*
 * Plain holder for one account's file-transfer settings: an upload URL, a download URL, a maximum
 * size and a storage period, plus a nullable table id. It has no logic, so values go in through
 * the full constructor or the setters and come out unchanged through the getters.
 */
package com.miveren.qixin.storage.db.entity;

public class FileTransferConfig {
    private Long tableId;
    private String account;
    private String uploadUrl;
    private String downloadUrl;
    /**
     * maxSize and storagePeriod are ints with no stated unit, and both stay 0 after the no-arg
     * constructor until they are set.
     */
    private int maxSize;
    private int storagePeriod;
    public FileTransferConfig(Long tableId, String account, String uploadUrl,
            String downloadUrl, int maxSize, int storagePeriod) {
        this.tableId = tableId;
        this.account = account;
        this.uploadUrl = uploadUrl;
        this.downloadUrl = downloadUrl;
        this.maxSize = maxSize;
        this.storagePeriod = storagePeriod;
    }
    public FileTransferConfig() {
    }
    public String getAccount() {
        return this.account;
    }
    public String getDownloadUrl() {
        return this.downloadUrl;
    }
    public int getMaxSize() {
        return this.maxSize;
    }
    public int getStoragePeriod() {
        return this.storagePeriod;
    }
    public Long getTableId() {
        return this.tableId;
    }
    public String getUploadUrl() {
        return this.uploadUrl;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
    public void setStoragePeriod(int storagePeriod) {
        this.storagePeriod = storagePeriod;
    }
    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }    
  
}
