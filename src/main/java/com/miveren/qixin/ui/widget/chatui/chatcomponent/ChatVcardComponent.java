/*
 * Renders a contact-card bubble for a VCARD message: the head image, real name and department of
 * the user the card points to. setMessageData checks the type and calls initView, which inflates
 * the receive or send layout by direction, registers this object for clicks and long clicks and
 * calls show. show asks the VCard manager for that user's info asynchronously and, when it
 * arrives, posts the view updates to the Android main thread through RxAndroid's scheduler. Until
 * a result comes the views keep their layout defaults, and an error leaves them unchanged.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.entity.VCardContent;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChatVcardComponent extends BaseChatComponent implements View.OnLongClickListener, View.OnClickListener{
    private RelativeLayout layoutCarte;
    private SimpleDraweeView imgShareUserHead;
    private TextView tvSharePersonName;
    private TextView tvSharePersonDepartment;
    private BaseChatMessage mCell;

    /**
     * Stores the message but builds no views; setMessageData must still be called, and it
     * overwrites this value.
     */
    public ChatVcardComponent(Context context, BaseChatMessage baseChatMessage) {
        super(context);
        this.mCell = baseChatMessage;
    }

    @Override
    void init(Context context, AttributeSet attributeSet) {

    }

    @Override
    void initView() {
        View view = layoutInflater.inflate(mCell.getDirection() == RuixinMessage.Direction.RECEIVE ? AppResources.LayoutRes2.ui_component_carte_receive : AppResources.LayoutRes2.ui_component_carte_send, this);

        layoutCarte = view.findViewById(AppResources.IdRes2.layout_carte);
        imgShareUserHead = view.findViewById(AppResources.IdRes2.share_userhead_img);
        tvSharePersonName = view.findViewById(AppResources.IdRes2.share_info_person_name);
        tvSharePersonDepartment = view.findViewById(AppResources.IdRes2.share_info_department);
        layoutCarte.setOnClickListener(this);
        layoutCarte.setOnLongClickListener(this);
        show();
    }

    private void show() {
        VCardContent vCardContent = mCell.getVCardMsgContent();
        // The user is looked up by the JID stored in the card content; the views are filled only
        // when the callback fires.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(vCardContent.getVcardJid(), false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                // 在主线程刷新名片视图
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    // The avatar URL is derived from the returned user info by AvatarHelper.
                    imgShareUserHead.setImageURI(AvatarHelper.getAvatarUrl(info));
                    tvSharePersonName.setText(info.getRealName());
                    tvSharePersonDepartment.setText(info.getDepartment());
                });
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if(mOnClickListener != null){
            mOnClickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(mLongClickListener != null){
            mLongClickListener.onLongClick(v);
        }
        // Always consumes the long press, whether or not a listener is set.
        return true;
    }

    @Override
    public void setMessageData(BaseChatMessage cell) {
        this.mCell = cell;
        // A message that is not VCARD throws before any layout is inflated.
        if (this.mCell.getMsgType() != RuixinMessage.MsgType.VCARD) {
            throw new RuntimeException("请确定是否使用 Vcard 控件");
        }
        initView();
    }

    /**
     * Constructor used when the component is inflated from XML; it leaves the message unset until
     * setMessageData.
     */
    public ChatVcardComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatVcardComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatVcardComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
