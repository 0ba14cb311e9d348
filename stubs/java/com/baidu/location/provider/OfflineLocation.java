// Stand-in for the Baidu location SDK (com.baidu.location) internals: offline location records and how a cursor row becomes a BDLocation.
package com.baidu.location.provider;

import android.database.Cursor;

import com.baidu.location.BDLocation;

public final class OfflineLocation {

    private OfflineLocation() {
    }

    /** Reads the first row of the cursor into an offline BDLocation; null when there is no row. */
    public static BDLocation fromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeOffLineLocation);
        int i = cursor.getColumnIndex("latitude");
        if (i >= 0) {
            location.setLatitude(cursor.getDouble(i));
        }
        i = cursor.getColumnIndex("longitude");
        if (i >= 0) {
            location.setLongitude(cursor.getDouble(i));
        }
        i = cursor.getColumnIndex("radius");
        if (i >= 0) {
            location.setRadius(cursor.getFloat(i));
        }
        return location;
    }

    /** A query of the local offline store for the given columns. */
    public static class OfflineQuery {

        public final String[] columns;

        public OfflineQuery(String[] columns) {
            this.columns = columns;
        }
    }
}
