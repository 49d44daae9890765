// Stand-in for Fetch's com.tonyodev.fetch2.Request: what to download (url) and where to (file path).
package com.tonyodev.fetch2;

import java.util.Objects;

public final class Request {
    final String url;
    final String file;
    String tag;
    /**
     * Fetch in this stub never reads priority or networkType, which the library honours when
     * scheduling downloads.
     */
    Priority priority;
    NetworkType networkType;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    // The same url and file give the same id, and the download made from it carries that id.
    public int getId() {
        return Objects.hash(url, file);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }
}
