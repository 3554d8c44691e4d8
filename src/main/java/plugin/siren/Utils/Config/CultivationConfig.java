/*
 * Holds the general settings read from and written to a JSON file through CODEC: a header of name
 * and version, a one-space spacer entry, the notice switch and its description. After decoding,
 * ifConfigUpdate restores the header and description and tells the caller whether to save the file
 * back.
 */
package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

/** CultivationConfig.json: general settings of the mod. */
public class CultivationConfig {

    /**
     * The key of a single space ignores what it reads and always writes a space, so the saved file
     * carries a blank separator entry between the header and the settings.
     */
    public static final BuilderCodec<CultivationConfig> CODEC = BuilderCodec.builder(CultivationConfig.class, CultivationConfig::new)
            .append(new KeyedCodec<>("ConfigName", Codec.STRING), (config, value) -> config.ConfigName = value, config -> config.ConfigName).add()
            .append(new KeyedCodec<>("ConfigVersion", Codec.INTEGER), (config, value) -> config.ConfigVersion = value, config -> config.ConfigVersion).add()
            .append(new KeyedCodec<>(" ", Codec.STRING), (config, value) -> { }, config -> " ").add()
            .append(new KeyedCodec<>("Notice-Notifications-Enabled", Codec.BOOLEAN), (config, value) -> config.NoticeNotificationsEnabled = value, config -> config.NoticeNotificationsEnabled).add()
            .append(new KeyedCodec<>("Description-Notices", Codec.STRING), (config, value) -> config.NoticesDesc = value, config -> config.NoticesDesc).add()
            .build();

    private static final String ConfigNameDefault = "Cultivation Config";
    private static final int ConfigVersionDefault = 1;
    private static final String NoticesDescDefault = "Notice-Notifications-Enabled sends a cultivator a chat notice when something about them advances on its own, such as a new fist level or reaching the top of the fist ladder. Set it false to keep those notices quiet; nothing else changes.";

    private String ConfigName = ConfigNameDefault;
    private int ConfigVersion = ConfigVersionDefault;
    private boolean NoticeNotificationsEnabled = true;
    private String NoticesDesc = NoticesDescDefault;

    /** Resets the name, a lower version and the description; true when the file should be written back. */
    public boolean ifConfigUpdate() {
        // A name differing only in case is accepted, and a version above the default is kept: a
        // file at version 0 is raised to 1, while one at version 3 stays 3 and on its own triggers
        // no rewrite.
        boolean configUpdated = !ConfigName.equalsIgnoreCase(ConfigNameDefault) || ConfigVersionDefault > ConfigVersion
                || !NoticesDesc.equalsIgnoreCase(NoticesDescDefault);
        if (configUpdated) {
            ConfigName = ConfigNameDefault;
            ConfigVersion = Math.max(ConfigVersion, ConfigVersionDefault);
            NoticesDesc = NoticesDescDefault;
        }
        return configUpdated;
    }

    public boolean isNoticeNotificationsEnabled() { return NoticeNotificationsEnabled; }
}
