/*
 * Holds the name field and the delete and clear icons of one editable tag row, looked up once when
 * the row view is created; a view that is missing or of another type leaves its field null.
 */
package com.miveren.qixin.schedule.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.miveren.qixin.AppResources

class ModifyTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var editText: EditText? = null
    var deleteButton: ImageView? = null
    var clearButton: ImageView? = null

    init {
        editText = itemView.findViewById<View>(AppResources.IdRes2.et_name) as? EditText
        deleteButton = itemView.findViewById<View>(AppResources.IdRes2.iv_del) as? ImageView
        clearButton = itemView.findViewById<View>(AppResources.IdRes2.iv_clear) as? ImageView
    }
}
