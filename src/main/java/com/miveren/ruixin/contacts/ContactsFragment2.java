/*
 * Subclasses ContactsFragment without changing its behaviour: the view-creation hook only defers
 * to the parent.
 */
package com.miveren.ruixin.contacts;

import android.os.Bundle;
import android.view.View;

public class ContactsFragment2 extends ContactsFragment {
    public static final String TAG = "ContactsFragment";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
