/*
 * Presenter that forwards list, paging, upload-count and upload requests to a GroupFileModelimpl
 * built from the view's Context. Each request subscribes to the model's Observable; list results
 * are stored on each emission and handed to the view when the stream completes. Every view
 * callback is gated by isActive, so after setActive(false) results are dropped instead of reaching
 * a view that may be gone.
 */
package com.miveren.qixin.ui.controller;

import android.content.Context;

import com.miveren.qixin.module.GroupFileModelimpl;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.utils.global.RuiXinEnum;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class GroupFilesPersenter implements GroupFileContract.IGroupFilesPersenter {

	/**
	 * Starts true in the constructor and is changed only through setActive.
	 */
	private boolean isActive;
	private GroupFileContract.IView mView;
	private GroupFileContract.IGroupFileModel mModule;
	/**
	 * Holds the last list emitted by either refresh or load-more; each completion hands over
	 * whatever is stored at that moment.
	 */
	private List<FileEntity> mGroupFilesBeans;
	Context mContext;
	public GroupFilesPersenter(GroupFileContract.IView view){
		mContext = view.getContext();
		mView = view;
		mModule = new GroupFileModelimpl(mContext);
		isActive = true;
	}

	@Override
	public void clear() {
		mModule.clear();
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public void loadMoreData(String groupName,int startPosition,int limitPosition) {
		// Results are observed on the main thread so the view callbacks run on the UI thread.
		mModule.loadMoreData(groupName,startPosition,limitPosition)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<FileEntity>>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(List<FileEntity> value) {
						// If the stream completes without emitting, the previously stored list is
						// passed to loadMoreComplete.
						mGroupFilesBeans = value;
					}

					@Override
					public void onError(Throwable e) {
						if(isActive){
							mView.loadMoreError();
						}
					}

					@Override
					public void onComplete() {
						if(isActive){
							mView.loadMoreComplete(mGroupFilesBeans);
						}
					}
				});
	}

	@Override
	public void refreshData(String groupName,int startPosition ,int limitPosition) {
		mModule.refreshData(groupName,startPosition,limitPosition)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<FileEntity>>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(List<FileEntity> value) {
						mGroupFilesBeans = value;
					}

					@Override
					public void onError(Throwable e) {
						if(isActive){
							mView.refreshError();
						}
					}

					@Override
					public void onComplete() {
						if(isActive){
							mView.refreshComplete(mGroupFilesBeans);
						}
					}
				});
	}

	@Override
	public void setActive(boolean active) {
		isActive = active;
	}

	@Override
	public void updateUploadCount(String groupJid, String filePath) {
		mModule.updateUploadCount(groupJid,filePath)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Integer>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Integer value) {
						if(isActive){
							// A null count is reported as 0.
							if(value==null) value = 0;
							mView.refreshUploadCount(value);
						}
					}

					// Errors are ignored here, so a failed count leaves the view's value
					// unchanged.
					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	@Override
	public void uploadFile(String fileName, RuixinMessage.MsgType msgType, RuiXinEnum.FileType fileType, String filePath) {
		// Only completion is reported, through uploadCount; emitted values and errors reach the
		// view in no way.
		mModule.uploadFile(fileName,msgType,fileType,filePath)
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String value) {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {
						if(isActive)
							mView.uploadCount();
					}
				});
	}
}
