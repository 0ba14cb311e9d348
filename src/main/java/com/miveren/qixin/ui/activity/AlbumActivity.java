/*
 * Lets the user pick an image folder, then hands the folder off for image selection. getImages
 * queries MediaStore for JPEG and PNG files on a worker thread and groups their paths by parent
 * folder name in mGruopMap. It then signals mHandler, which on the main thread turns each group
 * into an ImageBean and fills the grid. Tapping a folder stores its paths as JSON in the static
 * jsonString and starts SelectImageActivity for request 200 with the caller's limits. An OK result
 * from that screen is passed back to this activity's caller and ends it.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.adapter.PhotoGroupAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends BaseFingerprintActivity {
    private List<ImageBean> list = new ArrayList<>();
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    private RFProgressDialog mProgressDialog;
    private RelativeLayout cancelRelativeLayout;
    private static final int SCAN_OK = 1;
    public static String jsonString = "";
    public static String jsonStringPath= "";
    private PhotoGroupAdapter adapter;
    private GridView mGroupGridView;
    private int maxNum = 0;
    private List<String> pathListHas;
    private int single_image_max_size = 0;
    private boolean isOriginal;
    private boolean isShowOriginal;


    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may touch
     * the dialog and grid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCAN_OK) {
                mProgressDialog.dismiss();
                list = subGroupOfImage(mGruopMap);
                adapter = new PhotoGroupAdapter(AlbumActivity.this, list, mGroupGridView);
                mGroupGridView.setAdapter(adapter);
            }
        }
    };

    private void getImages() {
        // When external storage is not mounted, the scan is skipped after a toast; no dialog is
        // shown and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RFToast.show(this, getResources().getString(AppResources.StringRes.zwwbcc));
            return;
        }
        mProgressDialog = new RFProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("登录中...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = AlbumActivity.this
                        .getContentResolver();

                // Results are ordered by DATE_MODIFIED ascending, so each folder's list starts
                // with its oldest-modified image.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] {"image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
                // A null cursor still falls through to SCAN_OK, which dismisses the dialog and
                // shows an empty grid.
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));

                        // Folders are keyed by their last path segment only, so /a/Camera and
                        // /b/Camera merge into one "Camera" group.
                        String parentName = new File(path).getParentFile()
                                .getName();

                        if (!mGruopMap.containsKey(parentName)) {
                            List<String> chileList = new ArrayList<String>();
                            chileList.add(path);
                            mGruopMap.put(parentName, chileList);
                        } else {
                            mGruopMap.get(parentName).add(path);
                        }
                    }
                    mCursor.close();
                }

                // Sent only after the whole cursor is read, so the handler sees the complete map.
                mHandler.sendEmptyMessage(SCAN_OK);

            }
        }).start();

    }

    /**
     * Builds one ImageBean per folder. Every list in the map was created holding a path, so
     * value.get(0) cannot hit an empty list. HashMap order is unspecified, so folder order in the
     * grid is arbitrary. The returned list's indices must match grid positions, because
     * onItemClick looks folders up by position.
     */
    private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> gruopMap) {
        List<ImageBean> list = new ArrayList<AlbumActivity.ImageBean>();
        if (gruopMap.size() == 0) {
            return list;
        }
        Iterator<Map.Entry<String, List<String>>> it = gruopMap.entrySet().iterator();
        Map.Entry<String, List<String>> entry;
        ImageBean mImageBean;
        while (it.hasNext()) {
            mImageBean = new ImageBean();
            entry = it.next();
            String key = entry.getKey();
            List<String> value = entry.getValue();

            mImageBean.setFolderName(key);
            mImageBean.setImageCounts(value.size());
            // The first path is the oldest-modified image (see the query order), so it becomes the
            // folder's cover.
            mImageBean.setTopImagePath(value.get(0));

            list.add(mImageBean);
        }
        return list;

    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 200 with RESULT_OK forwards the data and closes; any other result leaves
        // this screen open.
        if(resultCode==RESULT_OK ) {
            if (requestCode == 200) {
                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_album);
        mGroupGridView = findViewById(AppResources.IdRes2.main_grid);
        // Missing extras fall back to 0, false, or null for pathListHas; all of them are passed on
        // unchanged at 449-455.
        maxNum = getIntent().getIntExtra("maxNum", 0);
        pathListHas = getIntent().getStringArrayListExtra("pathListHas");
        single_image_max_size = getIntent().getIntExtra("single_image_max_size", 0);
        isShowOriginal = getIntent().getBooleanExtra("isShowOriginal", false);

 
        getImages();
        
        mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes list, which the handler rebuilt from the same map, so
                // the folder name keys back into mGruopMap.
                String pathStr = list.get(position).getFolderName();
                @SuppressWarnings("unchecked")
                List<String> childList = mGruopMap.get(pathStr);
                String tag = getIntent().getStringExtra("tag");
                Intent intent = new Intent(AlbumActivity.this, SelectImageActivity.class);
                // Only the "setHeader" and "RXJSSelectImage" tags are forwarded; any other tag is
                // dropped.
                if (tag != null && tag.equals("setHeader")) {
                    intent.putExtra("tag", "setHeader");
                }
                if(tag!=null&&tag.equals("RXJSSelectImage")){
                    intent.putExtra("tag","RXJSSelectImage");
                }
                intent.putExtra("folderName", pathStr);
                intent.putExtra("maxNum", maxNum);
                Gson gson = new Gson();
                // The folder's paths are stored in the static jsonString as a JSON array instead
                // of being put in the intent.
                jsonString = gson.toJson(childList);
 
                intent.putStringArrayListExtra("pathListHas", (ArrayList<String>) pathListHas);
                intent.putExtra("single_image_max_size", single_image_max_size);
                intent.putExtra("isShowOriginal", isShowOriginal);
                // Request code 200 must match the check in onActivityResult, or the selection is
                // never passed back.
                startActivityForResult(intent, 200);
            }
        });
        cancelRelativeLayout = findViewById(AppResources.IdRes2.rl_cancel_album);
        cancelRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Summary of one folder: its name, how many images it holds, and the path shown as its cover.
     */
    public class ImageBean {
        private String folderName;
        private String topImagePath;

        public String getFolderName() {
            return folderName;
        }

        public int getImageCounts() {
            return imageCounts;
        }

        public void setImageCounts(int imageCounts) {
            this.imageCounts = imageCounts;
        }

        private int imageCounts;

        public String getTopImagePath() {
            return topImagePath;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void setTopImagePath(String topImagePath) {
            this.topImagePath = topImagePath;
        }
    }

}
