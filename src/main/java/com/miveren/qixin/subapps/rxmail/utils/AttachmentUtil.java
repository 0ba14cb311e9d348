/*
 * Builds and drives the attachment panel of the mail compose screen: it inflates a bottom panel
 * into the given FrameLayout, toggles a selector of camera, gallery and file sources, and launches
 * the matching camera or picker activity. Results come back through createAttachment, which
 * resolves a file path, applies the 100 MB per-file and running-total limits, copies the file into
 * a per-account cache directory and appends an RMDBMailAttach to the list. holderLayoutAddView
 * rebuilds one row per attachment from that list after every change, and each row's delete icon
 * removes its entry and its cached copy. The camera path needs takePhoto to store the photo name
 * in RXMailServiceConstants.IMG_NAMW before createAttachment reads it.
 */
package com.miveren.qixin.subapps.rxmail.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.BitmapLoader;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件选择工具类
 */
public class AttachmentUtil implements View.OnClickListener {

	private Context context;
	private Activity activity;

	private LayoutInflater inflater;

	private LinearLayout childLayout;
	private RelativeLayout buttonLayout;
	private TextView countText;
	private LinearLayout selectorLayout;
	private LinearLayout photoLayout;
	private LinearLayout cameraLayout; // 照相
	private LinearLayout fileLayout; // 本地文件
    private LinearLayout yunFileLayout; // 云盘文件
    private LinearLayout holderLayout;// 容器

	private FrameLayout parentLayout;
	/**
	 * Attachments in display order; row i in holderLayout and the index held by its delete
	 * listener both refer to position i here.
	 */
	private List<RMDBMailAttach> list;
	/**
	 * Request codes for startActivityForResult: the gallery pick uses ATTACHA_PICTURE and the file
	 * chooser uses ATTACHA_FILE.
	 */
	public final static int ATTACHA_PICTURE = 0X66;
	public final static int ATTACHA_FILE = 0X67;
    public final static int ATTACHA_YUNFILE = 0X68;

    private RMComposeActivity composeActivity;
	private PermissionHelper permissionManage;

    /**添加附件总量**/
	private  double totalitySize;

	/**
	 * The context must be an RMComposeActivity, because it is cast to both Activity and
	 * RMComposeActivity; any other context throws ClassCastException. The fields are assigned
	 * before onCreate because onCreate uses inflater and parentLayout to build and attach the
	 * panel.
	 */
	public AttachmentUtil(Context context, FrameLayout layout,  PermissionHelper permissionManage) {
		super();
		this.context = context;
        this.activity = (Activity)context;
		this.parentLayout = layout;
		composeActivity = (RMComposeActivity) context;
		inflater = LayoutInflater.from(context);
		this.permissionManage = permissionManage;
		onCreate();
	}

    /**
     * 获取相机目录
     * @return
     */
    private String getFileDirectory(){
        // The directory is per account: the app's current account name picks the cache root and a
        // .local subfolder is appended. It is created on demand so that copied files and camera
        // output can be written there.
        String account = RuixinApp.getInstance().getAccountName();
        String cacheDir = AccountCacheUtils.getCacheDir(account, 4, 4352);
        cacheDir +=  ".local"+File.separator;
        File file = new File(cacheDir);
        if(!file.exists()){
            file.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 关闭附件选项
     */
	public void close() {
		// Hides the selector and the attachment rows and slides the panel out. The button then
		// shows the count style if any attachments exist, otherwise the closed style.
		Animation shutAnimation = AnimationUtils.loadAnimation(context,
                AppResources.AnimRes2.push_bottom_out);
		selectorLayout.setVisibility(View.GONE);
		holderLayout.setVisibility(View.GONE);
		childLayout.startAnimation(shutAnimation);

		if (list.size() > 0) {
			buttonLayout
					.setBackgroundResource(
                            AppResources.DrawableRes2.rm_attachment_count);
		} else {
            buttonLayout
                    .setBackgroundResource(
                            AppResources.DrawableRes2.rm_attachment_close);
        }
	}
	
	/**
	 * Copies only when the source exists and the destination does not, so a copy already there
	 * under the same name is kept as it is. Any I/O error is logged and swallowed, and the caller
	 * is not told.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			File oldFile = new File(oldPath);
			File newFile = new File(newPath);
			if (oldFile.exists() && !newFile.exists()) {
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				int byteSum = 0;
				int byteRead = 0;
				while ((byteRead = inStream.read(buffer)) != -1) {
					// The running byte total is printed after each chunk and is not returned.
					byteSum += byteRead; // 字节数 文件大小
					System.out.println(byteSum);
					fs.write(buffer, 0, byteRead);

				}
				inStream.close();
			}
		} catch (Exception e) {
            LogUtils.logException(e);
		}
	}

    /**
     * 创建附件
     * @param data
     */
    @SuppressLint("NewApi")
    public void createAttachment(Intent data ,String source) {
        RMDBMailAttach attach = new RMDBMailAttach();
        String temp = "";
        // A 'picture' result that carries a URI is a gallery pick. With no data or no URI it is a
        // camera capture, found by the name takePhoto stored. 'file' expects a URI in data, and
        // 'filetransfer' expects a filePath extra.
        if(source.equals("picture")){
            if(null!=data&&data.getData()!=null){
                temp = FileUtils3.getPathFromUri(data.getData());
            }
            else{
                temp = getFileDirectory()+RXMailServiceConstants.IMG_NAMW;
            }
        }
        else if(source.equals("file")){
            temp = FileUtils3.getPathFromUri(data.getData());
        }else if(source.equals("filetransfer")){
            temp = data.getStringExtra("filePath");
        }
        Log.i("tag", temp+"---------");
        // A single file of 100 or more is rejected before anything is recorded; the toast treats
        // the unit as MB.
        if( FileUtils3.getFileSize(temp,3)>=100.0){
            RFToast.show(context, "附件不得大于100MB");
            return;
        }
        // The name is the text after the last '/', and the extension keeps its dot: a path ending
        // in report.v2.pdf gives the name report.v2.pdf and the extension .pdf.
        String name= temp.substring(temp.lastIndexOf("/")+1);
        attach.setAttachAddress(temp);
        attach.setAttachName(name);
        if(name.contains(".")){
            attach.setExtendName(name.substring(name.lastIndexOf(".")));
        }
        // The new size is added to the running total before the check and taken off again on
        // rejection. With 60 already added, a 50 file makes 110, which is refused, and the total
        // returns to 60.
        double  size = FileUtils3.getFileSize(temp,3);
        totalitySize += size;
        if (totalitySize >= 100.0) {
            RFToast.show(context, "附件不得大于100MB");
            totalitySize = totalitySize - size;
            return;
        }
        // For finite sizes String.valueOf of a double contains a '.', and holderLayoutAddView uses
        // that dot to show the size with an MB suffix.
        attach.setAttachSize(String.valueOf(size));
        // attachAddress keeps the original location, which the thumbnail reads. filePath points at
        // the cached copy, which the delete listener removes.
        copyFile(temp,getFileDirectory()+name);
        attach.setFilePath(getFileDirectory()+name);
        list.add(attach);
        holderLayoutAddView();
    }

	public List<RMDBMailAttach> getAttachments() {
		return list;
	}

	/**
	 * Returns true only while the selector is VISIBLE; INVISIBLE counts as hidden.
	 */
	public boolean getViewIsShow() {
		if (selectorLayout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	public void holderLayoutAddView() {

		// Removes every row from the last one backwards, so no removal shifts an index still to be
		// visited. All rows are then rebuilt, so row i stays bound to list index i.
		for (int i = holderLayout.getChildCount() - 1; i > -1; i--) {
			holderLayout.removeViewAt(i);
		}
		RelativeLayout view = null;
		if (list != null && list.size() > 0) {
			buttonLayout.setBackgroundResource(
                    AppResources.DrawableRes2.rm_attachment_count);

			// The badge caps at two characters: 12 attachments show 9+, while 9 show 9.
			if (list.size() > 9) {
				countText.setText("9+");
			} else {
				countText.setText(list.size() + "");
			}
			for (int i = 0; i < list.size(); i++) {
				if (inflater == null) {
					inflater = LayoutInflater.from(context);
				}
				view = (RelativeLayout) inflater.inflate(
                        AppResources.LayoutRes2.rm_add_attachment_item, null);
                ImageView deleteImg = view.findViewById(
                        AppResources.IdRes2.rmail_delete_image);
                ImageView itemImg = view.findViewById(
                        AppResources.IdRes2.rmail_add_image);

                TextView nameText = view.findViewById(
                        AppResources.IdRes2.rm_attachment_name);
                TextView extNameText = view
                        .findViewById(
                                AppResources.IdRes2.rm_attachment_extendname);
                TextView sizeText = view.findViewById(
                        AppResources.IdRes2.rm_attachment_size);
				// Files ending in .png or .jpg, in any case, get a thumbnail from the original
				// file. A bitmap the loader returns at once is shown straight away; otherwise a
				// placeholder stays until the callback delivers a bitmap. Other types get an icon
				// chosen from the file name.
				if (list.get(i).getExtendName() != null &&( list.get(i).getExtendName().equalsIgnoreCase(".png") || list.get(i).getExtendName().equalsIgnoreCase(".jpg") )) {
                    Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(list.get(i).getAttachAddress(), null, new BitmapLoader.ImageLoadCallback() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String filePath) {
                            if (bitmap != null && itemImg != null) {
                                itemImg.setImageBitmap(bitmap);
                            }
                        }
                    });
                    if (bitmap != null){
                        itemImg.setImageBitmap(bitmap);
                    }else{
                        itemImg.setImageResource(AppResources.DrawableRes2.common_pic_normal);
                    }
				} else {
					itemImg.setImageResource(FileUtils3.getFileIconResId(list.get(i).getAttachName()));
				}
				String filename = list.get(i).getAttachName();
				// The name and the extension are shown separately. When only spaces or nothing
				// come before the last dot, as in .gitignore, the name view is hidden.
				if (filename.contains(".")) {
					nameText.setText(filename.subSequence(0, filename.lastIndexOf(".")));
					if(( filename.subSequence(0, filename.lastIndexOf(".")).toString().trim()).length()<1){
						nameText.setVisibility(View.GONE);
					}
					extNameText.setText(list.get(i).getExtendName());
				} else {
					nameText.setText(filename);
					extNameText.setText("");
				}
				// A size containing a '.', as createAttachment writes it, is shown with an MB
				// suffix. An integer string above 1024 is replaced in the list by the text from
				// FileUtils3.formatFileSize, and that text is shown. An integer up to 1024 leaves
				// the size view as inflated.
				String sizeString = list.get(i).getAttachSize();
				if(sizeString.contains(".")){
					sizeText.setText(list.get(i).getAttachSize() + "MB");
				}else if(Integer.parseInt(sizeString)>1024){
					 list.get(i).setAttachSize(FileUtils3.formatFileSize(Integer.parseInt(sizeString)));
                    sizeText.setText(list.get(i).getAttachSize());
                }

				// The captured index stays valid because every deletion rebuilds all rows through
				// holderLayoutAddView.
				final int flag = i;
				deleteImg.setOnClickListener(new RMAttachmentDeleteIconOnClickListener(flag));

				holderLayout.addView(view, i);
			}
		}else{
            // With no attachments the button shows the open style and the badge is blank.
            buttonLayout
                    .setBackgroundResource(
                            AppResources.DrawableRes2.rm_attachment_show);
            countText.setText("");
        }
	}

	/**
	 * Removes the attachment at its captured position, deletes its cached copy, redraws the rows
	 * and subtracts its size from the running total.
	 */
	class RMAttachmentDeleteIconOnClickListener implements View.OnClickListener {
		private int flag;

		public RMAttachmentDeleteIconOnClickListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			RMDBMailAttach gnatt = list.get(flag);
			list.remove(flag);

			File temp = new File(gnatt.getFilePath());
			if(temp.exists()){
				temp.delete();
			}
			holderLayoutAddView();
			totalitySize -= FileUtils3.getFileSize(gnatt.getFilePath(),3);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The add button toggles the selector. Before the panel slides in, the keyboard is hidden
		// and focus is cleared.
		if (id == AppResources.IdRes2.rm_add_attachment_rl) { // 显示选择框
			if (selectorLayout.getVisibility() == View.GONE) {
				// 关闭虚拟键盘
				composeActivity.hideKeyboard();
				composeActivity.cancelFocus();
				show();

				if (list.size() > 0) {
					buttonLayout
							.setBackgroundResource(
                                    AppResources.DrawableRes2.rm_attachment_count);
				} else {
					buttonLayout
							.setBackgroundResource(
                                    AppResources.DrawableRes2.rm_attachment_show);
				}
			} else {
				close();
				if (list.size() > 0) {
					buttonLayout
							.setBackgroundResource(
                                    AppResources.DrawableRes2.rm_attachment_count);
				} else {
					buttonLayout
							.setBackgroundResource(
                                    AppResources.DrawableRes2.rm_attachment_close);
				}
			}
		} else if (id == AppResources.IdRes2.rm_add_attachment_camera) { // 按下拍照按钮
			// takePhoto runs only when checkPermission returns true for CAMERA.
			if(permissionManage.checkPermission(Manifest.permission.CAMERA)) {
				takePhoto();
			}

		} else if (id == AppResources.IdRes2.rm_add_attachment_picture) {// 按下相册按钮
			Intent photoIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			activity.startActivityForResult(photoIntent, ATTACHA_PICTURE);
		} else if (id == AppResources.IdRes2.rm_add_attachment_file) { // 按下文件按钮
			Intent intent = new Intent();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			}
			intent.setType("*/*");

			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				activity.startActivityForResult(
						Intent.createChooser(intent,context.getResources().getString(AppResources.StringRes.qxzygwj)),
                        ATTACHA_FILE);
			} catch (ActivityNotFoundException ex) {
				// Shown when no installed app can handle the chooser intent.
				Toast.makeText(activity.getApplicationContext(), context.getResources().getString(AppResources.StringRes.qazwjglq), Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * Builds the panel: a fresh empty list, the inflated layout pinned to the bottom, the view
     * lookups and the click wiring, and then attaches it to parentLayout.
     */
    public void onCreate() {

        list = new ArrayList<RMDBMailAttach>();

        childLayout = (LinearLayout) inflater.inflate( AppResources.LayoutRes2.rm_add_attachment_layout, null);

        childLayout.setGravity(Gravity.BOTTOM);
        buttonLayout = childLayout.findViewById( AppResources.IdRes2.rm_add_attachment_rl);
        countText = childLayout
                .findViewById( AppResources.IdRes2.rm_add_attachment_count);
        selectorLayout = childLayout.findViewById( AppResources.IdRes2.rm_add_attachment_selector);
        photoLayout = childLayout
                .findViewById( AppResources.IdRes2.rm_add_attachment_picture);
        cameraLayout = childLayout
                .findViewById( AppResources.IdRes2.rm_add_attachment_camera);
        fileLayout = childLayout
                .findViewById( AppResources.IdRes2.rm_add_attachment_file);
        yunFileLayout = childLayout
                .findViewById( AppResources.IdRes2.rm_add_attachment_yunfile);

        holderLayout = childLayout
                .findViewById( AppResources.IdRes2.rm_add_attachment_ll);

        buttonLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        yunFileLayout.setOnClickListener(this);
        parentLayout.addView(childLayout);
    }

    /**
     * Adopts the caller's list object itself, so later adds and deletes made here change that same
     * list. The rows are rebuilt at once.
     */
    public void setList(List<RMDBMailAttach> list){
        this.list = list;
        //更新holderLayout
        holderLayoutAddView();
    }

    /**
     * 显示出附件选项
     */
    public void show(){
        // The counterpart of close: it makes the selector and the rows visible and slides the
        // panel in, and leaves the button background to the caller.
        Animation showAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimRes2.push_bottom_in);
        selectorLayout.setVisibility(View.VISIBLE);
        holderLayout.setVisibility(View.VISIBLE);
        childLayout.startAnimation(showAnimation);
    }

    /**
     * 照相
     */
    public void  takePhoto(){
        // Needs external storage to be mounted, otherwise a toast is shown. The timestamped .jpg
        // name goes into the static RXMailServiceConstants.IMG_NAMW and into MediaUtil, so
        // createAttachment can find the photo in the cache directory when the camera returns
        // without data.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File tempf = new File(getFileDirectory());
            if(!tempf.exists()){
                tempf.mkdirs();
            }
            RXMailServiceConstants.IMG_NAMW = DateUtils2.getCurrentTimeString()+".jpg";
            MediaUtil.getInstance().setImageName(RXMailServiceConstants.IMG_NAMW);
            File imgfile =  new File(getFileDirectory(), RXMailServiceConstants.IMG_NAMW);
            CameraLauncher.getInstance().takePhoto(activity , imgfile);
        } else {
            RFToast.show(context, activity.getResources().getString(AppResources.StringRes.no_sdcard));
        }
    }

}
