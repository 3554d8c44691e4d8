/*
 * Tracks unarmed combat progression for an entity. It decides whether a hit was a bare-handed
 * blow, turns damage dealt into XP stored on a FistComponent, and raises levels as XP crosses
 * per-level thresholds. It also turns fist level and cultivation realm into an outgoing damage
 * multiplier. A damage handler can chain attackerOf, isBareHandedBlow, getOrCreate, getXpForDamage
 * and addXp, while getDamageMultiplier is read independently. Every tunable value comes through
 * config() on each call; none is cached in this class.
 */
package plugin.siren.Utils;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.API.FistEvents;
import plugin.siren.Cultivation;
import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.FistComponent;
import plugin.siren.Utils.Config.FistConfig;
import plugin.siren.Utils.LifeBound.LifeBoundManager;

public final class FistManager {

    private FistManager() {}

    @Nonnull
    private static FistConfig config() {
        // Fetched on every call, so each method sees whatever the config holder currently returns.
        return Cultivation.getFistConfig().get();
    }

    public static boolean isEnabled() {
        return config().isFistArtsEnabled();
    }

    public static int getMaxLevel() {
        return config().getMaxLevel();
    }

    // === Unarmed detection ===

    public static boolean isUnarmed(@Nonnull ComponentAccessor<EntityStore> accessor,
                                    @Nonnull Ref<EntityStore> ref) {
        var hand = LifeBoundManager.locateHeldItem(accessor, ref);
        // Holding nothing always counts as unarmed, whatever the config says.
        if (hand == null) {
            return true;
        }
        // In strict mode any held item disqualifies the blow, even one isWeapon would reject.
        if (config().isUnarmedRequiresEmptyHand()) {
            return false;
        }
        // In lenient mode a held item only disqualifies the blow when it is classed as a weapon.
        return !isWeapon(hand.stack());
    }

    public static boolean isWeapon(@Nullable ItemStack stack) {
        // Null or empty stacks are not weapons, which is why isUnarmed's lenient branch treats an
        // empty hand slot as unarmed.
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        if (item == null) {
            return true; // unknown item counts as a weapon
        }
        if (item.getWeapon() != null) {
            return true;
        }
        String[] categories = item.getCategories();
        if (categories != null) {
            for (String category : categories) {
                // Matching is a case-insensitive substring test, so a category such as
                // "Items.Weapons.Sword" matches. Locale.ROOT keeps lowercasing independent of the
                // server locale.
                if (category != null && category.toLowerCase(Locale.ROOT).contains("weapon")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isBareHandedBlow(@Nonnull ComponentAccessor<EntityStore> accessor,
                                           @Nonnull Ref<EntityStore> attackerRef,
                                           @Nonnull Damage damage) {
        // Only damage flagged CAN_BE_PREDICTED can qualify. A missing flag is treated the same as
        // false.
        Boolean canBePredicted = damage.getMetaObject(Damage.CAN_BE_PREDICTED);
        if (canBePredicted == null || !canBePredicted) {
            return false;
        }
        return isUnarmed(accessor, attackerRef);
    }

    @Nullable
    public static Ref<EntityStore> attackerOf(@Nonnull Damage damage) {
        if (damage.getSource() instanceof Damage.EntitySource entitySource) {
            Ref<EntityStore> ref = entitySource.getRef();
            // An invalid ref is turned into null, so callers only need a null check.
            return (ref != null && ref.isValid()) ? ref : null;
        }
        return null;
    }

    // === Component lifecycle ===

    @Nonnull
    public static FistComponent getOrCreate(@Nonnull ComponentAccessor<EntityStore> accessor,
                                            @Nonnull Ref<EntityStore> ref) {
        // Attaches a new component only when none exists, so repeated calls return the existing
        // progress instead of resetting it.
        FistComponent existing = accessor.getComponent(ref, FistComponent.getComponentType());
        if (existing != null) {
            return existing;
        }
        FistComponent fresh = new FistComponent();
        accessor.putComponent(ref, FistComponent.getComponentType(), fresh);
        return fresh;
    }

    // === XP and leveling ===

    public static float getXpRequiredForNext(int currentLevel) {
        int max = getMaxLevel();
        // Float.MAX_VALUE means XP can never satisfy the requirement at or above the cap.
        if (currentLevel >= max) {
            return Float.MAX_VALUE;
        }
        FistConfig cfg = config();
        // The formula is base × growth^(level−1), with the exponent floored at 0. For example,
        // base 100 and growth 1.5 give 100 at level 1, 150 at level 2 and 225 at level 3.
        return cfg.getBaseXpRequirement() * (float) Math.pow(cfg.getXpGrowthRate(), Math.max(0, currentLevel - 1));
    }

    public static float getLevelProgress(@Nonnull FistComponent component) {
        if (component.isMaxLevel()) {
            return 1.0f;
        }
        float required = getXpRequiredForNext(component.getLevel());
        // Guards against a zero or negative base requirement in the config, which would otherwise
        // cause division by zero.
        if (required <= 0.0f) {
            return 0.0f;
        }
        // The clamp covers stored XP above the requirement, which can happen when a level-up was
        // vetoed in addXp.
        return Math.max(0.0f, Math.min(1.0f, component.getXp() / required));
    }

    public static float getLadderFraction(@Nonnull FistComponent component) {
        int max = getMaxLevel();
        if (max <= 1) {
            return 1.0f;
        }
        // Maps level 1 to 0 and the max level to 1. For example, max 10 at level 4 gives 3/9 ≈
        // 0.333. With max ≤ 1, the full fraction is returned.
        return Math.max(0.0f, Math.min(1.0f, (float) (component.getLevel() - 1) / (max - 1)));
    }

    public static float getXpForDamage(float damageDealt) {
        // Negative damage yields 0 XP rather than removing XP.
        return Math.max(0.0f, damageDealt) * config().getXpPerDamageDealt();
    }

    public static int addXp(@Nonnull ComponentAccessor<EntityStore> accessor,
                            @Nonnull Ref<EntityStore> ref,
                            @Nonnull FistComponent component,
                            @Nullable PlayerRef playerRef,
                            float amount) {
        // Returns the number of levels gained. It is 0 when the system is disabled, the amount is
        // not positive, or the component is already maxed.
        if (!isEnabled() || amount <= 0.0f || component.isMaxLevel()) {
            return 0;
        }

        // The pre-event's return value is the amount actually granted. Listeners can scale it, and
        // zero or less drops the gain entirely.
        float granted = FistEvents.firePreXpGain(new FistEvents.PreXpGainEvent(ref, playerRef, component.getLevel(), amount));
        if (granted <= 0.0f) {
            return 0;
        }
        component.addXp(granted);
        FistEvents.fireXpGain(new FistEvents.XpGainEvent(ref, playerRef, component.getLevel(), granted));

        int levels = 0;
        // One grant can give several levels, with leftover XP carried forward. For example, base
        // 100 and growth 2 at level 1 with 350 XP: pay 100 → level 2 (250 left), pay 200 → level 3
        // (50 left), then 400 is needed, so it stops and returns 2.
        while (!component.isMaxLevel()) {
            float required = getXpRequiredForNext(component.getLevel());
            if (component.getXp() < required) {
                break;
            }
            int fromLevel = component.getLevel();
            int toLevel = fromLevel + 1;
            // A vetoed level-up ends the loop and leaves the XP stored, so a later grant retries
            // it.
            if (!FistEvents.firePreLevelUp(new FistEvents.PreLevelUpEvent(ref, playerRef, fromLevel, toLevel))) {
                break;
            }
            // XP is deducted before the level changes, so the requirement paid is the one for
            // fromLevel.
            component.setXp(component.getXp() - required);
            component.setLevel(toLevel);
            levels++;
            FistEvents.fireLevelUp(new FistEvents.LevelUpEvent(ref, playerRef, fromLevel, toLevel));
        }
        return levels;
    }

    // === Damage application ===

    public static float getDamageMultiplier(@Nonnull ComponentAccessor<EntityStore> accessor,
                                            @Nonnull Ref<EntityStore> ref) {
        if (!isEnabled()) {
            return 1.0f;
        }
        float bonusPercent = 0.0f;
        FistComponent fist = accessor.getComponent(ref, FistComponent.getComponentType());
        FistConfig cfg = config();
        if (fist != null) {
            // The level bonus scales linearly along the ladder, and the realm bonus grows with the
            // realm's ordinal, so the first realm adds nothing. For example, 50% at max with
            // fraction 0.5 gives 25, plus 5% per realm at ordinal 2 gives 10, for a multiplier of
            // 1.35.
            bonusPercent += cfg.getDamageBonusPercentAtMax() * getLadderFraction(fist);
        }
        CultivationComponent cult = accessor.getComponent(ref, CultivationComponent.getComponentType());
        if (cult != null) {
            bonusPercent += cfg.getDamageBonusPercentPerRealm() * cult.getRealm().ordinal();
        }
        return 1.0f + bonusPercent / 100.0f;
    }

    public static float getDamageBonusPercent(@Nonnull ComponentAccessor<EntityStore> accessor,
                                              @Nonnull Ref<EntityStore> ref) {
        // This is the inverse of the multiplier, so it gives 0 when the system is disabled. For
        // example, 1.35 becomes 35.
        return (getDamageMultiplier(accessor, ref) - 1.0f) * 100.0f;
    }

    public static int getLevel(@Nonnull ComponentAccessor<EntityStore> accessor,
                               @Nonnull Ref<EntityStore> ref) {
        FistComponent component = accessor.getComponent(ref, FistComponent.getComponentType());
        // A missing component reads as level 1, the start of the ladder, without creating one.
        return component == null ? 1 : component.getLevel();
    }
}
