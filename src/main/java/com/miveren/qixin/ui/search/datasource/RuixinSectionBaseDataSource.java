/*
 * Base for sources that each fill one section of RuixinMutiSectionDataSource, giving its title
 * resource and a hook for adjusting the section model.
 */
package com.miveren.qixin.ui.search.datasource;

import com.miveren.qixin.ui.search.model.RuixinListMutiModel;

public abstract class RuixinSectionBaseDataSource<T> extends RuixinListBaseDataSource<T> {

    protected RuixinMutiSectionDataSource superDataSource;

    protected boolean hasSearchIn() {
        return false;
    }

    public abstract int sectionNameResId();

    public void setModelValue(RuixinListMutiModel model) {
    }
}
