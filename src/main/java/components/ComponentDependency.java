package components;

/**
 * A component's need for another type: kind 1 required (0 optional, 2 the set), injection 0
 * direct (1 through a provider).
 */
public final class ComponentDependency {

    public final int kind;
    public final int injection;
    public final Class<?> type;

    public ComponentDependency(int kind, int injection, Class<?> type) {
        this.kind = kind;
        this.injection = injection;
        this.type = type;
    }
}
