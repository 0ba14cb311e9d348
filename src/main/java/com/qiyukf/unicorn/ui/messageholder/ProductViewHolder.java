/*
 * Displays a product card message with title, image, note and description from its
 * ProductAttachment, and opens the product link when the item is tapped. bindContentView stores
 * the attachment in a field that onItemClick reads, so a click relies on an earlier bind.
 */
package com.qiyukf.unicorn.ui.messageholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.nim.uikit.ImageLoaderKit;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.protocol.attach.custom.ProductAttachment;

public class ProductViewHolder extends com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderBase {

    private View content;
    private TextView titleText;
    private ImageView imageView;
    private TextView descriptionText;
    private TextView noteText;

    private ProductAttachment product;

    @Override
    protected final int getContentResId() {
        return R.layout.ysf_message_item_product;
    }

    /**
     * Both return 0 because bindContentView sets the content view's own product background.
     */
    @Override
    protected final int leftBackground() {
        return 0;
    }

    @Override
    protected final int rightBackground() {
        return 0;
    }

    @Override
    protected final void inflateContentView() {
        content = findView(R.id.ysf_product_content);
        titleText = findView(R.id.ysf_product_title);
        imageView = findView(R.id.ysf_product_image);
        descriptionText = findView(R.id.ysf_product_description);
        noteText = findView(R.id.ysf_product_note);
    }

    @Override
    protected final void bindContentView() {
        product = (ProductAttachment) message.getAttachment();
        content.setBackgroundResource(isReceivedMessage() ? R.drawable.ysf_message_left_bg_product_selector : R.drawable.ysf_message_right_bg_product_selector);
        titleText.setText(product.getTitle());

        //图片
        imageView.setImageResource(R.drawable.ysf_image_placeholder_loading);
        // The loading placeholder shows first. A null or empty URL becomes an empty string, so
        // trim never sees null.
        String url = product.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        url = url.trim();
        // The view's current size is the target size; before layout, both values can be 0.
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        ImageLoaderKit.loadImage(url, imageView, w, h);

        //备注
        noteText.setText(product.getNote());

        //说明
        descriptionText.setText(product.getDescription());
    }

    @Override
    protected final void onItemClick() {
        // A product without a URL does nothing on tap.
        if (product.getUrl() == null) {
            return;
        }

        String url = product.getUrl().trim();
        Uri uri = Uri.parse(url);

        if (TextUtils.isEmpty(uri.getScheme())) {
            url = "http://" + url;
            uri = Uri.parse(url);
        }

        // A configured listener receives the completed URL; otherwise a VIEW intent is started.
        // Any exception, such as no activity to handle the intent, is swallowed, so the tap just
        // does nothing.
        try {
            OnMessageItemClickListener listener = UnicornImpl.getOptions().onMessageItemClickListener;
            if (listener != null) {
                listener.onURLClicked(context, url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
