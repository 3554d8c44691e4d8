package plugin.siren.ECS.SkillTree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.ECS.SkillTree.SkillNode.StatBonus;

/**
 * The fixed skill tree: per branch a first node ({@code <branch>_1}, cost 1) and a second
 * ({@code <branch>_2}, cost 2, needs the first), and {@code heavenly_foundation} (cost 3) needing
 * {@code might_2} and {@code resilience_2}.
 */
public final class SkillTreeRegistry {

    /**
     * Insertion order is kept, so all() lists the nodes in the order the static block adds them.
     */
    private static final Map<String, SkillNode> NODES = new LinkedHashMap<>();

    static {
        branch(SkillTreeBranch.VITALITY, SkillTreeStat.HEALTH, 20, 40);
        branch(SkillTreeBranch.RESILIENCE, SkillTreeStat.DAMAGE_REDUCTION_PERCENT, 5, 10);
        branch(SkillTreeBranch.MIGHT, SkillTreeStat.DAMAGE_PERCENT, 5, 10);
        branch(SkillTreeBranch.WARDING, SkillTreeStat.BREATH, 20, 40);
        branch(SkillTreeBranch.INSIGHT, SkillTreeStat.QI_GAIN_PERCENT, 5, 10);
        branch(SkillTreeBranch.HARMONY, SkillTreeStat.QI_COST_REDUCTION_PERCENT, 5, 10);
        branch(SkillTreeBranch.SWIFTNESS, SkillTreeStat.MOVE_SPEED_PERCENT, 5, 10);
        branch(SkillTreeBranch.ENDURANCE, SkillTreeStat.STAMINA, 10, 20);
        branch(SkillTreeBranch.SPIRIT, SkillTreeStat.MANA, 10, 20);
        // Both prerequisite ids must match ids built by branch(), or getPrerequisite returns null.
        // The node belongs to the MIGHT branch.
        add(new SkillNode("heavenly_foundation", SkillTreeBranch.MIGHT, 3, "might_2", "resilience_2",
                List.of(new StatBonus(SkillTreeStat.HEALTH, 50), new StatBonus(SkillTreeStat.DAMAGE_PERCENT, 10))));
    }

    private SkillTreeRegistry() {
    }

    private static void branch(SkillTreeBranch branch, SkillTreeStat stat, float first, float second) {
        // Locale.ROOT keeps the ids independent of the default locale. Example: MIGHT gives
        // might_.
        String prefix = branch.name().toLowerCase(Locale.ROOT) + "_";
        add(new SkillNode(prefix + 1, branch, 1, null, null, List.of(new StatBonus(stat, first))));
        // The second node needs the first: might_2 lists might_1 as its prerequisite.
        add(new SkillNode(prefix + 2, branch, 2, prefix + 1, null, List.of(new StatBonus(stat, second))));
    }

    private static void add(SkillNode node) {
        // An id added twice keeps only the later node.
        NODES.put(node.id(), node);
    }

    /** The node with that id, or null. */
    @Nullable
    public static SkillNode get(@Nonnull String id) {
        return NODES.get(id);
    }

    /** The node's first prerequisite, or null when it has none. */
    @Nullable
    public static SkillNode getPrerequisite(@Nonnull SkillNode node) {
        return node.prerequisite() == null ? null : NODES.get(node.prerequisite());
    }

    /** The node's second prerequisite, or null when it has none. */
    @Nullable
    public static SkillNode getSecondPrerequisite(@Nonnull SkillNode node) {
        return node.secondPrerequisite() == null ? null : NODES.get(node.secondPrerequisite());
    }

    /** Every node, branch by branch, the last node at the end. */
    @Nonnull
    public static Collection<SkillNode> all() {
        // This is a read-only view; callers cannot add or remove nodes through it.
        return Collections.unmodifiableCollection(NODES.values());
    }
}
