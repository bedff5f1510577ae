package components;

/**
 * Makes a component's value from the container it is looked up in.
 */
public interface ComponentProvider {

    Object create(ComponentContainer container);
}
