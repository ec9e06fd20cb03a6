package aldefen.com.app.plugin.net_wrapper;

import java.util.Map;

import daldevex.AndroidMapIterator;
import daldevex.AndroidSliceIterator;

/**
 * String map handed to the core as options, tags or attributes. The caller's map is kept, not
 * copied, so later changes to it show through.
 */
public class ConnectOptions implements AndroidMapIterator {
    private final Map<String, String> items;

    public ConnectOptions(Map<String, String> items) {
        this.items = items;
    }

    @Override
    public String get(String key) throws Exception {
        // An absent key throws; a key present with a null value returns null.
        if (!this.items.containsKey(key))
            throw new Exception("no such key: " + key);

        return this.items.get(key);
    }

    @Override
    public int len() {
        // Counts keys whose value is null too; get returns null for those rather than throwing.
        return this.items.size();
    }

    @Override
    public AndroidSliceIterator keys() {
        return new StringArrayIterator(this.items.keySet());
    }
}
