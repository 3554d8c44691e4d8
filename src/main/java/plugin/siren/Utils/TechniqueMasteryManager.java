/*
 * Maps each technique's mastery rung, stored per entity in TechniqueComponent, to the multipliers
 * of the Mastery-Stages ladder in the technique config, and advances that rung after successful
 * uses. The three getters share rungOf and yield 1 when mastery is disabled or the ladder is
 * missing or empty. onTechniqueUsed is called by TechniqueManager after a successful uncharged
 * cast; it adds xp first, then climbs rungs in ladder order.
 */
package plugin.siren.Utils;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.Cultivation;
import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.TechniqueComponent;
import plugin.siren.ECS.Technique.Technique;
import plugin.siren.Utils.Config.MasteryStageRule;
import plugin.siren.Utils.Config.TechniqueConfig;
import plugin.siren.Utils.Config.TechniqueRule;

/** Technique mastery: each art climbs TechniqueConfig's Mastery-Stages ladder by use. */
public final class TechniqueMasteryManager {

    private TechniqueMasteryManager() {}

    /** The damage, healing and buff multiplier of the art's rung (1 when mastery is off). */
    public static float getPowerMultiplier(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                                           @Nonnull String techniqueId) {
        MasteryStageRule rung = rungOf(accessor, ref, techniqueId);
        return rung == null ? 1f : rung.getPowerMultiplier();
    }

    /** The Qi-cost multiplier of the art's rung (1 when mastery is off). */
    public static float getQiCostMultiplier(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                                            @Nonnull String techniqueId) {
        MasteryStageRule rung = rungOf(accessor, ref, techniqueId);
        return rung == null ? 1f : rung.getQiCostMultiplier();
    }

    /** The cooldown multiplier of the art's rung (1 when mastery is off). */
    public static float getCooldownMultiplier(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                                              @Nonnull String techniqueId) {
        MasteryStageRule rung = rungOf(accessor, ref, techniqueId);
        return rung == null ? 1f : rung.getCooldownMultiplier();
    }

    /**
     * After a successful use: the art gains Mastery-Xp-Per-Use plus Mastery-Xp-Per-Qi-Cost times the
     * rule's Qi cost, then climbs every rung whose realm, xp and manuals are met, telling the player.
     */
    public static void onTechniqueUsed(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                                       @Nullable PlayerRef playerRef, @Nonnull Technique technique, @Nonnull TechniqueRule rule) {
        TechniqueConfig config = Cultivation.getTechniqueConfig().get();
        MasteryStageRule[] stages = config.getMasteryStages();
        // With mastery off or no ladder, no xp is gained at all; an empty ladder still gains xp
        // but climbs nothing.
        if (!config.isMasteryEnabled() || stages == null) return;
        String id = technique.getId();
        TechniqueComponent techniques = TechniqueManager.getOrCreate(accessor, ref);
        // Scaled by the rule's base Qi cost, not the discounted cost paid: 5 per use plus 0.5 per
        // Qi at a cost of 20 gives 15 xp.
        techniques.addMasteryXp(id, config.getMasteryXpPerUse() + config.getMasteryXpPerQiCost() * rule.getQiCost());
        CultivationComponent cultivation = accessor.getComponent(ref, CultivationComponent.getComponentType());
        // Tries rungs strictly in order, starting just above the current one; several rungs can be
        // climbed in one call.
        for (int next = techniques.getMasteryRung(id) + 1; next < stages.length; next++) {
            MasteryStageRule stage = stages[next];
            // The first rung whose realm, xp or manual requirement is unmet ends the climb, so no
            // rung is ever skipped.
            if (!TechniqueManager.hasReached(cultivation, stage.getRequiredRealm())
                    || techniques.getMasteryXp(id) < stage.getRequiredXp()
                    || techniques.getManuals(id) < stage.getRequiredManuals()) return;
            techniques.setMasteryRung(id, next);
            // Only a valid player ref is told; the rung is raised either way.
            if (playerRef != null && playerRef.isValid()) {
                playerRef.sendMessage(Text.of("server.cultivation.technique.mastery.playerMsg.rung")
                        .param("technique", technique.toNameMessage()).param("rung", stage.getName()));
            }
        }
    }

    @Nullable
    private static MasteryStageRule rungOf(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                                           @Nonnull String techniqueId) {
        TechniqueConfig config = Cultivation.getTechniqueConfig().get();
        MasteryStageRule[] stages = config.getMasteryStages();
        // The same off conditions that make the getters return 1.
        if (!config.isMasteryEnabled() || stages == null || stages.length == 0) return null;
        TechniqueComponent techniques = accessor.getComponent(ref, TechniqueComponent.getComponentType());
        // Reads without creating; an entity with no technique state sits at rung 0, so stage 0's
        // multipliers apply even to arts it never used.
        int rung = techniques == null ? 0 : techniques.getMasteryRung(techniqueId);
        // Clamped into the ladder, so a stored rung past a shortened ladder uses its last stage.
        return stages[Math.max(0, Math.min(rung, stages.length - 1))];
    }
}
