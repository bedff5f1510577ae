package tasks;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

import app.prefs.JejuPrefs;
import components.ComponentContainer;
import components.ComponentProvider;
import mmm.slpck.selrimex.ui.login.LoginActivity;

/**
 * By mode: a listener of the push token (FirebaseMessaging getToken) or a component factory that
 * gives the value it holds (12). Mode 4 keeps the token in LoginActivity and sends it for the
 * signed-in user with /xml_pushkey_insert.php; 5 and 6 store it as pref_push_token once the server
 * has it (IntroActivity, SSOLoginActivity).
 */
public final class ConstantSupplier implements OnSuccessListener<String>, ComponentProvider {

    public final int mode;
    public final Object value;

    public ConstantSupplier(int mode, Object value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public void onSuccess(String token) {
        switch (mode) {
            case 4:
                LoginActivity activity = (LoginActivity) value;
                activity.pushToken = token;
                ContextVersionTask.sendPushKey(activity.userId, token);
                break;
            default:
                JejuPrefs.getInstance((Context) value).saveString("pref_push_token", token);
                break;
        }
    }

    @Override
    public Object create(ComponentContainer container) {
        return value;
    }
}
