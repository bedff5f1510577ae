/*
 * Shows the settings screen: push-notification toggles, links to preferred seats, notices and
 * help, the app version, and logout. Toggle states are first read from SharedPreferences, then
 * replaced by the server's list once pushSettingList.php replies. Each tap flips a box and sends
 * the full set of checked push IDs to pushSetting.php. Replies reach onResponse or onFailure
 * through the ApiClient listener registered in onCreate and removed in onDestroy, and are routed
 * by their tag. A successful save writes the boxes to SharedPreferences, and a failed one reloads
 * the stored values, so storage tracks what the server last accepted.
 */
package mmm.slpck.selrimex.ui.setting;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import mmm.slpck.selrimex.ui.login.LoginActivity;

import model.BaseResponse;
import model.PushSettingResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

import app.prefs.JejuPrefs;
import tasks.ContextVersionTask;

/**
 * 환경설정 Activity
 */
public class SettingActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

    public CheckBox allCheckBox;
    public CheckBox preferSeatCheckBox;
    public CheckBox returnSeatCheckBox;
    public CheckBox normalNoticeCheckBox;
    public CheckBox idCardSmartOpenCheckBox;
    /**
     * Options driven by the master checkbox; only the prefer-seat and return-seat boxes are added
     * in onCreate, so the notice box neither follows the master nor affects it.
     */
    public final ArrayList subCheckBoxes = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_setting);

        // From API 30 the window stops fitting the system bars, so the root layout receives the
        // insets through the listener set next.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View layout = (View) this.findViewById(R.id.setting_layout);
        ViewCompat.setOnApplyWindowInsetsListener(layout, new WindowInsetsAndMapperHelper(21));

        this.allCheckBox = (CheckBox) this.findViewById(R.id.all_checkbox);
        this.preferSeatCheckBox = (CheckBox) this.findViewById(R.id.prefer_seat_push_checkbox);
        this.returnSeatCheckBox = (CheckBox) this.findViewById(R.id.return_seat_push_checkbox);
        this.normalNoticeCheckBox = (CheckBox) this.findViewById(R.id.normal_notice_push_checkbox);
        this.idCardSmartOpenCheckBox = (CheckBox) this.findViewById(R.id.idcard_smart_open_checkbox);

        // 하위 옵션 추가
        this.subCheckBoxes.add(this.preferSeatCheckBox);
        this.subCheckBoxes.add(this.returnSeatCheckBox);
        

        // 이벤트 설정
        this.findViewById(R.id.all_check_box_layout).setOnClickListener(this);
        this.findViewById(R.id.prefer_seat_check_box_layout).setOnClickListener(this);
        this.findViewById(R.id.return_seat_check_box_layout).setOnClickListener(this);
        this.findViewById(R.id.normal_notice_check_box_layout).setOnClickListener(this);


        this.findViewById(R.id.prefer_seat_cancel_layout).setOnClickListener(this);
        this.findViewById(R.id.prefer_seat_edit_layout).setOnClickListener(this);
        this.findViewById(R.id.notice_layout).setOnClickListener(this);
        this.findViewById(R.id.help_layout).setOnClickListener(this);
        this.findViewById(R.id.log_out_layout).setOnClickListener(this);

        // 환경 설정 불러오기
        this.loadSettings();

        // 버전 설정
        TextView versionTextView = (TextView) this.findViewById(R.id.app_version_textview);
        Context applicationContext = getApplicationContext();
        String versionName;
        try {
            versionName = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package entry leaves the version label empty instead of failing the
            // screen.
            versionName = "";
        }
        versionTextView.setText(versionName);

        // 서버로 부터 받은 환경 설정 값 수신
        ApiClient.getInstance().addListener(this);
        // The listener was registered before this request so the pushSettingList reply reaches
        // onResponse; until it arrives the boxes show the values loaded from preferences.
        showLoadingDialog();
        ApiClient client = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("userID", client.prefs.getUserId());
        client.request(1, "https://mobileid.example/mobile/MAN".concat("/pushSettingList.php"), (RequestParams) params, "/pushSettingList.php");
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The back-button title is set only when the base class has provided an action bar.
        if (this.actionBar != null) {
            this.actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.setting);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so replies arriving after the screen is gone
        // are not delivered to it.
        ApiClient.getInstance().removeListener(this);
    }

    /**
     * 하위 옵션이 모두 체크되어 있는 경우 자동으로 상위 옵션 체크
     */
    public final void updateAllCheckState() {
        // Stops at the first unchecked sub-option: with both checked the master is set, otherwise
        // cleared; an empty list would leave it checked.
        ArrayList checkBoxes = this.subCheckBoxes;
        boolean isAllSubChecked = true;
        for (int i = 0, numCheckBoxes = checkBoxes.size(); i < numCheckBoxes; i++) {
            if (!((CheckBox) checkBoxes.get(i)).isChecked()) {
                isAllSubChecked &= false;
                break;
            }
        }
        this.allCheckBox.setChecked(isAllSubChecked);
    }

    /**
     * Copies four stored booleans into the boxes, using false when a key is absent, then derives
     * the master box from them; it runs at start-up and again to undo a toggle the server rejected
     * or failed to save.
     */
    public final void loadSettings() {
        JejuPrefs prefs = JejuPrefs.getInstance(this.getApplicationContext());
        SharedPreferences preferences = prefs.preferences;
        this.preferSeatCheckBox.setChecked(preferences.getBoolean("pref_prefer_seat_push_setting", false));
        this.returnSeatCheckBox.setChecked(preferences.getBoolean("pref_return_seat_push_setting", false));
        this.normalNoticeCheckBox.setChecked(preferences.getBoolean("pref_normal_notice_push_setting", false));
        this.idCardSmartOpenCheckBox.setChecked(preferences.getBoolean("pref_idcard_smart_open_setting", false));

        this.updateAllCheckState();
    }

    /**
     * Writes the three push flags back to SharedPreferences, each through its own editor with a
     * synchronous commit, so the values are stored before the method returns.
     */
    public final void saveSettings() {
        JejuPrefs prefs = JejuPrefs.getInstance(this.getApplicationContext());
        SharedPreferences.Editor preferSeatEditor = prefs.preferences.edit();
        preferSeatEditor.putBoolean("pref_prefer_seat_push_setting", this.preferSeatCheckBox.isChecked());
        preferSeatEditor.commit();
        SharedPreferences.Editor returnSeatEditor = prefs.preferences.edit();
        returnSeatEditor.putBoolean("pref_return_seat_push_setting", this.returnSeatCheckBox.isChecked());
        returnSeatEditor.commit();
        SharedPreferences.Editor normalNoticeEditor = prefs.preferences.edit();
        normalNoticeEditor.putBoolean("pref_normal_notice_push_setting", this.normalNoticeCheckBox.isChecked());
        normalNoticeEditor.commit();
    }

    /**
     * 환경 설정 변경을 서버로 전송
     */
    public final void sendPushSettings() {
        this.showLoadingDialog();

        boolean isPreferSeatChecked = this.preferSeatCheckBox.isChecked();
        boolean isReturnSeatChecked = this.returnSeatCheckBox.isChecked();
        boolean isNormalNoticeChecked = this.normalNoticeCheckBox.isChecked();

        // 환경 설정 값의 조합 String 설정
        String pushIds = "";
        // IDs are joined with "|" in the fixed order P002, P001, P003; for example prefer-seat and
        // notice checked give "P002|P003", and return-seat alone gives "P001".
        if (isPreferSeatChecked) {
            pushIds = "P002";
        }

        if (isReturnSeatChecked) {
            pushIds = pushIds + (!TextUtils.isEmpty(pushIds) ? "|" : "") + "P001";
        }

        if (isNormalNoticeChecked) {
            pushIds = pushIds + (!TextUtils.isEmpty(pushIds) ? "|" : "") + "P003";
        }

        ApiClient client = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("userID", client.prefs.getUserId());
        // With nothing checked, pushID is left out of the request entirely rather than sent as an
        // empty value.
        if (!TextUtils.isEmpty(pushIds)) {
            params.put("pushID", pushIds);
        }

        client.request(1, "https://mobileid.example/mobile/MAN".concat("/pushSetting.php"), (RequestParams) params, "/pushSetting.php");
    }

    @Override
    public final void onResponse(final String url, final String data) {
        if (!isFinishing()) {
            // Replies are matched by the tag passed to request; the pushSetting branch uses
            // startsWith while the list and push-key tags need an exact match.
            if ("/pushSettingList.php".equals(url)) {
                PushSettingResult settingListResponse = XmlResponseParser.<PushSettingResult>parseResponse(url, data, PushSettingResult.class);
                if ("0".equals(settingListResponse.resultCode)) {
                    ArrayList items = settingListResponse.items;
                    // An empty list keeps the values loaded from preferences. Otherwise each box
                    // starts false and turns on only for an item with its pushId whose pushUse is
                    // "Y" in any case, so an option absent from the list ends unchecked.
                    if (!items.isEmpty()) {
                        boolean isPreferSeatChecked = false;
                        boolean isReturnSeatChecked = false;
                        boolean isNormalNoticeChecked = false;
                        for (int i = 0, numItems = items.size(); i < numItems; i++) {
                            PushSettingResult.PushSettingItem pushItem = (PushSettingResult.PushSettingItem) items.get(i);
                            String id = pushItem.pushId;
                            switch (id) {
                                case "P002":
                                    isPreferSeatChecked = "Y".equalsIgnoreCase(pushItem.pushUse);
                                    break;
                                case "P001":
                                    isReturnSeatChecked = "Y".equalsIgnoreCase(pushItem.pushUse);
                                    break;
                                case "P003":
                                    isNormalNoticeChecked = "Y".equalsIgnoreCase(pushItem.pushUse);
                                    break;
                            }
                        }
                        this.preferSeatCheckBox.setChecked(isPreferSeatChecked);
                        this.returnSeatCheckBox.setChecked(isReturnSeatChecked);
                        this.normalNoticeCheckBox.setChecked(isNormalNoticeChecked);
                        this.updateAllCheckState();
                        // Stores the server's state so the next loadSettings starts from it.
                        this.saveSettings();
                    }
                } else {
                    this.showAlertResId(R.string.error_connection);
                }
                this.dismissLoadingDialog();
            } else {
                // On success the toggled boxes are kept and persisted; on failure an error is
                // shown and the stored values are reloaded, undoing the toggle on screen.
                if (url.startsWith("/pushSetting.php")) {
                    BaseResponse baseResponse = XmlResponseParser.<BaseResponse>parseResponse(url, data, BaseResponse.class);
                    if ("0".equals(baseResponse.resultCode)) {
                        this.saveSettings();
                    } else {
                        this.showAlertResId(R.string.error_connection);
                        this.loadSettings();
                    }
                    this.dismissLoadingDialog();
                } else {
                    // Reply to the push-key removal sent on logout.
                    if ("/xml_pushkey_insert.php".equals(url)) {
                        BaseResponse baseResponse2 = XmlResponseParser.<BaseResponse>parseResponse(url, data, BaseResponse.class);
                        this.dismissLoadingDialog();
                        if ("0".equals(baseResponse2.resultCode)) {
                            // Logout completes only after the server accepts it: auto-login, user
                            // ID and push token are cleared, the login screen is started and this
                            // screen finishes; on failure the user stays signed in.
                            JejuPrefs prefs = JejuPrefs.getInstance(this.getApplicationContext());
                            prefs.setAutoLogin(false);
                            prefs.saveString("pref_user_id", "");
                            prefs.saveString("pref_push_token", "");

                            this.startActivityWithFlags(LoginActivity.class, null, 0x1000_0000 | 0x0000_8000);
                            this.finish();
                        } else {
                            this.showAlertResId(R.string.error_connection);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(String url) {
        if (!isFinishing()) {
            // Only the three tags this screen sends are handled, so failures of other requests on
            // the shared client are ignored here; a failed toggle save also restores the stored
            // values.
            if ("/pushSettingList.php".equals(url) || url.startsWith("/pushSetting.php") || "/xml_pushkey_insert.php".equals(url)) {
                this.showAlertResId(R.string.error_connection);
                this.dismissLoadingDialog();
                if (url.startsWith("/pushSetting.php")) {
                    this.loadSettings();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logout first removes the push key on the server (an empty key); its reply clears
            // the local login state and opens the sign-in screen.
            case R.id.log_out_layout:
                this.showLoadingDialog();
                ContextVersionTask.sendPushKey(ApiClient.getInstance().prefs.getUserId(), "");
                break;

            // 상위항목
            case R.id.all_check_box_layout:
                // The master box is flipped first and its new state copied to each sub-option, so
                // one request carries the whole change.
                this.allCheckBox.setChecked(!this.allCheckBox.isChecked());

                // 하위 항목들도 동시 체크
                ArrayList checkBoxes = this.subCheckBoxes;
                for (int i = 0, size = checkBoxes.size(); i < size; i++) {
                    ((CheckBox) checkBoxes.get(i)).setChecked(this.allCheckBox.isChecked());
                }
                this.sendPushSettings();
                break;

            // 하위항목
            case R.id.prefer_seat_check_box_layout:
                // Each sub-option tap flips its box, re-derives the master box and sends the full
                // set of checked IDs, not only the changed one.
                this.preferSeatCheckBox.setChecked(!this.preferSeatCheckBox.isChecked());
                this.updateAllCheckState();
                this.sendPushSettings();
                break;

            // 하위항목
            case R.id.return_seat_check_box_layout:
                this.returnSeatCheckBox.setChecked(!this.returnSeatCheckBox.isChecked());;
                this.updateAllCheckState();
                this.sendPushSettings();
                break;

            // 하위항목
            case R.id.normal_notice_check_box_layout:
                this.normalNoticeCheckBox.setChecked(!this.normalNoticeCheckBox.isChecked());
                this.updateAllCheckState();
                this.sendPushSettings();
                break;

            // Preferred seats are cancelled with the remove buttons of their management screen.
            case R.id.prefer_seat_cancel_layout:
            case R.id.prefer_seat_edit_layout:
                this.launchActivity(PreferSeatActivity.class);
                break;

            case R.id.notice_layout:
                this.launchActivity(NoticeActivity.class);
                break;

            case R.id.help_layout:
                this.launchActivity(HelpActivity.class);
                break;
        }
    }
}
