/*
 * Abstract activity base exposing a public Handler bound to the constructing thread's looper.
 */
package com.miveren.qixin.ui.base;

import android.os.Handler;

public abstract class BasePubsubActivity extends BaseDisposableActivity {

    public Handler handler = new Handler();
}
