/*
 * Holds the settings for the technique system: the master and hotkey toggles, enlightenment odds,
 * mastery experience rates, the mastery rungs and one rule per technique. CODEC maps each setting
 * to a named key so the object can be read from and written to a file. The field initializers
 * supply every default. After a load, ifConfigUpdate resets the name, version and help texts to
 * their current defaults and reports whether the file should be saved again. The getters hand
 * those values to the rest of the plugin, and two of them clamp negative floats to zero.
 */
package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.array.ArrayCodec;

import plugin.siren.ECS.Technique.Technique;

/**
 * Every setting lives in a private field paired with a constant default. The description strings
 * exist only to be written into the file as help text for whoever edits it.
 */
public class TechniqueConfig {

    /**
     * Each append pairs a file key with a setter lambda used when decoding and a getter lambda
     * used when encoding, and the key strings are exactly what appears in the file. Instances come
     * from the no-argument constructor, so the field initializers are the starting values. The " "
     * key's getter ignores the Space field and always returns a single space, so that line is
     * written the same way every time. The two array keys decode element by element through the
     * nested MasteryStageRule and TechniqueRule codecs.
     */
    public static final BuilderCodec<TechniqueConfig> CODEC = BuilderCodec.builder(TechniqueConfig.class, TechniqueConfig::new)
            .append(new KeyedCodec<String>("ConfigName", Codec.STRING), (config, value) -> config.ConfigName = value, config -> config.ConfigName).add()
            .append(new KeyedCodec<Integer>("ConfigVersion", Codec.INTEGER), (config, value) -> config.ConfigVersion = value, config -> config.ConfigVersion).add()
            .append(new KeyedCodec<String>(" ", Codec.STRING), (config, value) -> config.Space = value, config -> " ").add()
            .append(new KeyedCodec<Boolean>("Techniques-Enabled", Codec.BOOLEAN), (config, value) -> config.TechniquesEnabled = value, config -> config.TechniquesEnabled).add()
            .append(new KeyedCodec<String>("Description-Techniques", Codec.STRING), (config, value) -> config.TechniquesDesc = value, config -> config.TechniquesDesc).add()
            .append(new KeyedCodec<Boolean>("Technique-Hotkeys-Enabled", Codec.BOOLEAN), (config, value) -> config.TechniqueHotkeysEnabled = value, config -> config.TechniqueHotkeysEnabled).add()
            .append(new KeyedCodec<Boolean>("Technique-Hotkeys-Q-E-R-Enabled", Codec.BOOLEAN), (config, value) -> config.TechniqueHotkeysQEREnabled = value, config -> config.TechniqueHotkeysQEREnabled).add()
            .append(new KeyedCodec<String>("Description-Technique-Hotkeys", Codec.STRING), (config, value) -> config.TechniqueHotkeysDesc = value, config -> config.TechniqueHotkeysDesc).add()
            .append(new KeyedCodec<Boolean>("Mastery-Enabled", Codec.BOOLEAN), (config, value) -> config.MasteryEnabled = value, config -> config.MasteryEnabled).add()
            .append(new KeyedCodec<Float>("Mastery-Xp-Per-Use", Codec.FLOAT), (config, value) -> config.MasteryXpPerUse = value, config -> config.MasteryXpPerUse).add()
            .append(new KeyedCodec<Float>("Mastery-Xp-Per-Qi-Cost", Codec.FLOAT), (config, value) -> config.MasteryXpPerQiCost = value, config -> config.MasteryXpPerQiCost).add()
            .append(new KeyedCodec<String>("Description-Mastery", Codec.STRING), (config, value) -> config.MasteryDesc = value, config -> config.MasteryDesc).add()
            .append(new KeyedCodec<Boolean>("Enlightenment-Enabled", Codec.BOOLEAN), (config, value) -> config.EnlightenmentEnabled = value, config -> config.EnlightenmentEnabled).add()
            .append(new KeyedCodec<Float>("Enlightenment-Chance-Per-Second", Codec.FLOAT), (config, value) -> config.EnlightenmentChancePerSecond = value, config -> config.EnlightenmentChancePerSecond).add()
            .append(new KeyedCodec<Float>("Enlightenment-Vein-Bonus-Multiplier", Codec.FLOAT), (config, value) -> config.EnlightenmentVeinBonusMultiplier = value, config -> config.EnlightenmentVeinBonusMultiplier).add()
            .append(new KeyedCodec<Boolean>("Breakthrough-Grants-Art", Codec.BOOLEAN), (config, value) -> config.BreakthroughGrantsArt = value, config -> config.BreakthroughGrantsArt).add()
            .append(new KeyedCodec<String>("Description-Unlocking", Codec.STRING), (config, value) -> config.UnlockingDesc = value, config -> config.UnlockingDesc).add()
            .append(new KeyedCodec<MasteryStageRule[]>("Mastery-Stages", ArrayCodec.ofBuilderCodec(MasteryStageRule.CODEC, MasteryStageRule[]::new)), (config, value) -> config.MasteryStages = value, config -> config.MasteryStages).add()
            .append(new KeyedCodec<TechniqueRule[]>("Techniques", ArrayCodec.ofBuilderCodec(TechniqueRule.CODEC, TechniqueRule[]::new)), (config, value) -> config.Techniques = value, config -> config.Techniques).add()
            .append(new KeyedCodec<String>("Description-Technique-Rules", Codec.STRING), (config, value) -> config.TechniqueRulesDesc = value, config -> config.TechniqueRulesDesc).add().build();

    /**
     * This is compared case-insensitively by ifConfigUpdate, so a renamed config is put back to
     * this name on the next load.
     */
    private String ConfigNameDefault = "Technique Config";
    private String ConfigName = ConfigNameDefault;
    /**
     * ifConfigUpdate only ever raises a stored version to this value and never lowers it. A file
     * at version 3 becomes 5 and is rewritten, while a file at 7 stays at 7.
     */
    private final int ConfigVersionDefault = 5;
    private int ConfigVersion = ConfigVersionDefault;
    private boolean TechniquesEnabled = true;
    /**
     * Like every *DescDefault string, this text is restored over any edited copy by
     * ifConfigUpdate, so edits to these texts in the file do not last beyond one load.
     */
    private String TechniquesDescDefault = "Techniques-Enabled is the master toggle for the whole Technique system (active cultivation arts built on the Dao system). Set it false to disable every technique at once, regardless of the individual rules below.";
    private String TechniquesDesc = TechniquesDescDefault;
    private boolean TechniqueHotkeysEnabled = true;
    /**
     * This defaults to off while the general hotkey toggle defaults to on. Enabling hotkeys out of
     * the box therefore covers only the number keys.
     */
    private boolean TechniqueHotkeysQEREnabled = false;
    private String TechniqueHotkeysDescDefault = "Technique-Hotkeys-Enabled lets cultivators fire techniques with a modifier plus a key. The modifier is ALT, CTRL or SHIFT (the server cannot see keyboard input at all, only the movement state each one drives - ALT walks, CTRL crouches, SHIFT sprints), and the key is 1 through 9, plus Q, E and R when Technique-Hotkeys-Q-E-R-Enabled is true. There is no 0: the hotbar has nine slots, so pressing 0 switches to nothing and the server never learns it happened. Each player gets four bind slots (defaulting to ALT+6, ALT+7, ALT+8 and ALT+9) and chooses the modifier, the key and the technique for each in the Keybinds menu. Only combinations a player actually bound are intercepted - every other key does its normal job, whether or not a modifier is held. The modifier arms on the PRESS and stays armed for half a second, so the combination has to be pressed as one quick gesture rather than held; holding a modifier and then reaching for the key is too slow and the key does its normal job instead. Technique-Hotkeys-Q-E-R-Enabled is off by default because those three are the intrusive half: intercepting them takes over keys used constantly for dropping, opening the inventory and switching hotbar block set, whereas a modified number key only costs a hotbar switch that is immediately undone. Set Technique-Hotkeys-Enabled false to disable hotkeys entirely; techniques remain usable via /cultivation technique.";
    private String TechniqueHotkeysDesc = TechniqueHotkeysDescDefault;
    private boolean EnlightenmentEnabled = true;
    /**
     * The value stored here is returned clamped at zero, so a negative number in the file reads as
     * 0.0 rather than a negative chance.
     */
    private float EnlightenmentChancePerSecond = 0.0015f;
    /**
     * Like the chance above, this is clamped at zero by its getter. A value of -1.5 in the file
     * reaches callers as 0.0.
     */
    private float EnlightenmentVeinBonusMultiplier = 2.0f;
    private boolean BreakthroughGrantsArt = true;
    private String UnlockingDescDefault = "How a cultivator comes by an art. Every technique requires unlocking by default (Requires-Unlock on each rule below): meeting an art's realm, dao and race is what makes a cultivator ELIGIBLE for it, not what gives it to them. There are four ways to actually come by one. A manual teaches it permanently and is the only source a player can aim at, trade or loot (see ManualConfig). Enlightenment (Enlightenment-Enabled) is the sudden comprehension that can come over a cultivator drawing Qi from the land: every second of meditation that actually banks Qi rolls Enlightenment-Chance-Per-Second, raised by up to Enlightenment-Vein-Bonus-Multiplier in proportion to how full the vein beneath them is, and on a hit they comprehend one art at random from those they already qualify for but have not learned. It is the source that guarantees nobody is ever hard-blocked behind loot that has not dropped, so switching it off is only sensible on a server that leans hard on manuals. Breakthrough-Grants-Art opens one eligible art for free each time a cultivator crosses into a new realm, so a new tier does not arrive empty. A sect hall's inscription is the fourth, and is borrowed rather than learned - it is resolved live, so a sect that loses the hall stops teaching it. Set Requires-Unlock false on an individual rule to leave that one art open to anyone who qualifies.";
    private String UnlockingDesc = UnlockingDescDefault;
    private boolean MasteryEnabled = true;
    /**
     * The mastery description gives per-use experience as this flat rate plus
     * Mastery-Xp-Per-Qi-Cost times the art's Qi cost. With the defaults, an art costing 40 Qi
     * earns 2.0 + 0.05 × 40 = 4.0 per use. Neither rate is clamped.
     */
    private float MasteryXpPerUse = 2.0f;
    // xp an art earns per point of its Qi cost, on top of the flat rate, so the
    // arts that hurt to cast level faster than the ones that do not
    private float MasteryXpPerQiCost = 0.05f;
    private String MasteryDescDefault = "Technique mastery. Every art climbs the same five-rung ladder on its own, and its rung - not the cultivator's realm - is what makes it strong: Power-Multiplier scales its damage, healing and buff magnitude, while Qi-Cost-Multiplier and Cooldown-Multiplier below 1 make a mastered art cheaper and faster as well. A rung needs ALL THREE of its requirements at once: Required-Realm is the realm the CULTIVATOR must have reached, Required-Xp is experience the ART accumulates by being used successfully (Mastery-Xp-Per-Use plus Mastery-Xp-Per-Qi-Cost times the art's Qi cost, so expensive arts train faster per use), and Required-Manuals is how many EXTRA copies of that art's manual have been studied into it - reading a manual for something you already know now feeds its mastery instead of being wasted. Advancement happens on its own the moment the last of the three lands; there is nothing to spend and no ritual, because the spending already happened. Set Mastery-Enabled false and every art behaves exactly as it did before mastery existed.";
    private String MasteryDesc = MasteryDescDefault;
    /**
     * Five default rungs run in order from Entry to Pinnacle. The first has an empty realm string,
     * zeros and 1.0 multipliers, and each later rung names a realm. Along the list the first three
     * numbers rise while the last two fall below 1.0.
     */
    private MasteryStageRule[] MasteryStages = {
            new MasteryStageRule("Entry", "", 0.0f, 0, 1.0f, 1.0f, 1.0f),
            new MasteryStageRule("Minor Accomplishment", "QI_CONDENSATION", 60.0f, 1, 1.2f, 0.95f, 0.95f),
            new MasteryStageRule("Major Accomplishment", "FOUNDATION_ESTABLISHMENT", 200.0f, 2, 1.45f, 0.90f, 0.88f),
            new MasteryStageRule("Consummation", "GOLDEN_CORE_FORMATION", 500.0f, 3, 1.75f, 0.85f, 0.80f),
            new MasteryStageRule("Pinnacle", "NASCENT_SOUL", 1100.0f, 5, 2.20f, 0.75f, 0.70f)
    };

    /**
     * The defaults come from each listed Technique constant's getDefaultRule() and keep this
     * order. A constant that is not named in this list gets no entry in a freshly written file.
     */
    private TechniqueRule[] Techniques = {
            Technique.ONE_STEP_THOUSAND_LI.getDefaultRule(),
            Technique.SWORD_FLYING.getDefaultRule(),
            Technique.SWORD_QI_SLASH.getDefaultRule(),
            Technique.NINE_HEAVENS_THUNDER_PALM.getDefaultRule(),
            Technique.IRON_BODY.getDefaultRule(),
            Technique.CLOUD_STEP.getDefaultRule(),
            Technique.HEALING_PULSE.getDefaultRule(),
            Technique.QI_BARRIER.getDefaultRule(),
            Technique.QI_INFUSION.getDefaultRule(),
            Technique.MYRIAD_SWORDS.getDefaultRule(),
            Technique.QI_BEAM.getDefaultRule(),
            Technique.STARFALL_STRIKE.getDefaultRule(),
            Technique.CRASHING_MOUNTAIN_FIST.getDefaultRule(),
            Technique.HUNDRED_RENDING_FISTS.getDefaultRule(),
            Technique.HEAVEN_SHAKING_FIST.getDefaultRule(),
            Technique.VERDANT_RENEWAL.getDefaultRule(),
            Technique.MOUNTAIN_PRESS.getDefaultRule(),
            Technique.FLOWING_CURRENT.getDefaultRule(),
            Technique.BLAZING_LOTUS.getDefaultRule(),
            Technique.GOLDEN_EDGE.getDefaultRule(),
            Technique.FROZEN_DOMAIN.getDefaultRule(),
            Technique.GALE_REND.getDefaultRule(),
            Technique.VENOM_MIST.getDefaultRule(),
            Technique.THUNDERCLAP_DESCENT.getDefaultRule(),
            Technique.VOID_DEVOUR.getDefaultRule(),
            Technique.BOUNDLESS_POTENTIAL.getDefaultRule(),
            Technique.BLOOD_DEVOUR.getDefaultRule(),
            Technique.DIVINE_DESCENT.getDefaultRule()
    };
    private String TechniqueRulesDescDefault = "Each entry is one technique's full rule set. Id must match a built-in technique id. Enabled toggles just that technique. Requires-Unlock (true by default) means the art must be come by before it can be performed at all - see Description-Unlocking above; set it false to leave one art open to anyone who qualifies. Dao-Specific + Required-Element (a DaoElement name, e.g. WIND) lock a technique to one dao, and RequiredRace locks it to one race. Elements is a comma-separated list of the DaoElements the technique carries. Damage-Type is a DamageCause asset id for damaging techniques (empty = none, which falls back to PHYSICAL and lets the caster's own dao colour it). Unlock-Realm is the realm required to use it. Qi-Cost is banked Qi spent per use; Cooldown-Seconds is the real-time cooldown, measured from the moment the art resolves. Charged marks an art that gathers on the first press and looses on the second, growing stronger the longer it is held: its ChargeMinSeconds, ChargeMaxSeconds, ChargeQiPerSecond, ChargePowerAtFull and ChargeMoveTolerance params are the whole of that tuning, and a gathering ends on its own at ChargeMaxSeconds or when the Qi runs out, and scatters if the cultivator moves further than ChargeMoveTolerance from where they began. Requires-Unarmed marks a fist art, which refuses while a weapon is in hand and whose damage also scales on the fist ladder - what counts as unarmed, and the ladder itself, are tuned in FistConfig.json. Params holds the rest of each technique's own numbers - for One Step, a Thousand Li: BaseDistance blocks, plus DistancePerRealm and DistancePerStage added per cultivation realm/stage, capped at MaxDistance.";
    private String TechniqueRulesDesc = TechniqueRulesDescDefault;
    /**
     * Receives whatever was decoded under the " " key. Because the codec's getter always emits a
     * single space, this field's value never reaches the written file.
     */
    private String Space = " ";

    /**
     * Brings the stored file up to date on load and returns true when something changed and the
     * file should be written back. Only the name, the version and the description texts are
     * reset; every tunable value the user edited is left alone. The comparisons ignore case, so a
     * description that differs only in letter case is kept as it is.
     */
    public boolean ifConfigUpdate() {
        // One flag collects the result of every check. All stale fields are reset in a single pass
        // instead of stopping at the first mismatch.
        boolean configUpdated = false;
        if (!ConfigName.equalsIgnoreCase(ConfigNameDefault)) {
            configUpdated = true;
            ConfigName = ConfigNameDefault;
        }
        // This is a strict greater-than, so an equal version changes nothing. A stored version
        // higher than the default is left as it is.
        if (ConfigVersionDefault > ConfigVersion) {
            configUpdated = true;
            ConfigVersion = ConfigVersionDefault;
        }
        if (!TechniquesDesc.equalsIgnoreCase(TechniquesDescDefault)) {
            configUpdated = true;
            TechniquesDesc = TechniquesDescDefault;
        }
        if (!TechniqueRulesDesc.equalsIgnoreCase(TechniqueRulesDescDefault)) {
            configUpdated = true;
            TechniqueRulesDesc = TechniqueRulesDescDefault;
        }
        // Here, unlike the checks above, a null value counts as out of date and is replaced with
        // the default text. The same holds for UnlockingDesc below.
        if (TechniqueHotkeysDesc == null || !TechniqueHotkeysDesc.equalsIgnoreCase(TechniqueHotkeysDescDefault)) {
            configUpdated = true;
            TechniqueHotkeysDesc = TechniqueHotkeysDescDefault;
        }
        if (UnlockingDesc == null || !UnlockingDesc.equalsIgnoreCase(UnlockingDescDefault)) {
            configUpdated = true;
            UnlockingDesc = UnlockingDescDefault;
        }
        // This is the last of the description checks. Once it runs, every help text in the object
        // matches its default.
        if (!MasteryDesc.equalsIgnoreCase(MasteryDescDefault)) {
            configUpdated = true;
            MasteryDesc = MasteryDescDefault;
        }
        // True means at least one of the seven checks replaced a value, so the caller should write
        // the object back out.
        return configUpdated;
    }

    /**
     * This is the master switch. When it is false, the per-technique Enabled flags in Techniques
     * are left untouched but are meant to be overridden.
     */
    public boolean isTechniquesEnabled() { return TechniquesEnabled; }

    public void setTechniquesEnabled(boolean value) { this.TechniquesEnabled = value; }

    public boolean isTechniqueHotkeysEnabled() { return TechniqueHotkeysEnabled; }

    public void setTechniqueHotkeysEnabled(boolean value) { this.TechniqueHotkeysEnabled = value; }

    /**
     * Read alongside isTechniqueHotkeysEnabled. The Q, E and R keys are only described as active
     * when both are true.
     */
    public boolean isTechniqueHotkeysQEREnabled() { return TechniqueHotkeysQEREnabled; }

    public void setTechniqueHotkeysQEREnabled(boolean value) { this.TechniqueHotkeysQEREnabled = value; }

    public boolean isEnlightenmentEnabled() { return EnlightenmentEnabled; }

    public void setEnlightenmentEnabled(boolean value) { this.EnlightenmentEnabled = value; }

    /**
     * Math.max(0.0f, ...) hides negative stored values from callers without changing the field, so
     * a later save still writes the raw number.
     */
    public float getEnlightenmentChancePerSecond() { return Math.max(0.0f, EnlightenmentChancePerSecond); }

    /**
     * Stores the value as given with no clamping. Only reads through the getter are floored at
     * zero.
     */
    public void setEnlightenmentChancePerSecond(float value) { this.EnlightenmentChancePerSecond = value; }

    /**
     * Flooring at zero means a negative multiplier reads as 0.0 instead of flipping the sign of
     * any bonus it scales.
     */
    public float getEnlightenmentVeinBonusMultiplier() { return Math.max(0.0f, EnlightenmentVeinBonusMultiplier); }

    public void setEnlightenmentVeinBonusMultiplier(float value) { this.EnlightenmentVeinBonusMultiplier = value; }

    /**
     * When true, the unlocking description says crossing into a new realm opens one eligible art
     * for free.
     */
    public boolean isBreakthroughGrantsArt() { return BreakthroughGrantsArt; }

    public void setBreakthroughGrantsArt(boolean value) { this.BreakthroughGrantsArt = value; }

    /**
     * The mastery description says that with this false, every art behaves as it did before
     * mastery existed.
     */
    public boolean isMasteryEnabled() { return MasteryEnabled; }

    public void setMasteryEnabled(boolean value) { this.MasteryEnabled = value; }

    /**
     * Returned as stored. Unlike the enlightenment getters, a negative value here is passed on
     * unchanged.
     */
    public float getMasteryXpPerUse() { return MasteryXpPerUse; }

    public void setMasteryXpPerUse(float value) { this.MasteryXpPerUse = value; }

    /**
     * Also returned unclamped. It is multiplied by an art's Qi cost, according to the mastery
     * description.
     */
    public float getMasteryXpPerQiCost() { return MasteryXpPerQiCost; }

    public void setMasteryXpPerQiCost(float value) { this.MasteryXpPerQiCost = value; }

    /**
     * Returns the field's own array rather than a copy. Changing an element through it changes
     * this config and anything it is later encoded to.
     */
    public MasteryStageRule[] getMasteryStages() { return MasteryStages; }

    /**
     * Returns the live array as well. Its entries keep the order of the file, or of the default
     * list when no file was read.
     */
    public TechniqueRule[] getTechniques() { return Techniques; }
}
