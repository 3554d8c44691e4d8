/*
 * Defines combat techniques as one shared instance per id, held in a static insertion-ordered map;
 * every built-in technique is created as a constant during class initialization through register.
 * Each instance pairs an id and display name with optional localization keys, a default
 * TechniqueRule and the TechniqueEffect to run. Callers list techniques with all() or look one up
 * by loose text with fromId, which compares normalized ids and display names. toNameMessage
 * chooses between the localized and the raw name for player-facing text.
 */
package plugin.siren.ECS.Technique;

import com.hypixel.hytale.server.core.Message;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.Utils.Config.TechniqueRule;
import plugin.siren.Utils.Text;

/**
 * The runtime definition of a combat technique: a stable id, a display name, a default mechanics
 * rule ({@link TechniqueRule}), and the {@link TechniqueEffect} that executes when it casts.
 *
 * <p>Techniques are registered into {@link #REGISTRY} and discovered through {@link #all()}.
 */
public class Technique {

    /** Registry of every installed technique, keyed by id. */
    private static final Map<String, Technique> REGISTRY = new LinkedHashMap<>();

    /**
     * The registry field must stay declared above these constants because static initializers run
     * in source order; below them it would still be null when this first register call runs. The
     * order of these declarations is also the order that all() returns and that fromId searches.
     */
    public static final Technique ONE_STEP_THOUSAND_LI = register(
            "one_step_thousand_li", "One Step, a Thousand Li",
            "server.cultivation.technique.one_step.name", "server.cultivation.technique.one_step.description",
            BuiltInTechniques.oneStepRule(), BuiltInTechniques::oneStepThousandLi);

    /**
     * Arguments such as the rule factory call are evaluated before register runs, so the rule
     * object is built even when the id is already present and the new values are discarded.
     */
    public static final Technique SWORD_FLYING = register(
            "sword_flying", "Sword Flying",
            "server.cultivation.technique.sword_flying.name", "server.cultivation.technique.sword_flying.description",
            BuiltInTechniques.swordFlyingRule(), BuiltInTechniques::swordFlying);

    public static final Technique SWORD_QI_SLASH = register(
            "sword_qi_slash", "Sword Qi Slash",
            "server.cultivation.technique.sword_qi_slash.name", "server.cultivation.technique.sword_qi_slash.description",
            BuiltInTechniques.swordQiSlashRule(), BuiltInTechniques::swordQiSlash);

    public static final Technique NINE_HEAVENS_THUNDER_PALM = register(
            "nine_heavens_thunder_palm", "Nine Heavens Thunder Palm",
            "server.cultivation.technique.thunder_palm.name", "server.cultivation.technique.thunder_palm.description",
            BuiltInTechniques.thunderPalmRule(), BuiltInTechniques::thunderPalm);

    public static final Technique IRON_BODY = register(
            "iron_body", "Iron Body",
            "server.cultivation.technique.iron_body.name", "server.cultivation.technique.iron_body.description",
            BuiltInTechniques.ironBodyRule(), BuiltInTechniques::ironBody);

    public static final Technique CLOUD_STEP = register(
            "cloud_step", "Cloud Step",
            "server.cultivation.technique.cloud_step.name", "server.cultivation.technique.cloud_step.description",
            BuiltInTechniques.cloudStepRule(), BuiltInTechniques::cloudStep);

    public static final Technique HEALING_PULSE = register(
            "healing_pulse", "Healing Pulse",
            "server.cultivation.technique.healing_pulse.name", "server.cultivation.technique.healing_pulse.description",
            BuiltInTechniques.healingPulseRule(), BuiltInTechniques::healingPulse);

    public static final Technique QI_BARRIER = register(
            "qi_barrier", "Qi Barrier",
            "server.cultivation.technique.qi_barrier.name", "server.cultivation.technique.qi_barrier.description",
            BuiltInTechniques.qiBarrierRule(), BuiltInTechniques::qiBarrier);

    public static final Technique QI_INFUSION = register(
            "qi_infusion", "Qi Infusion",
            "server.cultivation.technique.qi_infusion.name", "server.cultivation.technique.qi_infusion.description",
            BuiltInTechniques.qiInfusionRule(), BuiltInTechniques::qiInfusion);

    // Flashy techniques; their effects are wrapped as charged casts (ChargedTechnique).
    public static final Technique QI_BEAM = register(
            "qi_beam", "Piercing Sun Qi Beam",
            "server.cultivation.technique.qi_beam.name", "server.cultivation.technique.qi_beam.description",
            FlashyTechniques.qiBeamRule(), ChargedTechnique.of(FlashyTechniques::qiBeam));

    /**
     * The charged wrapper is applied once at registration, so getEffect returns the wrapped
     * effect, not the bare method reference.
     */
    public static final Technique MYRIAD_SWORDS = register(
            "myriad_swords", "Myriad Swords Return",
            "server.cultivation.technique.myriad_swords.name", "server.cultivation.technique.myriad_swords.description",
            FlashyTechniques.myriadSwordsRule(), ChargedTechnique.of(FlashyTechniques::myriadSwords));

    public static final Technique STARFALL_STRIKE = register(
            "starfall_strike", "Starfall Strike",
            "server.cultivation.technique.starfall_strike.name", "server.cultivation.technique.starfall_strike.description",
            FlashyTechniques.starfallStrikeRule(), ChargedTechnique.of(FlashyTechniques::starfallStrike));

    // Fist techniques.
    public static final Technique CRASHING_MOUNTAIN_FIST = register(
            "crashing_mountain_fist", "Crashing Mountain Fist",
            "server.cultivation.technique.crashing_mountain_fist.name", "server.cultivation.technique.crashing_mountain_fist.description",
            FistTechniques.crashingMountainFistRule(), FistTechniques::crashingMountainFist);

    public static final Technique HUNDRED_RENDING_FISTS = register(
            "hundred_rending_fists", "Hundred Rending Fists",
            "server.cultivation.technique.hundred_rending_fists.name", "server.cultivation.technique.hundred_rending_fists.description",
            FistTechniques.hundredRendingFistsRule(), FistTechniques::hundredRendingFists);

    // A charged punch.
    public static final Technique HEAVEN_SHAKING_FIST = register(
            "heaven_shaking_fist", "Heaven-Shaking Fist",
            "server.cultivation.technique.heaven_shaking_fist.name", "server.cultivation.technique.heaven_shaking_fist.description",
            FistTechniques.heavenShakingFistRule(), ChargedTechnique.of(FistTechniques::heavenShakingFist));

    // Elemental / dao / bloodline techniques.
    public static final Technique BLAZING_LOTUS = register("blazing_lotus", "Blazing Lotus",
            "server.cultivation.technique.blazing_lotus.name","server.cultivation.technique.blazing_lotus.description",
            DaoAndRaceTechniques.blazingLotusRule(), DaoAndRaceTechniques::blazingLotus);

    /**
     * register only needs ids to differ as exact strings, but fromId matches normalized text. A
     * new id or name that normalizes like an existing one, for example an id "frozen-domain"
     * against the name "Frozen Domain" (both FROZENDOMAIN), could never be found by lookup,
     * because the earlier entry wins.
     */
    public static final Technique FROZEN_DOMAIN = register("frozen_domain", "Frozen Domain",
            "server.cultivation.technique.frozen_domain.name","server.cultivation.technique.frozen_domain.description",
            DaoAndRaceTechniques.frozenDomainRule(), DaoAndRaceTechniques::frozenDomain);

    public static final Technique GOLDEN_EDGE = register("golden_edge", "Golden Edge",
            "server.cultivation.technique.golden_edge.name","server.cultivation.technique.golden_edge.description",
            DaoAndRaceTechniques.goldenEdgeRule(), DaoAndRaceTechniques::goldenEdge);

    public static final Technique GALE_REND = register("gale_rend", "Gale Rend",
            "server.cultivation.technique.gale_rend.name","server.cultivation.technique.gale_rend.description",
            DaoAndRaceTechniques.galeRendRule(), DaoAndRaceTechniques::galeRend);

    public static final Technique VENOM_MIST = register("venom_mist", "Venom Mist",
            "server.cultivation.technique.venom_mist.name","server.cultivation.technique.venom_mist.description",
            DaoAndRaceTechniques.venomMistRule(), DaoAndRaceTechniques::venomMist);

    public static final Technique THUNDERCLAP_DESCENT = register("thunderclap_descent", "Thunderclap Descent",
            "server.cultivation.technique.thunderclap_descent.name","server.cultivation.technique.thunderclap_descent.description",
            DaoAndRaceTechniques.thunderclapDescentRule(), DaoAndRaceTechniques::thunderclapDescent);

    public static final Technique MOUNTAIN_PRESS = register("mountain_press", "Mountain Press",
            "server.cultivation.technique.mountain_press.name","server.cultivation.technique.mountain_press.description",
            DaoAndRaceTechniques.mountainPressRule(), DaoAndRaceTechniques::mountainPress);

    public static final Technique VOID_DEVOUR = register("void_devour", "Void Devour",
            "server.cultivation.technique.void_devour.name","server.cultivation.technique.void_devour.description",
            DaoAndRaceTechniques.voidDevourRule(), DaoAndRaceTechniques::voidDevour);

    public static final Technique VERDANT_RENEWAL = register("verdant_renewal", "Verdant Renewal",
            "server.cultivation.technique.verdant_renewal.name","server.cultivation.technique.verdant_renewal.description",
            DaoAndRaceTechniques.verdantRenewalRule(), DaoAndRaceTechniques::verdantRenewal);

    public static final Technique FLOWING_CURRENT = register("flowing_current", "Flowing Current",
            "server.cultivation.technique.flowing_current.name","server.cultivation.technique.flowing_current.description",
            DaoAndRaceTechniques.flowingCurrentRule(), DaoAndRaceTechniques::flowingCurrent);

    public static final Technique BLOOD_DEVOUR = register("blood_devour", "Blood Devour",
            "server.cultivation.technique.blood_devour.name","server.cultivation.technique.blood_devour.description",
            DaoAndRaceTechniques.bloodDevourRule(), DaoAndRaceTechniques::bloodDevour);

    public static final Technique DIVINE_DESCENT = register("divine_descent", "Divine Descent",
            "server.cultivation.technique.divine_descent.name","server.cultivation.technique.divine_descent.description",
            DaoAndRaceTechniques.divineDescentRule(), DaoAndRaceTechniques::divineDescent);

    public static final Technique BOUNDLESS_POTENTIAL = register("boundless_potential", "Boundless Potential",
            "server.cultivation.technique.boundless_potential.name","server.cultivation.technique.boundless_potential.description",
            DaoAndRaceTechniques.boundlessPotentialRule(), DaoAndRaceTechniques::boundlessPotential);

    /**
     * Registry key, and also the key TechniqueContext passes to TechniqueMasteryManager for power
     * multipliers.
     */
    private final String id;
    private final String displayName;
    /**
     * When null, toNameMessage falls back to the raw display name.
     */
    @Nullable
    private final String nameKey;
    @Nullable
    private final String descriptionKey;
    private final TechniqueRule defaultRule;
    /**
     * What a cast executes; for charged entries this is the ChargedTechnique wrapper.
     */
    private final TechniqueEffect effect;

    /**
     * Private, so register is the only way to create an instance and each id maps to exactly one
     * shared object.
     */
    private Technique(@Nonnull String id, @Nonnull String displayName, @Nullable String nameKey,
                      @Nullable String descriptionKey, @Nonnull TechniqueRule defaultRule,
                      @Nonnull TechniqueEffect effect) {
        this.id = id;
        this.displayName = displayName;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        this.defaultRule = defaultRule;
        this.effect = effect;
    }

    /** Registers a technique, or returns the one already registered under the same id. */
    @Nonnull
    public static Technique register(@Nonnull String id, @Nonnull String displayName,
                                      @Nullable String nameKey, @Nullable String descriptionKey,
                                      @Nonnull TechniqueRule defaultRule, @Nonnull TechniqueEffect effect) {
        // computeIfAbsent keeps the first technique registered under an id. A later call with the
        // same id returns that existing instance and silently drops its own name, keys, rule and
        // effect.
        return REGISTRY.computeIfAbsent(id, key -> new Technique(id, displayName, nameKey, descriptionKey, defaultRule, effect));
    }

    public String getId() { return id; }

    /**
     * Also one of the two strings fromId matches against, so renaming a technique changes which
     * text finds it.
     */
    public String getDisplayName() { return displayName; }

    @Nullable
    public String getNameKey() { return nameKey; }

    @Nullable
    public String getDescriptionKey() { return descriptionKey; }

    /**
     * Returns the same rule object passed at registration; no copy is made here.
     */
    @Nonnull
    public TechniqueRule getDefaultRule() { return defaultRule; }

    @Nonnull
    public TechniqueEffect getEffect() { return effect; }

    /** The display name as a {@link Message}, language-aware when a name key is present. */
    @Nonnull
    public Message toNameMessage() {
        // Every built-in passes a name key, so built-ins always take the Text.of path. Only
        // techniques registered with a null key show displayName verbatim.
        return nameKey != null ? Text.of(nameKey) : Message.raw(displayName);
    }

    /** All registered techniques in registration order. */
    @Nonnull
    public static Collection<Technique> all() {
        // Returns the map's live values view, not a copy. It therefore reflects techniques
        // registered later, and iterating it while register adds a new id can throw
        // ConcurrentModificationException.
        return REGISTRY.values();
    }

    /** Resolves a technique by its id or display name, case-insensitively. */
    @Nullable
    public static Technique fromId(@Nullable String value) {
        // Null, empty and whitespace-only input return null before any normalization work.
        if (value == null || value.isBlank()) return null;
        String normalized = normalize(value);
        // Linear scan in registration order, checking both id and display name of each technique
        // before moving on. For example, "sword qi slash" normalizes to SWORDQISLASH and matches
        // the id sword_qi_slash.
        for (Technique technique : REGISTRY.values()) {
            if (normalize(technique.id).equals(normalized) || normalize(technique.displayName).equals(normalized)) {
                return technique;
            }
        }
        // Unknown text yields null rather than an exception, so callers must handle a missing
        // technique.
        return null;
    }

    private static String normalize(String value) {
        // Uppercasing with Locale.ROOT avoids locale-specific case rules such as the Turkish
        // dotted i. The regex then removes everything but ASCII letters and digits, so "One Step,
        // a Thousand Li" becomes ONESTEPATHOUSANDLI while its id becomes ONESTEPTHOUSANDLI, and
        // accented letters are dropped entirely.
        return value.trim().toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
    }
}
