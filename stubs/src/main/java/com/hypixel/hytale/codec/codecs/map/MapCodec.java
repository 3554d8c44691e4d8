// Stand-in of the game server API: a codec for string-keyed maps.
package com.hypixel.hytale.codec.codecs.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

public record MapCodec<V>(Codec<V> values) implements Codec<Map<String, V>> {

    @Override
    public Map<String, V> decode(JsonElement json) {
        Map<String, V> map = new LinkedHashMap<>();
        json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), values.decode(e.getValue())));
        return map;
    }

    @Override
    public JsonElement encode(Map<String, V> map) {
        JsonObject object = new JsonObject();
        map.forEach((key, value) -> object.add(key, values.encode(value)));
        return object;
    }
}
