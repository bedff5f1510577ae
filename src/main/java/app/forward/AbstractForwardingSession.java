/*
 * Abstract MeasurementService base with no members of its own, so subclasses such as
 * ForwardingSession must supply every interface method.
 */
package app.forward;

import app.analytics.MeasurementService;

public abstract class AbstractForwardingSession implements MeasurementService {}
