/*
 * Single-method callback taking an int position, so a lambda can implement it.
 */
package com.miveren.qixin.subapps.bbs.utils;

public interface OnViewChangeListener {
	public void onViewChange(int position);
}
