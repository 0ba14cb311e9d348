/*
 * Binds group file rows in a RecyclerView: for each FileEntity it fills the name, size, download
 * count and upload time, resolves the sender's display name asynchronously, and picks either an
 * image preview or a file-type icon. One sender subscription is kept per view holder in
 * senderDisposables, and each rebind disposes the previous one before starting a new one. Clicks
 * on the row and on the "more" button are both forwarded to the same OnRecycleItemClickListener
 * with the row position.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.adapter.viewholder.GroupFileViewHolder;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 群文件适配器
 */
public class GroupFileAdapter extends RecyclerView.Adapter<GroupFileViewHolder> {

    private Context mContext;
    private List<FileEntity> fileList;
    private OnRecycleItemClickListener mListener;
    /**
     * Maps each holder to its live sender-name subscription, so only the latest bind of a holder
     * can write the author and time text.
     */
    private final Map<GroupFileViewHolder, Disposable> senderDisposables = new HashMap<>();

    public GroupFileAdapter(Context mContext, List<FileEntity> fileList, OnRecycleItemClickListener listener) {
        this.mContext = mContext;
        this.fileList = fileList;
        this.mListener = listener;
    }

    @Override
    public GroupFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(AppResources.LayoutRes2.group_file_item, parent, false);
        return new GroupFileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public void onBindViewHolder(GroupFileViewHolder holder, int position) {
        // A null entry leaves the row exactly as its previous bind left it, since nothing below is
        // reset.
        FileEntity groupFilesBean = fileList.get(position);
        if (groupFilesBean == null) {
            return;
        }
        String fileName = groupFilesBean.getFile_name();
        String filePath = groupFilesBean.getFile_path();
        String thumbUrl = groupFilesBean.getThumbnail_url();//图片的缩略图
        String real_url = groupFilesBean.getDownload_url();
        String author = groupFilesBean.getSender();
        // getFile_type() must not be null here, or this call throws before the
        // null check on fileName below.
        String fileType = groupFilesBean.getFile_type().toLowerCase();
        // The extension is the text after the last dot, lowercased: "Report.PDF" gives "pdf". With
        // no dot, lastIndexOf returns -1, so the whole name is used, and "README" gives "readme".
        String extension = fileName == null ? "" : fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();

        holder.groupFileItemName.setText(fileName == null ? "" : groupFilesBean.getFile_name());
        //显示发送者
        Disposable previous = senderDisposables.remove(holder);
        if (previous != null) {
            previous.dispose();
        }
        senderDisposables.put(holder, RuixinManagerLocator.getInstance().getVCardManager().observeUserInfo(groupFilesBean.getSender())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<UserInfo>) entity -> {
                    if (entity != null) {
                        holder.groupFileItemAuthor.setText(entity.getNickName());
                        holder.groupFileItemDownloadTimes.setText(groupFilesBean.getUpload_time() + mContext.getString(AppResources.StringRes.file_upload_shangchuan_string));
                    } else {
                        holder.groupFileItemAuthor.setText(groupFilesBean.getSender());
                        holder.groupFileItemDownloadTimes.setText(groupFilesBean.getUpload_time() + mContext.getString(AppResources.StringRes.file_upload_shangchuan_string));
                    }
                }, throwable -> LogUtils.e(throwable)));
        holder.groupFileItemSize.setText(groupFilesBean.getFile_size());

        // A missing download count is shown as "0". The same string is then compared with "0" in
        // the local-file check below.
        String file_status = groupFilesBean.getDownload_count() == null ? "0" : groupFilesBean.getDownload_count();
        holder.groupFileItemValidate.setText(file_status);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                if (author != null && !RuixinManagerLocator.getInstance().getAccountManager().userId().equals(author) && "0".equals(file_status)) {
                    holder.groupFileItemDownloadIv.setVisibility(View.INVISIBLE);
                }else {
                    holder.groupFileItemDownloadIv.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.groupFileItemDownloadIv.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.groupFileItemDownloadIv.setVisibility(View.INVISIBLE);
        }
        // The "more" button is shown only for files canOpenFile allows. Otherwise it is GONE,
        // so it takes no space in the row.
        if (RuixinManagerLocator.getInstance().getFileManager().canOpenFile(groupFilesBean)) {
            holder.groupFileItemMore.setVisibility(View.VISIBLE);
            holder.groupFileItemMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position captured at this bind is reported, not the holder's current
                        // adapter position.
                        mListener.onClick(v, position);
                    }
                }
            });
        } else {
            holder.groupFileItemMore.setVisibility(View.GONE);
        }

        // When ImageUtils.isEmptyString reports true for the type or the extension, the row tries
        // to show the file as an image. Otherwise it shows a generic icon chosen from the file
        // name.
        if (ImageUtils.isEmptyString(fileType) || ImageUtils.isEmptyString(extension)) {
            // Fresco shows the first request in this order that can be loaded: thumbnail, then
            // local file, then download URL. Slots whose source string is empty stay null.
            ImageRequest[] requests = new ImageRequest[3];
            if (!TextUtils.isEmpty(thumbUrl)) {
                requests[0] = ImageRequest.fromUri(thumbUrl);
            }
            if (!TextUtils.isEmpty(filePath)) {
                requests[1] = ImageRequest.fromUri(Uri.fromFile(new File(filePath)));
            }
            if (!TextUtils.isEmpty(real_url)) {
                requests[2] = ImageRequest.fromUri(real_url);
            }
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setFirstAvailableImageRequests(requests)
                    .setOldController(holder.groupFileItemIv.getController())
                    .build();
            holder.groupFileItemIv.setController(controller);
        } else {
            holder.groupFileItemIv.setImageURI(FileUtils3.toUri(FileUtils3.getFileIconPath(fileName != null ? fileName : "")));
        }
        holder.groupFileItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            }
        });
    }

}
