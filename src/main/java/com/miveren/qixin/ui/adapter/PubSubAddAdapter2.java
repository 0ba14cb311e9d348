/*
 * Binds PubSubEntity records into RecyclerView rows using the same pubsub_add_item layout, and
 * makes each row open that entry's detail screen. onCreateViewHolder inflates a row, and the
 * ViewHolder looks up its children once. onBindViewHolder then fills name, description, follower
 * count, avatar and closed marker, and attaches a click listener for that item. Unlike the
 * ListView variant, a null list counts as empty, and a null subscriber count or node type is
 * handled like zero or a non-closed type.
 */
package com.miveren.qixin.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.ui.activity.PubSubInfoActivity;
import com.miveren.qixin.utils.ThemeUtils;

import java.util.List;

public class PubSubAddAdapter2 extends RecyclerView.Adapter<PubSubAddAdapter2.ViewHolder> {
    /**
     * An Activity is needed rather than just a Context, because the click handler calls
     * overridePendingTransition after starting the detail screen.
     */
    private Activity mActivity;
    private List<PubSubEntity> mList;
    private boolean showAlpha;

    public PubSubAddAdapter2(Activity context, List<PubSubEntity> mList) {
        this.mActivity = context;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so the adapter can be attached before any data arrives.
        return mList == null ? 0 : mList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PubSubEntity obj = mList.get(position);
        if (null != obj) {
            holder.username.setText(obj.getNodeName());
            holder.description.setText(obj.getDescription());
            Integer subCount = obj.getSubCount();
            // Checking for null first avoids unboxing a missing count; both null and 0 show the
            // zanwurenguanzhu text in grey.
            if (subCount == null || subCount == 0) {
                String str = mActivity.getResources().getString(AppResources.StringRes.zanwurenguanzhu);
                holder.num.setText(str);
                holder.num.setTextColor(Color.rgb(145, 145, 145));
            } else {
                String str = mActivity.getResources().getString(AppResources.StringRes.renyiguanzhu);
                SpannableString ss = new SpannableString(obj.getSubCount() + " " + str);
                // the count in the theme color, the following text in grey
                ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(ThemeUtils
                                .getThemeResourceId(mActivity, AppResources.Attr.ruixinBlueAndPBRed))), 0,
                        (obj.getSubCount() + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Grey covers the four characters after the digits, the space and three more; with
                // a count of 305 the theme colour spans [0, 3) and grey spans [3, 7).
                ss.setSpan(new ForegroundColorSpan(Color.rgb(145, 145, 145)), (obj.getSubCount() + "").length(),
                        (obj.getSubCount() + "").length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.num.setText(ss);
            }


            // Passing a null URI for an empty avatar clears any image left from this holder's
            // previous binding.
            if (!TextUtils.isEmpty(obj.getAvatar())) {
                holder.userhead.setImageURI(obj.getAvatar());
            } else {
                holder.userhead.setImageURI((String) null);
            }
            // Comparing through Integer.valueOf(2).equals is null-safe, so a null node type hides
            // the marker instead of throwing.
            if (Integer.valueOf(2).equals(obj.getNodeType())) {
                holder.closed.setVisibility(View.VISIBLE);
            } else {
                holder.closed.setVisibility(View.INVISIBLE);
            }
            // The lambda captures this bind's entity, and each rebinding replaces the listener
            // with one for the new item.
            holder.itemView.setOnClickListener((view) -> {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mActivity, PubSubInfoActivity.class);
                // PubSubInfoActivity receives the node id and an originPage value naming
                // PubSubAddActivity.
                bundle.putString("nodeId", obj.getNodeId());
                bundle.putString("originPage", "PubSubAddActivity");
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                // Called right after startActivity so that the slide animations apply to this
                // transition.
                mActivity.overridePendingTransition(AppResources.AnimRes2.slide_right_in,
                        AppResources.AnimRes2.slide_left_out);
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View layout = inflater.inflate(AppResources.LayoutRes2.pubsub_add_item, null);
        return new ViewHolder(layout);
    }

    /**
     * A non-static inner class that holds the child views looked up once when the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView userhead;
        TextView username;
        ImageView closed;
        TextView description;
        TextView num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            closed = itemView.findViewById(AppResources.IdRes2.pubsub_info_img_closed);
            userhead = itemView.findViewById(AppResources.IdRes2.pubsub_userhead);
            username = itemView.findViewById(AppResources.IdRes2.pubsub_name);
            description = itemView.findViewById(AppResources.IdRes2.pubsub_description);
            num = itemView.findViewById(AppResources.IdRes2.pubsub_pnum);
        }
    }
}
