/*
 * A ListActivity opened from the admin test screen; onCreate only defers to the superclass and
 * sets no adapter.
 */
package com.miveren.qixin.ui.test;

import android.app.ListActivity;
import android.os.Bundle;

public class TestPubsubMsgActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
