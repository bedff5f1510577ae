package action;

import android.text.TextUtils;

import app.memo.MemoListFragment;
import app.selrimex.ui.common.BaseDialogFragment;
import dialog.DialogCallback;
import network.ApiClient;
import network.RequestParams;

/**
 * Deletes one memo once its delete confirmation is answered with the first button (3). The memo
 * list shows its progress and sends /delGroupMemo.php on a group board, else /delMemo.php tagged
 * with the memo type; the list reloads from the reply. mode is the kind of confirmation (4: a
 * memo's delete button).
 */
public final class DeleteConfirmAction implements DialogCallback {

	public final BaseDialogFragment host;
	public final String seqId;
	public final int mode;

	public DeleteConfirmAction(BaseDialogFragment host, String seqId, int mode) {
		this.host = host;
		this.seqId = seqId;
		this.mode = mode;
	}

	@Override
	public void onResult(int which, Object data) {
		if (which != 3)
			return;
		MemoListFragment fragment = (MemoListFragment) host;
		fragment.showProgressDialog();
		ApiClient apiClient = ApiClient.getInstance();
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(fragment.groupId)) {
			RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "groupMemoSeq", fragment.groupId);
			params.put("seqID", seqId);
			apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/delGroupMemo.php"), params, "/delGroupMemo.php");
		} else {
			RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "memoGB", fragment.memoType);
			params.put("seqID", seqId);
			apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/delMemo.php"), params, "/delMemo.php_" + fragment.memoType);
		}
	}
}
