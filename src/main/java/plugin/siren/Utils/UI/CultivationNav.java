package plugin.siren.Utils.UI;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;

import javax.annotation.Nonnull;

import plugin.siren.API.CultivationAPI;
import plugin.siren.API.CultivationPalette;
import plugin.siren.Utils.Text;

/**
 * The navigation bar shared by the Cultivation pages, and opening a page by its name.
 */
public final class CultivationNav {

    /**
     * List order is button order: page i gets the i-th button under #NavButtons.
     */
    private static final List<String> PAGES = List.of("info");

    private CultivationNav() {
    }

    /**
     * Appends the bar into the page's {@code #NavBar} with one button per page, the current one
     * disabled, each sending {@code Nav} = its page name.
     */
    public static void build(@Nonnull UICommandBuilder commandBuilder, @Nonnull UIEventBuilder eventBuilder,
                             @Nonnull PlayerRef viewer, @Nonnull String current,
                             @Nonnull CultivationPalette palette) {
        commandBuilder.append("#NavBar", CultivationAPI.document(palette, "Pages/Cultivation/CultivationNavBar.ui"));
        String button = CultivationAPI.document(palette, "Pages/Cultivation/CultivationNavButton.ui");
        for (int i = 0; i < PAGES.size(); i++) {
            String page = PAGES.get(i);
            // The index only matches if each append below adds exactly one child, in loop order.
            String selector = "#NavButtons[" + i + "] #NavButton";
            commandBuilder.append("#NavButtons", button);
            commandBuilder.set(selector + ".Text", Text.of("server.customUI.cultivation.nav." + page));
            commandBuilder.set(selector + ".Disabled", page.equals(current));
            eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, selector,
                    new EventData().append("Nav", page));
        }
    }

    /** Opens the page named {@code target} for the player; an unknown name does nothing. */
    public static void open(@Nonnull Store<EntityStore> store, @Nonnull Ref<EntityStore> ref,
                            @Nonnull PlayerRef playerRef, @Nonnull String target) {
        Player player = store.getComponent(ref, Player.getComponentType());
        // Only "info" is known, so any page added to PAGES needs its own branch here as well. An
        // entity without a Player component gets nothing.
        if (player != null && "info".equals(target)) {
            player.getPageManager().openCustomPage(ref, store, new CultivationInfoUIPage(playerRef));
        }
    }
}
