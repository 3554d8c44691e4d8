/*
 * Lets other mods react to techniques being performed: listeners join a shared copy-on-write list,
 * and each fired TechniquePerformEvent is handed to every listener in registration order.
 */
package plugin.siren.API;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import plugin.siren.ECS.Technique.Technique;

/** Technique events for the other mods of the family. */
public final class TechniqueEvents {

    /**
     * Copy-on-write, so a listener may register or unregister while an event is being fired
     * without disturbing that iteration.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private TechniqueEvents() {
    }

    public interface Listener {
        default void onTechniquePerform(@Nonnull TechniquePerformEvent event) { }
    }

    /** A technique that was performed, with all the Qi it cost. */
    public record TechniquePerformEvent(@Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef,
                                        @Nonnull Technique technique, float qiSpent) {
    }

    public static void register(@Nonnull Listener listener) { LISTENERS.add(listener); }

    public static void unregister(@Nonnull Listener listener) { LISTENERS.remove(listener); }

    /**
     * There is no cancel flag or return value, so listeners only observe a perform that already
     * happened.
     */
    public static void fireTechniquePerform(@Nonnull TechniquePerformEvent event) {
        LISTENERS.forEach(listener -> listener.onTechniquePerform(event));
    }
}
