// Stand-in of the game server API: a codec for objects built field by field.
package com.hypixel.hytale.codec.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class BuilderCodec<T> implements Codec<T> {
    private final Supplier<T> factory;
    private final List<Field<T, ?>> fields;

    private BuilderCodec(Supplier<T> factory, List<Field<T, ?>> fields) {
        this.factory = factory;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> factory) {
        return new Builder<>(factory);
    }

    /** A fresh default object with only the keys present in the JSON set; unknown keys are ignored. */
    @Override
    public T decode(JsonElement json) {
        T value = factory.get();
        JsonObject object = json.getAsJsonObject();
        for (Field<T, ?> field : fields) {
            JsonElement element = object.get(field.key.key());
            if (element != null && !element.isJsonNull()) field.read(value, element);
        }
        return value;
    }

    @Override
    public JsonElement encode(T value) {
        JsonObject object = new JsonObject();
        for (Field<T, ?> field : fields) {
            JsonElement element = field.write(value);
            if (element != null) object.add(field.key.key(), element);
        }
        return object;
    }

    private record Field<T, F>(KeyedCodec<F> key, BiConsumer<T, F> setter, Function<T, F> getter) {
        void read(T target, JsonElement element) { setter.accept(target, key.codec().decode(element)); }

        JsonElement write(T source) {
            F value = getter.apply(source);
            return value == null ? null : key.codec().encode(value);
        }
    }

    public static class Builder<T> {
        private final Supplier<T> factory;
        private final List<Field<T, ?>> fields = new ArrayList<>();

        private Builder(Supplier<T> factory) { this.factory = factory; }

        public <F> FieldBuilder<T, F> append(KeyedCodec<F> key, BiConsumer<T, F> setter, Function<T, F> getter) {
            return new FieldBuilder<>(this, new Field<>(key, setter, getter));
        }

        public <F> Builder<T> addField(KeyedCodec<F> key, BiConsumer<T, F> setter, Function<T, F> getter) {
            return append(key, setter, getter).add();
        }

        public BuilderCodec<T> build() { return new BuilderCodec<>(factory, List.copyOf(fields)); }
    }

    public static class FieldBuilder<T, F> {
        private final Builder<T> owner;
        private final Field<T, F> field;

        private FieldBuilder(Builder<T> owner, Field<T, F> field) {
            this.owner = owner;
            this.field = field;
        }

        public Builder<T> add() {
            owner.fields.add(field);
            return owner;
        }
    }
}
