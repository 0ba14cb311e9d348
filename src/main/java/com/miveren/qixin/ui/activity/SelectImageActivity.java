/*
 * Shows a grid of image paths, lets the user pick some, and returns the chosen paths with an
 * "original" flag as the activity result. The paths come from the JSON in
 * AlbumActivity.jsonString, and PhotoChildAdapter holds the selection. Whenever the selection
 * changes the adapter calls back updateSizeView, which rebuilds pathList, totals the file sizes
 * and sets isOverSize through checkOverSize. Preview opens PreviewActivity, and onActivityResult
 * takes back the images the user removed there. When the "tag" extra is "setHeader", tapping an
 * image returns its file URI at once and the preview, send and size views are hidden.
 */
package com.miveren.qixin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.adapter.PhotoChildAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectImageActivity extends BaseFingerprintActivity implements PhotoChildAdapter.ShowImageSize {
    private GridView mGridView;
    private Button cancelBtn;
    private Button previewBtn;
    private Button sendBtn;

    private CheckBox originalCB;

    /**
     * Per-image limit in megabytes, used when the "single_image_max_size" extra is absent or 0.
     */
    private static final int DEFAULT_SINGLE_IMAGE_MAX = 5;

    /**
     * Kept in step with originalCB and returned under "original" by send and by the preview result
     * path.
     */
    private boolean isOriginal;

    private TextView sizeView;

    private boolean isShowOriginal;

    private TextView titleText;

    private String folderName;
    private PhotoChildAdapter adapter;
    /**
     * Paths indexed by grid position; the adapter's selected indices and select-map keys are
     * positions in this list, so its order must match what the adapter shows.
     */
    private List<String> list = new ArrayList<String>();
    private String sendText;
    /**
     * Total bytes of the existing files in pathList, recomputed from zero on each updateSizeView
     * call.
     */
    private float size = 0;
    /**
     * Paths that send returns: the new selections first, then pathListHas. It is rebuilt on each
     * selection change and trimmed by onActivityResult.
     */
    private List<String> pathList = new ArrayList<String>();
    /**
     * Paths already chosen before this screen opened, taken from the intent; may be null when the
     * extra is missing.
     */
    private List<String> pathListHas;
    private ArrayList<String> cancelImage = new ArrayList<String>();
    /**
     * True once any file in pathList reaches the limit. updateSizeView resets it and checkOverSize
     * only ORs into it, so one large file keeps it set.
     */
    private boolean isOverSize = false;
    private int maxNum = 0;

    private int single_image_max_size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_select_image);
        mGridView = findViewById(AppResources.IdRes2.main_grid);
        isOriginal = getIntent().getBooleanExtra("original", false);
        if (list != null && list.size() > 0) {
            Collections.reverse(list);
        }

        folderName = getIntent().getStringExtra("folderName");
        // Defaults to 0 when the extra is absent; it is passed straight to the adapter.
        maxNum = getIntent().getIntExtra("maxNum", 0);
        pathListHas = getIntent().getStringArrayListExtra("pathListHas");
        Gson gson = new Gson();
        // The paths are read from a static field on AlbumActivity, not from the intent, so that
        // field must hold a JSON array of path strings, e.g. ["/a.jpg","/b.jpg"], before this
        // screen starts.
        String jsonString = AlbumActivity.jsonString;
        list = gson.fromJson(jsonString, new TypeToken<List<String>>() {
        }.getType());
        // The adapter gets the number of already-chosen paths (0 when pathListHas is null) along
        // with maxNum.
        adapter = new PhotoChildAdapter(this, list, mGridView, pathListHas == null ? 0 : pathListHas.size(), maxNum);

        titleText = findViewById(AppResources.IdRes2.select_image_title);
        titleText.setText(folderName);
        mGridView.setAdapter(adapter);
        initView();

        // Read after the adapter and views are built; an absent extra gives 0, which becomes 5.
        single_image_max_size = getIntent().getIntExtra("single_image_max_size", 0);
        isShowOriginal = getIntent().getBooleanExtra("isShowOriginal", false);
        if (single_image_max_size == 0) {
            single_image_max_size = DEFAULT_SINGLE_IMAGE_MAX;
        }
    }

    /**
     * Integer division truncates to whole megabytes, and the comparison is >=. With the default of
     * 5, 5,242,880 bytes gives 5 and is flagged, while 5,242,879 bytes gives 4 and passes. Sizes
     * rejected by StringUtils.isValidSize are ignored.
     */
    private void checkOverSize(long size) {
        if (StringUtils.isValidSize(size)) {
            isOverSize = isOverSize || (size / 1024 / 1024) >= single_image_max_size;
        }
    }

    private void initView() {
        sizeView = findViewById(AppResources.IdRes2.size_view);
        cancelBtn = findViewById(AppResources.IdRes2.cancel_btn);
        previewBtn = findViewById(AppResources.IdRes2.preview_btn);
        sendBtn = findViewById(AppResources.IdRes2.send_btn);
        originalCB = findViewById(AppResources.IdRes2.original_cb);
        cancelBtn.setOnClickListener(clickListener);
        previewBtn.setOnClickListener(clickListener);
        sendBtn.setOnClickListener(clickListener);
        sendText = getResources().getString(AppResources.StringRes.send_with_image);

        String tag = getIntent().getStringExtra("tag");
        // Header-picking mode: a tap returns one image right away, so the multi-select send,
        // preview and size views are hidden.
        if (tag != null && tag.equals("setHeader")) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                    Intent intent = new Intent();
                    File file = new File(list.get(position));
                    // If the file at that position no longer exists, the tap does nothing and the
                    // screen stays open.
                    if (file.exists()) {
                        intent.setData(Uri.fromFile(file));
                        SelectImageActivity.this.setResult(Activity.RESULT_OK, intent);
                        SelectImageActivity.this.finish();
                    }
                }
            });
            previewBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
        }

        // The state is set before the listener is attached, so this initial setChecked does not
        // run the callback.
        originalCB.setChecked(isOriginal);
        originalCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isOriginal = b;
            }
        });
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == AppResources.IdRes2.cancel_btn) {
                SelectImageActivity.this.finish();
            } else if (view.getId() == AppResources.IdRes2.preview_btn) {
                // pathList includes pathListHas, so images chosen earlier are enough to allow
                // preview or send even with nothing new selected.
                if (pathList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(SelectImageActivity.this, PreviewActivity.class);
                    intent.putStringArrayListExtra("path", (ArrayList<String>) pathList);
                    intent.putExtra("original", isOriginal);
                    startActivityForResult(intent, 0);
                } else {
                    RFToast.show(SelectImageActivity.this, getResources().getString(AppResources.StringRes.nwgxtp));
                }
            } else if (view.getId() == AppResources.IdRes2.send_btn) {
                if (pathList.size() > 0) {
                    // The size limit blocks sending only with "original" checked. With a limit of
                    // 5, a 6 MB file and the box unchecked is sent, while with the box checked a
                    // toast shows the limit in MB.
                    if (isOverSize && isOriginal) {
                        RFToast.show(SelectImageActivity.this, "单张图片需小于" + single_image_max_size + "M");
                    } else {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                        intent.putExtra("original", isOriginal);
                        SelectImageActivity.this.setResult(Activity.RESULT_OK, intent);
                        SelectImageActivity.this.finish();
                    }
                } else {
                    RFToast.show(SelectImageActivity.this, getResources().getString(AppResources.StringRes.nwgxtp));
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview's "original" value overwrites the local flag and the checkbox whatever the
        // result code.
        String update = data.getStringExtra("update");
        isOriginal = data.getBooleanExtra("original", false);
        originalCB.setChecked(isOriginal);
        // Code 0 means stay here after dropping the images removed in the preview. Code 2 drops
        // them and then finishes like send. With code 2 and update "0", it finishes at once with
        // pathList unchanged.
        if (resultCode == 0) {
            cancelImage.clear();
            if (update.equals("1")) {
                cancelImage = data.getStringArrayListExtra("cancelImage");
                // The removal runs as a task posted to the main-thread Handler, so it happens
                // after onActivityResult returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < cancelImage.size(); i++) {
                            // List.remove(Object) drops only the first equal path, and unselecting
                            // a grid position does not recompute size or sizeView.
                            pathList.remove(cancelImage.get(i));
                            // Every grid position whose path equals the removed one is unselected,
                            // and notifyDataSetChanged then redraws the checkmarks.
                            for (int j = 0; j < list.size(); j++) {
                                if (cancelImage.get(i).equals(list.get(j))) {
                                    adapter.getmSelectMap().put(j, false);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        } else if (resultCode == 2) {
            cancelImage.clear();
            if (update.equals("1")) {
                cancelImage = data.getStringArrayListExtra("cancelImage");
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < cancelImage.size(); i++) {
                            pathList.remove(cancelImage.get(i));
                            for (int j = 0; j < list.size(); j++) {
                                if (cancelImage.get(i).equals(list.get(j))) {
                                    adapter.getmSelectMap().put(j, false);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The result is built only after the removals, so the returned list
                        // already excludes the images removed in the preview.
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                        intent.putExtra("original", isOriginal);
                        SelectImageActivity.this.setResult(Activity.RESULT_OK, intent);
                        SelectImageActivity.this.finish();
                    }
                });

            } else if (update.equals("0")) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                intent.putExtra("original", isOriginal);
                SelectImageActivity.this.setResult(Activity.RESULT_OK, intent);
                SelectImageActivity.this.finish();
            }
        }
    }

    @Override
    public void updateSizeView() {
        // All derived state is reset first, because the method rebuilds it from scratch instead of
        // applying the change.
        size = 0;
        pathList.clear();
        isOverSize = false;
        // New selections are added in the adapter's selection order; e.g. indices [3, 0] add
        // list[3] and then list[0].
        for (int i = 0; i < adapter.getSelectItems().size(); i++) {
            int selectItem = adapter.getSelectItems().get(i);
            pathList.add(list.get(selectItem));
        }
        pathList.addAll(pathListHas == null ? new ArrayList<String>() : pathListHas);
        if (pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                File fis = new File(pathList.get(i));
                // Missing files add nothing to the total and are never checked against the limit.
                if (fis.exists()) {
                    size += (float) fis.length();
                    checkOverSize(fis.length());
                }
            }
        }
        // sendText is a format string that receives only the count of new selections, or "" when
        // there are none; pathListHas is not counted.
        String sendString = adapter.getSelectItems().size() > 0 ? String.format(sendText, "" + adapter.getSelectItems().size()) : String.format(sendText, "");
        // Bytes are shown as megabytes with two decimals; e.g. 3,145,728 + 1,048,576 bytes =
        // 4,194,304, which shows as "4.00".
        sizeView.setText("(共" + new DecimalFormat("##0.00").format(size / 1024.0f / 1024.0f) + "M）");
        sendBtn.setText(sendString);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
