package tasks;

import java.io.IOException;

/**
 * Reads a result out of a messaging service's response; an error in the response is thrown.
 */
public interface MessagingResponseReader {

    Object read(MessagingResponse source) throws IOException;
}
