// Stand-in for the app's Go VPN core: the Go-side storage of the structs behind the daldevex
// binding, shared by the Robolectric shadows in this package.
package gocore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance per binding object: holds its fields by Go field name. A field never set reads as
 * null, or 0 for numbers.
 */
abstract class StructShadow {
    private static final AtomicInteger lastRefnum = new AtomicInteger();

    private final Map<String, Object> fields = new HashMap<>();

    /**
     * Handles start at 1 and are never reused, so every allocated struct has its own.
     */
    static int newRefnum() {
        return lastRefnum.incrementAndGet();
    }

    @SuppressWarnings("unchecked")
    final synchronized <T> T get(String field) {
        // Unset strings read null; Go string fields read empty.
        return (T) fields.get(field);
    }

    final synchronized long getLong(String field) {
        Long value = (Long) fields.get(field);
        return value == null ? 0 : value;
    }

    final synchronized void set(String field, Object value) {
        fields.put(field, value);
    }
}
