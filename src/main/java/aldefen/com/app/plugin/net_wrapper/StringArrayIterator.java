/*
 * Exposes a Java list, set or array to daldevex through an indexed get and a len count, copying
 * lists and sets into an array at construction and keeping a passed array as is.
 */
package aldefen.com.app.plugin.net_wrapper;

import java.util.List;
import java.util.Set;

import daldevex.AndroidSliceIterator;

public class StringArrayIterator implements AndroidSliceIterator {
    private final String[] items;

    public StringArrayIterator(List<String> items){
        this.items = items.toArray(new String[items.size()]);
    }

    public StringArrayIterator(Set<String> items){
        this.items = items.toArray(new String[items.size()]);
    }

    public StringArrayIterator(String[] items){ this.items = items;}

    @Override
    public String get(int index) throws Exception {
        // An index past the end throws rather than returning null, and a null array throws for
        // every index.
        if (this.items == null || this.items.length - 1 < index)
            throw new Exception("empty array");

        return this.items[index];
    }

    @Override
    public int len() {
        // A null array reports length 0.
        return this.items != null ?this.items.length : 0;
    }
}
