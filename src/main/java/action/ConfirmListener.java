package action;

import android.content.Intent;
import android.provider.Settings;

import dialog.DialogCallback;
import mmm.slpck.selrimex.ui.loan.BookNfcActivity;

/**
 * Answers the NFC screen's notice that NFC is switched off: the last button (1) opens the
 * system's NFC settings, the first (3, cancel) closes the screen, which cannot read tags without
 * NFC.
 */
public final class ConfirmListener implements DialogCallback {

	public final BookNfcActivity host;

	public ConfirmListener(BookNfcActivity host) {
		this.host = host;
	}

	@Override
	public void onResult(int which, Object data) {
		if (which == 1)
			host.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
		else
			host.finish();
	}
}
