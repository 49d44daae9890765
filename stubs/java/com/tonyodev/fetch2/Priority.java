// Stand-in for Fetch's com.tonyodev.fetch2.Priority.
package com.tonyodev.fetch2;

/**
 * Only HIGH here; the library also has LOW and NORMAL.
 */
public enum Priority {
    HIGH
}
