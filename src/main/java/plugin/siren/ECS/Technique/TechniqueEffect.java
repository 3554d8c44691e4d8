package plugin.siren.ECS.Technique;

import javax.annotation.Nonnull;

/** What a technique does when it is cast. */
@FunctionalInterface
public interface TechniqueEffect {

    /** Performs the technique; false when it could not act, and then nothing is spent. */
    boolean execute(@Nonnull TechniqueContext context);
}
