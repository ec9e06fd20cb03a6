package aldefen.com.app.plugin.net_wrapper;

import java.util.List;

import daldevex.AndroidPurchaseBrief;
import daldevex.AndroidPurchaseBriefIterator;

/**
 * Wraps a list as the index-and-length iterator daldevex expects, copying it once into an array at
 * construction.
 */
public class PurchaseBriefArray implements AndroidPurchaseBriefIterator {
    private final AndroidPurchaseBrief[] items;

    public PurchaseBriefArray(List<AndroidPurchaseBrief> items){
        this.items = items.toArray(new AndroidPurchaseBrief[0]);
    }

    @Override
    public AndroidPurchaseBrief get(int index) throws Exception {
        // Rejects any index past the end; a negative index is not caught here and throws
        // ArrayIndexOutOfBoundsException instead.
        if (this.items == null || this.items.length - 1 < index)
               throw new Exception("empty array");

        return this.items[index];
    }

    @Override
    public int len() {
        return this.items != null ?this.items.length : 0;
    }
}
