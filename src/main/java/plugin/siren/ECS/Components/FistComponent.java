/*
 * Holds one entity's fist-art progress as a level that starts at 1 and a float xp total, persisted
 * through CODEC under the keys Level and Xp. The static component type stays null until
 * setComponentType stores it. Nothing here turns xp into levels; addXp only accumulates, and
 * isMaxLevel compares against the limit from FistManager.
 */
package plugin.siren.ECS.Components;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import plugin.siren.Utils.FistManager;

/** A fighter's place on the fist-art ladder: level (from 1) and xp toward the next. Saved under id Fist. */
public class FistComponent implements Component<EntityStore> {

    /**
     * Each setter lambda writes the decoded value straight into its field, and each getter lambda
     * reads it back for encoding.
     */
    public static final BuilderCodec<FistComponent> CODEC = BuilderCodec.builder(FistComponent.class, FistComponent::new)
            .addField(new KeyedCodec<>("Level", Codec.INTEGER), (c, value) -> c.level = value, c -> c.level)
            .addField(new KeyedCodec<>("Xp", Codec.FLOAT), (c, value) -> c.xp = value, c -> c.xp)
            .build();

    private static ComponentType<EntityStore, FistComponent> componentType;

    /**
     * Starts at 1 rather than 0, so a fresh component is already on the first rung.
     */
    private int level = 1;
    private float xp;

    public static ComponentType<EntityStore, FistComponent> getComponentType() { return componentType; }

    public static void setComponentType(ComponentType<EntityStore, FistComponent> type) { componentType = type; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public float getXp() { return xp; }

    public void setXp(float xp) { this.xp = xp; }

    /**
     * No clamp and no level check: xp can grow past any threshold, and a negative amount lowers
     * it.
     */
    public void addXp(float amount) { xp += amount; }

    /** True at or above the configured max level. */
    public boolean isMaxLevel() { return level >= FistManager.getMaxLevel(); }
}
