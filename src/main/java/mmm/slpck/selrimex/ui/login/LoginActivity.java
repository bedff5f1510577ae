/*
 * Signs a user in through three chained server calls. The login button sends the encoded ID to get
 * a key. That reply triggers the login, with the password encrypted under the key. A successful
 * login asks Firebase Messaging for a push token, and the reply to the push-key insert, whether it
 * succeeds or fails, leads to goToMain. goToMain saves the session in preferences and opens the
 * main screen. The fields carry values from one step to the next, and one loading dialog stays up
 * from the button press until an error or the end.
 */
package mmm.slpck.selrimex.ui.login;

import tasks.ConstantSupplier;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;
import mmm.slpck.selrimex.ui.main.MainActivity;

import app.ui.dispatch.RoleDispatcher;
import watcher.ClearButtonWatcher;
import util.Log2;
import model.BaseResponse;
import model.SecurityKeyResult;
import model.LoginResponse;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import app.xmlparse.XmlResponseParser;
import app.prefs.JejuPrefs;

public class LoginActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    public static final int DEFAULT_CODE = 0;

    public EditText idInput;
    public EditText passwordInput;
    public CheckBox rememberCheckBox;
    public String userId;
    public String userName;
    /**
     * Encoded form of the typed ID, sent with the key and login requests and saved as
     * pref_real_id.
     */
    public String realId;
    /**
     * Typed password, held in plain form until the key arrives to encrypt it.
     */
    public String password;
    /**
     * Key from the user-key reply; the password is encrypted with it for the login and, when
     * remembered, for storage.
     */
    public String userKey;
    /**
     * Extras of the launching or latest intent, handed on to MainActivity.
     */
    public Bundle extras;
    /**
     * Saved under pref_push_token only after the server accepts the push-key insert.
     */
    public String pushToken;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View view = findViewById(R.id.container_layout);
        ViewCompat.setOnApplyWindowInsetsListener(view, new RoleDispatcher(11));

        // The window pans instead of resizing, so the focused field stays visible while the layout
        // keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        idInput = findViewById(R.id.login_id_input);
        passwordInput = findViewById(R.id.login_password_input);
        rememberCheckBox = findViewById(R.id.remember_checkbox);

        View clearIdButton = findViewById(R.id.clear_id_button);
        View clearPasswordButton = findViewById(R.id.clear_password_button);

        clearIdButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);

        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.remember_me_button).setOnClickListener(this);

        idInput.addTextChangedListener(new ClearButtonWatcher(clearIdButton, 0));
        passwordInput.addTextChangedListener(new ClearButtonWatcher(clearPasswordButton, 0));

        ApiClient apiClient = ApiClient.getInstance();
        // Paired with removeListener in onDestroy.
        apiClient.addListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance takes the extras of the new intent, so goToMain forwards the latest
        // ones.
        if (intent != null) {
            extras = intent.getExtras();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.removeListener(this);
    }

    @Override
    public final void onResponse(String api, String response) {
        // Replies after finish() has begun are ignored.
        if (isFinishing()) return;

        if ("/xml_user_key.php".equals(api)) {
            SecurityKeyResult securityKeyResult = (SecurityKeyResult) XmlResponseParser.parseResponse(api, response, SecurityKeyResult.class);
            // Result code "0" means success; otherwise the flow stops here and the dialog closes.
            if ("0".equals(securityKeyResult.resultCode)) {
                userKey = securityKeyResult.securityKey;
                // The login has to wait for this reply, because the password is encrypted with the
                // key before it is sent.
                ApiClient.getInstance().login(realId, Log2.encrypt(password, userKey));
            } else {
                showAlertResId(R.string.error_network_system);
                dismissLoadingDialog();
            }
        } else if ("/xml_login.php".equals(api)) {
            LoginResponse loginResponse = (LoginResponse) XmlResponseParser.parseResponse(api, response, LoginResponse.class);
            if ("0".equals(loginResponse.resultCode)) {
                // On success the dialog stays open while the token is fetched; only a failed login
                // closes it here.
                userId = loginResponse.userId;
                userName = loginResponse.userName;

                // FCM 토큰 요청
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new ConstantSupplier(4, this));
            } else {
                showAlert(loginResponse.resultMessage);
                dismissLoadingDialog();
            }
        } else if ("/xml_pushkey_insert.php".equals(api)) {
            // The token is saved only when the server accepts it, but the main screen opens either
            // way.
            if ("0".equals(XmlResponseParser.parseResponse(api, response, BaseResponse.class).resultCode)) {
                JejuPrefs prefs = JejuPrefs.getInstance(getApplicationContext());
                prefs.saveString("pref_push_token", pushToken);
            }
            goToMain();
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String api) {
        if (isFinishing()) return;

        // Key or login failures show a network error; a failed push-key insert still goes to the
        // main screen, since the login already succeeded. The dialog closes on every failure.
        if ("/xml_user_key.php".equals(api) || "/xml_login.php".equals(api)) {
            showAlertResId(R.string.error_network_system);
        } else if ("/xml_pushkey_insert.php".equals(api)) {
            goToMain();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.clear_id_button:
                idInput.setText("");
                break;
            case R.id.clear_password_button:
                passwordInput.setText("");
                break;
            case R.id.remember_me_button:
                // The row toggles the checkbox, which goToMain reads to decide on auto-login.
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
                break;
            case R.id.login_button: {
                String enteredId = idInput.getText().toString();
                String enteredPassword = passwordInput.getText().toString();
                // An empty ID or password stops here with an alert, and no request is sent.
                if (TextUtils.isEmpty(enteredId)) {
                    showAlertResId(R.string.error_msg_no_email);
                    return;
                }
                if (TextUtils.isEmpty(enteredPassword)) {
                    showAlertResId(R.string.error_msg_no_password);
                    return;
                }

                // The ID is encoded once and reused for the key request, the login and the saved
                // preferences; the password waits in its field until the key arrives.
                realId = Log2.encode(enteredId);
                password = enteredPassword;

                // Opened here and closed by whichever reply or failure ends the chain.
                showLoadingDialog();
                ApiClient apiClient = ApiClient.getInstance();
                RequestParams params = new RequestParams();
                params.put("user_id", realId);
                apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/xml_user_key.php"), params,
                        "/xml_user_key.php");
                break;
            }
            default:
                break;
        }
    }

    public final void goToMain() {
        boolean isAutoLogin = rememberCheckBox.isChecked();
        final JejuPrefs prefs = JejuPrefs.getInstance(getApplicationContext());
        prefs.setAutoLogin(isAutoLogin);
        prefs.saveString("pref_user_id", userId);
        // The user name is saved with the same encoding as the ID.
        prefs.saveString("pref_user_name",
                Log2.encode(userName));
        prefs.saveString("pref_real_id", realId);
        // The password is stored only for auto-login, encrypted with the key from this login.
        if (isAutoLogin) {
            prefs.saveString("pref_user_pwd", Log2.encrypt(passwordInput.getText().toString(), userKey));
        }
        // Calling finish() afterwards removes the login screen, so Back does not return to it.
        startActivityWithFlags(MainActivity.class, extras, -1);
        finish();
    }
}
