// Stand-in of the game server API: spawns particle effects; the stand-in prints them.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public final class ParticleUtil {
    private ParticleUtil() {}

    public static void spawnParticleEffect(String id, Vector3d position, ComponentAccessor<EntityStore> accessor) {
        spawnParticleEffect(id, position, 0f, 0f, 0f, 1f, 0f, accessor);
    }

    public static void spawnParticleEffect(String id, Vector3d position, float yaw, float pitch, float roll, float scale,
                                           float speed, ComponentAccessor<EntityStore> accessor) {
        System.out.printf("[particle] %s at (%.1f, %.1f, %.1f) scale %.2f%n", id, position.x, position.y, position.z, scale);
    }
}
