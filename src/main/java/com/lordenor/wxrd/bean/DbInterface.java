/*
 * Contract for models that build a list of themselves from a Cursor and turn themselves into
 * ContentValues.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public interface DbInterface<M> {

	public ArrayList<M> getDatas(Cursor cursor);

	public ContentValues getContentValues();
}
