/*
 * Test helpers that build datatransport contexts and events for the event-store tests. Both
 * helpers fix every field except the ones passed in, so events differ only in time, payload and
 * metadata keys.
 */
package persistence;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/** Transport contexts and events for the event-store tests. */
public final class Events {

    public static TransportContext context(String backend) {
        return TransportContext.builder().setBackendName(backend).setPriority(Priority.DEFAULT).build();
    }

    /** An event at millis carrying payload, with each metadata key set to payload. */
    public static EventInternal event(long millis, String payload, String... metadataKeys) {
        // The transport name "t" and uptime 1 are fixed. The payload is encoded as "json" bytes in
        // the platform default charset.
        EventInternal.Builder builder = EventInternal.builder().setTransportName("t").setEventMillis(millis).setUptimeMillis(1)
                .setEncodedPayload(new EncodedPayload(Encoding.of("json"), payload.getBytes()));
        // Each key gets the payload string as its value. With no keys given, the event has no
        // metadata.
        for (String key : metadataKeys) {
            builder.addMetadata(key, payload);
        }
        return builder.build();
    }
}
