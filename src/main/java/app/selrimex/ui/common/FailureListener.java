package app.selrimex.ui.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;

public final class FailureListener implements I1.e_2
{
    public final BeaconScanActivity activity;

    public FailureListener(final BeaconScanActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void j(final Exception e)
    {
        final BeaconScanActivity activity = this.activity;
        Log.i("BEACON","onFailure");
        // Only resolvable failures get a resolution screen; every other exception is only logged.
        if(e instanceof j1.g_2)
        {
            try
            {
                final j1.b_2 resolvable = (j1.g_2)e;
                final Activity hostActivity = activity.activity;
                final PendingIntent resolution = resolvable.j.m;
                // 해결 방법이 있으면 사용자에게 해결 화면을 띄운다.
                if(resolution != null)
                {
                    l1.l_2.h(resolution);
                    // Request code 1 returns the outcome to the host activity's onActivityResult.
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
