/*
 * Keeps key-value nodes in a doubly linked list in insertion order and finds keys by scanning from
 * head. Every iterator handed out by iterator() or listeningIterator() is registered as a removal
 * listener. remove() notifies all listeners before it unlinks the node, so each iterator can step
 * off that node while its prev and next links are still set. Listeners are held by weak keys, so
 * an iterator that is no longer referenced drops out without being unregistered. Keys are not
 * unique: putLast appends duplicates, and findNode and remove act on the first match.
 */
package app.collection;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A doubly linked list of key-value entries whose iterators are notified when a node is removed.
 */
public class ListenableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Called by remove() while the node is still linked, so an implementation may read its prev
     * and next to reposition itself.
     */
    public interface RemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Serves as a weak set: remove() reads only the keys, and an entry disappears once its
     * iterator is garbage collected.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();

    /**
     * An entry whose key and value are fixed, so setValue always throws. equals and hashCode call
     * methods on both key and value, so neither may be null.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        public Node<K, V> next;
        public Node<K, V> prev;
        public final K key;
        public final V value;

        public Node(K k, V v) {
            key = k;
            value = v;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof Node<?, ?>)) return false;
            Node<?,?> other = (Node<?,?>) obj;
            return key.equals(other.key) && value.equals(other.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Follows the Map.Entry formula for a non-null key and value: a key hash of 5 and a
            // value hash of 3 give 6.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks from a start node to an end node inclusive, with subclasses fixing the direction
     * through advance and retreat. The end bound is captured at construction, so nodes appended
     * past it later are not visited.
     */
    public abstract static class CursorIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        public Node<K, V> cursor;
        public Node<K, V> end;

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = cursor;
            // Stops after returning end, or after one node if end is null; on A,B,C from A to C it
            // returns A, B, then C, and returning C sets cursor to null.
            cursor = result != end && end != null ?
                advance(result) : null;
            return result;
        }

        /**
         * @param node the node for removal
         */
        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // A removed node that is both cursor and end was the last one left to visit, so
            // iteration ends.
            if (end == node && node == cursor) end = cursor = null;
            // A removed end shrinks the range by one: iterating A,B,C from A, removing C makes B
            // the new end.
            if (end == node) end = retreat(end);
            // A removed cursor moves on to its neighbour, so removing B while the cursor is on B
            // leaves the cursor on C.
            if (cursor == node) cursor = cursor != end && end != null ?
                advance(cursor) : null;
        }

        public abstract Node<K, V> retreat(Node<K, V> end);
        public abstract Node<K, V> advance(Node<K, V> end);

        public CursorIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.cursor = start;
        }
    }

    /**
     * Follows prev links, so advance moves toward head and retreat toward tail.
     */
    public static class DescendingIterator<K, V> extends CursorIterator<K, V> {
        @Override
        public Node<K, V> retreat(Node<K, V> end) {
            return end.next;
        }

        @Override
        public Node<K, V> advance(Node<K, V> end) {
            return end.prev;
        }

        public DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }
    }

    public static class AscendingIterator<K, V> extends CursorIterator<K, V> {
        @Override
        public Node<K, V> retreat(Node<K, V> end) {
            return end.prev;
        }

        @Override
        public Node<K, V> advance(Node<K, V> end) {
            return end.next;
        }

        public AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }
    }

    /**
     * Yields the nodes themselves by following next links from head on each call, so it also
     * reaches nodes appended after it was created. When its current node is removed it backs up to
     * the predecessor, so the next call lands on the removed node's successor. With no predecessor
     * it resets and starts again from the new head.
     */
    public class ListeningIterator implements Iterator<Node<K, V>>, RemovalListener<K, V> {
        public Node<K, V> node;
        public boolean isStart = true;
        public boolean hasNext() {
            // Before the first next() it only needs a non-empty list; after that it needs a
            // successor of the current node.
            return isStart ? head != null : (node != null && node.next != null);
        }

        public Node<K, V> next() {
            if (isStart) {
                isStart = false;
                node = head;
            } else {
                node = node != null ? node.next : null;
            }
            return node;
        }

        /**
         * @param o the removed node
         */
        @Override
        public void onNodeRemoved(Node<K, V> o) {
            if (o == node) isStart = (node = node.prev) == null;
        }
    }

    public Node<K, V> head;
    public Node<K, V> tail;

    public int size = 0;

    /**
     * Equal only to another ListenableLinkedMap with equal entries in the same order; the size
     * check rejects lists of different lengths before either list is walked.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof ListenableLinkedMap<?, ?>)) return false;
        ListenableLinkedMap<?,?> other = (ListenableLinkedMap<?,?>) obj;
        if (size != other.size) return false;
        Iterator<? extends Map.Entry<?,?>> objIterator = (Iterator<? extends Map.Entry<?, ?>>)
        iterator();
        Iterator<? extends Map.Entry<?,?>> otherIterator = other.iterator();
        while (objIterator.hasNext() && otherIterator.hasNext()) {
            Map.Entry<?,?> next0 = objIterator.next(),
                next1 = otherIterator.next();
            if (next0 == null && next1 != null || next0 != null && !next0.equals(next1)) 
                return false;
        }
        return !objIterator.hasNext() && !otherIterator.hasNext();
    }

    /**
     * Sums the entry hashes, so order is ignored, but lists that equals accepts still give the
     * same sum. Each call to iterator() here and in equals and toString registers one more weak
     * listener.
     */
    public int hashCode() {
        int accum = 0;
        for (Iterator<Map.Entry<K, V>> iterator = iterator(); iterator.hasNext();) {
            Map.Entry<K, V> next = iterator.next();
            accum += next.hashCode();
        }
        return accum;
    }

    public Node<K, V> findNode(K key) {
        Node<K, V> node = head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    public ListeningIterator listeningIterator() {
        ListeningIterator iter = new ListeningIterator();
        listeners.put(iter, false);
        return iter;
    }

    /**
     * Keeps an existing value rather than replacing it; a null return means the pair was appended.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> found = findNode(key);
        if (found != null) {
            return found.value;
        } else {
            putLast(key, value);
            return null;
        }
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        Iterator<Map.Entry<K, V>> iterator = new AscendingIterator<K, V>(head, tail);
        listeners.put((RemovalListener<K, V>) iterator, false);
        return iterator;
    }

    /**
     * @param key key of the new node
     * @param value value of the new node
     * @return the added node
     */
    public Node<K, V> putLast(K key, V value) {
        // No duplicate check is made; in an empty list the new node becomes both head and tail.
        Node<K, V> node = new Node<>(key, value);
        ++size;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
            node.prev = tail;
        }
        this.tail = node;
        return node;
    }

    public V remove(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) return null;
        --size;
        // Listeners are told first, while node.prev and node.next still point at its neighbours;
        // if the node were unlinked first, the iterators would have nothing to step to.
        if (!listeners.isEmpty()) {
            for (RemovalListener<K, V> listener : listeners.keySet()) {
                listener.onNodeRemoved(node);
            }
        }
        Node<K, V> prev = node.prev;
        Node<K, V> next = node.next;
        if (prev != null) prev.next = next;
        else head = next;
        if (node.next != null) node.next.prev = prev;
        else tail = prev;
        node.next = null;
        node.prev = null;
        return node.value;
    }

    /**
     * Produces text such as "[a=1, b=2]", or "[]" when the list is empty.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> cur = iterator.next();
            builder.append(cur.toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
