/*
 * Contract for a row type that supplies its content URI, a selection, its ContentValues, and a
 * query that returns a list of rows.
 */
package com.lordenor.wxrd.db;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

public interface DbData<T> {
    Uri getUri();

    String[] getSelection();

    ContentValues getContentValues();

    ArrayList<T> getLists(String selection, String[] selectionArgs, String sortOrder);
}
