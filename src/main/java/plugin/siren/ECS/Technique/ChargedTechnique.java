package plugin.siren.ECS.Technique;

import javax.annotation.Nonnull;

import plugin.siren.Utils.TechniqueChargeManager;

/** A technique effect that begins a charge; its payload fires when the charge ends. */
public final class ChargedTechnique implements TechniqueEffect {

    /**
     * Read back through getPayload when the charge is loosed.
     */
    private final ChargedTechniqueEffect payload;

    private ChargedTechnique(@Nonnull ChargedTechniqueEffect payload) {
        this.payload = payload;
    }

    @Nonnull
    public static ChargedTechnique of(@Nonnull ChargedTechniqueEffect payload) {
        return new ChargedTechnique(payload);
    }

    /** The effect fired when the charge is loosed. */
    @Nonnull
    public ChargedTechniqueEffect getPayload() { return payload; }

    /** Begins the charge. */
    @Override
    public boolean execute(@Nonnull TechniqueContext context) {
        // The payload does not run here, and the cast counts as successful as soon as the charge
        // begins.
        TechniqueChargeManager.begin(context);
        return true;
    }
}
