/*
 * Declares, with no state and no required call order, the operations a measurement service offers:
 * ad-unit exposure, event ids and events, app and app-instance ids, the current screen, the user
 * id and plain or conditional user properties.
 */
package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The calls a measurement service answers; app.measurement.MeasurementServiceWrapper forwards each
 * of them to a delegate.
 */
public interface MeasurementService {
    void beginAdUnitExposure(String adUnitId);

    long generateEventId();

    String getAppInstanceId();

    List<Bundle> getConditionalUserProperties(String origin, String name);

    String getCurrentScreenClass();

    String getCurrentScreenName();

    String getGmpAppId();

    int getMaxUserProperties(String origin);

    Map<String, Object> getUserProperties(String origin, String name, boolean includeInternal);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle property);

    void setUserId(String userId);

    void setUserProperty(String origin, String name, Bundle value);
}
