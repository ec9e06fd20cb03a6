/*
 * Drives the net_wrapper channel as Dart would, through support.Dart. It asks for the config and
 * the translations with one appInfo map, once before initClient and once after it, then reads
 * fields back from the JSON text each answer carries.
 */
package aldefen.com.app.plugin.net_wrapper;

import static aldefen.com.app.plugin.net_wrapper.NetWrapperPluginTest.map;
import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import support.Dart;

/** getConfig and getTranslations before and after initClient: one test, as the core's state is shared. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private static final String CH = "net_wrapper";

    @Test
    public void configAndTranslationsAreEmptyBeforeInitClientAndMadeFromTheAppInfoAfter() throws Exception {
        Dart dart = Dart.ofApp();
        HashMap<String, Object> appInfo = map("version", "1.4.2", "app_lang", "de", "os_lang", "en",
                "device", "Pixel", "installTimeUnixMs", 1700000000000L, "tags", map("ab", "b"));
        // Before initClient both jobs answer an empty string rather than JSON, so the test parses
        // the answers only after the core is set up.
        assertEquals("", dart.call(CH, "getConfig", appInfo));
        assertEquals("", dart.call(CH, "getTranslations", appInfo));

        // initClient is only sent here; no reply to it is checked.
        dart.send(CH, "initClient", map("uid", "u-1", "apiResolvers", new ArrayList<>(List.of("r1"))));
        JSONObject config = new JSONObject((String) dart.call(CH, "getConfig", appInfo));
        assertEquals("1.4.2", config.getString("version"));
        assertEquals("Pixel", config.getString("device"));
        assertEquals(1700000000000L, config.getLong("installTimeUnixMs"));
        assertEquals("b", config.getJSONObject("tags").getString("ab"));
        // The app_lang value "de" comes back under the key lang, while os_lang keeps its own name.
        JSONObject translations = new JSONObject((String) dart.call(CH, "getTranslations", appInfo));
        assertEquals("de", translations.getString("lang"));
        assertEquals("en", translations.getString("os_lang"));
    }
}
