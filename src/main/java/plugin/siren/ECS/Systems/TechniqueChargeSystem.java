/*
 * Each tick, for every entity with a TechniqueChargeComponent whose charge is active, passes the
 * tick delta, the entity ref, the component and the entity's PlayerRef to
 * TechniqueChargeManager.tick. Idle components, whose technique id is null after clear or before
 * begin, are skipped. All charge progression lives in the manager; this system only selects
 * entities and looks up the player.
 */
package plugin.siren.ECS.Systems;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import plugin.siren.ECS.Components.TechniqueChargeComponent;
import plugin.siren.Utils.TechniqueChargeManager;

/**
 * Advances every charge in progress by one tick.
 */
public class TechniqueChargeSystem extends EntityTickingSystem<EntityStore> {

    @Nonnull
    @Override
    public Query<EntityStore> getQuery() {
        // Matches every entity with the charge component, whether charging or idle; the isCharging
        // check in tick filters out the idle ones.
        return TechniqueChargeComponent.getComponentType();
    }

    @Override
    public void tick(float dt, int index, @Nonnull ArchetypeChunk<EntityStore> chunk,
                     @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer) {
        TechniqueChargeComponent charge = chunk.getComponent(index, TechniqueChargeComponent.getComponentType());
        if (charge == null || !charge.isCharging()) {
            return;
        }
        Ref<EntityStore> ref = chunk.getReferenceTo(index);
        // The manager receives null here when the entity has no PlayerRef.
        PlayerRef playerRef = commandBuffer.getComponent(ref, PlayerRef.getComponentType());
        TechniqueChargeManager.tick(dt, commandBuffer, ref, charge, playerRef);
    }
}
