package plugin.siren.API;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** The result of one mod's update check: running version against the feed's latest. */
public final class UpdateCheck {

    private final String modId;
    private final String currentVersion;
    private final String latestVersion;
    private final String downloadUrl;

    /** {@code latestVersion} is null when the feed could not be checked. */
    public UpdateCheck(@Nonnull String modId, @Nonnull String currentVersion,
                       @Nullable String latestVersion, @Nullable String downloadUrl) {
        this.modId = modId;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
    }

    @Nonnull
    public String getModId() { return modId; }

    @Nonnull
    public String getCurrentVersion() { return currentVersion; }

    @Nullable
    public String getLatestVersion() { return latestVersion; }

    @Nullable
    public String getDownloadUrl() { return downloadUrl; }

    /** True when the latest version is a higher dotted version than the current one (1.10 > 1.9). */
    public boolean isUpdateAvailable() {
        if (latestVersion == null) {
            return false;
        }
        // Parts compare as numbers, and a missing part counts as 0. So "1.10" beats "1.9" because
        // 10 > 9, and "1.2" equals "1.2.0".
        String[] latest = latestVersion.split("\\.");
        String[] current = currentVersion.split("\\.");
        for (int i = 0; i < Math.max(latest.length, current.length); i++) {
            int order = Long.compare(part(latest, i), part(current, i));
            if (order != 0) {
                // The first part that differs decides.
                return order > 0;
            }
        }
        // Equal versions mean no update.
        return false;
    }

    /** The leading number of a version part; missing or non-numeric parts count as 0. */
    private static long part(String[] parts, int index) {
        // Cuts at the first non-digit: "3-beta" gives 3, and "rc1" gives the empty string and so
        // 0. A run of digits too long for a long makes parseLong throw.
        String digits = index < parts.length ? parts[index].trim().replaceFirst("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
