package plugin.siren.API;

import javax.annotation.Nonnull;

/** The verdict on the build of one mod of the family. */
public final class BuildCheck {

    /**
     * Immutable. CultivationAPI keeps at most one per mod id, and the latest added replaces any
     * earlier one.
     */
    private final String modId;
    private final BuildStatus status;

    public BuildCheck(@Nonnull String modId, @Nonnull BuildStatus status) {
        this.modId = modId;
        this.status = status;
    }

    @Nonnull
    public String getModId() { return modId; }

    @Nonnull
    public BuildStatus getStatus() { return status; }
}
