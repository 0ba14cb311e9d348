/*
 * Base activity for the paper screens, holding a main-thread Handler for UI work posted from
 * background threads, a lazily built progress dialog, and a static registry from each concrete
 * activity class to its latest resumed instance. Subclasses use showMessage, runInMain and the
 * dialog methods, and getCurrentActivity lets other code reach a live screen by its class.
 */
package com.miveren.qixin.subapps.paper;

import android.os.Bundle;
import android.os.Handler;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.itcommunity.fragment.ITCommunityUIInterface;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.util.HashMap;
import java.util.Map;

public class PagerBaseActivity extends BaseFingerprintActivity implements ITCommunityUIInterface {
    /**
     * Keyed by exact runtime class, so a subclass instance is not found by asking for its parent
     * class.
     */
    private static final Map<Class<? extends PagerBaseActivity>, PagerBaseActivity> instanceMap = new HashMap();
    protected Handler handler = new Handler();
    protected RFProgressDialog dialog = null;

    public PagerBaseActivity() {
    }

    public static <T extends PagerBaseActivity> T getCurrentActivity(Class<T> clazz) {
        PagerBaseActivity activity = instanceMap.get(clazz);
        return activity != null ? (T) activity : null;
    }

    public void closeProgressDialog() {
        if (this.dialog != null) {
            this.dialog.closeOptionsMenu();
            this.dialog.dismiss();
        }

    }

    public void runInMain(Runnable r) {
        this.handler.post(r);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        instanceMap.put(this.getClass(), this);
    }

    protected void onDestroy() {
        // Removes the entry only if it still points to this instance, so a newer instance of the
        // same class that has already resumed keeps its entry.
        if (instanceMap.get(this.getClass()) == this) {
            instanceMap.remove(this.getClass());
        }
        super.onDestroy();
    }

    public void showMessage(final String str) {
        // Posting lets background loaders show a toast without touching views off the main thread.
        this.handler.post(new Runnable() {
            public void run() {
                RFToast.show(PagerBaseActivity.this, str);
            }
        });
    }

    public void showProgressDialog() {
        // Built once per activity and then reused; later calls only show it again.
        if (this.dialog == null) {
            this.dialog = new RFProgressDialog(this);
            this.dialog.setProgressStyle(0);
            this.dialog.setMessage(this.getResources().getString(AppResources.StringRes.jiazaizhong));
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        this.dialog.show();
    }
}
