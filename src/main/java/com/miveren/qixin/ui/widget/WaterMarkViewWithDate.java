/*
 * Extends the watermark view so that its mark becomes the user's real name followed by today's
 * date in yyyy.MM.dd form, computed on a new RxJava thread. Until that task runs, mark keeps
 * whatever the parent constructor set.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.utils.DateUtils2;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;

/*
 带时间控件
 */
public class WaterMarkViewWithDate extends com.miveren.qixin.ui.widget.WaterMarkView {

    public WaterMarkViewWithDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        Schedulers.newThread().scheduleDirect(() -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            mark = RuixinApp.getInstance().getRealname() + DateUtils2.formatDate(format);
        });
    }
}
