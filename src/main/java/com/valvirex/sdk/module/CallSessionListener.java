/*
 * Receives changed call sessions, as a SparseArray, from CallModuleController on an io thread.
 */
package com.valvirex.sdk.module;

import android.util.SparseArray;

import com.valvirex.module.call.data.CallSession;

public interface CallSessionListener {
     void handleCallSessionChanged(SparseArray<CallSession> sessionArray);
}
