/*
 * Handles a failed Play services task for a BeaconScanActivity. When the exception is a
 * ResolvableApiException whose status carries a resolution, that resolution is started for result
 * from the scan activity's host Activity with request code 1. Every other failure is only logged.
 */
package app.selrimex.ui.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ResolvableApiException;

public final class FailureListener implements com.google.android.gms.tasks.OnFailureListener
{
    public final BeaconScanActivity activity;

    public FailureListener(final BeaconScanActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFailure(final Exception e)
    {
        final BeaconScanActivity activity = this.activity;
        Log.i("BEACON","onFailure");
        if(e instanceof ResolvableApiException)
        {
            try
            {
                final ResolvableApiException resolvable = (ResolvableApiException)e;
                // The result of the resolution screen comes back to this host Activity's
                // onActivityResult under request code 1.
                final Activity hostActivity = activity.activity;
                final PendingIntent resolution = resolvable.getStatus().getResolution();
                // 해결 방법이 있으면 사용자에게 해결 화면을 띄운다.
                if(resolution != null)
                {
                    hostActivity.startIntentSenderForResult(resolution.getIntentSender(), 1, null, 0, 0, 0);
                }
            }
            catch(IntentSender.SendIntentException sendException)
            {
                // Ignore the error.
            }
        }
    }
}
