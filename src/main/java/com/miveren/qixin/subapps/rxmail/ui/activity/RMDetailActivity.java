/*
 * Shows one stored mail: a header with sender, To and CC, the body in a web view, attachment rows,
 * and a bottom bar for reply, forward, delete, reminders and paging between neighbouring mails. It
 * works from shared static state in RXMailServiceConstants. currentRMDBMailInfo is the mail on
 * screen, list holds the mails the user can page through, and index is the 1-based position of the
 * current mail in that list. onCreate picks the mail and initViews builds the screen; when the
 * full mail is not stored yet, a remote fetch reports back through mHandler, which rebuilds the
 * header, body and attachments on the main thread. Deleting or moving a mail shifts list and index
 * so a neighbouring mail is shown in place.
 */
package com.miveren.qixin.subapps.rxmail.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.plugin.security.exception.RXSecurityException;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.TODO.ui.TODOCreateActivity;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailAttachManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailGetRemainderCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.engine.plugin.helper.StringUtils;
import com.miveren.qixin.subapps.rxmail.engine.plugin.provider.RXMailShowIMGProvider;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMGroupActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMSelectFolderActivity;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.subapps.rxmail.widget.FlowLayout;
import com.miveren.qixin.subapps.rxmail.widget.WebViewUtils;
import com.miveren.qixin.security.crypto.SecureFileManager;
import com.miveren.qixin.ui.activity.ChatImageActivity;
import com.miveren.qixin.ui.controller.FileMore;
import com.miveren.qixin.ui.controller.ImageMore;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * 邮件详情页面
 */
public class RMDetailActivity extends RMCommonActivity implements ShareManager.ShareIntentCallback  {

	RMDBAccountConfig accountConfig;
	RMDBAccountConfig mConfig;

	private LinearLayout bottomLayout;// 除未发邮件，其余布局均用此布局
	private LinearLayout unsentLayout;// 未发邮件布局
	private LinearLayout attachLayout;// 下载按钮布局
	private ImageView attachIcon;// 附件图标
	private RelativeLayout rlBack;// 返回按钮
	
	private ImageView createGroup;
	/**
	 * Addresses gathered by showName, one entry per distinct address part; the createGroup button
	 * passes them to the group screen.
	 */
	private ArrayList<String> persons = new ArrayList<String>();


	private WebViewUtils mWebView;

	private TextView attach;// 下载附件
	private TextView deletedTv;// 已删除
	private LinearLayout delLayout;// 删除
	/**
	 * Set once the server reports that the mail no longer exists; the More menu then drops its
	 * read/unread entry.
	 */
	private boolean isDel = false;// 是否删除邮件
	private ImageView lastMailImg;// 上一封邮件
	private ImageView nextMailImg;// 下一封邮件

	private RelativeLayout lastMailLayout;// 上一封邮件
	private RelativeLayout nextMailLayout;// 下一封邮件
	private LinearLayout moreLayout;// 更多
	private LinearLayout forwardLayout;// 转发
	private LinearLayout replyLayout;// 回复
	private LinearLayout replyAllLayout;// 回复全部
	private LinearLayout composeLayout;// 写新邮件
	private LinearLayout editLayout;// 编辑草稿
	private ImageView moreImage;// 更多按钮
	private ImageView forwardImage;// 转发按钮
	private ImageView replyImage;// 回复按钮
	private ImageView replyAllImage;// 回复全部按钮
	private ImageView composeImage;// 写新邮件按钮
	private TextView title;// 邮件标题
	private TextView sendTime;// 邮件发送时间
	private TextView sender;// 邮件发件人
	
	private LinearLayout mailSender;
	private FlowLayout mailReceiver;
	private FlowLayout mailCC;
	private TextView detail;// 查看显示详细联系人按钮
	private TextView detail2;// 查看显示详细联系人按钮
	private LinearLayout secondAttachLayout;
	private TextView secondAttach;
	private RFDialog dialogWhite;

	private RelativeLayout progressBarLayout;
	private RelativeLayout showAllLayout;
	private LinearLayout attachments;

	private FrameLayout firstFrame;
	private FrameLayout hide;
	private LinearLayout left;
	private LinearLayout main;
	private ScrollView scrollview;
	private LayoutInflater inflater;
	private Context context;

	private String from;

	/**
	 * The mail on screen; onCreate, initViews and the fetch callbacks replace it before the views
	 * are rebuilt.
	 */
	private RMDBMailInfo mailInfo;
	/**
	 * Account used for remote fetches, taken from the shared current account in onCreate.
	 */
	private Account account;
	private RFProgressDialog mDialog;
	/**
	 * Message codes for mHandler: UPDATE_VIEW after a remote fetch succeeds, SHOW_DIALOG when a
	 * fetch starts, SET_ENABLED when the mail is missing on the server.
	 */
	final int UPDATE_VIEW = 1;
	final int SHOW_DIALOG = 2;
	final int SET_ENABLED = 3;

	/**
	 * Attachment records in row order; each row's tag is its index here, and the click handlers
	 * use that tag to find the record.
	 */
	private List<RMDBMailAttach> attchList = new ArrayList<RMDBMailAttach>();

	/**
	 * Mail id from the intent, or of the mail shown after deleteOrRemove; used to reload the mail
	 * from the database and passed to the reminder screen.
	 */
	private String myMailId = null;

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_ENABLED:
				// Puts the screen into the deleted state: the flag shortens the More menu, the
				// action icons change and the body gives way to the deleted notice.
				isDel = true;
				forwardImage.setImageResource(R.drawable.rm_forward_new);
				replyImage.setImageResource(R.drawable.rm_reply_new);
				replyAllImage.setImageResource(R.drawable.rm_reply_all_new);
				mWebView.setVisibility(View.GONE);
				deletedTv.setVisibility(View.VISIBLE);
				progressBarLayout.setVisibility(View.GONE);
				break;
			case UPDATE_VIEW:
				// The count view is looked up again before reInitView and getAttachments, because
				// getAttachments writes the attachment count into it.
				attach = findViewById(R.id.attach);
				reInitView();
				getAttachments();
				attach.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Scrolls to the bottom of the content, where the attachment rows sit; the
						// offset is the content height minus the visible height.
						scrollview.smoothScrollTo(0, (main.getMeasuredHeight() - scrollview.getHeight()));
					}
				});


				progressBarLayout.setVisibility(View.GONE);

				break;

			case SHOW_DIALOG:
				progressBarLayout.setVisibility(View.VISIBLE);

				break;
			}

		};
	};

	/**
	 * Loads the attachment records for the current mail by mail id. Only when at least one exists
	 * does it show the attachment bar, build a row per record and render the body again with
	 * inline images resolved. With no records nothing on screen changes, and the body stays as
	 * initViews rendered it.
	 */
	private void getAttachments() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mail_id", mailInfo.getMailId());
		List<RMDBMailAttach> dbMails = RMDBMailInfoManager.getInstance(RMDetailActivity.this).getAttachRecordArrayWithSql(map);
		if (dbMails.size() > 0) {
			// 下载字段可用，有附件，显示附件布局
			attachLayout.setVisibility(View.VISIBLE);
			// The icon bar shows the bare count, e.g. "3"; the second label appends a localized
			// suffix to the same count.
			attach.setText(dbMails.size() + "");

			attachIcon.setVisibility(View.VISIBLE);
			secondAttachLayout.setVisibility(View.VISIBLE);
			secondAttach.setTextColor(ContextCompat.getColor(this, R.color.bg_nav));
			secondAttach.setText(dbMails.size() + getString(R.string.mail_view_attachment_count));
			secondAttach.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					scrollview.smoothScrollTo(0, (main.getMeasuredHeight() - scrollview.getHeight()));
				}
			});
			

			attachments = findViewById(R.id.attachments);
			attachments.setVisibility(View.VISIBLE);
			// The HTML body goes through the same account-keyed ThreeDesCrypto call used elsewhere
			// before its cid references are rewritten.
			String body = mailInfo.getMailBodyHtml();
			String mailBody = "";
			if (!StringUtils.isNullOrEmpty(body)) {
				mailBody = ThreeDesCrypto.decryptWithCharset(RuixinApp.getInstance().getAccountName(), body);
			}
			for (int i = 0; i < dbMails.size(); i++) {
				// 邮件附件的cid数据
				RMDBMailAttach attach = dbMails.get(i);
				if (attach.getContentId() != null && !attach.getContentId().equals("")) {

					String contentId = attach.getContentId();
					// An inline image referenced as "cid:<contentId>" is pointed at the stored
					// file through the image provider's URI prefix. For example, content id img1
					// turns every "cid:img1" into that prefix followed by the attachment's file
					// path. Records without a content id are listed but cause no substitution.
					String attachUrl = RXMailShowIMGProvider.getUriPrefix() + attach.getFilePath();

					String cidReplace = "cid:" + contentId;

					if (mailBody != null) {
						mailBody = mailBody.replace(cidReplace, attachUrl);
					}
				}

				View attachment = inflater.inflate(R.layout.rm_detail_attachment_item, null);
				attachment.setClickable(true);
				TextView name = attachment.findViewById(R.id.title);
				// 值转换成带单位
				Double length = Double.parseDouble(dbMails.get(i).getAttachSize());
				name.setText(dbMails.get(i).getAttachName() + "(" + FileUtils3.formatFileSize(length) + ")");
				// The row's tag is i and the record is put at position i, so the click handlers
				// can fetch the record with the tag.
				attchList.add(i, dbMails.get(i));
				attachment.setTag(i);
				attachments.addView(attachment);
				attachment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						RMDBMailAttach attach = attchList.get(position);
						String filePath = attach.getFilePath();
						// A null path means no local copy exists yet. The file is copied from
						// attachAddress into a folder for this attachment, the database record
						// gets the new path, and the file is opened.
						if (filePath == null) {
							// 附件未下载，重新下载
							mDialog = new RFProgressDialog(RMDetailActivity.this);
							mDialog.setProgressStyle(0);
							mDialog.setMessage(getString(R.string.mail_view_fetching_attachment_toast));
							mDialog.setIndeterminate(false);
							mDialog.setCancelable(true);
							mDialog.setCanceledOnTouchOutside(false);
							if (!mDialog.isShowing()) {
								mDialog.show();
							}

							// The target folder is the account cache directory plus
							// ".remote/<attachId>/", so attachments with the same name but
							// different ids land in different folders.
							String absoluteDownloadPath = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4352) + "" + ".remote" + java.io.File.separator + attach.getAttachId() + java.io.File.separator;
							reSaveAttachment(absoluteDownloadPath, attach.getAttachAddress(), attach.getAttachName());
							// reSaveAttachment only logs its failures, so success is judged by
							// whether the copied file now exists; if it does not, the dialog
							// closes and nothing is saved or opened.
							if (!new File(absoluteDownloadPath + attach.getAttachName()).exists()) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								return;
							}
							RMDBMailAttachManager.getInstance(RMDetailActivity.this.context).updateRecordById(attach.getAttachId(), absoluteDownloadPath + attach.getAttachName());

							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
							FileUtils3.openFileByExtension(RMDetailActivity.this, attach.getExtendName(), absoluteDownloadPath + attach.getAttachName());

						} else {
							// 附件已下载，直接打开
							SecureFileManager sfm;
							try {
								sfm = new SecureFileManager(RMDetailActivity.this.context);
								// The stored copy goes through SecureFileManager.decryptAndCache,
								// and the returned path is the one that gets opened.
								String dfp = sfm.decryptAndCache(filePath, true);

								// IMG_URL must match the whole path, so only paths ending in
								// lowercase jpeg, png, jpg or bmp open in the image viewer;
								// everything else goes to the generic file opener. Exceptions
								// other than RXSecurityException end the click without a log.
								if (IMG_URL.matcher(filePath).matches()) {
									Intent intent = new Intent();
									Bundle b = new Bundle();
									intent.setClass(RMDetailActivity.this, ChatImageActivity.class);
									b.putBoolean("isOther", true);
									b.putString("imageUrl", dfp);
									intent.putExtras(b);
									RMDetailActivity.this.startActivity(intent);
								} else {
									FileUtils3.openFile(RMDetailActivity.this, dfp);
								}
							} catch (RXSecurityException e) {
								e.getRetId();
								LogUtils.e(e);
							} catch (Exception e) {

							}
						}
					}
				});

				attachment.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int position = (Integer) v.getTag();
						RMDBMailAttach attach = attchList.get(position);
						String df = null;
						SecureFileManager sfm;
						try {
							sfm = new SecureFileManager(context);
							// If the cached copy cannot be produced, the long press ends here
							// without a menu and is still consumed.
							df = sfm.decryptAndCache(attach.getFilePath(), true);
						} catch (RXSecurityException e) {
							LogUtils.e(e);
							return true;
						}

				        // The extension test is exact and lowercase and, unlike IMG_URL, does not
				        // include jpeg.
				        if ((attach.getExtendName().equals("jpg")) || (attach.getExtendName().equals("png")) || (attach.getExtendName().equals("bmp")))
				        {
				          ImageMore.showDialog(attach.getAttachName(), context, df);
				        } else {
				          Map<String, Object> map = new HashMap<String, Object>();
				          map.put("filePath", df);
				          map.put("fileSercurityPath", attach.getFilePath());
				          map.put("fileName", attach.getAttachName());
				          map.put("yunPanfileName", RuixinApp.getInstance().getAccountName() + DateUtils2.getTimestamp());
				          map.put("fileInfo", FileUtils3.getFileInfo(df));
				          map.put("fileLength", Integer.valueOf((int)new File(df).length()));
				          map.put("rmdetail", "true");
				          FileMore.showDialog(RMDetailActivity.this, map);
				        }
						return true;
					}
				});

			}
			// Renders the body with the cid replacements applied, replacing what initViews showed.
			verifyWebViewContent(mailBody);
		}

	}
	/**
	 * One listener serves every bottom-bar button and dispatches on the view id.
	 */
	private LinearLayout.OnClickListener bottomBarOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.rm_detail_more_ll) {
				// The More menu has three entries, and the read toggle is worded by the current
				// read status. Once isDel is set the toggle is dropped and two entries remain;
				// showDialog handles this by shifting positions.
				if (mailInfo.getReadStatus() == 0) {
					if (isDel) {
						showDialog(new String[] { getString(R.string.shanchu), getString(R.string.todo_tianjiatixing) });
					} else {
						showDialog(new String[] { getString(R.string.biaojiweiyidu), getString(R.string.shanchu), getString(R.string.todo_tianjiatixing) });
					}
				} else {
					if (isDel) {
						showDialog(new String[] { getString(R.string.shanchu), getString(R.string.todo_tianjiatixing) });
					} else {
						showDialog(new String[] { getString(R.string.biaojiweiweidu), getString(R.string.shanchu), getString(R.string.todo_tianjiatixing) });
					}
				}
			} else if (id == R.id.rm_detail_forward_ll) {
				// 转发
				Intent intent = new Intent(RMDetailActivity.this, RMComposeActivity.class);
				// Forward, reply and reply all each pass the whole mail and a localized action
				// string under "idea" to the compose screen.
				intent.putExtra("mail", mailInfo);
				intent.putExtra("idea", getString(R.string.forward_action));

				startActivity(intent);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
			} else if (id == R.id.rm_detail_reply_ll) {
				// 回复
				Intent intent = new Intent(RMDetailActivity.this, RMComposeActivity.class);
				intent.putExtra("mail", mailInfo);
				intent.putExtra("idea", getString(R.string.reply_action));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
			} else if (id == R.id.rm_detail_reply_all_ll) {
				// 回复全部
				Intent intent = new Intent(RMDetailActivity.this, RMComposeActivity.class);
				intent.putExtra("mail", mailInfo);
				intent.putExtra("idea", getString(R.string.reply_all_action));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
			} else if (id == R.id.rm_detail_compose_ll) {
				// 写新邮件
				Intent intent = new Intent(RMDetailActivity.this, RMComposeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
			} else if (id == R.id.rm_detail_edit_ll) {
				// 编辑草稿
				Intent intent = new Intent(RMDetailActivity.this, RMComposeActivity.class);
				// Draft editing passes the table id of the shared current mail and closes this
				// screen.
				intent.putExtra("tableId", RXMailServiceConstants.currentRMDBMailInfo.getTableId());
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
			} else if (id == R.id.rm_detail_del_ll) {
				// 删除邮件
				deleteMail();
			}

		}
	};

	/**
	 * In the trash, deletion asks for confirmation and then sets the record's delete status.
	 * Anywhere else, the mail is moved at once with reMoveFloder(tableId, 5), without a prompt.
	 * Both paths end in deleteOrRemove, which advances the pager.
	 */
	private void deleteMail() {
		if (from != null && from.equals("trash")) {
			dialogWhite = new RFDialog(RMDetailActivity.this)
					.setContent(getString(R.string.dialog_confirm_delete_mail))
					.setLeftButton(getString(R.string.okay_action),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mailInfo.setDeleteStatus(1);

							RMDBMailInfoManager.getInstance(RMDetailActivity.this).addOrupdataRecordWithInsert(mailInfo);
							deleteOrRemove();
							dialogWhite.close();
						}
					}).setRightButton(getString(R.string.cancel_action),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogWhite.close();
						}
					});
			dialogWhite.show();
		} else {
			RMDBMailInfoManager.getInstance(RMDetailActivity.this).reMoveFloder(mailInfo.getTableId(), 5);
			deleteOrRemove();
		}
	}

	/**
	 * Drops the current mail from the shared list and shows a neighbour, keeping index 1-based.
	 * With only one mail the screen finishes. If the current mail is last, e.g. size 3 and index
	 * 3, the mail at 0-based 1 becomes current, index becomes 2 and the old last entry is removed.
	 * Otherwise, e.g. size 3 and index 1, the mail at 0-based 1 becomes current and entry 0 is
	 * removed, so the next mail slides to position 1 and index still points at it. An index larger
	 * than the size changes nothing.
	 */
	private void deleteOrRemove() {
		if (RXMailServiceConstants.list.size() == 1) {
			finish();
			RXMailServiceConstants.list.remove(RXMailServiceConstants.index - 1);
		} else if (RXMailServiceConstants.list.size() == RXMailServiceConstants.index) {
			RXMailServiceConstants.currentRMDBMailInfo = RXMailServiceConstants.list.get(RXMailServiceConstants.index - 2);
			// initViews rebuilds the header, read status, pager buttons and body for the new
			// current mail.
			initViews();
			myMailId = RXMailServiceConstants.currentRMDBMailInfo.getMailId();
			RXMailServiceConstants.index--;
			RXMailServiceConstants.list.remove(RXMailServiceConstants.index);
		} else if (RXMailServiceConstants.list.size() > RXMailServiceConstants.index) {
			RXMailServiceConstants.currentRMDBMailInfo = RXMailServiceConstants.list.get(RXMailServiceConstants.index);
			initViews();
			myMailId = RXMailServiceConstants.currentRMDBMailInfo.getMailId();
			RXMailServiceConstants.list.remove(RXMailServiceConstants.index - 1);
		}
	}

	/**
	 * Matched against the whole file path in the click handler; with matches() the path must end
	 * in one of the four lowercase extensions.
	 */
	private Pattern IMG_URL = Pattern.compile(".*?(jpeg|png|jpg|bmp)");
	

	private RMDBMailInfo getMailInfoById(String mailId) {
		return RMDBMailInfoManager.getInstance(this).getRecordByMailId(mailId);
	}

	/**
	 * Fills the To and CC rows and stores the recipient arrays that isReplyAll counts. Entries are
	 * comma-separated, each "address" or "address;name". For unsent and draft mails, a missing
	 * receiver string returns at once and leaves CC and the reply-all button untouched; for those
	 * mails only entries that split on ";" into more than one part are shown.
	 */
	private void initReceiverAndChaoson() {
		if (from.equals("unsent") || from.equals("draft")) {
			if(mailInfo.getMailReceiver()==null){
				return;
			}
			receivers = mailInfo.getMailReceiver().split(",");

			TextView toTitle = new TextView(this);
			toTitle.setText(getString(R.string.mail_view_to));
			mailReceiver.addView(toTitle);

			for (int i = 0; i < receivers.length; i++) {
				String[] cArray = receivers[i].split(";");

				TextView item = new TextView(this);
				if (cArray.length > 1) {
					// The last name gets no "、" separator, so three receivers read as A、B、C across
					// separate views.
					if (i == (receivers.length - 1)) {
						item.setText(showName(receivers[i]));

					} else {
						item.setText(showName(receivers[i]) + "、");

					}
					item.setTag(receivers[i]);
					item.setOnClickListener(nameClickListener);
					item.setTextColor(ContextCompat.getColor(RMDetailActivity.this, R.color.bg_nav));
					mailReceiver.addView(item);
				}
			}

			if (mailInfo.getMailCC() != null && !mailInfo.getMailCC().equals("")) {
				// The CC row is cleared here rather than by the callers, and only when there is CC
				// text.
				mailCC.removeAllViews();
				mailCC.setVisibility(View.VISIBLE);

				ccs = mailInfo.getMailCC().split(",");
				TextView ccTitle = new TextView(this);
				ccTitle.setText(getString(R.string.mail_view_cc));
				mailCC.addView(ccTitle);

				for (int i = 0; i < ccs.length; i++) {
					TextView item = new TextView(this);
					item.setSingleLine(true);
					if (i == (ccs.length - 1)) {
						item.setText(showName(ccs[i]));
					} else {
						item.setText(showName(ccs[i]) + "、");
					}
					item.setTag(ccs[i]);
					item.setOnClickListener(nameClickListener);
					item.setTextColor(ContextCompat.getColor(RMDetailActivity.this, R.color.bg_nav));
					mailCC.addView(item);
				}

			}
		} else {
			receivers = mailInfo.getMailReceiver().split(",");

			TextView toTitle = new TextView(this);
			toTitle.setText(getString(R.string.mail_view_to));
			mailReceiver.addView(toTitle);

			for (int i = 0; i < receivers.length; i++) {
				TextView item = new TextView(this);
				if (i == (receivers.length - 1)) {
					item.setText(showName(receivers[i]));
				} else {
					item.setText(showName(receivers[i]) + "、");
				}
				item.setTag(receivers[i]);
				item.setOnClickListener(nameClickListener);
				item.setTextColor(ContextCompat.getColor(RMDetailActivity.this, R.color.bg_nav));
				mailReceiver.addView(item);
			}
			if (mailInfo.getMailCC() != null && !mailInfo.getMailCC().equals("")) {
				mailCC.removeAllViews();
				mailCC.setVisibility(View.VISIBLE);

				ccs = mailInfo.getMailCC().split(",");
				TextView ccTitle = new TextView(this);
				ccTitle.setText(getString(R.string.mail_view_cc));
				mailCC.addView(ccTitle);

				for (int i = 0; i < ccs.length; i++) {
					TextView item = new TextView(this);
					item.setSingleLine(true);
					if (i == (ccs.length - 1)) {
						item.setText(showName(ccs[i]));
					} else {
						item.setText(showName(ccs[i]) + "、");
					}
					item.setTag(ccs[i]);
					item.setOnClickListener(nameClickListener);
					item.setTextColor(ContextCompat.getColor(RMDetailActivity.this, R.color.bg_nav));
					mailCC.addView(item);
				}

			}
		}
		// Reply all is shown only when receivers plus CCs are not exactly one address; this method
		// never hides it.
		if (isReplyAll()) {
			replyAllLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds views and listeners and renders the header and body for mailInfo. deleteOrRemove runs
	 * it again, so it re-reads the shared current mail and clears the sender, To and CC containers
	 * before refilling them.
	 */
	private void initViews() {
		progressBarLayout = findViewById(R.id.progressBarLayout);
		bottomLayout = findViewById(R.id.rm_detail_bottom_ll);
		unsentLayout = findViewById(R.id.rm_detail_bottom_unsent);
		attachIcon = findViewById(R.id.attach_icon);
		rlBack = findViewById(R.id.rl_back_rmdetail);
		lastMailLayout = findViewById(R.id.rm_detail_lastMail_rl);
		nextMailLayout = findViewById(R.id.rm_detail_nextMail_rl);
		lastMailImg = findViewById(R.id.rm_detail_lastMail_img);
		nextMailImg = findViewById(R.id.rm_detail_nextMail_img);

		if (from != null && from.equals("unsent")) {
			bottomLayout.setVisibility(View.GONE);
			unsentLayout.setVisibility(View.VISIBLE);
		}

		// Opening a mail marks it read and saves it; the unread-count broadcast goes out only when
		// the save reports success.
		if (RXMailServiceConstants.currentRMDBMailInfo != null) {
			mailInfo = RXMailServiceConstants.currentRMDBMailInfo;
			mailInfo.setReadStatus(1);
			boolean addorupdata = RMDBMailInfoManager.getInstance(this).addOrupdataRecordWithInsert(mailInfo);
			if (addorupdata) {
				sendBroadCastReceive();
			}
		}
		// When the origin is a reminder, the mail is reloaded from the database by the intent's
		// mail id instead of using the shared one.
		if (from.equals("todo")) {
			mailInfo = getMailInfoById(myMailId);
		}

		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Pager buttons: with one mail both are off; otherwise index 1 disables previous and an
		// index equal to the size disables next.
		if (RXMailServiceConstants.list != null) {
			if (RXMailServiceConstants.list.size() == 1) {
				lastMailLayout.setEnabled(false);
				lastMailImg.setImageResource(R.drawable.rm_last_unable);
				nextMailLayout.setEnabled(false);
				nextMailImg.setImageResource(R.drawable.rm_next_unable);
			} else {
				lastMailLayout.setEnabled(true);
				lastMailImg.setImageResource(R.drawable.rm_last_enable);
				nextMailLayout.setEnabled(true);
				nextMailImg.setImageResource(R.drawable.rm_next_enable);
				if (RXMailServiceConstants.index == 1) {
					lastMailLayout.setEnabled(false);
					lastMailImg.setImageResource(R.drawable.rm_last_unable);
				} else if (RXMailServiceConstants.index == RXMailServiceConstants.list.size()) {
					nextMailLayout.setEnabled(false);
					nextMailImg.setImageResource(R.drawable.rm_next_unable);
				} else {
					lastMailLayout.setEnabled(true);
					lastMailImg.setImageResource(R.drawable.rm_last_enable);
					nextMailLayout.setEnabled(true);
					nextMailImg.setImageResource(R.drawable.rm_next_enable);
				}

			}
		}
		lastMailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is decremented first; e.g. index 3 of 3 becomes 2 and the mail at 0-based
				// 1 is opened. A new instance of this screen is started for that mail and this one
				// finishes.
				if (--RXMailServiceConstants.index < RXMailServiceConstants.list.size()) {
					RXMailServiceConstants.currentRMDBMailInfo = RXMailServiceConstants.list.get(RXMailServiceConstants.index - 1);
				}
				Intent intent = new Intent(RMDetailActivity.this, RMDetailActivity.class);
				intent.putExtra("from", "none");
				intent.putExtra("mailId", RXMailServiceConstants.currentRMDBMailInfo.getMailId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.alpha_out);
				finish();

			}

		});
		nextMailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mail at 0-based index is the next one, e.g. index 1 of 3 opens list entry 1,
				// and index then becomes 2.
				if (RXMailServiceConstants.index < RXMailServiceConstants.list.size()) {
					RXMailServiceConstants.currentRMDBMailInfo = RXMailServiceConstants.list.get(RXMailServiceConstants.index);
				}
				RXMailServiceConstants.index++;
				Intent intent = new Intent(RMDetailActivity.this, RMDetailActivity.class);
				intent.putExtra("from", "none");
				intent.putExtra("mailId", RXMailServiceConstants.currentRMDBMailInfo.getMailId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_out);
				finish();
			}
		});
		inflater = LayoutInflater.from(this);
		
		mailSender = findViewById(R.id.mailSender);
		mailReceiver = findViewById(R.id.mailReceiver);
		mailCC = findViewById(R.id.mailCC);
		secondAttachLayout = findViewById(R.id.secondAttachLayout);
		moreLayout = findViewById(R.id.rm_detail_more_ll);
		forwardLayout = findViewById(R.id.rm_detail_forward_ll);
		replyLayout = findViewById(R.id.rm_detail_reply_ll);
		replyAllLayout = findViewById(R.id.rm_detail_reply_all_ll);
		composeLayout = findViewById(R.id.rm_detail_compose_ll);
		editLayout = findViewById(R.id.rm_detail_edit_ll);
		delLayout = findViewById(R.id.rm_detail_del_ll);
		moreImage = findViewById(R.id.rm_detail_more_img);
		forwardImage = findViewById(R.id.rm_detail_forward_img);
		replyImage = findViewById(R.id.rm_detail_reply_img);
		replyAllImage = findViewById(R.id.rm_detail_reply_all_img);
		deletedTv = findViewById(R.id.rm_detail_deleted_tv);
		sendTime = findViewById(R.id.sendTime);
		secondAttach = findViewById(R.id.secondAttach);
		showAllLayout = findViewById(R.id.rm_detail_showall);
		moreLayout.setOnClickListener(bottomBarOnclick);
		forwardLayout.setOnClickListener(bottomBarOnclick);
		replyLayout.setOnClickListener(bottomBarOnclick);
		replyAllLayout.setOnClickListener(bottomBarOnclick);
		composeLayout.setOnClickListener(bottomBarOnclick);
		editLayout.setOnClickListener(bottomBarOnclick);
		delLayout.setOnClickListener(bottomBarOnclick);
		showAllLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAllLayout.setVisibility(View.GONE);
				// Requests the rest of the mail from INBOX by uuid. startGet shows the progress
				// overlay, and a successful result replaces mailInfo and triggers UPDATE_VIEW
				// through mHandler. Login failure, other errors and a disabled uuid leave the
				// screen as it is, with the button already hidden.
				RXMailServiceEngine.getInstance(RMDetailActivity.this).downLoadRemainderEmailWithRemoteSynchronous(account, "INBOX", mailInfo.getMailUuid(), new RXMailGetRemainderCallback() {

					@Override
					public void loginFailed(String message) {
					}

					@Override
					public void getSuccessful(RMDBMailInfo mail) {
						mailInfo = mail;
						mHandler.sendEmptyMessage(UPDATE_VIEW);
					}

					@Override
					public void getfailed(int errorCode) {

					}

					@Override
					public void uuidIsDisabled() {
					}

					@Override
					public void startGet() {
						mHandler.sendEmptyMessage(SHOW_DIALOG);
					}

				});
			}
		});

		// Send time is in epoch milliseconds; zero leaves the label as it is laid out.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		if (mailInfo != null && 0 != mailInfo.getSendTime()) {
			sendTime.setText(getString(R.string.mail_view_send_date) + sdf.format(new Date(mailInfo.getSendTime())));
		}
		attachLayout = findViewById(R.id.attachLayout);
		// Clearing first keeps repeated initViews calls from stacking duplicate name views.
		mailSender.removeAllViews();
		mailReceiver.removeAllViews();
		mailCC.removeAllViews();
		TextView fromTitle = new TextView(this);
		fromTitle.setText(getString(R.string.mail_view_from));
		mailSender.addView(fromTitle);
		
		
		TextView item = new TextView(this);
		item.setText(showName(mailInfo.getMailSender()));
		item.setTextColor(ContextCompat.getColor(RMDetailActivity.this, R.color.bg_nav));
		item.setTag(mailInfo.getMailSender());
		item.setOnClickListener(nameClickListener);
		mailSender.addView(item);
		
		initReceiverAndChaoson();

		scrollview = findViewById(R.id.scrollview);
		main = findViewById(R.id.main);

		hide = findViewById(R.id.hide);
		firstFrame = findViewById(R.id.firstFrame);
		left = findViewById(R.id.left);

		title = findViewById(R.id.title);
		title.setText(mailInfo.getMailTitle());
		sender = findViewById(R.id.sender);
		if(mailInfo.getMailSender().contains(";")){
			sender.setText(mailInfo.getMailSender().split(";", -1)[1]);
		}else{
			sender.setText(mailInfo.getMailSender());
		}
		
		detail = findViewById(R.id.detail);
		detail2 = findViewById(R.id.detail2);

		// detail and detail2 switch between the compact header frame and the expanded one.
		detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstFrame.setVisibility(View.GONE);
				hide.setVisibility(View.VISIBLE);
			}
		});
		detail2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstFrame.setVisibility(View.VISIBLE);
				hide.setVisibility(View.GONE);
			}
		});

		mWebView = findViewById(R.id.webview);
		mWebView.configure();
		mWebView.setOnCreateContextMenuListener(this);
		mWebView.setVisibility(View.VISIBLE);
		String body = mailInfo.getMailBodyHtml();
		// The stored HTML body goes through the account-keyed ThreeDesCrypto call; when it is
		// empty, verifyWebViewContent is not called here and the web view keeps its earlier
		// content.
		if (!StringUtils.isNullOrEmpty(body)) {
			String mailBody = ThreeDesCrypto.decryptWithCharset(RuixinApp.getInstance().getAccountName(), body);
			verifyWebViewContent(mailBody);
		}

		createGroup = findViewById(R.id.createGroup);
		createGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RMDetailActivity.this, RMGroupActivity.class);
				// persons holds the addresses that showName collected for the sender and
				// recipients.
				intent.putStringArrayListExtra("persons", persons);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * A contact lookup happens only for tags whose address part contains one of three domain
	 * strings and neither "rfma" nor "meet"; other taps do nothing. requestUserInfo's callbacks
	 * close the loading dialog opened here.
	 */
	final View.OnClickListener nameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String contact = v.getTag().toString().split(";")[0];
			Log.i("tag", contact);
			if ((contact.contains("mail-one.example")) || (contact.contains("mail-two.example")) || (contact.contains("mail-three.example"))) {
				if (!(contact.contains("rfma")) && !(contact.contains("meet")))
				{
					mDialog = new RFProgressDialog(RMDetailActivity.this);
					mDialog.setProgressStyle(0);
					mDialog.setIndeterminate(false);
					mDialog.setCancelable(true);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setMessage(getString(R.string.global_loading));
					if (!mDialog.isShowing()) {
						mDialog.show();
					}

					final String cc = AccountUtils.toLoginAccount(contact.split(";")[0], RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
					if (cc != null)
						requestUserInfo(cc);
				}
			}
		}
	};

	/**
	 * Scans every network the connectivity service reports and returns true only if one with type
	 * name "WIFI" is connected; onCreate uses this to decide whether to fetch the rest of the mail
	 * on its own.
	 */
	private boolean isWiFiActive(Context inContext) {
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fetches the contact's profile asynchronously and handles both outcomes on the main thread
	 * through an RxAndroid worker, since both touch dialogs or start activities. A result with a
	 * uid opens the contact screen; a result without one, or an error, shows a toast.
	 */
	private void requestUserInfo(final String cc) {
		
		RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(cc,false, new ResultCallback<UserInfo>() {

			@Override
			public void onError(final int errorCode, final String errorMessage) {
				
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
					@Override
					public void run() {
						if (mDialog != null)
							mDialog.dismiss();
						RFToast.show( RMDetailActivity.this, errorMessage);
					}
				});

			}

			@Override
			public void onResult(final UserInfo user) {
				
				AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

					@Override
					public void run() {
						if (mDialog != null)
							mDialog.dismiss();
						if (user.getUid() != null) {
							UserInfoPermissionDispatcher.startActivity(RMDetailActivity.this,cc, null, R.anim.slide_right_in, R.anim.alpha_out);

						} else {
							RFToast.show( RMDetailActivity.this, getString(R.string.contact_vcard_etching_failed));
						}

					}
				});
			}

		});
	}

	/**
	 * Broadcasts the action string, with no extras, after a mail is marked read and saved.
	 */
	private void sendBroadCastReceive() {
		Intent intent = new Intent();
		intent.setAction("com.miveren.qixin.subapplication.unreadnum");
		sendBroadcast(intent);
	}

	/**
	 * Saves whether the full mail body is stored, as 1 or 0; marking it incomplete also shows the
	 * show-all button so the user can fetch the rest.
	 */
	private void setModifyCompleted(boolean completed) {
		if (completed) {
			mailInfo.setMailCompleteness(1);
		} else {
			showAllLayout.setVisibility(View.VISIBLE);
			mailInfo.setMailCompleteness(0);
		}

		RMDBMailInfoManager.getInstance(this).addOrupdataRecordWithInsert(mailInfo);
	}

	/**
	 * Shows the list dialog and maps taps to actions; returns the dialog's underlying instance.
	 */
	private Dialog showDialog(final String[] menu) {
		List<String> items = Arrays.asList(menu);
		final RFListDialog dialog = new RFListDialog(this, items);
		dialog.show(true);
		dialog.getSonforum(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Positions follow the three-item menu built for the More button: 0 toggles read
				// state, 1 deletes and 2 adds a reminder. Shorter menus lack the read toggle, so
				// their positions are shifted by one.
				switch (menu.length < 3 ? position + 1 : position) {
				case 0:
					// A one-entry menu would treat its only item as delete.
					if (menu.length == 1) {
						deleteMail();
					} else {
						// The toggle direction comes from the label shown, not from the stored
						// status, and the change is saved at once.
						if (menu[0].equals(getString(R.string.biaojiweiweidu))) {
							mailInfo.setReadStatus(0);
							RFToast.show(context, getString(R.string.mark_as_unread_action));
						} else {
							mailInfo.setReadStatus(1);
							RFToast.show(context, getString(R.string.mark_as_read_action));
						}
						RMDBMailInfoManager.getInstance(RMDetailActivity.this).addOrupdataRecordWithInsert(mailInfo);
					}
					break;
				case 1:
					deleteMail();
					break;
				case 2:
					// 添加提醒
					intent = new Intent(RMDetailActivity.this, TODOCreateActivity.class);
					intent.putExtra("contentID", 2);
					intent.putExtra("title", mailInfo.getMailTitle());
					intent.putExtra("from", from);
					intent.putExtra("mailId", myMailId);
					intent.putExtra("type", 1);
					startActivity(intent);
					break;
				default:
					break;
				}
				dialog.close();
			}
		});
		return dialog.getInstance();
	}
	/**
	 * Renders body HTML after removing blockquote tags but not their text, e.g. '<blockquote
	 * type="cite">hi</blockquote>' becomes 'hi'. An empty body falls back to the summary HTML.
	 */
	private void showWebViewContent(String body) {
		if(!StringUtils.isNullOrEmpty(body)){
			try{
				body = body.replaceAll("<(/){0,1}blockquote[^>]*>","");
			}catch(Exception e){
				LogUtils.e(e);
			}
		}else{
			body = mailInfo.getMailSummaryHtml();
		}
		mWebView.setText(body);
	}
	private void verifyWebViewContent(String body) {
		
		// An empty HTML body means the full mail is not stored. The summary HTML is shown and the
		// mail is marked incomplete, which also reveals the show-all button. If the plain body
		// decrypts to text, that text is shown instead, with "<br/>" turned into newlines and
		// "&nbsp;" into tabs.
		if (StringUtils.isNullOrEmpty(body)) {

			String mailBody = mailInfo.getMailBody();
			body = mailInfo.getMailSummaryHtml();
			// 摘要显示，但未下载全部邮件正文
			setModifyCompleted(false);

			if (!StringUtils.isNullOrEmpty(mailBody)) {
				
				String mailBodyDecrypt = ThreeDesCrypto.decryptWithCharset(RuixinApp.getInstance().getAccountName(), mailBody);
				if (!StringUtils.isNullOrEmpty(mailBodyDecrypt)) {

					body = mailBodyDecrypt.replaceAll("<br/>", "\n").replaceAll("&nbsp;", "\t");

				}
			}
		}
		showWebViewContent(body);

	}
	/**
	 * ShareManager callback; the toast is chosen by the current connection state rather than by
	 * the arguments, and is posted to the main thread.
	 */
	@Override
	public void intentFinish(String type, String reString, int i) {
		AndroidSchedulers.mainThread().createWorker().schedule(() ->{
			if (RuixinManagerLocator.getInstance().isConnected()) {
				RFToast.show(RMDetailActivity.this, getString(R.string.zhuanfachenggong));
			} else {
				RFToast.show(RMDetailActivity.this, getString(R.string.zhuanfashibai));
			}
		});

	}

	/**
	 * Split recipient entries of the current mail, kept for isReplyAll; ccs stays null until a
	 * mail with CC text has been shown.
	 */
	String[] receivers;
	String[] ccs;
	/**
	 * True unless receivers plus CCs number exactly one, e.g. one receiver and no CC gives false,
	 * and one receiver with one CC gives true. receivers must already be set by
	 * initReceiverAndChaoson.
	 */
	public boolean isReplyAll() {
		return receivers.length + (ccs == null ? 0 : ccs.length) == 1 ? false : true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rm_activity_detail);

		// The mail comes from the shared current mail; the database copy for the intent's mail id
		// is used when that is absent or has no sender.
		mailInfo = RXMailServiceConstants.currentRMDBMailInfo;
		account = RXMailServiceConstants.currentAccount;
		context = this;
		from = getIntent().getStringExtra("from");
		myMailId = getIntent().getStringExtra("mailId");
		if (mailInfo == null) {
			if (myMailId != null) {
				mailInfo = getMailInfoById(myMailId);
			}
		} else {
			if (mailInfo.getMailSender() == null) {
				if (myMailId != null) {
					mailInfo = getMailInfoById(myMailId);
				}
			}
		}
		initViews();

		// initViews may already have saved completeness 0 through verifyWebViewContent. An
		// incomplete mail is fetched on its own on Wi-Fi and otherwise gets the show-all button; a
		// complete one lists its attachments at once.
		if (mailInfo.getMailCompleteness() == 0) { // 未下载全部邮件
			if (isWiFiActive(context)) {
				RXMailServiceEngine.getInstance(this).downLoadRemainderEmailWithRemoteSynchronous(account, "INBOX", mailInfo.getMailUuid(), new RXMailGetRemainderCallback() {

					@Override
					public void loginFailed(String message) {
					}

					@Override
					public void getSuccessful(RMDBMailInfo mail) {
						mailInfo = mail;
						mHandler.sendEmptyMessage(UPDATE_VIEW);
					}

					@Override
					public void getfailed(int errorCode) {

						// Error code 1 puts the screen into the deleted state through SET_ENABLED;
						// other codes are only logged.
						if (errorCode == 1) {
							LogUtils.e("RMDetailActivity", "--------附件--------在邮箱服务器中不存在");
							mHandler.sendEmptyMessage(SET_ENABLED);

						} else {
							LogUtils.e("RMDetailActivity", "--------附件--------其他错误");
						}

					}

					@Override
					public void uuidIsDisabled() {

					}

					@Override
					public void startGet() {
						mHandler.sendEmptyMessage(SHOW_DIALOG);
					}

				});
			} else {
				showAllLayout.setVisibility(View.VISIBLE);
			}

		} else { // 已下载全部邮件
			showAllLayout.setVisibility(View.GONE);
			attach = findViewById(R.id.attach);
			getAttachments();
			attach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollview.smoothScrollTo(0, (main.getMeasuredHeight() - scrollview.getHeight()));
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null)
		{
			 mWebView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The static flag reports that the mail was moved on the folder screen. The pager advances
		// as it does for a delete, and resetting the flag makes this run once per move.
		if (RMSelectFolderActivity.isRemove) {
			deleteOrRemove();
			RMSelectFolderActivity.isRemove = false;
		}
	}

	/**
	 * Refreshes the header and body after a remote fetch has replaced mailInfo, without rebinding
	 * the pager or the bottom bar. The To row is cleared here; the CC row is cleared only inside
	 * initReceiverAndChaoson, when CC text exists.
	 */
	public void reInitView() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		if (0 != mailInfo.getSendTime()) {
			sendTime.setText(getString(R.string.mail_view_send_date) + sdf.format(new Date(mailInfo.getSendTime())));
		}
		mailSender.removeAllViews();
		TextView fromTitle = new TextView(this);
		fromTitle.setText(getString(R.string.mail_view_from));
		mailSender.addView(fromTitle);
		
		
		TextView item = new TextView(this);
		item.setText(showName(mailInfo.getMailSender()));
		item.setTextColor(ContextCompat.getColor(RMDetailActivity.this, R.color.bg_nav));
		item.setTag(mailInfo.getMailSender());
		item.setOnClickListener(nameClickListener);
		mailSender.addView(item);

		mailReceiver.removeAllViews();
		initReceiverAndChaoson();
		title.setText(mailInfo.getMailTitle());
		if(mailInfo.getMailSender().contains(";")){
			sender.setText(mailInfo.getMailSender().split(";", -1)[1]);
		}else{
			sender.setText(mailInfo.getMailSender());
		}

		String body = mailInfo.getMailBodyHtml();
		if (!StringUtils.isNullOrEmpty(body)) {

			String mailBody = ThreeDesCrypto.decryptWithCharset(RuixinApp.getInstance().getAccountName(), body);

			// The decrypted HTML gets the same "<br/>" and "&nbsp;" conversion as the plain-text
			// fallback before display.
			mailBody = mailBody.replaceAll("<br/>", "\n").replaceAll("&nbsp;", "\t");
			verifyWebViewContent(mailBody);
		}

	}

	/**
	 * Copies the file at attachAddress into savePath under attachName, creating the folder first.
	 * savePath must end with a separator, since the target path is built by string concatenation.
	 */
	public void reSaveAttachment(String savePath, String attachAddress, String attachName) {
		try {
			File saveFile = new File(savePath);

			if (!saveFile.exists()) {
				saveFile.mkdirs();
			}
			File target = new File(savePath + attachName);
			String basePath = saveFile.getCanonicalPath() + File.separator;
			// The canonical-path check rejects names that would leave the target folder, for
			// example "../x". The exception is only logged; the caller checks that the file
			// exists before using it.
			if (!target.getCanonicalPath().startsWith(basePath)) {
				throw new IOException("Invalid attachment name: " + attachName);
			}
			File file = new File(attachAddress);
			InputStream inStream = new FileInputStream(file);
			OutputStream outStream = new FileOutputStream(target);
			// Commons IO copies the stream to its end; afterwards the target is flushed and the
			// source closed.
			IOUtils.copy(inStream, outStream);
			outStream.flush();

			inStream.close();
		} catch (Exception ex) {
			LogUtils.e(ex);
		}

	}

	public String showName(String mailAddress){
		String name = mailAddress;
		if(mailAddress.contains(";")){
			name = mailAddress.split(";")[0];
		}
		if(!persons.contains(name)){
			persons.add(name);
		}
		
		if(ContactManager.contactsCache.containsKey(name)){
			name = ContactManager.contactsCache.get(name).getMailRealname();
		}else if(ContactManager.contactsCache.containsKey(AccountUtils.toLoginAccount(name, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex()))){
			name = ContactManager.contactsCache.get(AccountUtils.toLoginAccount(name, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex())).getMailRealname();
		}
		else{
			if(mailAddress.contains(";")){
				mailAddress = mailAddress.split(";", -1)[1];
			}
			 if (mailAddress != null && mailAddress.length() > 0)
			 {
				 name = mailAddress;
			 }
			
		}
		return name;
	}
}
