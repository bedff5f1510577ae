/*
 * Hands Gson one fixed adapter when a requested type matches the stored class, using the kind flag
 * to choose between exact and hierarchy matching, and returns null otherwise so Gson tries its
 * next factory. toString labels the two modes type and typeHierarchy so registered factories can
 * be told apart in output.
 */
package app.json.adapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.TypeAdapter;
import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class RawTypeAdapterFactory implements TypeAdapterFactory {
    public final int kind;
    public final Class type;
    public final TypeAdapter adapter;

    public RawTypeAdapterFactory(Class type2, TypeAdapter adapter2, int kind2) {
        this.kind = kind2;
        this.type = type2;
        this.adapter = adapter2;
    }

    @Override
    public final TypeAdapter create(Gson jsonContext, TypeToken typeToken) {
        // kind 0 matches the exact raw type only, any other kind also matches subtypes
        switch (this.kind) {
            case 0:
                if (typeToken.getRawType() == this.type) {
                    return this.adapter;
                }
                return null;
            default:
                // isAssignableFrom is called on the stored class, so with type Number a request
                // for Integer matches but a request for Object does not.
                if (this.type.isAssignableFrom(typeToken.getRawType())) {
                    return this.adapter;
                }
                return null;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "Factory[type=" + this.type.getName() + ",adapter=" + this.adapter + "]";
            default:
                return "Factory[typeHierarchy=" + this.type.getName() + ",adapter=" + this.adapter + "]";
        }
    }
}
