/*
 * Supplies the default rules for three charged sword arts and their release effects, each of which
 * passes the charge's power straight to damage as the multiplier. The beam strikes along a line,
 * while the other two strike an area, one around the caster's own position and one at the point
 * ahead.
 */
package plugin.siren.ECS.Technique;

import static plugin.siren.ECS.Technique.BuiltInTechniques.ahead;
import static plugin.siren.ECS.Technique.BuiltInTechniques.area;
import static plugin.siren.ECS.Technique.BuiltInTechniques.damage;
import static plugin.siren.ECS.Technique.BuiltInTechniques.line;

import javax.annotation.Nonnull;

import plugin.siren.ECS.Technique.ChargedTechniqueEffect.Charge;
import plugin.siren.Utils.Config.TechniqueRule;

/** The charged sword arts: their damage grows with the charge's power. */
final class FlashyTechniques {

    private FlashyTechniques() {}

    static TechniqueRule qiBeamRule() {
        return new TechniqueRule("qi_beam", "FOUNDATION_ESTABLISHMENT", 25, 15).charged()
                .param("Damage", 15).param("Range", 16).param("Width", 1.5f);
    }

    static TechniqueRule myriadSwordsRule() {
        return new TechniqueRule("myriad_swords", "GOLDEN_CORE_FORMATION", 35, 20).charged()
                .param("Damage", 12).param("Radius", 7);
    }

    static TechniqueRule starfallStrikeRule() {
        return new TechniqueRule("starfall_strike", "GOLDEN_CORE_FORMATION", 40, 25).charged()
                .param("Damage", 25).param("Reach", 10).param("Radius", 4);
    }

    /**
     * Unlike the fist arts, no ladder multiplier is applied: a charge power of 1.5 gives damage(c,
     * 1.5) as it is.
     */
    static void qiBeam(@Nonnull TechniqueContext c, @Nonnull Charge charge) { line(c, damage(c, charge.power())); }

    static void myriadSwords(@Nonnull TechniqueContext c, @Nonnull Charge charge) {
        area(c, c.getPosition(), damage(c, charge.power()));
    }

    static void starfallStrike(@Nonnull TechniqueContext c, @Nonnull Charge charge) {
        area(c, ahead(c), damage(c, charge.power()));
    }
}
