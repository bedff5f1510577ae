package tasks;

/**
 * Gives the response that a MessagingResponseReader reads (a Bundle from the messaging service).
 */
public interface MessagingResponse {

    Object getResponse();
}
