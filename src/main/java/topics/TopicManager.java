package topics;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Subscribes the queued topics with the messaging service. RoleDispatcher queues a topic and a
 * pending task source for it, then connects; the sync subscribes each queued topic, takes it off
 * the queue and completes the topic's pending sources.
 */
public final class TopicManager {

    public final TopicStore store;
    /** The task sources waiting for each topic's sync; callers lock the map. */
    public final Map<String, ArrayDeque<TaskCompletionSource<Void>>> pendingQueues = new HashMap<>();
    /** True while a sync is scheduled or running; guarded by this manager's lock. */
    public boolean connected;
    public final FirebaseMessaging messaging;
    public final ScheduledExecutorService executor;

    public TopicManager(Context context, FirebaseMessaging messaging) {
        this.messaging = messaging;
        this.executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Topics-Io");
            thread.setDaemon(true);
            return thread;
        });
        this.store = new TopicStore(context, executor);
    }

    /** Starts a sync of the queued topics after delaySeconds. */
    public void connect(long delaySeconds) {
        synchronized (this) {
            connected = true;
        }
        executor.schedule(this::sync, delaySeconds, TimeUnit.SECONDS);
    }

    private void sync() {
        TopicState state = store.state;
        while (true) {
            String topic;
            // Under the store's lock, so a topic queued meanwhile either is seen here or finds the
            // sync over and connects again.
            synchronized (store) {
                synchronized (state.queue) {
                    topic = state.queue.isEmpty() ? null : state.queue.iterator().next();
                }
                if (topic == null) {
                    synchronized (this) {
                        connected = false;
                    }
                    return;
                }
            }
            messaging.subscribeToTopic(topic);
            synchronized (state.queue) {
                state.queue.remove(topic);
            }
            state.executor.execute(new SyncRunnable(0, state));
            ArrayDeque<TaskCompletionSource<Void>> sources;
            synchronized (pendingQueues) {
                sources = pendingQueues.remove(topic);
            }
            if (sources != null) {
                for (TaskCompletionSource<Void> source : sources) {
                    source.setResult(null);
                }
            }
        }
    }
}
