/*
 * Shows a drop-down filter popup that lists either schedule tags (filterType 1) or shared users
 * (any other filterType), each with a checkbox. The lists and the selections are the static
 * collections in ScheduleAppFilter, so ticking a row edits the shared selection at once, with no
 * local copy. Confirm serializes the selection to JSON with fastjson and hands it to
 * FilterCallback.onConfirm, Reset calls onReset, and both close the popup. Building the object
 * dims the activity window; show wires the buttons and list and anchors the popup; closing
 * restores full opacity and then calls any listener given to setOnDismissListener.
 */
package com.miveren.qixin.schedule.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.R;
import com.miveren.qixin.util.ScheduleAppFilter;

public class SchedulePopupFilter {
    public View contentView;
    public PopupWindow popupWindow;
    private FilterCallback callback; //点击确定或者重置后的事件监听
    private Activity activity;
    /**
     * 1 picks the tag lists in ScheduleAppFilter; every other value picks the shared-user lists,
     * in the adapter and in confirm alike.
     */
    private int filterType;
    private RecyclerView recyclerView;

    private TagFilterAdapter adapter;

    private PopupWindow.OnDismissListener dismissListener;

    /**
     * initView must run first so recyclerView exists; the adapter is only attached to it later, in
     * show.
     */
    public SchedulePopupFilter(Activity activity, int filterType) {
        this.activity = activity;
        this.filterType = filterType;
        initView();
        adapter = new TagFilterAdapter();
    }


    @SuppressLint("NewApi")
    public void show(View aliasRoot) {

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Example: 1080 px screen and a 400 px anchor give -(1080 - 200) = -880; this value is
        // used only in the already-showing branch.
        int xPos = -(screenWidth - (aliasRoot.getWidth() / 2));
        TextView tvReset = contentView.findViewById(R.id.tv_reset);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvReset.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Runs on every dismissal, whether from the buttons or from outside, and undoes the 0.6
        // alpha set in initView before the external listener is told.
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Width and height of -1 ask PopupWindow.update to keep the current size.
            popupWindow.update(aliasRoot, xPos, 0, -1, -1);

        } else {
            // 8 dp converted to pixels and rounded: density 2.0 gives 16.5, cast to 16; density
            // 2.75 gives 22.5, cast to 22. It is passed negated, so the popup sits that much
            // higher over the anchor.
            int yOffset = (int) (8 * activity.getResources().getDisplayMetrics().density + 0.5F);
            popupWindow.showAsDropDown(aliasRoot, -17, -yOffset);
        }
    }

    public void initView() {
        // Inflated with no parent, so the layout root gets no parent layout params.
        contentView = View.inflate(activity, R.layout.pop_schedule_tag_filter, null);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        // Full width, content height; the last argument makes the popup focusable so it takes key
        // events such as back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //弹出动画
        popupWindow.setAnimationStyle(0);
        // The dimming happens when the object is built, not when it is shown; only the dismiss
        // listener installed by show restores alpha to 1.0.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * One listener serves both buttons; every click on either one ends in dismiss, which runs the
     * dismiss listener set up in show.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_confirm) {
                if (callback != null) {
                    if (filterType == 1) {
                        // Sends the whole current selection, including rows ticked during earlier
                        // openings, because the cache is static and never cleared here.
                        callback.onConfirm(JSON.toJSONString(ScheduleAppFilter.scheduleTagsCache));
                    } else {
                        callback.onConfirm(JSON.toJSONString(ScheduleAppFilter.scheduleShareUsersCache));
                    }

                }
            } else if (id == R.id.tv_reset) {
                // Only notifies; the static selection caches are left as they are.
                if (callback != null) callback.onReset();
            }
            popupWindow.dismiss();
        }
    };

    class TagViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        CheckBox checkBox;

        RelativeLayout itemLayout;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textView);
            checkBox = itemView.findViewById(R.id.checkbox);
            itemLayout = itemView.findViewById(R.id.layout);
        }
    }


    class TagFilterAdapter extends RecyclerView.Adapter<TagViewHolder> {


        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            if (filterType == 1) {
                holder.nameText.setText(ScheduleAppFilter.scheduleTags.get(position).getTag_name());
                if (ScheduleAppFilter.scheduleTagsCache.contains(ScheduleAppFilter.scheduleTags.get(position))) {
                    holder.nameText.setSelected(true);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.nameText.setSelected(false);
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.nameText.setText(ScheduleAppFilter.scheduleShareUsers.get(position).getBe_shared_user_name());
                if (ScheduleAppFilter.scheduleShareUsersCache.contains(ScheduleAppFilter.scheduleShareUsers.get(position))) {
                    holder.nameText.setSelected(true);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.nameText.setSelected(false);
                    holder.checkBox.setChecked(false);
                }
            }

            // The position is captured at bind time; the click flips the text selection and the
            // checkbox together and then mirrors the new checkbox state into the cache.
            holder.itemLayout.setOnClickListener(v -> {
                holder.nameText.setSelected(!holder.nameText.isSelected());
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                // After the toggle, checked means add the item to the cache and unchecked means
                // remove it.
                if (holder.checkBox.isChecked()) {

                    if (filterType == 1) {
                        ScheduleAppFilter.scheduleTagsCache.add(ScheduleAppFilter.scheduleTags.get(position));
                    } else {
                        ScheduleAppFilter.scheduleShareUsersCache.add(ScheduleAppFilter.scheduleShareUsers.get(position));
                    }


                } else {
                    if (filterType == 1) {
                        ScheduleAppFilter.scheduleTagsCache.remove(ScheduleAppFilter.scheduleTags.get(position));
                    } else {
                        ScheduleAppFilter.scheduleShareUsersCache.remove(ScheduleAppFilter.scheduleShareUsers.get(position));
                    }

                }
            });
        }


        @Override
        @NonNull
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attach false keeps the row layout params without adding the
            // view yet.
            return new TagViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tag_filer, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the popup shows an empty list.
            if (filterType == 1) {
                return ScheduleAppFilter.scheduleTags != null ? ScheduleAppFilter.scheduleTags.size() : 0;
            } else {
                return ScheduleAppFilter.scheduleShareUsers != null ? ScheduleAppFilter.scheduleShareUsers.size() : 0;
            }
        }
    }

    public interface FilterCallback {
        void onReset();

        void onConfirm(String filterData);
    }

    /**
     * Called only from the dismiss listener installed in show, so it never fires before show has
     * run once.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
