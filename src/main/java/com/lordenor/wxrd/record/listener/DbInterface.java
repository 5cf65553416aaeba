/*
 * Defines how a record type converts to and from database rows.
 */
package com.lordenor.wxrd.record.listener;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public interface DbInterface<M> {
    ContentValues toContentValues();

    ArrayList<M> parseCursor(Cursor cursor);
}
