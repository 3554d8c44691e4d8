// Stand-in of the game server API: fired when a joining player's save is loaded.
package com.hypixel.hytale.event;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public record PlayerReadyEvent(Store<EntityStore> store, Ref<EntityStore> player) {
}
