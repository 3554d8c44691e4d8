// Stand-in of the game server API: an entity's stats, each with a base maximum, keyed modifiers and a value.
package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.Modifier;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityStatMap implements Component<EntityStore> {
    private static final ComponentType<EntityStore, EntityStatMap> TYPE = new ComponentType<>("EntityStatMap", null);
    private final float[] baseMax;
    private final float[] values;
    private final List<Map<String, Modifier>> modifiers = new ArrayList<>();

    public EntityStatMap(float... baseMax) {
        this.baseMax = baseMax.clone();
        this.values = baseMax.clone();
        for (float ignored : baseMax) modifiers.add(new LinkedHashMap<>());
    }

    public static ComponentType<EntityStore, EntityStatMap> getComponentType() { return TYPE; }

    public EntityStatValue get(int index) { return new EntityStatValue(values[index], max(index)); }

    public void addStatValue(int index, float amount) { values[index] = Math.max(0f, Math.min(max(index), values[index] + amount)); }

    public void putModifier(int index, String key, Modifier modifier) {
        modifiers.get(index).put(key, modifier);
        values[index] = Math.min(values[index], max(index));
    }

    public void maximizeStatValue(int index) { values[index] = max(index); }

    private float max(int index) {
        float max = baseMax[index];
        for (Modifier modifier : modifiers.get(index).values()) max = modifier.apply(max);
        return max;
    }

    public record EntityStatValue(float get, float getMax) {
    }
}
