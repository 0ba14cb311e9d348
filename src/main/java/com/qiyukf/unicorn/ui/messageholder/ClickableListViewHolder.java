/*
 * Renders a message bubble made of an optional header text, a list of tappable rows, an optional
 * footer text and an optional useful/useless rating bar. Subclasses supply the texts and items,
 * fill each row's label, handle row clicks, and may turn on rich text, rating, or non-clickable
 * rows. inflateContentView caches the views and sets header and footer colours once.
 * bindContentView then shows or hides each section and sets each divider from which sections are
 * visible. Colours and text size come from the global UI customization when it sets them, with
 * built-in defaults otherwise.
 */
package com.qiyukf.unicorn.ui.messageholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.basesdk.util.ui.ToastUtils;
import com.qiyukf.nim.uikit.session.emoji.EmojiTextHelper;
import com.qiyukf.nim.uikit.session.helper.LinkSpanHelper;
import com.qiyukf.nim.uikit.session.helper.LinkTouchHelper;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.util.RichTextUtils;

import java.util.List;

public abstract class ClickableListViewHolder<T> extends com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderBase {

    private View content;
    private View header;
    private TextView headerText;
    private View headerDivider;
    private LinearLayout container;
    private View footer;
    private TextView footerText;
    private View footerDivider;
    private View evaluateLayout;
    private View usefulButton;
    private View uselessButton;

    @Override
    protected final int getContentResId() {
        return R.layout.ysf_message_item_clickable_list;
    }

    @Override
    protected final void inflateContentView() {
        content = findView(R.id.ysf_clickable_list_content);
        header = findView(R.id.ysf_clickable_list_header);
        headerText = findView(R.id.ysf_clickable_list_header_text);
        headerDivider = findView(R.id.ysf_clickable_list_header_divider);
        container = findView(R.id.ysf_clickable_list_container);
        footer = findView(R.id.ysf_clickable_list_footer);
        footerText = findView(R.id.ysf_clickable_list_footer_text);
        footerDivider = findView(R.id.ysf_clickable_list_footer_divider);
        evaluateLayout = findView(R.id.ysf_clickable_list_evaluate_layout);
        usefulButton = findView(R.id.ysf_clickable_list_evaluate_useful);
        uselessButton = findView(R.id.ysf_clickable_list_evaluate_useless);

        // Header and footer get link colours and the shared link touch listener, so links inside
        // them respond to taps.
        headerText.setTextColor(defaultTextColor(headerText.getContext()));
        headerText.setLinkTextColor(linkTextColor(headerText.getContext()));
        headerText.setOnTouchListener(LinkTouchHelper.getTouchListener());

        footerText.setTextColor(defaultTextColor(footerText.getContext()));
        footerText.setLinkTextColor(linkTextColor(footerText.getContext()));
        footerText.setOnTouchListener(LinkTouchHelper.getTouchListener());
    }

    /**
     * Only a positive custom size is applied; otherwise the layout's text size stays.
     */
    private static void applyTextSize(TextView textView) {
        UICustomization uiCustomization = UnicornImpl.getOptions().uiCustomization;
        if (uiCustomization != null && uiCustomization.textMsgSize > 0f) {
            textView.setTextSize(uiCustomization.textMsgSize);
        }
    }

    /**
     * A custom colour of 0 counts as unset and falls back to the default.
     */
    private static int defaultTextColor(Context context) {
        UICustomization uiCustomization = UnicornImpl.getOptions().uiCustomization;
        if (uiCustomization != null && uiCustomization.textMsgColorLeft != 0) {
            return uiCustomization.textMsgColorLeft;
        }

        return context.getResources().getColor(R.color.ysf_black_2b2b2b);
    }

    private static int linkTextColor(Context context) {
        UICustomization uiCustomization = UnicornImpl.getOptions().uiCustomization;
        if (uiCustomization != null && uiCustomization.hyperLinkColorLeft != 0) {
            return uiCustomization.hyperLinkColorLeft;
        }

        return context.getResources().getColor(R.color.ysf_text_link_color_blue);
    }

    @Override
    protected final void bindContentView() {
        // The bubble background is chosen here by direction, which is why leftBackground and
        // rightBackground return 0.
        content.setBackgroundResource(isReceivedMessage() ? R.drawable.ysf_message_left_bg_no_padding_selector : R.drawable.ysf_message_right_bg_no_padding_selector);

        String headerText = getHeaderText();
        if (!TextUtils.isEmpty(headerText)) {
            header.setVisibility(View.VISIBLE);
            // The header divider starts hidden and is shown below only if the list is visible too.
            headerDivider.setVisibility(View.GONE);
            bindText(this.headerText, headerText, isHeaderRich());
        } else {
            header.setVisibility(View.GONE);
        }

        final List<T> items = getItems();
        // Rows from an earlier bind are cleared before new ones are added.
        container.removeAllViews();
        if (items == null || items.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            if (header.getVisibility() == View.VISIBLE) {
                headerDivider.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < items.size(); i++) {
                final T item = items.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_clickable_item, null);
                TextView lableView = itemView.findViewById(R.id.ysf_clickable_item_text);
                applyTextSize(lableView);
                bindItem(lableView, item);

                int textColor;
                // Non-clickable rows are disabled and grey; clickable rows take the link colour. A
                // click listener is attached either way, but a disabled view does not fire it.
                if (isItemClickable()) {
                    itemView.setEnabled(true);
                    textColor = linkTextColor(lableView.getContext());
                } else {
                    itemView.setEnabled(false);
                    textColor = context.getResources().getColor(R.color.ysf_grey_999999);
                }
                lableView.setTextColor(textColor);

                View dividerView = itemView.findViewById(R.id.ysf_clickable_item_divider);
                // The last row hides its divider. With 3 items, rows 0 and 1 show one and row 2
                // does not.
                if (i == items.size() - 1) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    onItemClicked(item);
                                                }
                                            }
                );
                container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        String footerText = getFooterText();
        if (!TextUtils.isEmpty(footerText)) {
            footer.setVisibility(View.VISIBLE);
            footerText = com.qiyukf.basesdk.util.string.StringUtils.normalize(footerText);
            bindText(this.footerText, footerText, isFooterRich());
            // The footer divider is shown only when something sits above it: the header or the
            // list.
            if (header.getVisibility() == View.VISIBLE || container.getVisibility() == View.VISIBLE) {
                footerDivider.setVisibility(View.VISIBLE);
            } else {
                footerDivider.setVisibility(View.GONE);
            }
        } else {
            footer.setVisibility(View.GONE);
        }

        // State 2 selects useful and state 3 selects useless; any other value, such as the default
        // 1, selects neither.
        if (isEvaluable()) {
            evaluateLayout.setVisibility(View.VISIBLE);
            usefulButton.setSelected(getEvaluateState() == 2);
            uselessButton.setSelected(getEvaluateState() == 3);
            usefulButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the choice that is already selected does nothing. When rating is
                    // disabled, a toast appears and the state stays as it is.
                    if (usefulButton.isSelected()) {
                        return;
                    }
                    if (isEvaluateEnabled()) {
                        updateEvaluateState(2);
                    } else {
                        ToastUtils.showToast(R.string.ysf_robot_evaluate_disable);
                    }
                }
            });
            uselessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uselessButton.isSelected()) {
                        return;
                    }
                    if (isEvaluateEnabled()) {
                        updateEvaluateState(3);
                    } else {
                        ToastUtils.showToast(R.string.ysf_robot_evaluate_disable);
                    }
                }
            });
        } else {
            evaluateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Default hooks: rows are clickable, header and footer are plain text, and rating is hidden
     * and disabled.
     */
    protected boolean isItemClickable() {
        return true;
    }

    protected boolean isHeaderRich() {
        return false;
    }

    protected boolean isFooterRich() {
        return false;
    }

    protected boolean isEvaluable() {
        return false;
    }

    protected boolean isEvaluateEnabled() {
        return false;
    }

    /**
     * Rich text goes through RichTextUtils, limited to the bubble content's maximum width. Plain
     * text gets emoji spans and then link spans. Both paths pass the message's session id.
     */
    private void bindText(TextView textView, String text, boolean isRich) {
        applyTextSize(textView);
        if (isRich) {
            RichTextUtils.setRichText(textView, text, (int) textView.getResources().getDimension(R.dimen.ysf_bubble_content_max_width),
                    message.getSessionId());
        } else {
            textView.setText(LinkSpanHelper.linkify(context, EmojiTextHelper.makeSpannable(
                    context, text, message.getSessionId())));
        }
    }

    protected int getEvaluateState() {
        return 1;
    }

    /**
     * Only updates which button is selected. The base getEvaluateState keeps returning 1, so a
     * later bind shows neither button selected unless a subclass overrides both methods.
     */
    protected void updateEvaluateState(int newState) {
        usefulButton.setSelected(newState == 2);
        uselessButton.setSelected(newState == 3);
    }

    protected abstract String getHeaderText();

    protected abstract String getFooterText();

    protected abstract List<T> getItems();

    protected abstract void bindItem(TextView textView, T item);

    protected abstract void onItemClicked(T item);

    @Override
    protected final int leftBackground() {
        return 0;
    }

    @Override
    protected final int rightBackground() {
        return 0;
    }
}
