/*
 * Finds the name text and the clickable layout of one selectable tag row once, at creation; a view
 * that is missing or of another type leaves its field null.
 */
package com.miveren.qixin.schedule.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miveren.qixin.AppResources

class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var nameView: TextView? = null
    var layout:LinearLayout? = null
    init {
        nameView = itemView.findViewById<View>(AppResources.IdRes2.tv_name) as? TextView
        layout = itemView.findViewById<View>(AppResources.IdRes2.layout) as? LinearLayout
    }
}
