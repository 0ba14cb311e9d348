/*
 * Screen operations shared by the IT community bases: progress dialogs, messages and work run on
 * the main thread.
 */
package com.miveren.qixin.subapps.itcommunity.fragment;

public interface ITCommunityUIInterface {
public void closeProgressDialog();
public void runInMain(Runnable runnable);
public void showMessage(String message);
public void showProgressDialog();
}
