// Stand-in for Fetch's com.tonyodev.fetch2core.DownloadBlock (a type in FetchListener only).
package com.tonyodev.fetch2core;

/**
 * No methods here; the library's DownloadBlock reports a block's bytes and progress.
 */
public interface DownloadBlock {
}
