package plugin.siren.Utils;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.SoundCategory;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.ParticleUtil;
import com.hypixel.hytale.server.core.universe.world.SoundUtil;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3d;

import plugin.siren.API.TechniqueEvents;
import plugin.siren.Cultivation;
import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.TechniqueChargeComponent;
import plugin.siren.ECS.Technique.ChargedTechnique;
import plugin.siren.ECS.Technique.ChargedTechniqueEffect;
import plugin.siren.ECS.Technique.Technique;
import plugin.siren.ECS.Technique.TechniqueContext;
import plugin.siren.Utils.Config.TechniqueRule;

/**
 * The hold-to-cast charge system: the ramp math, begin / interrupt / release, the sustain tick,
 * the charging lookup and the charged-technique predicates.
 *
 * <p>A <b>charge technique</b> snapshots an anchor on the first hold, clears its cooldown, then
 * drains Qi while it is held. The fill factor is
 * {@code k = clamp((charged - ChargeMinSeconds) / span, 0..1)}, with a hold floor
 * ({@code ChargeMinSeconds}), a ceiling ({@code ChargeMaxSeconds}) and a drain rate
 * ({@code ChargeQiPerSecond}); the power multiplier rises linearly with {@code k} up to
 * {@code ChargePowerAtFull}.
 */
public final class TechniqueChargeManager {

    private static final String CHARGE_PARTICLE_ID  = "Cultivation_QiGathering";
    private static final String RELEASE_PARTICLE_ID = "Cultivation_AdvancementBeam";
    private static final String CHARGE_SOUND_EVENT_ID  = "SFX_Bow_T2_Signature_Nock";
    private static final String RELEASE_SOUND_EVENT_ID = "SFX_Avatar_Powers_Enable";

    /** Interval between charge feedback pulses. */
    private static final float PULSE_INTERVAL_SECONDS = 0.5f;
    public static final int CHARGE_STEPS = 4;

    private TechniqueChargeManager() {}

    // --- parameter helpers (read from the per-charged-technique config params) ---

    /** Charged seconds that count as zero strength. */
    public static float getMinSeconds(@Nonnull TechniqueRule rule) {
        // A negative configured floor is raised to 0, so a charge can start counting immediately
        // but never before it begins.
        return Math.max(0f, rule.getParam("ChargeMinSeconds", 0.5f));
    }

    /** Charged seconds at full strength. */
    public static float getMaxSeconds(@Nonnull TechniqueRule rule) {
        // The ceiling stays at least 0.1 s above the floor, so the fill ratio never divides by
        // zero or goes negative. With the defaults the floor is 0.5 s and the ceiling 5.0 s.
        return Math.max(getMinSeconds(rule) + 0.1f, rule.getParam("ChargeMaxSeconds", 5.0f));
    }

    /**
     * {@link #getMinSeconds min} scaled by the player's charge-time modifier from
     * {@link CultivationModifiers#chargeSeconds}.
     */
    public static float getMinSeconds(@Nonnull TechniqueRule rule,
            @Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        return getMinSeconds(rule) * CultivationModifiers.chargeSeconds(accessor, ref);
    }

    /** {@link #getMaxSeconds max} scaled the same way. */
    public static float getMaxSeconds(@Nonnull TechniqueRule rule,
            @Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        // The gap here is 0.05 s on the scaled values. That keeps the ceiling above the floor even
        // when a multiplier shrinks the configured 0.1 s gap.
        float mult = CultivationModifiers.chargeSeconds(accessor, ref);
        // Keep the ceiling above the floor so the fill ratio never divides by zero.
        return Math.max(getMinSeconds(rule) * mult + 0.05f, getMaxSeconds(rule) * mult);
    }

    /** Qi drained per charged second. */
    public static float getQiPerSecond(@Nonnull TechniqueRule rule) {
        return Math.max(0f, rule.getParam("ChargeQiPerSecond", 10.0f));
    }

    /** The power multiplier a full charge reaches. */
    public static float getPowerAtFull(@Nonnull TechniqueRule rule) {
        // Raised to at least 1, so a full charge is never weaker than an uncharged cast.
        return Math.max(1f, rule.getParam("ChargePowerAtFull", 3.0f));
    }

    /** Blocks the cultivator may drift from the anchor before a charge is read as disturbed. */
    public static float getMoveTolerance(@Nonnull TechniqueRule rule) {
        // Raised to at least 0.5 blocks, so ordinary jitter cannot disturb a charge even under a
        // tiny configured tolerance.
        return Math.max(0.5f, rule.getParam("ChargeMoveTolerance", 2.5f));
    }

    /** The linear fill factor {@code k = clamp((charged - ChargeMinSeconds) / span, 0..1)}. */
    public static float ratioOf(@Nonnull TechniqueRule rule, float chargeSeconds) {
        float min = getMinSeconds(rule);
        float max = getMaxSeconds(rule);
        // The span is always positive because the ceiling is at least 0.1 s above the floor. With
        // min 0.5 and max 5.0, a 2.75 s hold gives k = 2.25 / 4.5 = 0.5. Holds under the floor
        // clamp to 0 and holds past the ceiling clamp to 1.
        return Math.max(0f, Math.min(1f, (chargeSeconds - min) / (max - min)));
    }

    /** Cultivation-boosted variant of {@link #ratioOf(TechniqueRule, float)}. */
    public static float ratioOf(@Nonnull TechniqueRule rule, float chargeSeconds,
            @Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        float min = getMinSeconds(rule, accessor, ref);
        float max = getMaxSeconds(rule, accessor, ref);
        // This is the same clamp over the modifier-scaled bounds. A multiplier of 2 with the
        // defaults gives 1.0..10.0 s, so a 5.5 s hold reads 0.5.
        return Math.max(0f, Math.min(1f, (chargeSeconds - min) / (max - min)));
    }

    /**
     * The charge as data for the payload: {@link #ratioOf the fill factor}, the linear power
     * multiplier and whether the charge is full.
     */
    @Nonnull
    public static ChargedTechniqueEffect.Charge chargeOf(@Nonnull TechniqueRule rule, float chargeSeconds) {
    	var ratio = ratioOf(rule, chargeSeconds);
    	// Power rises linearly from 1 at k = 0 to ChargePowerAtFull at k = 1. With the default 3.0
    	// and k = 0.5 it is 1 + 2 * 0.5 = 2.0. The charge counts as full only at k >= 1.
    	return new ChargedTechniqueEffect.Charge(chargeSeconds, ratio, 1 + (getPowerAtFull(rule) - 1) * ratio, ratio >= 1);
    }

    /** {@link #chargeOf(TechniqueRule, float)} with the cultivation-boosted ceiling. */
    @Nonnull
    public static ChargedTechniqueEffect.Charge chargeOf(@Nonnull TechniqueRule rule, float chargeSeconds,
            @Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        var ratio = ratioOf(rule, chargeSeconds, accessor, ref);

        // This is the same formula as the unscaled variant. Only the ratio uses the scaled bounds;
        // the full-charge power is not scaled.
        return new ChargedTechniqueEffect.Charge(chargeSeconds, ratio, 1 + (getPowerAtFull(rule) - 1) * ratio, ratio >= 1);
    }

    // --- lifecycle ---

    @Nonnull
    public static TechniqueChargeComponent getOrCreate(
            @Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        // The component is created on demand. Repeated calls return the same instance once it is
        // stored.
        TechniqueChargeComponent charge = accessor.getComponent(ref, TechniqueChargeComponent.getComponentType());
        if (charge == null) {
            charge = new TechniqueChargeComponent();
            accessor.putComponent(ref, TechniqueChargeComponent.getComponentType(), charge);
        }
        return charge;
    }

    /**
     * Starts charging the context's technique. Begins the accrual clock, snapshots the anchor
     * and clears the cooldown.
     */
    public static void begin(@Nonnull TechniqueContext context) {
        ComponentAccessor<EntityStore> accessor = context.getAccessor();
        Ref<EntityStore> ref = context.getRef();
        Technique technique = context.getTechnique();
        TechniqueChargeComponent charge = getOrCreate(accessor, ref);

        // A different technique's charge is replaced; tell the player it was abandoned.
        if (charge.isCharging() && !charge.isCharging(technique.getId())) {
            Technique abandoned = Technique.fromId(charge.getTechniqueId());
            if (abandoned != null) {
                context.sendMessage(Text.of("server.cultivation.technique.charge.playerMsg.abandoned")
                        .param("technique", abandoned.toNameMessage()));
            }
        }

        Vector3d position = context.getPosition();
        // With no position the anchor falls back to the origin. The move-guard in tick only runs
        // when a position is known.
        double ax = position == null ? 0 : position.x();
        double ay = position == null ? 0 : position.y();
        double az = position == null ? 0 : position.z();

        // begin on the component replaces any previous charge, so at most one technique charges
        // per entity.
        charge.begin(technique.getId(), System.currentTimeMillis(), ax, ay, az);
        // Charging clears the technique's cooldown clock.
        TechniqueManager.getOrCreate(accessor, ref).setLastUsedMillis(technique.getId(), 0);

        if (position != null) {
            ParticleUtil.spawnParticleEffect(CHARGE_PARTICLE_ID, new Vector3d(position), accessor);
        }
        context.sendMessage(Text.of("server.cultivation.technique.charge.playerMsg.gathering")
                .param("technique", technique.toNameMessage()));
        refreshHud(accessor, ref);
    }

    public enum EndReason {
        /** The player let go. Fires. */
        RELEASED,
        /** Ceiling reached. Fires. */
        FULL,
        /** Qi could not pay the next tick. Fires at whatever was reached. */
        EXHAUSTED,
        /** The anchor moved. Fizzles. */
        DISTURBED,
        /** Cancelled without firing. */
        ABORTED,
    }

    /**
     * Ends a charge for whatever reason. Clears the accrual state, starts the cooldown and
     * refreshes the HUD. Fires the payload only for the reasons that earn it
     * ({@link EndReason#RELEASED}, {@link EndReason#FULL}, {@link EndReason#EXHAUSTED}).
     *
     * @return {@code true} if the payload fired.
     */
    public static boolean end(@Nonnull ComponentAccessor<EntityStore> accessor,
            @Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef, @Nonnull EndReason reason) {
        TechniqueChargeComponent charge = accessor.getComponent(ref, TechniqueChargeComponent.getComponentType());
        // With no component or no active charge there is nothing to end, and no cooldown, HUD
        // refresh or message happens.
        if (charge == null || !charge.isCharging()) return false;

        Technique technique = Technique.fromId(charge.getTechniqueId());
        float heldSeconds = charge.getChargeSeconds(System.currentTimeMillis());
        // Both values are read before clear() resets the component. The held time and the Qi
        // already spent feed the payload and the perform event.
        final float qiSpentDuringCharge = charge.getQiSpent();

        // Clear before firing so the component never stays charging.
        charge.clear();

        if (technique == null) {
            refreshHud(accessor, ref);
            return false;
        }
        TechniqueRule rule = TechniqueManager.getRule(technique);
        // Start the cooldown from now.
        TechniqueManager.getOrCreate(accessor, ref).setLastUsedMillis(technique.getId(), System.currentTimeMillis());

        boolean shouldFire = reason == EndReason.RELEASED
                || reason == EndReason.FULL
                || reason == EndReason.EXHAUSTED;
        if (!shouldFire) {
            if (playerRef != null && playerRef.isValid()) {
                String key = reason == EndReason.DISTURBED
                        ? "server.cultivation.technique.charge.playerMsg.scattered"
                        : "server.cultivation.technique.charge.playerMsg.aborted";
                playerRef.sendMessage(Text.of(key).param("technique", technique.toNameMessage()));
            }
            refreshHud(accessor, ref);
            return false;
        }

        ChargedTechniqueEffect payload = payloadOf(technique);
        // A technique marked charged only by its rule has no payload. Its charge ends with the
        // cooldown started and nothing fired.
        if (payload == null) {
            refreshHud(accessor, ref);
            return false;
        }
        ChargedTechniqueEffect.Charge charged = chargeOf(rule, heldSeconds, accessor, ref);

        // When the caller has no PlayerRef, it is looked up on the entity. Firing needs a valid
        // player for the context and the event.
        if (playerRef == null) playerRef = accessor.getComponent(ref, PlayerRef.getComponentType());
        if (playerRef == null || !playerRef.isValid()) {
            // No valid player to fire for.
            refreshHud(accessor, ref);
            return false;
        }

        Vector3d position = positionOf(accessor, ref);
        if (position != null) {
            // The release burst scales with the ratio: 1.0 at an empty charge, 3.0 at a full one.
            ParticleUtil.spawnParticleEffect(RELEASE_PARTICLE_ID, new Vector3d(position), 0f, 0f, 0f,
                    1.0f + 2.0f * charged.ratio(), 0f, accessor);
            // Volume runs 0.6 to 1.0 and pitch 0.9 to 1.2 as the ratio goes 0 to 1.
            playSound(accessor, position, RELEASE_SOUND_EVENT_ID, 0.6f + 0.4f * charged.ratio(), 0.9f + 0.3f * charged.ratio());
        }

        TechniqueContext context = new TechniqueContext(accessor, ref, playerRef, technique, rule);
        // A throwing payload is logged and swallowed. Mastery, the perform event and the HUD
        // refresh still run, and end still reports true.
        try {
            payload.execute(context, charged);
        } catch (Throwable thrown) {
            Cultivation.LOGGER
                    .atWarning().withCause(thrown)
                    .log("Charged technique effect '" + technique.getId() + "' threw on release.");
        }
        TechniqueMasteryManager.onTechniqueUsed(accessor, ref, playerRef, technique, rule);
        TechniqueEvents.fireTechniquePerform(new TechniqueEvents.TechniquePerformEvent(
                ref, playerRef, technique, rule.getQiCost() + qiSpentDuringCharge));
        refreshHud(accessor, ref);
        return true;
    }

    /** The release of a charge: fire whatever was gathered. */
    public static boolean release(@Nonnull ComponentAccessor<EntityStore> accessor,
            @Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef) {
        return end(accessor, ref, playerRef, EndReason.RELEASED);
    }

    // --- the accrual tick ---

    /**
     * One step of accrual: move-guard, drain, ceiling, notice.
     *
     * <p>The move-guard runs first, so a disturbed cultivator pays no drain for that tick. The
     * drain is paid before the ceiling is checked.
     */
    public static void tick(float deltaSeconds,
            @Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
            @Nonnull TechniqueChargeComponent charge, @Nullable PlayerRef playerRef) {

        Technique technique = Technique.fromId(charge.getTechniqueId());
        // A stored id that no longer resolves ends the charge as aborted, so a stale component
        // cannot stay charging.
        if (technique == null) {
            end(accessor, ref, playerRef, EndReason.ABORTED);
            return;
        }
        TechniqueRule rule = TechniqueManager.getRule(technique);
        // Disabling the rule or the system stops an in-flight charge.
        if (!rule.isEnabled() || !TechniqueManager.isSystemEnabled()) {
            end(accessor, ref, playerRef, EndReason.ABORTED);
            return;
        }

        // 1. Move-guard
        Vector3d position = positionOf(accessor, ref);
        // Entities without a transform skip the move-guard and can never be disturbed.
        if (position != null) {
            double dx = position.x() - charge.getAnchorX();
            double dy = position.y() - charge.getAnchorY();
            double dz = position.z() - charge.getAnchorZ();
            float tolerance = getMoveTolerance(rule);
            // Squared distances are compared, so no square root is needed. With a tolerance of
            // 2.5, any drift beyond 6.25 squared blocks ends the charge.
            if (dx * dx + dy * dy + dz * dz > tolerance * tolerance) {
                end(accessor, ref, playerRef, EndReason.DISTURBED);
                return;
            }
        }

        CultivationComponent cultivation = accessor.getComponent(ref, CultivationComponent.getComponentType());
        if (cultivation == null) {
            end(accessor, ref, playerRef, EndReason.ABORTED);
            return;
        }

        // 2. Drain
        float drain = getQiPerSecond(rule) * deltaSeconds;
        if (drain > 0) {
            // If the next tick cannot be paid in full, the charge ends as exhausted and fires at
            // its current strength. Qi is never driven partly negative.
            if (cultivation.getQi() < drain) {
                end(accessor, ref, playerRef, EndReason.EXHAUSTED);
                return;
            }
            cultivation.setQi(Math.max(0f, cultivation.getQi() - drain));
            charge.addQiSpent(drain);
        }

        // 3. Ceiling
        float charged = charge.getChargeSeconds(System.currentTimeMillis());
        float ceiling = getMaxSeconds(rule, accessor, ref);
        // The ceiling check comes after the drain, so the final tick is paid before a full charge
        // fires.
        if (charged >= ceiling) {
            end(accessor, ref, playerRef, EndReason.FULL);
            return;
        }

        // 4. Notice
        pulse(accessor, ref, playerRef, charge, rule, position, charged);
        refreshHud(accessor, ref, cultivation);
    }

    /**
     * The charge's feedback: once every {@link #PULSE_INTERVAL_SECONDS}, a particle effect and a
     * sound that grow with the fill ratio.
     */
    private static void pulse(@Nonnull ComponentAccessor<EntityStore> accessor,
            @Nonnull Ref<EntityStore> ref, @Nullable PlayerRef playerRef,
            @Nonnull TechniqueChargeComponent charge, @Nonnull TechniqueRule rule,
            @Nullable Vector3d position, float chargedSeconds) {

        // Pulses are counted in half-second steps of held time. A 1.6 s hold is step 3. The stored
        // step only rises, so each step pulses once even across many ticks.
        int steps = (int) (chargedSeconds / PULSE_INTERVAL_SECONDS);
        if (steps <= charge.getAnnouncedStep()) return;
        charge.setAnnouncedStep(steps);

        float ratio = ratioOf(rule, chargedSeconds, accessor, ref);

        if (position != null) {
            // Charge pulses grow from 0.8 to 2.5 in scale as the ratio fills.
            ParticleUtil.spawnParticleEffect(CHARGE_PARTICLE_ID, new Vector3d(position), 0f, 0f, 0f,
                    0.8f + 1.7f * ratio, 0f, accessor);

            // Volume runs 0.25 to 0.7 and pitch 0.7 to 1.5 over the charge.
            playSound(accessor, position, CHARGE_SOUND_EVENT_ID, 0.25f + 0.45f * ratio, 0.7f + 0.8f * ratio);
        }
    }

    private static void playSound(@Nonnull ComponentAccessor<EntityStore> accessor,
    		@Nonnull Vector3d position, @Nonnull String soundEventId, float volume, float pitch) {

        int soundIndex = SoundEvent.getAssetMap().getIndex(soundEventId);
        // An unregistered sound id returns Integer.MIN_VALUE from the asset map. In that case no
        // sound plays and nothing fails.
        if (soundIndex == Integer.MIN_VALUE) {
        	return;
        }

		SoundUtil.playSoundEvent3d(soundIndex, SoundCategory.SFX, position.x(), position.y(), position.z(), volume, pitch, accessor);
    }

    // --- predicates ---

    /**
     * The charged payload of the technique's effect if it is a {@link ChargedTechnique}, or
     * {@code null} otherwise.
     */
    @Nullable
    public static ChargedTechniqueEffect payloadOf(@Nonnull Technique technique) {
        return technique.getEffect() instanceof ChargedTechnique charged ? charged.getPayload() : null;
    }

    /**
     * True if the technique's rule marks it as charged or its effect carries a charged payload.
     */
    public static boolean isCharged(@Nonnull Technique technique) {
        // Either the rule flag or a charged effect makes a technique charged. A rule-only charged
        // technique still charges but never fires a payload.
        return TechniqueManager.getRule(technique).isCharged() || payloadOf(technique) != null;
    }

    /** The technique {@code ref} is holding, or {@code null} when none is gathering. */
    @Nullable
    public static Technique getCharging(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        TechniqueChargeComponent charge = accessor.getComponent(ref, TechniqueChargeComponent.getComponentType());
        if (charge == null || !charge.isCharging()) return null;
        return Technique.fromId(charge.getTechniqueId());
    }

    // --- helpers ---

    @Nullable
    private static Vector3d positionOf(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        TransformComponent transform = accessor.getComponent(ref, TransformComponent.getComponentType());
        // The position is copied, so callers can pass or keep it without touching the entity's
        // transform.
        return transform == null ? null : new Vector3d(transform.getPosition());
    }

    /** Refreshes the cultivation HUD if the entity has a cultivation component. */
    private static void refreshHud(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        CultivationComponent cultivation = accessor.getComponent(ref, CultivationComponent.getComponentType());
        // Entities without a cultivation component have no HUD to refresh, so this does nothing
        // for them.
        if (cultivation != null) refreshHud(accessor, ref, cultivation);
    }

    private static void refreshHud(@Nonnull ComponentAccessor<EntityStore> accessor,
            @Nonnull Ref<EntityStore> ref, @Nonnull CultivationComponent cultivation) {
        CultivationManager.refreshHud(accessor, ref, cultivation);
    }
}
