/*
 * Provides the form for creating or editing one custom alert: a title limited by a weighted
 * character count, and a date and time chosen from a picker. The caller launches it through one of
 * the two startActivity helpers. getIntentInfo fills the form from the intent extras, or uses the
 * current time when no time is passed. The text watcher refreshes the remaining-count label on
 * every edit. Tapping Done returns the trimmed title, the chosen time and the unchanged position
 * through setResult, but only when the title is not blank; otherwise a one-button dialog is shown.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.pickerview.TimePickerView;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.rfutils.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：自定义提醒创建页面
 */
public class SingleAlertCreateActivity extends BaseFingerprintActivity implements View.OnClickListener{

    private RelativeLayout rlCancel, rlDone;
    private TextView tvWordNumberWatcher;
    private EditText createTitleEditText;
    private TextView tvCreateTime;
    /**
     * Alert time in epoch milliseconds. It comes from the intent, or defaults to now, and is
     * replaced by every picker selection; setInfo returns whatever value it holds at that moment.
     */
    private long createTime;
    private String createTitle;
    /**
     * 最大输入50个汉字
     */
    private static final int MAX_WORD_COUNT = 50;
    /**
     * Created on first use by singleDialog and reused after that.
     */
    private RFSingleButtonDialog singleButtonDialog;

    /**
     * Passed back unchanged so the caller can find the entry being edited; getIntentInfo sets it
     * to 0 when the extra is absent.
     */
    private int position = -1;
    /**
     * Create mode: no extras are sent, so getIntentInfo leaves the title empty and uses the
     * current time.
     */
    public static void startActivity(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SingleAlertCreateActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * Edit mode: these extra keys must match the ones read in getIntentInfo and written back in
     * setInfo.
     */
    public static void startActivity(Fragment fragment, String title, long time,int position,int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SingleAlertCreateActivity.class);
        intent.putExtra("single_alert_create_title", title);
        intent.putExtra("single_alert_create_time", time);
        intent.putExtra("single_alert_create_position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_single_alert_create);
        // initView must run first because getIntentInfo writes into the views that initView looks
        // up.
        initView();
        getIntentInfo();
    }

    private void initView() {
        createTitleEditText =  findViewById(AppResources.IdRes2.single_alert_create_edit_text_title);
        // These settings let the title wrap across lines, showing at most three lines at once
        // instead of scrolling sideways.
        createTitleEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        createTitleEditText.setSingleLine(false);
        createTitleEditText.setHorizontallyScrolling(false);
        createTitleEditText.setMaxLines(3);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rlCancel = findViewById(AppResources.IdRes2.single_alert_create_cancel);
        rlDone = findViewById(AppResources.IdRes2.single_alert_create_done);
        tvWordNumberWatcher = findViewById(AppResources.IdRes2.single_alert_tv_word_number_watcher);
        tvCreateTime = findViewById(AppResources.IdRes2.single_alert_create_time);
        // tvWordNumberWatcher must already be looked up here, because setLastWordCount writes to
        // it; with the empty field it shows 50.
        setLastWordCount();

        tvCreateTime.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        rlDone.setOnClickListener(this);
        createTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when getIntentInfo calls setText, so a prefilled title updates the
                // counter.
                setLastWordCount();
            }
        });
    }

    /**
     * 获取上页面的内容
     */
    private void getIntentInfo() {
        createTitle = getIntent().getStringExtra("single_alert_create_title");
        createTime = getIntent().getLongExtra("single_alert_create_time", 0);
        position = getIntent().getIntExtra("single_alert_create_position", 0);
        if (!StringUtils.isEmpty(createTitle)) {
            createTitleEditText.setText(createTitle);
        }
        // A time of 0 counts as "no time given" and is replaced by the current moment.
        if (createTime != 0) {
            String timeString = DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_year_month_day_hour_minute), createTime).toString();
            tvCreateTime.setText(timeString);
        } else {
            createTime = Calendar.getInstance().getTimeInMillis();
            String s = DateFormat.format(context.getResources().getString(AppResources.StringRes.mission_format_year_month_day_hour_minute), createTime).toString();
            tvCreateTime.setText(s);
        }
    }

    // 获取当前输入汉字数量
    private int getInputWordCount() {
        return calculateWordLength(createTitleEditText.getText().toString());
    }

    /**
     *
     * @param charSequence 输入的文本
     * @return 字符串字数，英文算半个字
     */
    private int calculateWordLength(CharSequence charSequence) {
        double valueLength = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            char temp = charSequence.charAt(i);
            // Characters 1 to 126 weigh half a word and every other char, 0 and 127 included,
            // weighs one. For example, "ab中" gives 0.5 + 0.5 + 1 = 2.
            if (temp > 0 && temp < 127) {
                valueLength += 0.5;
            } else {
                valueLength += 1;
            }
        }
        // Math.round rounds halves up, so "abc" (1.5) counts as 2 and a single ASCII letter (0.5)
        // counts as 1.
        return (int) Math.round(valueLength);
    }

    // 隐藏软键盘
    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        // peekDecorView can return null before the window's decor exists; in that case there is no
        // token to hide the keyboard from.
        if (null != view) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.single_alert_create_cancel) {
            //关闭(取消)
            finish();
        } else if (v.getId() == AppResources.IdRes2.single_alert_create_done) {
            //完成，保存
            setInfo();
        } else if (v.getId() == AppResources.IdRes2.single_alert_create_time) {
            //设置提醒时间
            setTime(tvCreateTime);
        }
    }

    /**
     * 设置完提醒时间，tv显示
     */
    private void setTime(final TextView tvTime) {
        hideKeyboard();
        // The picker's selection is the only thing that changes createTime after the form opens,
        // so the label and the returned value stay in step.
        TimePickerView mTimePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
        mTimePickerView.setTime(null);
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);
        mTimePickerView.show();
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long time = date.getTime();
                createTime = time;
                String s = DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_year_month_day_hour_minute), time).toString();
                tvTime.setText(s);
            }
        });
    }

    /**
     * 设置文本view上的字数
     */
    private void setLastWordCount() {
        // 还可以输入多少个
        int lastWordCountInt = MAX_WORD_COUNT - getInputWordCount();

        // A negative remainder switches to the alert color. The input is not truncated, and
        // setInfo does not check the count.
        if (lastWordCountInt >= 0) {
            tvWordNumberWatcher.setTextColor(ContextCompat.getColor(this,AppResources.Color2.todo_create_alert_text_color));
        } else {
            tvWordNumberWatcher.setTextColor(ContextCompat.getColor(this,AppResources.Color2.todo_word_number_alert_color));
        }

        // The remainder goes negative once the limit is passed; for example, 51 Chinese characters
        // show -1.
        tvWordNumberWatcher.setText(String.valueOf(lastWordCountInt));
    }

    /**
     * 提交设置，返回上一个页面
     */
    private void setInfo(){
        // A title of only whitespace counts as blank. The returned title is trimmed as well.
        if (!StringUtils.isEmpty(createTitleEditText.getText().toString().trim())) {
            Intent intent = new Intent();
            intent.putExtra("single_alert_create_title", createTitleEditText.getText().toString().trim());
            intent.putExtra("single_alert_create_time", createTime);
            intent.putExtra("single_alert_create_position", position);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            // When the title is blank, a prompt is shown and the activity stays open.
            singleDialog(this, AppResources.StringRes.mission_please_reminder_title);
        }
    }
    /**
     *
     * @param context 上下文
     * @param titleId 提示内容的字符串资源
     */
    private void singleDialog(Context context, int titleId) {
        // The dialog is built only once, but its content and button are set again on every call.
        if (null == singleButtonDialog) {
            singleButtonDialog = new RFSingleButtonDialog(context);
        }

        singleButtonDialog.setContent(context.getResources().getString(titleId))
                .setNegativeButton(context.getResources().getString(AppResources.StringRes.queding), v -> {
                    singleButtonDialog.close();
                })
                .show();
    }
}
