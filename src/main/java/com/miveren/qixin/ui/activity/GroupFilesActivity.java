/*
 * Shows a group's shared files in a paged, pull-to-refresh list and uploads files that the user
 * picks from the device. The presenter fetches the list; its refreshComplete, loadMoreComplete and
 * error callbacks write into filesList, the same list object the adapter draws. The isRefresh and
 * isLoadMore flags let only one fetch run at a time, and page records which page was last asked
 * for. EventBus events from the file manager keep the list and the pending-upload badge up to date
 * while the screen is open. Uploads go through the group file manager, sometimes after the file is
 * first copied into the account's cache directory.
 */
package com.miveren.qixin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.eventbus.FileManagerEventBus;
import com.miveren.qixin.module.manager.group.GroupFileManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.ui.adapter.GroupFileAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.GroupFileContract;
import com.miveren.qixin.ui.controller.GroupFileMore;
import com.miveren.qixin.ui.controller.GroupFilesPersenter;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.GroupFilesPopupWindow;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFilesActivity extends BaseFingerprintActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnRecycleItemClickListener, View.OnClickListener, GroupFileContract.IView {

    public static final String TAG = "GroupFilesActivity";
    /**
     * Page size sent with every refresh and load-more request.
     */
    private static final int PAGE_COUNT = 20;

    private RelativeLayout groupFilesBackLayout, groupFilesAddLayout, groupFilesUploadLayout;
    private SwipeRefreshLayout groupFilesRefreshLayout;
    private RecyclerView groupFilesRecyclerView;
    private TextView groupFilesUploadCountTv;
    private View transparentView;
    private FrameLayout groupFileLayout;
    private GroupFilesPopupWindow popupWindow;
    /**
     * Created in onCreate before the adapter, which keeps this same instance. Because of that,
     * every change is made in place (clear, add, remove) and never by assigning a new list.
     */
    private List<FileEntity> filesList;
    GroupFileManager mFileManager;
    /**
     * isRefresh and isLoadMore are each set before a presenter request and cleared in its complete
     * or error callback. onRefresh and loadMoreData start nothing while either one is true.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;
    /**
     * Zero-based page index. onRefresh resets it to 0, the scroll listener moves it forward and
     * loadMoreError moves it back.
     */
    private int page = 0;
    GroupFilesPersenter mPersenter;

    private GroupFileAdapter fileAdapter;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the results apart by these
     * values. FILE_UPLOAD_CODE has no case there, so that result is ignored.
     */
    public static final int CHOOSE_FILE_RESULT_CODE = 4097;
    public static final int CHOOSE_IMAGE_RESULT_CODE = 4098;
    public static final int CHOOSE_VIDEO_RESULT_CODE = 4099;
    public static final int OPEN_FILE = 4100;

    public static final int FILE_UPLOAD_CODE = 4096;

    private String groupId = "";
    private String groupName = "";
    private String userId = "";

    /**
     * Uploads a non-image file from a copy placed in the account's cache directory, not from the
     * picked path.
     */
    private void copyAndUpload(String filePath) {
        File file = new File(filePath);
        // 100 * 1024 * 1024 = 104,857,600 bytes. A file even one byte larger is refused with a
        // toast. A missing file skips this check.
        if (file.exists() && file.length() > (100 * 1024 * 1024)) {
            RFToast.show(this, getString(AppResources.StringRes.group_file_max_size_string), 1000);
            return;
        } else {
            String destBaseDirPath = AccountCacheUtils.getCacheDir(userId, 4, 2048);
            File destBaseDir = new File(destBaseDirPath);
            if (!destBaseDir.exists()) destBaseDir.mkdirs();
            // The file name is appended directly to the directory string that getCacheDir returns,
            // so the copy keeps the source file's name.
            String destFilePath = destBaseDirPath
                    + new File(filePath).getName();

            // The copy runs asynchronously, so upload starts only from onFinished. The failure
            // toast is posted with runOnUiThread so that it appears on the main thread whichever
            // thread reports the failure.
            FileTransferUtils.copyFileAsync(filePath,
                    destFilePath, true, new FileTransferUtils.OperationCallback(){
                @Override
                public void onFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RFToast.show(GroupFilesActivity.this, "上传出错", 1000);
                        }
                    });
                }

                @Override
                public void onFinished() {
                    upload(destFilePath, RuixinMessage.MsgType.FILE, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE);
                }
            });
        }
    }

    private void initView() {
        groupFilesBackLayout = findViewById(AppResources.IdRes.group_files_back_layout);
        groupFilesAddLayout = findViewById(AppResources.IdRes.group_files_add_layout);
        groupFilesUploadLayout = findViewById(AppResources.IdRes.group_files_upload_layout);
        groupFilesRefreshLayout = findViewById(AppResources.IdRes.group_files_refresh_layout);
        groupFilesRecyclerView = findViewById(AppResources.IdRes.group_files_recycler_view);
        groupFilesUploadCountTv = findViewById(AppResources.IdRes.group_fils_upload_count_tv);
        transparentView = findViewById(AppResources.IdRes.transparent_view);
        groupFileLayout = findViewById(AppResources.IdRes.group_file_layout);


        groupFilesBackLayout.setOnClickListener(this);
        groupFilesAddLayout.setOnClickListener(this);
        groupFilesUploadLayout.setOnClickListener(this);
    }

    /**
     * Takes out of data, in place, every entry equal (by equals) to one already in filesList, and
     * returns that same list. This keeps a page whose contents overlap the list from adding
     * duplicates.
     */
    private List<FileEntity> mergeList(List<FileEntity> data) {
        data.removeAll(filesList);
        return data;
    }

    /**
     * Starts an upload to the current group. On success the pending-upload badge is refreshed.
     * Errors and progress are only logged.
     */
    private void upload(String filePath, RuixinMessage.MsgType msgType, RuiXinEnum.FileType fileType) {
        File file = new File(filePath);
        // Only an existing, zero-length regular file is rejected. A missing path still goes on to
        // uploadGroupFile.
        if (file.exists() && file.isFile() && file.length() == 0) {
            // upload can be called from copyAndUpload's copy callback, so the toast is posted to
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RFToast.show(GroupFilesActivity.this, "文件大小异常", 1000);
                }
            });
            return;
        }
        mFileManager.uploadGroupFile(groupId, msgType, fileType, filePath, new ResultCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.print("上传：" + msg + " : " + code);
            }

            @Override
            public void onProgress(long progress, long total, boolean done) {
                LogUtils.print("上传：" + progress + " : " + total + " : " + done);
            }

            @Override
            public void onResult(String result) {
                LogUtils.print("上传：" + result);
                updateUploadCount();
            }
        });
    }


    @Override
    public void loadMoreComplete(List<FileEntity> data) {
        // New rows go after the existing ones. The whole list is redrawn, and isLoadMore is
        // cleared last so the next scroll can start another load.
        List<FileEntity> _data = mergeList(data);
        filesList.addAll(_data);
        if (fileAdapter != null) fileAdapter.notifyDataSetChanged();
        isLoadMore = false;
    }

    @Override
    public void loadMoreData() {
        // The scroll listener has already checked these flags. Checking again here also guards
        // calls that come through the contract interface.
        if (!isRefresh && !isLoadMore) {
            isLoadMore = true;
            mPersenter.loadMoreData(groupId, page, PAGE_COUNT);
        }
    }

    @Override
    public void loadMoreError() {
        // page was already advanced by the scroll listener, so it is moved back here. The next
        // scroll-triggered load therefore asks for the page that failed again.
        page--;
        isLoadMore = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_FILE_RESULT_CODE:
                    try {
                        Uri uri = data.getData();
                        String filePath = FileUtils3.getFilePath(uri);
                        File file = new File(filePath);
                        // Same 100 MiB limit as copyAndUpload. It is checked here as well because
                        // jpg and png files skip copyAndUpload.
                        if (file.exists() && file.length() > (100 * 1024 * 1024)) {
                            RFToast.show(this, getString(AppResources.StringRes.group_file_max_size_string), 1000);
                            return;
                        }
                        // Example: "/sdcard/DCIM/A.PNG" gives "png" and is uploaded as an image
                        // straight from its path. If the path has no dot, lastIndexOf returns -1
                        // and the whole lowercased path becomes the "extension", so the file is
                        // copied and sent as a generic file.
                        String extension = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
                        if ("jpg".equals(extension) || "png".equals(extension)) {
                            upload(filePath, RuixinMessage.MsgType.IMAGE, RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                        } else {
                            copyAndUpload(filePath);
                        }
                    } catch (Exception e) {
                        LogUtils.log(e.getMessage());
                    }
                    break;
                case CHOOSE_IMAGE_RESULT_CODE:
                    try {
                        // The image picker returns plain paths in the "pathList" extra. Each path
                        // is uploaded as an image with no size limit and no copy.
                        List<String> pathList = data.getStringArrayListExtra("pathList");
                        for (String str : pathList) {
                            upload(str, RuixinMessage.MsgType.IMAGE, RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                        }
                    } catch (Exception e) {
                        LogUtils.log(e.getMessage());
                    }
                    break;
                case CHOOSE_VIDEO_RESULT_CODE:
                    try {
                        Uri uri = data.getData();
                        // Turns the content Uri into a file path by reading the DATA column of the
                        // first row. The video is then copied and sent as a generic file, not as
                        // video.
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor actualImageCursor = getContentResolver().query(
                                uri,projection,null,null,null);
                        actualImageCursor.moveToFirst();
                        String videoPath = actualImageCursor.getString(
                                actualImageCursor.getColumnIndex(projection[0]));
                        actualImageCursor.close();
                        copyAndUpload(videoPath);
                    } catch (Exception e) {
                        LogUtils.log(e.getMessage());
                    }
                    break;
                case OPEN_FILE:
                    // Redraws the list after the viewer or download screen returns, since the
                    // file's download state may have changed there.
                    fileAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        // position comes from the adapter and may be out of date with filesList after an event has
        // removed rows, so the index is checked first.
        if (position >= filesList.size()) return;
        FileEntity entity = filesList.get(position);
        if (entity == null) return;
        int id = view.getId();
        if (id == AppResources.IdRes.group_file_item_layout) {
            Intent groupFileIntent = new Intent();
            // A file counts as an image if either its name or its type says so, and then it opens
            // in the image viewer by URL.
            if (ImageUtils.isImageName(entity.getFile_name()) || ImageUtils.isImageType(entity.getFile_type())) {
                groupFileIntent.setClass(this, ShowImageActivity.class);
                groupFileIntent.putExtra("fileId", entity.getFile_id());
                groupFileIntent.putExtra("url", entity.getDownload_url());
                groupFileIntent.putExtra("groupId", entity.getGroup_id());
            } else {
                String path = entity.getFile_path();
                int status = entity.getFile_status();
                // A non-image file opens directly only when its status is 1 and its stored local
                // path is non-empty and exists. Otherwise the download screen opens.
                if (status == 1
                        && !TextUtils.isEmpty(path)
                        && new File(path).exists()) {
                    FileUtils3.openFile(this, path);
                    return;
                }

                groupFileIntent.setClass(this, FileDownloadActivity.class);
                groupFileIntent.putExtra("fileId", entity.getFile_id());
                groupFileIntent.putExtra("groupId", entity.getGroup_id());
            }
            // OPEN_FILE makes onActivityResult redraw the list when the viewer or download screen
            // closes.
            startActivityForResult(groupFileIntent, OPEN_FILE);
        } else if(id == AppResources.IdRes.group_file_item_more) {
            GroupFileMore.showDialog(getSupportFragmentManager(),
                    this, entity, position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_group_files);
        //  注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        transparentView.setVisibility(View.GONE);

        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        filesList = new ArrayList<>();

        mPersenter = new GroupFilesPersenter(this);
        // Matched by setActive(false) in onDestroy.
        mPersenter.setActive(true);

        mFileManager = RuixinManagerLocator.getInstance().getFileManager();

        userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();

        fileAdapter = new GroupFileAdapter(this, filesList, this);
        groupFilesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupFilesRecyclerView.setHasFixedSize(true);
        groupFilesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, AppResources.DrawableRes.recyclerview_decoration_shape));
        // The divider is added for every build type except 101.
        if (GlobalConfig.currentBuildType != 101)
            groupFilesRecyclerView.addItemDecoration(itemDecoration);
        groupFilesRecyclerView.setAdapter(fileAdapter);
        groupFilesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) groupFilesRecyclerView.getLayoutManager();
                // Load-more fires only when scrolling stops with the last item completely visible.
                // Example: 20 items with item 19 completely visible gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = manager.getItemCount();
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItem + 1 == totalItemCount) {
                        // only load more once the items fill the list's height
                        int totalHeight = 0;
                        int count = groupFilesRecyclerView.getChildCount();
                        // Adds up the height, padding and margins of every attached child. A short
                        // list that does not fill the RecyclerView never asks for a second page.
                        for (int i = 0; i < count; i++) {
                            View view = groupFilesRecyclerView.getChildAt(i);
                            int padTop = view.getPaddingTop();
                            int padBottom = view.getPaddingBottom();
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                                    view.getLayoutParams();
                            int topMargin = params.topMargin;
                            int bottomMargin = params.bottomMargin;

                            totalHeight += padTop + padBottom + view.getHeight() + topMargin + bottomMargin;
                        }
                        if (totalHeight >= groupFilesRecyclerView.getHeight()) {
                            LogUtils.log(TAG, "判断是否加载更多");
                            LogUtils.log(TAG, "isRefresh :" + isRefresh + ",isLoadMore :" + isLoadMore);
                            // page is advanced before the request. loadMoreError undoes this if
                            // the request fails.
                            if (!isRefresh && !isLoadMore) {
                                page++;
                                loadMoreData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        groupFilesRefreshLayout.setOnRefreshListener(this);
        // The spinner is turned on by hand because calling onRefresh directly does not show it.
        groupFilesRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // The presenter is marked inactive before the activity is torn down.
        mPersenter.setActive(false);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileManagerEventBus eventBus) {
        FileManagerEventBus.FileUpdateType updateType = eventBus.getUpdateType();
        String path;
        switch(updateType) {
            case UPLOAD_COUNT:
                updateUploadCount();
                return;

            case DELETE_SINGLE:
                // All three flags must hold for this early return, so a refresh or load that is
                // running on its own does not stop the event.
                if(fileAdapter == null && isRefresh && isLoadMore) return;

                path = eventBus.getPath();
                for(int i = 0; i < filesList.size(); i++) {
                    // The event's path carries the entity's numeric id as text and is matched
                    // against String.valueOf(getId()).
                    if(String.valueOf(filesList.get(i).getId()).equals(path)) {
                        filesList.remove(i);
                        fileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case INSERT_SINGLE:
                if(fileAdapter == null && isRefresh && isLoadMore) return;

                path = eventBus.getPath();
                // An empty path asks the manager for a null id. Whatever it returns goes to the
                // top of the list.
                FileEntity insertEntity = mFileManager.getFileById(TextUtils.isEmpty(path) ? null : Long.valueOf(path));
                filesList.add(0, insertEntity);
                fileAdapter.notifyDataSetChanged();
                break;

            case UPDATE_SINGLE:
                if(fileAdapter == null && isRefresh && isLoadMore) return;

                path = eventBus.getPath();
                FileEntity updateEntity = mFileManager.getFileById(Long.valueOf(path));

                boolean isUpdate = false;
                // A matching row is replaced at the same index so it keeps its place in the list.
                // If no row matches, the updated entity is added at the top instead.
                for(int i = 0; i < filesList.size(); i++) {
                    if(String.valueOf(filesList.get(i).getId()).equals(path)) {
                        filesList.remove(i);
                        filesList.add(i, updateEntity);
                        fileAdapter.notifyDataSetChanged();
                        isUpdate = true;
                    }
                }
                if(!isUpdate) {
                    filesList.add(0, updateEntity);
                    fileAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // If a fetch is already running, only the spinner is stopped, so the pull gesture does not
        // hang.
        if (!isLoadMore && !isRefresh) {
            isRefresh = true;
            page = 0;
            mPersenter.refreshData(groupId, page, PAGE_COUNT);
        } else {
            groupFilesRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is re-read every time the screen comes back, because uploads can finish while
        // another screen, such as the upload list, is open.
        updateUploadCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the add-file popup when the activity is no longer visible.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void refreshComplete(List<FileEntity> data) {
        // The list is replaced in place, keeping the instance the adapter holds. Rows added by
        // events before this point are discarded.
        if (filesList != null) {
            filesList.clear();
            filesList.addAll(data);
        }
        groupFilesRefreshLayout.setRefreshing(false);
        if (fileAdapter != null) fileAdapter.notifyDataSetChanged();
        isRefresh = false;

    }

    @Override
    public void refreshError() {
        // page is not restored here, since onRefresh already set it to 0.
        groupFilesRefreshLayout.setRefreshing(false);
        isRefresh = false;
    }

    @Override
    public void refreshUploadCount(int count) {
        // Only a positive count shows the badge and its layout. INVISIBLE hides them but keeps
        // their space in the layout.
        if (count > 0) {
            groupFilesUploadLayout.setVisibility(View.VISIBLE);
            groupFilesUploadCountTv.setVisibility(View.VISIBLE);
            groupFilesUploadCountTv.setText(String.valueOf(count));
        } else {
            groupFilesUploadCountTv.setVisibility(View.INVISIBLE);
            groupFilesUploadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the presenter for the count. The answer comes back through refreshUploadCount. The user
     * id is read from the account interface at each call, not from the userId field.
     */
    public void updateUploadCount() {
        mPersenter.updateUploadCount(groupId,
                RuixinManagerLocator.getInstance().getAccountInterface().userId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.group_files_back_layout) {
            finish();
        } else if (id == AppResources.IdRes.group_files_add_layout) {
            // A new popup is built on each tap. transparentView dims the screen while the popup
            // shows and is hidden again by the dismiss listener.
            popupWindow = new GroupFilesPopupWindow(this);
            popupWindow.show(v);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    transparentView.setVisibility(View.GONE);
                }
            });
            transparentView.setVisibility(View.VISIBLE);

        } else if (id == AppResources.IdRes.group_files_upload_layout) {
            // Opens the upload list for this group.
            Intent intent = new Intent();
            intent.setClass(this, FileUploadListActivity.class);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, FILE_UPLOAD_CODE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void uploadCount() {

    }
}
