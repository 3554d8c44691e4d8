// Stand-in of the game server API: a pending teleport; the server applies it to the transform and removes it.
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public record Teleport(Vector3d position, Rotation3f rotation) implements Component<EntityStore> {
    private static final ComponentType<EntityStore, Teleport> TYPE = new ComponentType<>("Teleport", null);

    public static Teleport createForPlayer(Vector3d position, Rotation3f rotation) { return new Teleport(position, rotation); }

    public static ComponentType<EntityStore, Teleport> getComponentType() { return TYPE; }
}
