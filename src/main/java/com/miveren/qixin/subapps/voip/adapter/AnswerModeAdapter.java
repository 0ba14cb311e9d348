/*
 * Lists the people in a call, one row each, so the user can pick which number every callee answers
 * on: short number, mobile or desk telephone. Rows read the caller's list live. Each newly
 * inflated row registers its RadioGroup in the answer-mode screen's static list, and that screen
 * reads the checked buttons when dialing. Choices are also kept per username here, so a recycled
 * row shows the right option again.
 */
package com.miveren.qixin.subapps.voip.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectAnswerModeActivity;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerModeAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, not a copy: the constructor reorders it in place, and users
     * the caller adds later show up after notifyDataSetChanged.
     */
    private List<UserInfo> mUsers;
    private Context mContext;
    private Handler handler = new Handler();
    private LayoutInflater inflater;
    // Option chosen by the user for each username, kept so recycled rows show it again.
    private Map<String, Integer> mChoices = new HashMap<>();


    /**
     * Moves the row for the logged-in account to index 0, and only once, at construction; users
     * appended later keep their arrival order.
     */
    public AnswerModeAdapter(Context context, List<UserInfo> users) {
        mContext = context;
        mUsers = users;
        // 当前账号排在第一位
        for (UserInfo info : mUsers) {
            if (info.getUsername().equals(RuixinApp.getInstance().getAccountName())) {
                mUsers.remove(info);
                mUsers.add(0, info);
                // The break is needed: a for-each loop that went on after remove would throw
                // ConcurrentModificationException.
                break;
            }
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row's root layout params from XML are not applied.
            view = inflater.inflate(AppResources.LayoutRes2.rxvoip_answermode_item, null);
            holder.icon = view
                    .findViewById(AppResources.IdRes.icon);
            holder.name = view
                    .findViewById(AppResources.IdRes.name);
            holder.role = view
                    .findViewById(AppResources.IdRes.role);
            holder.rgMode = view
                    .findViewById(AppResources.IdRes.rg_mode);
            holder.shortNumber = view
                    .findViewById(AppResources.IdRes.rb_short);
            holder.mobile = view
                    .findViewById(AppResources.IdRes.rb_mobile);
            holder.telephone = view
                    .findViewById(AppResources.IdRes.rb_telephone);

            holder.dividerShortLine = view.findViewById(AppResources.IdRes.divier_short_line);
            holder.dividerLongLine = view.findViewById(AppResources.IdRes.divier_long_line);

            // Only rows inflated for the first time add their group, so the static list holds one
            // group per inflated row in inflation order; recycled rows are not added again.
            if (VOIPSelectAnswerModeActivity.rgs != null) {
                VOIPSelectAnswerModeActivity.rgs.add(holder.rgMode);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        UserInfo userInfo = mUsers.get(position);
        holder.icon.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));

        // The role label appears only on the first row, the slot the constructor gives the current
        // account.
        if (position == 0) {
            holder.role.setVisibility(View.VISIBLE);
        } else {
            holder.role.setVisibility(View.GONE);
        }
        // The last row swaps the short divider for the full-width one.
        if (position == mUsers.size() - 1) {
            holder.dividerShortLine.setVisibility(View.GONE);
            holder.dividerLongLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerShortLine.setVisibility(View.VISIBLE);
            holder.dividerLongLine.setVisibility(View.GONE);
        }

        holder.name.setText(userInfo.getRealName());
        // Each option is shown only when its number is non-empty; the mobile option checks the
        // cellphone field.
        if (TextUtils.isEmpty(userInfo.getCellphone())) {
            holder.mobile.setVisibility(View.GONE);
        } else {
            holder.mobile.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(userInfo.getTelephone())) {
            holder.telephone.setVisibility(View.GONE);
        } else {
            holder.telephone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(userInfo.getVoipNumber())) {
            holder.shortNumber.setVisibility(View.GONE);
        } else {
            holder.shortNumber.setVisibility(View.VISIBLE);
        }
        // The listener is built again on every bind so a recycled row's buttons record into the
        // current username. The key is the username, not the position, so the choice survives
        // reordering.
        final String username = userInfo.getUsername();
        View.OnClickListener recordChoice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoices.put(username, v.getId());
            }
        };
        holder.shortNumber.setOnClickListener(recordChoice);
        holder.mobile.setOnClickListener(recordChoice);
        holder.telephone.setOnClickListener(recordChoice);
        Integer chosenId = mChoices.get(username);
        // The stored value is a button view id, looked up inside this row's group. For example, a
        // user with no short number but with a cellphone falls through to mobile.
        View chosenView = chosenId == null ? null : holder.rgMode.findViewById(chosenId);
        // A visible option the user chose is kept. Otherwise the default choice order is short
        // number, then mobile, then telephone. With none visible the group keeps whatever it had
        // checked before.
        if (chosenView instanceof RadioButton && chosenView.getVisibility() == View.VISIBLE) {
            ((RadioButton) chosenView).setChecked(true);
        } else if (holder.shortNumber.getVisibility() == View.VISIBLE) {
            holder.shortNumber.setChecked(true);
        } else if (holder.mobile.getVisibility() == View.VISIBLE) {
            holder.mobile.setChecked(true);
        } else if (holder.telephone.getVisibility() == View.VISIBLE) {
            holder.telephone.setChecked(true);
        }
        return view;

    }


    /**
     * Caches a row's child views in the view tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        private PersonAvatarView icon;
        private View dividerShortLine;
        private View dividerLongLine;
        private TextView name;
        private TextView role;
        private RadioGroup rgMode;
        private RadioButton shortNumber;
        private RadioButton mobile;
        private RadioButton telephone;

    }
}
