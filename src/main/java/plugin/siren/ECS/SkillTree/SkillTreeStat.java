package plugin.siren.ECS.SkillTree;

/** The stats a skill node can raise; the _PERCENT ones are percents, the rest flat amounts. */
public enum SkillTreeStat {
    HEALTH,
    MANA,
    STAMINA,
    BREATH,
    MOVE_SPEED_PERCENT,
    DAMAGE_PERCENT,
    QI_GAIN_PERCENT,
    RITUAL_SPEED_PERCENT,
    DAMAGE_REDUCTION_PERCENT,
    QI_COST_REDUCTION_PERCENT,
    LIFEBOUND_XP_GAIN_PERCENT,
    /**
     * This has no _PERCENT suffix, so it counts as a flat amount.
     */
    VEIN_DRAIN_RADIUS
}
