package plugin.siren.Utils.UI;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.common.plugin.PluginIdentifier;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.plugin.PluginBase;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.API.BuildCheck;
import plugin.siren.API.BuildStatus;
import plugin.siren.API.CultivationAPI;
import plugin.siren.API.CultivationPalette;
import plugin.siren.API.UpdateCheck;
import plugin.siren.Cultivation;
import plugin.siren.Utils.Text;

/**
 * Info page: one card per mod in the Cultivation family — installed or not — each showing
 * name, description, installed plus latest version, and an update badge with a one-click link.
 * <p>
 * The panel is built manually from the static {@link #FAMILY} roster and the cached
 * {@link CultivationAPI#getUpdateChecks()} results.
 */
public class CultivationInfoUIPage extends InteractiveCustomUIPage<CultivationInfoUIPage.InfoEventData> {
    private static final String DOCUMENT_PATH = "Pages/Cultivation/CultivationInfoPage.ui";

    private static final String CARD_DOCUMENT_PATH = "Pages/Cultivation/InfoModCard.ui";

    // The jade/crimson/gold/parchment accents of the palette.
    private static final String JADE = "#5FBFA0";

    private static final String CRIMSON = "#D65C5C";
    private static final String GOLD = "#F6D77B";
    private static final String PARCHMENT = "#E4D6B0";
    private static final String PARCHMENT_DIM = "#B9A97E";

    /**
     * The fixed roster of mods shown on the page, in display order.
     *
     * @param pluginId       the mod's plugin id, used to look up the installed version
     * @param modId          the update-check mod id, matched against {@link UpdateCheck#getModId()}
     * @param displayName    the name the button copy refers to
     * @param descriptionKey lang key for the one-line pitch under the name
     * @param installUrl     where a missing install points — null for a mod that is not
     *                       publicly obtainable yet, which gets a fixed "coming soon" label
     *                       instead of a button
     * @param patreon        whether {@code installUrl} is a Patreon page rather than a public
     *                       landing page; picks the button label and the chat wording
     */
    private record FamilyMod(@Nonnull String pluginId, @Nonnull String modId,
                             @Nonnull String displayName, @Nonnull String descriptionKey,
                             @Nullable String installUrl, boolean patreon) {
    }

    private static final List<FamilyMod> FAMILY = List.of(
            new FamilyMod("Siren:Cultivation", "Cultivation", "Cultivation",
                    "server.customUI.cultivation.info.descCultivation",
                    "https://cultivation-mods.example/", false),
             new FamilyMod("Siren:CultivationJadeSlip", "CultivationJadeSlip", "Cultivation: Jade Slip",
                    "server.customUI.cultivation.info.descJadeSlip",
                    "https://supporters.example", true),
            new FamilyMod("Siren:SoulRings", "SoulRings", "Cultivation: Soul Rings",
                    "server.customUI.cultivation.info.descSoulRings",
                    null, false),
            new FamilyMod("Siren:CultivationSacredBodies", "CultivationSacredBodies", "Cultivation: Sacred Bodies",
                    "server.customUI.cultivation.info.descSacredBodies",
                    "https://cultivation-mods.example/", false)
    );

    public CultivationInfoUIPage(@Nonnull PlayerRef playerRef) {
        super(playerRef, CustomPageLifetime.CanDismiss, InfoEventData.CODEC);
    }

    @Override
    public void build(
            @Nonnull Ref<EntityStore> ref,
            @Nonnull UICommandBuilder commandBuilder,
            @Nonnull UIEventBuilder eventBuilder,
            @Nonnull Store<EntityStore> store
    ) {
        CultivationPalette palette = CultivationAPI.getPalette(store, ref);
        commandBuilder.append(CultivationAPI.document(palette, DOCUMENT_PATH));
        PlayerRef viewer = store.getComponent(ref, PlayerRef.getComponentType());
        // The nav bar is built only for a valid viewer; an invalid viewer still gets the cards but
        // no navigation.
        if (viewer != null && viewer.isValid()) {
            CultivationNav.build(commandBuilder, eventBuilder, viewer, "info", palette);
        }

        // Only admins get the update action; everyone keeps the plain install/download button
        // for mods that are not installed yet.
        boolean admin = viewer != null && viewer.isValid() && viewer.hasPermission("cultivation.admin");
        // The intro text follows the update-check setting, so with checks off the page says so
        // instead of implying that the version badges are live.
        commandBuilder.set("#IntroLabel.TextSpans", Text.of(Cultivation.getUpdateConfig().get().isUpdateCheckEnabled()
                ? "server.customUI.cultivation.info.intro"
                : "server.customUI.cultivation.info.introChecksOff").color(PARCHMENT_DIM));

        // Stamp one card per family member into the list, addressed positionally.
        String cardDocument = CultivationAPI.document(palette, CARD_DOCUMENT_PATH);
        // The position counter must move in step with each append, since a card is addressed only
        // by its index in #ModList; appending without incrementing would make every later card
        // overwrite the previous one.
        int index = 0;
        for (FamilyMod mod : FAMILY) {
            // Append comes before buildCard because the selectors in buildCard reach into the card
            // just stamped; setting them first would address a card that does not exist yet.
            commandBuilder.append("#ModList", cardDocument);
            buildCard(commandBuilder, eventBuilder, "#ModList[" + index + "] #Card", mod, admin);
            index++;
        }
    }

    /**
     * Fills one card: version line and the version button or fallback.
     *
     * @param card  selector of the stamped card, e.g. {@code #ModList[0] #Card}
     * @param mod   the mod this card describes
     * @param admin whether the viewer is an admin and may get the update action
     */
    private static void buildCard(@Nonnull UICommandBuilder commandBuilder,
                                  @Nonnull UIEventBuilder eventBuilder,
                                  @Nonnull String card, @Nonnull FamilyMod mod,
                                  boolean admin) {
        commandBuilder.set(card + " #NameLabel.Text", mod.displayName());
        commandBuilder.set(card + " #DescriptionLabel.TextSpans",
                Text.of(mod.descriptionKey()).color(PARCHMENT_DIM));

        // Absent and installed cards share the name and description set above; everything after
        // this point depends on whether the plugin is loaded.
        if (!isInstalled(mod)) {
            buildAbsentCard(commandBuilder, eventBuilder, card, mod);
            return;
        }
        buildInstalledCard(commandBuilder, eventBuilder, card, mod, admin);
    }

    /**
     * The card of a mod that is not on the server: a not-installed line, obtainable or coming
     * soon, plus the get button when the mod can be obtained. No build line and no update
     * check — both are meaningless for a plugin that is not here.
     *
     * @param mod the absent mod
     */
    private static void buildAbsentCard(@Nonnull UICommandBuilder commandBuilder,
                                        @Nonnull UIEventBuilder eventBuilder,
                                        @Nonnull String card, @Nonnull FamilyMod mod) {
        commandBuilder.set(card + " #VersionLabel.TextSpans",
                Text.of("server.customUI.cultivation.info.notInstalled").color(PARCHMENT_DIM));

        // An absent mod has no build to verify, so the build line is hidden and the status line
        // carries the availability text instead.
        commandBuilder.set(card + " #BuildLabel.Visible", false);
        // No build is verified because no build exists yet, so the availability line stands in
        // where the build line sits for an installed mod.
        if (mod.installUrl() == null) {
            commandBuilder.set(card + " #StatusLabel.TextSpans",
                    Text.of("server.customUI.cultivation.info.comingSoon").color(GOLD));
            return;
        }
        commandBuilder.set(card + " #StatusLabel.TextSpans",
                mod.patreon()
                        ? Text.of("server.customUI.cultivation.info.availablePatreon").color(GOLD)
                        : Text.of("server.customUI.cultivation.info.available").color(PARCHMENT));
        showAction(commandBuilder, eventBuilder, card, mod,
                mod.patreon()
                        ? "server.customUI.cultivation.info.patreonButton"
                        : "server.customUI.cultivation.info.getButton");
    }

    /**
     * The card of an installed mod: version line and, for admins, the update/download action.
     *
     * @param mod   the installed mod
     * @param admin whether the update action may show
     */
    private static void buildInstalledCard(@Nonnull UICommandBuilder commandBuilder,
                                           @Nonnull UIEventBuilder eventBuilder,
                                           @Nonnull String card, @Nonnull FamilyMod mod,
                                           boolean admin) {
        UpdateCheck update = findUpdateCheck(mod.modId());
        BuildCheck build = findBuildCheck(mod.modId());

        // The version reported by the update check wins; the manifest is read only when no check
        // exists for this mod, and a failed probe prints "?".
        String version = update != null ? update.getCurrentVersion() : installedVersion(mod);
        commandBuilder.set(card + " #VersionLabel.TextSpans",
                Text.of("server.customUI.cultivation.info.version")
                        .param("version", version == null ? "?" : version)
                        .color(PARCHMENT));

        // Shown for every installed mod, so the build matters even when the version is current.
        commandBuilder.set(card + " #BuildLabel.TextSpans", buildLine(build));

        // With no update check for the mod, the status line is hidden entirely rather than showing
        // a guess.
        if (update == null) {
            commandBuilder.set(card + " #StatusLabel.Visible", false);
            return;
        }
        if (!update.isUpdateAvailable()) {
            // Without a latest version the check produced no result: say so rather than
            // claiming up-to-date the way an honest match does.
            boolean checked = update.getLatestVersion() != null;
            commandBuilder.set(card + " #StatusLabel.TextSpans",
                    checked
                            ? Text.of("server.customUI.cultivation.info.upToDate").color(JADE)
                            : Text.of("server.customUI.cultivation.info.notChecked").color(PARCHMENT_DIM));
            return;
        }
        commandBuilder.set(card + " #StatusLabel.TextSpans",
                Text.of("server.customUI.cultivation.info.outdated")
                        .param("latest", String.valueOf(update.getLatestVersion()))
                        .color(GOLD));
        // Non-admins see the outdated badge but never get the button, and neither does an admin
        // when the check carries no download URL, because the click would have nothing to link to.
        if (admin && update.getDownloadUrl() != null) {
            showAction(commandBuilder, eventBuilder, card, mod,
                    "server.customUI.cultivation.info.updateButton");
        }
    }

    /**
     * The build badge in its honest three-way form: an unofficial build is a distinct alarm,
     * never an update prompt.
     *
     * @param build the cached verdict, or null when no check exists for the mod
     */
    @Nonnull
    private static Message buildLine(@Nullable BuildCheck build) {
        // A missing check counts as UNKNOWN, so an unchecked mod reads as unverified and is never
        // shown as official.
        BuildStatus status = build == null ? BuildStatus.UNKNOWN : build.getStatus();
        return switch (status) {
            case OFFICIAL -> Text.of("server.customUI.cultivation.info.buildOfficial").color(JADE);
            case UNOFFICIAL -> Text.of("server.customUI.cultivation.info.buildUnofficial").color(CRIMSON);
            case UNKNOWN -> Text.of("server.customUI.cultivation.info.buildUnverified").color(PARCHMENT_DIM);
        };
    }

    /**
     * Shows the action button on a card, labeled by {@code labelKey} and wired to the
     * link action in {@link #sendLink}.
     *
     * @param card     selector of the stamped card
     * @param mod      the mod the link points at
     * @param labelKey lang key for the button label
     */
    private static void showAction(@Nonnull UICommandBuilder commandBuilder,
                                   @Nonnull UIEventBuilder eventBuilder,
                                   @Nonnull String card, @Nonnull FamilyMod mod,
                                   @Nonnull String labelKey) {
        // The spacer and button are set visible only here, so a card that never calls this keeps
        // whatever visibility its card document declares.
        commandBuilder.set(card + " #ActionSpacer.Visible", true);
        commandBuilder.set(card + " #ActionButton.Visible", true);
        commandBuilder.set(card + " #ActionButton.Text", Text.of(labelKey));
        // The event carries the mod id, not a URL; the handler looks the mod up again in FAMILY,
        // so an id not on the roster does nothing.
        eventBuilder.addEventBinding(CustomUIEventBindingType.Activating, card + " #ActionButton",
                new EventData()
                        .append(InfoEventData.KEY_ACTION, "link")
                        .append(InfoEventData.KEY_MOD, mod.modId()));
    }

    // #########################################################################
    // # Installed-version lookup
    // #########################################################################

    /**
     * Looks the mod up by its plugin id — absent means not installed.
     *
     * @param mod the mod to probe
     */
    private static boolean isInstalled(@Nonnull FamilyMod mod) {
        // Any failure while parsing the id or querying the plugin manager counts as not installed,
        // so one bad roster entry cannot break the page build.
        try {
            return HytaleServer.get().getPluginManager()
                    .getPlugin(PluginIdentifier.fromString(mod.pluginId())) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Reads the running version from the loaded plugin's manifest.
     *
     * @param mod the mod to probe
     * @return the version string, or null when the plugin is absent or the probe fails
     */
    @Nullable
    private static String installedVersion(@Nonnull FamilyMod mod) {
        try {
            PluginBase plugin = HytaleServer.get().getPluginManager()
                    .getPlugin(PluginIdentifier.fromString(mod.pluginId()));
            if (plugin == null) {
                return null;
            }

            return plugin.getManifest().getVersion().toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Finds the update check for a mod.
     *
     * @param modId the mod id to look up
     * @return the matching check, or null when none ran for that mod
     */
    @Nullable
    private static UpdateCheck findUpdateCheck(@Nonnull String modId) {
        // The first check whose mod id matches is returned; if there are duplicates, later ones
        // are ignored.
        for (UpdateCheck check : CultivationAPI.getUpdateChecks()) {
            if (check.getModId().equals(modId)) {
                return check;
            }
        }

        return null;
    }

    /**
     * Finds the build check for a mod.
     *
     * @param modId the mod id to look up
     * @return the matching check, or null when none ran for that mod
     */
    @Nullable
    private static BuildCheck findBuildCheck(@Nonnull String modId) {
        for (BuildCheck check : CultivationAPI.getBuildChecks()) {
            if (check.getModId().equals(modId)) {
                return check;
            }
        }

        return null;
    }

    @Override
    public void handleDataEvent(@Nonnull Ref<EntityStore> ref,
                                @Nonnull Store<EntityStore> store,
                                @Nonnull InfoEventData data) {
        // Navigation takes precedence: when a nav target is set, any action or mod fields in the
        // same payload are ignored.
        if (data.nav != null) {
            PlayerRef navPlayerRef = store.getComponent(ref, PlayerRef.getComponentType());
            if (navPlayerRef != null) {
                CultivationNav.open(store, ref, navPlayerRef, data.nav);
            }
            return;
        }
        // Clicking a card's link prints the right chat line — the update note for a live
        // outdated mod, plain install/download wording for one that is not here yet.
        if ("link".equals(data.action) && data.mod != null) {
            PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());
            if (playerRef != null && playerRef.isValid()) {
                // Only mods on the static roster are accepted, so the printed link always comes
                // from FAMILY and never from the client's payload.
                FamilyMod mod = null;
                for (FamilyMod candidate : FAMILY) {
                    if (candidate.modId().equals(data.mod)) {
                        mod = candidate;
                        break;
                    }
                }
                if (mod != null) {
                    sendLink(playerRef, mod);
                }
            }
        }
    }

    /**
     * Prints the chat line for a card's link: the update note when the mod is installed and
     * outdated (admins only), otherwise the install/download note.
     *
     * @param playerRef the player clicking the link
     * @param mod       the mod whose link to print
     */
    private static void sendLink(@Nonnull PlayerRef playerRef, @Nonnull FamilyMod mod) {
        UpdateCheck update = findUpdateCheck(mod.modId());
        boolean outdated = update != null && update.isUpdateAvailable();
        // The update notes stay admin-only; the install/download note is for anyone who sees
        // the button.
        if (outdated) {
            // Admin rights are checked again on click, since an admin-only link must not be sent
            // just because an event arrived for this mod.
            if (!playerRef.hasPermission("cultivation.admin")) {
                return;
            }
            // The download URL is read again at click time; the cached check may have changed
            // since the page was built, and with no URL nothing is printed.
            String downloadUrl = update.getDownloadUrl();
            if (downloadUrl == null) {
                return;
            }
            playerRef.sendMessage(Message.join(
                    Text.of("server.cultivation.info.playerMsg.updateLink")
                            .param("mod", mod.displayName())
                            .param("current", update.getCurrentVersion())
                            .param("latest", String.valueOf(update.getLatestVersion()))
                            .color(GOLD),
                    Text.of("server.cultivation.update.playerMsg.downloadSuffix")
                            .color(GOLD)
                            .link(downloadUrl)));
            return;
        }
        // The install note is sent only for an obtainable mod that is still not loaded; an
        // installed, current mod gets no message.
        if (mod.installUrl() != null && !isInstalled(mod)) {
            playerRef.sendMessage(Message.join(
                    Text.of(mod.patreon()
                                    ? "server.cultivation.info.playerMsg.patreonLink"
                                    : "server.cultivation.info.playerMsg.installLink")
                            .param("mod", mod.displayName())
                            .color(GOLD),
                    Text.of("server.cultivation.update.playerMsg.downloadSuffix")
                            .color(GOLD)
                            .link(mod.installUrl())));
        }
    }

    /**
     * Payload for the link action click and the navigation bar.
     */
    public static class InfoEventData {
        static final String KEY_ACTION = "Action";
        static final String KEY_MOD = "Mod";

        /**
         * All three fields are optional strings; fields missing from a payload stay null, which
         * the handler relies on to tell nav clicks from link clicks.
         */
        public static final BuilderCodec<InfoEventData> CODEC = BuilderCodec.builder(InfoEventData.class, InfoEventData::new)
                .addField(new KeyedCodec<>(KEY_ACTION, Codec.STRING), (d, s) -> d.action = s, d -> d.action)
                .addField(new KeyedCodec<>(KEY_MOD, Codec.STRING), (d, s) -> d.mod = s, d -> d.mod)
                .addField(new KeyedCodec<>("Nav", Codec.STRING), (d, s) -> d.nav = s, d -> d.nav)
                .build();
        private String action;
        private String mod;
        private String nav;

    }
}
