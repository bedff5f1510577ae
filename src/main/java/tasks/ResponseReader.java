package tasks;

/**
 * Gives the response that a ComponentRegistrar reads (a Bundle from the messaging service).
 */
public interface ResponseReader {

    Object getResponse();
}
