/*
 * Gives Gson one shared adapter for exactly two raw classes: create compares the requested token's
 * raw class with both stored classes and returns the same adapter for either, or null so Gson goes
 * on to its next factory.
 */
package app.json.adapters;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.TypeAdapter;
import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class PairTypeAdapterFactory implements TypeAdapterFactory {
    public final Class firstType;
    public final Class secondType;
    public final TypeAdapter adapter;

    public PairTypeAdapterFactory(Class firstType2, Class secondType2, TypeAdapter adapter2) {
        this.firstType = firstType2;
        this.secondType = secondType2;
        this.adapter = adapter2;
    }

    @Override
    public final <T> TypeAdapter<T> create(Gson jsonContext, TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        // Classes are compared by identity, so a subclass of either type gets null; generic
        // arguments play no part because only the raw class is read.
        if (rawType == this.firstType || rawType == this.secondType) {
            return this.adapter;
        }
        return null;
    }

    @Override
    public final String toString() {
        return "Factory[type=" + this.secondType.getName() + "+" + this.firstType.getName() + ",adapter=" + this.adapter + "]";
    }
}
