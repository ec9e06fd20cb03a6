/*
 * Callback view of an indexed list of AndroidPurchaseBrief objects; get may throw.
 */
package daldevex;

public interface AndroidPurchaseBriefIterator {
	AndroidPurchaseBrief get(int p0) throws Exception;
	int len();
}
