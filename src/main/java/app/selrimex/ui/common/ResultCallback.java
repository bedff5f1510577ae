/*
 * Serves a BeaconScanActivity in two roles: as a task success listener it schedules the activity's
 * startScanTask, and as a dialog callback it finishes the activity whatever result type arrives.
 */
package app.selrimex.ui.common;

import android.util.Log;

import dialog.DialogCallback;

public final class ResultCallback implements com.google.android.gms.tasks.OnSuccessListener,DialogCallback
{
    public final BeaconScanActivity activity;

    public ResultCallback(final BeaconScanActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object result)
    {
        Log.i("BEACON","onSuccess");

        final BeaconScanActivity activity = this.activity;
        activity.scheduleScan(activity.startScanTask);

    }

    @Override
    public void onResult(final int type, final Object data)
    {
        activity.finish();
    }
}
