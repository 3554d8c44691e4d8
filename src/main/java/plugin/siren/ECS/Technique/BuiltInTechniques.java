/*
 * Defines the default tuning rule and the cast function for each of the nine basic arts, plus
 * shared shapes that other art files import statically. Every cast reads its numbers through
 * param, which prefers the cast's rule, then the technique's default rule, then 0. Among the
 * shapes, area and line strike entities and report the health removed, dash teleports, heal adds
 * health, and buff stores a timed TechniqueComponent buff. Casts return false only when the
 * caster's position or look is unknown, so a strike that hits nothing still counts as a success.
 */
package plugin.siren.ECS.Technique;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.TargetUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3d;

import plugin.siren.ECS.Components.TechniqueComponent.Buff;
import plugin.siren.Utils.Config.TechniqueRule;
import plugin.siren.Utils.TechniqueManager;

/** The nine basic arts, and the shapes (strikes, dash, heal, buff) every built-in art is made of. */
final class BuiltInTechniques {

    private static final String GATHER_PARTICLE = "Cultivation_QiGathering";
    private static final String BURST_PARTICLE = "Cultivation_AdvancementBeam";
    private static final String GATHER_SOUND = "SFX_Bow_T2_Signature_Nock";
    private static final String BURST_SOUND = "SFX_Avatar_Powers_Enable";

    private BuiltInTechniques() {}

    static TechniqueRule oneStepRule() {
        // Distance grows with realm and stage and is capped by MaxDistance; oneStepThousandLi does
        // the arithmetic.
        return new TechniqueRule("one_step_thousand_li", "MORTAL", 10, 5).param("BaseDistance", 6)
                .param("DistancePerRealm", 3).param("DistancePerStage", 1).param("MaxDistance", 30);
    }

    static TechniqueRule swordFlyingRule() {
        // Lift is read by dash and raises the landing point by 4 above the start height.
        return new TechniqueRule("sword_flying", "QI_CONDENSATION", 20, 12).param("Distance", 18).param("Lift", 4);
    }

    static TechniqueRule swordQiSlashRule() {
        return new TechniqueRule("sword_qi_slash", "MORTAL", 12, 4).param("Damage", 12).param("Reach", 3).param("Radius", 2.5f);
    }

    static TechniqueRule thunderPalmRule() {
        return new TechniqueRule("nine_heavens_thunder_palm", "QI_CONDENSATION", 20, 8).param("Damage", 20).param("Reach", 2).param("Radius", 2);
    }

    static TechniqueRule ironBodyRule() {
        return new TechniqueRule("iron_body", "MORTAL", 15, 20).param("Reduction", 30).param("Duration", 10);
    }

    static TechniqueRule cloudStepRule() {
        return new TechniqueRule("cloud_step", "MORTAL", 8, 4).param("Distance", 2).param("Lift", 5);
    }

    static TechniqueRule healingPulseRule() {
        return new TechniqueRule("healing_pulse", "MORTAL", 15, 10).param("Heal", 20);
    }

    static TechniqueRule qiBarrierRule() {
        return new TechniqueRule("qi_barrier", "QI_CONDENSATION", 20, 20).param("Shield", 30).param("Duration", 15);
    }

    static TechniqueRule qiInfusionRule() {
        return new TechniqueRule("qi_infusion", "QI_CONDENSATION", 15, 20).param("Bonus", 25).param("Duration", 12);
    }

    /**
     * With the default values at realm index 2 and stage index 3, this gives min(30, 6 + 3·2 +
     * 1·3) = 15.
     */
    static boolean oneStepThousandLi(@Nonnull TechniqueContext c) {
        return dash(c, Math.min(param(c, "MaxDistance"), param(c, "BaseDistance")
                + param(c, "DistancePerRealm") * c.getRealmIndex() + param(c, "DistancePerStage") * c.getStageIndex())) != null;
    }

    static boolean swordFlying(@Nonnull TechniqueContext c) { return dash(c, param(c, "Distance")) != null; }

    /**
     * Strikes around the point Reach ahead of the eyes; this returns true whenever such a point
     * exists, even if nothing was hit.
     */
    static boolean swordQiSlash(@Nonnull TechniqueContext c) { return area(c, ahead(c), damage(c, 1)) >= 0; }

    static boolean thunderPalm(@Nonnull TechniqueContext c) { return area(c, ahead(c), damage(c, 1)) >= 0; }

    /**
     * Reduction is a percent that CultivationDamageSystem adds to the victim's skill-tree
     * reduction; buff scales it by mastery.
     */
    static boolean ironBody(@Nonnull TechniqueContext c) { return buff(c, Buff.DAMAGE_REDUCTION, param(c, "Reduction")); }

    static boolean cloudStep(@Nonnull TechniqueContext c) { return dash(c, param(c, "Distance")) != null; }

    /**
     * Heal is mastery-scaled here, while buff scales its magnitude itself.
     */
    static boolean healingPulse(@Nonnull TechniqueContext c) { return heal(c, c.scaled(param(c, "Heal"))); }

    /**
     * Shield is a pool of damage points that the damage system drains through absorbShield.
     */
    static boolean qiBarrier(@Nonnull TechniqueContext c) { return buff(c, Buff.SHIELD, param(c, "Shield")); }

    static boolean qiInfusion(@Nonnull TechniqueContext c) { return buff(c, Buff.DAMAGE_BONUS, param(c, "Bonus")); }

    // ---- shared shapes ----

    /** A tuned number of the cast's rule, falling back to the technique's built-in default. */
    static float param(@Nonnull TechniqueContext c, @Nonnull String name) {
        // A name missing from both rules silently becomes 0; for example, a dash with no Lift
        // stays level.
        return c.getParam(name, c.getTechnique().getDefaultRule().getParam(name, 0f));
    }

    /** The rule's Damage scaled by mastery, times {@code multiplier}. */
    static float damage(@Nonnull TechniqueContext c, float multiplier) {
        // Mastery scaling comes first, then the multiplier; every art in these files passes 1.
        return c.scaled(param(c, "Damage")) * multiplier;
    }

    /** The point Reach ahead of the eyes along the look direction, or null when unknown. */
    @Nullable
    static Vector3d ahead(@Nonnull TechniqueContext c) {
        Vector3d eyes = c.getEyePosition();
        Vector3d look = c.getLookDirection();
        // With Reach 3 and a look along one axis, the strike center is 3 units ahead of the eyes
        // on that axis.
        return eyes == null || look == null ? null : eyes.fma(param(c, "Reach"), look);
    }

    /** Strikes every target within Radius of {@code center}; the damage dealt, or -1 without a center. */
    static float area(@Nonnull TechniqueContext c, @Nullable Vector3d center, float amount) {
        // -1 tells a missing center apart from a strike that dealt 0, which callers treat as
        // success.
        if (center == null) return -1;
        // Feedback plays before any strike, so the effect shows even when no target is in range.
        feedback(c, center, true);
        float dealt = 0;
        // The caster is usually inside this sphere, and hit skips it.
        for (Ref<EntityStore> target : TargetUtil.getAllEntitiesInSphere(center, param(c, "Radius"), c.getAccessor())) {
            dealt += hit(c, target, amount);
        }
        return dealt;
    }

    /** Strikes every target within Width of the segment from the eyes to Range ahead; -1 when unknown. */
    static float line(@Nonnull TechniqueContext c, float amount) {
        Vector3d from = c.getEyePosition();
        Vector3d look = c.getLookDirection();
        if (from == null || look == null) return -1;
        float range = param(c, "Range");
        float width = param(c, "Width");
        // span runs from the eyes to the far end of the segment. A sphere centered on its midpoint
        // with radius Range/2 + Width encloses the whole strip, so the query finds every candidate
        // before the exact distance test.
        Vector3d span = new Vector3d(look).mul(range);
        Vector3d middle = new Vector3d(from).fma(0.5, span);
        feedback(c, new Vector3d(from).add(span), true);
        float dealt = 0;
        for (Ref<EntityStore> target : TargetUtil.getAllEntitiesInSphere(middle, range / 2 + width, c.getAccessor())) {
            TransformComponent transform = c.getAccessor().getComponent(target, TransformComponent.getComponentType());
            if (transform == null) continue;
            Vector3d at = transform.getPosition();
            // t projects the target onto the segment and is clamped to 0..1, so points beyond
            // either end measure to the nearest endpoint; the 1e-9 floor avoids dividing by zero
            // when Range is 0. For example, with Range 8, a target 4 along and 1 aside gives t =
            // 0.5 and distance 1, which is within a Width of 1.5.
            double t = Math.max(0, Math.min(1, new Vector3d(at).sub(from).dot(span) / Math.max(1e-9, span.lengthSquared())));
            if (new Vector3d(from).fma(t, span).distance(at) <= width) dealt += hit(c, target, amount);
        }
        return dealt;
    }

    /** One blow from the caster; the health it took, 0 for the caster or an entity without stats. */
    private static float hit(@Nonnull TechniqueContext c, @Nonnull Ref<EntityStore> target, float amount) {
        ComponentAccessor<EntityStore> accessor = c.getAccessor();
        EntityStatMap stats = accessor.getComponent(target, EntityStatMap.getComponentType());
        // Because of this self check, the caster never damages itself.
        if (stats == null || target.equals(c.getRef())) return 0;
        int health = DefaultEntityStatTypes.getHealth();
        float before = stats.get(health).get();
        DamageSystems.executeDamage(target, accessor, new Damage(new Damage.EntitySource(c.getRef()), DamageCause.PHYSICAL, amount));
        // The return is the health actually lost, measured as before minus after, and clamped at
        // 0.
        return Math.max(0, before - stats.get(health).get());
    }

    /** Teleports {@code distance} along the horizontal look and Lift up; the destination, or null when unknown. */
    @Nullable
    static Vector3d dash(@Nonnull TechniqueContext c, float distance) {
        Vector3d from = c.getPosition();
        Vector3d look = c.getLookDirection();
        if (from == null || look == null) return null;
        // Only the horizontal part of the look is used, scaled to exactly distance; a look
        // straight up or down leaves flat at zero, so the dash becomes pure Lift.
        Vector3d flat = new Vector3d(look.x(), 0, look.z());
        if (flat.lengthSquared() > 1e-9) flat.normalize(distance);
        Vector3d to = new Vector3d(from).add(flat).add(0, param(c, "Lift"), 0);
        // Feedback plays at the starting point, not the destination.
        feedback(c, from, false);
        c.teleport(to);
        return to;
    }

    /** Raises the caster's health by {@code amount}, not past its max; false without a position. */
    static boolean heal(@Nonnull TechniqueContext c, float amount) {
        Vector3d at = c.getPosition();
        if (at == null) return false;
        EntityStatMap stats = c.getAccessor().getComponent(c.getRef(), EntityStatMap.getComponentType());
        // With an amount of 0 or less, or no stat map, nothing is added, but the cast still
        // succeeds and plays feedback.
        if (stats != null && amount > 0) stats.addStatValue(DefaultEntityStatTypes.getHealth(), amount);
        feedback(c, at, false);
        return true;
    }

    /** Puts a mastery-scaled buff on the caster for Duration seconds; false without a position. */
    static boolean buff(@Nonnull TechniqueContext c, @Nonnull Buff kind, float magnitude) {
        Vector3d at = c.getPosition();
        if (at == null) return false;
        // The magnitude is mastery-scaled, and setBuff replaces any active buff of the same kind
        // instead of stacking. Expiry is now plus Duration seconds, so a Duration of 10 ends 10000
        // ms later.
        TechniqueManager.getOrCreate(c.getAccessor(), c.getRef()).setBuff(kind, c.scaled(magnitude),
                System.currentTimeMillis() + (long) (param(c, "Duration") * 1000));
        feedback(c, at, false);
        return true;
    }

    private static void feedback(@Nonnull TechniqueContext c, @Nonnull Vector3d at, boolean burst) {
        // burst selects the beam effects used by strikes; otherwise the gathering effects play.
        c.spawnParticle(burst ? BURST_PARTICLE : GATHER_PARTICLE, at);
        c.playSound(burst ? BURST_SOUND : GATHER_SOUND, at, 1f, 1f);
    }
}
