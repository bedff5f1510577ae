/*
 * Gives fragments one reusable loading dialog and one shared slot for a message or confirm dialog,
 * and closes both when the fragment is destroyed. A new message or confirmation always dismisses
 * whatever the slot held first, so these methods show at most one of them at a time.
 */
package app.selrimex.ui.common;

import androidx.fragment.app.Fragment;

import dialog.AlertDialogs;
import dialog.ConfirmDialog;
import dialog.DialogCallback;
import dialog.LoadingDialog;
import mmm.slpck.selrimex.R;

public abstract class BaseDialogFragment extends Fragment {
    protected LoadingDialog progressDialog;
    protected ConfirmDialog dialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if(dialog != null)
            dialog.dismiss();
    }
    protected void dismissProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    public final void showProgressDialog(){
        if(progressDialog == null) {
            // Created on first use and kept, so repeated calls show the same dialog instance.
            progressDialog = new LoadingDialog(getActivity(), 20, null,false);
        }
        progressDialog.show();

    }

    protected final void showMessage(int msgRes){
        showMessageText(getString(msgRes));
    }

    protected final void showMessageText(String msgText){
        if(dialog != null)
            dialog.dismiss();
        dialog = AlertDialogs.create(getContext(), msgText,null);
        dialog.show();
    }

    public void showConfirmDialog(int msgRes, DialogCallback callback) {
        if(dialog != null)
            dialog.dismiss();
        // Uses the same slot as showMessageText, so a confirmation replaces an open message and
        // the reverse. The callback is handed to the dialog unchanged.
        dialog = new ConfirmDialog(getContext(),18, null, getContext().getString(msgRes), R.string.confirm, R.string.cancel, callback);
        dialog.show();
    }
}
