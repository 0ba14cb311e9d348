/*
 * Resolves a location for a set of query columns, running as a Callable so an executor can compute
 * it off the caller's thread. The provider names from the host's config are tried in order. The
 * first one whose authority resolves is queried through the content resolver, and only when none
 * resolves is the host's offline store queried instead. Either cursor is turned into a BDLocation
 * by OfflineLocation.fromCursor and then closed, while failures are logged and leave the result
 * null.
 */
package com.baidu.location.provider;

import android.content.pm.ProviderInfo;
import android.database.Cursor;

import com.baidu.location.BDLocation;
import com.baidu.location.util.Logger2;

import java.util.concurrent.Callable;

/**
 * Looks up a location for the given columns, first through an installed
 * content provider and otherwise from the local offline location database.
 */
class LocationQueryTask implements Callable {
    final String[] columns;

    final LocationEngine host;

    /**
     * Both arguments are kept by reference and read only when call runs.
     */
    LocationQueryTask(LocationEngine host, String[] columns) {
        this.host = host;
        this.columns = columns;
    }

    @Override
    public Object call() throws Exception {
        // The returned object is either a BDLocation or null.
        return query2();
    }

    public BDLocation query2() {
        BDLocation result = new BDLocation();

        // With no columns, nothing is queried and a new, unmodified BDLocation is returned; from
        // here on, null means no location was obtained.
        if (this.columns.length > 0) {
            String[] names = host.providerConfig.getProviderNames();
            result = null;
            ProviderInfo pInfo = null;
            // Stops at the first name that resolves, so the order of names sets priority; an
            // exception while resolving counts as not found.
            for (int i = 0; i < names.length; i++) {
                pInfo = null;
                try {
                    pInfo = LocationEngine.context.getPackageManager()
                            .resolveContentProvider(names[i], 0);
                } catch (Exception e) {
                }

                if (pInfo != null) {
                    Logger2.log(LocationEngine.tag, "Provider " + names[i]
                            + " is found.");
                    break;
                } else {
                    Logger2.log(LocationEngine.tag, "Provider " + names[i]
                            + " is not found.");
                }
            }

            // A provider that resolves but then fails to query leaves result null, because the
            // offline store is not tried as a fallback.
            if (pInfo != null) {
                Cursor cursor = null;
                try {
                    cursor = LocationEngine.context.getContentResolver().query(
                            LocationEngine.uriFor(pInfo.authority), this.columns, null,
                            null, null);
                    result = OfflineLocation.fromCursor(cursor);
                } catch (Exception e) {
                    Logger2.log(LocationEngine.tag,
                            "Error happen during try to get cursor from provider. "
                                    + e.toString());
                } finally {
                    if (cursor != null) {
                        // A failure while closing is ignored so it cannot replace or discard the
                        // result already read.
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                Logger2.log(LocationEngine.tag,
                        "Any provider is not found. Query local OfflineLocation.");
                Cursor cursor = null;
                OfflineLocation.OfflineQuery q = new OfflineLocation.OfflineQuery(this.columns);
                try {
                    cursor = host.offlineStore.query(q);
                    result = OfflineLocation.fromCursor(cursor);
                } catch (Exception e) {
                    Logger2.log(LocationEngine.tag,
                            "Error happen during try to get cursor from local offline location database. "
                                    + e.toString());
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // A non-null result whose type is 67 keeps that type, and any other non-null result is
            // re-tagged as 66.
            if (!(result == null || result.getLocType() == 67)) {
                result.setLocType(66);
            }
        }

        return result;
    }
}
