/*
 * Helpers that pull report pieces out of an android.util.JsonReader. parseEntry consumes one whole
 * object and returns its key and value as an immutable pair, failing when either is absent.
 */
package serialization;

import android.util.JsonReader;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.Map;

/**
 * Reads parts of a crash report from JSON.
 */
public final class ReportJsonTransform {

    /** Reads one value of a report from the reader. */
    public interface ObjectParser {
        Object parse(JsonReader jsonReader) throws IOException;
    }

    /**
     * Reads one {"key": ..., "value": ...} entry, such as a custom attribute. Both are required;
     * unknown keys are skipped.
     */
    public static Map.Entry<String, String> parseEntry(JsonReader jsonReader) throws IOException {
        // Properties may come in any order; if one repeats, its last value wins.
        jsonReader.beginObject();
        String key = null;
        String value = null;
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if (name.equals("key")) {
                key = jsonReader.nextString();
            } else if (name.equals("value")) {
                value = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }
        // The object is closed before the checks, so the reader has already moved past it when the
        // exception is thrown.
        jsonReader.endObject();
        StringBuilder missing = new StringBuilder();
        if (key == null) {
            missing.append(" key");
        }
        if (value == null) {
            missing.append(" value");
        }
        if (missing.length() > 0) {
            // Example: {"key":"a"} fails with "Missing required properties: value", and an empty
            // object names both key and value.
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
