package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

/** CultivationConfig.json: general settings of the mod. */
public class CultivationConfig {

    /** The order of the appended keys is the order of the fields in the written file. */
    public static final BuilderCodec<CultivationConfig> CODEC = BuilderCodec.builder(CultivationConfig.class, CultivationConfig::new)
            .append(new KeyedCodec<>("ConfigName", Codec.STRING), (config, value) -> config.ConfigName = value, config -> config.ConfigName).add()
            .append(new KeyedCodec<>("ConfigVersion", Codec.INTEGER), (config, value) -> config.ConfigVersion = value, config -> config.ConfigVersion).add()
            .append(new KeyedCodec<>(" ", Codec.STRING), (config, value) -> { }, config -> " ").add()
            .append(new KeyedCodec<>("Notice-Notifications-Enabled", Codec.BOOLEAN), (config, value) -> config.NoticeNotificationsEnabled = value, config -> config.NoticeNotificationsEnabled).add()
            .append(new KeyedCodec<>("Description-Notices", Codec.STRING), (config, value) -> config.NoticesDesc = value, config -> config.NoticesDesc).add()
            .build();

    private static final String ConfigNameDefault = "Cultivation Config";
    /** Raise this whenever the shipped defaults change. */
    private static final int ConfigVersionDefault = 1;
    private static final String NoticesDescDefault = "Notice-Notifications-Enabled sends a cultivator a chat notice when something about them advances on its own, such as a new fist level or reaching the top of the fist ladder. Set it false to keep those notices quiet; nothing else changes.";

    private String ConfigName = ConfigNameDefault;
    private int ConfigVersion = ConfigVersionDefault;
    private boolean NoticeNotificationsEnabled = true;
    private String NoticesDesc = NoticesDescDefault;

    /**
     * Resets the name, a lower version and the description text to the shipped ones; returns true
     * when something changed and the file should be written back. Tunable values are left alone.
     */
    public boolean ifConfigUpdate() {
        boolean configUpdated = false;
        if (!ConfigName.equalsIgnoreCase(ConfigNameDefault)) {
            configUpdated = true;
            ConfigName = ConfigNameDefault;
        }
        if (ConfigVersionDefault > ConfigVersion) {
            configUpdated = true;
            ConfigVersion = ConfigVersionDefault;
        }
        if (!NoticesDesc.equalsIgnoreCase(NoticesDescDefault)) {
            configUpdated = true;
            NoticesDesc = NoticesDescDefault;
        }
        return configUpdated;
    }

    public boolean isNoticeNotificationsEnabled() { return NoticeNotificationsEnabled; }
}
