package app.forward;

import app.analytics.MeasurementService;

/** AbstractForwardingSession */
public abstract class AbstractForwardingSession implements MeasurementService {}
