/*
 * Builds the title bar's right-hand action menu inside a host container and keeps it in step with
 * a list of items. attachTo must run first: it sets the context and replaces the container's
 * children with a horizontal bar, and setItems does nothing until then. setItems rebuilds the bar
 * only when the new list differs by item type or tracked flag. Fewer than three items sit side by
 * side; otherwise the first item is shown next to a "more" icon that opens a popup holding the
 * rest. Tapping any item view dismisses the popup and passes the item to the listener; opening the
 * popup dims the host window and dismissing it restores full opacity.
 */
package com.qiyukf.unicorn.ui.actionmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.basesdk.util.ui.ScreenUtils;
import com.qiyukf.nim.uikit.ImageLoaderKit;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.ui.evaluate.EvaluationMenuDecorator;
import com.qiyukf.unicorn.util.ViewUtils;

import java.util.List;

/**
 * 聊天窗口标题栏即右菜单栏
 */
public final class ActionMenu {
    /**
     * Set by attachTo and null until then; menuBar is the bar it creates and adds to the
     * container.
     */
    Context context;
    LinearLayout menuBar;

    private ViewGroup container;
    /**
     * Created by showFoldedMenu only for lists of three or more items, and dismissed by setItems
     * before each rebuild.
     */
    PopupWindow popup;

    /**
     * Last list applied, compared element by element with the next one so that unchanged lists
     * skip the rebuild.
     */
    private List<ActionMenuItem> items;

    /**
     * Only titleBarStyle is read, with 1 meaning a light title bar; a null customization counts as
     * dark.
     */
    private UICustomization customization;

    public interface OnItemClickListener2 {
        void onItemClick(ActionMenuItem item);
    }

    OnItemClickListener2 itemClickListener;
    /**
     * Applied only to CLOSE item views, after they have been disabled.
     */
    private EvaluationMenuDecorator decorator;

    public ActionMenu(UICustomization customization) {
        this.customization = customization;
    }

    /**
     * Does nothing on null. All of the container's views are removed first, so calling this again
     * replaces any earlier bar instead of stacking a second one.
     */
    public final void attachTo(ViewGroup container) {
        if (container == null) {
            return;
        }

        this.container = container;
        context = container.getContext();

        menuBar = new LinearLayout(context);
        menuBar.setOrientation(LinearLayout.HORIZONTAL);
        menuBar.setGravity(Gravity.CENTER_VERTICAL);
        int margin = ScreenUtils.dpToPx(10);
        menuBar.setPadding(margin, 0, margin, 0);
        this.container.removeAllViews();
        this.container.addView(menuBar);
    }

    public final void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    public final void setDecorator(EvaluationMenuDecorator decorator) {
        this.decorator = decorator;
    }

    private boolean isLightTitleBar() {
        return customization != null && customization.titleBarStyle == 1;
    }

    /**
     * Ignored before attachTo, because the context and menuBar are still unset.
     */
    public final void setItems(List<ActionMenuItem> items) {
        if (container == null) {
            return;
        }
        // Equality comes from ActionMenuItem.equals, which compares only type and tracked. For
        // example, old [SHOP, CLOSE] and new [SHOP, CLOSE] with a different shop title count as
        // unchanged and return early.
        boolean isItemsChanged = true;
        if (this.items != null && this.items.size() == items.size()) {
            isItemsChanged = false;
            for (int i = 0; i < this.items.size(); i++) {
                if (!this.items.get(i).equals(items.get(i))) {
                    isItemsChanged = true;
                    break;
                }
            }
        }
        if (!isItemsChanged) { // 先判断是否有变化，无变化则不更新
            return;
        }

        this.items = items;

        // Closes a popup whose rows belong to the list being replaced.
        dismissPopup();

        // Icons and default titles are resolved before any view is built, because createItemView
        // reads them.
        for (ActionMenuItem item : this.items) {
            item.resolveResources(context);
        }
        menuBar.removeAllViews();
        // Example: 2 items give both inline, the second with a 10dp left margin; 4 items give item
        // 0 inline plus the more icon, with items 1 to 3 in the popup.
        if (this.items.size() < 3) { // 个数少于3个平铺显示
            for (int i = 0; i < this.items.size(); i++) {
                View itemView = createItemView(this.items.get(i), false);
                // Only items after the first get a left margin, so the gap falls between items and
                // not before the first.
                if (i > 0) {
                    LinearLayout.LayoutParams itemParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemParams.leftMargin = ScreenUtils.dpToPx(10);
                    itemView.setLayoutParams(itemParams);
                }
                menuBar.addView(itemView);
            }
        } else { // 个数不少于3个折叠展示
            View itemView = createItemView(this.items.get(0), false);
            menuBar.addView(itemView);
            ImageView moreView = new ImageView(context);
            moreView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            moreView.setImageResource(isLightTitleBar() ? R.drawable.ysf_ic_menu_more_light : R.drawable.ysf_ic_menu_more_dark);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // popup is built by showFoldedMenu at the end of this branch, so it is set by
                    // the time the icon can be tapped. The offsets place it 30dp left of and 10dp
                    // below the bar. Alpha 0.5 on an Activity window dims the screen, and the
                    // popup's dismiss listener sets it back to 1.
                    if (popup != null) {
                        popup.showAsDropDown(menuBar, -ScreenUtils.dpToPx(30), ScreenUtils.dpToPx(10));
                        if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.alpha = 0.5f;
                            window.setAttributes(lp);
                        }
                    }
                }
            });
            // The more icon is a square at the title bar icon size, the same size used for remote
            // item icons.
            int dimen = (int) context.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
            LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(dimen, dimen);
            moreParams.leftMargin = ScreenUtils.dpToPx(10);
            menuBar.addView(moreView, moreParams);

            showFoldedMenu(this.items);
        }
    }

    /**
     * Folded items use the popup row layout and always take the dark icon and text colours; inline
     * items follow the title bar style.
     */
    private View createItemView(final ActionMenuItem item, boolean isFolded) {
        int layout = isFolded ? R.layout.ysf_service_action_menu_item_folded : R.layout.ysf_service_action_menu_item;
        View itemView = LayoutInflater.from(context).inflate(layout, null);

        ImageView iconView = itemView.findViewById(R.id.ysf_action_menu_icon);
        TextView titleView = itemView.findViewById(R.id.ysf_action_menu_title);
        titleView.setText(item.getTitle());
        if (isFolded || !isLightTitleBar()) {
            iconView.setImageResource(item.getDarkIconRes());
            titleView.setTextColor(context.getResources().getColorStateList(R.color.ysf_title_bar_text_color_dark_selector));
        } else {
            iconView.setImageResource(item.getLightIconRes());
            titleView.setTextColor(context.getResources().getColorStateList(R.color.ysf_title_bar_text_color_light_selector));
        }

        // A non-empty icon URL replaces the resource icon with a remote image loaded at the title
        // bar icon size.
        if (!TextUtils.isEmpty(item.getIconUrl())) { // 图标
            int dimen = (int) context.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
            ImageLoaderKit.loadImage(item.getIconUrl(), iconView, dimen, dimen);
        }

        // Caps the human service title at three ems and ends it with an ellipsis.
        if (item.getType() == ActionMenuItem.ItemType.HUMAN_SERVICE) {
            titleView.setMaxEms(3);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Untracked items are shown disabled. CLOSE items are disabled whatever their flag, then
        // passed to the decorator if one is set.
        ViewUtils.setEnabled(itemView, item.isTracked());
        if (item.getType() == ActionMenuItem.ItemType.CLOSE) {
            ViewUtils.setEnabled(itemView, false);
            if (decorator != null) {
                decorator.decorate(itemView);
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, so the popup closes even when no listener is registered.
                dismissPopup();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        return itemView;
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Rows start at index 1 because item 0 stays in the bar, and a 0.5dp divider goes before each
     * row after the first. Example: 4 items give row 1, divider, row 2, divider, row 3. Each call
     * assigns a new PopupWindow to popup.
     */
    private void showFoldedMenu(List<ActionMenuItem> items) {
        LinearLayout container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.ysf_menu_panel_background);
        for (int i = 1; i < items.size(); i++) {
            final ActionMenuItem item = items.get(i);
            if (i > 1) {
                View lineView = LayoutInflater.from(this.context).inflate(R.layout.ysf_include_divider, container, false);
                int height = ScreenUtils.dpToPx(0.5f);
                container.addView(lineView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            View itemView = createItemView(item, true);
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Fixed 100dp width; the height wraps the rows.
        popup = new PopupWindow(this.context);
        popup.setWidth(ScreenUtils.dpToPx(100));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(container);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        // Undoes the 0.5 window alpha set when the popup was shown.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context instanceof Activity) {
                    Window window = ((Activity) context).getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1f;
                    window.setAttributes(lp);
                }
            }
        });
    }

}
