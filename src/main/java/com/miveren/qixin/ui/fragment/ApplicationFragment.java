package com.miveren.qixin.ui.fragment;

/**
 * The sub-application page under the name the sub-applications know it by; isRefresh is the
 * page's shared "refresh running" flag.
 */
public abstract class ApplicationFragment extends BaseSubappWithBannerFragment {
}
