package base;

/**
 * Common type of the list items XmlResponseParser fills while it reads a reply.
 */
public abstract class ParsedItem {
}
