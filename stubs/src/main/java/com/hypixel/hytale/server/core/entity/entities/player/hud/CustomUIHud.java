// Stand-in of the game server API: a custom HUD drawn over the game.
package com.hypixel.hytale.server.core.entity.entities.player.hud;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.HashSet;
import java.util.Set;

public abstract class CustomUIHud {
    protected final PlayerRef playerRef;
    private final Set<String> ids = new HashSet<>();

    protected CustomUIHud(PlayerRef playerRef) { this.playerRef = playerRef; }

    protected abstract void build(UICommandBuilder commandBuilder);

    public void update(boolean clear, UICommandBuilder commandBuilder) {
        if (clear) ids.clear();
        commandBuilder.send("HUD", ids);
    }

    void show() {
        UICommandBuilder commands = new UICommandBuilder();
        build(commands);
        update(true, commands);
    }
}
