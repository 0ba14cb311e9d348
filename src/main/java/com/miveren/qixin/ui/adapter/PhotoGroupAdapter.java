/*
 * Builds each album-folder cell in code, with a square SimpleDraweeView above a one-line title,
 * and reuses cells through a ViewHolder kept in the view's tag. The square's side is worked out
 * from the grid's current width and column count, with a fallback of 100dp before the grid has
 * been laid out.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.ui.activity.AlbumActivity;

import java.io.File;
import java.util.List;

/**
 * Album folders of the picker: each cell shows the folder's newest picture, its name and how many
 * pictures it holds.
 */
public class PhotoGroupAdapter extends BaseAdapter {

    private final Context context;
    private final List<AlbumActivity.ImageBean> list;
    private final GridView gridView;

    public PhotoGroupAdapter(Context context, List<AlbumActivity.ImageBean> list, GridView gridView) {
        this.context = context;
        this.list = list;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Before layout, getNumColumns can return AUTO_FIT (-1), and Math.max keeps the
            // divisor at 1 or more.
            int columns = Math.max(1, gridView.getNumColumns());
            // For example, a width of 1080 with 3 columns gives 360 px squares, and a width of 0
            // before layout gives 100dp, which is 300 px at density 3. The size is fixed when the
            // cell is created, so a reused cell keeps its size.
            int size = gridView.getWidth() > 0 ? gridView.getWidth() / columns
                    : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
            holder = new ViewHolder();
            holder.image = new SimpleDraweeView(context);
            holder.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            cell.addView(holder.image, new LinearLayout.LayoutParams(size, size));
            holder.title = new TextView(context);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setSingleLine(true);
            cell.addView(holder.title);
            // A GridView child needs AbsListView.LayoutParams rather than the generic type.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlbumActivity.ImageBean bean = list.get(position);
        // Shows the folder name followed by its image count in parentheses, for example
        // "Camera(12)".
        holder.title.setText(bean.getFolderName() + "(" + bean.getImageCounts() + ")");
        // The top image's file path is turned into a file URI for Fresco to load.
        holder.image.setImageURI(Uri.fromFile(new File(bean.getTopImagePath())));
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView image;
        TextView title;
    }
}
