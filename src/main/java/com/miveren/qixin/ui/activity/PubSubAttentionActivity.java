/*
 * Shows the public accounts the user follows, loaded asynchronously from the pubsub manager,
 * sorted by initial letter and indexed for a quick alphabetic scroll bar, with a live search over
 * names and pinyin. onCreate builds the views and starts a load. The load callback moves to the UI
 * thread, where onLoadFinished filters, sorts and indexes attentionList; the main adapter and the
 * search filter both read that list. Typing in the search box swaps the main container for a
 * result list filled into searchList. Tapping a row in either list opens the chat screen for that
 * node id and closes this one, and pull-to-refresh reruns the same load.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.ui.adapter.PubSubAttentionAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.util.KeyboardUtil;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PubSubAttentionActivity extends BaseFingerprintActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Maps each initial letter to the index of its first row in the sorted attentionList and is
     * shared with the alphabetic bar, which jumps the list with it. Example: sorted alphas A, A, B
     * give {A=0, B=2}.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    /**
     * Backing list of the main adapter; it is cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    private List<PubSubAttention> attentionList = new ArrayList<PubSubAttention>();
    private PubSubAttentionAdapter adapter;
    private RelativeLayout backRl;
    private QuickAlphabeticBar alphaBar;
    private XListView pListView;
    private RelativeLayout pubsubAttentionlistContainer;
    private TextView fastPositionText;
    private TextView nonePubSubView;
    private TextView nonePubSubSearch;
    private RelativeLayout rl_pubsub_search;
    private RFProgressDialog progressDialogWhite;
    private EditText searchEdit;
    private ListView searchListView;
    private ImageButton clearBtn;
    /**
     * Backing list of the search adapter, rebuilt in place for each non-blank keyword.
     */
    private List<PubSubAttention> searchList = new ArrayList<PubSubAttention>();
    private PubSubAttentionAdapter searchAdapter;
    private LinearLayout searchResultContainer;
    private RelativeLayout pubsubContainer;
    private RelativeLayout addPubsubRl;
    private TextView titleTextView;
    private Button clearSelectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubsub_attention);
        // initView must run before fatchData, because the load callbacks use pListView, adapter
        // and progressDialogWhite, which are created there.
        initView();
        fatchData();
    }

    /**
     * 加载页面
     */
    private void initView() {

        backRl = findViewById(R.id.rl_back_pubsub);
        pubsubAttentionlistContainer = findViewById(R.id.pubsub_attentionlist_container);
        searchEdit = findViewById(R.id.pubsub_search_edit_text);
        clearBtn = findViewById(R.id.pubsub_search_clear_btn);
        searchListView = findViewById(R.id.search_result_list);
        nonePubSubView = findViewById(R.id.none_pubsub_prompt);
        nonePubSubSearch = findViewById(R.id.none_pubsub_search);
        pListView = findViewById(R.id.attention_list);
        alphaBar = findViewById(R.id.fast_scroller);
        fastPositionText = findViewById(R.id.fast_position);
        searchResultContainer = findViewById(R.id.search_result_container);
        pubsubContainer = findViewById(R.id.pubsub_container);
        addPubsubRl = findViewById(R.id.rl_add_pubsub);
        rl_pubsub_search = findViewById(R.id.rl_pubsub_search);
        titleTextView = findViewById(R.id.chat_title_text);
        clearSelectBtn = findViewById(R.id.select_clear_btn);
        backRl.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        addPubsubRl.setOnClickListener(this);
        clearSelectBtn.setOnClickListener(this);
        rl_pubsub_search.setOnClickListener(this);
        pListView.setOnItemClickListener(this);

        alphaBar.init(fastPositionText);
        alphaBar.setListView(pListView);
        alphaBar.setAlphaIndexer(alphaIndexer);
        // The focus listener is attached between requestFocus and clearFocus, so the clear reaches
        // it and the search box starts unfocused with the keyboard hidden.
        searchEdit.requestFocus();
        searchEdit.setOnFocusChangeListener(mOnFocusChangeListener);
        searchEdit.addTextChangedListener(mTextWatcher);
        searchEdit.clearFocus();//不在进入页面的时候就弹出键盘
        searchAdapter = new PubSubAttentionAdapter(this, searchList);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Search rows map straight to searchList positions; there is no offset as in the
                // main list.
                PubSubAttention pubsub = searchList.get(position);
                Intent intent = new Intent();
                intent.setClass(PubSubAttentionActivity.this, RuixinPubSubChatActivity.class);
                intent.putExtra("NODEID", pubsub.getAttentionNodeId());
                PubSubAttentionActivity.this.startActivity(intent);
                // Finishing right after starting the chat screen removes this screen from the back
                // stack, and the transition call that follows sets the slide animation for this
                // switch.
                finish();
                PubSubAttentionActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        });
        searchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the list still scroll and handle clicks after the keyboard
                // is hidden.
                return false;
            }
        });


        //弹出进度提示
        progressDialogWhite = new RFProgressDialog(this);
        progressDialogWhite.setMessage(getResources().getString(R.string.pubsub_loading));
        progressDialogWhite.show();


        adapter = new PubSubAttentionAdapter(this, attentionList);
        adapter.setShowAlpha(true);
        // Only pull-down refresh is used, so onLoadMore stays empty.
        pListView.setPullLoadEnable(false);
        pListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The refresh label gets the current time here; onLoadFinished later replaces it
                // with a fixed string.
                pListView.setRefreshTime(DateUtils2.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                fatchData();

            }

            @Override
            public void onLoadMore() {

            }
        });
        pListView.setAdapter(adapter);
        pListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // An optional "title" extra overrides the title from the layout.
        if (getIntent().hasExtra("title")) {
            titleTextView.setText(getIntent().getStringExtra("title"));
        }
    }

    //点击Item跳入到公众号会话页面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Main list positions are one ahead of attentionList, with position 0 holding the
        // pull-refresh header. Position 3 therefore reads attentionList.get(2), and position 0 is
        // ignored.
        if (position <= 0) return;
        final PubSubAttention pubSubAttention = attentionList.get(position - 1);

        Intent intent = new Intent();
        intent.setClass(this, RuixinPubSubChatActivity.class);
        intent.putExtra("NODEID", pubSubAttention.getAttentionNodeId());
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 获取已关注的公众号列表
     */
    private void fatchData() {
        // The callbacks switch to the UI thread with runOnUiThread before touching views. A null
        // result is dropped in onResult, so onLoadFinished is never reached from here with null.
        RuixinManagerLocator.getInstance().getPubsubManager().loadAttentions(-1, 0, new ResultCallback<List<PubSubAttention>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.error(errMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialogWhite != null || progressDialogWhite.isShowing()) {
                            progressDialogWhite.dismiss();
                        }
                        // Ends the pull-to-refresh spinner so a failed refresh does not leave it
                        // spinning.
                        pListView.stopRefresh();
                        RFToast.show(PubSubAttentionActivity.this,
                                getResources().getString(R.string.wangluoyichang) + ","
                                        + getResources().getString(R.string.qingjianchawangluo));
                    }
                });
            }

            @Override
            public void onResult(final List<PubSubAttention> pubSubEntities) {
                if (pubSubEntities != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadFinished(pubSubEntities);
                        }
                    });
                }
            }
        });
    }

    /**
     * 过滤特殊PBAttention
     *
     * @param pbAttentionList
     */
    private void filterPBAttention(List<PubSubAttention> pbAttentionList) {
        // An empty input just empties attentionList, and the filter loop is skipped.
        if (!StringUtils.isNotNull(pbAttentionList) || pbAttentionList.size() <= 0) {
            attentionList.clear();
            attentionList.addAll(pbAttentionList);
            return;
        }
        List<PubSubAttention> tempList = new ArrayList<PubSubAttention>();
        for (int i = 0; i < pbAttentionList.size(); i++) {
            String nodeId = pbAttentionList.get(i).getAttentionNodeId();
            // Rows whose node id equals either of the two ids held in AppEnvConfig are dropped;
            // all other rows keep their order.
            if (!AppEnvConfig.noneId.equals(nodeId) && !AppEnvConfig.fallbackId.equals(nodeId)) {
                tempList.add(pbAttentionList.get(i));
            }
        }
        // The list is refilled in place rather than replaced, because the adapter holds this list
        // object.
        attentionList.clear();
        attentionList.addAll(tempList);
    }

    public void onLoadFinished(List<PubSubAttention> pbAttentionList) {
        if (pbAttentionList != null) {
            pubsubAttentionlistContainer.setVisibility(View.GONE);
            // 显示暂无信息字样
            nonePubSubView.setVisibility(View.VISIBLE);
            nonePubSubView.setText("正在加载已关注公众号，请稍候...");

            // Filtering must come before refreshView, so that sorting and the letter index cover
            // only the kept rows.
            filterPBAttention(pbAttentionList);
            pubsubAttentionlistContainer.setVisibility(View.VISIBLE);
            // 隐藏暂无信息字样
            nonePubSubView.setVisibility(View.GONE);
            refreshView();

            // The empty check runs on the filtered list. A result made up only of excluded ids
            // therefore shows the "not following any account" prompt, not the list.
            if (attentionList.size() == 0) {
                pubsubAttentionlistContainer.setVisibility(View.GONE);
                // 显示暂无信息字样
                nonePubSubView.setVisibility(View.VISIBLE);
                nonePubSubView
                        .setText("您还没有关注任何公众号\n点击+关注公众号");
            } else {
                pubsubAttentionlistContainer.setVisibility(View.VISIBLE);
                alphaBar.setVisibility(View.VISIBLE);
                // 隐藏暂无信息字样
                nonePubSubView.setVisibility(View.GONE);
            }
            pListView.stopRefresh();
            // Replaces the refresh label with a fixed resource string after every successful load.
            pListView.setRefreshTime(getResources().getString(R.string.ganggang));

            if (progressDialogWhite != null || progressDialogWhite.isShowing()) {
                progressDialogWhite.dismiss();
            }
        } else { // 如果获取失败
            // If the list is null, both the list and the prompt are hidden and only a
            // network-error toast is shown.
            pubsubAttentionlistContainer.setVisibility(View.GONE);
            // 隐藏暂无信息字样
            nonePubSubView.setVisibility(View.GONE);

            RFToast.show(this,
                    getResources().getString(R.string.wangluoyichang) + ","
                            + getResources().getString(R.string.qingjianchawangluo));
        }
    }

    private void refreshView() {
        if (attentionList != null) {
            // The sort must come first, because the index records first positions in sorted order;
            // building it from unsorted rows would make the bar jump to wrong rows.
            sortContactList();
            alphaIndexer.clear();
            for (int i = 0; i < attentionList.size(); i++) {
                String alpha = attentionList.get(i).getAlpha();
                // Only the first row of each letter is stored. Later rows with the same letter
                // keep the earlier index.
                if (!alphaIndexer.containsKey(alpha)) {
                    alphaIndexer.put(alpha, i);
                }
            }
            // The adapter was given attentionList itself, so a notify is enough to show the new
            // rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 给联系人列表排序
     */
    private static Comparator<PubSubAttention> comparator = new Comparator<PubSubAttention>() {
        @Override
        public int compare(PubSubAttention pubSubAttention, PubSubAttention t1) {
            if (StringUtils.isNotNull(pubSubAttention) && StringUtils.isNotNull(t1)) {
                int res = pubSubAttention.getAlpha().compareTo(t1.getAlpha());
                if (res == 0) {
                    return pubSubAttention.getPinyin().compareTo(t1.getPinyin());
                }
                return res;
            }
            return 0;
        }
    };

    private void sortContactList() {
        // Lists of zero or one row are left as they are.
        if (attentionList.size() > 1) {
            // The hash set collapses rows that PubSubAttention's equals treats as the same. Its
            // iteration order is arbitrary, so the sort that follows is what fixes the final
            // order.
            HashSet h = new HashSet(attentionList);
            attentionList.clear();
            attentionList.addAll(h);
            Collections.sort(attentionList, comparator);
        }
    }


    /**
     * EditText 焦点改变监听器
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == R.id.contacts_search_edit_text) {
                if (hasFocus) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard();
                }
            } else if (id == R.id.pubsub_search_edit_text) {
                if (hasFocus) {
                    // 显示关闭按钮
                    clearSelectBtn.setVisibility(View.VISIBLE);
                    if (searchEdit.getText().length() > 0) {
                        // 隐藏默认视图
                        pubsubContainer.setVisibility(View.GONE);
                        // 显示结果视图
                        searchResultContainer.setVisibility(View.VISIBLE);
                    } else {
                        // 隐藏默认视图
                        pubsubContainer.setVisibility(View.GONE);
                        // 隐藏结果视图
                        searchResultContainer.setVisibility(View.GONE);
                    }

                } else {

                    // On losing focus with text still present, the results stay visible. Only an
                    // empty box brings the main list back.
                    if (searchEdit.getText().length() > 0) {
                        clearSelectBtn.setVisibility(View.VISIBLE);
                        // 隐藏默认视图
                        pubsubContainer.setVisibility(View.GONE);
                        // 显示结果视图
                        searchResultContainer.setVisibility(View.VISIBLE);
                    } else {
                        clearSelectBtn.setVisibility(View.GONE);
                        pubsubContainer.setVisibility(View.VISIBLE);
                        searchResultContainer.setVisibility(View.GONE);
                    }
                    hideKeyboard();
                }
                // In both focus states, the clear button is shown exactly when the box is
                // non-empty.
                if (searchEdit.getText().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        }
    };

    private void hideKeyboard() {
        // peekDecorView returns null before a decor view exists, in which case nothing is hidden.
        final View view = getWindow().peekDecorView();
        if (view != null) {
            KeyboardUtil.hideKeyboard(view);
        }
    }

    /**
     * 输入框内容改变监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            // Whitespace-only text counts as empty. For example, "  " closes the results, and
            // focus decides whether the main list returns.
            if (TextUtils.isEmpty(keyword.trim())) {
                if (searchEdit.hasFocus()) {
                    pubsubContainer.setVisibility(View.GONE);
                    clearSelectBtn.setVisibility(View.VISIBLE);
                } else {
                    pubsubContainer.setVisibility(View.VISIBLE);
                    clearSelectBtn.setVisibility(View.GONE);
                }
                searchResultContainer.setVisibility(View.GONE);
                nonePubSubSearch.setVisibility(View.GONE);
                clearBtn.setVisibility(View.GONE);
            } else {
                searchResultContainer.setVisibility(View.VISIBLE);
                clearSelectBtn.setVisibility(View.VISIBLE);
                pubsubContainer.setVisibility(View.GONE);
                nonePubSubSearch.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                // setPubSubSearchList only appends, so the previous results must be cleared first.
                searchList.clear();
                // The keyword, names and pinyin are matched in lowercase. The
                // untrimmed text is used, so leading or trailing spaces must appear in a name to
                // match.
                setPubSubSearchList(keyword.toLowerCase());
            }
        }
    };

    /**
     * 从结果列表中进行筛选，匹配符合条件的公众号
     */
    private void setPubSubSearchList(String keyword) {
        // A linear scan that keeps attentionList order. Example: keyword "ab" matches the name
        // "Abc" or the pinyin "xabc".
        for (int i = 0; i < attentionList.size(); i++) {
            String name = attentionList.get(i).getAttentionNodeName();
            if (name.toLowerCase().contains(keyword) || attentionList.get(i).getPinyin().toLowerCase().contains(keyword)) {
                searchList.add(attentionList.get(i));
            }
        }

        // With no match, the result list view is hidden and the adapter is not notified; the
        // hidden view keeps its old rows until the next match.
        if (searchList != null && searchList.size() > 0) {
            searchListView.setVisibility(View.VISIBLE);
            nonePubSubSearch.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
        } else {
            searchListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Click handling is routed by view id for the five clickable views registered in initView.
        int id = view.getId();
        if (id == R.id.rl_back_pubsub) {
            hideKeyboard();
            finish();

        } else if (id == R.id.pubsub_search_clear_btn) {
            hideKeyboard();
            // setText(null) fires afterTextChanged with empty text, which already resets the
            // containers. The lines below set them again once focus is known.
            searchEdit.setText(null);
            searchEdit.requestFocus();
            // The focus request normally succeeds, so clearing keeps search mode open: the main
            // list stays hidden and the cancel button visible.
            if (searchEdit.hasFocus()) {
                clearSelectBtn.setVisibility(View.VISIBLE);
                pubsubContainer.setVisibility(View.GONE);
            } else {
                clearSelectBtn.setVisibility(View.GONE);
                pubsubContainer.setVisibility(View.VISIBLE);
            }
            clearBtn.setVisibility(View.GONE);
            searchResultContainer.setVisibility(View.GONE);
            nonePubSubSearch.setVisibility(View.GONE);
        } else if (id == R.id.rl_add_pubsub) {
            Intent intent = new Intent();
            intent.setClass(PubSubAttentionActivity.this, PubSubAddActivity.class);
            startActivity(intent);
            // The slide-in animation is skipped when GlobalConfig.isPartyBuild is set. This screen
            // is not finished, so it stays below the add screen.
            if (!GlobalConfig.isPartyBuild) {
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
            }


        } else if (id == R.id.select_clear_btn) {
            // Unlike the clear button, this one leaves search mode entirely: it empties the text,
            // drops focus and brings back the main list.
            hideKeyboard();
            searchEdit.setText(null);
            searchEdit.clearFocus();
            clearBtn.setVisibility(View.GONE);
            searchResultContainer.setVisibility(View.GONE);
            pubsubContainer.setVisibility(View.VISIBLE);
            nonePubSubSearch.setVisibility(View.GONE);
        } else if (id == R.id.rl_pubsub_search) {
            // Tapping the search bar row only shows a toast.
            ToastUtils.show("点击跳转");
        }
    }
}
