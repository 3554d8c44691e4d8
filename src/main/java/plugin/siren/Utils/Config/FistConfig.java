package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

/** FistConfig.json: the fist-art ladder, what counts as unarmed, and the unarmed damage bonus. */
public class FistConfig {

    /** The order of the appended keys is the order of the fields in the written file. */
    public static final BuilderCodec<FistConfig> CODEC = BuilderCodec.builder(FistConfig.class, FistConfig::new)
            .append(new KeyedCodec<>("ConfigName", Codec.STRING), (config, value) -> config.ConfigName = value, config -> config.ConfigName).add()
            .append(new KeyedCodec<>("ConfigVersion", Codec.INTEGER), (config, value) -> config.ConfigVersion = value, config -> config.ConfigVersion).add()
            .append(new KeyedCodec<>(" ", Codec.STRING), (config, value) -> { }, config -> " ").add()
            .append(new KeyedCodec<>("Fist-Arts-Enabled", Codec.BOOLEAN), (config, value) -> config.FistArtsEnabled = value, config -> config.FistArtsEnabled).add()
            .append(new KeyedCodec<>("Max-Level", Codec.INTEGER), (config, value) -> config.MaxLevel = value, config -> config.MaxLevel).add()
            .append(new KeyedCodec<>("Unarmed-Requires-Empty-Hand", Codec.BOOLEAN), (config, value) -> config.UnarmedRequiresEmptyHand = value, config -> config.UnarmedRequiresEmptyHand).add()
            .append(new KeyedCodec<>("Base-Xp-Requirement", Codec.FLOAT), (config, value) -> config.BaseXpRequirement = value, config -> config.BaseXpRequirement).add()
            .append(new KeyedCodec<>("Xp-Growth-Rate", Codec.FLOAT), (config, value) -> config.XpGrowthRate = value, config -> config.XpGrowthRate).add()
            .append(new KeyedCodec<>("Xp-Per-Damage-Dealt", Codec.FLOAT), (config, value) -> config.XpPerDamageDealt = value, config -> config.XpPerDamageDealt).add()
            .append(new KeyedCodec<>("Damage-Bonus-Percent-At-Max", Codec.FLOAT), (config, value) -> config.DamageBonusPercentAtMax = value, config -> config.DamageBonusPercentAtMax).add()
            .append(new KeyedCodec<>("Damage-Bonus-Percent-Per-Realm", Codec.FLOAT), (config, value) -> config.DamageBonusPercentPerRealm = value, config -> config.DamageBonusPercentPerRealm).add()
            .append(new KeyedCodec<>("Description-Fist-Arts", Codec.STRING), (config, value) -> config.FistArtsDesc = value, config -> config.FistArtsDesc).add()
            .build();

    private static final String ConfigNameDefault = "Fist Config";
    /** Raise this whenever the shipped defaults change. */
    private static final int ConfigVersionDefault = 1;
    private static final String FistArtsDescDefault = "Fist-Arts-Enabled turns the whole fist ladder on or off: when false, bare-handed blows earn no xp and get no bonus. A fist level starts at 1 and ends at Max-Level; going from level L to L+1 takes Base-Xp-Requirement times Xp-Growth-Rate to the power L-1 xp (100, 150, 225, ... with the defaults), and each point of damage dealt bare-handed earns Xp-Per-Damage-Dealt xp, with the overflow carried into the next level. Unarmed damage is raised by Damage-Bonus-Percent-At-Max percent at Max-Level (proportionally below it, nothing at level 1) plus Damage-Bonus-Percent-Per-Realm percent per cultivation realm above Mortal; the same multiplier scales the fist techniques. A hand counts as unarmed when it is empty or holds an item that is not a weapon; set Unarmed-Requires-Empty-Hand true to demand a truly empty hand.";

    private String ConfigName = ConfigNameDefault;
    private int ConfigVersion = ConfigVersionDefault;
    private boolean FistArtsEnabled = true;
    private int MaxLevel = 10;
    private boolean UnarmedRequiresEmptyHand = false;
    private float BaseXpRequirement = 100.0f;
    private float XpGrowthRate = 1.5f;
    private float XpPerDamageDealt = 1.0f;
    private float DamageBonusPercentAtMax = 50.0f;
    private float DamageBonusPercentPerRealm = 5.0f;
    private String FistArtsDesc = FistArtsDescDefault;

    /**
     * Resets the name, a lower version and the description text to the shipped ones; returns true
     * when something changed and the file should be written back. Tunable values are left alone.
     */
    public boolean ifConfigUpdate() {
        boolean configUpdated = false;
        if (!ConfigName.equalsIgnoreCase(ConfigNameDefault)) {
            configUpdated = true;
            ConfigName = ConfigNameDefault;
        }
        if (ConfigVersionDefault > ConfigVersion) {
            configUpdated = true;
            ConfigVersion = ConfigVersionDefault;
        }
        if (!FistArtsDesc.equalsIgnoreCase(FistArtsDescDefault)) {
            configUpdated = true;
            FistArtsDesc = FistArtsDescDefault;
        }
        return configUpdated;
    }

    public boolean isFistArtsEnabled() { return FistArtsEnabled; }

    public int getMaxLevel() { return MaxLevel; }

    public boolean isUnarmedRequiresEmptyHand() { return UnarmedRequiresEmptyHand; }

    public float getBaseXpRequirement() { return BaseXpRequirement; }

    public float getXpGrowthRate() { return XpGrowthRate; }

    public float getXpPerDamageDealt() { return XpPerDamageDealt; }

    public float getDamageBonusPercentAtMax() { return DamageBonusPercentAtMax; }

    public float getDamageBonusPercentPerRealm() { return DamageBonusPercentPerRealm; }
}
