/*
 * Hands out int ids from a shared counter between 256 and 0x00FFFFFF, wrapping back to 256,
 * updated lock-free so concurrent callers receive different values.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

    private final static int INIT = 256;
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(INIT);
    private final static int MAX = 0x00FFFFFF;

    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // Wrap back to INIT once the next id would pass MAX.
            int newValue = result + 1;
            if (newValue > MAX) {
                newValue = INIT;
            }
            // Retries when another thread changed the counter between the get and this set.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
