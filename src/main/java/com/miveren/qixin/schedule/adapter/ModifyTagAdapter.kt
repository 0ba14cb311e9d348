/*
 * Shows an editable list of schedule tags: each row edits a ScheduleTagEntity name in place, and a
 * row can be removed from the list after a confirmation dialog. Each bind makes one TextWatcher
 * and keeps it in the EditText tag. The watcher is attached only while the row has focus, and it
 * writes trimmed names into the shared tagList and reports blankness to the TextChangeListener.
 * Gaining focus also swaps the clear and delete icons and records selectedPosition.
 */
package com.miveren.qixin.schedule.adapter

import android.app.Activity
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.miveren.qixin.AppResources
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity
import com.miveren.qixin.ui.widget.popupdialog.RFDialog
import com.miveren.rfutils.utils.LogUtils

class ModifyTagAdapter(
    private val tagList: ArrayList<ScheduleTagEntity>?,
    val activity: Activity,
    val listener: TextChangeListener
) : RecyclerView.Adapter<ModifyTagViewHolder>() {

    /**
     * Position of the row that last gained focus; it stays -1 until a row is focused and is not
     * reset when focus leaves.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModifyTagViewHolder {
        return ModifyTagViewHolder(
            LayoutInflater.from(activity).inflate(
                AppResources.LayoutRes2.item_schedule_tag_modify, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null tagList gives an empty list, so no rows are bound.
        return tagList?.size ?: 0
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ModifyTagViewHolder, position: Int) {
        // A recycled holder still carries the watcher of the row it showed before; removing it
        // first keeps the setText below from writing this row's name into that other row's entity.
        holder?.editText?.let { et -> (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) } }
        holder?.editText?.setText(tagList?.get(position)?.tag_name)
        val tw = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // At 15 or more characters only the toast runs: the entity keeps its last stored
                // name and the listener is not told, although the field still shows the typed
                // text.
                if ("$s".length >= 15) {
                    Toast.makeText(
                        activity,
                        activity.getString(AppResources.StringRes.tag_length_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                tagList?.get(position)?.tag_name = s?.toString()?.trim()
                // Blankness is judged on the trimmed text, so a name of only spaces counts as
                // empty.
                listener.onEmptyStateChanged("$s".trim().isEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }
        // Kept in the tag so the next bind of this holder can detach it.
        holder?.editText?.tag = tw
        // Attached now only if the row already has focus; otherwise the focus listener attaches
        // it, so text set while a row is unfocused never reaches the entity.
        if (holder?.editText?.hasFocus() == true) holder.editText?.addTextChangedListener(tw)
        holder?.editText?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    holder?.editText?.addTextChangedListener(tw)
                    holder?.clearButton?.visibility = View.VISIBLE
                    holder?.deleteButton?.visibility = View.GONE
                    // Puts the cursor after the stored name; this needs tag_name to be non-null.
                    holder?.editText?.setSelection(tagList?.get(position)?.tag_name!!.length)
                    selectedPosition = position
                    LogUtils.e("tag__position", selectedPosition)
                } else {
                    // Detaching on blur means edits are captured only while the row is focused.
                    holder?.editText?.removeTextChangedListener(tw)
                    holder?.clearButton?.visibility = View.GONE
                    holder?.deleteButton?.visibility = View.VISIBLE
                }
            }

        }
        holder?.clearButton?.setOnClickListener(ClearTextListener(holder))
        holder?.deleteButton?.setOnClickListener(DeleteTagListener(position))
    }

    /**
     * 删除位置
     */
    inner class DeleteTagListener(private val position: Int) : View.OnClickListener {
        /**
         * Asks for confirmation in an RFDialog; the right button only closes it and the left
         * button deletes the row.
         */
        override fun onClick(v: View) {
            val dialog = RFDialog(activity)
                .setContent(activity.getString(AppResources.StringRes.tag_del_tip))
            dialog.setRightButton(
                (activity.getString(AppResources.StringRes.quxiao)),
                CancelDialogListener(dialog)
            ).setLeftButton(
                (activity.getString(AppResources.StringRes.queding)),
                ConfirmDeleteListener(dialog)
            ).show()
        }

        inner class ConfirmDeleteListener(private val dialog: RFDialog) : View.OnClickListener {
            override fun onClick(v: View) {
                // The bound position is removed from tagList, then notifyDataSetChanged rebinds
                // every row so each listener captures its new position.
                notifyItemRemoved(position)
                tagList?.removeAt(position)
                notifyDataSetChanged()
                dialog.close()
            }
        }

        inner class CancelDialogListener(private val dialog: RFDialog) : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.close()
            }
        }
    }

    class ClearTextListener(private val holder: ModifyTagViewHolder?) : View.OnClickListener {
        override fun onClick(v: View) {
            // If this row has focus, the attached watcher sees the empty text, stores an empty
            // name and reports isEmpty true.
            holder?.editText?.setText("")
        }
    }
}
