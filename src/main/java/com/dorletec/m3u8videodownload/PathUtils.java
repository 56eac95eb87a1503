package com.dorletec.m3u8videodownload;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked Uri into a file path, as the conversion works on local files.
 */
public class PathUtils {

    /**
     * The path of a file: uri, of a document from the storage, downloads or media providers, or
     * the _data column of any other content: uri; null when none is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file: uri already holds the path.
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Download/a.m3u8", or "<volume id>:<path>" for another volume
                String[] split = docId.split(":", 2);
                // An id with no ":" gives an empty rest, which is the volume's root folder.
                String rest = split.length > 1 ? split[1] : "";
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + rest;
                }
                return "/storage/" + split[0] + "/" + rest;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // "raw:/storage/emulated/0/Download/a.m3u8" or a numeric download id
                if (docId.startsWith("raw:")) {
                    // Drops the 4 characters of "raw:", leaving the absolute path.
                    return docId.substring(4);
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "<type>:<id>", the type being image, video, audio or document
                String[] split = docId.split(":");
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Types other than image, video and audio are looked up in the Files table.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // The id is passed as a bound argument to "_id=?", not joined into the query text.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * The _data path of the first matching row; null when the query yields no cursor or no row.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // Throws if the provider has no _data column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            // Closed on every path, including the returns inside try.
            cursor.close();
        }
    }
}
