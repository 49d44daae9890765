// Stand-in for Fetch's com.tonyodev.fetch2core.Func callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
