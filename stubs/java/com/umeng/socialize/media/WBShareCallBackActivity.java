// Stand-in for the Umeng share SDK (com.umeng.socialize.media): the activity that receives Weibo's share callback
// and closes once it has handled it.
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d("WBShareCallBack", "Weibo share callback received");
        finish();
    }
}
