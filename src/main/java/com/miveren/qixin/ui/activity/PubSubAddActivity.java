/*
 * Shows the public accounts the pubsub manager returns in a list below a search entry that opens
 * SreachPubSubActivity. onCreate builds the views in code and then calls loadEntities, whose
 * callback replaces the contents of the entities list the adapter was given and tells the adapter
 * to redraw.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.ui.adapter.PubSubAddAdapter2;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加公众号：列出可关注的公众号，点击进入公众号详情；上方入口打开公众号搜索。
 */
public class PubSubAddActivity extends BaseFingerprintActivity {

    /**
     * Size requested in the single load call; no further pages are asked for in this class.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Handed to the adapter by reference, so it is changed in place and never reassigned.
     */
    private final List<PubSubEntity> entities = new ArrayList<>();
    private PubSubAddAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PubSubAddAdapter2(this, entities);
        list.setAdapter(adapter);
        TextView searchEntry = new TextView(this);
        // 12 dp in pixels: at density 2.0 the padding is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        searchEntry.setPadding(padding, padding, padding, padding);
        searchEntry.setText("搜索公众号");
        searchEntry.setOnClickListener(v -> startActivity(new Intent(this, SreachPubSubActivity.class)));
        root.addView(searchEntry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the list take all the height left under the search entry.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadEntities();
    }

    private void loadEntities() {
        RuixinManagerLocator.getInstance().getPubsubManager().loadEntities(0, PAGE_SIZE, new ResultCallback<List<PubSubEntity>>() {
            @Override
            public void onResult(List<PubSubEntity> result) {
                // The list the adapter reads is changed only on the UI thread, together with its
                // notify call.
                runOnUiThread(() -> {
                    entities.clear();
                    // A null result still clears the list, leaving it empty.
                    if (result != null) {
                        entities.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> Toast.makeText(PubSubAddActivity.this, msg, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
