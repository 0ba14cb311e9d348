/*
 * Lists contacts as rows with a group letter header, name, avatar and chat, mail and call buttons.
 * getView binds each row from contactList. It then fills the name and avatar from userCache, or
 * calls loadVCard, which fetches the user asynchronously, stores it in userCache and posts
 * refreshView back through handler. Each ViewHolder records the username it currently shows, so a
 * late result is applied only while the recycled row still belongs to that user. refreshView
 * decodes each username's avatar once and keeps it in imageCache behind a soft reference.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserInfo> contactList;

    /**
     * Users already fetched by loadVCard, keyed by username; the shown code only adds entries.
     */
    private Map<String, UserInfo> userCache = new HashMap<>();
    /* 图片缓存列表 */
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<>();
    /**
     * Created on the thread that builds the adapter, so the runnables posted by loadVCard run on
     * that thread's looper, normally the UI thread where the views and both caches are touched.
     */
    private Handler handler = new Handler();

    public RMGroupAdapter(Context context, List<UserInfo> userList) {
        this.mContext = context;
        this.contactList = userList;
    }

    @Override
    public int getCount() {
        return this.contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rm_group_item, null);
            holder = new ViewHolder();
            holder.alpha = convertView.findViewById(R.id.contact_name_alpha_text);
            holder.ivMail = convertView.findViewById(R.id.ivMail);
            holder.ivChat = convertView.findViewById(R.id.ivChat);
            holder.ivTel = convertView.findViewById(R.id.ivTel);
            holder.name = convertView.findViewById(R.id.contact_name_text);
            holder.ivHead = convertView.findViewById(R.id.contact_userhead_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Blanks the recycled row's header, name and avatar so the previous contact does not
            // show while this one's data loads.
            holder.clear();
        }
        final UserInfo contact = this.contactList.get(position);

        // One listener serves all three buttons and branches on the clicked view's id. It captures
        // this row's contact, so it is rebuilt on every bind.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.ivChat) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, RuiXinCommonChatActivity.class);
                    intent.putExtra("username", contact.getUsername());
                    intent.putExtra("displayName", contact.getRealName());
                    mContext.startActivity(intent);
                } else if (id == R.id.ivMail) {
                    Intent intent = new Intent(mContext, RMComposeActivity.class);
                    intent.putExtra("email", contact.getEmail());
                    // The transition call that follows casts mContext to Activity, so the mail
                    // button needs the adapter to be built with an Activity context.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
                } else if (id == R.id.ivTel) {
                    final Intent intent = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, with
                    // "tel:" prefixed to getTelephone.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + contact.getTelephone()));
                    mContext.startActivity(intent);
                }
            }
        };
        holder.ivChat.setOnClickListener(listener);
        holder.ivMail.setOnClickListener(listener);
        holder.ivTel.setOnClickListener(listener);

        // loadVCard compares against this before touching the views.
        holder.userID = contact.getUsername();

        // Alpha headers are shown only when no search text is set.
        if (TextUtils.isEmpty(contact.getSearchText())) {
            // Get header alpha
            String previousAlpha;
            if (position > 0) {
                previousAlpha = this.contactList.get(position - 1).getAlpha();
            } else {
                // The first item always gets a header.
                previousAlpha = "!";
            }

            // With alphas A, A, B, rows 0 and 2 get headers and row 1 does not; a null previous
            // alpha also hides the header.
            String currentAlpha = contact.getAlpha();
            // Draw alpha only for the first item of each group
            if (previousAlpha != null && !previousAlpha.equals(currentAlpha)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentAlpha);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
        } else {
            holder.alpha.setVisibility(View.GONE);
        }

        final String username = contact.getUsername();
        // A cache hit binds at once. A miss starts a fetch and leaves the name and avatar blank
        // until it returns.
        UserInfo info = userCache.get(username);
        if (info != null) {
            refreshView(info, holder);
        } else {
            loadVCard(username, holder);
        }

        return convertView;
    }

    private void loadVCard(final String username, final ViewHolder holder) {
        // On error only the reason is logged, and a null result is dropped without caching, so the
        // next bind of that user fetches again.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int error, String reason) {
                LogUtils.error(reason);
            }

            @Override
            public void onResult(final UserInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            userCache.put(username, info);

                            // Rows are recycled, so by the time the result arrives this holder may
                            // show another user; the case-insensitive match keeps the data off the
                            // wrong row.
                            if (!TextUtils.isEmpty(holder.userID) && holder.userID.equalsIgnoreCase(username)) {
                                refreshView(info, holder);
                            }
                        }
                    }
                });
            }
        });
    }

    private void refreshView(UserInfo info, ViewHolder holder) {
        SoftReference<Bitmap> imageReference = imageCache.get(info.getUsername());
        // A cached bitmap is reused only while the soft reference still holds it and it is not
        // recycled. Otherwise the avatar blob is decoded and re-cached, and a null blob leaves the
        // avatar as cleared.
        if (imageReference != null && imageReference.get() != null && !imageReference.get().isRecycled()) {
            Bitmap image = imageReference.get();
            holder.ivHead.setImageBitmap(image);
        } else {
            if (info.getAvatarBlob() != null) {
                Bitmap portrait = BitmapFactory.decodeByteArray(info.getAvatarBlob(), 0, info.getAvatarBlob().length);
                holder.ivHead.setImageBitmap(portrait);

                imageCache.put(info.getUsername(), new SoftReference<>(portrait));
            }
        }

        // An empty real name leaves the name text as it was, which is blank after clear().
        if (!TextUtils.isEmpty(info.getRealName())) {
            holder.name.setText(info.getRealName());
        }
    }

    private class ViewHolder {
        TextView alpha;
        TextView name;
        ImageView ivHead;
        ImageView ivMail;
        ImageView ivChat;
        ImageView ivTel;
        String userID;

        void clear() {
            alpha.setText("");
            name.setText("");
            ivHead.setImageBitmap(null);
        }
    }
}
