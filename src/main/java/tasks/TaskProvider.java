package tasks;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import topics.TopicManager;

/**
 * Subscribes through the topic manager once its task succeeds (Task.onSuccessTask); the returned
 * task completes when the subscription is synced.
 */
public interface TaskProvider extends SuccessContinuation<TopicManager, Void> {

    Task<Void> subscribe(Object topicManager);

    @Override
    default Task<Void> then(TopicManager topicManager) {
        return subscribe(topicManager);
    }
}
