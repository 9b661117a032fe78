/*
 * Tests SpfSecret and SpfDefault over Robolectric SharedPreferences. The tests cover typed put and
 * get, remove and clear, setValue and getValue picking the type from the value or default, and key
 * and value encoding. The file helper reads the raw preference file, so tests can compare what was
 * actually stored with what the wrapper returns.
 */
package cn.drasadex.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpfAndroidTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the raw preference file by name, without any of the wrapper's encoding.
     */
    private SharedPreferences file(final String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void typedPutGetContainsRemoveClear() {
        final SpfSecret sp = new SpfSecret(context, "typed");
        sp.putInt("int", 3);
        sp.putBoolean("bool", true);
        sp.putString("str", "s");
        sp.putLong("long", 4L);
        sp.putFloat("float", 1.5F);
        sp.putString("null", null);
        assertEquals(3, sp.getInt("int"));
        assertTrue(sp.getBoolean("bool"));
        assertEquals("s", sp.getString("str"));
        assertEquals(4L, sp.getLong("long"));
        assertEquals(1.5F, sp.getFloat("float"), 0F);
        // A string stored as null reads back as an empty string, even when the default passed is
        // null.
        assertEquals("", sp.getString("null", null));

        assertTrue(sp.contains("int"));
        sp.remove("int");
        assertFalse(sp.contains("int"));
        // After remove, the key is missing, so the supplied default 7 comes back.
        assertEquals(7, sp.getInt("int", 7));
        sp.clear();
        assertFalse(sp.contains("str"));
    }

    @Test
    public void valueTypeComesFromTheValueOrDefault() {
        // Without a name, values land in the file spf_default, as the raw read of long confirms.
        final SpfSecret sp = new SpfSecret(context);
        assertTrue(sp.setValue("str", "s"));
        assertTrue(sp.setValue("int", 3));
        assertTrue(sp.setValue("long", 4L));
        assertTrue(sp.setValue("float", 1.5F));
        assertTrue(sp.setValue("bool", true));
        // A Double is not a supported type, so setValue returns false, and a null value is refused
        // the same way.
        assertFalse(sp.setValue("double", 2.0));
        assertFalse(sp.setValue("none", null));
        assertEquals(4L, file("spf_default").getLong("long", 0L));

        assertEquals("s", sp.getValue("str", "d"));
        assertEquals(Integer.valueOf(3), sp.getValue("int", 0));
        assertEquals(Long.valueOf(4L), sp.getValue("long", 0L));
        assertEquals(Float.valueOf(1.5F), sp.getValue("float", 0F));
        assertEquals(Boolean.TRUE, sp.getValue("bool", false));
        // A missing key returns the default 9. A key whose default is a Double yields null, since
        // no type matches.
        assertEquals(Long.valueOf(9L), sp.getValue("missing", 9L));
        assertNull(sp.getValue("double", 2.0));
    }

    @Test
    public void fileHoldsEncodedKeyAndValue() {
        final SpfSecret sp = new SpfSecret(context, "secret");
        // The key gets a k_ prefix and the value is reversed. The raw file therefore holds cba
        // under k_name and nothing under name, while getString decodes back to abc.
        sp.setEncodeKey(key -> "k_" + key);
        sp.setEncode(value -> new StringBuilder(value).reverse().toString());
        sp.setDecode(value -> new StringBuilder(value).reverse().toString());
        sp.putString("name", "abc");
        assertEquals("cba", file("secret").getString("k_name", null));
        assertFalse(file("secret").contains("name"));
        assertEquals("abc", sp.getString("name"));
    }

    @Test
    public void spfDefaultUsesTheFileOfItsInit() {
        // Each init switches later calls to its file. The write made after the first init stays in
        // spf_default, and the int goes to named.
        SpfDefault.init(context);
        SpfDefault.putString("key", "default file");
        SpfDefault.init(context, "named");
        SpfDefault.putInt("key", 5);
        assertEquals("default file", file("spf_default").getString("key", null));
        assertEquals(5, file("named").getInt("key", 0));
        assertEquals(5, SpfDefault.getInt("key"));
    }
}
