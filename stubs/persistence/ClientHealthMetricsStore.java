// Stand-in for the data-transport runtime's ClientHealthMetricsStore interface
// (com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore): the
// one call the app's upload callback makes through it. SQLiteEventStore implements it.
package persistence;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;

public interface ClientHealthMetricsStore {
    ClientMetrics loadClientMetrics();
}
