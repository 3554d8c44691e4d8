package plugin.siren.Utils;

import com.hypixel.hytale.server.core.Message;

import javax.annotation.Nonnull;

/** Short-hand for translated messages. */
public final class Text {

    private Text() {
    }

    /** The translated message of a lang key (with its leading "server."). */
    @Nonnull
    public static Message of(@Nonnull String key) {
        // The key is used as given; nothing is prefixed here.
        return Message.translation(key);
    }
}
