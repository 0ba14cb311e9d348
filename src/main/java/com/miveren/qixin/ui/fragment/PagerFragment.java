package com.miveren.qixin.ui.fragment;

import com.miveren.qixin.ui.base.BaseDisposableFragment;

/**
 * Fragment 基类，提供标题功能
 */
public abstract class  PagerFragment extends BaseDisposableFragment {
	/**
	 * 获取Fragment的标题。
	 * 
	 * @return 标题内容
	 */
	public abstract String getTitle();
}
