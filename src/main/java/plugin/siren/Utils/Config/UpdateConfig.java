/*
 * Holds the update-check switch and the release feed address, plus a header and description,
 * loaded from and saved to JSON by CODEC. The getters return both values exactly as decoded;
 * ifConfigUpdate touches only the name, version and description, never the switch or the feed
 * address, so an edited feed survives every rewrite.
 */
package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

/** UpdateConfig.json: whether and where the mod looks for newer releases. */
public class UpdateConfig {

    /**
     * The single-space key discards what it reads and always writes a space, so each saved file
     * gets a spacer entry after the header.
     */
    public static final BuilderCodec<UpdateConfig> CODEC = BuilderCodec.builder(UpdateConfig.class, UpdateConfig::new)
            .append(new KeyedCodec<>("ConfigName", Codec.STRING), (config, value) -> config.ConfigName = value, config -> config.ConfigName).add()
            .append(new KeyedCodec<>("ConfigVersion", Codec.INTEGER), (config, value) -> config.ConfigVersion = value, config -> config.ConfigVersion).add()
            .append(new KeyedCodec<>(" ", Codec.STRING), (config, value) -> { }, config -> " ").add()
            .append(new KeyedCodec<>("Update-Check-Enabled", Codec.BOOLEAN), (config, value) -> config.UpdateCheckEnabled = value, config -> config.UpdateCheckEnabled).add()
            .append(new KeyedCodec<>("Update-Feed-Url", Codec.STRING), (config, value) -> config.UpdateFeedUrl = value, config -> config.UpdateFeedUrl).add()
            .append(new KeyedCodec<>("Description-Update-Check", Codec.STRING), (config, value) -> config.UpdateCheckDesc = value, config -> config.UpdateCheckDesc).add()
            .build();

    private static final String ConfigNameDefault = "Update Config";
    private static final int ConfigVersionDefault = 1;
    private static final String UpdateCheckDescDefault = "Update-Check-Enabled makes the server read the release feed at Update-Feed-Url once at start, so the /cultivation info page can show whether each installed mod of the family is up to date and whether the running jar is an official build. Set it false to skip the check.";

    private String ConfigName = ConfigNameDefault;
    private int ConfigVersion = ConfigVersionDefault;
    private boolean UpdateCheckEnabled = true;
    /**
     * Default feed address, kept when the file does not set Update-Feed-Url; no format check is
     * made here, so an empty or malformed value reaches the caller unchanged.
     */
    private String UpdateFeedUrl = "https://cultivation-mods.example/releases.json";
    private String UpdateCheckDesc = UpdateCheckDescDefault;

    /** Resets the name, a lower version and the description; true when the file should be written back. */
    public boolean ifConfigUpdate() {
        // Triggers on a name or description differing beyond case, or a version under 1; the
        // version is only raised, so a file at 4 stays at 4.
        boolean configUpdated = !ConfigName.equalsIgnoreCase(ConfigNameDefault) || ConfigVersionDefault > ConfigVersion
                || !UpdateCheckDesc.equalsIgnoreCase(UpdateCheckDescDefault);
        if (configUpdated) {
            ConfigName = ConfigNameDefault;
            ConfigVersion = Math.max(ConfigVersion, ConfigVersionDefault);
            UpdateCheckDesc = UpdateCheckDescDefault;
        }
        return configUpdated;
    }

    public boolean isUpdateCheckEnabled() { return UpdateCheckEnabled; }

    public String getUpdateFeedUrl() { return UpdateFeedUrl; }
}
