package tasks;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

import app.libversion.AutoLibraryVersion;
import app.libversion.LibraryVersionFactory;
import app.prefs.JejuPrefs;
import components.ComponentContainer;
import components.ComponentProvider;
import network.ApiClient;
import network.RequestParams;

/**
 * By mode: a listener of the push token that sends it with /xml_pushkey_insert.php for the user
 * signed in by the preferences (3 IntroActivity, 4 SSOLoginActivity), or a component factory of
 * the library version that the provider reads from the Context (5).
 */
public final class ContextVersionTask implements OnSuccessListener<String>, ComponentProvider {

    public final Object first;
    public final Object second;

    public ContextVersionTask(Object first, Object second, int mode) {
        this.first = first;
        this.second = second;
    }

    /** Registers the push token of the user with the server; the reply comes under its path. */
    public static void sendPushKey(String userId, String token) {
        RequestParams params = new RequestParams();
        params.put("userID", userId);
        params.put("push_key", token);
        ApiClient.getInstance().request(1, "https://mobileid.campus.example/mobile/MAN".concat("/xml_pushkey_insert.php"), params,
                "/xml_pushkey_insert.php");
    }

    @Override
    public void onSuccess(String token) {
        sendPushKey(((JejuPrefs) second).getUserId(), token);
    }

    @Override
    public Object create(ComponentContainer container) {
        @SuppressWarnings("unchecked")
        LibraryVersionFactory.ContextVersionProvider<Context> provider = (LibraryVersionFactory.ContextVersionProvider<Context>) second;
        return new AutoLibraryVersion((String) first, provider.getVersion(container.get(Context.class)));
    }
}
