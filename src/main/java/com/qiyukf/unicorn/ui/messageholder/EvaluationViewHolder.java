/*
 * Shows a centred evaluation message with no avatar. Before evaluation it shows an invitation text
 * and a button; afterwards it shows a thanks text whose links can be tapped. The evaluated flag of
 * the message's EvaluationAttachment chooses which part is visible, and both texts come from the
 * attachment's display text.
 */
package com.qiyukf.unicorn.ui.messageholder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qiyukf.unicorn.EvaluationConfig;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.protocol.attach.custom.EvaluationAttachment;

public class EvaluationViewHolder extends com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderBase {

    private View invitationLayout;
    private TextView invitationText;
    private Button evaluateButton;
    private TextView thanksText;

    @Override
    protected final int getContentResId() {
        return R.layout.ysf_message_item_evaluation;
    }

    @Override
    protected final void inflateContentView() {
        invitationLayout = view.findViewById(R.id.ysf_message_item_evaluation_invitation_layout);
        invitationText = view.findViewById(R.id.ysf_message_item_evaluation_invitation);
        evaluateButton = (Button) view.findViewById(R.id.ysf_btn_message_item_evaluation);
        thanksText = view.findViewById(R.id.ysf_message_item_evaluation_thanks);

        // Tips size and colour customization apply only to the thanks text; a non-positive size or
        // a colour of 0 leaves the layout defaults.
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        if (customization != null) {
            if (customization.tipsTextSize > 0) {
                thanksText.setTextSize(customization.tipsTextSize);
            }
            if (customization.tipsTextColor != 0) {
                thanksText.setTextColor(customization.tipsTextColor);
            }
        }
    }

    @Override
    protected final void bindContentView() {
        EvaluationAttachment attachment = (EvaluationAttachment) message.getAttachment();
        boolean evaluated = attachment.isEvaluated();

        invitationLayout.setVisibility(evaluated ? View.GONE : View.VISIBLE);
        thanksText.setVisibility(evaluated ? View.VISIBLE : View.GONE);

        if (!evaluated) {
            invitationText.setText(attachment.getDisplayText(context));
            // The built-in evaluation flow starts only when no evaluation handler is registered in
            // EvaluationConfig.
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EvaluationConfig.getInstance().getEvaluationHandler() != null) {
                        EvaluationConfig.getInstance();
                    } else {
                        UnicornImpl.getServiceManager().getEvaluationHelper().startEvaluation(context, message);
                    }
                }
            });
        } else {
            thanksText.setText(attachment.getDisplayText(context));
            // The link movement method makes links inside the thanks text respond to taps.
            thanksText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Drawn as a centred item with no avatar.
     */
    @Override
    protected final boolean isMiddleItem() {
        return true;
    }

    @Override
    protected final boolean showAvatar() {
        return false;
    }
}
