/*
 * Tests AgentList against three fixtures: a wrapper around a null list, an empty list and three
 * strings. The tests cover size, first and last, matching, filtering, searching from either end,
 * iteration in both directions with an early stop, and mapping. Each fixture is shared by the
 * tests, so none of them may change it.
 */
package cn.drasadex.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AgentListTest {
    /**
     * Wraps a null list, so isNull is true and size is 0. filter hands back this same instance,
     * and map still yields a non-null list.
     */
    private final AgentList<String> none = AgentList.as((List<String>) null);
    private final AgentList<String> empty = AgentList.empty();
    private final AgentList<String> items = AgentList.as("a1", "b", "a2");

    @Test
    public void sizeFirstAndLastOnNullEmptyAndItems() {
        assertTrue(none.isNull());
        assertEquals(0, none.size());
        assertNull(none.first());
        assertNull(none.getLast());

        assertFalse(empty.isNull());
        assertTrue(empty.isEmpty());
        assertNull(empty.first());

        assertTrue(items.isNotEmpty());
        assertEquals(3, items.size());
        assertEquals("a1", items.first());
        assertEquals("a2", items.getLast());
    }

    @Test
    public void matchAndFilter() {
        assertTrue(items.anyMatch(e -> e.startsWith("b")));
        assertFalse(items.anyMatch(e -> e.startsWith("c")));
        assertTrue(items.allMatch(e -> e.length() > 0));
        assertFalse(items.allMatch(e -> e.startsWith("a")));
        assertFalse(empty.anyMatch(e -> true));
        // On an empty list anyMatch is false and allMatch is true, even when the predicate always
        // returns false.
        assertTrue(empty.allMatch(e -> false));

        assertEquals(Arrays.asList("a1", "a2"), items.filter(e -> e.startsWith("a")).get());
        // The indexed filter receives each element's position, so i == 1 keeps only b.
        assertEquals(Arrays.asList("b"), items.filter((e, i) -> i == 1).get());
        assertSame(none, none.filter(e -> true));
        assertTrue(empty.filter(e -> true).isEmpty());
    }

    @Test
    public void findBothWays() {
        assertEquals("a1", items.find(e -> e.startsWith("a")));
        // last and lastIndex scan from the end, so a2 at index 2 wins. A miss gives null from find
        // and -1 from lastIndex.
        assertEquals("a2", items.last(e -> e.startsWith("a")));
        assertEquals(0, items.findIndex(e -> e.startsWith("a")));
        assertEquals(2, items.lastIndex(e -> e.startsWith("a")));
        assertNull(items.find(e -> e.startsWith("c")));
        assertEquals(-1, items.lastIndex(e -> e.startsWith("c")));
    }

    @Test
    public void forEachIndicesAndInterruption() {
        final StringBuilder reverse = new StringBuilder();
        // Reverse iteration still passes the original indices: a2 with 2, b with 1, then a1 with
        // 0.
        items.forEach(true, (e, i) -> reverse.append(e).append(i).append(' '));
        assertEquals("a22 b1 a10 ", reverse.toString());

        final List<String> visited = new ArrayList<>();
        // Returning true stops the loop, so a1 and b are visited and a2 never is.
        items.forEachInterruptibly(e -> {
            visited.add(e);
            return e.equals("b");
        });
        assertEquals(Arrays.asList("a1", "b"), visited);
    }

    @Test
    public void mapKeepsOrder() {
        assertEquals(Arrays.asList("A1", "B", "A2"), items.map(e -> e.toUpperCase()).get());
        // The indexed map appends each position: a1+0, b+1 and a2+2.
        assertEquals(Arrays.asList("a10", "b1", "a22"), items.map((e, i) -> e + i).get());
        assertNotNull(none.map(e -> e).get());
    }
}
