/*
 * Read-only ContentProvider that lets other components query the current xToken and login status.
 * query matches the URI against two paths under AUTHORITY. It answers with a one-row cursor whose
 * single column, COLUMN_NAME, holds the value as a string read from AppInfoUtil at query time.
 * Writes are not supported.
 */
package com.lordadex.android.template.cp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.utils.LogUtil;

public class CacheProvider extends ContentProvider {


    public static final String AUTHORITY = "com.lordadex.android.provider";

    public static final String PATH_X_TOKEN = "cache/xToken";
    public static final String PATH_LOGIN_STATUS = "cache/login_status";

    public static final int CODE_X_TOKEN = 1;
    public static final int CODE_LOGIN_STATUS = 2;

    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Filled with a path such as PATH_X_TOKEN through String.format; UriMatcher matches on
     * authority and path, so the template scheme does not affect matching.
     */
    public static final String CONTENT_URI_FORMAT = "template://com.lordadex.android.provider/%s";

    public static final String CONTENT_TYPE = "vnd.android.cursor.item/bdego-cache";


    /**
     * Cursor 返回的唯一列名
     */
    public static final String COLUMN_NAME = "CCV";

    static {
        URI_MATCHER.addURI(AUTHORITY, PATH_X_TOKEN, CODE_X_TOKEN);
        URI_MATCHER.addURI(AUTHORITY, PATH_LOGIN_STATUS, CODE_LOGIN_STATUS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = null;
        // An unmatched URI skips both cases, so query returns null rather than an empty cursor.
        switch (URI_MATCHER.match(uri)) {
            case CODE_X_TOKEN:
                matrixCursor = new MatrixCursor(new String[]{COLUMN_NAME}, 1);
                matrixCursor.addRow(new String[]{AppInfoUtil.getXToken()});
                if (LogUtil.DEBUG) {
                    LogUtil.e("xToken requested");
                }
                break;
            case CODE_LOGIN_STATUS:
                matrixCursor = new MatrixCursor(new String[]{COLUMN_NAME}, 1);
                // The login status is stored as its String.valueOf text, so callers must parse it
                // back.
                matrixCursor.addRow(new String[]{String.valueOf(AppInfoUtil.getLoginStatus())});
                if (LogUtil.DEBUG) {
                    LogUtil.e("loginStatus" + AppInfoUtil.getLoginStatus());
                }
                break;
        }
        return matrixCursor;
    }

    /**
     * Returns the same MIME type for every URI, matched or not.
     */
    @Override
    public String getType(Uri uri) {
        return CONTENT_TYPE;
    }

    /**
     * insert returns null, and delete and update return -1, without touching any data.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
