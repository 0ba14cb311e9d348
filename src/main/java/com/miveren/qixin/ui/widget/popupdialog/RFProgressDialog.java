/*
 * A spinner progress dialog drawn with the app's white progress layout, whose own text view shows
 * the latest message. setMessage keeps the text in strMessage, and the show listener installed in
 * onCreate copies it into the layout's text view each time the dialog appears; the view reference
 * is dropped on detach and looked up again on the next show.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

public class RFProgressDialog extends ProgressDialog{
    private Context mContext;
    private TextView txtTip;
    private String strMessage = "";

    public RFProgressDialog(Context context){
        super(new ContextThemeWrapper(context, AppResources.Style.MiverenDialogStyle));
        mContext = context;
    }

    /**
     * Uses the given theme directly instead of wrapping the context in the app dialog style.
     */
    public RFProgressDialog(Context context,int nStyle){
        super(context,nStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.progress_dialog_white);
        //这里是设置样式
        setProgressStyle(STYLE_SPINNER);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                txtTip = findViewById(AppResources.IdRes2.txtTip);
                txtTip.setText(strMessage);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        txtTip = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setMessage(CharSequence message) {
        strMessage = message.toString();
        super.setMessage(message);
    }
}
