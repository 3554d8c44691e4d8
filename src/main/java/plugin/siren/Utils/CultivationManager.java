/*
 * Builds the cultivation HUD's three lines, realm with stage, whole Qi and the active charge, from
 * the cultivation component, the charge state and the player's palette. refreshHud either updates
 * the HUD already shown or replaces it when no matching one is shown, so callers can invoke it
 * after any change.
 */
package plugin.siren.Utils;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

import plugin.siren.API.CultivationAPI;
import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.TechniqueChargeComponent;
import plugin.siren.ECS.Technique.Technique;
import plugin.siren.Utils.UI.CultivationHud;

/** Keeps the player's cultivation HUD in step with their cultivation. */
public final class CultivationManager {

    private static final String HUD_DOCUMENT = "Pages/Cultivation/CultivationHud.ui";
    private static final String HUD = "server.customUI.cultivation.hud.";

    private CultivationManager() {}

    /** Shows the HUD, or sends what changed: realm and stage, Qi, and the charge's fill in percent. */
    public static void refreshHud(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref,
                                  @Nonnull CultivationComponent cultivation) {
        Player player = accessor.getComponent(ref, Player.getComponentType());
        PlayerRef playerRef = accessor.getComponent(ref, PlayerRef.getComponentType());
        // Without both player components, or with an invalid PlayerRef, there is nowhere to show a
        // HUD, so nothing happens.
        if (player == null || playerRef == null || !playerRef.isValid()) return;
        Technique charging = TechniqueChargeManager.getCharging(accessor, ref);
        TechniqueChargeComponent charge = accessor.getComponent(ref, TechniqueChargeComponent.getComponentType());
        // Charge fill as a rounded percent, so a ratio of 0.456 shows 46; the charge component is
        // read only while a technique is charging, and 0 is used otherwise.
        int percent = charging == null ? 0 : Math.round(100 * TechniqueChargeManager.ratioOf(TechniqueManager.getRule(charging),
                charge.getChargeSeconds(System.currentTimeMillis()), accessor, ref));
        int qi = (int) cultivation.getQi();
        String document = CultivationAPI.document(CultivationAPI.getPalette(accessor, ref), HUD_DOCUMENT);
        // The key joins every shown value, so two refreshes with equal realm, stage, whole Qi and
        // charge produce the same key.
        String key = cultivation.getRealm() + " " + cultivation.getStage() + " " + qi + " "
                + (charging == null ? "" : charging.getId() + " " + percent);
        Message[] texts = {Text.of(HUD + "realm").param("realm", TechniqueManager.realmName(cultivation.getRealm().name()))
                .param("stage", TechniqueManager.realmName(cultivation.getStage().name())),
                Text.of(HUD + "qi").param("qi", qi),
                charging == null ? Message.raw("") : Text.of(HUD + "charge").param("technique", charging.toNameMessage()).param("percent", percent)};
        // A palette change alters the document path, so the old HUD is replaced rather than
        // updated.
        if (player.getHudManager().getCustomHud() instanceof CultivationHud hud && hud.getDocument().equals(document)) {
            hud.show(key, texts);
        } else {
            player.getHudManager().setCustomHud(playerRef, new CultivationHud(playerRef, document, key, texts));
        }
    }
}
