package app.convert;

/**
 * Converts values of one context class; maps of these are keyed by that class.
 */
public interface Converter {
}
