/*
 * Holds the shared registry behind the search lists: which local data source serves each list-type
 * bit, which sub-adapter draws each item view type, and which layout each view type uses. A single
 * eagerly built instance fills both maps once in its constructor, and they are not changed
 * afterwards. Callers pass a bit mask to getLocalSearchDataSources to get a multi-section data
 * source with one fresh local source per selected, registered type. Renderers then use
 * multiTypeDelegate and subAdapterByViewType to find the layout and adapter for each row's view
 * type. The static CURRENT_LIST_TYPE keeps the last mask requested.
 */
package com.miveren.qixin.ui.search;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.search.adapter.RuixinSearchContactAdapter;
import com.miveren.qixin.ui.search.adapter.RuixinSearchGroupAdapter;
import com.miveren.qixin.ui.search.adapter.RuixinSearchMutiSubAdapter;
import com.miveren.qixin.ui.search.adapter.RuixinSearchPubsubAdapter;
import com.miveren.qixin.ui.search.adapter.RuixinSearchSectionAdapter;
import com.miveren.qixin.ui.search.adapter.RuixinServerSearchContactAdapter;
import com.miveren.qixin.ui.search.adapter.RuixinServerSearchPubsubAdapter;
import com.miveren.qixin.ui.search.datasource.RuixinListBaseDataSource;
import com.miveren.qixin.ui.search.datasource.RuixinLocalSearchBaseDataSource;
import com.miveren.qixin.ui.search.datasource.RuixinLocalSearchContactDataSource;
import com.miveren.qixin.ui.search.datasource.RuixinLocalSearchGroupDataSource;
import com.miveren.qixin.ui.search.datasource.RuixinLocalSearchPubsubDataSource;
import com.miveren.qixin.ui.search.datasource.RuixinMutiSectionDataSource;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class RuixinListManager {

    /**
     * Each type is a distinct single bit, so several types can be OR-ed into one mask, e.g.
     * CONTACT | PUBSUB = 5.
     */
    public static final int LIST_TYPE_CONTACT = 1;
    public static final int LIST_TYPE_GROUP = 2;
    public static final int LIST_TYPE_PUBSUB = 4;
    public static final int LIST_TYPE_FAVRATE = 8;
    public static final int LIST_TYPE_EMAIL = 16;

    /**
     * 255 sets the low eight bits, so this mask matches every flag above.
     */
    public static final int LIST_TYPE_ALL = 255;

    /**
     * Process-wide and mutable: overwritten by each getLocalSearchDataSources call, and 255 until
     * the first call.
     */
    public static int CURRENT_LIST_TYPE = LIST_TYPE_ALL;

    /**
     * Created when the class loads, so the constructor's registrations are done before any caller
     * can reach the instance.
     */
    private static final RuixinListManager sharedInstance = new RuixinListManager();

    public static RuixinListManager getInstance() {
        return sharedInstance;
    }

    /**
     * 每种视图类型对应的子adapter
     */
    private Map<RuixinListItemViewType, RuixinSearchMutiSubAdapter> subAdapterMap = new HashMap<>();
    /**
     * 视图类型与布局的对应关系
     */
    private MultiTypeDelegate multiTypeDelegate;

    //按列表类型注册的本地搜索数据源
    private final TreeMap<Integer, Class<? extends RuixinLocalSearchBaseDataSource>> dataSourceMap;


    private RuixinListManager() {
        multiTypeDelegate = new MultiTypeDelegate() {
            @Override
            protected int getItemType(Object s) {
                return AppResources.LayoutRes2.search_list_item;
            }
        };

        // A TreeMap iterates in ascending key order, so built sources always come out as contact
        // (1), group (2), pubsub (4) whatever the mask; FAVRATE and EMAIL have no entry here and
        // select nothing.
        dataSourceMap = new TreeMap<>();
        dataSourceMap.put(LIST_TYPE_CONTACT, RuixinLocalSearchContactDataSource.class);
        dataSourceMap.put(LIST_TYPE_GROUP, RuixinLocalSearchGroupDataSource.class);
        dataSourceMap.put(LIST_TYPE_PUBSUB, RuixinLocalSearchPubsubDataSource.class);

        //section
        registerSubAdapter(RuixinListItemViewType.SECTION, new RuixinSearchSectionAdapter(), AppResources.LayoutRes2.ui_search_list_title_item);
        //searchIn
        registerSubAdapter(RuixinListItemViewType.SEARCHIN, new RuixinSearchSectionAdapter(), AppResources.LayoutRes2.ui_search_list_searchin_item);
        //loadMore
        registerSubAdapter(RuixinListItemViewType.LOADMORE, new RuixinSearchSectionAdapter(), AppResources.LayoutRes2.ui_search_list_loadmore_item);
        //contact
        registerSubAdapter(RuixinListItemViewType.CONTACT, new RuixinSearchContactAdapter(), AppResources.LayoutRes2.ui_search_list_result_contact_item);
        //pubsub
        registerSubAdapter(RuixinListItemViewType.PUBSUB, new RuixinSearchPubsubAdapter(), AppResources.LayoutRes2.ui_search_list_result_item);
        //group
        registerSubAdapter(RuixinListItemViewType.GROUP, new RuixinSearchGroupAdapter(), AppResources.LayoutRes2.ui_search_list_result_item);

        int useLayout = AppResources.LayoutRes2.ui_search_list_contact_item_ruixin;
        // 党建环境使用专用的联系人布局
        if (GlobalConfig.environment == 105) {
            useLayout = AppResources.LayoutRes2.ui_search_list_contact_item_partybuild;
        }
        //server contact
        registerSubAdapter(RuixinListItemViewType.REMOTE_CONTACT, new RuixinServerSearchContactAdapter(), useLayout);
        //server pubsub
        registerSubAdapter(RuixinListItemViewType.REMOTE_PUBSUB, new RuixinServerSearchPubsubAdapter(), AppResources.LayoutRes2.ui_search_list_result_item);

    }

    /**
     * Fills both tables under one view type: the adapter keyed by the enum and the layout keyed by
     * its int value. Registering the same type again replaces the earlier adapter.
     */
    private void registerSubAdapter(RuixinListItemViewType type, RuixinSearchMutiSubAdapter adapter, @LayoutRes int layoutId) {
        subAdapterMap.put(type, adapter);
        multiTypeDelegate.registerItemType(type.toInt(), layoutId);
    }

    /**
     * Builds a fresh data source for each registered type whose bit is in sources. Example:
     * sources = 6 (GROUP | PUBSUB) yields a group source then a pubsub source; sources = 8 yields
     * an empty list, since FAVRATE is unregistered.
     */
    public RuixinMutiSectionDataSource getLocalSearchDataSources(int sources) {
        CURRENT_LIST_TYPE = sources;
        RuixinMutiSectionDataSource result = new RuixinMutiSectionDataSource();
        LinkedList<RuixinLocalSearchBaseDataSource> dataSources = new LinkedList<>();
        for (Map.Entry<Integer, Class<? extends RuixinLocalSearchBaseDataSource>> entry : dataSourceMap.entrySet()) {
            // Bitwise test: with sources = 5, key 2 gives 2 & 5 = 0 and is skipped, while keys 1
            // and 4 pass.
            if ((entry.getKey() & sources) > 0) {
                Class<? extends RuixinLocalSearchBaseDataSource> dataSourceClass = entry.getValue();
                try {
                    // Reflection needs an accessible no-arg constructor. If creation fails, the
                    // error is logged and that type is left out, so the result may hold fewer
                    // sources than the mask asks for.
                    RuixinLocalSearchBaseDataSource dataSource = dataSourceClass.newInstance();
                    dataSource.setListType(entry.getKey());
                    dataSources.add(dataSource);
                } catch (InstantiationException e) {
                    LogUtils.e(e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    LogUtils.e(e.getMessage(), e);
                }
            }

        }
        result.setSubDataSources(dataSources);
        return result;
    }

    public MultiTypeDelegate multiTypeDelegate() {
        return multiTypeDelegate;
    }

    /**
     * Returns null for a view type that was never registered.
     */
    public RuixinSearchMutiSubAdapter subAdapterByViewType(RuixinListItemViewType viewType) {
        return subAdapterMap.get(viewType);
    }
}
