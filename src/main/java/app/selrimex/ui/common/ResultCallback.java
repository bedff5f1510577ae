package app.selrimex.ui.common;

import android.util.Log;

import dialog.DialogCallback;

public final class ResultCallback implements I1.f_2,DialogCallback
{
    public final BeaconScanActivity activity;

    public ResultCallback(final BeaconScanActivity activity)
    {
        this.activity = activity;
    }

    /**
     * On success, the scan is scheduled again through the activity's startScanTask.
     */
    @Override
    public void g(final Object result)
    {
        final B1.c_2 response = (B1.c_2)result;
        Log.i("BEACON","onSuccess");

        final BeaconScanActivity activity = this.activity;
        activity.scheduleScan(activity.startScanTask);

    }

    /**
     * Any dialog result, whatever its type, finishes the activity.
     */
    @Override
    public void onResult(final int type, final Object data)
    {
        activity.finish();
    }
}
