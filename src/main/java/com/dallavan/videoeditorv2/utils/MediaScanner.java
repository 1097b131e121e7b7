/*
 * Asks the system media scanner to index a saved file so the media store picks it up. A null mime
 * type lets the scanner judge the type from the file itself.
 */
package com.dallavan.videoeditorv2.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {
    public static void scanVideo(Context context, String path, String name) {
        scan(context, path, null);
    }

    public static void scanGif(Context context, String path, String name) {
        scan(context, path, "image/gif");
    }

    private static void scan(Context context, String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }
}
