// Stand-in of the game server API: a codec bound to a JSON key.
package com.hypixel.hytale.codec;

public record KeyedCodec<T>(String key, Codec<T> codec) {
}
