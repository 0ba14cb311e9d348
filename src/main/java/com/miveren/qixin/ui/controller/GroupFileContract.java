/*
 * Defines the view, presenter and model roles for the group-file screen. The presenter calls the
 * model, which returns RxJava Observables for listing, paging, upload counts and uploads. It
 * passes the results back through the view callbacks. The view also supplies the Context from
 * which the presenter builds its model.
 */
package com.miveren.qixin.ui.controller;

import android.content.Context;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.utils.global.RuiXinEnum;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface GroupFileContract {

    interface IView{

        void refreshComplete(List<FileEntity> fileEntities);

        void loadMoreComplete(List<FileEntity> fileEntities);

        void loadMoreData();

        void refreshError();

        void loadMoreError();

		void refreshUploadCount(int count);

		void uploadCount();

		Context getContext();
	}
    /**
     * Implemented by GroupFilesPersenter, which forwards each call to the model and reports
     * through IView only while setActive(true) is in effect.
     */
    interface IGroupFilesPersenter{
        void refreshData(String groupName,int startPosition ,int limitPosition);
        void loadMoreData(String groupName,int startPosition,int limitPosition);
        void setActive(boolean active);
        boolean isActive();

		void updateUploadCount(String groupJid,String filePath);

		void uploadFile(String fileName, RuixinMessage.MsgType msgType, RuiXinEnum.FileType fileType, String filePath);
		void clear();

    }

    interface IGroupFileModel{

        /**
         * List and paging calls take a group name with start and limit positions, and emit the
         * matching FileEntity list.
         */
        Observable<List<FileEntity>> refreshData(String groupName,int startPosition ,int limitPosition);

        Observable<List<FileEntity>> loadMoreData(String groupName,int startPosition,int limitPosition);

		Observable<Integer> updateUploadCount(String groupJid,String filePath);

		Observable<String> downloadFile(Map<String, Object> params);

		Observable<String> uploadFile(String fileName, RuixinMessage.MsgType msgType, RuiXinEnum.FileType fileType, String filePath);
		Observable<String> deleteFile(String groupName,String fileId);

		Observable<String> getFileProperty(Map<String, Object> paramMap);

		Observable<String> setFileProperty(Map<String, Object> paramMap);

		void clear();
    }
}
