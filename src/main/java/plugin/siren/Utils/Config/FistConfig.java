/*
 * Holds the fist ladder's settings, decoded from and encoded to a JSON file by CODEC: the on-off
 * switch, the level cap, the empty-hand rule, the three xp numbers and the two damage bonus
 * percents, plus a header and a description. ifConfigUpdate runs after decoding to restore the
 * header and description; the getters hand every other value back exactly as read, with no range
 * checks, so a zero or negative Max-Level or growth rate reaches its users unchanged.
 */
package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

/** FistConfig.json: the fist-art ladder, what counts as unarmed, and the unarmed damage bonus. */
public class FistConfig {

    /**
     * Keys are written in this order; the single-space key ignores what it reads and writes a
     * space, leaving a visual gap after the header.
     */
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
    private static final int ConfigVersionDefault = 1;
    /**
     * Explanatory text only; nothing in this class reads it, and any edit made to it in the file
     * is replaced on the next load by ifConfigUpdate.
     */
    private static final String FistArtsDescDefault = "Fist-Arts-Enabled turns the fist ladder on or off. Going from level L to L+1 takes Base-Xp-Requirement times Xp-Growth-Rate to the power L-1 xp, up to Max-Level; each point of damage dealt bare-handed earns Xp-Per-Damage-Dealt xp. Unarmed damage, fist techniques included, gains up to Damage-Bonus-Percent-At-Max percent along the ladder plus Damage-Bonus-Percent-Per-Realm percent per realm above Mortal. A hand that is empty or holds no weapon counts as unarmed; Unarmed-Requires-Empty-Hand demands an empty one.";

    private String ConfigName = ConfigNameDefault;
    private int ConfigVersion = ConfigVersionDefault;
    private boolean FistArtsEnabled = true;
    /**
     * An int, decoded through Codec.INTEGER; unlike the header, a changed level cap never triggers
     * a rewrite.
     */
    private int MaxLevel = 10;
    private boolean UnarmedRequiresEmptyHand = false;
    private float BaseXpRequirement = 100.0f;
    private float XpGrowthRate = 1.5f;
    private float XpPerDamageDealt = 1.0f;
    /**
     * Stored as percents, so the default 50 means fifty percent, not 0.5; any conversion is left
     * to whoever reads the getter.
     */
    private float DamageBonusPercentAtMax = 50.0f;
    private float DamageBonusPercentPerRealm = 5.0f;
    private String FistArtsDesc = FistArtsDescDefault;

    /** Resets the name, a lower version and the description; true when the file should be written back. */
    public boolean ifConfigUpdate() {
        // True if the name differs beyond case, the stored version is below 1, or the description
        // differs beyond case; any one of these resets all three, with the version lifted by
        // Math.max so a newer number survives.
        boolean configUpdated = !ConfigName.equalsIgnoreCase(ConfigNameDefault) || ConfigVersionDefault > ConfigVersion
                || !FistArtsDesc.equalsIgnoreCase(FistArtsDescDefault);
        if (configUpdated) {
            ConfigName = ConfigNameDefault;
            ConfigVersion = Math.max(ConfigVersion, ConfigVersionDefault);
            FistArtsDesc = FistArtsDescDefault;
        }
        return configUpdated;
    }

    /**
     * Only the raw flag; what disabling it stops, fist techniques included or not, is decided by
     * its callers.
     */
    public boolean isFistArtsEnabled() { return FistArtsEnabled; }

    public int getMaxLevel() { return MaxLevel; }

    public boolean isUnarmedRequiresEmptyHand() { return UnarmedRequiresEmptyHand; }

    public float getBaseXpRequirement() { return BaseXpRequirement; }

    public float getXpGrowthRate() { return XpGrowthRate; }

    public float getXpPerDamageDealt() { return XpPerDamageDealt; }

    public float getDamageBonusPercentAtMax() { return DamageBonusPercentAtMax; }

    public float getDamageBonusPercentPerRealm() { return DamageBonusPercentPerRealm; }
}
