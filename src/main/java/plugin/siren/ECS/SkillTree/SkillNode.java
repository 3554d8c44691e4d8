package plugin.siren.ECS.SkillTree;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One node of the skill tree: its cost in points, the ids of the nodes it needs (null for none),
 * and the bonuses it adds once unlocked.
 */
public record SkillNode(@Nonnull String id, @Nonnull SkillTreeBranch branch, int pointCost,
                        @Nullable String prerequisite, @Nullable String secondPrerequisite,
                        @Nonnull List<StatBonus> bonuses) {

    /** An amount added to one stat. */
    public record StatBonus(@Nonnull SkillTreeStat stat, float amount) {
    }
}
