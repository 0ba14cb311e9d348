/*
 * Holds one row's TextView and CheckBox, both null until a caller assigns them.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 
 * 功能描述：ViewHolder，用来存放TextView和CheckBox控件
 */
public class ViewHolder {
 
 public TextView tv = null;
 public CheckBox cb = null;
}
