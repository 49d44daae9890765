/*
 * Wraps a single MediaScannerConnection.scanFile call for one file, started and not awaited.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Scans one file into MediaStore (or drops it from there when it no longer exists). */
public class SingleMediaScan {
    private final Context context;
    private final File file;

    public SingleMediaScan(Context context, File file) {
        // The application context is kept, so a scan started from an Activity does not hold that
        // Activity.
        this.context = context.getApplicationContext();
        this.file = file;
    }

    public void execute() {
        // A null MIME type array lets the scanner infer the type from the extension. The null
        // listener means completion is never reported.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
