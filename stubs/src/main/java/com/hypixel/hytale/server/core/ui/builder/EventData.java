// Stand-in of the game server API: the key/value payload a UI event sends back.
package com.hypixel.hytale.server.core.ui.builder;

import com.google.gson.JsonObject;

public class EventData {
    private final JsonObject json = new JsonObject();

    public EventData append(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonObject toJson() { return json.deepCopy(); }
}
