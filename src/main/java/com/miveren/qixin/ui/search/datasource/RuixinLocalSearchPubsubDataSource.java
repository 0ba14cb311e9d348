/*
 * Filters the followed pubsub accounts in memory with a case-insensitive keyword match on pinyin
 * or node name, and shows them as PUBSUB rows of list type 4, always with the search-in header.
 * The followed list is fetched from the pubsub manager and cached for later searches.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.global.GlobalConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * 订阅号本地搜索数据源
 */
public class RuixinLocalSearchPubsubDataSource
        extends RuixinLocalSearchBaseDataSource<PubSubAttention> {

    /**
     * Cache of followed accounts; it is fetched again whenever it is null or empty, so an empty
     * result is requested again on the next search.
     */
    private List<PubSubAttention> allAttentions;

    private List<PubSubAttention> getAllAttentions() {
        if (allAttentions == null || allAttentions.size() == 0) {
            allAttentions = RuixinManagerLocator.getInstance()
                    .getPubsubManager()
                    .getAttentions();
        }
        return allAttentions;
    }

    @Override
    public List<PubSubAttention> loadEntity() {
        List<PubSubAttention> queryResult = new LinkedList<>();
        // The lowercased keyword is written back to the field, so models built afterwards carry
        // the lowercase form.
        keyword = keyword.toLowerCase();

        List<PubSubAttention> attentions = getAllAttentions();
        if (keyword == null || keyword.length() == 0) {
            return queryResult;
        }

        // An attention matches if its pinyin contains the keyword or its pubsub entity's node name
        // does; a null entity excludes it even when the pinyin matches. For example, keyword
        // "News" becomes "news" and matches a node named "Daily NEWS".
        for (PubSubAttention attention : attentions) {
            boolean useAttentionParts =
                    attention.getPinyin().toLowerCase().contains(keyword);
            boolean insertLine = attention.getPubSubEntity() != null
                    && (useAttentionParts ||
                            attention.getPubSubEntity().getNodeName().toLowerCase().contains(keyword));
            if (insertLine) {
                queryResult.add(attention);
            }
        }
        return queryResult;
    }

    @Override
    protected int listType() {
        return 4;
    }

    @Override
    protected RuixinListItemViewType viewType(RuixinListMutiModel<PubSubAttention> subModel) {
        return RuixinListItemViewType.PUBSUB;
    }

    @Override
    public int sectionNameResId() {
        return R.string.gongzhonghao;
    }

    @Override
    protected boolean hasSearchIn() {
        return true;
    }

    @Override
    protected int searchInHintRes() {
        return R.string.zwgzgzhfw;
    }

    @Override
    protected int setLoadMoreText() {
        if (GlobalConfig.currentBuildType == 101) {
            return R.string.ckgd_pubsub;
        } else {
            return R.string.ckgd;
        }
    }
}
