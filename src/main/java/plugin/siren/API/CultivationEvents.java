package plugin.siren.API;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.ECS.SkillTree.SkillNode;

/** Skill-tree events for the other mods of the family. */
public final class CultivationEvents {

    /**
     * Copy-on-write, so listeners may register or unregister during a fire. The fire loop keeps
     * running over the snapshot taken when it began.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private CultivationEvents() {
    }

    /** Receives the events; override only the ones of interest. */
    public interface Listener {
        /** Before a node is unlocked: may change the cost or cancel. */
        default void onPreSkillUnlock(@Nonnull PreSkillUnlockEvent event) { }

        /** After a node was unlocked. */
        default void onSkillUnlock(@Nonnull SkillUnlockEvent event) { }
    }

    /** A node about to be unlocked (cost 0 when granted). */
    public static final class PreSkillUnlockEvent {
        private final Ref<EntityStore> ref;
        private final PlayerRef playerRef;
        private final SkillNode node;
        /**
         * The same event object goes to every listener in turn, so each sees the cost the earlier
         * ones left.
         */
        private int pointCost;
        /**
         * Never reset once set, so a later listener cannot undo an earlier cancel.
         */
        private boolean cancelled;

        public PreSkillUnlockEvent(@Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef,
                                   @Nonnull SkillNode node, int pointCost) {
            this.ref = ref;
            this.playerRef = playerRef;
            this.node = node;
            this.pointCost = pointCost;
        }

        @Nonnull
        public Ref<EntityStore> ref() { return ref; }

        @Nullable
        public PlayerRef playerRef() { return playerRef; }

        @Nonnull
        public SkillNode node() { return node; }

        public int pointCost() { return pointCost; }

        public void setPointCost(int pointCost) { this.pointCost = pointCost; }

        /** Stops the unlock. */
        public void cancel() { cancelled = true; }
    }

    /**
     * Fired after the unlock. It carries no cost and cannot cancel.
     */
    public record SkillUnlockEvent(@Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef, @Nonnull SkillNode node) {
    }

    public static void register(@Nonnull Listener listener) { LISTENERS.add(listener); }

    public static void unregister(@Nonnull Listener listener) { LISTENERS.remove(listener); }

    /** Notifies the listeners; false when one cancelled. The event's cost may have changed. */
    public static boolean firePreSkillUnlock(@Nonnull PreSkillUnlockEvent event) {
        // Every listener runs, even after one has cancelled. An exception from a listener ends the
        // loop and reaches the caller.
        LISTENERS.forEach(listener -> listener.onPreSkillUnlock(event));
        return !event.cancelled;
    }

    public static void fireSkillUnlock(@Nonnull SkillUnlockEvent event) {
        LISTENERS.forEach(listener -> listener.onSkillUnlock(event));
    }
}
