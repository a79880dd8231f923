// Stand-in for the phone's contacts provider (content://com.android.contacts/data/phones): serves the rows the run adds.
package com.alvatix.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** Adds a phone row: display_name, data1 (the number) and sort_key. */
	public void add(String name, String number, String sortKey) {
		ContentValues row = new ContentValues();
		row.put("_id", rows.size() + 1);
		row.put("display_name", name);
		row.put("data1", number);
		row.put("sort_key", sortKey);
		rows.add(row);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> sorted = new ArrayList<ContentValues>(rows);
		if (sortOrder != null && sortOrder.startsWith("sort_key")) {
			Collections.sort(sorted, new Comparator<ContentValues>() {
				public int compare(ContentValues a, ContentValues b) {
					return a.getAsString("sort_key").compareTo(b.getAsString("sort_key"));
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : sorted) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
