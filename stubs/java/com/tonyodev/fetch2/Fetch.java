// Stand-in for Fetch's com.tonyodev.fetch2.Fetch: a process-wide downloader over OkHttp, callbacks on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.dorvaza.utils.ApiRedirectInterceptor;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Only enqueue, listener registration, two queries and deleteAllWithStatus exist here; the library
 * also pauses, resumes, cancels, removes and retries downloads.
 */
public final class Fetch {

    /** One shared instance, so downloads outlive the screen that started them. */
    public static final class Impl {
        private static Fetch instance;

        private Impl() {
        }

        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            if (instance == null) {
                instance = new Fetch(configuration);
            }
            return instance;
        }
    }

    /**
     * Downloads live only in this map and are lost when the process ends, whereas the library
     * keeps them in a database across restarts.
     */
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService workers;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new ApiRedirectInterceptor())
            .build();

    private Fetch(FetchConfiguration configuration) {
        workers = Executors.newFixedThreadPool(Math.max(1, configuration.downloadConcurrentLimit), r -> {
            Thread thread = new Thread(r, "fetch-download");
            thread.setDaemon(true);
            return thread;
        });
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** func hears the request once it is queued; listeners added then still get all its progress. */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Download download = null;
        Error error;
        synchronized (downloads) {
            if (request.url == null || HttpUrl.parse(request.url) == null || request.file == null) {
                error = Error.INVALID_URL;
            } else if (!find(d -> isActive(d) && d.file.equals(request.file)).isEmpty()) {
                error = Error.FILE_ALREADY_DOWNLOADING;
            } else {
                error = null;
                download = new Download(request);
                downloads.remove(download.id);
                downloads.put(download.id, download);
            }
        }
        if (download == null) {
            post(() -> func2.call(error));
            return this;
        }
        post(() -> func.call(request));
        Download snapshot = download.copy();
        emit(l -> l.onAdded(snapshot));
        emit(l -> l.onQueued(snapshot, false));
        Download queued = download;
        workers.execute(() -> run(queued));
        return this;
    }

    public Fetch getDownloadsByTag(String tag, Func<List<Download>> func) {
        return answer(d -> Objects.equals(d.tag, tag), func);
    }

    public Fetch getDownloadsWithStatus(Status status, Func<List<Download>> func) {
        return answer(d -> d.status == status, func);
    }

    /** Stops and forgets the downloads with this status and deletes their files. */
    public Fetch deleteAllWithStatus(Status status) {
        List<Download> deleted;
        synchronized (downloads) {
            deleted = find(d -> d.status == status);
            for (Download d : deleted) {
                d.cancelled = true;
                downloads.remove(d.id);
            }
        }
        for (Download d : deleted) {
            Call call = d.call;
            if (call != null) {
                call.cancel();
            }
            new File(d.file).delete();
            Download snapshot = d.copy();
            emit(l -> l.onDeleted(snapshot));
        }
        return this;
    }

    private Fetch answer(Predicate<Download> filter, Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        synchronized (downloads) {
            for (Download d : find(filter)) {
                result.add(d.copy());
            }
        }
        post(() -> func.call(result));
        return this;
    }

    private List<Download> find(Predicate<Download> filter) {
        List<Download> result = new ArrayList<>();
        for (Download d : downloads.values()) {
            if (filter.test(d)) {
                result.add(d);
            }
        }
        return result;
    }

    private static boolean isActive(Download d) {
        return d.status == Status.QUEUED || d.status == Status.DOWNLOADING;
    }

    /**
     * This stub never emits onWaitingNetwork, onPaused, onResumed, onCancelled, onRemoved or
     * onDownloadBlockUpdated, which the library sends in those situations.
     */
    private void run(Download d) {
        synchronized (downloads) {
            if (d.cancelled) {
                return;
            }
            d.status = Status.DOWNLOADING;
        }
        Download started = d.copy();
        // Each download is one whole-file request, reported as a single block with an empty block
        // list; the library can split a file into parallel chunks.
        emit(l -> l.onStarted(started, Collections.emptyList(), 1));
        File file = new File(d.file);
        long startedAt = System.currentTimeMillis();
        long done = 0;
        Error error = null;
        Throwable cause = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Call call = client.newCall(new okhttp3.Request.Builder().url(d.url).build());
            d.call = call;
            if (d.cancelled) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    error = Error.HTTP_ERROR;
                } else {
                    long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // 100 is kept for the end, once the file is closed.
                            int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                            if (progress != d.progress) {
                                d.progress = progress;
                                long speed = speed(done, startedAt);
                                long eta = speed > 0 ? (total - done) * 1000 / speed : -1;
                                Download snapshot = d.copy();
                                emit(l -> l.onProgress(snapshot, eta, speed));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            error = Error.IO_ERROR;
            cause = e;
        }
        boolean cancelled;
        synchronized (downloads) {
            cancelled = d.cancelled;
            if (!cancelled) {
                d.status = error == null ? Status.COMPLETED : Status.FAILED;
                if (error == null) {
                    d.progress = 100;
                }
            }
        }
        if (cancelled) {
            file.delete();
            return;
        }
        Download snapshot = d.copy();
        if (error == null) {
            long speed = speed(done, startedAt);
            emit(l -> l.onProgress(snapshot, 0, speed));
            emit(l -> l.onCompleted(snapshot));
        } else {
            Error failure = error;
            Throwable throwable = cause;
            emit(l -> l.onError(snapshot, failure, throwable));
        }
    }

    private static long speed(long bytes, long startedAt) {
        return bytes * 1000 / Math.max(1, System.currentTimeMillis() - startedAt);
    }

    /** Calls every listener still registered when the event is delivered on the main thread. */
    private void emit(Consumer<FetchListener> event) {
        post(() -> {
            for (FetchListener listener : listeners) {
                if (listeners.contains(listener)) {
                    event.accept(listener);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
