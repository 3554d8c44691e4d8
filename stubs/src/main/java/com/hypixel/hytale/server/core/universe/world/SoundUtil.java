// Stand-in of the game server API: plays sounds; the stand-in prints them.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.protocol.SoundCategory;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class SoundUtil {
    private SoundUtil() {}

    public static void playSoundEvent3d(int index, SoundCategory category, double x, double y, double z, float volume,
                                        float pitch, ComponentAccessor<EntityStore> accessor) {
        System.out.printf("[sound] %s at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f%n",
                SoundEvent.getAssetMap().ids().get(index), x, y, z, volume, pitch);
    }
}
