/*
 * Shows a centred list dialog for choosing a repeat count from 1 to 100. onCreate fills the count
 * list and attaches an inner RecyclerView adapter. Each row shows its count, plus a check icon
 * when it equals the count passed to the constructor. Tapping a row reports that count to the
 * OnCountSelectedListener and closes the dialog.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;

import java.util.ArrayList;
import java.util.List;

public class RepeatCountDialog extends Dialog {
    /**
     * The 1-based count shown as selected; values outside 1 to 100 mark no row.
     */
    private int currentCount;

    private List<Integer> counts = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Holds the selection listener, not a RecyclerView adapter, and stays null until
     * setOnCountSelectedListener is called.
     */
    private OnCountSelectedListener adapter;

    private Context context;

    public RepeatCountDialog(@NonNull Context context, int currentCount) {
        super(context, AppResources.Style.scheduledialog);
        this.context = context;
        this.currentCount = currentCount;
    }

    private void findViews() {
        recyclerView = findViewById(AppResources.IdRes2.recyclerview);
    }

    public void setOnCountSelectedListener(OnCountSelectedListener onCountSelectedListener) {
        this.adapter = onCountSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_cycle_repeat_count);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);

        findViews();

        // Row i holds count i + 1, so row 0 is 1 and row 99 is 100; the bind and click code rely
        // on this offset.
        for (int i = 1; i <= 100; i++) {
            counts.add(i);
        }

        // The list does not change after this point, so the RecyclerView's size does not depend on
        // adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CountAdapter());
    }

    class CountViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        RelativeLayout itemLayout;
        ImageView selectedIcon;

        public CountViewHolder(@NonNull View itemView) {
            super(itemView);
            countText = itemView.findViewById(AppResources.IdRes2.tv_count);
            itemLayout = itemView.findViewById(AppResources.IdRes2.layout);
            selectedIcon = itemView.findViewById(AppResources.IdRes2.iv_selected);
        }
    }

    class CountAdapter extends RecyclerView.Adapter<CountViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull CountViewHolder holder, final int i) {
            holder.countText.setText(String.valueOf(counts.get(i)));

            // For example, currentCount 3 marks row 2. Every other row is set to GONE, so a
            // recycled row never keeps an old icon.
            if (currentCount - 1 == i) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // The lambda captures the bound position, which still matches the row when tapped
            // because the list never changes.
            holder.itemLayout.setOnClickListener(view -> {
                // Without a listener, a tap neither reports a count nor closes the dialog.
                if (adapter != null) {
                    // Converts the row back to a count, so row 4 reports 5.
                    adapter.onCountSelected(i + 1);
                    dismiss();
                }
            });
        }

        @NonNull
        @Override
        public CountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Passes false for attachToRoot because the RecyclerView adds the row itself.
            return new CountViewHolder(LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.item_dialog_schedule_cycle_repeat_count, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return counts.size();
        }
    }

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }
}
