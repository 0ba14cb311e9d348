/*
 * Builds a list with one expandable section per sub-source, for a search screen. loadData pushes
 * the shared keyword into each RuixinSectionBaseDataSource and loads its entities.
 * convertEntitysToModel then turns those entities into one SECTION parent model whose item becomes
 * a flat list of header models, the shown child models and footer models. setMaxDisplayCount must
 * be called after setSubDataSources, because it copies the limit into every sub-source. Sections
 * that end up with no rows are left out of the result.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.rfutils.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class RuixinMutiSectionDataSource extends RuixinListBaseDataSource<RuixinListMutiModel> {

    private List<? extends RuixinSectionBaseDataSource> subDataSources;

    /**
     * Wraps one sub-source's entities in a SECTION parent model. Each entity becomes a child model
     * made by newSubModel; the source's viewType sets its row type after the parent link is in
     * place. For example, with maxDisplayCount 3, 5 entities, 1 header and no footers, the item
     * becomes header plus the first 3 children, with headerCount 1, subEntityCount 3 and
     * subTotalCount 4.
     */
    protected RuixinListMutiModel<List<RuixinListMutiModel>> convertEntitysToModel(List entities, RuixinSectionBaseDataSource dataSource) {
        LinkedList<RuixinListMutiModel> subItems = new LinkedList<>();
        RuixinListMutiModel<List<RuixinListMutiModel>> parentModel = new RuixinListMutiModel<>(this.keyword);
        parentModel.setListType(dataSource.getListType());
        parentModel.setViewType(RuixinListItemViewType.SECTION);
        parentModel.setSectionNameResId(dataSource.sectionNameResId());
        // Runs after list type, view type and title are set, so the source can adjust or override
        // them before the children copy listType and viewType through newSubModel.
        dataSource.setModelValue(parentModel);
        for (Object o : entities) {
            RuixinListMutiModel subItem = parentModel.newSubModel();
            subItem.setItem(o);
            subItem.setParentItem(parentModel);
            subItem.setViewType(dataSource.viewType(subItem));
            subItems.add(subItem);
        }
        parentModel.setItem(subItems);
        parentModel.setExpanded(true);
        List<RuixinListMutiModel> headerModels = dataSource.generateHeaderModels(entities);
        List<RuixinListMutiModel> footerModels = dataSource.generateFooterModels(entities);
        List<RuixinListMutiModel> modelItems = new LinkedList<>();
        if (headerModels != null) {
            modelItems.addAll(headerModels);
            for (RuixinListMutiModel model : headerModels) {
                model.setParentItem(parentModel);
            }
            parentModel.setHeaderCount(headerModels.size());
        }
        if (parentModel.getItem() != null) {
            List<RuixinListMutiModel> items = parentModel.getItem();
            // A maxDisplayCount of zero or less means no limit. Otherwise only the first
            // maxDisplayCount children are kept and the rest are dropped.
            if (maxDisplayCount > 0) {
                if (items.size() > maxDisplayCount) {
                    modelItems.addAll(items.subList(0, maxDisplayCount));
                    parentModel.setSubEntityCount(maxDisplayCount);
                } else {
                    modelItems.addAll(items);
                    parentModel.setSubEntityCount(items.size());
                }
            } else {
                modelItems.addAll(items);
                parentModel.setSubEntityCount(items.size());
            }
        }
        if (footerModels != null) {
            modelItems.addAll(footerModels);
            for (RuixinListMutiModel model : footerModels) {
                model.setParentItem(parentModel);
            }
            parentModel.setFooterCount(footerModels.size());
        }
        // From here on, item is the list a row adapter would walk. subTotalCount counts headers,
        // shown children and footers together.
        parentModel.setItem(modelItems);
        parentModel.setSubTotalCount(modelItems.size());
        return parentModel;
    }

    public List<? extends RuixinSectionBaseDataSource> getSubDataSources() {
        return subDataSources;
    }

    @Override
    public List<RuixinListMutiModel> loadData() {
        List<RuixinListMutiModel> models = new LinkedList<>();
        for (RuixinSectionBaseDataSource dataSource : subDataSources) {
            // A keyword that StringUtils treats as empty is replaced with "" before it is passed
            // to each source.
            if (StringUtils.isEmpty(this.keyword))
                this.keyword = "";
            dataSource.setKeyword(this.keyword);
            List subEntities = dataSource.loadEntity();
            RuixinListMutiModel<List<RuixinListMutiModel>> model = convertEntitysToModel(subEntities, dataSource);
            // A section is added only if it has at least one row. That row can be a header or
            // footer even when the source returned no entities.
            if (model.getSubTotalCount() > 0)
                models.add(model);
        }
        return models;
    }

    @Override
    public void setMaxDisplayCount(int maxDisplayCount) {
        super.setMaxDisplayCount(maxDisplayCount);
        // Passes the same limit to every sub-source, so their own header and footer logic sees the
        // limit used for trimming here.
        for (RuixinListBaseDataSource dataSource : subDataSources) {
            dataSource.setMaxDisplayCount(maxDisplayCount);
        }
    }

    public void setSubDataSources(List<? extends RuixinSectionBaseDataSource> subDataSources) {
        this.subDataSources = subDataSources;
    }

    @Override
    protected RuixinListItemViewType viewType(RuixinListMutiModel<RuixinListMutiModel> mutiModel) {
        // Row types are set per section inside convertEntitysToModel, so the composite itself
        // supplies none.
        return null;
    }
}
