/*
 * A four-digit code picker built from four LoopView wheels, each listing the digits 0 to 9. show()
 * loads the layout, sets each wheel from the string given to setShowValidate, and keeps the digit
 * fields one to four in step with the wheels through mListener. The positive button joins the
 * digits into a number and passes it to OnValidateClickListener as a string. Leading zeros are
 * lost, so 0,0,9,0 becomes "90". An all-zero code is reported as "1".
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.ui.widget.pickerview.picker.LoopView;
import com.miveren.qixin.ui.widget.pickerview.picker.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class RFFileValidateDialog extends BaseDialogWindow {

    private String strTip;
    /**
     * These hold the digit for the thousands, hundreds, tens and units wheels. show() and
     * mListener write them, and the positive button reads them.
     */
    private int one,two,three,four;
    private String stringOne,stringTwo,stringThree,stringFour;
    /**
     * show() parses this value to choose the starting wheel positions.
     */
    private String preValidate;
    private LoopView loopView1,loopView2,loopView3,loopView4;
    private String strLeft = "确定";
    private String strRight = "取消";


    private Context mContext;

    /**
     * The left button is the positive action and receives the code. The right button is a plain
     * click listener.
     */
    private OnValidateClickListener onClickListenerLeft;
    private View.OnClickListener onClickListenerRight;

    public RFFileValidateDialog(Context context) {
        mContext = context;
        initWindow(context);
    }

    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    /**
     * text must not be null. A null listener is replaced by one that only closes the dialog.
     */
    public RFFileValidateDialog setNegativeButton(final CharSequence text, final View.OnClickListener listener) {
        strRight = text.toString();
        if (listener == null) {
            onClickListenerRight = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            };
        } else
            onClickListenerRight = listener;
        return this;
    }

    /**
     * A null listener is replaced by one that closes the dialog and ignores the code.
     */
    public RFFileValidateDialog setPositiveButton(final CharSequence text, final OnValidateClickListener listener) {
        strLeft = text.toString();
        if (listener == null) {
            onClickListenerLeft = new OnValidateClickListener() {
                @Override
                public void onClick(String validate) {
                    close();
                }
            };
        } else
            onClickListenerLeft = listener;
        return this;
    }

    /**
     * If parsing fails, including for null, show() falls back to the digits 0,0,9,0.
     */
    public RFFileValidateDialog setShowValidate(final String validate) {
        this.preValidate = validate;
        return this;
    }

    public RFFileValidateDialog setTitle(final String title) {
        this.strTip = title;
        return this;
    }

    public void show() {
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        initWindow();
        // 设置窗口的内容页面,popup_file_valication_dialog.xml文件中定义view内容
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.popup_file_valication_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // 设置背景颜色透明度
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        loopView1 = window.findViewById(R.id.loopView1);
        loopView2 = window.findViewById(R.id.loopView2);
        loopView3 = window.findViewById(R.id.loopView3);
        loopView4 = window.findViewById(R.id.loopView4);

        TextView txtLeft = window.findViewById(R.id.txtLeft);
        TextView txtRight = window.findViewById(R.id.txtRight);

        txtLeft.setText(strLeft);
        txtRight.setText(strRight);

        LinearLayout btnRight = window.findViewById(R.id.btnRight);
        LinearLayout btnLeft = window.findViewById(R.id.btnLeft);
        // The dialog stays open after a custom listener runs unless that listener closes it
        // itself.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListenerLeft!=null){
                    // 四个滚轮的数字组成四位数，最小为1
                    int code = one*1000 + two*100 + three*10 +four;
                    if (code==0){
                        code=1;
                    }
                    onClickListenerLeft.onClick(""+code);
                }
            }
        });
        btnRight.setOnClickListener(onClickListenerRight);

        // The items are "0" to "9", so a wheel's index equals the digit it shows.
        List<String> datas = new ArrayList<>();
        for (int i=0;i<10;i++){
            datas.add(""+i);
        }
        loopView1.setItems(datas);
        loopView2.setItems(datas);
        loopView3.setItems(datas);
        loopView4.setItems(datas);

        // For example, "2501" gives one=2, then two=(2501-2000)/100=5, then three=(501-500)/10=0,
        // then four=1.
        try {
            int code = Integer.parseInt(preValidate);
            one = code/1000;
            two = (code-one*1000)/100;
            three = (code-one*1000-two*100)/10;
            four = code-one*1000-two*100-three*10;
        } catch (Exception e) {
            one = 0;
            two = 0;
            three = 9;
            four = 0;
        }

        // The fields already hold these positions, so pressing the button without moving a wheel
        // reports the starting code.
        loopView1.setInitPosition(one);
        loopView2.setInitPosition(two);
        loopView3.setInitPosition(three);
        loopView4.setInitPosition(four);
        loopView1.setItemsVisibleCount(5);
        loopView2.setItemsVisibleCount(5);
        loopView3.setItemsVisibleCount(5);
        loopView4.setItemsVisibleCount(5);

        loopView1.setListener(mListener);
        loopView2.setListener(mListener);
        loopView3.setListener(mListener);
        loopView4.setListener(mListener);
    }


    /****自定义点击事件  ****/
    public interface OnValidateClickListener {
        void onClick(String listener);
    }

    /******* 记录各滚轮选中的数字，全为0时把最后一位调到1 ******/
    private OnItemSelectedListener mListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(LoopView loopView, int index) {
            // Wheels are matched by view id. A LoopView with any other id changes no digit.
            if (loopView.getId() == R.id.loopView1){
                one = index;
            }else if(loopView.getId() == R.id.loopView2){
                two = index;
            }else if(loopView.getId() == R.id.loopView3){
                three = index;
            }else if(loopView.getId() == R.id.loopView4){
                four = index;
            }
            // If moving the fourth wheel does not report back through this listener, four stays 0.
            // The button still turns a zero code into 1 in that case.
            if (one==0 && two==0 && three==0 && four==0){
                loopView4.setCurrentPosition(1);
            }
        }
    };

}
