package plugin.siren.ECS.Components;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.map.MapCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A caster's technique state: when each art was last used, each art's mastery (xp, extra manuals
 * studied, rung index) and the active timed buffs. Saved as "Techniques", without the buffs.
 */
public class TechniqueComponent implements Component<EntityStore> {

    /**
     * Buffs live only in memory; the codec does not save them.
     */
    public enum Buff { DAMAGE_BONUS, DAMAGE_REDUCTION, SHIELD }

    /**
     * The expiry is an absolute time in epoch milliseconds, not a duration.
     */
    private record Active(float magnitude, long expiresAtMillis) {}

    /**
     * Loading merges the saved maps into the final fields with putAll. The buffs map is not part
     * of the codec, so buffs do not survive a reload.
     */
    public static final BuilderCodec<TechniqueComponent> CODEC = BuilderCodec.builder(TechniqueComponent.class, TechniqueComponent::new)
            .addField(new KeyedCodec<>("Cooldowns", new MapCodec<>(Codec.LONG)), (c, v) -> c.lastUsed.putAll(v), c -> c.lastUsed)
            .addField(new KeyedCodec<>("Mastery-Xp", new MapCodec<>(Codec.FLOAT)), (c, v) -> c.xp.putAll(v), c -> c.xp)
            .addField(new KeyedCodec<>("Manuals", new MapCodec<>(Codec.INTEGER)), (c, v) -> c.manuals.putAll(v), c -> c.manuals)
            .addField(new KeyedCodec<>("Rungs", new MapCodec<>(Codec.INTEGER)), (c, v) -> c.rungs.putAll(v), c -> c.rungs)
            .build();

    private static ComponentType<EntityStore, TechniqueComponent> componentType;

    private final Map<String, Long> lastUsed = new HashMap<>();
    private final Map<String, Float> xp = new HashMap<>();
    private final Map<String, Integer> manuals = new HashMap<>();
    private final Map<String, Integer> rungs = new HashMap<>();
    /**
     * Holds one entry per buff kind, so setBuff replaces the earlier buff of that kind rather than
     * stacking.
     */
    private final Map<Buff, Active> buffs = new EnumMap<>(Buff.class);

    public static ComponentType<EntityStore, TechniqueComponent> getComponentType() { return componentType; }

    public static void setComponentType(@Nonnull ComponentType<EntityStore, TechniqueComponent> type) { componentType = type; }

    /** When the art was last used, 0 when never. */
    public long getLastUsedMillis(@Nonnull String id) { return lastUsed.getOrDefault(id, 0L); }

    /** Records when the art was used; 0 clears its cooldown. */
    public void setLastUsedMillis(@Nonnull String id, long millis) { lastUsed.put(id, millis); }

    public float getMasteryXp(@Nonnull String id) { return xp.getOrDefault(id, 0f); }

    /**
     * The first call for an id stores the amount; later calls add to it.
     */
    public void addMasteryXp(@Nonnull String id, float amount) { xp.merge(id, amount, Float::sum); }

    /** Extra copies of the art's manual studied into its mastery. */
    public int getManuals(@Nonnull String id) { return manuals.getOrDefault(id, 0); }

    /** The art's mastery rung, an index into the configured ladder. */
    public int getMasteryRung(@Nonnull String id) { return rungs.getOrDefault(id, 0); }

    public void setMasteryRung(@Nonnull String id, int rung) { rungs.put(id, rung); }

    /** The buff's magnitude, 0 when none or expired. */
    public float getBuff(@Nonnull Buff buff, long nowMillis) {
        Active active = buffs.get(buff);
        // Expiry is exclusive: at nowMillis equal to expiresAtMillis the buff already reads 0.
        // Expired entries stay in the map.
        return active == null || nowMillis >= active.expiresAtMillis() ? 0f : active.magnitude();
    }

    public void setBuff(@Nonnull Buff buff, float magnitude, long expiresAtMillis) {
        buffs.put(buff, new Active(magnitude, expiresAtMillis));
    }

    /** Lets the shield take what it can of {@code damage}; returns the rest. */
    public float absorbShield(float damage, long nowMillis) {
        // Absorption is clamped to between 0 and damage. Example: shield 30 and damage 12 absorbs
        // 12, leaving 18. Damage 50 absorbs 30 and returns 20.
        float absorbed = Math.max(0f, Math.min(getBuff(Buff.SHIELD, nowMillis), damage));
        // absorbed > 0 means a live shield exists, so the get is non-null. The remaining shield
        // keeps its original expiry.
        if (absorbed > 0) setBuff(Buff.SHIELD, getBuff(Buff.SHIELD, nowMillis) - absorbed, buffs.get(Buff.SHIELD).expiresAtMillis());
        return damage - absorbed;
    }
}
