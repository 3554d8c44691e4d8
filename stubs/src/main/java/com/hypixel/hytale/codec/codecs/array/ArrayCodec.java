// Stand-in of the game server API: a codec for arrays of built objects.
package com.hypixel.hytale.codec.codecs.array;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.util.function.IntFunction;

public record ArrayCodec<T>(Codec<T> element, IntFunction<T[]> factory) implements Codec<T[]> {

    public static <T> ArrayCodec<T> ofBuilderCodec(BuilderCodec<T> codec, IntFunction<T[]> factory) {
        return new ArrayCodec<>(codec, factory);
    }

    @Override
    public T[] decode(JsonElement json) {
        JsonArray array = json.getAsJsonArray();
        T[] values = factory.apply(array.size());
        for (int i = 0; i < values.length; i++) values[i] = element.decode(array.get(i));
        return values;
    }

    @Override
    public JsonElement encode(T[] values) {
        JsonArray array = new JsonArray();
        for (T value : values) array.add(element.encode(value));
        return array;
    }
}
