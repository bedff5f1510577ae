/*
 * Wraps another MeasurementService and forwards each interface call to it with the same arguments,
 * returning the delegate's result unchanged. The wrapper keeps no state of its own beyond the
 * delegate reference fixed at construction. Its results, side effects and exceptions are therefore
 * exactly those of the wrapped service.
 */
package app.forward;

import app.analytics.MeasurementService;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public final class ForwardingSession extends AbstractForwardingSession
{
    public final MeasurementService delegate;

    /**
     * No null check is made here, so a null delegate is accepted and fails with
     * NullPointerException only on the first forwarded call.
     */
    public ForwardingSession( MeasurementService delegate ) { this.delegate = delegate; }

    @Override public final long getTimestamp()                                            { return this.delegate.getTimestamp(); }
    @Override public final String getAppId()                                              { return this.delegate.getAppId(); }
    @Override public final String getGmpAppId()                                            { return this.delegate.getGmpAppId(); }
    @Override public final String getAppInstanceId()                                       { return this.delegate.getAppInstanceId(); }
    @Override public final String getCurrentScreenId()                                     { return this.delegate.getCurrentScreenId(); }
    @Override public final void clearConditionalUserProperty (String name)                 { this.delegate.clearConditionalUserProperty(name); }
    @Override public final void logEvent                     (String name,String name2,Bundle bundleWith_) { this.delegate.logEvent(name, name2, bundleWith_); }
    /**
     * Raw List and Map results are passed through as returned by the delegate, with no wrapping or
     * type checks added here.
     */
    @Override public final List getConditionalUserProperties (String name,String name2)   { return this.delegate.getConditionalUserProperties(name, name2); }
    @Override public final Map getUserProperties             (String name,String name2,boolean flag) { return this.delegate.getUserProperties(name, name2, flag); }
    @Override public final void setUserId                    (String name)                 { this.delegate.setUserId(name); }
    @Override public final int  getMaxUserProperties         (String name)                 { return this.delegate.getMaxUserProperties(name); }
    @Override public final void setDefaultEventParams        (Bundle bundleWith_)          { this.delegate.setDefaultEventParams(bundleWith_); }
    @Override public final void setConditionalUserProperty   (String name,String name2,Bundle bundleWith_) { this.delegate.setConditionalUserProperty(name, name2, bundleWith_); }

}
