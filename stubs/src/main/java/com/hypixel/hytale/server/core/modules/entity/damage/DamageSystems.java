// Stand-in of the game server API: applies damage through the registered damage systems.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;

public final class DamageSystems {
    private DamageSystems() {}

    /** Runs every damage event system whose query matches the victim, then lowers its health unless cancelled. */
    public static void executeDamage(Ref<EntityStore> ref, ComponentAccessor<EntityStore> accessor, Damage damage) {
        Store<EntityStore> store = accessor.getExternalData().getStore();
        for (DamageEventSystem system : store.getRegistry().getSystems(DamageEventSystem.class)) {
            ArchetypeChunk<EntityStore> chunk = store.chunkOf(system.getQuery(), List.of(ref));
            if (chunk.size() > 0) system.handle(0, chunk, store, new CommandBuffer<>(store), damage);
        }
        String from = damage.getSource() instanceof Damage.EntitySource source ? " from " + source.getRef() : "";
        EntityStatMap stats = store.getComponent(ref, EntityStatMap.getComponentType());
        if (damage.isCancelled() || stats == null) {
            System.out.println("[damage] " + ref + from + ": cancelled");
            return;
        }
        int health = DefaultEntityStatTypes.getHealth();
        stats.addStatValue(health, -damage.getAmount());
        System.out.printf("[damage] %s takes %.2f%s, health %.2f/%.2f%n", ref, damage.getAmount(), from,
                stats.get(health).get(), stats.get(health).getMax());
    }
}
