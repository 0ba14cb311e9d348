/*
 * Shows upload rows in a RecyclerView without an XML layout. onCreateViewHolder builds a vertical
 * LinearLayout with a name line and a detail line, and the holder keeps both so onBindViewHolder
 * can refill them for the file at that position. The detail line's text and colour depend on the
 * file's status, so both are set on every bind to replace whatever a recycled row showed.
 */
package com.miveren.qixin.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.storage.db.entity.FileEntity;

import java.util.List;

/**
 * Files the user is uploading to a group: name, size and state (uploading with its progress, or
 * failed).
 */
public class UploadFileAdapter extends RecyclerView.Adapter<UploadFileAdapter.ViewHolder> {

    private final Activity activity;
    private final List<FileEntity> files;

    public UploadFileAdapter(Activity activity, List<FileEntity> files) {
        this.activity = activity;
        this.files = files;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        // Converts 12dp to pixels for this screen's density, e.g. 36 px at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(activity);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setTextColor(Color.parseColor("#333333"));
        TextView detail = new TextView(activity);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(name);
        row.addView(detail);
        return new ViewHolder(row, name, detail);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileEntity file = files.get(position);
        holder.name.setText(file.getFile_name());
        // A missing size prints as nothing, leaving the state text after the two spaces.
        String size = file.getFile_size() == null ? "" : file.getFile_size();
        // Status 2 is the only failed state; every other status, including unknown ones, is shown
        // as uploading.
        if (file.getFile_status() == 2) {
            holder.detail.setTextColor(Color.parseColor("#E64340"));
            holder.detail.setText(size + "  上传失败");
        } else {
            holder.detail.setTextColor(Color.parseColor("#999999"));
            // A missing progress shows as 0, e.g. size "1.2M" with no progress gives "1.2M  上传中
            // 0%".
            String progress = file.getFile_progress() == null ? "0" : file.getFile_progress();
            holder.detail.setText(size + "  上传中 " + progress + "%");
        }
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return files == null ? 0 : files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        ViewHolder(LinearLayout row, TextView name, TextView detail) {
            super(row);
            this.name = name;
            this.detail = detail;
        }
    }
}
