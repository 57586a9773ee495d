// Stand-in for the data-transport runtime's Uploader
// (com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader), whose eventStore
// field is private: the app's upload callbacks (ActionDispatcher kinds 1 and 2) read it.
package uploader;

import persistence.EventStore;

public class Uploader {
    public final EventStore eventStore;

    public Uploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
