/*
 * Shows a drop-down menu over a group chat with three actions: open the member screen, email the
 * group's members, or start a conference call. The constructor stores the activity, group service,
 * player and ids, then calls init(), which builds the focusable PopupWindow and dims the activity
 * window. getPopWindow() then hides the rows that are not allowed, attaches the one shared click
 * listener, and shows the popup under the anchor view. Its dismiss listener restores full opacity.
 * The mail and meeting actions load members on an io thread through a Single, then act and dismiss
 * on the main thread.
 */
package com.miveren.qixin.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.activity.GroupMemberActivity;
import com.miveren.qixin.ui.activity.RuiXinGroupChatActivity;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.GlobalConfig;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 群聊点击展示更多信息
 */
public class RuixinGroupChatPopupWindow {

	private String curTitle = "";
	public PopupWindow window;
	public View root;
	private Activity mThis;
	private UserInfo contact;
	/**
	 * The chat's voice player, which may be null; it is stopped only before leaving for the member
	 * screen.
	 */
	private MediaPlayer mediaPlayer;
	private String entryId;
	private String displayName;
	private GroupService mGroupChat;
	/**
	 * One listener serves the three option rows and the root view and branches on the clicked
	 * view's id. Any id other than the three rows, such as the root, only dismisses the popup.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The cast requires the host activity to be a RuiXinGroupChatActivity; any other
			// Activity throws ClassCastException here.
			if (id == AppResources.IdRes2.groupchat_setting) {
				// 如果正在播放声音马上停止
				if (mediaPlayer != null && mediaPlayer.isPlaying())
					mediaPlayer.stop();
				((RuiXinGroupChatActivity)mThis).hideKeyboard();
				// GroupMemberActivity receives the group through the "entryId" and "displayName"
				// extras.
				Intent intent = new Intent();
				intent.putExtra("entryId", entryId);
				intent.putExtra("displayName", displayName);
				intent.setClass(mThis, GroupMemberActivity.class);
				mThis.startActivity(intent);
				window.dismiss();
			} else if (id == AppResources.IdRes2.groupchat_mail) {
				// getMembers() runs inside the Single, so subscribeOn(Schedulers.io()) keeps it
				// off the main thread. Any exception it throws goes to the error consumer, which
				// only dismisses the popup.
				Single<List<IRuixinGroupApi.Member>> observable = Single.create(new SingleOnSubscribe<List<IRuixinGroupApi.Member>>() {
					@Override
					public void subscribe(@NonNull SingleEmitter<List<IRuixinGroupApi.Member>> e) throws Exception {
						e.onSuccess(mGroupChat.getMembers());
					}
				});
				observable.map(new Function<List<IRuixinGroupApi.Member>, String[]>() {
					@Override
					public String[] apply(@NonNull List<IRuixinGroupApi.Member> members) throws Exception {
						// The array keeps one slot per member, so the current account and members
						// with a null id leave null at their index. For example, with three
						// members where index 1 is the current user, the result is [a, null, c].
						String[] addresses = new String[members.size()];
						for (int i = 0; i < members.size(); i++) {
							if (members.get(i).getId() != null && !members.get(i).getId().equals(RuixinApp.getInstance().getAccountName())) {
								addresses[i] = AccountUtils.toEmailAddress(members.get(i).getId());
							}
						}
						return addresses;
					}
				}).subscribeOn(Schedulers.io()).
						observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<String[]>() {
									   @Override
									   public void accept(String[] addresses) throws Exception {
										   // With the mail sub-app registered, a verify model with
										   // compose type 3, the group owner's email and name, and
										   // the addresses runs on a new thread. Otherwise the
										   // system chooser opens an rfc822 send intent with an
										   // empty subject and body.
										   if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", mThis)) {
											   RMVerifyModel model = new RMVerifyModel();
											   model.setContext(mThis);
											   model.setUserEmail(contact.getEmail());
											   model.setUserName(contact.getRealName());
											   model.setGotoComposeType(3);
											   model.setMailAddresses(addresses);
											   new Thread(RMVerifyManager.getInstance(model).runnable).start();
										   } else {
											   Intent it = new Intent(Intent.ACTION_SEND);
											   it.setType("message/rfc822");
											   it.putExtra(Intent.EXTRA_EMAIL, addresses);      //收件人
											   it.putExtra(Intent.EXTRA_SUBJECT, "");     //主题
											   it.putExtra(Intent.EXTRA_TEXT, "");    //正文部分
											   mThis.startActivity(Intent.createChooser(it, mThis.getResources().getString(AppResources.StringRes.qxzyjlyy)));
										   }
										   window.dismiss();
									   }
								   }
								, new Consumer<Throwable>() {
									@Override
									public void accept(Throwable throwable) throws Exception {
										window.dismiss();
									}
								});
			} else if (id == AppResources.IdRes2.groupchat_meeting) {
					// Unlike the mail path, every member id is passed, the current account
					// included, as the "jids" CharSequence array.
					Single<List<IRuixinGroupApi.Member>> observable2 = Single.create(new SingleOnSubscribe<List<IRuixinGroupApi.Member>>() {
						@Override
						public void subscribe(@NonNull SingleEmitter<List<IRuixinGroupApi.Member>> e) throws Exception {
							e.onSuccess(mGroupChat.getMembers());
						}
					});
					observable2.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Consumer<List<IRuixinGroupApi.Member>>() {
										   @Override
										   public void accept(List<IRuixinGroupApi.Member> members) throws Exception {
											   Intent intent = new Intent(mThis, VOIPSelectPersonActivity.class);
											   CharSequence[] jids = new CharSequence[members.size()];
											   for (int i = 0; i < members.size(); i++) {
												   jids[i] = members.get(i).getId();
											   }
											   intent.putExtra("jids", jids);
											   mThis.startActivity(intent);
											   window.dismiss();
										   }
									   }
									, new Consumer<Throwable>() {
										@Override
										public void accept(Throwable throwable) throws Exception {
											window.dismiss();
										}
									});
			} else {
				window.dismiss();
				// 单击屏幕任意地方

			}

		}

	};

	private boolean isSuccess = false;
	private final String STATE = "0";


	// 弹出更多信息
	@SuppressLint("NewApi")
	public void getPopWindow(View parent) {

		// The value is the negative screen width plus half the anchor width; for a 1080px screen
		// and a 200px anchor it is -1080 + 100 = -980. It is passed only to update(), as the x
		// offset.
		DisplayMetrics dm = new DisplayMetrics();
		mThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int yoff = -dm.widthPixels + parent.getWidth() / 2;

		LinearLayout llSetting = root
				.findViewById(AppResources.IdRes2.groupchat_setting);
		LinearLayout llMail  = root
				.findViewById(AppResources.IdRes2.groupchat_mail);
		LinearLayout llMeeting  = root
				.findViewById(AppResources.IdRes2.groupchat_meeting);
		View meetingLine = root.findViewById(AppResources.IdRes2.phone_meeting_line);

		// The meeting row needs both the global VoIP flag and conference-call authorisation. Its
		// divider line is hidden together with it.
		boolean authMeetingCalls = VoipUtils.isCallsAuthed(mThis, AppConstants.CONFERENCE_CALL_TYPE);
		if (GlobalConfig.isVoipEnabled & authMeetingCalls) {
			llMeeting.setVisibility(View.VISIBLE);
		}else {
			llMeeting.setVisibility(View.GONE);
			meetingLine.setVisibility(View.GONE);
		}

		if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", mThis)) {
			llMail.setVisibility(View.VISIBLE);
		} else {
			llMail.setVisibility(View.GONE);
		}

		// 设置选项点击监听
		llSetting.setOnClickListener(mOnClickListener);
		llMail.setOnClickListener(mOnClickListener);
		llMeeting.setOnClickListener(mOnClickListener);
		// Setting a listener on the root makes taps on the popup outside the three rows fall into
		// the dismiss branch.
		root.setOnClickListener(mOnClickListener);

		// This undoes the 0.6 alpha set in init(). Each call to getPopWindow replaces the previous
		// listener.
		window.setOnDismissListener(() -> { // 当弹窗消失时,背景恢复为1f
            android.view.WindowManager.LayoutParams params2 = mThis
                    .getWindow().getAttributes();
            params2.alpha = 1.0f;
            mThis.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mThis.getWindow().setAttributes(params2);
        });

		// Calling this while the popup is showing dismisses it, so repeated calls on the anchor
		// toggle the menu.
		if (window.isShowing()) {
			window.dismiss();
			window.update(parent, yoff, 0, -1, -1);
		} else {
			// This converts 8dp to pixels with rounding; at density 3.0 it gives (int)(24.5) = 24.
			// It is used as a negative y offset to raise the drop-down, and -17 is a fixed
			// horizontal shift in pixels.
			float scale = mThis.getResources().getDisplayMetrics().density;
			int xoff = (int) (8.0f * scale + 0.5f);
			// When currentBuildType equals 101, the popup is shown without the upward shift.
			if (GlobalConfig.currentBuildType == 101) {
				window.showAsDropDown(parent, -17, 0);
			} else {
				window.showAsDropDown(parent, -17, -xoff);
			}
		}
	}

	/**
	 * The dimming is applied here, at construction rather than at show time, so the activity stays
	 * at alpha 0.6 until the popup is dismissed. The transparent background drawable lets outside
	 * touches dismiss the focusable popup, and an animation style of 0 disables the show and hide
	 * animation.
	 */
	public void init() {
		root = View.inflate(mThis, AppResources.LayoutRes2.chatlist_popup_two, null);
		window = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(0);
		// 背景渐变暗
		android.view.WindowManager.LayoutParams params = mThis.getWindow()
				.getAttributes();
		params.alpha = 0.6f;
		mThis.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mThis.getWindow().setAttributes(params);
	}

	/**
	 * The member list parameter is not stored; apart from that this matches the five-argument
	 * constructor. The group owner taken from the service becomes the sender identity for the mail
	 * action.
	 */
	public RuixinGroupChatPopupWindow(Activity mThis, GroupService chat,
									  MediaPlayer mediaPlayer, String entryId, String displayName,
									  List<GroupMember> list) {
		super();
		this.mThis = mThis;
		this.contact = chat.getOwner();
		this.mediaPlayer = mediaPlayer;
		this.entryId = entryId;
		this.displayName = displayName;
		this.mGroupChat = chat;
		init();
	}

	public RuixinGroupChatPopupWindow(Activity mThis, GroupService chat,
									  MediaPlayer mediaPlayer, String entryId, String displayName) {
		super();
		this.mThis = mThis;
		this.contact = chat.getOwner();
		this.mediaPlayer = mediaPlayer;
		this.entryId = entryId;
		this.displayName = displayName;
		this.mGroupChat = chat;
		init();
	}

}
