/*
 * Releases a resource by its runtime type. AutoCloseable is checked first, so a type that also
 * implements it is closed rather than recycled or released. Executors go through
 * ExecutorServiceCloser. Anything unmatched, null included, ends in an IllegalArgumentException.
 */
package com.dorvaza.vk;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;

public final class ResourceCloser {

    public static void close(Object object) throws Exception {
        if (object instanceof AutoCloseable) {
            ((AutoCloseable) object).close();
        } else if (object instanceof ExecutorService) {
            ExecutorServiceCloser.close((ExecutorService) object);
        } else if (object instanceof TypedArray) {
            ((TypedArray) object).recycle();
        } else if (object instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) object).release();
        } else if (object instanceof MediaDrm) {
            ((MediaDrm) object).release();
        } else {
            IllegalArgumentThrower.throwIllegal(object);
        }
    }
    
}
