/*
 * Rewrites the amount of each damage event whose target has an EntityStatMap. The attacker side
 * runs first: a bare-handed blow is scaled by the fist ladder and trains it, then the skill tree's
 * damage multiplier plus any active DAMAGE_BONUS percent scales the amount. The victim side runs
 * second: skill-tree reduction plus the DAMAGE_REDUCTION buff cuts the amount, then the SHIELD
 * buff soaks what it can. Cancelled events are left untouched.
 */
package plugin.siren.ECS.Systems;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageEventSystem;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import plugin.siren.ECS.Components.FistComponent;
import plugin.siren.ECS.Components.SkillTreeComponent;
import plugin.siren.ECS.Components.TechniqueComponent;
import plugin.siren.Utils.FistManager;
import plugin.siren.Utils.FistNotices;
import plugin.siren.Utils.SkillTreeManager;

/**
 * Applies the fist ladder, skill-tree bonuses and technique buffs to every blow, and trains the
 * fist ladder on bare-handed blows.
 */
public class CultivationDamageSystem extends DamageEventSystem {

    @Nonnull
    @Override
    public Query<EntityStore> getQuery() {
        // Matches any damaged entity with stats, not only cultivators, so every per-entity
        // component below is looked up and may be absent.
        return EntityStatMap.getComponentType();
    }

    @Override
    public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                       @Nonnull CommandBuffer<EntityStore> commandBuffer, @Nonnull Damage damage) {
        // A cancelled event keeps its amount and awards no fist xp.
        if (damage.isCancelled()) {
            return;
        }
        // A single timestamp for every buff check below, so all buffs are judged at the same
        // instant.
        long now = System.currentTimeMillis();
        float amount = damage.getAmount();

        // When this returns null, only the victim-side steps run.
        Ref<EntityStore> attacker = FistManager.attackerOf(damage);
        if (attacker != null) {
            if (FistManager.isBareHandedBlow(commandBuffer, attacker, damage)) {
                // The fist multiplier applies before xp is computed, so xp follows the
                // fist-boosted amount but not the skill and buff multipliers applied later.
                amount *= FistManager.getDamageMultiplier(commandBuffer, attacker);
                FistComponent fist = FistManager.getOrCreate(commandBuffer, attacker);
                PlayerRef playerRef = commandBuffer.getComponent(attacker, PlayerRef.getComponentType());
                // addXp returns the number of levels gained; the notice is sent only when the
                // attacker has a PlayerRef.
                int levels = FistManager.addXp(commandBuffer, attacker, fist, playerRef,
                        FistManager.getXpForDamage(amount));
                if (levels > 0 && playerRef != null) {
                    FistNotices.announceLevelUp(playerRef, fist.getLevel(), levels);
                }
            }
            SkillTreeComponent tree = commandBuffer.getComponent(attacker, SkillTreeComponent.getComponentType());
            // Bonuses add rather than multiply: a tree multiplier of 1.10 with a DAMAGE_BONUS of
            // 25 gives 1.10 + 0.25 = 1.35.
            float multiplier = tree != null ? SkillTreeManager.getDamageMultiplier(tree) : 1.0f;
            TechniqueComponent buffs = commandBuffer.getComponent(attacker, TechniqueComponent.getComponentType());
            if (buffs != null) {
                multiplier += buffs.getBuff(TechniqueComponent.Buff.DAMAGE_BONUS, now) / 100.0f;
            }
            amount *= multiplier;
        }

        Ref<EntityStore> victim = chunk.getReferenceTo(index);
        SkillTreeComponent tree = commandBuffer.getComponent(victim, SkillTreeComponent.getComponentType());
        // Reductions are summed as percents: 10 from the tree plus a 30 buff gives 40, so the
        // amount is multiplied by 0.6.
        float reduction = tree != null ? SkillTreeManager.getDamageReductionPercent(tree) : 0.0f;
        TechniqueComponent buffs = commandBuffer.getComponent(victim, TechniqueComponent.getComponentType());
        if (buffs != null) {
            reduction += buffs.getBuff(TechniqueComponent.Buff.DAMAGE_REDUCTION, now);
        }
        // Clamped at 0, so a total above 100 percent zeroes the blow instead of making it
        // negative.
        amount *= Math.max(0.0f, 1.0f - reduction / 100.0f);
        if (buffs != null) {
            // The shield absorbs after reduction, so only the reduced amount drains it; for
            // example, 20 damage against a 30 shield leaves 0 damage and 10 shield.
            amount = buffs.absorbShield(amount, now);
        }
        damage.setAmount(amount);
    }
}
