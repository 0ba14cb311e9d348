/*
 * Binds a received image message. setData picks a placeholder by receive status; for a finished
 * download it loads the thumbnail, or else the full file, through Fresco with downsampling and
 * auto-rotation. A controller listener resizes the image view once the final image is known,
 * scaling its long edge to a fixed size via calculateImageInfo, or sizing it to the failure
 * drawable when loading fails. It reports the chosen width and height through the AsyncCallBack.
 * Click and long-click listeners for the position go on the image and on the sender avatar.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.util.BitmapUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ChatReceiveImageViewHolder extends RuixinChatReceivedViewHolder {

    public LinearLayout chatMsgContentContainer;
    public RelativeLayout chatMsgContentLayout;
    public SimpleDraweeView chatMsgContentImage;
    public PersonAvatarView chatMsgImgContentLayout;

    public ChatReceiveImageViewHolder (@LayoutRes  int resource, ViewGroup parent,
                                                List<Map<String, SoftReference<String>>> contactLetterBitmapCacheList,
                                                OnRecycleItemClickListener onRecycleItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(resource, parent, contactLetterBitmapCacheList,  onRecycleItemClickListener, onIMImgClickListener);
        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentImage = getView(AppResources.IdRes2.chat_msg_content_image);
        chatMsgImgContentLayout = getView(AppResources.IdRes2.chat_msg_userhead_img);
    }

    // 返回 {高, 宽}，长边缩放到固定尺寸
    private int[] calculateImageInfo(ImageInfo imageInfo) {
        // Only the shorter edge is computed; the product is cast to float before dividing, so the
        // ratio keeps its fraction until the final int truncation. Example with standardSize 450
        // px: a 300-wide, 600-tall image takes the height branch, giving height 450 and width
        // 300*450/600 = 225, returned as {450, 225}.
        int[] data = new int[2];
        int realHeight = imageInfo.getHeight();
        int realWidth = imageInfo.getWidth();
        BitmapUtils.dp2px(40.0F);
        // standardSize is 150 dp converted to pixels, so the actual bound depends on screen
        // density.
        int standardSize = BitmapUtils.dp2px(150.0F);

        int width;
        int height;
        // Ties (square images) take the height branch; a 0x0 image yields 0/0 in float, NaN, which
        // the int cast turns into 0.
        if (realHeight - realWidth >= 0) {
            height = standardSize;
            width = (int) ((float) (realWidth * standardSize) / realHeight);
        } else {
            width = standardSize;
            height = (int) ((float) (realHeight * standardSize) / realWidth);
        }
        data[0] = height;
        data[1] = width;
        return data;
    }

    @Override
    public void setData(RuixinBaseMessage data, int position,AsyncCallBack callBack) {
        super.setData(data, position,callBack);
        // Callers must pass RuixinFileMessage here; its index entity supplies the status that
        // drives every branch below.
        final RuixinFileMessage obtainMessage  = (RuixinFileMessage) data;
        RuixinMessageIndex messageIndex = obtainMessage.messageIndexToOne.getTarget();
        // While the download runs, only the default drawable shows, and the view keeps whatever
        // size it last had.
        if (messageIndex.getMsgStatus() == RuixinMessage.MsgStatus.RECEIVING) {
            chatMsgContentImage.setImageURI(FileUtils3.getResUri(AppResources.DrawableRes2.common_image_default));
        } else if(messageIndex.getMsgStatus() == RuixinMessage.MsgStatus.RECEIVEFAILED) {
            chatMsgContentImage.setImageURI(FileUtils3.getResUri(AppResources.DrawableRes2.common_image_failed));
        } else if ((messageIndex.getMsgStatus() == RuixinMessage.MsgStatus.RECEIVESUCCESS || messageIndex.getMsgStatus() == RuixinMessage.MsgStatus.RECEIVED)) {
            String imgFile ;
            if (!TextUtils.isEmpty(obtainMessage.getFileThumbnails())) {
                imgFile = obtainMessage.getFileThumbnails();
            } else if(!TextUtils.isEmpty(obtainMessage.getFilePath())){
                imgFile = obtainMessage.getFilePath();
            } else {
                imgFile = "";
            }
            if(!TextUtils.isEmpty(imgFile)) {
                File file = new File(imgFile);
                // The path must name an existing regular file; a missing file or a directory shows
                // the failure drawable instead.
                if (file.exists() && file.isFile()) {
                    // The 80 dp square resize bound lets Fresco decode a smaller bitmap; the
                    // on-screen size is set separately by the listener below.
                    final int thumbnailSize = BitmapUtils.dp2px(80.0F);
                    ResizeOptions resizeOptions = new ResizeOptions(thumbnailSize, thumbnailSize);
                    //压缩图片
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                            .setRotationOptions(RotationOptions.autoRotate())
                            .setLocalThumbnailPreviewsEnabled(true)
                            .setResizeOptions(resizeOptions)
                            .build();
                    // The same LayoutParams object is captured once and mutated by the listener;
                    // calling setLayoutParams afterwards makes the view lay out again with the new
                    // size.
                    final ViewGroup.LayoutParams layoutParams = chatMsgContentImage.getLayoutParams();
                    //设置监听，获取图片，动态设置图片框宽和高
                    BaseControllerListener baseControllerListener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // On failure the view is sized to the failure drawable's bounds, read
                            // with inJustDecodeBounds so no bitmap is allocated.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeResource(getContext().getResources(), AppResources.DrawableRes2.common_image_failed, options);
                            int height = options.outHeight;
                            int width = options.outWidth;
                            layoutParams.height = height;
                            // The callback is optional; when present it receives width, then
                            // height.
                            if (callBack != null) {
                                callBack.onImageFinish(width, height);
                            }
                            layoutParams.width = width;
                            chatMsgContentImage.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            super.onIntermediateImageFailed(id, throwable);
                        }



                        @Override
                        public void onRelease(String id) {
                            super.onRelease(id);
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            super.onSubmit(id, callerContext);
                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            // Without image info the layout stays unchanged and the callback is
                            // not called.
                            if (imageInfo == null) {
                                return;
                            }
                            // calculateImageInfo returns height first, so the callback, which
                            // takes width first, gets data[1] and then data[0].
                            int[] data = calculateImageInfo(imageInfo);
                            layoutParams.height = data[0];
                            if (callBack != null) {
                                callBack.onImageFinish(data[1], data[0]);
                            }
                            layoutParams.width = data[1];
                            chatMsgContentImage.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                            super.onIntermediateImageSet(id, imageInfo);
                        }
                    };
                    //加载图片
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                    // Passing the old controller lets Fresco reuse it when this recycled view is
                    // rebound, instead of always creating a new one.
                    builder.setOldController(chatMsgContentImage.getController());
                    builder.setControllerListener(baseControllerListener);
                    builder.setImageRequest(request);
                    AbstractDraweeController controller = builder.build();
                    chatMsgContentImage.setController(controller);
                } else {
                    chatMsgContentImage.setImageURI(FileUtils3.getResUri(AppResources.DrawableRes2.common_image_failed));
                }
            } else {
                chatMsgContentImage.setImageURI(FileUtils3.getResUri(AppResources.DrawableRes2.common_image_failed));
            }
        } else {
            // Any other status, including RECEIVEINIT, shows the default drawable.
            chatMsgContentImage.setImageURI(FileUtils3.getResUri(AppResources.DrawableRes2.common_image_default));
        }
        // These listeners are attached after every status branch, so a placeholder or failure
        // image is clickable too.
        chatMsgContentImage.setOnClickListener(obtainClickListener(position));
        chatMsgContentImage.setOnLongClickListener(obtainLongClickListener(position));

        chatMsgImgContentLayout.setOnLongClickListener(setIMImgLongClickListener(position));
        chatMsgImgContentLayout.setOnClickListener(setIMImgClickListener(position));
    }

}
