package app.selrimex.ui.common;

import androidx.fragment.app.j_2;

import dialogs.AlertDialogs;
import dialogs.ConfirmDialog;
import dialogs.DialogCallback;
import dialogs.ProgressDialog;
import mmm.slpck.chosun.R;

public abstract class BaseDialogFragment extends j_2 {
    protected ProgressDialog progressDialog;
    protected ConfirmDialog dialog;

    /**
     * Besides the parent's work, closes the progress dialog and any alert or confirm dialog still
     * held.
     */
    @Override
    public void z() {
        super.z();
        dismissProgressDialog();
        if(dialog != null)
            dialog.dismiss();
    }
    protected void dismissProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    protected final void showProgressDialog(){
        // The progress dialog is created once and reused on every later call.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(q(), 20, null,false);
        }
        progressDialog.show();

    }

    protected final void showMessage(int msgRes){
        showMessageText(t(R.string.msg_unavailable_service));
    }

    protected final void showMessageText(String msgText){
        // Only one alert or confirm dialog is held at a time. An open one is dismissed before it
        // is replaced.
        if(dialog != null)
            dialog.dismiss();
        dialog = AlertDialogs.create(o(), msgText,null);
        dialog.show();
    }

    protected void showConfirmDialog(int msgRes, DialogCallback callback) {
        if(dialog != null)
            dialog.dismiss();
        dialog = new ConfirmDialog(o(),18, null, o().getString(msgRes), R.string.confirm, R.string.cancel, callback);
        dialog.show();
    }
}
