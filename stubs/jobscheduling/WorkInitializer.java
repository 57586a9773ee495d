// Stand-in for the data-transport runtime's WorkInitializer
// (com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer), whose
// constructor and fields are not public: the app's CallbackDispatcher kind 4 reads its store and
// scheduler to schedule every context that has events.
package jobscheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import persistence.EventStore;

public class WorkInitializer {
    public final EventStore store;

    public final WorkScheduler scheduler;

    public WorkInitializer(EventStore store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
