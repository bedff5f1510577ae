package topics;

/**
 * One topic operation: the operation ("S" subscribes, the only one in use) and the topic it
 * applies to.
 */
public final class TopicKey {

    public final String topic;

    public TopicKey(String operation, String topic) {
        this.topic = topic;
    }
}
