/*
 * Gates and performs technique casts against the live technique config. use runs a fixed chain of
 * refusals (system toggle, rule toggle, realm, bare hands, cooldown, Qi), each telling the player
 * why and spending nothing. A cast that passes either starts a charge, paying Qi up front, or runs
 * the effect and, only if the effect succeeds, pays Qi, stamps the cooldown, feeds mastery and
 * fires the perform event. Cooldown and Qi cost are scaled by TechniqueMasteryManager, and the
 * cost also by the skill tree. getRule, hasReached and getOrCreate are shared with the mastery
 * code.
 */
package plugin.siren.Utils;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Locale;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.API.TechniqueEvents;
import plugin.siren.Cultivation;
import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.SkillTreeComponent;
import plugin.siren.ECS.Components.TechniqueComponent;
import plugin.siren.ECS.Technique.Technique;
import plugin.siren.ECS.Technique.TechniqueContext;
import plugin.siren.Utils.Config.TechniqueRule;

/** Technique rules, per-caster technique state, and the cast path. */
public final class TechniqueManager {

    /**
     * Prefix of every player message key below; the suffix names the refusal or the outcome.
     */
    private static final String MSG = "server.cultivation.technique.playerMsg.";

    private TechniqueManager() {}

    /** The master toggle of the technique system. */
    public static boolean isSystemEnabled() {
        // Read from the config on each call, so a reloaded toggle takes effect at the next cast.
        return Cultivation.getTechniqueConfig().get().isTechniquesEnabled();
    }

    /** The configured rule with the technique's id, else the technique's default rule. */
    @Nonnull
    public static TechniqueRule getRule(@Nonnull Technique technique) {
        TechniqueRule[] rules = Cultivation.getTechniqueConfig().get().getTechniques();
        if (rules != null) {
            for (TechniqueRule rule : rules) {
                // The first rule with a matching id wins and null entries are skipped; a technique
                // whose rule was removed from the file falls back to its built-in default.
                if (rule != null && technique.getId().equals(rule.getId())) return rule;
            }
        }
        return technique.getDefaultRule();
    }

    /** The entity's technique state, created when missing. */
    @Nonnull
    public static TechniqueComponent getOrCreate(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        TechniqueComponent component = accessor.getComponent(ref, TechniqueComponent.getComponentType());
        if (component == null) {
            component = new TechniqueComponent();
            // Stored on the entity so later calls, such as the cooldown stamp in use, see this
            // same instance.
            accessor.putComponent(ref, TechniqueComponent.getComponentType(), component);
        }
        return component;
    }

    /**
     * Casts a technique, or releases it when it is the one charging. Each refusal tells the player
     * why, and spends nothing.
     */
    public static void use(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                           @Nonnull PlayerRef playerRef, @Nonnull Technique technique) {
        // Checked before every gate, so releasing a charge is never refused by the toggles, the
        // cooldown or missing Qi.
        if (TechniqueChargeManager.getCharging(accessor, ref) == technique) {
            TechniqueChargeManager.release(accessor, ref, playerRef);
            return;
        }
        String id = technique.getId();
        TechniqueRule rule = getRule(technique);
        Message name = technique.toNameMessage();
        CultivationComponent cultivation = accessor.getComponent(ref, CultivationComponent.getComponentType());
        // An entity without cultivation counts as having 0 Qi, so any positive cost refuses it.
        float qi = cultivation == null ? 0f : cultivation.getQi();
        if (!isSystemEnabled()) {
            tell(playerRef, Text.of(MSG + "systemDisabled"));
            return;
        }
        if (!rule.isEnabled()) {
            tell(playerRef, Text.of(MSG + "disabled").param("technique", name));
            return;
        }
        if (!hasReached(cultivation, rule.getUnlockRealm())) {
            tell(playerRef, Text.of(MSG + "realm").param("technique", name).param("required", realmName(rule.getUnlockRealm())));
            return;
        }
        if (rule.isRequiresUnarmed() && !FistManager.isUnarmed(accessor, ref)) {
            tell(playerRef, Text.of(MSG + "unarmed").param("technique", name));
            return;
        }
        TechniqueComponent techniques = getOrCreate(accessor, ref);
        long now = System.currentTimeMillis();
        // Remaining wait is last use plus scaled cooldown minus now; e.g. a 10 s cooldown at
        // multiplier 0.8, used 3,000 ms ago, leaves 8,000 - 3,000 = 5,000 ms.
        long left = techniques.getLastUsedMillis(id) - now
                + (long) (rule.getCooldownSeconds() * TechniqueMasteryManager.getCooldownMultiplier(accessor, ref, id) * 1000);
        if (left > 0) {
            // Rounded up so a partial second still shows: 4,200 ms reads as 5 seconds.
            tell(playerRef, Text.of(MSG + "cooldown").param("technique", name).param("seconds", (int) Math.ceil(left / 1000.0)));
            return;
        }
        SkillTreeComponent tree = accessor.getComponent(ref, SkillTreeComponent.getComponentType());
        // Base cost times the mastery multiplier times the skill tree's reduction factor; with no
        // skill tree that factor is 1, so a cost of 20 at multiplier 0.9 becomes 18.
        float cost = rule.getQiCost() * TechniqueMasteryManager.getQiCostMultiplier(accessor, ref, id)
                * (1 - (tree == null ? 0 : SkillTreeManager.getQiCostReductionPercent(tree)) / 100);
        if (qi < cost) {
            tell(playerRef, Text.of(MSG + "qi").param("technique", name).param("cost", tenths(cost)).param("qi", tenths(qi)));
            return;
        }
        TechniqueContext context = new TechniqueContext(accessor, ref, playerRef, technique, rule);
        // A charged technique pays now and hands over to TechniqueChargeManager; no cooldown,
        // mastery xp or perform event is recorded here.
        if (TechniqueChargeManager.isCharged(technique)) {
            pay(accessor, ref, cultivation, cost);
            TechniqueChargeManager.begin(context);
            return;
        }
        // The effect runs before anything is spent, so a failed effect costs neither Qi nor
        // cooldown.
        if (!technique.getEffect().execute(context)) {
            tell(playerRef, Text.of(MSG + "failed").param("technique", name));
            return;
        }
        // Success order: Qi, then the cooldown stamp using the time read before the checks, then
        // mastery xp, then the event carrying the scaled cost.
        pay(accessor, ref, cultivation, cost);
        techniques.setLastUsedMillis(id, now);
        TechniqueMasteryManager.onTechniqueUsed(accessor, ref, playerRef, technique, rule);
        TechniqueEvents.fireTechniquePerform(new TechniqueEvents.TechniquePerformEvent(ref, playerRef, technique, cost));
        tell(playerRef, Text.of(MSG + "performed").param("technique", name));
    }

    /** True when the entity's realm is at least {@code realm} ("" = none; no cultivation = MORTAL). */
    static boolean hasReached(@Nullable CultivationComponent cultivation, @Nullable String realm) {
        // No required realm means the technique is unlocked.
        if (realm == null || realm.isBlank()) return true;
        int have = cultivation == null ? 0 : cultivation.getRealm().ordinal();
        try {
            // The name is compared after trimming and ignoring case, by enum order; an
            // unrecognised name locks the technique instead of throwing.
            return have >= CultivationComponent.Realm.valueOf(realm.trim().toUpperCase(Locale.ROOT)).ordinal();
        } catch (IllegalArgumentException unknown) {
            return false;
        }
    }

    /** A realm or stage name in words: "QI_CONDENSATION" reads "Qi Condensation". */
    @Nonnull
    static String realmName(@Nonnull String name) {
        // Lowercases, turns underscores into spaces, then uppercases each word's first letter, so
        // "NASCENT_SOUL" becomes "Nascent Soul".
        return Pattern.compile("\\b\\w").matcher(name.toLowerCase(Locale.ROOT).replace('_', ' '))
                .replaceAll(letter -> letter.group().toUpperCase(Locale.ROOT));
    }

    /** Rounded to one decimal for display. */
    static float tenths(float value) {
        // E.g. 16.25 becomes 162.5, rounds to 163, and shows as 16.3.
        return Math.round(value * 10) / 10f;
    }

    private static void pay(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                            @Nullable CultivationComponent cultivation, float cost) {
        // Missing cultivation or a zero or negative cost changes nothing, not even the HUD.
        if (cultivation == null || cost <= 0) return;
        // Clamped so Qi never drops below zero.
        cultivation.setQi(Math.max(0f, cultivation.getQi() - cost));
        CultivationManager.refreshHud(accessor, ref, cultivation);
    }

    private static void tell(@Nonnull PlayerRef playerRef, @Nonnull Message message) {
        // Messages to a player ref that is no longer valid are dropped.
        if (playerRef.isValid()) playerRef.sendMessage(message);
    }
}
