// Stand-in for Fetch's com.tonyodev.fetch2.Status.
package com.tonyodev.fetch2;

/**
 * No PAUSED, CANCELLED, REMOVED or DELETED here, unlike the library's Status.
 */
public enum Status {
    NONE, QUEUED, DOWNLOADING, COMPLETED, FAILED
}
