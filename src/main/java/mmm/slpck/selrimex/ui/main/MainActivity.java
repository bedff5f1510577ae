/*
 * Hosts the home screen. onCreate wires eight buttons to onClick, which opens the matching screen,
 * and registration with the shared ApiClient lasts only from onResume to onPause, so network
 * callbacks arrive only while the screen is in front. On Android 13 and later, onResume opens
 * MessageActivity when notifications are on and the launch intent carries a push marker, or asks
 * for the notification permission when they are off. Any network failure shows an error alert, and
 * leaving the app takes two back presses in quick succession.
 */
package mmm.slpck.selrimex.ui.main;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import app.ui.dispatch.RoleDispatcher;

import java.util.WeakHashMap;

import mmm.slpck.selrimex.ui.idcard.IdCard;
import mmm.slpck.selrimex.ui.message.MessageActivity;
import mmm.slpck.selrimex.ui.mypage.BookLoanHistoryActivity;
import app.selrimex.ui.myseat.MySeatActivity;
import mmm.slpck.selrimex.ui.room.CarrelGroupSelectActivity;
import mmm.slpck.selrimex.ui.room.NormalRoomActivity;
import mmm.slpck.selrimex.ui.search.BookSearchActivity;
import mmm.slpck.selrimex.ui.setting.SettingActivity;

import androidx.core.app.NotificationManagerCompat;

import network.ApiClient;
import network.ResponseListener;

public class MainActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    public static final int ZERO = 0;
    /**
     * Time of the back press that last showed the exit toast; 0 until the first press.
     */
    public long firstBackPressTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.main_layout);
        RoleDispatcher insetsListener = new RoleDispatcher(13);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, insetsListener);

        // All eight buttons share this activity as their listener; onClick tells them apart by
        // view id.
        findViewById(R.id.btn_push).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_idcard).setOnClickListener(this);
        findViewById(R.id.btn_room).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_my_seat).setOnClickListener(this);
        findViewById(R.id.btn_carrel).setOnClickListener(this);
        findViewById(R.id.btn_my_book).setOnClickListener(this);
    }

    @Override
    public final void onPause() {
        // Unregistering before the superclass pause keeps network callbacks from reaching a screen
        // that is no longer in front.
        ApiClient.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Registered again on each resume, mirroring onPause, so a return to this screen restores
        // delivery.
        ApiClient.getInstance().addListener(this);
        super.onResume();
        // API level 33 is Android 13, where posting notifications needs a runtime permission; on
        // older versions neither branch runs.
        if (Build.VERSION.SDK_INT >= 33) {
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                // Opened from a push notification: go straight to the messages.
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    // A missing or empty pushGB value leaves the user on the home screen.
                    if (extras != null && !TextUtils.isEmpty(extras.getString("pushGB"))) {
                        launchActivity(MessageActivity.class);
                        // Removing the extra from the held intent keeps a later resume from
                        // opening the messages a second time.
                        intent.removeExtra("pushGB");
                    }
                }
            } else {
                try {
                    // No permission prompt is started while the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    // The request is made only when the permission is missing and the system does
                    // not call for a rationale first; once it does, for example after an earlier
                    // refusal, nothing is requested here.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        // The result is delivered to onRequestPermissionsResult with this request
                        // code.
                        androidx.core.app.ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1020);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.actionBar.setMode(ActionBarView.ActionBarButton.MAIN_LOGO);
        }
    }

    /**
     * Progress updates are ignored on this screen.
     */
    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onFailure(String requestUrl) {
        // Every failed request, whatever its path, shows the same network error and closes the
        // loading dialog.
        if (!isFinishing()) {
            Log.i("MyTag", "Main.onResponseError");
            showAlertResId(R.string.ERR_NET_COMM);
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onBackPressed() {
        // While an error popup fragment occupies its holder, back is swallowed entirely, so it
        // neither closes the app nor arms the exit timer.
        if (getSupportFragmentManager().findFragmentById(R.id.error_pop_holder) != null) {
            return;
        }
        // A second back press within 1.5 seconds closes the app.
        if (this.firstBackPressTime != 0 && System.currentTimeMillis() - this.firstBackPressTime <= 1500) {
            finish();
        } else {
            // Example: a press at time t followed by one at t+1200 ms closes the screen; one at
            // t+1800 ms instead restarts the window from the new time and shows the toast again.
            this.firstBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.MSG_APP_FINISH), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within 500 ms.
        if (this.lastBackPressTime <= 0 || SystemClock.elapsedRealtime() - this.lastBackPressTime >= 500) {
            // elapsedRealtime is not affected by wall-clock changes; the stamp is taken before the
            // switch, so even a click on an unmatched id starts a new 500 ms wait.
            this.lastBackPressTime = SystemClock.elapsedRealtime();
            switch (v.getId()) {
                case R.id.btn_search /* 2131231074 */:
                    launchActivity(BookSearchActivity.class);
                    return;
                case R.id.btn_carrel /* 2131231076 */:
                    launchActivity(CarrelGroupSelectActivity.class);
                    return;
                case R.id.btn_idcard /* 2131231085 */:
                    launchActivity(IdCard.class);
                    return;
                case R.id.btn_my_book /* 2131231088 */:
                    launchActivity(BookLoanHistoryActivity.class);
                    return;
                case R.id.btn_push /* 2131231089 */:
                    launchActivity(MessageActivity.class);
                    return;
                case R.id.btn_my_seat /* 2131231091 */:
                    launchActivity(MySeatActivity.class);
                    return;
                case R.id.btn_room /* 2131231099 */:
                    // The room screen is the only one opened with extras, so it goes through
                    // startActivityWithFlags with a bundle setting libGB to "A" rather than
                    // through launchActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("libGB", "A");
                    startActivityWithFlags(NormalRoomActivity.class, bundle, -1);
                    return;
                case R.id.btn_setting /* 2131231108 */:
                    launchActivity(SettingActivity.class);
                    return;
                default:
                    return;
            }
        }
    }
}
