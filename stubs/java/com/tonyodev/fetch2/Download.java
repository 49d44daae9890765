// Stand-in for Fetch's com.tonyodev.fetch2.Download: one download's state; callers get copies.
package com.tonyodev.fetch2;

import okhttp3.Call;

/**
 * Only id, tag, status and progress can be read here; the library's Download also gives url, file
 * and byte counts.
 */
public final class Download {
    final int id;
    final String url;
    final String file;
    final String tag;
    volatile Status status = Status.QUEUED;
    volatile int progress;
    volatile boolean cancelled;
    volatile Call call;

    Download(Request request) {
        this(request.getId(), request.url, request.file, request.tag);
    }

    private Download(int id, String url, String file, String tag) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.tag = tag;
    }

    Download copy() {
        Download copy = new Download(id, url, file, tag);
        copy.status = status;
        copy.progress = progress;
        return copy;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, 0..100; 100 only once the file is complete. */
    public int getProgress() {
        return progress;
    }
}
