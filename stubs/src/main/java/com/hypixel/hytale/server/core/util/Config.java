// Stand-in of the game server API: a plug-in config kept as a JSON file.
package com.hypixel.hytale.server.core.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Config<T> {
    private final Path file;
    private final BuilderCodec<T> codec;
    private final T value;

    public Config(Path file, BuilderCodec<T> codec) {
        this.file = file;
        this.codec = codec;
        try {
            value = codec.decode(Files.exists(file) ? JsonParser.parseString(Files.readString(file)) : new JsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public T get() { return value; }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(codec.encode(value)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
