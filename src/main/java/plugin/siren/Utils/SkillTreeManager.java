/*
 * Manages skill-tree progression held in a SkillTreeComponent, with node definitions and
 * prerequisites read from SkillTreeRegistry. unlockNode spends points while grantNode unlocks for
 * free, and both pass the same prerequisite checks and pre/post events. After any unlock,
 * applyModifiers recomputes the totals of every unlocked node from scratch and writes them to the
 * entity's stat maxima and base move speed. The remaining getters turn summed percentages into
 * multipliers that other systems read on demand.
 */
package plugin.siren.Utils;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.MovementSettings;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.movement.MovementManager;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.Modifier;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.EnumMap;
import java.util.Map;

import plugin.siren.API.CultivationEvents;
import plugin.siren.Cultivation;
import plugin.siren.ECS.Components.SkillTreeComponent;
import plugin.siren.ECS.SkillTree.SkillNode;
import plugin.siren.ECS.SkillTree.SkillTreeRegistry;
import plugin.siren.ECS.SkillTree.SkillTreeStat;
import plugin.siren.Utils.Config.SkillTreeConfig;

public class SkillTreeManager {

    /**
     * Each stat's modifier lives under one fixed key, so every recompute writes to the same slot
     * instead of adding another entry.
     */
    private static final String HEALTH_MODIFIER_KEY = "SkillTree_Health";
    private static final String MANA_MODIFIER_KEY = "SkillTree_Mana";
    private static final String STAMINA_MODIFIER_KEY = "SkillTree_Stamina";
    private static final String BREATH_MODIFIER_KEY = "SkillTree_Breath";

    public enum UnlockResult {
        SUCCESS,
        ALREADY_UNLOCKED,
        PREREQUISITE_MISSING,
        INSUFFICIENT_POINTS,
        UNKNOWN_NODE
    }

    private SkillTreeManager() {
    }

    public static boolean canUnlock(SkillTreeComponent tree, SkillNode node) {
        return resultFor(tree, node) == UnlockResult.SUCCESS;
    }

    /**
     * Checks run in a fixed order: already unlocked, first prerequisite, second prerequisite, then
     * points. Only the first failure is reported.
     */
    private static UnlockResult resultFor(SkillTreeComponent tree, SkillNode node) {
        if (tree.isUnlocked(node.id())) {
            return UnlockResult.ALREADY_UNLOCKED;
        }
        SkillNode primary = SkillTreeRegistry.getPrerequisite(node);
        if (primary != null && !tree.isUnlocked(primary.id())) {
            return UnlockResult.PREREQUISITE_MISSING;
        }
        SkillNode secondary = SkillTreeRegistry.getSecondPrerequisite(node);
        if (secondary != null && !tree.isUnlocked(secondary.id())) {
            return UnlockResult.PREREQUISITE_MISSING;
        }
        if (!tree.hasPoints(node.pointCost())) {
            return UnlockResult.INSUFFICIENT_POINTS;
        }
        return UnlockResult.SUCCESS;
    }

    public static UnlockResult unlockNode(ComponentAccessor<EntityStore> accessor, Ref<EntityStore> ref,
                                          SkillTreeComponent tree, String nodeId) {
        SkillNode node = SkillTreeRegistry.get(nodeId);
        if (node == null) {
            return UnlockResult.UNKNOWN_NODE;
        }
        UnlockResult result = resultFor(tree, node);
        if (result != UnlockResult.SUCCESS) {
            return result;
        }
        // This may be null for non-player entities, and the events still receive it.
        PlayerRef playerRef = accessor.getComponent(ref, PlayerRef.getComponentType());
        CultivationEvents.PreSkillUnlockEvent preEvent = new CultivationEvents.PreSkillUnlockEvent(
                ref, playerRef, node, node.pointCost());
        // A cancelled pre-event is reported as PREREQUISITE_MISSING, because no dedicated result
        // exists.
        if (!CultivationEvents.firePreSkillUnlock(preEvent)) {
            return UnlockResult.PREREQUISITE_MISSING;
        }
        // Listeners may change the cost, so it is clamped at 0 and the balance is checked again,
        // since the earlier check used the node's base cost.
        int cost = Math.max(0, preEvent.pointCost());
        if (!tree.hasPoints(cost)) {
            return UnlockResult.INSUFFICIENT_POINTS;
        }
        // Points are spent and the node unlocked before stats are recomputed, so the new node's
        // bonuses are included before the post-event fires.
        tree.spendPoints(cost);
        tree.unlock(node.id());
        applyModifiers(accessor, ref, tree);
        CultivationEvents.fireSkillUnlock(new CultivationEvents.SkillUnlockEvent(ref, playerRef, node));
        return UnlockResult.SUCCESS;
    }

    /**
     * Same flow as unlockNode but with no point check or spend. The pre-event is offered cost 0,
     * and any cost a listener sets is ignored.
     */
    public static UnlockResult grantNode(ComponentAccessor<EntityStore> accessor, Ref<EntityStore> ref,
                                         SkillTreeComponent tree, String nodeId) {
        SkillNode node = SkillTreeRegistry.get(nodeId);
        if (node == null) {
            return UnlockResult.UNKNOWN_NODE;
        }
        if (tree.isUnlocked(node.id())) {
            return UnlockResult.ALREADY_UNLOCKED;
        }
        SkillNode primary = SkillTreeRegistry.getPrerequisite(node);
        if (primary != null && !tree.isUnlocked(primary.id())) {
            return UnlockResult.PREREQUISITE_MISSING;
        }
        SkillNode secondary = SkillTreeRegistry.getSecondPrerequisite(node);
        if (secondary != null && !tree.isUnlocked(secondary.id())) {
            return UnlockResult.PREREQUISITE_MISSING;
        }
        PlayerRef playerRef = accessor.getComponent(ref, PlayerRef.getComponentType());
        CultivationEvents.PreSkillUnlockEvent preEvent = new CultivationEvents.PreSkillUnlockEvent(
                ref, playerRef, node, 0);
        if (!CultivationEvents.firePreSkillUnlock(preEvent)) {
            return UnlockResult.PREREQUISITE_MISSING;
        }
        tree.unlockGranted(node.id());
        applyModifiers(accessor, ref, tree);
        CultivationEvents.fireSkillUnlock(new CultivationEvents.SkillUnlockEvent(ref, playerRef, node));
        return UnlockResult.SUCCESS;
    }

    public static Map<SkillTreeStat, Float> sumAllStats(SkillTreeComponent tree) {
        // Every stat is seeded with 0, so get() never returns null. applyModifiers relies on this
        // when passing the unboxed totals on.
        Map<SkillTreeStat, Float> totals = new EnumMap<>(SkillTreeStat.class);
        for (SkillTreeStat stat : SkillTreeStat.values()) {
            totals.put(stat, 0.0f);
        }
        for (SkillNode node : SkillTreeRegistry.all()) {
            if (tree.isUnlocked(node.id())) {
                for (SkillNode.StatBonus bonus : node.bonuses()) {
                    totals.merge(bonus.stat(), bonus.amount(), Float::sum);
                }
            }
        }
        return totals;
    }

    public static void applyModifiers(ComponentAccessor<EntityStore> accessor, Ref<EntityStore> ref,
                                      SkillTreeComponent tree) {
        Map<SkillTreeStat, Float> totals = sumAllStats(tree);
        // All four stat modifiers are rewritten even when their total is 0, which lowers a stat's
        // bonus back down if it shrank.
        applyStatMapBonus(accessor, ref, DefaultEntityStatTypes.getHealth(), HEALTH_MODIFIER_KEY,
                totals.get(SkillTreeStat.HEALTH));
        applyStatMapBonus(accessor, ref, DefaultEntityStatTypes.getMana(), MANA_MODIFIER_KEY,
                totals.get(SkillTreeStat.MANA));
        applyStatMapBonus(accessor, ref, DefaultEntityStatTypes.getStamina(), STAMINA_MODIFIER_KEY,
                totals.get(SkillTreeStat.STAMINA));
        applyStatMapBonus(accessor, ref, DefaultEntityStatTypes.getOxygen(), BREATH_MODIFIER_KEY,
                totals.get(SkillTreeStat.BREATH));
        applyMoveSpeedBonus(accessor, ref, totals.get(SkillTreeStat.MOVE_SPEED_PERCENT));
    }

    public static void applyKeyedStatBonus(ComponentAccessor<EntityStore> accessor, Ref<EntityStore> ref,
                                           int statIndex, String modifierKey, float amount) {
        // Exposes the same keyed max-stat modifier path so other systems can attach their own
        // bonus under their own key.
        applyStatMapBonus(accessor, ref, statIndex, modifierKey, amount);
    }

    private static void applyStatMapBonus(ComponentAccessor<EntityStore> accessor, Ref<EntityStore> ref,
                                          int statIndex, String modifierKey, float amount) {
        EntityStatMap statMap = accessor.getComponent(ref, EntityStatMap.getComponentType());
        // Entities without a stat map are skipped silently.
        if (statMap == null) {
            return;
        }
        StaticModifier modifier = new StaticModifier(Modifier.ModifierTarget.MAX,
                StaticModifier.CalculationType.ADDITIVE, amount);
        // The additive modifier raises the stat's maximum. maximizeStatValue is then called on the
        // same stat, so each recompute also refills it.
        statMap.putModifier(statIndex, modifierKey, modifier);
        statMap.maximizeStatValue(statIndex);
    }

    private static void applyMoveSpeedBonus(ComponentAccessor<EntityStore> accessor, Ref<EntityStore> ref,
                                            float percentBonus) {
        MovementManager movementManager = accessor.getComponent(ref, MovementManager.getComponentType());
        Player player = accessor.getComponent(ref, Player.getComponentType());
        // Needs both a movement manager and a Player, because the result is pushed over the
        // player's connection.
        if (movementManager == null || player == null) {
            return;
        }
        MovementSettings defaults = movementManager.getDefaultSettings();
        MovementSettings settings = movementManager.getSettings();
        if (defaults == null || settings == null) {
            return;
        }
        // Computed from default settings, not current ones, so repeated calls do not compound. For
        // example, a 20% bonus sets baseSpeed to 1.2 × the default.
        float multiplier = 1.0f + percentBonus / 100.0f;
        settings.baseSpeed = defaults.baseSpeed * multiplier;
        movementManager.update(player.getPlayerConnection());
    }

    public static float getDamageMultiplier(SkillTreeComponent tree) {
        return 1.0f + sumStat(tree, SkillTreeStat.DAMAGE_PERCENT) / 100.0f;
    }

    public static float getQiGainMultiplier(SkillTreeComponent tree) {
        return 1.0f + sumStat(tree, SkillTreeStat.QI_GAIN_PERCENT) / 100.0f;
    }

    public static float getRitualSpeedMultiplier(SkillTreeComponent tree) {
        // The bonus is subtracted because it shortens duration. For example, 25% gives a
        // multiplier of 0.75.
        return 1.0f - sumStat(tree, SkillTreeStat.RITUAL_SPEED_PERCENT) / 100.0f;
    }

    public static float getDamageReductionPercent(SkillTreeComponent tree) {
        return sumStat(tree, SkillTreeStat.DAMAGE_REDUCTION_PERCENT);
    }

    public static float getQiCostReductionPercent(SkillTreeComponent tree) {
        float cap = Cultivation.getSkillTreeConfig().get().getQiCostReductionCapPercent();
        // Capped at the configured maximum. No lower bound is applied here.
        return Math.min(cap, sumStat(tree, SkillTreeStat.QI_COST_REDUCTION_PERCENT));
    }

    public static float getLifeBoundXpGainMultiplier(SkillTreeComponent tree) {
        return 1.0f + sumStat(tree, SkillTreeStat.LIFEBOUND_XP_GAIN_PERCENT) / 100.0f;
    }

    public static int getVeinDrainRadiusBonus(SkillTreeComponent tree) {
        // The cast truncates toward zero, so 2.7 summed radius becomes 2.
        return (int) sumStat(tree, SkillTreeStat.VEIN_DRAIN_RADIUS);
    }

    private static float sumStat(SkillTreeComponent tree, SkillTreeStat stat) {
        // Like sumAllStats but for one stat. It walks the whole registry on every call, with no
        // cached totals.
        float total = 0.0f;
        for (SkillNode node : SkillTreeRegistry.all()) {
            if (!tree.isUnlocked(node.id())) continue;
            for (SkillNode.StatBonus bonus : node.bonuses()) {
                if (bonus.stat() == stat) total += bonus.amount();
            }
        }
        return total;
    }
}
