package topics;

/**
 * One topic operation: the operation ("S" subscribes) and the topic it applies to.
 */
public final class TopicKey {

    public final String operation;
    public final String topic;

    public TopicKey(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }
}
