/*
 * Shows share participants in a RecyclerView, each with a real name and an avatar fetched per
 * bind. The caller's list is held by reference, and a null list counts as zero rows. Names appear
 * at once, while each avatar arrives later from a user-info lookup run on the RxJava io scheduler.
 */
package com.miveren.qixin.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;

import java.io.IOException;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

public class ShareParticipantAdapter extends RecyclerView.Adapter<ShareParticipantAdapter.ShareParticipantViewHolder> {

    /**
     * Stored as given rather than copied, so changes made by the caller appear after the caller
     * notifies the adapter.
     */
    private List<UserInfo> users;

    public ShareParticipantAdapter(List<UserInfo> users) {
        this.users = users;
    }

    @Override
    public void onBindViewHolder(@NonNull ShareParticipantViewHolder holder, int position) {
        // The avatar URL comes from info fetched on an io thread, and is set back on the view's
        // thread. On IOException or ServiceErrorException the avatar is left unset.
        final String loginId = users.get(position).getLoginid();
        Schedulers.io().scheduleDirect(() -> {
            try {
                UserInfo participant = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(loginId);
                holder.avatarView.post(() -> holder.avatarView.setImageURI(participant.getAvatarUrl()));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceErrorException e) {
                e.printStackTrace();
            }
        });
        // The name comes straight from the list entry and does not wait for the background lookup.
        holder.nameView.setText(users.get(position).getRealName());
    }

    @NonNull
    @Override
    public ShareParticipantAdapter.ShareParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ShareParticipantViewHolder holder = new ShareParticipantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_muti_share_people_adapter, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list rather than throwing.
        return users == null ? 0 : users.size();
    }

    class ShareParticipantViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatarView;
        TextView nameView;

        public ShareParticipantViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder keeps the avatar and name views so the bind can set them without looking
            // them up again.
            avatarView = itemView.findViewById(R.id.user_header);
            nameView = itemView.findViewById(R.id.user_name);
        }
    }
}
