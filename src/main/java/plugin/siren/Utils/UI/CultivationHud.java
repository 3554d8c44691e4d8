package plugin.siren.Utils.UI;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import javax.annotation.Nonnull;

/** The cultivation HUD: realm and stage, Qi, and the technique being charged. */
public class CultivationHud extends CustomUIHud {

    private static final String[] LABELS = {"#RealmLabel.TextSpans", "#QiLabel.TextSpans", "#ChargeLabel.TextSpans"};

    private final String document;
    private final String[] keys;
    private final Message[] texts;

    /**
     * A HUD built from {@code document} with the realm, Qi and charge texts; each key names what
     * its text shows, so an unchanged key is not sent again.
     */
    public CultivationHud(@Nonnull PlayerRef playerRef, @Nonnull String document, @Nonnull String[] keys, @Nonnull Message[] texts) {
        super(playerRef);
        this.document = document;
        this.keys = keys.clone();
        this.texts = texts.clone();
    }

    /** The document this HUD was built from. */
    @Nonnull
    public String getDocument() { return document; }

    /** Sends the label texts whose key changed. */
    public void show(@Nonnull String[] keys, @Nonnull Message[] texts) {
        UICommandBuilder commands = new UICommandBuilder();
        boolean changed = false;
        for (int i = 0; i < LABELS.length; i++) {
            if (keys[i].equals(this.keys[i])) continue;
            this.keys[i] = keys[i];
            this.texts[i] = texts[i];
            commands.set(LABELS[i], texts[i]);
            changed = true;
        }
        if (changed) update(false, commands);
    }

    @Override
    protected void build(@Nonnull UICommandBuilder commands) {
        commands.append(document);
        for (int i = 0; i < LABELS.length; i++) commands.set(LABELS[i], texts[i]);
    }
}
