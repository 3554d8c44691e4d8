/*
 * Tells a player in chat about fist level-ups, using a separate message when the new level has
 * reached the cap. It is gated by the cultivation config's notice switch.
 */
package plugin.siren.Utils;

import com.hypixel.hytale.server.core.universe.PlayerRef;

import javax.annotation.Nonnull;

import plugin.siren.Cultivation;
import plugin.siren.Utils.Config.CultivationConfig;

public final class FistNotices {

    private FistNotices() {}

    public static void announceLevelUp(@Nonnull PlayerRef playerRef, int newLevel, int levelsGained) {
        // Skips disconnected or invalid players and calls where no level was actually gained.
        if (!playerRef.isValid() || levelsGained <= 0) {
            return;
        }
        CultivationConfig cfg = Cultivation.getCultivationConfig().get();
        if (!cfg.isNoticeNotificationsEnabled()) {
            return;
        }
        // Reaching or passing the cap selects the maxed message instead. Both messages receive the
        // new level as the "level" parameter.
        boolean maxed = newLevel >= FistManager.getMaxLevel();
        String key = maxed
                ? "server.cultivation.fist.playerMsg.maxed"
                : "server.cultivation.fist.playerMsg.levelUp";
        playerRef.sendMessage(Text.of(key)
                .param("level", newLevel)
                .color("#F6D77B"));
    }
}
