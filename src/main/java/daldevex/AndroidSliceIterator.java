/*
 * Indexed read-only list of strings; get takes a position and may throw.
 */
package daldevex;

public interface AndroidSliceIterator {
	String get(int p0) throws Exception;
	int len();
}
