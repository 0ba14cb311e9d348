/*
 * Lets the user take a photo, record a video or choose album images from a list dialog, and
 * uploads chosen files through FileTransferUtils. ShowPickDialog stores the activity, current path
 * list and permission helper that the capture methods use. The camera and album screens report
 * back to the activity, not here: the album is opened for request code 200, and generated file
 * names are handed to MediaUtil so they can be found again. sendFile then sends a video or each
 * image; images are normally compressed into the cache by saveImage before sendImageInternal
 * uploads them.
 */
package com.miveren.qixin.subapps.pubsub.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.FileCallback;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RXJSSelectResourceAndUpload {

	private Activity activity;
	/**
	 * Already-selected paths, passed to the album screen so it can show them as chosen; sendFile
	 * also overwrites it.
	 */
	private List<String> pathList=null;
	private PermissionHelper permissionManage;
	private String imageName;
	public String videoName;

	/**
	 * Leaves activity null, so ShowPickDialog must run before any capture method.
	 */
	public RXJSSelectResourceAndUpload() {
	}

	public RXJSSelectResourceAndUpload(Activity context) {
		this.activity = context;
		permissionManage = new PermissionHelper(context);
	}


	public void FileSelectAndSend() {

	}
	/**
	 * type 1 offers camera and album, 2 offers video only, 3 offers camera, video and album; any
	 * other value gives an empty list. maxNum limits album selection.
	 */
	public void ShowPickDialog(final List<String> pathList , final Activity activity,Integer type, final int maxNum){
		this.pathList = pathList;
		this.activity = activity;
		permissionManage = new PermissionHelper(activity);
		final List<String> data = new ArrayList<>();
		// 1：拍照+相册；2：视频；3：拍照+视频+相册
		if(type == 1){
			data.add(activity.getResources().getString(AppResources.string.paizhao));
			data.add(activity.getResources().getString(AppResources.string.album_photo));
		}else if(type == 2){
			data.add(activity.getResources().getString(AppResources.string.shipin));
		}else if(type == 3){
			data.add(activity.getResources().getString(AppResources.string.paizhao));
			data.add(activity.getResources().getString(AppResources.string.shipin));
			data.add(activity.getResources().getString(AppResources.string.album_photo));
		}
		final RFListDialog ricfitListDialogWhite = new RFListDialog(activity, data);
		ricfitListDialogWhite.show(true);
		ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The type is not kept, so the list size decides the meaning of a position: 3 maps
				// 0/1/2 to camera/video/album, 2 maps 0/1 to camera/album, and 1 is always video.
				if (data.size() == 3){
					if(position == 0){
						takePicture();
					}else if (position == 1){
						takeVedio();
					}else{
						albumPhoto(maxNum);
					}
				}else if (data.size() == 2){
					if(position == 0){
						takePicture();
					}else if (position == 1){
						albumPhoto(maxNum);
					}
				}else if(data.size() == 1){
					takeVedio();
				}
				ricfitListDialogWhite.close();
			}
		});

	}

	private void albumPhoto(int maxNum) {
		Intent intent = new Intent();
		intent.setClass(activity, AlbumActivity.class);
		intent.putExtra("subapp","HSE");
		// Non-positive limits become 1, so maxNum 0 allows one album image.
		if(maxNum>0){
			intent.putExtra("maxNum",maxNum);
		}else{
			intent.putExtra("maxNum",1);
		}
		// The cast requires pathList to be an ArrayList or null, otherwise a ClassCastException is
		// thrown.
		intent.putStringArrayListExtra("pathListHas", (ArrayList<String>) pathList);
		activity.startActivityForResult(intent,200);
	}

	/**
	 * Same account cache directory that saveImage compresses into, so captured and compressed
	 * images share one folder.
	 */
	private String getFileDirectory(){
		return AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(),4, 0x1200);
	}

	private String getVideoDirectory(){
		return AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(),4, 0x1300);
	}

	@SuppressLint("SimpleDateFormat")
	private void sendImageInternal(String filePath,String uploadUrl,String userId,String groupId,String messageId,FileTransferUtils.TransferCallback transferCallback){
        // Both URLs are set to the upload URL on the config from the file transfer manager before
        // it is attached to this transfer.
        FileTransferConfig fileTransferConfig=RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
        fileTransferConfig.setUploadUrl(uploadUrl);
        fileTransferConfig.setDownloadUrl(uploadUrl);
        FileTransferInfo fileTransferInfo = new FileTransferInfo();
		fileTransferInfo.setProgress(3);
        fileTransferInfo.setConfig(fileTransferConfig);
        fileTransferInfo.setFileName(RuixinApp.getInstance().getAccountName()+"@"+ ServerUrls.getEnvName());
        fileTransferInfo.setFilePath("HSE");
        fileTransferInfo.setFileType(RuiXinEnum.FileType.FILE_TYPE_IMAGE);
        fileTransferInfo.setFileSize(2);
        // The local file path is carried in the download URL field, and the file name field is
        // built from the account and environment names.
        fileTransferInfo.setDownloadUrl(filePath);
		fileTransferInfo.setGroupId(groupId);
		fileTransferInfo.setMessageId(messageId);
		fileTransferInfo.setUserId(userId);
		if(!StringUtils.isEmpty(filePath)){
			// Only the last path segment is kept, for example "/a/b/c.jpg" gives "c.jpg"; a path
			// without '/' is kept whole because lastIndexOf returns -1.
			fileTransferInfo.setThumbnailPath(filePath.substring(filePath.lastIndexOf("/")+1,filePath.length()));
		}
        FileTransferUtils.uploadFileAsync(fileTransferInfo, transferCallback);
	}

	/**
	 * Builds the same transfer as sendImageInternal but with the video file type and no thumbnail
	 * name.
	 */
	private void sendVideo(String filePath,String uploadUrl,String userId,String groupId,String messageId,FileTransferUtils.TransferCallback transferCallback){
        FileTransferConfig fileTransferConfig=RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
        fileTransferConfig.setUploadUrl(uploadUrl);
        fileTransferConfig.setDownloadUrl(uploadUrl);
        FileTransferInfo fileTransferInfo = new FileTransferInfo();
		fileTransferInfo.setProgress(3);
        fileTransferInfo.setConfig(fileTransferConfig);
		fileTransferInfo.setFileName(RuixinApp.getInstance().getAccountName()+"@"+ ServerUrls.getEnvName());
		fileTransferInfo.setFilePath("HSE");
        fileTransferInfo.setFileType(RuiXinEnum.FileType.FILE_TYPE_VIDEO);
        fileTransferInfo.setFileSize(2);
        fileTransferInfo.setDownloadUrl(filePath);
		fileTransferInfo.setGroupId(groupId);
		fileTransferInfo.setMessageId(messageId);
		fileTransferInfo.setUserId(userId);
        FileTransferUtils.uploadFileAsync(fileTransferInfo, transferCallback);
	}

	private void takePicture(){
		// Capture needs mounted external storage; otherwise only a toast is shown.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File f = new File(getFileDirectory());
			if (!f.exists()){
				f.mkdirs();
			}
			// The timestamp name is registered with MediaUtil before the camera starts, so the
			// result handler can locate the photo.
			imageName = DateUtils2.getCurrentTimeString() + ".jpg";
			MediaUtil.getInstance().setImageName(imageName);
			File mediaFile = new File(getFileDirectory(), imageName);
			CameraLauncher.getInstance().takePhoto(activity, mediaFile);
		}else{
			RFToast.show(activity, activity.getResources().getString(AppResources.string.qjcsfcr));
		}
	}

	private void takeVedio(){
		// A notice dialog comes first, and recording starts only when its single button is
		// pressed.
		final RFSingleButtonDialog dlg = new RFSingleButtonDialog(activity);
		dlg.setContent(activity.getResources().getString(AppResources.string.psdspsz) +
				"\n" + activity.getResources().getString(AppResources.string.qingbuyaochaoguo)).setNegativeButton(
				activity.getResources().getString(AppResources.string.queding), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.close();
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						File f = new File(getVideoDirectory());
						if (!f.exists()) {
							f.mkdirs();
						}
						videoName = DateUtils2.getCurrentTimeString()+".mp4";
						MediaUtil.getInstance().setVideoName(videoName);
						File mediaFile = new File(getVideoDirectory(),videoName);
						CameraLauncher.getInstance().recordVideo(activity,mediaFile);
					}else{
							// The message is looked up by error code and shown only if it resolves
							// to a non-empty string.
							String errStr = ErrorMessageResolver.getInstance().resolveMessage("c00005",null,activity);
							if(errStr != null && !TextUtils.isEmpty(errStr)){
								RFToast.show(activity, errStr);
							}
						}
					}
				}).show();
	}

	public void saveImage(String fileName,final FileCallback listener){
		String cacheDir = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(),4, 0x1200);
		File file = new File(cacheDir);
		if (!file.exists()){
			file.mkdirs();
		}
		// The compressed copy goes into the image cache, named by
		// FilePathUtils.getFileName(fileName); both outcomes are passed through to listener
		// unchanged.
		String localUrl = cacheDir + FilePathUtils.getFileName(fileName);
		ImageUtils.compressImage(RuixinApp.getInstance().getApplicationContext(), fileName, localUrl, new FileCallback() {
			@Override
			public void onFailed(String s) {
				listener.onFailed(s);
			}

			@Override
			public void onSuccess(File file) {
				listener.onSuccess(file);
			}
		});
	}

	// 首个文件为 .mp4 或 msgType 为 "1" 时按视频发送，否则逐张发送图片
	public void sendFile(List<String> pathList,String url,String sendUserJid,Boolean canForward,String msgType,String userId,String groupId,FileTransferUtils.TransferCallback transferCallback){
		this.pathList = pathList;
		if(pathList == null || pathList.size()<=0){
			return;
		}
		String path = pathList.get(0);
		String suffix = path.substring(path.lastIndexOf("."), path.length());

        // Only the first path is sent on the video branch; for example ["a.jpg","b.jpg"] with
        // msgType "1" uploads just a.jpg as a video.
        if(suffix.equals(".mp4") || msgType.equals("1")){
            sendVideo(pathList.get(0),url,sendUserJid,userId,groupId,transferCallback);
        }else{
            // Each non-empty path is a separate upload sharing one callback. canForward true
            // uploads the original file as is; false compresses it first.
            for(int i=0;i<pathList.size();i++){
                String imagePath = pathList.get(i);
                if(TextUtils.isEmpty(imagePath)){
                    continue;
                }
                if(canForward){
                    // Arguments are passed positionally, so sendUserJid, userId and groupId fill
                    // the userId, groupId and messageId slots.
                    sendImageInternal(pathList.get(i),url,sendUserJid,userId,groupId,transferCallback);
                }else{
                    sendImage(pathList.get(i),url,sendUserJid,userId,groupId,transferCallback);
                }
            }
        }

	}

	/**
	 * Same selection as the other overload without msgType or canForward, so images are always
	 * compressed before upload.
	 */
	public void sendFile(List<String> pathList,String url,String sendUserJid,String userId,String groupId,FileTransferUtils.TransferCallback transferCallback){
		this.pathList = pathList;
		if(pathList == null || pathList.size()<=0){
			return;
		}
		String path = pathList.get(0);
		String suffix = path.substring(path.lastIndexOf("."), path.length());
		if(suffix.equals(".mp4")){
			sendVideo(pathList.get(0),url,sendUserJid,userId,groupId,transferCallback);
		}else{
			for(int i=0;i<pathList.size();i++){
				String imagePath = pathList.get(i);
				if(TextUtils.isEmpty(imagePath)){
					continue;
				}

				sendImage(pathList.get(i),url,sendUserJid,userId,groupId,transferCallback);
			}
		}

	}

	// 先将图片保存到缓存目录，再上传保存后的文件
	public void sendImage(String fileName, final String uploadUrl, final String serviceType, final String httpHeaderJson, final String httpFormJson, final FileTransferUtils.TransferCallback transferCallback) {
		saveImage(fileName, new FileCallback() {
			@Override
			public void onFailed(String s) {
				// A failed save is logged and reported as a failed upload of this image.
				LogUtils.e("",s);
				transferCallback.onUploadFailed(-1, s, FilePathUtils.getFileName(fileName));
			}

			@Override
			public void onSuccess(File file) {
				// The compressed file's absolute path is uploaded, not the original fileName.
				sendImageInternal(file.getAbsolutePath(), uploadUrl, serviceType, httpHeaderJson, httpFormJson, transferCallback);

			}
		});

	}


}
