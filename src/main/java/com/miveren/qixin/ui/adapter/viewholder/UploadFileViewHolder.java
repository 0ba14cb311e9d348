/*
 * Holds the views of one row in an upload file list: an image, the file name, delete and cancel
 * buttons, a progress bar and a failure text, all looked up once when the holder is built.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;

public class UploadFileViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are public so the adapter can set images, text and visibility on them directly
     * while binding.
     */
    public SimpleDraweeView uploadFileIv;
    public TextView uploadFileName;
    public Button uploadFileDelete;
    public Button uploadFileCancel;
    public ProgressBar uploadFilePb;
    public TextView uploadFileFailTv;

    /**
     * Each lookup uses an id from AppResources; an id missing from the inflated row leaves that
     * field null.
     */
    public UploadFileViewHolder(View itemView) {
        super(itemView);
        uploadFileIv = itemView.findViewById(AppResources.IdRes2.upload_file_iv);
        uploadFileName = itemView.findViewById(AppResources.IdRes2.upload_file_name);
        uploadFileDelete = itemView.findViewById(AppResources.IdRes2.upload_file_delete);
        uploadFileCancel = itemView.findViewById(AppResources.IdRes2.upload_file_cancel);
        uploadFilePb = itemView.findViewById(AppResources.IdRes2.upload_file_pb);
        uploadFileFailTv = itemView.findViewById(AppResources.IdRes2.upload_file_fail_tv);
    }
}
