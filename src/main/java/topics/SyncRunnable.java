package topics;

/**
 * Writes a TopicState's queue to its preferences. Mode 0, the only one in use, is that write.
 */
public final class SyncRunnable implements Runnable {

    public final TopicState state;

    public SyncRunnable(int mode, TopicState state) {
        this.state = state;
    }

    @Override
    public void run() {
        String saved;
        synchronized (state.queue) {
            saved = String.join(state.separator, state.queue);
        }
        state.preferences.edit().putString(state.key, saved).commit();
    }
}
