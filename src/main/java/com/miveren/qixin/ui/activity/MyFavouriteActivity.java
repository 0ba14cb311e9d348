/*
 * Lists the favorites saved for the signed-in account, lets the user search them, and opens a
 * chosen favorite in a web page. onCreate loads rows from FavoriteEntityManager.listByJid into the
 * field list and hands that list to MyFavoriteAdapter. In the same way, searchList belongs to
 * MyFavoriteSearchAdapter. Every refresh therefore clears and refills these same lists and then
 * calls notifyDataSetChanged, instead of replacing them. Each reload picks one of two states: the
 * content layout with the search bar, or the empty-state layout with its line. Typing swaps
 * mListView for searchListView. The activity is registered for FavoriteEntity database events from
 * onCreate until onDestroy.
 */
package com.miveren.qixin.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.module.eventbus.DBEventBusManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FavoriteEntity;
import com.miveren.qixin.ui.adapter.MyFavoriteAdapter;
import com.miveren.qixin.ui.adapter.MyFavoriteSearchAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.PopUpDialogMyFavorite;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class MyFavouriteActivity extends BaseFingerprintActivity {

    private LinearLayout noFavoriteLinearLayout;
    private LinearLayout favoriteContentLinearLayout;
    private View noFavoriteLine;
    private EditText searchEdit;
    private Button searchClearBtn;
    private RelativeLayout searchRelativeLayout;
    private RelativeLayout titleRelativeLayout;
    private ListView mListView;
    private ListView searchListView;
    private RelativeLayout rlBack;
    // 真正显示到listview
    private MyFavoriteAdapter adapter;
    /**
     * Shows searchList, and is only on screen while the search box holds text.
     */
    private MyFavoriteSearchAdapter searchAdapter;
    /**
     * Backing list of MyFavoriteAdapter, which keeps this reference from onCreate, so it must be
     * mutated in place and never reassigned.
     */
    private List<FavoriteEntity> list = new ArrayList<FavoriteEntity>();
    /**
     * Results of the last non-empty search; emptying the box does not clear them, it only hides
     * the search list.
     */
    private List<FavoriteEntity> searchList = new ArrayList<FavoriteEntity>();
    /**
     * Created in onCreate before any listener can run; it reads, searches and deletes the
     * account's favorites.
     */
    private FavoriteEntityManager fManager;

    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus shows the clear button; losing focus, including after the clear button
            // calls clearFocus, hides the soft keyboard.
            if (v.getId() == AppResources.IdRes2.qixin_search_edit_text) {
                if (hasFocus) {
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard();
                }
            }
        }
    };


    AdapterView.OnItemLongClickListener searchItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            FavoriteEntity bean = searchList.get(i);
            showDialog(bean);
            return true;
        }
    };
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            FavoriteEntity bean = list.get(i);
            showDialog(bean);
            return true;
        }
    };

    /**
     * Opens a one-entry list dialog whose only item is the localized delete string; choosing it
     * deletes the favorite through fManager and also drops it from searchList when search results
     * are showing.
     */
    private void showDialog(final FavoriteEntity bean) {
        final List<String> data = new ArrayList<String>();
        data.add(getResources().getString(AppResources.StringRes.shanchu));
        final RFListDialog ricfitListDialogWhite = new RFListDialog(this, data);
        ricfitListDialogWhite.show(true);
        ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked label is compared with the resource string rather than the index, so
                // any other entry added to data would skip the delete but still reach the reload
                // below.
                if (data.get(i).equals(getResources().getString(AppResources.StringRes.shanchu))) {
                    fManager.delete(bean);
                    if (searchListView.getVisibility() == View.VISIBLE) {
                        searchList.remove(bean);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
                // The full list is reloaded from storage after any choice, because only searchList
                // had the bean removed directly; if nothing is left, the search bar is hidden too.
                List<FavoriteEntity> list1 = fManager.listByJid(RuixinApp.getInstance().getAccountName());
                list.clear();
                if (list1 != null && list1.size() > 0) {
                    list.addAll(list1);
                    noFavoriteLinearLayout.setVisibility(View.GONE);
                    favoriteContentLinearLayout.setVisibility(View.VISIBLE);
                    noFavoriteLine.setVisibility(View.GONE);
                } else {
                    noFavoriteLinearLayout.setVisibility(View.VISIBLE);
                    favoriteContentLinearLayout.setVisibility(View.GONE);
                    searchRelativeLayout.setVisibility(View.GONE);
                    noFavoriteLine.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                ricfitListDialogWhite.close();
            }
        });
    }

    /**
     * Handles FavoriteEntity database change events and acts only on DELETE. The local list
     * shadows the field, so this only toggles the empty and content layouts and leaves both
     * adapters' data untouched; its non-empty branch does not re-show the search bar.
     */
    @Subscribe
    public void FavoriteEntity(DBEventBusManager.DBChangeEvent<FavoriteEntity> event) {
        switch (event.type) {
            case DELETE:
                List<FavoriteEntity> list = fManager.listByJid(RuixinApp.getInstance().getAccountName());
                if (list != null && list.size() > 0) {
                    noFavoriteLinearLayout.setVisibility(View.GONE);
                    favoriteContentLinearLayout.setVisibility(View.VISIBLE);
                    noFavoriteLine.setVisibility(View.GONE);
                } else {
                    noFavoriteLinearLayout.setVisibility(View.VISIBLE);
                    favoriteContentLinearLayout.setVisibility(View.GONE);
                    searchRelativeLayout.setVisibility(View.GONE);
                    noFavoriteLine.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    public void hideKeyboard() {
        // peekDecorView returns null while the window's decor has not been created, and then there
        // is no window token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // position indexes searchList, because that is the list searchAdapter displays.
            FavoriteEntity bean = searchList.get(position);
            HashMap<String, Object> shareBean = new HashMap<>();
            // A stored byte avatar is sent as pubsubAvatar together with chat=true; otherwise the
            // entry's avatar value is sent and no chat key is set.
            if (bean.getByte_avatar() != null) {
                shareBean.put("chat", true);
                shareBean.put("pubsubAvatar", bean.getByte_avatar());
            } else {
                shareBean.put("pubsubAvatar", bean.getEntry_avatar());
            }
            shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
            shareBean.put("shareTitle", bean.getEntry_title());
            shareBean.put("sharePic", bean.getEntry_image());
            shareBean.put("shareLink", bean.getEntry_url());
            shareBean.put("shareMessage", "");
            shareBean.put("shareOrigin", bean.getOrigin_type());
            shareBean.put("pubsubName", bean.getEntry_name());
            shareBean.put("shareSummary", bean.getEntry_summary());
            shareBean.put("tableId", bean.getTableId());
            shareBean.put("enableOuterShare", bean.getEnableOuterShare());
            // WebLauncher.openPage receives everything through this Bundle: the entry title as
            // page title and the map as a Serializable under SHAREBEAN.
            Bundle bundle = new Bundle();
            bundle.putString("title", bean.getEntry_title());
            bundle.putInt("TRANSITIONTYPE", 5);
            bundle.putSerializable("SHAREBEAN", shareBean);
            WebLauncher.openPage(MyFavouriteActivity.this, bundle);

        }
    };
    /**
     * listview的监听
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            FavoriteEntity bean = list.get(position);
            HashMap<String, Object> shareBean = new HashMap<>();
            if (bean.getByte_avatar() != null) {
                shareBean.put("chat", true);
                shareBean.put("pubsubAvatar", bean.getByte_avatar());
            } else {
                shareBean.put("pubsubAvatar", bean.getEntry_avatar());
            }
            shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
            shareBean.put("shareTitle", bean.getEntry_title());
            shareBean.put("sharePic", bean.getEntry_image());
            shareBean.put("shareLink", bean.getEntry_url());
            shareBean.put("shareMessage", "");
            shareBean.put("pubsubName", bean.getEntry_name());
            shareBean.put("shareOrigin", bean.getOrigin_type());
            shareBean.put("entryId", bean.getEntry_id());
            shareBean.put("shareSummary", bean.getEntry_summary());
            shareBean.put("tableId", bean.getTableId());
            shareBean.put("enableOuterShare", bean.getEnableOuterShare());
            Bundle bundle = new Bundle();
            bundle.putString("title", bean.getEntry_title());
            bundle.putInt("TRANSITIONTYPE", 5);
            bundle.putSerializable("SHAREBEAN", shareBean);
            WebLauncher.openPage(MyFavouriteActivity.this, bundle);

        }
    };


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Runs after every edit; the text is lower-cased with the default locale before
            // searching, so typing "Ab" queries fManager.search with "ab".
            String searchKey = s.toString().toLowerCase(Locale.getDefault());
            // Non-empty text swaps the main list for searchListView and replaces searchList with
            // the results; a null or empty result leaves it cleared, so an empty list shows.
            if (!TextUtils.isEmpty(searchKey)) {
                searchClearBtn.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                List<FavoriteEntity> beans = fManager.search(RuixinApp.getInstance().getAccountName(), searchKey);
                searchList.clear();
                if (beans != null && beans.size() > 0) {
                    searchList.addAll(beans);
                }
                searchAdapter.notifyDataSetChanged();
            } else {
                // Empty text, including the setText(null) from the clear button, hides the results
                // and brings back the main list; searchList keeps its old rows while hidden.
                searchClearBtn.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes2.qixin_search_clear_btn) {
                // setText(null) fires afterTextChanged with empty text, which restores the main
                // list; clearFocus then triggers the focus listener, which hides the keyboard.
                searchEdit.setText(null);
                searchEdit.clearFocus();
                searchClearBtn.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_my_favourite);
        searchEdit = findViewById(AppResources.IdRes2.qixin_search_edit_text);
        searchClearBtn = findViewById(AppResources.IdRes2.qixin_search_clear_btn);
        mListView = findViewById(AppResources.IdRes2.qixin_favorites_list);
        searchListView = findViewById(AppResources.IdRes2.qixin_favorites_search_list);
        searchRelativeLayout = findViewById(AppResources.IdRes2.rl_search_favorite);
        titleRelativeLayout = findViewById(AppResources.IdRes2.my_favorite_title_layout);
        noFavoriteLinearLayout = findViewById(AppResources.IdRes2.no_favorite_layout);
        favoriteContentLinearLayout = findViewById(AppResources.IdRes2.my_favorite_content_layout);
        noFavoriteLine = findViewById(AppResources.IdRes2.no_favorite_line);
        // All four areas start hidden so that only the loaded data below decides which of them
        // appear.
        noFavoriteLinearLayout.setVisibility(View.GONE);
        favoriteContentLinearLayout.setVisibility(View.GONE);
        noFavoriteLine.setVisibility(View.GONE);
        searchRelativeLayout.setVisibility(View.GONE);

        rlBack = findViewById(AppResources.IdRes2.rl_close_favorite);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        // Paired with the unregister call in onDestroy, so the @Subscribe handler above only runs
        // while the activity exists.
        DBEventBusManager.getInstance().registerObject(FavoriteEntity.class, this);
        // 收藏夹提示只显示一次
        SharedPreferences sIsFirst = PreferenceManager.getDefaultSharedPreferences(MyFavouriteActivity.this);
        // The key includes the user id, so each account has its own first-visit flag; a missing
        // value marks the first visit.
        String isFirst = sIsFirst.getString("FavoriteHint" + RuixinManagerLocator.getInstance().getAccountInterface().userId(), null);
        boolean check = StringUtils.isEmpty(isFirst);
        // The flag is written on the first visit whether or not the hint popup shows below, so the
        // popup can only appear when that first visit finds no favorites.
        if (check) {
            sIsFirst.edit().putString("FavoriteHint" + RuixinManagerLocator.getInstance().getAccountInterface().userId(), "hinted").apply();
        }
        fManager = new FavoriteEntityManager(this);
        List<FavoriteEntity> list1 = fManager.listByJid(RuixinApp.getInstance().getAccountName());

        // A non-empty result shows the search bar and the content layout; a null or empty result
        // shows the empty-state layout and line instead.
        if (list1 != null && list1.size() > 0) {
            list.addAll(list1);
            searchRelativeLayout.setVisibility(View.VISIBLE);
            noFavoriteLinearLayout.setVisibility(View.GONE);
            favoriteContentLinearLayout.setVisibility(View.VISIBLE);
            noFavoriteLine.setVisibility(View.GONE);
        } else {
            noFavoriteLinearLayout.setVisibility(View.VISIBLE);
            favoriteContentLinearLayout.setVisibility(View.GONE);
            searchRelativeLayout.setVisibility(View.GONE);
            noFavoriteLine.setVisibility(View.VISIBLE);
            if (check) {
                final PopUpDialogMyFavorite popUpDialogMyfavorite = new PopUpDialogMyFavorite(this);
                popUpDialogMyfavorite.setKnowButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popUpDialogMyfavorite.close();
                    }
                }).show();
            }
        }

        // Both adapters receive the field lists themselves, which is why later refreshes mutate
        // those lists in place.
        adapter = new MyFavoriteAdapter(this, list, fManager);
        searchAdapter = new MyFavoriteSearchAdapter(this, searchList, fManager);
        mListView.setAdapter(adapter);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(searchItemClickListener);
        searchEdit.setOnFocusChangeListener(mOnFocusChangeListener);
        searchEdit.addTextChangedListener(mTextWatcher);
        searchClearBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden and the event subscription dropped before super.onDestroy tears
        // the activity down.
        hideKeyboard();
        DBEventBusManager.getInstance().unregisterObject(FavoriteEntity.class,this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from storage each time the activity returns after being stopped; unlike the
        // DELETE handler, it also refills the adapter's list and shows the search bar again when
        // favorites remain.
        List<FavoriteEntity> list1 = fManager.listByJid(RuixinApp.getInstance().getAccountName());
        list.clear();
        if (list1 != null && list1.size() > 0) {
            list.addAll(list1);
            searchRelativeLayout.setVisibility(View.VISIBLE);
            noFavoriteLinearLayout.setVisibility(View.GONE);
            favoriteContentLinearLayout.setVisibility(View.VISIBLE);
            noFavoriteLine.setVisibility(View.GONE);
        } else {
            noFavoriteLinearLayout.setVisibility(View.VISIBLE);
            favoriteContentLinearLayout.setVisibility(View.GONE);
            searchRelativeLayout.setVisibility(View.GONE);
            noFavoriteLine.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
