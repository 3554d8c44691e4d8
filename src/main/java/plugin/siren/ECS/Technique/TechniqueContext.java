package plugin.siren.ECS.Technique;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.protocol.SoundCategory;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.ParticleUtil;
import com.hypixel.hytale.server.core.universe.world.SoundUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3d;

import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.Utils.Config.TechniqueRule;
import plugin.siren.Utils.TechniqueMasteryManager;

/**
 * The bundle of everything a {@link TechniqueEffect} needs to execute: the caster's ECS locator,
 * their player reference, the {@link Technique} being cast, and its resolved {@link TechniqueRule}.
 *
 * <p>It exposes thin accessors over the raw ECS so effect implementations stay focused on
 * gameplay.
 */
public final class TechniqueContext {

    /**
     * The accessor and ref are held as given; every accessor method reads components at call time,
     * so results reflect the entity's state when called, not when the context was built.
     */
    private final ComponentAccessor<EntityStore> accessor;
    private final Ref<EntityStore> ref;
    private final PlayerRef playerRef;
    private final Technique technique;
    private final TechniqueRule rule;
    /**
     * Vertical offset in blocks added to the feet position by getEyePosition().
     */
    private static final double EYE_HEIGHT = 1.5;

    public TechniqueContext(@Nonnull ComponentAccessor<EntityStore> accessor,
                            @Nonnull Ref<EntityStore> ref,
                            @Nonnull PlayerRef playerRef,
                            @Nonnull Technique technique,
                            @Nonnull TechniqueRule rule) {
        this.accessor = accessor;
        this.ref = ref;
        this.playerRef = playerRef;
        this.technique = technique;
        this.rule = rule;
    }

    @Nonnull
    public ComponentAccessor<EntityStore> getAccessor() { return accessor; }

    @Nonnull
    public Ref<EntityStore> getRef() { return ref; }

    @Nonnull
    public PlayerRef getPlayerRef() { return playerRef; }

    @Nonnull
    public Technique getTechnique() { return technique; }

    @Nonnull
    public TechniqueRule getRule() { return rule; }

    /** Shortcut for a tuned numeric parameter of this technique. */
    public float getParam(@Nonnull String key, float fallback) { return rule.getParam(key, fallback); }

    /** The caster's cultivation component, or {@code null} if missing. */
    @Nullable
    public CultivationComponent getCultivation() {
        return accessor.getComponent(ref, CultivationComponent.getComponentType());
    }

    /** The caster's realm index (0 if cultivation data is missing). */
    public int getRealmIndex() {
        CultivationComponent component = getCultivation();
        // The index is the enum ordinal, so reordering the realm enum shifts every value returned
        // here.
        return component == null ? 0 : component.getRealm().ordinal();
    }

    /** The caster's stage index (0 if cultivation data is missing). */
    public int getStageIndex() {
        CultivationComponent component = getCultivation();
        return component == null ? 0 : component.getStage().ordinal();
    }

    /** The caster's current world position, or {@code null} if they have no transform. */
    @Nullable
    public Vector3d getPosition() {
        TransformComponent transform = accessor.getComponent(ref, TransformComponent.getComponentType());
        // A copy is returned, so callers may mutate it, as getEyePosition() does, without moving
        // the entity.
        return transform == null ? null : new Vector3d(transform.getPosition());
    }

    /** The caster's facing direction, or {@code null} if unknown. */
    @Nullable
    public Vector3d getLookDirection() {
        HeadRotation headRotation = accessor.getComponent(ref, HeadRotation.getComponentType());
        // Returned as given by HeadRotation, without copying here.
        return headRotation == null ? null : headRotation.getDirection();
    }

    /** The world the caster is in. */
    @Nonnull
    public World getWorld() {
        return accessor.getExternalData().getWorld();
    }

    /**
     * Relocates the caster to {@code destination}, preserving their current facing. Does nothing
     * when no rotation is available.
     */
    public void teleport(@Nonnull Vector3d destination) {
        // Head rotation is preferred over the body transform's rotation so the caster keeps
        // looking where they aimed.
        Rotation3f rotation = null;
        HeadRotation headRotation = accessor.getComponent(ref, HeadRotation.getComponentType());
        if (headRotation != null) {
            rotation = headRotation.getRotation();
        } else {
            TransformComponent transform = accessor.getComponent(ref, TransformComponent.getComponentType());
            if (transform != null) rotation = transform.getRotation();
        }
        // With neither component present, the teleport is skipped entirely rather than issued with
        // a default facing.
        if (rotation == null) return;
        Teleport teleport = Teleport.createForPlayer(destination, rotation);
        // Movement happens by attaching a Teleport component for the engine to apply, not by
        // writing the transform directly.
        accessor.putComponent(ref, Teleport.getComponentType(), teleport);
    }

    /** The caster's {@link TechniqueMasteryManager} power multiplier for this technique. */
    public float getMasteryMultiplier() {
        return TechniqueMasteryManager.getPowerMultiplier(accessor, ref, technique.getId());
    }

    /** A base magnitude scaled by this caster's mastery of the technique. */
    public float scaled(float magnitude) {
        // Example: a base of 10 with a mastery multiplier of 1.5 yields 15.
        return magnitude * getMasteryMultiplier();
    }

    // ---- feedback: particles & sound -----

    /** Spawns the particle system {@code particleId} at {@code position}. */
    public void spawnParticle(@Nonnull String particleId, @Nonnull Vector3d position) {
        ParticleUtil.spawnParticleEffect(particleId, position, accessor);
    }

    /** {@link #spawnParticle(String, Vector3d)} with a uniform scale. */
    public void spawnParticle(@Nonnull String particleId, @Nonnull Vector3d position, float scale) {
        // The three zero offsets and trailing zero are passed positionally to ParticleUtil; only
        // the scale differs from the two-argument overload.
        ParticleUtil.spawnParticleEffect(particleId, position, 0f, 0f, 0f, scale, 0f, accessor);
    }

    /**
     * Plays the sound event {@code soundEventId} at {@code position}. Silently no-ops if the asset is
     * not registered.
     */
    public void playSound(@Nonnull String soundEventId, @Nonnull Vector3d position, float volume, float pitch) {
        int index = SoundEvent.getAssetMap().getIndex(soundEventId);
        // Integer.MIN_VALUE is the index returned for an id missing from the sound asset map.
        if (index == Integer.MIN_VALUE) return; // unknown asset
        SoundUtil.playSoundEvent3d(index, SoundCategory.SFX, position.x(), position.y(), position.z(), volume, pitch, accessor);
    }

    /** The caster's position raised to eye height, or {@code null} if they have no transform. */
    @Nullable
    public Vector3d getEyePosition() {
        Vector3d position = getPosition();
        // Modifies and returns the fresh copy from getPosition(); example: feet at y 64 give an
        // eye position at y 65.5.
        return position == null ? null : position.add(0.0, EYE_HEIGHT, 0.0);
    }

    public void sendMessage(@Nonnull Message message) {
        // A disconnected player's ref is no longer valid, so the message is dropped instead of
        // sent.
        if (playerRef.isValid()) {
            playerRef.sendMessage(message);
        }
    }
}
