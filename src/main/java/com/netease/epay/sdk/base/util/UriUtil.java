/*
 * Turns a Uri into a file path. A file Uri gives its own path. Any other Uri is queried through
 * the content resolver for the media DATA column, and a missing row, a null cursor or a query
 * error yields null, with errors logged along with the Uri.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a file or content Uri, or null when it has none.
 */
public class UriUtil {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.w(LogUtil.defaultTag, e, uri.toString());
        }
        return null;
    }
}
