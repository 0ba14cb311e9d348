/*
 * Lets the user write a short text report, attach up to three photos or one short video, and
 * submit it. The files come from the launch intent, the camera, video recorder or album screen,
 * and go into pathList, which MediaUtil's shared list mirrors. Every change to pathList is
 * followed by addPhoto, which rebuilds the thumbnail strip and the add button's visibility.
 * Submitting checks the text and list first. It then uploads each image (compressed first) or the
 * single video. The returned URLs are gathered in fileIDHSE, and sendHSE posts them with the text
 * once the last upload succeeds.
 */
package com.miveren.qixin.subapps.JCXC.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.FileCallback;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.MiddleWhatServiceHttpPost;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.subapps.hse.utils.ContainsEmojiEditText;
import com.miveren.qixin.subapps.hse.utils.HseBitmapUtils;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseActivity;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.BitmapLoader;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JCXCSendActivity extends ITCommunityBaseActivity implements View.OnClickListener {
	/**
	 * Log tag used when image compression fails in sendImageInternal.
	 */
	private  static String Tag = "JCXCSendActivity";
	
	private TextView title;
	private TextView tvSubmit;

	/**
	 * Paths of the chosen media, either only images or a single ".mp4" video at index 0; the type
	 * of index 0 decides how the strip is drawn and how submission uploads.
	 */
	private List<String> pathList;

	private LinearLayout addPhotoLayout;
	private HorizontalScrollView pickPhotosLayout;
	private ImageView addPhotoBtn;
	private RelativeLayout relativelayoutSunmit;

	private RFProgressDialog mDialog;
	
	private LinearLayout sendContentLayout;
	private ContainsEmojiEditText edContent;
	
	private String jid;
	private String place;
	private String content;
	private String uptime;
	/**
	 * Set to the current time in milliseconds on each submission, the same value sent as "uptime".
	 */
	private long lastUpTime;
	/**
	 * Compared with pathList.size() using ">", so adding is refused once the list holds 3 entries.
	 */
	private int photoNum=2;
	
	public static final String HSEADDARRANGEINFO = "com.miveren.qixin.subapps.hse.hseaddarrangeinforecever";
	/**
	 * Upload results keyed "address1", "address2", …; cleared at the start of each submission and
	 * merged into the request parameters by sendHSE.
	 */
	private Map<String, String> fileIDHSE = new HashMap<String, String>();
	/**
	 * Counts successful image uploads in the current submission; it supplies the key suffix and
	 * decides when all images are done.
	 */
	private int photoNumChange = 0;
	/**
	 * Kept in a field and in MediaUtil so onActivityResult can rebuild the photo path even if the
	 * field is null when the camera returns.
	 */
	private String imageName;			// 照片名字
	private String videoName;			// 视频名字
	/**
	 * Path of the last recorded or received video; used only to measure its size before it is
	 * added to pathList.
	 */
	private String videoPath = null;
	/**
	 * Size from FileUtils3.getFileSize(path, 3), compared against 5 and shown with an "M" suffix
	 * in the video tile.
	 */
	private double videoSize;

	/**
	 * Builds the layout and an empty pathList before initView, since initView may fill the list
	 * from the launch intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jcxc_taking_photos);
		pathList = new ArrayList<String>();
		initView();
		edContent.requestFocus();
	}

	/**
	 * Binds views and click handlers, then loads initial media according to the
	 * "HSEACTIVITYSWITCH" extra: null loads nothing, a non-empty tag reads "datasource", and an
	 * empty tag restores MediaUtil's list.
	 */
	private void initView() {	
		edContent = findViewById(R.id.jcxc_taking_photos_edittext);
		tvSubmit = findViewById(R.id.jcxc_taking_photos_submit_btn);
		addPhotoBtn = findViewById(R.id.jcxc_taking_photos_add_photo_btn);
		addPhotoLayout = findViewById(R.id.jcxc_taking_photos_add_photo_layout);
		sendContentLayout = findViewById(R.id.jcxc_send_content_layout);
		relativelayoutSunmit = findViewById(R.id.jcxc_taking_photos_rl_submit);
		title = findViewById(R.id.jcxc_taking_photos_organization_title);
		pickPhotosLayout = findViewById(R.id.jcxc_taking_photos_scoll_layout);
		
		relativelayoutSunmit.setOnClickListener(this);
		addPhotoBtn.setOnClickListener(this);
		findViewById(R.id.jcxc_taking_photos_rl_back).setOnClickListener(this);   // 返回按钮
		LogUtils.i("JCXCSend-initView");
		String tag = getIntent().getStringExtra("HSEACTIVITYSWITCH");			// 标记HSEActivity
		// 获得焦点时调整输入框的布局权重
		edContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Zero weight lets the text box shrink to its content while typing; weight 1 lets
				// it fill the free space again when focus leaves.
				if (hasFocus) {
					LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) edContent.getLayoutParams();
					localLayoutParams.weight = 0.0F;
					edContent.setLayoutParams(localLayoutParams);
				} else {
					LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) edContent.getLayoutParams();
					localLayoutParams.weight = 1.0F;
					edContent.setLayoutParams(localLayoutParams);
				}
			}
		});	
		
		// The empty-string case is reached once onActivityResult has overwritten the tag, so the
		// list comes from MediaUtil instead of the intent extras.
		if(tag != null) {
			if(!TextUtils.isEmpty(tag)) {
				// A "camera" source adds the single "picturePath" extra; a missing extra would put
				// null into the list.
				if("camera".equals(getIntent().getStringExtra("datasource"))) {								// 拍照
					pathList.add(getIntent().getStringExtra("picturePath"));								
					addPhoto();
				} else if("album".equals(getIntent().getStringExtra("datasource"))) {						// 相册选取
					if(pathList != null) {
						pathList.clear();
					}
					// Replaces the list object with the album's list, so the clear above affects
					// only the old object.
					pathList = getIntent().getExtras().getStringArrayList("pathList");
					addPhoto();
				} else if("video".equals(getIntent().getStringExtra("datasource"))) {						// 录像
					// A video source must pass the size check before it is added; for example a
					// size of 4.2 is added and shown as "4.2M", while 6.1 only shows the warning
					// dialog.
					videoPath = getIntent().getStringExtra("videoPath");
					videoSize = FileUtils3.getFileSize(videoPath, 3);
					if(videoSize > 5) {
						final RFSingleButtonDialog dialog = new RFSingleButtonDialog(this);
						dialog.setContent(this.getResources().getString(R.string.nlzdspcgscdx) + "\n" + this.getResources().getString(R.string.qszfbldxzxlz))
									.setNegativeButton(getString(R.string.queding), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.close();
										}
									}).show();
					} else {
						pathList.add(videoPath);																
						addPhoto();
					}
				}
			} else {
				// Copies rather than aliases MediaUtil's list so later removals here go through
				// clearPathList and remove in step.
				if(pathList != null && MediaUtil.getInstance().getPathList() != null) {
					pathList.clear();
					pathList.addAll(MediaUtil.getInstance().getPathList());
				}
				addPhoto();
			}
		}
	}

	/**
	 * Rebuilds the thumbnail strip and then updates the add button's visibility from the new
	 * pathList.
	 */
	private void addPhoto() {
		linearLayoutAddView();
		viewFromPathList();
	}
	
	/**
	 * Redraws the strip from pathList: a video draws one tile from its first frame, otherwise
	 * every image gets a tile with its own delete handler.
	 */
	private void linearLayoutAddView(){
		// Removes every child except the last one, so that last child stays at the end of
		// addPhotoLayout while the tiles are rebuilt in front of it.
		for (int i = addPhotoLayout.getChildCount()-2 ; i >-1 ; i--) {
			this.addPhotoLayout.removeViewAt(i);
		}
		// Only index 0 is checked; a path ending in ".mp4" there means the list holds just that
		// video.
		if(pathList.size() > 0&&pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()).equals(".mp4")){       //视频
			RelativeLayout videoView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.hse_add_video_item, null);
			final ImageView video = videoView.findViewById(R.id.add_video);
			ImageView delete_video=videoView.findViewById(R.id.delete_video);
			TextView tvSize=videoView.findViewById(R.id.hse_video_size); 	// 视频大小
			tvSize.setText(videoSize+"M");
			Bitmap bitmap =  HseBitmapUtils.getVideoThumbnail(pathList.get(0), 100, 100, MediaStore.Video.Thumbnails.MINI_KIND);            			
			if (bitmap != null) {                												// 取出视频第一帧
				video.setImageBitmap(bitmap);
			} else {
				video.setImageResource(R.drawable.common_pic_normal);
			}
			// Inserted at index 0 so the video tile comes before the retained last child.
			this.addPhotoLayout.addView(videoView,0);
			delete_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The shared list and the local list are shortened together, then both views
					// are rebuilt so tile positions match list indices again.
					MediaUtil.getInstance().clearPathList(0);
					pathList.remove(0);
					viewFromPathList();
					linearLayoutAddView();
				}
			});			
		}else{																								//图片
			// Each tile captures its index in flag; this stays correct because every deletion
			// redraws the whole strip with fresh indices.
			for(int i = 0 ; i < pathList.size() ; i++){
				final int flag=i;
				RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.weibo_add_photo_item, null);
				final ImageView imageView = itemLayout.findViewById(R.id.add_image);
				ImageView delete_img=itemLayout.findViewById(R.id.delete_image);
			
				// loadBitmap may return a bitmap immediately or later through the callback; either
				// path sets the same ImageView, and the placeholder covers the wait.
				Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(pathList.get(i),null, new BitmapLoader.ImageLoadCallback() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String mTag) {
						if(bitmap != null ) {
							if(imageView != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
				
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}else{
					imageView.setImageResource(R.drawable.common_pic_normal);
				}
				
				// Adding at index i keeps the tiles in list order ahead of the retained last
				// child.
				this.addPhotoLayout.addView(itemLayout,i);
				delete_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removes the entry at this tile's index from both lists; e.g. deleting
						// the second of three images leaves two, redrawn at indices 0 and 1.
						MediaUtil.getInstance().clearPathList(flag);
						pathList.remove(flag);
						viewFromPathList();
						linearLayoutAddView();
					}
				});
			}
		}
	}

	/**
	 * Handles results from the camera, video recorder and album screen (request code 200), adding
	 * the new media to pathList and MediaUtil before redrawing.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Leaves an empty tag in the launch intent, the value initView treats as a cue to restore
		// the list from MediaUtil.
		getIntent().putExtra("HSEACTIVITYSWITCH", "");
		if(requestCode == CameraLauncher.REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {					// 录像
			// Falls back to the name stored in MediaUtil when this instance's field is null.
			if(videoName == null){
				videoName = MediaUtil.getInstance().getVideoName();
			}
			videoPath = getVideoDirectory() + videoName;
		    videoSize = FileUtils3.getFileSize(videoPath, 3);
			// Same limit as a video passed in by the launch intent: above 5 the recording is not
			// added, and confirming the dialog clears pathList.
			if(videoSize > 5) {
				final RFSingleButtonDialog dialog = new RFSingleButtonDialog(this);
				dialog.setContent(this.getResources().getString(R.string.nlzdspcgscdx) + "\n" + this.getResources().getString(R.string.qszfbldxzxlz))
							.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.close();
									// Clearing here also drops anything already in pathList,
									// although nothing is redrawn.
									pathList.clear();
								}
							}).show();				
			} else {
				pathList.add(videoPath);
				// Keeps MediaUtil in step so an empty-tag start of initView can restore this list.
				MediaUtil.getInstance().setPathList(pathList);
				addPhoto();
			}
		} else if(requestCode == CameraLauncher.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {				//拍照
			// The photo was written to getFileDirectory() + imageName, so the name chosen in
			// ShowPickDialog rebuilds the path here.
			if(imageName == null){
				imageName = MediaUtil.getInstance().getImageName();
			}
			pathList.add(getFileDirectory() + imageName);
			MediaUtil.getInstance().setPathList(pathList);
			addPhoto();
		} else if(requestCode == 200 && resultCode == Activity.RESULT_OK) {				// 相册
			if(pathList != null) {
				pathList.clear();
			}
			pathList = intent.getExtras().getStringArrayList("pathList");
			MediaUtil.getInstance().setPathList(pathList);
			addPhoto();
		}
	}
	
	/**
	 * Routes the back button, submit and add-media taps.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.jcxc_taking_photos_rl_back) {
			finish();
		} else if(id == R.id.jcxc_taking_photos_rl_submit) {
			// The progress dialog is shown before validation, so every early return below must
			// dismiss it.
			mDialog = new RFProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("提交中......");
			mDialog.show();
			photoNumChange = 0;
			fileIDHSE.clear();

			// Trimmed text is only validated; sendHSE later sends the untrimmed text.
			String input = edContent.getText().toString().trim();
			if(TextUtils.isEmpty(input)) {
				String message = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c08002", null, this);
				if (message != null && !TextUtils.isEmpty(message)) {
					RFToast.show(this, message);
				}
				mDialog.dismiss();
				return;
			}else if(input.length() > 300){
				RFToast.show(this, "您输入已经超过300个字，请删减后再发送！");
				mDialog.dismiss();
				return;
			}

			// With no media the resolved message for code "c06012" is shown, if it resolves to
			// non-empty text, and nothing is uploaded.
			if(pathList == null || pathList.size() <= 0) {
				String message = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06012", null, this);
				if (message != null && !TextUtils.isEmpty(message)) {
					RFToast.show(this, message);
				}
				mDialog.dismiss();
				return;
			}
			if (pathList.size() > 0) {																		// 提交成功获得fileId
				// A video at index 0 is uploaded alone; otherwise each non-empty image path starts
				// its own upload, and sendHSE runs after the last success.
				if(pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()).equals(".mp4")) {
					sendVideo(pathList.get(0));
				} else {
					for (int i = 0; i < pathList.size(); i++) {
						if(!TextUtils.isEmpty(pathList.get(i))){
							sendImage(pathList.get(i));
						}
					}
				}
			}
		} else if(id == R.id.jcxc_taking_photos_add_photo_btn) {				//添加图片
			hideKeyboard();
			// With photoNum 2, a list of 3 entries shows the limit toast instead of the picker.
			if(pathList.size() > photoNum) {									// 最多添加3张图片
				RFToast.show(this, "最多添加" + 3 + "张图片");
			} else if(pathList.size() > 0&&pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()).equals(".mp4")) {
				RFToast.show(this, "最多添加" + 1 + "个视频");
			} else {
				ShowPickDialog();
			}
		}
	}

	/**
	 * 发送hse安排
	 * @param fileIDHSE
	 */
	private void sendHSE(final Map<String,String> fileIDHSE){
		// Builds the request from the account, untrimmed text, upload time, subAppId, token and
		// server time, then adds the "addressN" media entries.
		jid = RuixinApp.getInstance().getAccountName();
		content = edContent.getText().toString();
		// uptime is client time in milliseconds, while timestamp below is server time in seconds.
		uptime = Long.toString((lastUpTime = new Date().getTime()));
		Map<String, String> param = new HashMap<String, String>();
		param.put("jid", jid);
		param.put("description", content);
		param.put("uptime", uptime);
		param.put("subAppId", JCXCListActivity.subAppId);
		param.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
		param.put("timestamp", String.valueOf(ServerTimeHelper.getInstance().getServerTimeSeconds()));	
		// putAll adds the media entries last, so an "addressN" key would replace any same-named
		// key put before it.
		param.putAll(fileIDHSE);

		// Calls "uploadHSE" synchronously with the "hse" argument, true and 60 * 1000, so this
		// method blocks until the post returns.
		String result = MiddleWhatServiceHttpPost.invokeInterfaceMode("uploadHSE", param, "hse", true,60* 1000).getBody();
		// A null result dismisses the progress dialog and reports that the submission failed.
		if(result == null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialog.dismiss();
					RFToast.show(JCXCSendActivity.this, "提交失败，请稍后重试！");
				}
			});
			return;
		}
		// Any non-null body counts as success; its content is not inspected, and confirming the
		// success dialog closes the screen.
		if(result != null){
			mDialog.dismiss();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					final RFSingleButtonDialog dialog = new RFSingleButtonDialog(JCXCSendActivity.this);
							dialog.setContent(getResources().getString(R.string.ndxxytj))
								  .setNegativeButton(getResources().getString(R.string.queding), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										JCXCSendActivity.this.finish();
									}
								}).show();
				}
			});
		}
	}
	
	/**
	 * Uses the decor view's window token, so nothing happens when there is no decor view yet.
	 */
	private void hideKeyboard() {
		View localView = getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
	}
	
	/**
	 * Offers camera, video and album while pathList is empty; once media exists the video option
	 * is removed so videos cannot mix with other media.
	 */
	private void ShowPickDialog() {
		String addPhotoFromCamera = this.getResources().getString(R.string.paizhao);
		String addVideoFromCamera = this.getResources().getString(R.string.shipin);
		final String addPhotoFromAlbum = this.getResources().getString(R.string.xiangce);
		List<String> data = new ArrayList<>();
		data.add(addPhotoFromCamera);
		data.add(addVideoFromCamera);
		data.add(addPhotoFromAlbum);
		// With the full list, item positions are 0 camera, 1 video, 2 album.
		if (pathList.size() == 0) {
			final RFListDialog ricfitListDialogWhite = new RFListDialog(this, data);
			ricfitListDialogWhite.show(true);
			ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {// 调用相机拍照
						// Capture requires mounted external storage; the target directory is
						// created first so the camera can write the file.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File uploadFileDir = new File(getFileDirectory());
							if (!uploadFileDir.exists()) {
								uploadFileDir.mkdirs();
							}
							// The timestamped name is stored in both the field and MediaUtil
							// before launching, so onActivityResult can rebuild the path.
							imageName = DateUtils2.getTimeString() + ".jpg";
							MediaUtil.getInstance().setImageName(imageName);
							File file = new File(getFileDirectory(), imageName);
							CameraLauncher.getInstance().takePhoto(JCXCSendActivity.this, file);
						} else {
							RFToast.show(JCXCSendActivity.this, "请检查是否插入SD卡");
						}
					} else if (position == 1) {// 调用录像
						// Recording starts only after the user confirms the dialog about video
						// limits.
						final RFSingleButtonDialog dlg = new RFSingleButtonDialog(JCXCSendActivity.this);
						dlg.setContent(getResources().getString(R.string.psdspsz) + "\n"
									+ getResources().getString(R.string.qingbuyaochaoguo))
								.setNegativeButton(getResources().getString(R.string.queding), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.close();
										if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
											File dir = new File(getVideoDirectory());
											if (!dir.exists()) {
												dir.mkdirs();
											}
											// The ".mp4" suffix is what the rest of this class
											// uses to tell a video from an image.
											videoName = DateUtils2.getTimeString() + ".mp4";							//起名、存储
											MediaUtil.getInstance().setVideoName(videoName);
											File file = new File(getVideoDirectory(), videoName);
											CameraLauncher.getInstance().recordVideo(JCXCSendActivity.this, file);
										} else {
											String message = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00005", null, JCXCSendActivity.this);	
											if (message != null && !TextUtils.isEmpty(message)) {
												RFToast.show(JCXCSendActivity.this, message);
											}
										}
									}
								})
								.show();
					} else {  //进入相册选取
						Intent intent = new Intent();
						intent.setClass(JCXCSendActivity.this, AlbumActivity.class);
						intent.putExtra("subapp", "HSE");
						// Passes the current selection to the album screen; the result comes back
						// under request code 200.
						intent.putStringArrayListExtra("pathListHas", (ArrayList<String>)pathList);
						startActivityForResult(intent, 200);
					}
					ricfitListDialogWhite.close();
				}
			});
		} else {
			// Removing index 1 shifts album to position 1, which is why this branch treats every
			// non-zero position as album.
			data.remove(1);
			final RFListDialog ricfitListDialogWhite = new RFListDialog(this, data);
			ricfitListDialogWhite.show(true);
			ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same camera path as in the empty-list branch.
					if (position == 0) {// 调用相机拍照
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File uploadFileDir = new File(getFileDirectory());
							if (!uploadFileDir.exists()) {
								uploadFileDir.mkdirs();
							}
							imageName = DateUtils2.getTimeString() + ".jpg";
							MediaUtil.getInstance().setImageName(imageName);
							File file = new File(getFileDirectory(), imageName);
							CameraLauncher.getInstance().takePhoto(JCXCSendActivity.this, file);
						} else {
							RFToast.show(JCXCSendActivity.this, "请检查是否插入SD卡");
						}
					} else {  //进入相册选取
						// Any position other than 0 here opens the album.
						Intent intent = new Intent();
						intent.setClass(JCXCSendActivity.this, AlbumActivity.class);
						intent.putExtra("subapp", "HSE");
						intent.putStringArrayListExtra("pathListHas", (ArrayList<String>)pathList);
						startActivityForResult(intent, 200);
					}
					ricfitListDialogWhite.close();
				}
			});
		}
	}
	
		/**
		 * 录像文件地址
		 * @return 返回录像存放的目录
		 */
		private String getVideoDirectory(){
			// Recordings are written here, and onActivityResult rebuilds the video path from this
			// directory.
			return AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(),
					4,
					4864);
		}

		/**
		 * 拍摄照片存放目录
		 * @return
		 */
		private String getFileDirectory(){
			// Photos are written here, and sendImageInternal uses the same directory for
			// compressed copies.
			return AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(),
					4,
					4608);
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}   

		/**
		 * 处理图片后上传
		 * @param url 图片路径
		 */
		@SuppressLint("SimpleDateFormat")
		private void sendImageInternal(String url){
			// Uses the photo directory as the compression target, creating it first if needed.
			String cacheDir = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(),
					4,
					4608);
			File dirF = new File(cacheDir);
			if(!dirF.exists()){
				dirF.mkdirs();
			}
			// Writes the compressed copy under the original file name in cacheDir, and the upload
			// uses the copy's path.
			ImageUtils.compressImage(this,url,cacheDir+ FilePathUtils.getFileName(url),new FileCallback() {
				@Override
				public void onFailed(String message) {
					LogUtils.d(Tag,message);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mDialog.dismiss();
							String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06002", null, JCXCSendActivity.this);
							if (msg != null && !TextUtils.isEmpty(msg)) {
								RFToast.show(JCXCSendActivity.this, msg);
							}
						}
					});
				}

				@Override
				public void onSuccess(File file) {
					// Uploads the compressed file as an image under the account and domain name
					// with file path "HSE".
					FileTransferConfig config = RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
					final FileTransferInfo transferInfo = new FileTransferInfo();
					transferInfo.setProgress(3);
					transferInfo.setConfig(config);
					transferInfo.setFileName(RuixinApp.getInstance().getAccountName() + "@" + ServerUrls.getDomain());

					transferInfo.setFilePath("HSE");
					transferInfo.setFileType(RuiXinEnum.FileType.FILE_TYPE_IMAGE);
					transferInfo.setFileSize(2);
					transferInfo.setDownloadUrl(file.getAbsolutePath());
					// Failures dismiss the progress dialog and show the message for "c06002"; the
					// counter is not advanced, so sendHSE is not reached.
					FileTransferUtils.uploadFileAsync(transferInfo, new FileTransferUtils.TransferCallback() {
						@Override
						public void onDownloadFailed(int resultCode, String message) {
							mDialog.dismiss();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String message = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06002", null, JCXCSendActivity.this);
									if (message != null && !TextUtils.isEmpty(message)) {
										RFToast.show(JCXCSendActivity.this, message);
									}
								}
							});
						}

						@Override
						public void onProgressChanged(int progress, String message) {
						}
						@Override
						public void onUploadFailed(int resultCode, String msg, String fileName) {
						}

						@Override
						public void onSuccess(String fileUrl, JSONObject info) {
							Log.i("tag", "------------OnSuccess---------" + fileUrl);
							// Increments first, so keys start at "address1"; the "0," prefix marks
							// an image, while sendVideo uses "1,".
							photoNumChange++;
							fileIDHSE.put("address" + photoNumChange, "0," + fileUrl);
							// 全部图片上传完成后提交
							if (pathList.size() == photoNumChange) {
								// Runs once the count of successes equals pathList.size(); e.g.
								// with 3 images the third success sends address1 to address3.
								sendHSE(fileIDHSE);
							}
						}
					});
				}
			});
		}
		/**
		 * 上传单张图片
		 * @param url 图片路径
		 */
		public void sendImage(String url) {
			// Compresses and uploads one image through sendImageInternal.
			sendImageInternal(url);
		}
		
		/**
		 * 上传多张图片
		 * @param urls 图片路径列表
		 */
		public void sendImages(List<String> urls) {
			// Starts one compress-and-upload per path through sendImageInternal.
			for (String url : urls) {
				sendImageInternal(url);
			}
		}
		
		/**
		 * Uploads the file at path directly, with no compression, as a video under the account and
		 * domain name.
		 */
		@SuppressLint("WorldReadableFiles")
		private void sendVideo(String path){
			FileTransferConfig config = RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
			final FileTransferInfo transferInfo = new FileTransferInfo();
			transferInfo.setProgress(3);
			transferInfo.setConfig(config);
			transferInfo.setFileName(RuixinApp.getInstance().getAccountName() + "@" + ServerUrls.getDomain());
			transferInfo.setFilePath("HSE");
			transferInfo.setFileType(RuiXinEnum.FileType.FILE_TYPE_VIDEO);
			transferInfo.setFileSize(2);

			// The local file to upload is passed through setDownloadUrl.
			transferInfo.setDownloadUrl(path);

			FileTransferUtils.uploadFileAsync(transferInfo, new FileTransferUtils.TransferCallback() {
				@Override
				public void onDownloadFailed(int resultCode, String message) {
					mDialog.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String message = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06003", null, JCXCSendActivity.this);
							if (message != null && !TextUtils.isEmpty(message)) {
								RFToast.show(JCXCSendActivity.this, message);
							}
						}
					});
				}
				@Override
				public void onProgressChanged(int progress, String message) {
				}

				@Override
				public void onUploadFailed(int resultCode, String msg, String fileName) {
				}

				@Override
				public void onSuccess(String fileUrl, JSONObject info) {
					// A submission uploads at most one video, so a single "address1" entry with
					// the "1," prefix is enough before posting.
					fileIDHSE.put("address1", "1," + fileUrl);
					sendHSE(fileIDHSE);
				}
			});

		}
		
		/**
		 * 转换条目形式显示
		 */
		private void viewFromPathList(){
			// Keeps the add button visible unless the list is a single ".mp4" video or already
			// holds 3 entries.
			if(pathList.size()==0){
				addPhotoBtn.setVisibility(View.VISIBLE);
				return ;
			}else{
				if(pathList.size()>0)
					addPhotoBtn.setVisibility(View.VISIBLE);
				// The video check needs exactly one entry, matching the rule that a video is never
				// combined with other media.
				if(pathList.size()==1&&pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()).equals(".mp4")){     //视频
					addPhotoBtn.setVisibility(View.GONE);  																				//如果添加视频成功隐藏添加按钮
				}
				// Three entries is the limit that onClick enforces with photoNum.
				if (pathList.size()==3) {
					addPhotoBtn.setVisibility(View.GONE);
				}
			}
		}

}
