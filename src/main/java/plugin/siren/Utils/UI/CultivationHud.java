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
    private String shown;
    private Message[] texts;

    /** A HUD built from {@code document} showing {@code texts}; {@code key} names what they show. */
    public CultivationHud(@Nonnull PlayerRef playerRef, @Nonnull String document, @Nonnull String key, @Nonnull Message[] texts) {
        super(playerRef);
        this.document = document;
        this.shown = key;
        this.texts = texts;
    }

    @Nonnull
    public String getDocument() { return document; }

    /** Sends the label texts, unless {@code key} says they show what is shown already. */
    public void show(@Nonnull String key, @Nonnull Message[] texts) {
        // Texts are only resent when the key changes, so callers must change the key whenever any
        // text changes, or the HUD stays stale.
        if (key.equals(shown)) return;
        shown = key;
        this.texts = texts;
        UICommandBuilder commands = new UICommandBuilder();
        setLabels(commands);
        update(false, commands);
    }

    @Override
    protected void build(@Nonnull UICommandBuilder commands) {
        // A rebuild appends the whole document, then the current texts, so it shows the latest
        // values.
        commands.append(document);
        setLabels(commands);
    }

    private void setLabels(@Nonnull UICommandBuilder commands) {
        // texts must have at least one entry per label, in the order realm, Qi, charge.
        for (int i = 0; i < LABELS.length; i++) commands.set(LABELS[i], texts[i]);
    }
}
