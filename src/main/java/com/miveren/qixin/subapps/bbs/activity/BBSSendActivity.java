/*
 * Builds the screen for writing and posting a forum topic: title, body, an optional board choice,
 * two on/off flags and up to four photos. onCreate calls initView, which reads intent extras to
 * decide whether a board picker is shown and fills it from lists cached in BBSServiceEngine or
 * fetched asynchronously. Photos come back through onActivityResult from the album (request 100)
 * or the camera (request 105) into pathList, and addPhoto redraws them. Submitting checks the
 * text, copies each photo into a bbspost folder, and calls postTopic once every copy has finished.
 * The shared callback then reports the result on the UI thread through handler.
 */
package com.miveren.qixin.subapps.bbs.activity;

import com.miveren.qixin.ui.activity.AlbumActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.bbs.http.BBSServiceEngine;
import com.miveren.qixin.subapps.bbs.model.BBSBoard;
import com.miveren.qixin.subapps.bbs.utils.CommonUtils;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseActivity;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityCallback;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityResponse;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.BitmapLoader;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.RuixinException.RuixinException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
* 发表页
* */
public class BBSSendActivity extends ITCommunityBaseActivity implements View.OnClickListener{
	private TextView sonforum;
	private EditText edTitle;
	private EditText edContent;
	private CheckBox isCommentCheckBox;
	private CheckBox tbBolgCheckBox;
	private String category_id;
	/**
	 * Selected image paths, in the order shown as thumbnails; an album result replaces the whole
	 * list, while a camera shot appends one path.
	 */
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Paths of the copies made on submit, added as each asynchronous copy finishes, so their order
	 * is finish order rather than pathList order.
	 */
	private List<String> newPathList = new ArrayList<String>();
	private LinearLayout addPhotoLayout;
	private TextView addPhotoText;
	private ImageView addPhotoBtn;
	/**
	 * boards and groupList hold the selectable boards; str_boards holds their names at the same
	 * indexes, so a picker position indexes groupList when isChildBBS is true and boards
	 * otherwise.
	 */
	private List<BBSBoard> boards=new ArrayList<>();
	private List<String> str_boards=new ArrayList<>();
	private List<BBSBoard> groupList=new ArrayList<>();

	private RFProgressDialog mDialog;
	/** handler */
	private Handler handler=new Handler();
	/**
	 * Defaults to "1", which enables the board picker unless the caller passes another value.
	 */
	private String containGroup="1";
	/**
	 * noreply and is_sy are 0 or 1, set by checkChangeLis from the two check boxes and sent
	 * unchanged to postTopic.
	 */
	private int noreply = 0;
	private int is_sy = 0;
	private Boolean isChildBBS = false;
	/**
	 * Photo cap, used both to stop the pick dialog and to hide the add button once reached.
	 */
	private int photoNum = 4;
	/**
	 * File name of the last camera shot; onActivityResult joins it to getFileDirectory() to
	 * rebuild the full path.
	 */
	private String imageName = "";

	LinearLayout childBBS;
	private String group_id;
	/**
	 * These limits only trigger warning toasts in the text watchers; the text itself is not cut
	 * here.
	 */
	private static int CONTENT_MAX_LENGTH=1000;
	private static int TITLE_MAX_LENGTH=80;
	/**
	 * paint, start_size and length record the label's starting font size and text width, so a
	 * longer board name can be measured against that width.
	 */
	private Paint paint;
	private float start_size;
	private float length;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes2.bbs_send_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
	}
	
	@Override
	protected void onActivityResult(int paramInt1, int paramInt2,
									Intent paramIntent) {
		// Request 100 is the album; its result list replaces pathList entirely, since the album
		// was handed the current selection in pathListHas.
		if (paramInt1 == 100) {
			if (paramInt2 == android.app.Activity.RESULT_OK) {
				if(pathList != null){
					pathList.clear();
				}
				pathList = paramIntent.getExtras()
						.getStringArrayList("pathList");
				addPhoto();
			}
		}else if(paramInt1 == 105){
			if(paramInt2 == Activity.RESULT_OK){
				// Falls back to the name stored in MediaUtil when imageName is null or empty.
				// ShowPickDialog stores the same name there before taking the photo.
				if(TextUtils.isEmpty(imageName)){
					imageName = MediaUtil.getInstance().getImageName();
				}
				// The path is built from the same directory the camera was given in
				// ShowPickDialog, so it points at the file just taken.
				pathList.add(getFileDirectory() + imageName);
				addPhoto();
			}
		}
	}


	/**
	 * 弹出拍照/相册选择框
	 */
	private void ShowPickDialog() {
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(AppResources.StringRes.paizhao));
		list.add(getResources().getString(AppResources.StringRes.album_photo));
		// When photoNum paths are already chosen, nothing is shown and the call has no effect.
		if(pathList.size()<photoNum){
			final RFListDialog orthListDialogWhite = new RFListDialog(this, list);
			orthListDialogWhite.show(true);
			orthListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> paramAdapterView,
										View paramView, int paramInt, long paramLong) {
					// Position 0 is the camera entry and any other position opens the album,
					// matching the order in which list was filled.
					if(paramInt == 0){
						// The camera is only launched when external storage is mounted; otherwise
						// the c00005 message is shown, if it resolves to text.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File localFile = new File(getFileDirectory());
							if (!localFile.exists()) {
								localFile.mkdirs();
							}
							// The name is stored both in imageName and in MediaUtil, so
							// onActivityResult can still find it if imageName is empty when the
							// camera returns.
							imageName = DateUtils2.getTimeStamp() + ".jpg";
							MediaUtil.getInstance().setImageName(imageName);
							File localFile2 = new File(getFileDirectory(),
									imageName);
							CameraLauncher.getInstance().takePhoto(
									BBSSendActivity.this, localFile2);
						}else{
							String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00005",null, BBSSendActivity.this);
							if (msg != null && !TextUtils.isEmpty(msg)) {
								RFToast.show(BBSSendActivity.this, msg);
							}
						}
					}else{
						Intent localIntent = new Intent();
						localIntent.setClass(BBSSendActivity.this, AlbumActivity.class);
						localIntent.putExtra("subapp", "bbs");
						// The album is capped at 4 and receives the current paths; whatever it
						// returns becomes the new pathList under request code 100.
						localIntent.putExtra("maxNum", 4);
						localIntent.putStringArrayListExtra("pathListHas",
								(ArrayList<String>) pathList);
						startActivityForResult(localIntent, 100);
					}
					orthListDialogWhite.close();
				}
			});
		}
	}
	
	/**
	 * The order matters: thumbnails are rebuilt first, then the add button and hint are shown or
	 * hidden for the new count.
	 */
	private void addPhoto() {
		linearLayoutAddView();
		viewFromPathList();
	}
	
	/**
	 * Per-account cache directory, used both as the camera target and when rebuilding the shot's
	 * path, so the two always agree.
	 */
	private String getFileDirectory(){
		return AccountCacheUtils.getCacheDir(
				RuixinApp.getInstance().getAccountName(),
				4,
				4608);
	}

	/**
	 * 初始化控件
	 */
	private void initView (){
		edTitle = findViewById(AppResources.IdRes2.edittext_bbs_send_title);
		edContent = findViewById(AppResources.IdRes2.edittext_bbs_send_content);
		isCommentCheckBox = findViewById(AppResources.IdRes2.checkbox_bbs_send_iscomment);
		tbBolgCheckBox = findViewById(AppResources.IdRes2.checkbox_bbs_send_tbblog);
		addPhotoLayout = findViewById(AppResources.IdRes2.add_photo_layout);
		addPhotoText = findViewById(AppResources.IdRes2.add_photo_text);
		addPhotoBtn = findViewById(AppResources.IdRes2.add_photo_btn);
		sonforum = findViewById(AppResources.IdRes2.bbs_send_tv_sonforum);
		childBBS = findViewById(AppResources.IdRes2.bbs_send_ll_select);
		findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
		findViewById(AppResources.IdRes2.rl_submit).setOnClickListener(this);
		childBBS.setOnClickListener(this);
		addPhotoBtn.setOnClickListener(this);
		edTitle.setFocusable(true);
		edTitle.setFocusableInTouchMode(true);
		edTitle.requestFocus();
		// 发帖标题
		edTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(start+count>=TITLE_MAX_LENGTH){
					String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03011",null, BBSSendActivity.this);
					String fubiao = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03020",null, BBSSendActivity.this);
					if (msg != null && !TextUtils.isEmpty(msg)) {
						RFToast.show(BBSSendActivity.this, msg+TITLE_MAX_LENGTH+fubiao);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(start+count>=TITLE_MAX_LENGTH){
					String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03011",null, BBSSendActivity.this);
					String fubiao = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03020",null, BBSSendActivity.this);
					if (msg != null && !TextUtils.isEmpty(msg)) {
						RFToast.show(BBSSendActivity.this, msg+TITLE_MAX_LENGTH+fubiao);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 正文
		edContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(start+count>=CONTENT_MAX_LENGTH){
					String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03014",null, BBSSendActivity.this);
					String fubiao = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03020",null, BBSSendActivity.this);
					if (msg != null && !TextUtils.isEmpty(msg)) {
						RFToast.show(BBSSendActivity.this, msg+CONTENT_MAX_LENGTH+fubiao);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(start+count>=CONTENT_MAX_LENGTH){
					String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03014",null, BBSSendActivity.this);
					String fubiao = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03020",null, BBSSendActivity.this);
					if (msg != null && !TextUtils.isEmpty(msg)) {
						RFToast.show(BBSSendActivity.this, msg+CONTENT_MAX_LENGTH+fubiao);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//获取头信息，根据containGroup判断是大类二级列表还是小类二级列表
		Intent intent=getIntent();
		String categoryId = intent.getStringExtra("category_id");
		if(intent.getStringExtra("group_id")!=null){
			group_id=intent.getStringExtra("group_id");
		}
		if(intent.hasExtra("containGroup")){
			containGroup=intent.getStringExtra("containGroup");
		}
		if (intent.hasExtra("isChildBBS")){
			isChildBBS = intent.getBooleanExtra("isChildBBS", false);
		}
		String title = intent.getStringExtra("title");
		// The picker stays disabled until a board list has been loaded, so it can't open on an
		// empty list.
		childBBS.setEnabled(false);
		isCommentCheckBox.setOnCheckedChangeListener(checkChangeLis);
		tbBolgCheckBox.setOnCheckedChangeListener(checkChangeLis);
		//判断大类列表小类列表并显示
		if (containGroup!=null && containGroup.equals("1")){
			if(!isChildBBS){
                // 缓存
				List<BBSBoard> secondaryBBSBoardsMap = BBSServiceEngine.getInstance().getSecondaryBBSBoardsMap(categoryId);
				if(null == secondaryBBSBoardsMap || secondaryBBSBoardsMap.size() == 0){
					BBSServiceEngine.getInstance().getBoardList(new ITCommunityCallback<List<BBSBoard>>() {
						@Override
						public void onSuccess(ITCommunityResponse<List<BBSBoard>> response) {
                            // After getBoardList succeeds, the cache for categoryId is read again,
                            // which the code expects the fetch to have filled.
                            boards.addAll(BBSServiceEngine.getInstance().getSecondaryBBSBoardsMap(categoryId));
                            for (BBSBoard bbsBoard:BBSServiceEngine.getInstance().getSecondaryBBSBoardsMap(categoryId)){
                                str_boards.add(bbsBoard.getName());
                            }
                            // Posted to handler because the view is updated here; the first board
                            // is preselected and becomes category_id.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sonforum.setText(str_boards.get(0));
                                    category_id = boards.get(0).getCategoryId();
									childBBS.setEnabled(true);
                                }
                            });
						}
						@Override
						public void onFailure(ITCommunityResponse<List<BBSBoard>> error) {
						}
					});
				}else {
					boards.addAll(BBSServiceEngine.getInstance().getSecondaryBBSBoardsMap(categoryId));
					for (BBSBoard bbsBoard:BBSServiceEngine.getInstance().getSecondaryBBSBoardsMap(categoryId)){
						str_boards.add(bbsBoard.getName());
						// This runs on each pass, but always reads index 0, so category_id ends as
						// the first board's id.
						category_id = boards.get(0).getCategoryId();
					}
					childBBS.setEnabled(true);
					sonforum.setText(str_boards.get(0));
				}
			}
		}else{//隐藏板块选择
			// Any containGroup other than "1" hides the picker, so category_id is chosen later on
			// submit.
			childBBS.setVisibility(View.GONE);
		}
		//按分类categoryId取出相应小类列表
		if (isChildBBS && categoryId!=null){
			str_boards.clear();
			getGroupID(categoryId);
		}
		//记录初始字体大小和文字宽度，选择板块后若文字宽度大于初始宽度，则逐步减小字体大小
		paint = new Paint();
		paint.setTextSize(sonforum.getTextSize());
		start_size=sonforum.getTextSize();
		length = paint.measureText(sonforum.getText().toString());
		edTitle.requestFocus();
	}

	/**
	 *  获取小类列表
	 * @param categoryId
	 */
	private void getGroupID(final String categoryId) {
		//获取对应板块下的所有小类
		List<BBSBoard> bbsBoardList = BBSServiceEngine.getInstance().getGroupList(categoryId);
		// Cache hit: groupList is filled at once and the first group becomes category_id.
		if (bbsBoardList!=null && bbsBoardList.size()!=0){
			groupList.addAll(bbsBoardList);
			childBBS.setEnabled(true);
			str_boards.clear();
			category_id=groupList.get(0).getCategoryId();
			int size=groupList.size();
			// When containGroup is "0", category_id is still set, but str_boards stays empty and
			// the label is left unchanged.
			if (!containGroup.equals("0")){
				for (int i=0;i<size;i++)
					str_boards.add(groupList.get(i).getName());
				sonforum.setText(str_boards.get(0).toString());
			}
		}else {
			BBSServiceEngine.getInstance().getGroupListbyCategoryId(categoryId, new ITCommunityCallback<List<BBSBoard>>() {
				@Override
				public void onSuccess(ITCommunityResponse<List<BBSBoard>> response) {
					// The result is written back into the engine's cache, so the next call for
					// this categoryId takes the synchronous branch.
					BBSServiceEngine.getInstance().setGroupList(categoryId,response.getResult());
					groupList.addAll(response.getResult());
					childBBS.setEnabled(true);
					str_boards.clear();
					category_id=groupList.get(0).getCategoryId();
					int size=groupList.size();
					if (!containGroup.equals("0")){
						for (int i=0;i<size;i++)
							str_boards.add(groupList.get(i).getName());
						// The list is filled on the callback's thread, and only the label update
						// is posted to handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								sonforum.setText(str_boards.get(0).toString());
							}
						});
					}
				}
				@Override
				public void onFailure(ITCommunityResponse<List<BBSBoard>> error) {

				}
			});
		}
	}

	/**
	 * 是否评论按钮和同步微博按钮
	 */
	CompoundButton.OnCheckedChangeListener checkChangeLis = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The two boxes share this listener, so the view id decides which flag is set to 1
			// when checked and to 0 when cleared.
			int checkBoxID = buttonView.getId();
			if (checkBoxID == AppResources.IdRes2.checkbox_bbs_send_iscomment){
				if (isChecked){
					noreply = 1;
				}else{
					noreply = 0;
				}
			}else if (checkBoxID == AppResources.IdRes2.checkbox_bbs_send_tbblog){
				if (isChecked){
					is_sy = 1;
				}else{
					is_sy = 0;
				}
			}
		}
	};

	/**
	 * 回调
	 */
	ITCommunityCallback<String> callback = new ITCommunityCallback<String>() {
		@Override
		public void onSuccess(ITCommunityResponse<String> response) {
			// All success work is posted to handler, since it touches the dialog, a toast and the
			// keyboard.
			handler.post(new Runnable() {
				public void run() {
					pathList.clear();
					mDialog.dismiss();
					// Static flag on the index screen, set so that screen knows its list should be
					// refreshed.
					BBSIndexActivity.needRefreshList = true;
					//发布成功后延时关闭页面
					RFToast.show(BBSSendActivity.this, " 发布成功 ");
					hideKeyboard();
					// The page closes 1200 ms later, so the success toast is visible before finish
					// runs on the timer's thread.
					TimerTask task=new TimerTask(){
						public void run(){
							BBSSendActivity.this.finish();
						}
					};
					Timer timer=new Timer();
					timer.schedule(task, 1200);
				}
			});
		}

		@Override
		public void onFailure(ITCommunityResponse<String> error) {
			// mDialog may be null if this runs without a submit having created it, so it is
			// checked before dismissing.
			if (mDialog != null){
				mDialog.dismiss();
			}
			String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03001",null, BBSSendActivity.this);
			if (msg != null && !TextUtils.isEmpty(msg)) {
				RFToast.show(BBSSendActivity.this, msg);
			}
		}
	};

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard(){
		// peekDecorView returns null when the window's decor has not been created, in which case
		// there is no keyboard to hide.
		View currView = getWindow().peekDecorView();
		if (currView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currView.getWindowToken(), 0);
		}
	}

	private void linearLayoutAddView(){
		// Removes every child except the last two, counting down so the indexes stay valid; e.g. 4
		// children (2 thumbnails plus 2 fixed) removes index 1, then 0.
		for(int i=addPhotoLayout.getChildCount()-3;i>-1;i--){
			addPhotoLayout.removeViewAt(i);
		}
		for (int i = 0; i < pathList.size(); i++) {
			// The index is copied into a final local so each delete button removes its own entry.
			final int position = i;
			RelativeLayout localLayoutObj = (RelativeLayout) LayoutInflater
					.from(this).inflate(
							AppResources.LayoutRes2.weibo_add_photo_item,
							null);
			final ImageView imageView = localLayoutObj
					.findViewById(AppResources.IdRes2.add_image);
			ImageView deleteView = localLayoutObj.
					findViewById(AppResources.IdRes2.delete_image);
			// loadBitmap may return a bitmap straight away or deliver it later through the
			// callback; until then the placeholder drawable is shown.
			Bitmap bmp = BitmapLoader.getInstance().loadBitmap(
					pathList.get(position), null,
					new BitmapLoader.ImageLoadCallback() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							if (bitmap != null && imageView != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			} else {
				imageView.setImageResource(AppResources.DrawableRes2.common_pic_normal);
			}
			// Inserting at index i keeps the thumbnails ahead of the two fixed trailing children.
			addPhotoLayout.addView(localLayoutObj, i);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a removal both views are rebuilt from pathList, so the positions
					// captured by the remaining delete buttons are renumbered.
					pathList.remove(position);
					viewFromPathList();
					linearLayoutAddView();
				}
			});
		}

	}
	private void viewFromPathList(){
		// The hint text shows only with no photos; the add button is visible until the count
		// reaches photoNum, e.g. 4 paths hide it.
		if(pathList.size() == 0){
			addPhotoBtn.setVisibility(View.VISIBLE);
			addPhotoText.setVisibility(View.VISIBLE);
		}else if(pathList.size() > 0){
			addPhotoText.setVisibility(View.GONE);
			addPhotoBtn.setVisibility(View.VISIBLE);
		}

		if(pathList.size() >= photoNum){
			addPhotoBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		//返回按钮
		if (v.getId()==AppResources.IdRes2.rl_back){
			finish();
		}
		//发布
		else if (v.getId()==AppResources.IdRes2.rl_submit){
			// The progress dialog is shown before validation, so each early return below must
			// dismiss it.
			mDialog = new RFProgressDialog(this);
			mDialog.setProgressStyle(0);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("发布中......");
			mDialog.show();
			final String content = edContent.getText().toString();
			final String title = edTitle.getText().toString();
			// A topic needs both a title and a body; if either is empty, the c03013 message is
			// shown and nothing is sent.
			if(TextUtils.isEmpty(content) || TextUtils.isEmpty(title)){
				String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03013",null, BBSSendActivity.this);
				if (msg != null && !TextUtils.isEmpty(msg)) {
					RFToast.show(BBSSendActivity.this, msg);
				}
				mDialog.dismiss();
				return;
			}
			// CommonUtils.containEmoticons rejects either field; the c03002 message is shown and
			// nothing is sent.
			if((CommonUtils.containEmoticons(content)) || (CommonUtils.containEmoticons(title))){
				String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03002",null, BBSSendActivity.this);
				if (msg != null && !TextUtils.isEmpty(msg)) {
					RFToast.show(BBSSendActivity.this, msg);
				}
				mDialog.dismiss();
				return;
			}
			if(pathList != null && pathList.size() > 0){
				// If no board was chosen, the first entry of boards is used, and groupList only
				// when boards is empty; category_id can still be null if both are empty.
				if (category_id == null){
					if (null != boards && boards.size() > 0){
						category_id = boards.get(0).getCategoryId();
					}else if (null != groupList && groupList.size() > 0){
						category_id = groupList.get(0).getCategoryId();
					}
				}
				// Photos are copied into a fixed bbspost folder on external storage, created if it
				// doesn't exist.
				String filePath = Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "miveren"
						+ File.separator
						+ "qixin"  + File.separator + "bbspost"
						+ File.separator;
				File localFile = new File(filePath);
				if (!localFile.exists()) {
					localFile.mkdirs();
				}
				newPathList.clear();
				for(int i=0;i<pathList.size();i++){
					// The extension is taken from the last '.', so a path without a dot makes
					// lastIndexOf return -1 and substring throw.
					final String postfixName = this.pathList.get(i).substring(this.pathList.get(i).lastIndexOf("."),pathList.get(i).length());
					// The copy name is the current millis followed by the index, e.g. millis
					// ...345 with i=1 and ".jpg" gives ...3451.jpg, which keeps names distinct
					// within one loop.
					final String savePath = localFile +File.separator+ System.currentTimeMillis()+i + postfixName;
					// Copies run asynchronously; a failure is reported through handler to the
					// shared callback's onFailure.
					FileTransferUtils.copyImageAsync(pathList.get(i), savePath, new FileTransferUtils.OperationCallback(){
						public void onFailed() {
							handler.post(new Runnable() {
								public void run() {
									callback.onFailure(null);
								}
							});
						};
						public void onFinished() {
							newPathList.add(savePath);
							// postTopic fires only once newPathList reaches the size of pathList,
							// i.e. after the last copy finishes, whatever order the copies finish
							// in.
							if(pathList.size() == newPathList.size()){
								BBSServiceEngine.getInstance().postTopic(category_id, group_id, title, content, noreply, is_sy, newPathList, callback);
							}
						}
					});
				}
			}else{
				// With no photos the topic is sent directly, passing the empty pathList.
				BBSServiceEngine.getInstance().postTopic(category_id, group_id, title, content, noreply, is_sy, pathList, callback);
			}
		}
		//获取板块列表
		else if (v.getId()==AppResources.IdRes2.bbs_send_ll_select){
			// This local dialog lists str_boards and hides the mDialog field inside this branch;
			// the picked position indexes groupList or boards, matching how str_boards was filled.
			final RFListDialog mDialog = new RFListDialog(BBSSendActivity.this, str_boards);
			mDialog.show(false);
			mDialog.getSonforum(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (isChildBBS){
						category_id=groupList.get(position).getCategoryId();
					}else
						category_id=boards.get(position).getCategoryId();
					String str = str_boards.get(position);
					// Starting from start_size, the paint shrinks by one pixel at a time until str
					// measures no wider than length, e.g. a name measuring 300 against 200 steps
					// down until it fits.
					paint.setTextSize(start_size);
					while(paint.measureText(str) > length)
						paint.setTextSize(paint.getTextSize() - 1);
					sonforum.setText(str);
					mDialog.close();
				}
			});
		}
		else if(v.getId() == AppResources.IdRes2.add_photo_btn){
			// A toast is shown only when more than photoNum paths exist; at exactly photoNum,
			// ShowPickDialog itself does nothing.
			if(pathList.size() > photoNum){
				String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03018",null, BBSSendActivity.this);
				if (msg != null && !TextUtils.isEmpty(msg)) {
					RFToast.show(BBSSendActivity.this, msg);
				}
				return;
			}
			ShowPickDialog();
		}
	}
}
