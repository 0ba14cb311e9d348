/*
 * Lists the current user's local files for one group and keeps that list in step with file-manager
 * events. onCreate binds a RecyclerView to UploadFileAdapter over uploadFileList, and initData
 * fills that list from GroupFileManager.getLocalUserFiles. The EventBus handlers remove or replace
 * entries, update progress in place, then notify the adapter by position. EventBus is registered
 * only between onStart and onStop, and onRestart clears and reloads the list. An empty list hides
 * the RecyclerView and shows the success layout.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.eventbus.FileManagerEventBus;
import com.miveren.qixin.module.eventbus.TimedMessage;
import com.miveren.qixin.module.manager.group.GroupFileManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.ui.adapter.UploadFileAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileUploadListActivity  extends BaseFingerprintActivity implements View.OnClickListener {

    private RelativeLayout uploadFileListBackLayout;
    private RecyclerView uploadFileListRecyclerView;
    private LinearLayout uploadFileListSuccessLayout;
    /**
     * Passed to the adapter in onCreate. Every handler changes this list and then calls the
     * matching adapter notify method.
     */
    private List<FileEntity> uploadFileList = new ArrayList<FileEntity>();
    private LinearLayoutManager mLinearLayoutManager;
    private UploadFileAdapter mAdapter;
    private String  groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_file_upload_list);

        uploadFileListBackLayout = findViewById(AppResources.IdRes2.upload_file_list_back_layout);
        uploadFileListRecyclerView = findViewById(AppResources.IdRes2.upload_file_list_recycler_view);
        uploadFileListSuccessLayout = findViewById(AppResources.IdRes2.upload_file_list_success_layout);

        uploadFileListBackLayout.setOnClickListener(this);

        groupId =getIntent().getStringExtra("groupId");

        mLinearLayoutManager = new LinearLayoutManager(this);
        uploadFileListRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Item size changes never resize the RecyclerView itself.
        uploadFileListRecyclerView.setHasFixedSize(true);
        uploadFileListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration decortation = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);

        ((DividerItemDecoration)decortation).setDrawable(ContextCompat.getDrawable(this,AppResources.DrawableRes2.recyclerview_decoration_shape));
        uploadFileListRecyclerView.addItemDecoration(decortation);
        mAdapter = new UploadFileAdapter(this, uploadFileList);
        uploadFileListRecyclerView.setAdapter(mAdapter);

        initData();

    }

    private void initData() {

        GroupFileManager fileManager = RuixinManagerLocator.getInstance().getFileManager();
        // Only observeOn is applied here, so getLocalUserFiles decides the thread that does the
        // work. Rows are appended in onNext but shown only after onComplete calls
        // notifyDataSetChanged. Errors are ignored and leave the current views as they are.
        fileManager.getLocalUserFiles(groupId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<FileEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<FileEntity> fileEntities) {

                if (fileEntities.isEmpty()){
                    uploadFileListRecyclerView.setVisibility(View.GONE);
                    uploadFileListSuccessLayout.setVisibility(View.VISIBLE);
                }else{
                    uploadFileListRecyclerView.setVisibility(View.VISIBLE);
                    uploadFileListSuccessLayout.setVisibility(View.GONE);

                    // Appends to the list. onRestart clears it first, so a reload does not
                    // duplicate rows.
                    uploadFileList.addAll(fileEntities);
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

                mAdapter.notifyDataSetChanged();
            }
        });


    }
    /**
     * Called after removals so the success layout appears once the last row is gone.
     */
    private void showEmptyView() {
        if (uploadFileList.isEmpty() ){
            uploadFileListRecyclerView.setVisibility(View.GONE);
            uploadFileListSuccessLayout.setVisibility(View.VISIBLE);
        }else{
            uploadFileListRecyclerView.setVisibility(View.VISIBLE);
            uploadFileListSuccessLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.upload_file_list_back_layout) {
            finish();
        }
    }

    /**
     * 文件管理器状态变更
     *
     * @param event 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileManagerEventBus event) {
        // For each handled type, the event's path holds a file id as a decimal string.
        // Long.valueOf throws NumberFormatException if it is not numeric.
        FileManagerEventBus.FileUpdateType type = event.getUpdateType();
        String path = "";
        switch (type) {
            case UPDATE_SINGLE:
                //根据id查本地文件 状态为已上传时从列表中删除
                path = event.getPath();
                // The current stored status is read once. A row is removed only if that status is
                // 1.
                FileEntity fileEntity = RuixinManagerLocator.getInstance().getFileManager().getFileById(Long.valueOf(path));
                for (int i = 0; i < uploadFileList.size(); i++) {
                    // Ids are compared as strings: id 42 matches path "42".
                    if (String.valueOf(uploadFileList.get(i).getId()).equals(path) && fileEntity.getFile_status()  == 1) {
                        uploadFileList.remove(i);
                        mAdapter.notifyItemRemoved(i);
                    }
                }
                showEmptyView();
                break;
            case UPLOAD_SUCCESS:
                //将此上传成功的文件从列表中删除
                path = event.getPath();
                for (int i = 0; i < uploadFileList.size(); i++) {
                    if (String.valueOf(uploadFileList.get(i).getId()).equals(path)) {
                        uploadFileList.remove(i);
                        mAdapter.notifyItemRemoved(i);
                    }
                }
                showEmptyView();
                break;
            case UPLPAD_FAIL:
                //根据path 判断是哪一个文件上传失败，更改状态
                path = event.getPath();
                // A row whose stored status is 2 is replaced with the freshly read entity and
                // redrawn in place. The count does not change, so showEmptyView is not called.
                FileEntity fileEntityFail= RuixinManagerLocator.getInstance().getFileManager().getFileById(Long.valueOf(path));
                for (int i = 0; i < uploadFileList.size(); i++) {
                    if ((String.valueOf(uploadFileList.get(i).getId()).equals(path)) && ( fileEntityFail.getFile_status() ==2 )){
                        uploadFileList.remove(i);
                        uploadFileList.add(i,fileEntityFail);
                        mAdapter.notifyItemChanged(i);
                    }
                }
                break;
            case DELETE_SINGLE:
                //根据path判断删除了哪一个文件
                path = event.getPath();
                for (int i = 0; i < uploadFileList.size(); i++) {
                    if (String.valueOf(uploadFileList.get(i).getId()).equals(path)) {
                        uploadFileList.remove(i);
                        mAdapter.notifyItemRemoved(i);
                    }
                }
                showEmptyView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Dropping the old rows before reloading keeps the earlier load from showing twice.
        uploadFileList.clear();
        mAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started. Events sent while stopped are missed, so the list is
        // reloaded in onRestart on return.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop so that no event reaches this activity while it is
        // stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 更新列表中对应文件的进度
     *
     * @param message 进度事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimedMessage message) {
        // The message timestamp is matched against the entity id. The progress text is set only on
        // the in-memory entity, then that row is redrawn.
        long timestamp = message.getTimestamp();
        for (int i = 0; i < uploadFileList.size(); i++) {
            FileEntity entity = uploadFileList.get(i);
            if (timestamp == entity.getId()) {
                entity.setFile_progress(message.getText());
                mAdapter.notifyItemChanged(i);
            }
        }
    }
}
