package plugin.siren.Utils.LifeBound;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Finds the item a player holds. */
public final class LifeBoundManager {

    /** The stack in a player's hand. */
    public record HeldItem(@Nonnull ItemStack stack) {
    }

    private LifeBoundManager() {
    }

    /** The item in the player's hand, or null when the hand is empty or the entity is no player. */
    @Nullable
    public static HeldItem locateHeldItem(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        // Any entity without a Player component yields null here, before the inventory is touched.
        Player player = accessor.getComponent(ref, Player.getComponentType());
        if (player == null) {
            return null;
        }
        ItemStack stack = player.getInventory().getItemInHand();
        // An empty stack counts as no item, so a HeldItem never wraps an empty stack and callers
        // need no second emptiness check.
        return stack == null || stack.isEmpty() ? null : new HeldItem(stack);
    }
}
