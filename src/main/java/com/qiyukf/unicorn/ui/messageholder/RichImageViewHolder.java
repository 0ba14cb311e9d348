/*
 * Renders a rich text attachment's content in the standard text bubble through RichTextUtils, with
 * width capped at the rich image maximum width dimension and the message's session id passed
 * along.
 */
package com.qiyukf.unicorn.ui.messageholder;

import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attach.content.RichTextAttachment;
import com.qiyukf.unicorn.util.RichTextUtils;

public class RichImageViewHolder extends com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderText {
    @Override
    protected final void setMessageText(TextView messageTextView) {
        RichTextAttachment attachment = (RichTextAttachment) message.getAttachment();
        int maxWidth = (int) messageTextView.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
        RichTextUtils.setRichText(messageTextView, attachment.getContent(), maxWidth, message.getSessionId());
    }
}
