/*
 * Lists tags for selection, draws a row as selected when selectedTagList contains its entity, and
 * reports each tap to the TagSelectListener.
 */
package com.miveren.qixin.schedule.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miveren.qixin.AppResources
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity

class SelectTagAdapter(
    private val tagList: ArrayList<ScheduleTagEntity>,
    private val selectedTagList: ArrayList<ScheduleTagEntity>,
    val activity: Activity,
    val listener: TagSelectListener?
) : RecyclerView.Adapter<TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(
            LayoutInflater.from(activity).inflate(
                AppResources.LayoutRes2.item_schedule_tag, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return tagList?.size ?: 0
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder?.nameView?.text = tagList?.get(position)?.tag_name
        holder?.layout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.isSelected = !v.isSelected
                listener?.onTagSelected(tagList[position],v.isSelected)
                // The tap toggles the view and reports the new state, but this rebind resets
                // isSelected from selectedTagList, so the toggle stays only if the listener
                // updates that list.
                notifyDataSetChanged()
            }
        })
        // Membership uses the entity's equals, so a row counts as selected only when an equal
        // entity is in the list.
        holder?.layout?.isSelected = selectedTagList.contains(tagList[position])
    }
}
