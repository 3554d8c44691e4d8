// Stand-in of the game server API: one instance of damage with its source and meta data.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashMap;
import java.util.Map;

public class Damage {
    /** True on a blow whose outcome the attacking client predicted: a direct melee hit. */
    public static final MetaKey<Boolean> CAN_BE_PREDICTED = new MetaKey<>();
    private final Source source;
    private final DamageCause cause;
    private final Map<MetaKey<?>, Object> meta = new HashMap<>();
    private float amount;
    private boolean cancelled;

    public Damage(Source source, DamageCause cause, float amount) {
        this.source = source;
        this.cause = cause;
        this.amount = amount;
    }

    public Source getSource() { return source; }

    public float getAmount() { return amount; }

    public void setAmount(float amount) { this.amount = amount; }

    public boolean isCancelled() { return cancelled; }

    public <T> void putMetaObject(MetaKey<T> key, T value) { meta.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getMetaObject(MetaKey<T> key) { return (T) meta.get(key); }

    public interface Source {
    }

    public static class EntitySource implements Source {
        private final Ref<EntityStore> ref;

        public EntitySource(Ref<EntityStore> ref) { this.ref = ref; }

        public Ref<EntityStore> getRef() { return ref; }
    }

    public static final class MetaKey<T> {
    }
}
