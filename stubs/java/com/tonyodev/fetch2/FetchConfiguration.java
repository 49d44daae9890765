// Stand-in for Fetch's com.tonyodev.fetch2.FetchConfiguration and its Builder.
package com.tonyodev.fetch2;

import android.content.Context;

public final class FetchConfiguration {
    final int downloadConcurrentLimit;

    private FetchConfiguration(int downloadConcurrentLimit) {
        this.downloadConcurrentLimit = downloadConcurrentLimit;
    }

    public static final class Builder {
        private int downloadConcurrentLimit = 1;

        /**
         * The context is ignored here; the library's builder needs it to build Fetch.
         */
        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            downloadConcurrentLimit = limit;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(downloadConcurrentLimit);
        }
    }
}
