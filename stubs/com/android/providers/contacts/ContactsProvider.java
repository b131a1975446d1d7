// Stand-in for the device's contacts provider (authority com.android.contacts), which a phone has
// and this host does not: it holds the rows inserted into it and answers phone lookups by number
// and picked-row queries by id. Tests that need the device's contacts register it.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    /** Each row is {display name, number}; its id is its place in the list plus one. */
    private final List<String[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new String[]{values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
        return ContentUris.withAppendedId(Phone.CONTENT_URI, rows.size());
    }

    /**
     * Selection, selection arguments and sort order are ignored. A uri with no id, such as the
     * phones table itself, matches no row here, while a device's provider returns every row.
     * Otherwise phone_lookup uris match by number and all other uris by the id in their last
     * segment.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean lookup = "phone_lookup".equals(uri.getPathSegments().get(0));
        String key = uri.getLastPathSegment();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            if (lookup ? !PhoneNumberUtils.compare(row[1], key) : !String.valueOf(i + 1).equals(key)) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (Phone._ID.equals(columns[c])) {
                    values[c] = i + 1;
                } else if (Phone.DISPLAY_NAME.equals(columns[c])) {
                    values[c] = row[0];
                } else if (Phone.NUMBER.equals(columns[c]) || PhoneLookup.NUMBER.equals(columns[c])) {
                    values[c] = row[1];
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Removes nothing, unlike a device's provider.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
