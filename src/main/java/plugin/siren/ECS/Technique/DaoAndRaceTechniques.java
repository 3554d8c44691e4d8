/*
 * Defines default rules and casts for thirteen elemental, dao and bloodline arts, using the realm
 * strings held in the constants below and the shapes from BuiltInTechniques. Casts that combine
 * shapes chain them with &&, so a later step runs only when the earlier one succeeded. voidDevour
 * and bloodDevour turn the health actually removed by their strike into Qi or healing.
 */
package plugin.siren.ECS.Technique;

import static plugin.siren.ECS.Technique.BuiltInTechniques.ahead;
import static plugin.siren.ECS.Technique.BuiltInTechniques.area;
import static plugin.siren.ECS.Technique.BuiltInTechniques.buff;
import static plugin.siren.ECS.Technique.BuiltInTechniques.damage;
import static plugin.siren.ECS.Technique.BuiltInTechniques.dash;
import static plugin.siren.ECS.Technique.BuiltInTechniques.heal;
import static plugin.siren.ECS.Technique.BuiltInTechniques.line;
import static plugin.siren.ECS.Technique.BuiltInTechniques.param;

import javax.annotation.Nonnull;

import org.joml.Vector3d;

import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.TechniqueComponent.Buff;
import plugin.siren.Utils.Config.TechniqueRule;

/** The elemental, dao and bloodline arts. */
final class DaoAndRaceTechniques {

    private static final String FOUNDATION = "FOUNDATION_ESTABLISHMENT";
    private static final String GOLDEN_CORE = "GOLDEN_CORE_FORMATION";
    private static final String NASCENT_SOUL = "NASCENT_SOUL";

    private DaoAndRaceTechniques() {}

    static TechniqueRule blazingLotusRule() {
        return new TechniqueRule("blazing_lotus", FOUNDATION, 25, 10).param("Damage", 16).param("Radius", 4);
    }

    static TechniqueRule frozenDomainRule() {
        return new TechniqueRule("frozen_domain", FOUNDATION, 25, 12).param("Damage", 10).param("Radius", 6);
    }

    static TechniqueRule goldenEdgeRule() {
        return new TechniqueRule("golden_edge", FOUNDATION, 20, 8).param("Damage", 20).param("Reach", 3).param("Radius", 1.5f);
    }

    static TechniqueRule galeRendRule() {
        return new TechniqueRule("gale_rend", FOUNDATION, 20, 8).param("Damage", 12).param("Range", 8).param("Width", 1.5f);
    }

    static TechniqueRule venomMistRule() {
        return new TechniqueRule("venom_mist", FOUNDATION, 20, 10).param("Damage", 10).param("Reach", 4).param("Radius", 3.5f);
    }

    static TechniqueRule thunderclapDescentRule() {
        return new TechniqueRule("thunderclap_descent", GOLDEN_CORE, 30, 14).param("Distance", 6).param("Damage", 18).param("Radius", 3);
    }

    static TechniqueRule mountainPressRule() {
        return new TechniqueRule("mountain_press", GOLDEN_CORE, 30, 14).param("Damage", 24).param("Reach", 5).param("Radius", 3);
    }

    static TechniqueRule voidDevourRule() {
        return new TechniqueRule("void_devour", NASCENT_SOUL, 35, 18).param("Damage", 14).param("Radius", 4).param("QiDrainPercent", 50);
    }

    static TechniqueRule verdantRenewalRule() {
        return new TechniqueRule("verdant_renewal", FOUNDATION, 25, 15).param("Heal", 35);
    }

    static TechniqueRule flowingCurrentRule() {
        return new TechniqueRule("flowing_current", FOUNDATION, 18, 10).param("Distance", 5).param("Heal", 10);
    }

    static TechniqueRule bloodDevourRule() {
        return new TechniqueRule("blood_devour", GOLDEN_CORE, 25, 12).param("Damage", 14).param("Reach", 2).param("Radius", 2)
                .param("LifestealPercent", 50);
    }

    static TechniqueRule divineDescentRule() {
        return new TechniqueRule("divine_descent", NASCENT_SOUL, 45, 30).param("Damage", 25).param("Radius", 5).param("Heal", 20);
    }

    static TechniqueRule boundlessPotentialRule() {
        return new TechniqueRule("boundless_potential", NASCENT_SOUL, 40, 40).param("Bonus", 30).param("Reduction", 15).param("Duration", 20);
    }

    /**
     * Centered on the caster's own position; the caster is inside the sphere, and hit skips it.
     */
    static boolean blazingLotus(@Nonnull TechniqueContext c) { return area(c, c.getPosition(), damage(c, 1)) >= 0; }

    static boolean frozenDomain(@Nonnull TechniqueContext c) { return area(c, c.getPosition(), damage(c, 1)) >= 0; }

    static boolean goldenEdge(@Nonnull TechniqueContext c) { return area(c, ahead(c), damage(c, 1)) >= 0; }

    /**
     * The only line strike in this file; Range and Width come from its rule.
     */
    static boolean galeRend(@Nonnull TechniqueContext c) { return line(c, damage(c, 1)) >= 0; }

    static boolean venomMist(@Nonnull TechniqueContext c) { return area(c, ahead(c), damage(c, 1)) >= 0; }

    static boolean thunderclapDescent(@Nonnull TechniqueContext c) {
        // The dash runs first, so the area strike centers on where the caster landed.
        Vector3d landing = dash(c, param(c, "Distance"));
        return landing != null && area(c, landing, damage(c, 1)) >= 0;
    }

    static boolean mountainPress(@Nonnull TechniqueContext c) { return area(c, ahead(c), damage(c, 1)) >= 0; }

    static boolean voidDevour(@Nonnull TechniqueContext c) {
        // Qi gained equals health removed times QiDrainPercent / 100, so 30 dealt at 50 gives 15
        // Qi. No Qi is gained when nothing was hit or when the caster has no cultivation
        // component.
        float dealt = area(c, c.getPosition(), damage(c, 1));
        CultivationComponent cultivation = c.getCultivation();
        if (dealt > 0 && cultivation != null) cultivation.setQi(cultivation.getQi() + dealt * param(c, "QiDrainPercent") / 100);
        return dealt >= 0;
    }

    static boolean verdantRenewal(@Nonnull TechniqueContext c) { return heal(c, c.scaled(param(c, "Heal"))); }

    static boolean flowingCurrent(@Nonnull TechniqueContext c) {
        // Short-circuits, so there is no heal when the dash lacked a position or look.
        return dash(c, param(c, "Distance")) != null && heal(c, c.scaled(param(c, "Heal")));
    }

    static boolean bloodDevour(@Nonnull TechniqueContext c) {
        float dealt = area(c, ahead(c), damage(c, 1));
        // Lifesteal uses the health actually removed and is not scaled by mastery again, since the
        // damage already was; 20 dealt at 50 heals 10. A miss heals 0 but still succeeds.
        return dealt >= 0 && heal(c, dealt * param(c, "LifestealPercent") / 100);
    }

    static boolean divineDescent(@Nonnull TechniqueContext c) {
        // The heal runs only when the strike had a center, which here is the caster's position.
        return area(c, c.getPosition(), damage(c, 1)) >= 0 && heal(c, c.scaled(param(c, "Heal")));
    }

    static boolean boundlessPotential(@Nonnull TechniqueContext c) {
        // Both buffs read the same Duration, so they expire together; if the first fails, the
        // second is never applied.
        return buff(c, Buff.DAMAGE_BONUS, param(c, "Bonus")) && buff(c, Buff.DAMAGE_REDUCTION, param(c, "Reduction"));
    }
}
