/*
 * Adds the rows that frame one local search section: an optional search-in header and, as footers,
 * a load-more row when results exceed the display limit, followed by a SECTION row. Subclasses
 * supply the list type, the hint text and the load-more label.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.R;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

public abstract class RuixinLocalSearchBaseDataSource<T>
        extends RuixinSectionBaseDataSource<T> {

    protected abstract int listType();

    protected abstract int searchInHintRes();

    @Override
    protected List<RuixinListMutiModel> generateHeaderModels(List<RuixinListMutiModel> models) {
        List<RuixinListMutiModel> headers = super.generateHeaderModels(models);
        if (hasSearchIn()) {
            RuixinListMutiModel model = newModel();
            model.setViewType(RuixinListItemViewType.SEARCHIN);
            model.setListType(listType());
            // The item is a Boolean from StringUtils.matchesKeyword, called with the keyword and
            // 5, for the search-in row to read.
            model.setItem(new Boolean(StringUtils.matchesKeyword(keyword, 5)));
            model.setSectionNameResId(searchInHintRes());
            headers.add(model);
        }
        return headers;
    }

    @Override
    protected List<RuixinListMutiModel> generateFooterModels(List<RuixinListMutiModel> models) {
        List<RuixinListMutiModel> footers = super.generateFooterModels(models);
        // With maxDisplayCount 3 and 5 results, a load-more row is added; with the default -1 it
        // never is.
        if (maxDisplayCount > 0 && models != null && models.size() > maxDisplayCount) {
            RuixinListMutiModel model = newModel();
            model.setViewType(RuixinListItemViewType.LOADMORE);
            model.setListType(listType());
            model.setSectionNameResId(setLoadMoreText());
            footers.add(model);
        }

        // The trailing SECTION row has name resource -1 and is added when there are results or
        // search-in is on, so a search-in section keeps it even with no results.
        if ((models != null && models.size() > 0) || hasSearchIn()) {
            RuixinListMutiModel footer = newModel();
            footer.setViewType(RuixinListItemViewType.SECTION);
            footer.setListType(listType());
            footer.setSectionNameResId(-1);
            footers.add(footer);
        }
        return footers;
    }

    protected int setLoadMoreText() {
        return R.string.ckgd;
    }
}
