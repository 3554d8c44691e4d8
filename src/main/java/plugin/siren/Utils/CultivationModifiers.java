package plugin.siren.Utils;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToDoubleBiFunction;

import javax.annotation.Nonnull;

/** Multipliers that other mods of the family put on a cultivator's numbers. */
public final class CultivationModifiers {

    /**
     * Copy-on-write, so a register() during a chargeSeconds() pass cannot break that loop; the
     * loop sees the list as it was when it began.
     */
    private static final List<ToDoubleBiFunction<ComponentAccessor<EntityStore>, Ref<EntityStore>>> CHARGE_SECONDS =
            new CopyOnWriteArrayList<>();

    private CultivationModifiers() {
    }

    /** Adds a provider of a charge-time multiplier (below 1 gathers faster). */
    public static void register(@Nonnull ToDoubleBiFunction<ComponentAccessor<EntityStore>, Ref<EntityStore>> chargeSecondsProvider) {
        CHARGE_SECONDS.add(chargeSecondsProvider);
    }

    /** The product of every registered charge-time multiplier for this entity; 1 with none. */
    public static float chargeSeconds(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        // The product is taken in double and then narrowed: 0.8 and 0.5 give 0.4, and any provider
        // that returns 0 makes it 0.
        double product = 1.0;
        for (var provider : CHARGE_SECONDS) {
            product *= provider.applyAsDouble(accessor, ref);
        }
        return (float) product;
    }
}
