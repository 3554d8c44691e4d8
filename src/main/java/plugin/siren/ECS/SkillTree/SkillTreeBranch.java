package plugin.siren.ECS.SkillTree;

/** The branches of the skill tree. */
public enum SkillTreeBranch {
    /**
     * Each lowercased name is the prefix of its node ids, so VITALITY gives vitality_1. Renaming a
     * constant changes the ids.
     */
    VITALITY,
    RESILIENCE,
    MIGHT,
    WARDING,
    INSIGHT,
    HARMONY,
    SWIFTNESS,
    ENDURANCE,
    SPIRIT
}
