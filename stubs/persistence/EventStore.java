// Stand-in for the data-transport runtime's EventStore interface
// (com.google.android.datatransport.runtime.scheduling.persistence.EventStore): only the calls the
// app's upload callbacks make through it. SQLiteEventStore implements it.
package persistence;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

public interface EventStore {
    /** The stored events of one transport context, oldest first. */
    Iterable<PersistedEvent> loadEvents(TransportContext transportContext);

    /** Removes events that were sent. */
    void recordEvents(Iterable<PersistedEvent> events);

    /** The transport contexts that still have events. */
    Iterable<TransportContext> loadActiveContexts();

    /** Removes expired events and answers how many went. */
    int cleanUp();
}
