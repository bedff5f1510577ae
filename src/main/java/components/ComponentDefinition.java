package components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How a component of a type is made: its factory, what it depends on, and whether it is the one
 * value of its type (instantiation 0) or one of the set of its type (1, what
 * ComponentContainer.setOf gives).
 */
public final class ComponentDefinition<T> {

    public final Class<T> type;
    public final int instantiation;
    public final ComponentProvider factory;
    public final List<ComponentDependency> dependencies;

    ComponentDefinition(Class<T> type, int instantiation, ComponentProvider factory, List<ComponentDependency> dependencies) {
        this.type = type;
        this.instantiation = instantiation;
        this.factory = factory;
        this.dependencies = Collections.unmodifiableList(dependencies);
    }

    public static <T> ComponentDefinitionBuilder<T> builder(Class<T> type) {
        return new ComponentDefinitionBuilder<>(type);
    }

    public static final class ComponentDefinitionBuilder<T> {

        public final Class<T> type;
        public int instantiation;
        public ComponentProvider factory;
        public final List<ComponentDependency> dependencies = new ArrayList<>();

        ComponentDefinitionBuilder(Class<T> type) {
            this.type = type;
        }

        public ComponentDefinitionBuilder<T> dependsOn(ComponentDependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public ComponentDefinition<T> build() {
            return new ComponentDefinition<>(type, instantiation, factory, new ArrayList<>(dependencies));
        }
    }
}
