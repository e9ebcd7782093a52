/*
 * Wraps a query cursor so that closing it gives back the reference ExternalDatabaseHelper.query2
 * acquired.
 */
package com.cyvolio.offlinereader.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

class CursorWrapperWithRelease extends CursorWrapper {
    
    final ExternalDatabaseHelper helper;
    private boolean closed = false;
    public CursorWrapperWithRelease(ExternalDatabaseHelper helper, Cursor cursor) {
        super(cursor);
        this.helper = helper;
    }

    @Override
    public synchronized void close() {
        super.close();
        // The flag makes repeated close calls release only once.
        if (!closed) {
            helper.release();
            closed = true;
        }
    }
    
}
