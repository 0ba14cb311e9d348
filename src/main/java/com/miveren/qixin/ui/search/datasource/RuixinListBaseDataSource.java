/*
 * Base class for search list data sources: a subclass supplies entities from loadEntity and a view
 * type per item, and this class wraps each entity in a sub model of one shared parent model that
 * carries the keyword. notifyDataChangedByModel then surrounds those rows with header and footer
 * models from overridable hooks and passes the combined list to the adapter. Keyword, adapter,
 * display limit and list type are plain mutable fields that the caller sets before loading.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.ui.search.RuixinListAdapter;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;

import java.util.LinkedList;
import java.util.List;

public abstract class RuixinListBaseDataSource<T> {

    protected String keyword;
    protected RuixinListAdapter adapter;
    /**
     * -1 means no limit; subclasses apply the limit only when it is above zero.
     */
    protected int maxDisplayCount = -1;
    protected int listType;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public RuixinListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RuixinListAdapter adapter) {
        this.adapter = adapter;
    }


    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public void setMaxDisplayCount(int maxDisplayCount) {
        this.maxDisplayCount = maxDisplayCount;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public List<T> loadEntity() {
        // The default returns null, which makes loadData return null as well.
        return null;
    }

    public List<RuixinListMutiModel> loadData() {
        return convertEntityToModel(null, loadEntity());
    }

    protected abstract RuixinListItemViewType viewType(RuixinListMutiModel<T> subModel);

    protected RuixinListMutiModel newModel() {
        RuixinListMutiModel model = new RuixinListMutiModel(keyword);
        model.setExpanded(false);
        return model;
    }

    /**
     * Returns null, not an empty list, when items is null or empty. When model is null, a new
     * unexpanded parent carrying the current keyword is made; each item becomes a sub model of
     * that one parent, and the subclass picks its view type from the filled sub model. Three
     * groups give three sub models of one parent.
     */
    public List<RuixinListMutiModel> convertEntityToModel(RuixinListMutiModel model, List<T> items) {
        if (model == null) {
            model = newModel();
        }
        if (items == null || items.size() == 0) {
            return null;
        }

        LinkedList<RuixinListMutiModel> models = new LinkedList<>();
        for (T item : items) {
            RuixinListMutiModel subModel = model.newSubModel();
            subModel.setItem(item);
            subModel.setViewType(viewType(subModel));
            models.add(subModel);
        }

        return models;
    }

    protected List<RuixinListMutiModel> generateHeaderModels(List<RuixinListMutiModel> models) {
        return new LinkedList<>();
    }

    protected List<RuixinListMutiModel> generateFooterModels(List<RuixinListMutiModel> models) {
        return new LinkedList<>();
    }

    protected void notifyDataChanged(List<T> items) {
        notifyDataChangedByModel(convertEntityToModel(null, items));
    }

    /**
     * Does nothing without an adapter. Rows go in the order headers, entity rows, footers; null or
     * empty parts are skipped, so a null models list still lets headers and footers through. The
     * hooks receive the models so they can react to the result count.
     */
    protected void notifyDataChangedByModel(List<RuixinListMutiModel> models) {
        if (adapter != null) {

            List<RuixinListMutiModel> headerModels = generateHeaderModels(models);
            List<RuixinListMutiModel> footerModels = generateFooterModels(models);

            List<RuixinListMutiModel> mutiModels = new LinkedList<>();

            if (headerModels != null && headerModels.size() > 0) {
                mutiModels.addAll(headerModels);
            }
            if (models != null && models.size() > 0) {
                mutiModels.addAll(models);
            }
            if (footerModels != null && footerModels.size() > 0) {
                mutiModels.addAll(footerModels);
            }

            adapter.notifyDataChanged(mutiModels);
        }
    }
}
