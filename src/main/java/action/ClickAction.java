package action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dialog.DialogCallback;
import mmm.slpck.selrimex.ui.loan.BookNfcActivity;

/**
 * What a screen does once its alert is answered, chosen by mode: 2 lets the NFC screen read the
 * next tag, 4 and 5 answer the update notice (the first button opens the app's store page) and
 * close the app, 14 closes the seat map with RESULT_OK for its caller, every other mode closes
 * the screen.
 */
public final class ClickAction implements DialogCallback {

	public final int mode;
	public final Activity host;

	public ClickAction(int mode, Activity host) {
		this.mode = mode;
		this.host = host;
	}

	@Override
	public void onResult(int which, Object data) {
		switch (mode) {
			case 2:
				((BookNfcActivity) host).processing = false;
				break;
			case 4:
			case 5:
				if (which == 3)
					host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.getPackageName())));
				host.finish();
				break;
			case 14:
				host.setResult(Activity.RESULT_OK);
				host.finish();
				break;
			default:
				host.finish();
				break;
		}
	}
}
