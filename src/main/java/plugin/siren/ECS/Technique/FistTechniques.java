/*
 * Defines the default rules and the effects of three bare-handed arts, each rule marked unarmed
 * and the last also charged. Every effect sends its damage through fist, which folds the caster's
 * fist-ladder multiplier from FistManager into the multiplier handed to damage, so these arts
 * scale on both the technique's own numbers and the ladder.
 */
package plugin.siren.ECS.Technique;

import static plugin.siren.ECS.Technique.BuiltInTechniques.ahead;
import static plugin.siren.ECS.Technique.BuiltInTechniques.area;
import static plugin.siren.ECS.Technique.BuiltInTechniques.damage;
import static plugin.siren.ECS.Technique.BuiltInTechniques.param;

import javax.annotation.Nonnull;

import org.joml.Vector3d;

import plugin.siren.ECS.Technique.ChargedTechniqueEffect.Charge;
import plugin.siren.Utils.Config.TechniqueRule;
import plugin.siren.Utils.FistManager;

/** The unarmed arts: their damage also scales on the fist ladder. */
final class FistTechniques {

    private FistTechniques() {}

    static TechniqueRule crashingMountainFistRule() {
        return new TechniqueRule("crashing_mountain_fist", "MORTAL", 10, 5).unarmed()
                .param("Damage", 14).param("Reach", 2).param("Radius", 1.5f);
    }

    static TechniqueRule hundredRendingFistsRule() {
        return new TechniqueRule("hundred_rending_fists", "QI_CONDENSATION", 18, 8).unarmed()
                .param("Damage", 4).param("Hits", 5).param("Reach", 2).param("Radius", 1.5f);
    }

    static TechniqueRule heavenShakingFistRule() {
        return new TechniqueRule("heaven_shaking_fist", "FOUNDATION_ESTABLISHMENT", 30, 18).charged().unarmed()
                .param("Damage", 20).param("Radius", 5);
    }

    /**
     * Succeeds when area returns zero or more for the point ahead; a negative result reports the
     * cast as failed.
     */
    static boolean crashingMountainFist(@Nonnull TechniqueContext c) { return area(c, ahead(c), fist(c, 1)) >= 0; }

    static boolean hundredRendingFists(@Nonnull TechniqueContext c) {
        Vector3d at = ahead(c);
        if (at == null) return false;
        // Hits is truncated to an int, so 5 strikes five times and so does 5.9; every strike lands
        // on the same point found once above, each at single fist damage.
        for (int i = 0; i < (int) param(c, "Hits"); i++) area(c, at, fist(c, 1));
        return true;
    }

    static void heavenShakingFist(@Nonnull TechniqueContext c, @Nonnull Charge charge) {
        area(c, c.getPosition(), fist(c, charge.power()));
    }

    private static float fist(@Nonnull TechniqueContext c, float multiplier) {
        return damage(c, multiplier * FistManager.getDamageMultiplier(c.getAccessor(), c.getRef()));
    }
}
