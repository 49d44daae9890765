// Stand-in for Fetch's com.tonyodev.fetch2.Error: why an enqueue or a download failed.
package com.tonyodev.fetch2;

/**
 * Four values only; the library's Error has many more.
 */
public enum Error {
    INVALID_URL, FILE_ALREADY_DOWNLOADING, HTTP_ERROR, IO_ERROR
}
