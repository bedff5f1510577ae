/*
 * Runs the startup screen as a chain of server calls. On creation it registers with the shared
 * ApiClient and sends a version check, and onResponse or onFailure picks the next step by
 * comparing the request path they receive. A version result of "1" shows an update dialog and
 * stops there; any other result, or a failed check, goes on to checkAutoLogin, which either logs
 * in with stored credentials or heads for the login screen. A successful login stores the user id
 * and encoded name and requests a push token, and the push-key path then leads to MainActivity.
 * Each move to another screen goes through startNextActivityAfterDelay, which passes on the launch
 * extras and finishes this screen.
 */
package mmm.slpck.selrimex.ui.main;

import tasks.ConstantSupplier;
import tasks.ContextVersionTask;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;
import app.ui.dispatch.RoleDispatcher;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;
import java.util.WeakHashMap;

import mmm.slpck.selrimex.ui.login.LoginActivity;

import util.Log2;
import model.BaseResponse;
import model.LoginResponse;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import app.xmlparse.XmlResponseParser;
import app.prefs.BasePrefs;
import app.prefs.JejuPrefs;
import action.ClickAction;
import dialog.ConfirmDialog;

public class IntroActivity extends BaseActivity implements ResponseListener {
    public static final int ZERO = 0;
    /**
     * Set in onCreate and read by startNextActivityAfterDelay to measure how long the intro has
     * been on screen.
     */
    public long startTime;
    /**
     * Extras of the launching intent, kept so they can be handed to whichever screen follows;
     * stays null when the intent or its extras are absent.
     */
    public Bundle intentExtras;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.main_layout);
        RoleDispatcher insetsListener = new RoleDispatcher(12);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, insetsListener);

        // Registered before the version check is sent so its reply reaches onResponse; onDestroy
        // removes the registration again.
        ApiClient.getInstance().addListener(this);
        // The two-second minimum display in startNextActivityAfterDelay is counted from this
        // moment.
        startTime = System.currentTimeMillis();

        checkVersion(this);

        Intent intent = getIntent();
        Objects.toString(intent);
        if (intent != null) {
            intentExtras = intent.getExtras();
            Objects.toString(intentExtras);
            if (intentExtras != null) {
                for (String key : intentExtras.keySet()) {
                    Object value = intentExtras.get(key);
                    Objects.toString(value);
                }
            }
        }
    }

    /** Asks the server whether this version of the app may run; the reply comes under its path. */
    static void checkVersion(Context context) {
        // Reads the installed version name and sends it with a fixed device value; the reply
        // arrives asynchronously in the listener's onResponse or onFailure.
        ApiClient apiClient = ApiClient.getInstance();
        Context applicationContext = context.getApplicationContext();
        String versionName;
        try {
            // If the package lookup fails, the catch below sends an empty version string instead
            // of aborting.
            versionName = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        RequestParams params = new RequestParams();
        params.put("app_version", versionName);
        params.put("device_gb", "A");
        // The bare path given as the last argument is the value the response handlers compare
        // against to tell the replies apart.
        apiClient.request(1, "https://app.example/mobile/MAN".concat("/xml_app_version_chk.php"), params,
                "/xml_app_version_chk.php");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreate so the shared client stops holding this
        // activity once it is gone.
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onResponse(String url, String response) {
        // Replies that arrive after finish() has been called are ignored, so no dialog or
        // navigation starts from a closing screen.
        if (!isFinishing()) {
            if ("/xml_app_version_chk.php".equals(url)) {
                // Result code "1" means an update is required: the dialog is shown and the return
                // skips auto-login; any other code, including null, falls through to
                // checkAutoLogin.
                if ("1".equals(XmlResponseParser.parseResponse(url, response, BaseResponse.class).resultCode)) {
                    String string = getString(R.string.MSG_UPDATE_REQ);
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, 18, null, string, R.string.BTN_UPDATE, -1, R.string.BTN_CLOSE, new ClickAction(4, this), false);
                    confirmDialog.dialogType = 2;
                    confirmDialog.show();
                    return;
                }
                checkAutoLogin();
            } else if ("/xml_login.php".equals(url)) {
                LoginResponse loginResponse = XmlResponseParser.parseResponse(url, response, LoginResponse.class);
                // Only result code "0" counts as a successful login; any other value, including
                // null, sends the user to the login screen.
                if ("0".equals(loginResponse.resultCode)) {
                    BasePrefs jejuPrefs = JejuPrefs.getInstance(getApplicationContext());
                    jejuPrefs.saveString("pref_user_id", loginResponse.userId);
                    jejuPrefs.saveString("pref_user_name", Log2.encode(loginResponse.userName));
                    // No screen change happens in this branch; it ends once the token request has
                    // been made.
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new ContextVersionTask(this, jejuPrefs, 3));
                } else {
                    startNextActivityAfterDelay(LoginActivity.class);
                }
            } else if ("/xml_pushkey_insert.php".equals(url)) {
                if ("0".equals(XmlResponseParser.parseResponse(url, response, BaseResponse.class).resultCode)) {
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new ConstantSupplier(5, this));
                }
                // MainActivity is opened whatever the push-key result code was; a "0" code only
                // adds a second token request first.
                startNextActivityAfterDelay(MainActivity.class);
            }
        }
    }

    @Override
    public final void onFailure(String requestUrl) {
        if (!isFinishing()) {
            // A failed version check does not stop startup: the flow carries on as if no update
            // were needed.
            if ("/xml_app_version_chk.php".equals(requestUrl)) {
                checkAutoLogin();
            } else if ("/xml_login.php".equals(requestUrl)) {
                startNextActivityAfterDelay(LoginActivity.class);
            } else if ("/xml_pushkey_insert.php".equals(requestUrl)) {
                startNextActivityAfterDelay(MainActivity.class);
            }
        }
    }

    /**
     * Decides by the stored auto-login flag, which defaults to false; when set, the stored id and
     * password (empty if absent) are sent and the reply comes back to onResponse under the login
     * path.
     */
    public final void checkAutoLogin() {
        JejuPrefs jejuPrefs = JejuPrefs.getInstance(getApplicationContext());
        Log.i("JEJU", "isAutoLoginStatus : " + jejuPrefs.preferences.getBoolean("pref_auto_login", false));
        if (jejuPrefs.preferences.getBoolean("pref_auto_login", false)) {
            ApiClient apiClient = ApiClient.getInstance();
            String userId = jejuPrefs.getRealId();
            String password = jejuPrefs.preferences.getString("pref_user_pwd", "");
            jejuPrefs.preferences.getString("pref_login_gb", "");
            apiClient.login(userId, password);
        } else {
            startNextActivityAfterDelay(LoginActivity.class);
        }
    }

    public final void startNextActivityAfterDelay(Class<?> cls) {
        // Elapsed time since onCreate. Example: 700 ms elapsed gives a delay of 1300 ms; 2500 ms
        // elapsed gives a delay of 0.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        // A Handler built this way binds to the calling thread's looper, so this must be called on
        // a thread that has one, such as the main thread.
        Handler handler = new Handler();

        // Keep the intro screen up for at least two seconds in total.
        long delay = currentTimeMillis >= 2000 ? 0L : 2000 - currentTimeMillis;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The saved launch extras are forwarded, so data that arrived with the intro
                // intent reaches the next screen.
                IntroActivity.this.startActivityWithFlags(cls, IntroActivity.this.intentExtras, -1);
                // Finishing removes the intro from the back stack, so back from the next screen
                // does not return here.
                IntroActivity.this.finish();
            }
        }, delay);
    }
}
