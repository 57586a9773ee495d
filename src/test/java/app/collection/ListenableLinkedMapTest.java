/*
 * Checks that the map's iterators keep a valid position while entries are removed under them.
 * Covered are the ascending iterator, a descending iterator registered by hand in the map's
 * listener table, and the listening iterator, which also sees entries appended after it started.
 * Each test starts from a map holding A=1 to E=5 in insertion order. It removes entries between
 * calls to next, then checks both the keys visited and what is left in the map.
 */
package app.collection;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Iterator;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: needs no app start
public class ListenableLinkedMapTest {
    /**
     * JUnit builds a new test instance per test method, so every test gets its own five-entry map.
     */
    private final ListenableLinkedMap<String, Integer> map = new ListenableLinkedMap<>();

    public ListenableLinkedMapTest() {
        // Each pass takes one letter as the key: i=0 gives A=1, and i=4 gives E=5.
        for (int i = 0; i < 5; i++) map.putIfAbsent("ABCDE".substring(i, i + 1), i + 1);
    }

    /**
     * Drains the iterator, joining the keys it still yields; an exhausted iterator gives the empty
     * string.
     */
    private static String keys(Iterator<? extends Map.Entry<String, Integer>> it) {
        StringBuilder keys = new StringBuilder();
        while (it.hasNext()) keys.append(it.next().getKey());
        return keys.toString();
    }

    @Test
    public void ascendingIteratorSkipsRemovedCursorAndEnd() {
        assertEquals(Integer.valueOf(1), map.putIfAbsent("A", 9)); // an existing key keeps its value
        Iterator<Map.Entry<String, Integer>> it = map.iterator();
        it.next();
        map.remove("B"); // the next entry: the cursor moves on to C
        map.remove("E"); // the last entry: the end moves back to D
        String seen = it.next().getKey();
        map.remove("D"); // cursor and end at once: iteration stops
        // C is the only key seen after A, because removing D left neither a cursor nor an end to
        // reach.
        assertEquals("C", seen + keys(it));
        assertEquals("[A=1, C=3]", map.toString());
    }

    @Test
    public void descendingIteratorSkipsRemovedEntries() {
        // Walks from tail to head; it is put into map.listeners by hand before the removals it has
        // to follow.
        ListenableLinkedMap.DescendingIterator<String, Integer> it =
                new ListenableLinkedMap.DescendingIterator<>(map.tail, map.head);
        map.listeners.put(it, false);
        it.next();
        map.remove("D");
        map.remove("A");
        // next returned E, and D and A were removed, so only C then B remain ahead.
        assertEquals("CB", keys(it));
        assertEquals("[B=2, C=3, E=5]", map.toString());
    }

    @Test
    public void listeningIteratorSurvivesRemovalOfCurrentAndSeesAdditions() {
        Iterator<ListenableLinkedMap.Node<String, Integer>> it = map.listeningIterator();
        String seen = it.next().key;
        map.remove("A"); // the current node, first: restart from the new head
        seen += it.next().key;
        map.remove("C"); // ahead of the current node
        seen += it.next().key;
        map.remove("D"); // the current node: step back to B, go on with E
        map.putLast("F", 6);
        // A, then B after A's removal, D after C's, E after stepping back from D, and the appended
        // F.
        assertEquals("ABDEF", seen + keys(it));
        assertEquals("[B=2, E=5, F=6]", map.toString());
    }
}
