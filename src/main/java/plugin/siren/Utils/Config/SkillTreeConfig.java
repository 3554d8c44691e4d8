/*
 * Holds the skill tree's single tunable limit, the Qi-cost reduction cap, together with a name,
 * version and description, all read from and written to JSON by CODEC. After decoding,
 * ifConfigUpdate restores the header and description and reports whether the file must be saved;
 * the cap itself is returned unchanged by its getter.
 */
package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

/** SkillTreeConfig.json: limits on what the skill tree's bonuses may add up to. */
public class SkillTreeConfig {

    public static final BuilderCodec<SkillTreeConfig> CODEC = BuilderCodec.builder(SkillTreeConfig.class, SkillTreeConfig::new)
            .append(new KeyedCodec<>("ConfigName", Codec.STRING), (config, value) -> config.ConfigName = value, config -> config.ConfigName).add()
            .append(new KeyedCodec<>("ConfigVersion", Codec.INTEGER), (config, value) -> config.ConfigVersion = value, config -> config.ConfigVersion).add()
            .append(new KeyedCodec<>(" ", Codec.STRING), (config, value) -> { }, config -> " ").add()
            .append(new KeyedCodec<>("Qi-Cost-Reduction-Cap-Percent", Codec.FLOAT), (config, value) -> config.QiCostReductionCapPercent = value, config -> config.QiCostReductionCapPercent).add()
            .append(new KeyedCodec<>("Description-Skill-Tree", Codec.STRING), (config, value) -> config.SkillTreeDesc = value, config -> config.SkillTreeDesc).add()
            .build();

    private static final String ConfigNameDefault = "Skill Tree Config";
    private static final int ConfigVersionDefault = 1;
    private static final String SkillTreeDescDefault = "Qi-Cost-Reduction-Cap-Percent is the most the skill tree's Qi-cost reduction nodes may take off a technique's Qi cost, in percent, however many of them a cultivator has unlocked. At 50 no art ever costs less than half its Qi; at 100 a fully built tree could make arts free.";

    private String ConfigName = ConfigNameDefault;
    private int ConfigVersion = ConfigVersionDefault;
    /**
     * A percent, not a fraction, and never clamped here: a file value of 120 or -10 is handed on
     * as it is, and applying the cap to the summed node reductions is up to the caller.
     */
    private float QiCostReductionCapPercent = 50.0f;
    private String SkillTreeDesc = SkillTreeDescDefault;

    /** Resets the name, a lower version and the description; true when the file should be written back. */
    public boolean ifConfigUpdate() {
        // A name differing only in case is left alone; a version of 0 becomes 1 while 2 is kept,
        // and on its own a higher version asks for no rewrite.
        boolean configUpdated = !ConfigName.equalsIgnoreCase(ConfigNameDefault) || ConfigVersionDefault > ConfigVersion
                || !SkillTreeDesc.equalsIgnoreCase(SkillTreeDescDefault);
        if (configUpdated) {
            ConfigName = ConfigNameDefault;
            ConfigVersion = Math.max(ConfigVersion, ConfigVersionDefault);
            SkillTreeDesc = SkillTreeDescDefault;
        }
        return configUpdated;
    }

    public float getQiCostReductionCapPercent() { return QiCostReductionCapPercent; }
}
