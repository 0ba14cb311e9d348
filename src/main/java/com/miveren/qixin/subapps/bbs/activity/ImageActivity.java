/*
 * Shows a grid of image paths and returns the paths the user picks to the calling screen. The
 * paths arrive as a JSON string array in the static field AlbumActivity.jsonString, not through
 * the intent. onCreate decodes and reverses that list, then hands it to PhotoChildAdapter together
 * with the count of earlier paths and maxNum. Through the ShowImageSize callback, updateSizeView
 * rebuilds pathList from the adapter's selected positions and refreshes the send button label. The
 * send button returns pathList under the "pathList" extra with RESULT_OK.
 */
package com.miveren.qixin.subapps.bbs.activity;

import com.miveren.qixin.ui.activity.AlbumActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.bbs.adapter.PhotoChildAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageActivity extends BaseFingerprintActivity implements PhotoChildAdapter.ShowImageSize {

    /**
     * Decoded image paths in reversed order; the adapter's selected positions are indexes into
     * this list.
     */
    private List<String> list;

    private GridView mGridView;
    private Button photoBtn;
    private Button cancelBtn;
    private Button sendBtn;
    private PhotoChildAdapter adapter;
    private String folderName;
    private TextView titleText;
    /**
     * Paths chosen before this screen opened, from the "pathListHas" extra; its size goes to the
     * adapter and its entries are appended after the new picks on each update.
     */
    private List<String> pathListHas;
    private float size = 0;
    /**
     * Rebuilt from scratch by updateSizeView and returned by the send button; stays empty until
     * updateSizeView has run at least once.
     */
    private List<String> pathList = new ArrayList<String>();
    private ArrayList<String> cancelImage = new ArrayList<>();
    private String sendText;
    private String subapp = "";
    /**
     * Read from the "maxNum" extra (0 when absent) and passed to the adapter unchanged.
     */
    private int maxNum = 0;

    private void initView() {
        photoBtn = findViewById(AppResources.IdRes2.photo_btn);
        cancelBtn = findViewById(AppResources.IdRes2.cancel_btn);
        sendBtn = findViewById(AppResources.IdRes2.send_btn);
        photoBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        sendBtn.setOnClickListener(clickListener);
        // Format pattern filled by updateSizeView with the selection count as its one argument, so
        // initView must run before the first update.
        sendText = getResources().getString(AppResources.StringRes.submit_with_count);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int _id = v.getId();
            if (_id == AppResources.IdRes2.photo_btn) {
                // The photo button and the cancel button both close the screen without setting a
                // result.
                finish();
            } else if (_id == AppResources.IdRes2.cancel_btn) {
                finish();
            } else if (_id == AppResources.IdRes2.send_btn) {
                // pathList also holds pathListHas, so sending works with no new picks only if
                // earlier paths exist and an update has already rebuilt the list.
                if (pathList.size() > 0) {
                    Intent intent = new Intent();
                    // The cast holds because pathList is always created as an ArrayList.
                    intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // With nothing to send, an error text is looked up by code and shown as a
                    // toast only when the lookup returns non-empty text.
                    String errorMsg = com.miveren.qixin.utils.RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03021", null, ImageActivity.this);
                    if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                        RFToast.show(ImageActivity.this, errorMsg);
                    }
                }
            }
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.weibo_activity_image);
        subapp = getIntent().getStringExtra("subapp");
        pathListHas = getIntent().getStringArrayListExtra("pathListHas");
        mGridView = findViewById(AppResources.IdRes2.main_grid);
        String json = AlbumActivity.jsonString;
        Gson gson = new Gson();
        list = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // Reverses in place, so for a JSON array [a, b, c] grid position 0 is c.
        Collections.reverse(list);
        folderName = getIntent().getStringExtra("folderName");
        maxNum = getIntent().getIntExtra("maxNum", 0);
        adapter = new PhotoChildAdapter(ImageActivity.this, list, mGridView, subapp, pathListHas.size(), maxNum);
        titleText = findViewById(AppResources.IdRes2.select_image_title);
        titleText.setText(folderName);
        mGridView.setAdapter(adapter);
        // Runs after the adapter is attached; it wires the buttons and loads sendText.
        initView();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Example: list [c, b, a], selected positions [2, 0] and pathListHas [x] give pathList [a, c,
     * x]. The label counts only the two new picks.
     */
    public void updateSizeView() {
        size = 0;
        pathList.clear();
        for (int i = 0; i < adapter.getSelectItems().size(); i++) {
            // Selected items are stored as positions and cast to int before indexing list.
            int position = (int) adapter.getSelectItems().get(i);
            pathList.add(list.get(position));
        }
        pathList.addAll(pathListHas);
        String btnText;
        if (adapter.getSelectItems().size() > 0) {
            btnText = String.format(sendText, "" + adapter.getSelectItems().size());
        } else {
            btnText = String.format(sendText, "" + adapter.getSelectItems().size());
        }
        sendBtn.setText(btnText);
    }
}
