package topics;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

/**
 * The queue of topics still to be synced, kept in the preferences under key as one string joined
 * by separator (so a topic must not contain it). Writers lock queue; SyncRunnable writes it out on
 * executor.
 */
public final class TopicState {

    public final SharedPreferences preferences;
    public final String key;
    public final String separator;
    /** In the order added; a topic already queued is not added again. */
    public final LinkedHashSet<String> queue = new LinkedHashSet<>();
    public final Executor executor;

    public TopicState(SharedPreferences preferences, String key, String separator, Executor executor) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        this.executor = executor;
        String saved = preferences.getString(key, "");
        for (String topic : TextUtils.split(saved, separator)) {
            if (!TextUtils.isEmpty(topic)) {
                queue.add(topic);
            }
        }
    }
}
