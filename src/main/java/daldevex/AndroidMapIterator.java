/*
 * String-keyed map view: keys() lists the keys and get(key) returns a value but may throw.
 */
package daldevex;

public interface AndroidMapIterator {
	String get(String p0) throws Exception;
	int len();
	AndroidSliceIterator keys();
}
