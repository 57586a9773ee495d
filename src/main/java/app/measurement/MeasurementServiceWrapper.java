/*
 * Forwards every MeasurementService call unchanged to a delegate given at construction and returns
 * the delegate's results as they are. Each override is final and does no checking, caching or
 * conversion of its own, so the behaviour on null or odd arguments is whatever the delegate does.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.analytics.MeasurementService;

public final class MeasurementServiceWrapper extends MeasurementServiceBase {
    /**
     * Fixed for the wrapper's lifetime; the constructor guarantees it is non-null.
     */
    public final MeasurementService delegate;

    public MeasurementServiceWrapper(MeasurementService delegate) {
        super();
        // Fails at once with a NullPointerException carrying the message "null reference", rather
        // than on the first forwarded call.
        Objects.requireNonNull(delegate, "null reference");
        this.delegate = delegate;
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId) {
        this.delegate.beginAdUnitExposure(adUnitId);
    }

    @Override
    public final long generateEventId() {
        // Event ids come solely from the delegate; the wrapper keeps no counter of its own.
        return this.delegate.generateEventId();
    }

    @Override
    public final String getAppInstanceId() {
        return this.delegate.getAppInstanceId();
    }

    @Override
    public final List<Bundle> getConditionalUserProperties(String origin, String name) {
        return this.delegate.getConditionalUserProperties(origin, name);
    }

    @Override
    public final String getCurrentScreenClass() {
        return this.delegate.getCurrentScreenClass();
    }

    @Override
    public final String getCurrentScreenName() {
        return this.delegate.getCurrentScreenName();
    }

    @Override
    public final String getGmpAppId() {
        return this.delegate.getGmpAppId();
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        return this.delegate.getMaxUserProperties(origin);
    }

    @Override
    public final Map<String, Object> getUserProperties(String origin, String name, boolean includeInternal) {
        // The includeInternal flag is passed through as given, and the map returned is whatever
        // object the delegate returns.
        return this.delegate.getUserProperties(origin, name, includeInternal);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        this.delegate.logEvent(origin, name, params);
    }

    @Override
    public final void setConditionalUserProperty(Bundle property) {
        this.delegate.setConditionalUserProperty(property);
    }

    @Override
    public final void setUserId(String userId) {
        this.delegate.setUserId(userId);
    }

    @Override
    public final void setUserProperty(String origin, String name, Bundle value) {
        this.delegate.setUserProperty(origin, name, value);
    }
}
