package topics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executor;

/**
 * The messaging preferences: the queue of topics to sync, and the push token that
 * FirebaseMessaging keeps there. Callers lock the store before its queue.
 */
public final class TopicStore {

    public final SharedPreferences preferences;
    public final TopicState state;

    public TopicStore(Context context, Executor executor) {
        preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        state = new TopicState(preferences, "topic_operation_queue", ",", executor);
    }

    /** The stored push token, or null when there is none yet; it never asks for one. */
    public String peekToken() {
        return preferences.getString("token", null);
    }
}
