/*
 * Builds component definitions that provide a LibraryVersion. One kind wraps a fixed pair in a
 * constant supplier. The other declares a Context dependency and hands the name and a version
 * provider to a task that computes the version from that Context.
 */
package app.libversion;

import android.content.Context;

import components.ComponentDefinition;
import components.ComponentDefinition.ComponentDefinitionBuilder;
import components.ComponentDependency;

import tasks.ConstantSupplier;
import tasks.ContextVersionTask;

public final class LibraryVersionFactory {

    public interface ContextVersionProvider<T> {
        String getVersion(Context context);
    }

    /**
     * The AutoLibraryVersion is built here, once per definition, so a null version throws when the
     * definition is created, not when the component is resolved.
     */
    public static ComponentDefinition<?> createVersion(String libraryName, String version) {
        final LibraryVersion libraryVersion = new AutoLibraryVersion(libraryName, version);
        ComponentDefinitionBuilder builder = ComponentDefinition.builder(LibraryVersion.class);
        builder.instantiation = 1;
        builder.factory = new ConstantSupplier(12, libraryVersion);
        return builder.build();
    }

    public static ComponentDefinition<?> createContextVersion(String libraryName, ContextVersionProvider<Context> provider) {
        ComponentDefinitionBuilder builder = ComponentDefinition.builder(LibraryVersion.class);
        builder.instantiation = 1;
        builder.dependsOn(new ComponentDependency(1, 0, Context.class));
        builder.factory = new ContextVersionTask(libraryName, provider, 5);
        return builder.build();
    }
}
