/*
 * Abstract base that adds nothing to the MeasurementService interface.
 */
package app.measurement;

import app.analytics.MeasurementService;

public abstract class MeasurementServiceBase implements MeasurementService {}
