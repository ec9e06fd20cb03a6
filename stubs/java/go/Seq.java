// Stand-in for gomobile's go.Seq runtime: the part of it that the generated daldevex binding calls.
// No native library is loaded and there is no Go heap, so reference tracking has nothing to keep
// alive.
package go;

/**
 * Reference bookkeeping between Java proxies and the Go values they wrap.
 */
public final class Seq {
    private Seq() {
    }

    /**
     * Implemented by every Java proxy of a Go value; returns the handle after taking one more
     * reference.
     */
    public interface Proxy {
        int incRefnum();
    }

    /**
     * Forces this class to load; the real runtime loads its native library here.
     */
    public static void touch() {
    }

    /**
     * Takes one more Go-side reference before a handle is passed to Go. Without a Go side there is
     * nothing to count.
     */
    public static void incGoRef(int refnum, Proxy p) {
    }

    /**
     * Ties the Go value's lifetime to the proxy. Without a Go side the proxy owns its state alone.
     */
    public static void trackGoRef(int refnum, Proxy p) {
    }
}
