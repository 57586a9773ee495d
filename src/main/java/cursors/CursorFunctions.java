/*
 * Holds ready-made cursor-reading functions. TRANSPORT_CONTEXTS walks every remaining row and
 * turns each into a TransportContext; an empty cursor gives an empty list.
 */
package cursors;

import android.database.Cursor;
import android.util.Base64;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;
import java.util.List;

import app.ui.support.FunctionAdapter;
import persistence.SQLiteEventStore;

/**
 * The cursor functions handed to SQLiteEventStore.tryWithCursor.
 */
public final class CursorFunctions {

    /** Whether the cursor has a row: FunctionAdapter's default kind. */
    public static final SQLiteEventStore.Function HAS_ROW = FunctionAdapter.DEFAULT;

    /** Rows of (_id, backend_name, priority, extras) as transport contexts; extras are Base64. */
    public static final SQLiteEventStore.Function<Cursor, List<TransportContext>> TRANSPORT_CONTEXTS = cursor -> {
        List<TransportContext> contexts = new ArrayList<>();
        // Reads onward from the cursor's current position; column 0 (_id) is never read.
        while (cursor.moveToNext()) {
            contexts.add(TransportContext.builder()
                    .setBackendName(cursor.getString(1))
                    .setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                    .setExtras(cursor.isNull(3) ? null : Base64.decode(cursor.getString(3), Base64.DEFAULT))
                    .build());
        }
        return contexts;
    };
}
