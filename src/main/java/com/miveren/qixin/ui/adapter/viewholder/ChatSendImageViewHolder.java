/*
 * Binds an outgoing image message into a chat row. It uses the thumbnail path if set, otherwise
 * the full file path. It shows a failure placeholder when no usable local file exists, and
 * otherwise loads the file through a Fresco request that decodes at a small size and auto-rotates.
 * When the final image arrives, its dimensions are scaled so the longer side is 150 dp and the
 * view is resized to match. If loading fails, the view takes the placeholder drawable's pixel size
 * instead. Both outcomes report the chosen width and height through the bind's callback when one
 * is given.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.util.BitmapUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ChatSendImageViewHolder extends RuixinChatSendViewHolder {

    public LinearLayout chatMsgContentContainer;
    public LinearLayout chatMsgContentView;
    public ImageView chatMsgSendFail;
    public ProgressBar chatMsgProgressbar;
    public RelativeLayout chatMsgContentLayout;
    public SimpleDraweeView chatMsgContentImage;



    public ChatSendImageViewHolder(int res, ViewGroup parent, List<Map<String, SoftReference<String>>> map, OnRecycleItemClickListener onItemClickListener,
                                   OnIMImgClickListener onIMImgClickListener) {
        super(res, parent, map,onItemClickListener,onIMImgClickListener);
        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentView = getView(AppResources.IdRes2.chat_msg_content_view);
        chatMsgSendFail = getView(AppResources.IdRes2.chat_msg_sendFail);
        chatMsgProgressbar = getView(AppResources.IdRes2.chat_msg_progressbar);
        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentImage = getView(AppResources.IdRes2.chat_msg_content_image);
    }

    /**
     * 调整图片大小
     * @param info 图片的属性，包含图片的宽和高信息
     * @return 调整后的图片宽，高信息
     */
    private int[] calculateImageInfo (ImageInfo info) {
        // Keeps the aspect ratio and fixes the longer side at imgLen. With imgLen at 450 px, an
        // image 300 wide and 600 tall becomes 225 wide by 450 tall, and 800 wide by 400 tall
        // becomes 450 by 225. The result array holds height first, then width.
        int[] size = new int[2];
        //获得图片的实际高宽
        int height = info.getHeight();
        int width = info.getWidth();
        //imageView的mini长度
        int mini = BitmapUtils.dpToPx(40.0F);
        //imageView要设置的图片的长度 px
        int imgLen = BitmapUtils.dpToPx(150.0F);
        // A dw of zero counts as taller, so a square image takes the first branch and becomes
        // imgLen on both sides. The product is computed in int before the float division.
        int dw = height - width;
        if (dw >= 0) {
            //高的长度超出宽的长度
            width = (int) ((float) (width * imgLen) / height);
            height = imgLen;
        } else {
            //宽的长度超出长的长度
            height = (int) ((float) (height * imgLen) / width);
            width = imgLen;
        }
        size[0] = height;
        size[1] = width;
        return size;
    }

    /**
     * The message must be a RuixinFileMessage. callBack may be null, and both load outcomes check
     * it before use.
     */
    @Override
    public void setData(RuixinBaseMessage baseMessage, final int position, AsyncCallBack callBack) {
        super.setData(baseMessage, position, callBack);
        RuixinFileMessage fileMessage = (RuixinFileMessage)baseMessage;

        // The thumbnail wins when both paths are set. If neither is set, path stays empty and the
        // placeholder branch below runs.
        String path = "";
        if(!TextUtils.isEmpty(fileMessage.getFileThumbnails()) ){
            path = fileMessage.getFileThumbnails();
        }else if(!TextUtils.isEmpty(fileMessage.getFilePath())){
            path = fileMessage.getFilePath();
        }
        //加载图片
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A missing file, or a directory at the path, gets the placeholder without starting
            // any request.
            if (!file.exists() || !file.isFile()) {
                chatMsgContentImage.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_image_failed));
            }else {
                // ResizeOptions asks the pipeline to decode near 80 by 80 dp, which limits memory
                // use. The on-screen size is set separately in the listener.
                ResizeOptions resizeOptions = new ResizeOptions(BitmapUtils.dpToPx(80.0F), BitmapUtils.dpToPx(80.0F));
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                        // 旋转图片
                        .setRotationOptions(RotationOptions.autoRotate())
                        // 本地缩略图预览
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setResizeOptions(resizeOptions)
                        .build();

                // The listener changes this same params object and then passes it back to
                // setLayoutParams, which makes the view re-measure.
                final ViewGroup.LayoutParams params = chatMsgContentImage.getLayoutParams();
                BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageInfo == null) {
                            return;
                        }
                        // info holds height first, so the callback receives width then height,
                        // matching the order of the failure path below.
                        int[] info = calculateImageInfo(imageInfo);
                        params.height = info[0];
                        LogUtils.logTag("viewholder","------------viewholder image height:" + params.height +"----------------");
                        if (callBack != null) {
                            callBack.onImageFinish(info[1], info[0]);
                        }
                        params.width = info[1];
                        chatMsgContentImage.setLayoutParams(params);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        super.onIntermediateImageSet(id, imageInfo);
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        super.onIntermediateImageFailed(id, throwable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        int width,height;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // 设置 inJustDecodeBounds 为 true 后，decodeResource 并不分配空间，
                        // 但可计算出原始图片的长度和宽度，即 outWidth 和 outHeight，并设置图片宽高
                        options.inJustDecodeBounds = true;
                        // Only the bounds are decoded, so the placeholder's pixel size is known
                        // without loading its bitmap. Those dimensions become the view size.
                        BitmapFactory.decodeResource(getContext().getResources(),
                                AppResources.DrawableRes2.common_image_failed, options);
                        height = options.outHeight;
                        width = options.outWidth;
                        params.height = height;
                        if (callBack != null) {
                            callBack.onImageFinish(width, height);
                        }
                        params.width = width;
                        chatMsgContentImage.setLayoutParams(params);
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }
                };

                // Passing the old controller lets Fresco reuse it when this view is bound again in
                // a recycled row.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(chatMsgContentImage.getController())
                        .setControllerListener(controllerListener)
                        .setImageRequest(request).build();
                chatMsgContentImage.setController(controller);
            }
        } else {
            chatMsgContentImage.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_image_failed));
        }
        // The listeners are set after both branches, so the image reacts to taps even while
        // showing the placeholder.
        chatMsgContentImage.setOnClickListener(obtainClickListener(position));
        chatMsgContentImage.setOnLongClickListener(obtainLongClickListener(position));
    }


}
