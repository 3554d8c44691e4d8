// Stand-in of the game server API: finds entities by shape.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;

import org.joml.Vector3d;

public final class TargetUtil {
    private TargetUtil() {}

    public static List<Ref<EntityStore>> getAllEntitiesInSphere(Vector3d center, double radius, ComponentAccessor<EntityStore> accessor) {
        Store<EntityStore> store = accessor.getExternalData().getStore();
        return store.getRefs().stream().filter(ref -> {
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            return transform != null && transform.getPosition().distance(center) <= radius;
        }).toList();
    }
}
