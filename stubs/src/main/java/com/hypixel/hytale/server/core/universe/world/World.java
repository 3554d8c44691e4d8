// Stand-in of the game server API: a world with one entity store.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class World {
    private final EntityStore entityStore;

    public World(ComponentRegistry<EntityStore> registry) { this.entityStore = new EntityStore(this, registry); }

    public EntityStore getEntityStore() { return entityStore; }
}
