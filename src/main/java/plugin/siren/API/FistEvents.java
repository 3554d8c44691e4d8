package plugin.siren.API;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Fist-ladder events for the other mods of the family. */
public final class FistEvents {

    /**
     * Copy-on-write, so listeners can come and go while an event is being fired.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private FistEvents() {
    }

    /** Receives the events; override only the ones of interest. */
    public interface Listener {
        /** Before xp is added: may change the amount (0 or less cancels). */
        default void onPreXpGain(@Nonnull PreXpGainEvent event) { }

        /**
         * A record: listeners here can only read the gain.
         */
        default void onXpGain(@Nonnull XpGainEvent event) { }

        /** Before a level is gained: may cancel. */
        default void onPreLevelUp(@Nonnull PreLevelUpEvent event) { }

        default void onLevelUp(@Nonnull LevelUpEvent event) { }
    }

    /** Xp about to be added at the given level. */
    public static final class PreXpGainEvent {
        private final Ref<EntityStore> ref;
        private final PlayerRef playerRef;
        private final int level;
        /**
         * Shared across listeners in turn, so each sees the amount the earlier ones left.
         */
        private float amount;

        public PreXpGainEvent(@Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef, int level, float amount) {
            this.ref = ref;
            this.playerRef = playerRef;
            this.level = level;
            this.amount = amount;
        }

        @Nonnull
        public Ref<EntityStore> ref() { return ref; }

        @Nullable
        public PlayerRef playerRef() { return playerRef; }

        public int level() { return level; }

        public float amount() { return amount; }

        public void setAmount(float amount) { this.amount = amount; }
    }

    public record XpGainEvent(@Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef, int level, float amount) {
    }

    /** A level about to be gained. */
    public static final class PreLevelUpEvent {
        private final Ref<EntityStore> ref;
        private final PlayerRef playerRef;
        private final int fromLevel;
        private final int toLevel;
        /**
         * Never reset, so a later listener cannot undo a cancel.
         */
        private boolean cancelled;

        public PreLevelUpEvent(@Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef, int fromLevel, int toLevel) {
            this.ref = ref;
            this.playerRef = playerRef;
            this.fromLevel = fromLevel;
            this.toLevel = toLevel;
        }

        @Nonnull
        public Ref<EntityStore> ref() { return ref; }

        @Nullable
        public PlayerRef playerRef() { return playerRef; }

        public int fromLevel() { return fromLevel; }

        public int toLevel() { return toLevel; }

        /** Stops the level-up; the xp stays stored. */
        public void cancel() { cancelled = true; }
    }

    /**
     * Fired after the level-up. It cannot cancel.
     */
    public record LevelUpEvent(@Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef, int fromLevel, int toLevel) {
    }

    public static void register(@Nonnull Listener listener) { LISTENERS.add(listener); }

    public static void unregister(@Nonnull Listener listener) { LISTENERS.remove(listener); }

    /** Notifies the listeners and returns the amount they left (0 or less means cancelled). */
    public static float firePreXpGain(@Nonnull PreXpGainEvent event) {
        // Every listener runs, whatever amount an earlier one set.
        LISTENERS.forEach(listener -> listener.onPreXpGain(event));
        // Unlike level-up, xp gain has no cancel flag. The returned amount is the only signal, and
        // the caller must treat 0 or less as a cancel.
        return event.amount;
    }

    public static void fireXpGain(@Nonnull XpGainEvent event) {
        LISTENERS.forEach(listener -> listener.onXpGain(event));
    }

    /** Notifies the listeners; false when one cancelled. */
    public static boolean firePreLevelUp(@Nonnull PreLevelUpEvent event) {
        LISTENERS.forEach(listener -> listener.onPreLevelUp(event));
        // Every listener runs, even after one has cancelled.
        return !event.cancelled;
    }

    public static void fireLevelUp(@Nonnull LevelUpEvent event) {
        LISTENERS.forEach(listener -> listener.onLevelUp(event));
    }
}
