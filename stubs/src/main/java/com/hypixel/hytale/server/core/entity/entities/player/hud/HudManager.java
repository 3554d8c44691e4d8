// Stand-in of the game server API: the custom HUD a player sees.
package com.hypixel.hytale.server.core.entity.entities.player.hud;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public class HudManager {
    private CustomUIHud customHud;

    public CustomUIHud getCustomHud() { return customHud; }

    public void setCustomHud(PlayerRef playerRef, CustomUIHud hud) {
        customHud = hud;
        hud.show();
    }
}
