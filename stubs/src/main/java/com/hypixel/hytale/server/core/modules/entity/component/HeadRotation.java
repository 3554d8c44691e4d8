// Stand-in of the game server API: where an entity looks.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.joml.Vector3d;

public class HeadRotation implements Component<EntityStore> {
    private static final ComponentType<EntityStore, HeadRotation> TYPE = new ComponentType<>("HeadRotation", null);
    private Rotation3f rotation;

    public HeadRotation(Rotation3f rotation) { this.rotation = rotation; }

    public static ComponentType<EntityStore, HeadRotation> getComponentType() { return TYPE; }

    public Rotation3f getRotation() { return rotation; }

    public void setRotation(Rotation3f rotation) { this.rotation = rotation; }

    /** The unit look vector: yaw 0 is +Z, yaw 90 is +X, positive pitch looks up. */
    public Vector3d getDirection() {
        double yaw = Math.toRadians(rotation.yaw());
        double pitch = Math.toRadians(rotation.pitch());
        return new Vector3d(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
