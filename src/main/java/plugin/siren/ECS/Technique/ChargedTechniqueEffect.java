package plugin.siren.ECS.Technique;

import javax.annotation.Nonnull;

/** What a charged technique does when its charge is loosed. */
@FunctionalInterface
public interface ChargedTechniqueEffect {

    /** Looses the technique with the gathered charge. */
    void execute(@Nonnull TechniqueContext context, @Nonnull Charge charge);

    /**
     * A gathered charge: seconds held, fill ratio 0..1, damage multiplier and whether it was full.
     */
    record Charge(float seconds, float ratio, float power, boolean full) {}
}
