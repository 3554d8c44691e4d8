/*
 * Describes one mastery rung, read from JSON through CODEC or built in code through the full
 * constructor, and exposes it through plain getters. A rung carries its name, three entry
 * requirements (a realm name, an xp amount and a manual count) and three multipliers for power, Qi
 * cost and cooldown; this class neither checks nor applies any of them, leaving that to the code
 * that uses the rungs.
 */
package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import javax.annotation.Nonnull;

/** One rung of the technique mastery ladder, as stored in TechniqueConfig's Mastery-Stages array. */
public class MasteryStageRule {

    /**
     * Every key maps one-to-one onto a field, so a rung written out and read back keeps all seven
     * values; unlike the config files, there is no header, spacer or description.
     */
    public static final BuilderCodec<MasteryStageRule> CODEC = BuilderCodec.builder(MasteryStageRule.class, MasteryStageRule::new)
            .append(new KeyedCodec<>("Name", Codec.STRING), (rule, value) -> rule.Name = value, rule -> rule.Name).add()
            .append(new KeyedCodec<>("Required-Realm", Codec.STRING), (rule, value) -> rule.RequiredRealm = value, rule -> rule.RequiredRealm).add()
            .append(new KeyedCodec<>("Required-Xp", Codec.FLOAT), (rule, value) -> rule.RequiredXp = value, rule -> rule.RequiredXp).add()
            .append(new KeyedCodec<>("Required-Manuals", Codec.INTEGER), (rule, value) -> rule.RequiredManuals = value, rule -> rule.RequiredManuals).add()
            .append(new KeyedCodec<>("Power-Multiplier", Codec.FLOAT), (rule, value) -> rule.PowerMultiplier = value, rule -> rule.PowerMultiplier).add()
            .append(new KeyedCodec<>("Qi-Cost-Multiplier", Codec.FLOAT), (rule, value) -> rule.QiCostMultiplier = value, rule -> rule.QiCostMultiplier).add()
            .append(new KeyedCodec<>("Cooldown-Multiplier", Codec.FLOAT), (rule, value) -> rule.CooldownMultiplier = value, rule -> rule.CooldownMultiplier).add()
            .build();

    private String Name = "";
    private String RequiredRealm = "";
    private float RequiredXp;
    private int RequiredManuals;
    /**
     * Multipliers start at 1 and the requirements at zero or empty, so a rung that sets only its
     * name and xp leaves power, Qi cost and cooldown unchanged when multiplied in.
     */
    private float PowerMultiplier = 1.0f;
    private float QiCostMultiplier = 1.0f;
    private float CooldownMultiplier = 1.0f;

    /** A neutral rung for the codec to fill. */
    public MasteryStageRule() {
    }

    /** A rung; {@code requiredRealm} is a realm name, "" for none. */
    public MasteryStageRule(@Nonnull String name, @Nonnull String requiredRealm, float requiredXp, int requiredManuals,
                            float powerMultiplier, float qiCostMultiplier, float cooldownMultiplier) {
        this.Name = name;
        this.RequiredRealm = requiredRealm;
        this.RequiredXp = requiredXp;
        this.RequiredManuals = requiredManuals;
        this.PowerMultiplier = powerMultiplier;
        this.QiCostMultiplier = qiCostMultiplier;
        this.CooldownMultiplier = cooldownMultiplier;
    }

    @Nonnull
    public String getName() { return Name; }

    /** The realm name the cultivator must have reached, "" for none. */
    @Nonnull
    public String getRequiredRealm() { return RequiredRealm; }

    public float getRequiredXp() { return RequiredXp; }

    public int getRequiredManuals() { return RequiredManuals; }

    public float getPowerMultiplier() { return PowerMultiplier; }

    public float getQiCostMultiplier() { return QiCostMultiplier; }

    public float getCooldownMultiplier() { return CooldownMultiplier; }
}
