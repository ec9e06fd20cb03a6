/*
 * A single callback that takes a socket descriptor as a long and returns a boolean.
 */
package daldevex;

public interface VpnSocketProtectSet {
    boolean protect(long fd);
}
