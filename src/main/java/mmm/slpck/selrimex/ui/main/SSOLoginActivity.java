/*
 * Runs the same startup chain as IntroActivity on the same intro layout: a version check through
 * IntroActivity.checkVersion, then auto-login with stored credentials, then a push-key step, with
 * replies routed by request path into onResponse and onFailure. It differs in reading the action
 * and data of the launching intent, looking up a token query parameter for a VIEW action, and in
 * forwarding no extras to the next screen. Screen changes are held back until at least two seconds
 * after onCreate.
 */
package mmm.slpck.selrimex.ui.main;

import tasks.ConstantSupplier;
import tasks.ContextVersionTask;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;
import app.ui.dispatch.RoleDispatcher;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.WeakHashMap;

import mmm.slpck.selrimex.ui.login.LoginActivity;

import util.Log2;
import model.BaseResponse;
import model.LoginResponse;
import network.ApiClient;
import network.ResponseListener;
import app.xmlparse.XmlResponseParser;
import app.prefs.BasePrefs;
import app.prefs.JejuPrefs;
import action.ClickAction;
import dialog.ConfirmDialog;

public class SSOLoginActivity extends BaseActivity implements ResponseListener {
    public static final int ZERO = 0;
    /**
     * Stamped first in onCreate, before the layout is set, and used as the start of the two-second
     * minimum display.
     */
    public long startTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_intro);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.main_layout);
        RoleDispatcher insetsListener = new RoleDispatcher(14);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, insetsListener);

        // Registration comes before the version check so its reply is delivered to onResponse;
        // onDestroy undoes it.
        ApiClient.getInstance().addListener(this);

        // Uses IntroActivity's request, so the reply comes back under the same version-check path
        // handled below.
        IntroActivity.checkVersion(this);

        Intent intent = getIntent();
        String action = null;
        Uri data = null;

        // action and data stay null without an intent, and the equals check below is then false.
        if (intent != null) {
            action = intent.getAction();
            data = intent.getData();
        }

        if (Intent.ACTION_VIEW.equals(action)) {
            data.getQueryParameter("token");
            Log.i("MIN", "token");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onResponse(String url, String response) {
        // Replies that arrive after finish() has been called are dropped.
        if (!isFinishing()) {
            if ("/xml_app_version_chk.php".equals(url)) {
                // Code "1" stops the chain at the update dialog; every other code, including null,
                // moves on to auto-login.
                if ("1".equals(XmlResponseParser.parseResponse(url, response, BaseResponse.class).resultCode)) {
                    String string = getString(R.string.MSG_UPDATE_REQ);
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, 18, null, string, R.string.BTN_UPDATE, -1, R.string.BTN_CLOSE, new ClickAction(5, this), false);
                    confirmDialog.dialogType = 2;
                    confirmDialog.show();
                    return;
                }
                checkAutoLogin();
            } else if ("/xml_login.php".equals(url)) {
                LoginResponse loginResponse = XmlResponseParser.parseResponse(url, response, LoginResponse.class);
                // Only "0" is success: the id and encoded name are stored, and the token request
                // ends this branch without a screen change.
                if ("0".equals(loginResponse.resultCode)) {
                    BasePrefs jejuPrefs = JejuPrefs.getInstance(getApplicationContext());
                    jejuPrefs.saveString("pref_user_id", loginResponse.userId);
                    jejuPrefs.saveString("pref_user_name", Log2.encode(loginResponse.userName));
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new ContextVersionTask(this, jejuPrefs, 4));
                } else {
                    startNextActivityAfterDelay(LoginActivity.class);
                }
            } else if ("/xml_pushkey_insert.php".equals(url)) {
                if ("0".equals(XmlResponseParser.parseResponse(url, response, BaseResponse.class).resultCode)) {
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new ConstantSupplier(6, this));
                }
                // MainActivity follows regardless of the push-key result code.
                startNextActivityAfterDelay(MainActivity.class);
            }
        }
    }

    @Override
    public final void onFailure(String requestUrl) {
        if (!isFinishing()) {
            // A failed version check falls through to auto-login, so the app does not stop at the
            // version step.
            if ("/xml_app_version_chk.php".equals(requestUrl)) {
                checkAutoLogin();
            } else if ("/xml_login.php".equals(requestUrl)) {
                startNextActivityAfterDelay(LoginActivity.class);
            } else if ("/xml_pushkey_insert.php".equals(requestUrl)) {
                startNextActivityAfterDelay(MainActivity.class);
            }
        }
    }

    public final void checkAutoLogin() {

        JejuPrefs jejuPrefs = JejuPrefs.getInstance(getApplicationContext());
        Log.i("JEJU", "isAutoLoginStatus : " + jejuPrefs.preferences.getBoolean("pref_auto_login", false));
        // Without the stored auto-login flag the user goes to the login screen, after the minimum
        // display time.
        if (jejuPrefs.preferences.getBoolean("pref_auto_login", false)) {
            ApiClient apiClient = ApiClient.getInstance();
            String userId = jejuPrefs.getRealId();
            String password = jejuPrefs.preferences.getString("pref_user_pwd", "");
            jejuPrefs.preferences.getString("pref_login_gb", "");
            apiClient.login(
                    userId,
                    password);
        } else {
            startNextActivityAfterDelay(LoginActivity.class);
        }
    }

    public final void startNextActivityAfterDelay(Class<?> cls) {
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        Handler handler = new Handler();

        // Example: with 300 ms gone since onCreate the switch waits 1700 ms; at 2000 ms or more it
        // runs at once.
        long delay = currentTimeMillis >= 2000 ? 0L : 2000 - currentTimeMillis;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike IntroActivity, no extras are handed on, so the launching intent's data
                // stays with this screen.
                SSOLoginActivity.this.startActivityWithFlags(cls, null, -1);
                SSOLoginActivity.this.finish();
            }
        }, delay);
    }
}
