package model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Crash report constants.
 */
public final class CrashReport {
    /** Text in crash reports, such as a decoded uuid, is UTF-8. */
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
