/*
 * Pairs a FileUpdateType, which names the kind of file-list change, with a path string. Both are
 * set in the constructor and can be replaced by setters.
 */
package com.miveren.qixin.module.eventbus;

public class FileManagerEventBus {

    /**
     * 事件类型
     */
    public enum FileUpdateType{
         UPLOAD_COUNT , // 待上传文件数
         DELETE_SINGLE , // 删除单个(缩略图更新 /删除数据库记录)
         UPDATE_SINGLE, // 修改单个(修改数据库记录)
         UPDATE_ALL, // 更新所有(重新从数据库加载数据)
         INSERT_SINGLE, // 新增单个(插入数据库记录)
         UPLPAD_FAIL , // 上传失败
         DELETE_LOCAL , // 删除本地文件 , 不需要删除数据库
         UPLOAD_SUCCESS ,//上传成功
         UPLOAD_PROGRESS, // 上传进度
    }


    /**
     * One of the nine FileUpdateType kinds; the constructor stores it without a null check.
     */
    private FileUpdateType updateType ;
    private String path ;


    public FileManagerEventBus(FileUpdateType updateType,String path) {
        this.updateType = updateType;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public FileUpdateType getUpdateType() {
        return updateType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUpdateType(FileUpdateType updateType) {
        this.updateType = updateType;
    }
}
