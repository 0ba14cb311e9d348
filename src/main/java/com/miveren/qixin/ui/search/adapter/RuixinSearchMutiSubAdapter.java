/*
 * Base class for the per-type row binders of the search list. Each subclass fills one row in
 * convert, using the context and the owning list adapter, which must both be set through the
 * setters before binding. The shared highlight helper colors each literal occurrence of the search
 * keyword in a row's text.
 */
package com.miveren.qixin.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.search.RuixinListAdapter;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.global.GlobalConfig;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public abstract class RuixinSearchMutiSubAdapter<T> {
    /**
     * Used for resources, colors and starting screens; null until setContext is called.
     */
    protected Context context;

    /**
     * Owning list adapter; subclasses read its mode flags and selection maps, and default clicks
     * are forwarded to it.
     */
    protected RuixinListAdapter adapter;

    public abstract void convert(BaseViewHolder helper, RuixinListMutiModel<List<RuixinListMutiModel>> parent, RuixinListMutiModel item);


    /**
     * 默认的加载更多和跳转事件
     */

    protected View.OnClickListener defaultOnClickListener(RuixinListMutiModel parent, RuixinListMutiModel child) {
        // The adapter field is read when the click happens, so it must be set by then.
        return view -> adapter.onItemClicked(parent, child);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public RuixinListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RuixinListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 返回一个编译后的用于匹配的正则
     */
    private Pattern compileKeyword(String text) {
        String keyword = text;

        if (StringUtils.isNotBlank(keyword)) {
            // The backslash is listed first so backslashes inserted for later characters are not
            // escaped again; e.g. "a.b" becomes "a\.b" and matches only a literal dot.
            String[] targets = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String target : targets) {
                if (keyword.contains(target)) {
                    keyword = keyword.replace(target, "\\" + target);
                }
            }

        }

        // No flags are passed, so matching is case-sensitive.
        Pattern pattern = Pattern.compile(keyword);
        return pattern;
    }

    /**
     * 高亮显示
     */
    protected SpannableStringBuilder highlight(String text, String textStyle) {
        SpannableStringBuilder highlight = new SpannableStringBuilder(text);
        Pattern pattern = compileKeyword(textStyle);
        Matcher matcher = pattern.matcher(text);
        // Each non-overlapping match gets its own color span; party builds use red, others the
        // app's blue.
        while (matcher.find()) {
            ForegroundColorSpan span = null;
            if (GlobalConfig.isPartyBuild) {
                span = new ForegroundColorSpan(Color.RED);
            } else {
                span = new ForegroundColorSpan(ContextCompat.getColor(context, AppResources.Color2.ruixin_blue));
            }
            highlight.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将需要高亮的关键字设置为高亮文字颜色
        }
        return highlight;
    }
}
