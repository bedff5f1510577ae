/*
 * Lends a book by tapping its ISO 15693 tag. Blocks 1 and 2 of the tag give a book ID, the server
 * returns the book's details, a charge request lends it to the signed-in user, and data fetched
 * for the loan is then written back to the same tag. While resumed, the activity holds NFC
 * foreground dispatch, so tags arrive through onNewIntent, which starts the chain; onResponse
 * moves it on through GetBookInfo, RunCharge and tagInfo. The tag and regNo fields carry data
 * between steps, processing stops a second tag from starting while one runs, and pendingRequests
 * keeps one loading dialog open across the chain.
 */
package mmm.slpck.selrimex.ui.loan;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.google.gson.Gson;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Objects;

import action.ClickAction;
import dialog.AlertDialogs;
import dialog.ConfirmDialog;
import app.ui.dispatch.RoleDispatcher;
import action.ConfirmListener;
import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import model.BookInfoResponse;
import model.ChargeResponse;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import model.TagInfoResponse;
import app.xmlparse.XmlResponseParser;

public class BookNfcActivity extends BaseActivity implements ResponseListener {

    /**
     * Null when the device has no NFC; onCreate then returns before registering with ApiClient,
     * and onResume and setForegroundDispatch do nothing.
     */
    public NfcAdapter nfcAdapter;
    /**
     * Tag from the latest accepted discovery intent; the tagInfo step writes to this same tag
     * after the server replies.
     */
    public Tag tag;
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Requests in flight. Each chained step adds one before sending the next request and subtracts
     * one for the reply it handled, so the dialog opens at 1 and closes only at 0 or below.
     */
    public int pendingRequests;
    /**
     * While set, onNewIntent ignores new tags. It is cleared on an empty read, a failed or empty
     * book lookup, any charge reply or charge failure, and by dismissPopup.
     */
    public boolean processing;
    /**
     * Registration number from the book lookup, sent again with the charge and tag-info requests.
     */
    public String regNo;

    /**
     * Sends an addressed ISO 15693 Read Single Block for one block and returns the raw reply,
     * which begins with the response flags byte ahead of the block data. It returns null when the
     * tag is null, has no NfcV, or connect or transceive throws; close is attempted in finally
     * whatever happened.
     */
    public static byte[] readTagBlock(Tag tag, int blocks) {     // 블럭 단위로 데이터 읽기
        if (tag != null) {

            byte[] codes = tag.getId();     // 테그 ID 구하기
            // For an 8-byte UID the command is 11 bytes: the flags, the command code, the UID at
            // offsets 2 to 9, and the block number last.
            byte[] cmd = new byte[codes.length + 3];        // 20h + 20h + UID + 블럭 번호 전송하여 블럭데이터 가져오기
            cmd[0] = 0x20;  // Flags: addressed
            cmd[1] = 0x20;  // Read single block
            System.arraycopy(codes, 0, cmd, 2, codes.length);

            // The cast keeps only the low 8 bits, so block numbers range from 0 to 255.
            cmd[cmd.length - 1] = (byte) blocks;    // 블럭 번호

            try {           // 명령 내용을 16진 문자열로 변환
                char[] hexChars = new char[cmd.length * 2];
                for (int j = 0; j < cmd.length; j++) {
                    // Masking with 0xFF turns a negative byte into 0 to 255, so the table index is
                    // never negative; for byte 0xA7, v is 167, the high nibble 10 gives 'A' and
                    // the low nibble 7 gives '7'.
                    int v = cmd[j] & 0xFF;
                    hexChars[j * 2] = HEX_DIGITS[v >>> 4];
                    hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
                }
                String hexString = new String(hexChars);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            NfcV nfcv = NfcV.get(tag);      // ISO15693 읽기 명령 보내기 준비
            if (nfcv == null) return null;
            byte[] respond = null;
            try {
                nfcv.connect();
                // On an I/O error respond stays null, so the caller gets null just as for a tag
                // without NfcV.
                respond = nfcv.transceive(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    nfcv.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return respond;     // 얻어온 데이터 반환
        }
        return null;        // null인 경우 null 반환
    }

    @Override
    public final void showLoadingDialog() {
        // Opens the dialog only when exactly one request is pending, so a call while more are in
        // flight opens nothing.
        if (pendingRequests == 1) {
            super.showLoadingDialog();
        }
    }

    public final void setForegroundDispatch(boolean enable) {
        if (nfcAdapter != null) {
            // When NFC is switched off, this branch disables dispatch instead of enabling it.
            if (enable && nfcAdapter.isEnabled()) {
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12 a PendingIntent must state its mutability; it has to be
                    // mutable so the system can add the tag extras to it.
                    flags |= PendingIntent.FLAG_MUTABLE;
                }
                Intent intent =
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
                // Null filters and tech lists dispatch every tag to this activity as
                // ACTION_TAG_DISCOVERED, the action that onNewIntent checks.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            } else {
                nfcAdapter.disableForegroundDispatch(this);
            }
        }
    }

    @Override
    public final void onResponse(String api, String response) {
        // Replies that arrive after finish() has begun are dropped, leaving the counter and flags
        // as they are.
        if (isFinishing()) return;

        if ("/RunCharge.asp".equals(api)) {
            ChargeResponse charge = new Gson().fromJson(response, ChargeResponse.class);
            if (charge != null) {
                showAlert(charge.message);
                processing = false;
                // The tag of the book gets the data the server keeps for its loan.
                pendingRequests++;
                ApiClient apiClient = ApiClient.getInstance();
                RequestParams params = new RequestParams();
                params.put("regNo", regNo);
                params.put("userID", apiClient.prefs.getUserId());
                apiClient.request(1, "https://mobile.library.example/mobile/MAN".concat("/tagInfo.php"), params, "/tagInfo.php");
            } else {
                processing = false;
            }
            // Because the tag-info request was counted first, a count of 1 goes to 2 and back to 1
            // here, so the dialog stays open; if the charge reply cannot be parsed, the count
            // drops to 0 and the dialog closes.
            pendingRequests--;
            dismissLoadingDialog();
        } else if ("/GetBookInfo.asp".equals(api)) {
            BookInfoResponse bookInfo = new Gson().fromJson(response, BookInfoResponse.class);
            if (bookInfo != null) {
                // The book found is lent to the signed-in user.
                pendingRequests++;
                regNo = bookInfo.regNo;
                ApiClient apiClient = ApiClient.getInstance();
                RequestParams params = new RequestParams();
                params.put("locCode", bookInfo.locCode);
                params.put("regNo", regNo);
                params.put("userID", apiClient.prefs.getUserId());
                apiClient.request(0, "http://203.0.113.10:8011/test".concat("/RunCharge.asp"), params, "/RunCharge.asp");
            } else {
                // No book info: the next tag is read again.
                processing = false;
            }
            // Trace from a tag tap: the count was 1, the charge request raised it to 2, and this
            // brings it back to 1 so the dialog remains; with no book info it reaches 0 and the
            // dialog closes.
            pendingRequests--;
            dismissLoadingDialog();
        } else if ("/tagInfo.php".equals(api)) {
            // The tag-info reply is XML, unlike the charge and book replies, which are read as
            // JSON with Gson.
            TagInfoResponse tagInfoResponse = (TagInfoResponse) XmlResponseParser.parseResponse(api, response, TagInfoResponse.class);
            // Only result code "0" leads to a write; any other code goes straight to the alert.
            if ("0".equals(tagInfoResponse.resultCode)) {
                String data = tagInfoResponse.tagSecure;
                byte[] bytes = null;
                try {

                    if (!TextUtils.isEmpty(data)) {
                        // Two hex digits a byte, leading zero bytes included.
                        bytes = new byte[data.length() / 2];
                        for (int i = 0; i < bytes.length; i++) {
                            // For "0A1F" the loop parses "0A" and "1F", giving 0x0A and 0x1F; with
                            // an odd length the last digit is left out, because the array size is
                            // the length halved by integer division.
                            bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
                        }
                    }

                    if (data != null && tag != null) {
                        NfcV nfcv = NfcV.get(tag);      // ISO15693 태그
                        if (nfcv != null) {
                            nfcv.connect();
                            // The decoded bytes are sent as the whole command frame, and the tag's
                            // reply is not read.
                            nfcv.transceive(bytes);
                            nfcv.close();
                        }
                    }
                } catch(Exception e) {
                    // A parse or NFC error only ends the write attempt; the flow still reaches the
                    // alert below.
                    e.getMessage();
                }
            }
            pendingRequests--;
            dismissLoadingDialog();
            // The count reaches 0 just above and closes the loading dialog, and this alert is
            // shown whether or not the tag was written.
            AlertDialogs.create(this, getString(R.string.alert_nfc_info),
                    new ClickAction(2, this)).show();
        }
    }

    @Override
    public final void onFailure(String api) {
        if (isFinishing()) return;

        // Each failure takes back its own request's count; a failed lookup or charge also clears
        // processing, so the next tag can start a new loan.
        if ("/RunCharge.asp".equals(api)) {
            showAlertResId(R.string.error_network_system);
            pendingRequests--;
            dismissLoadingDialog();
            processing = false;
        } else if ("/GetBookInfo.asp".equals(api)) {
            showAlertResId(R.string.error_network_system);
            pendingRequests--;
            dismissLoadingDialog();
            processing = false;
        } else if ("/tagInfo.php".equals(api)) {
            // A failed tag-info request ends like a successful one, with the same alert;
            // processing was already cleared by the charge reply.
            pendingRequests--;
            dismissLoadingDialog();
            AlertDialogs.create(this, getString(R.string.alert_nfc_info),
                    new ClickAction(2, this)).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View view = findViewById(R.id.container_layout);
        ViewCompat.setOnApplyWindowInsetsListener(view, new RoleDispatcher(2));

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without NFC the method stops here, so the activity never registers for API replies and
        // no tag dispatch is enabled.
        if (nfcAdapter == null) {
            Toast.makeText(this, R.string.msg_nfc_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingRequests = 0;
        ApiClient apiClient = ApiClient.getInstance();
        // Paired with removeListener in onDestroy.
        apiClient.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.removeListener(this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getAction();
        // Only discovery intents are handled, and only when no tag is being processed; the flag is
        // set at once, so a second tap during the reads or requests is ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) && !processing) {
            processing = true;
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Objects.toString(tag);

            String data = "";
            if (tag != null) {

                byte[] codes = tag.getId();
                for (int i = 1; i <= 2; i++) {      // 1block부터 2block까지 읽기
                    try {
                        byte[] back = readTagBlock(tag, i);
                        String ra_data = new String(back, "UTF-8");      // 글자표시로 변경

                        // An ISO 15693 reply leads with a flags byte, and dropping that first
                        // character keeps only the block text; replies "\0ABCD" and "\0EFGH" give
                        // data "ABCDEFGH".
                        ra_data = ra_data.substring(1, ra_data.length());       // 첫글자 삭제

                        data += ra_data;
                    } catch (Exception e) {
                        // A null reply makes new String throw, so the loop stops and keeps
                        // whatever blocks were read before it.
                        e.printStackTrace();
                        break;
                    }
                }
            }

            // An empty result means nothing readable came back; processing is cleared and the
            // toast shows empty brackets.
            if (!TextUtils.isEmpty(data)) {
                // The counter goes up before showLoadingDialog, so that method sees 1 and opens
                // the dialog.
                pendingRequests++;
                showLoadingDialog();
                ApiClient apiClient = ApiClient.getInstance();
                RequestParams params = new RequestParams();
                params.put("book_id", data);
                apiClient.request(0, "http://203.0.113.10:8011/test".concat("/GetBookInfo.asp"), params,
                        "/GetBookInfo.asp");
            } else {
                processing = false;
                Toast.makeText(this, "Error : [" + data + "]", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Foreground dispatch must be released before the activity leaves the foreground, so it is
        // disabled on every pause and enabled again in onResume.
        setForegroundDispatch(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (nfcAdapter != null) {
            // With NFC turned off, a confirm dialog shows a warning and dispatch stays off until a
            // later resume finds NFC on.
            if (!nfcAdapter.isEnabled()) {
                String message = getString(R.string.text_nfc_setting_warning);

                ConfirmListener confirm = new ConfirmListener(this);
                new ConfirmDialog(this,
                        18,
                        null,
                        message,
                        R.string.text_cancel,
                        2131689573,
                        confirm).show();

            } else {
                setForegroundDispatch(true);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        ActionBarView actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID,
                    R.string.menu4_loan_status);
        }
    }

    @Override
    public final void dismissLoadingDialog() {
        // Closes only when no requests remain, so replies partway through the chain leave the
        // dialog up.
        if (pendingRequests <= 0) {
            super.dismissLoadingDialog();
        }
    }
    @Override
    public final void dismissPopup() {
        // Clearing the flag lets the next discovered tag be processed.
        processing = false;
    }
    @Override
    public final void goToIdCard() {
        // Set before leaving, so tags discovered in the meantime are ignored until something
        // clears it.
        processing = true;
        super.goToIdCard();
    }
}
