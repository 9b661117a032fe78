/*
 * Tests IOUtils: stream copying with running byte totals, reading into bytes, a string or separate
 * lines, and how failures and closing behave. Quiet variants report failure by return value, while
 * close rethrows a failure unchecked.
 */
package cn.drasadex.util;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class IOUtilsTest {

    @Test
    public void transformCopiesAndReportsRunningTotals() throws IOException {
        // 25000 bytes give the totals 10240, 20480 and 25000. The callback therefore gets a
        // running count after each read of up to 10240 bytes, and the last read holds 4560 bytes.
        final byte[] data = new byte[25000];
        Arrays.fill(data, (byte) 7);
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final List<Long> totals = new ArrayList<>();
        IOUtils.transform(new ByteArrayInputStream(data), os, true, totals::add);
        assertArrayEquals(data, os.toByteArray());
        assertEquals(Arrays.asList(10240L, 20480L, 25000L), totals);
    }

    @Test
    public void readHelpers() throws IOException {
        // The é takes two bytes in UTF-8, so the string and line readers must decode with the
        // given charset to round-trip.
        final byte[] text = "héllo\nworld".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(text, IOUtils.read(new ByteArrayInputStream(text), true));
        assertEquals("héllo\nworld", IOUtils.readToString(new ByteArrayInputStream(text), "UTF-8", false));

        final List<String> lines = new ArrayList<>();
        IOUtils.readLine(new ByteArrayInputStream(text), "UTF-8", lines::add);
        assertEquals(Arrays.asList("héllo", "world"), lines);
    }

    @Test
    public void failuresAndClosing() {
        // Every read throws, so transformQuietly has to catch the failure and return false.
        final InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        assertFalse(IOUtils.transformQuietly(broken, new ByteArrayOutputStream(), false));

        final Closeable failing = () -> {
            throw new IOException("close");
        };
        // close rethrows the IOException as the cause of a RuntimeException.
        final RuntimeException e = assertThrows(RuntimeException.class, () -> IOUtils.close(failing));
        assertTrue(e.getCause() instanceof IOException);

        final boolean[] closed = {false};
        // Neither the failing closeable nor the null stops the later ones, so the third still
        // runs.
        IOUtils.closeQuietly(failing, null, () -> closed[0] = true);
        assertTrue(closed[0]);
    }
}
