/*
 * Checks pages, the HUD, palettes and update checks through StandIn and UpdateChecker. The feed
 * helper writes a release feed file and returns its path, which UpdateChecker opens as a file
 * because it holds no "://". Several tests read CultivationAPI's recorded checks right after
 * calling UpdateChecker.check, so the order of calls within a test matters.
 */
package plugin.siren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plugin.siren.API.BuildStatus;
import plugin.siren.API.CultivationAPI;
import plugin.siren.API.CultivationPalette;
import plugin.siren.API.UpdateCheck;
import plugin.siren.ECS.Systems.CultivationDamageSystem;
import plugin.siren.ECS.Systems.TechniqueChargeSystem;
import plugin.siren.Utils.UpdateChecker;

class PagesTest {
    @TempDir
    Path root;

    String feed(String name, String latest, String... builds) throws Exception {
        Path file = root.resolve(name);
        // An empty builds argument writes an empty array rather than one empty string, which
        // leaves the build status UNKNOWN.
        Files.writeString(file, "{\"Cultivation\": {\"Latest\": \"" + latest + "\", \"Download\": \"https://dl.example/c\", "
                + "\"Official-Builds\": [" + (builds.length == 0 ? "" : "\"" + String.join("\", \"", builds) + "\"") + "]}}");
        return file.toString();
    }

    static String updateConfig(boolean enabled, String feed) {
        return "{\"Update-Check-Enabled\": " + enabled + ", \"Update-Feed-Url\": \"" + feed + "\"}";
    }

    /**
     * True when any registered palette has this key.
     */
    boolean hasPalette(String key) { return CultivationAPI.getPalettes().stream().map(CultivationPalette::getKey).anyMatch(key::equals); }

    @Test
    void setupRegistersCommandSystemsAndPaletteAndShutdownWithdrawsThePalette() throws Exception {
        StandIn game = new StandIn(root);
        assertTrue(game.run("/cultivation").contains("Usage: /cultivation technique <name>"));
        // Each system is expected to be registered exactly once.
        assertEquals(1, game.store.getRegistry().getSystems(TechniqueChargeSystem.class).size());
        assertEquals(1, game.store.getRegistry().getSystems(CultivationDamageSystem.class).size());
        assertTrue(hasPalette("cultivation:light"));
        // Quitting must withdraw the light palette.
        game.run("quit");
        assertFalse(hasPalette("cultivation:light"));
    }

    @Test
    void infoPageShowsTheFamilyWithBadgesAndLinks() throws Exception {
        StandIn game = new StandIn(root, StandIn.MODS + "UpdateConfig.json", updateConfig(true, feed("feed.json", "1.1.0")));
        String page = game.run("/cultivation info");
        assertFalse(page.contains("[ui error]"));
        // The feed lists no builds, so the build is not verified, and its 1.1.0 is newer than
        // 1.0.0, so an update is reported.
        StandIn.says(page, "#ModList[0] #Card #VersionLabel.TextSpans = Version 1.0.0",
                "#ModList[0] #Card #BuildLabel.TextSpans = Build not verified",
                "#ModList[0] #Card #StatusLabel.TextSpans = Update available: 1.1.0");
        // Without the admin permission the first card has no action button.
        assertFalse(page.contains("#ModList[0] #Card #ActionButton"));
        StandIn.says(page, "#ModList[1] #Card #ActionButton.Text = Support page",
                "#ModList[2] #Card #StatusLabel.TextSpans = Coming soon",
                "#ModList[3] #Card #VersionLabel.TextSpans = Not installed");
        assertTrue(game.run("click #ModList[3] #Card #ActionButton")
                .contains("Cultivation: Sacred Bodies is not installed. [Download] <https://cultivation-mods.example/>"));

        // After gaining cultivation.admin, clicking the info nav button rebuilds the page, now
        // with an Update button.
        page = game.run("perm cultivation.admin", "click #NavButtons[0] #NavButton");
        StandIn.says(page, "#ModList[0] #Card #ActionButton.Text = Update");
        assertTrue(game.run("click #ModList[0] #Card #ActionButton")
                .contains("Cultivation 1.0.0 is out of date; 1.1.0 is available. [Download] <https://dl.example/c>"));

        // A direct check with the same version shows Up to date on the next page.
        UpdateChecker.check("1.0.0", feed("same.json", "1.0.0"), null);
        assertTrue(game.run("/cultivation info").contains("#ModList[0] #Card #StatusLabel.TextSpans = Up to date"));

        // A StandIn in another folder with checks off is expected to change what the existing
        // game's page shows.
        new StandIn(root.resolve("off"), StandIn.MODS + "UpdateConfig.json", updateConfig(false, ""));
        assertTrue(game.run("/cultivation info").contains("Update checks are turned off"));
    }

    @Test
    void lightPaletteIsChosenByAPlayerForPagesAndHud() throws Exception {
        StandIn game = new StandIn(root, StandIn.PLAYER, TechniqueTest.cultivator("NASCENT_SOUL", 100));
        assertTrue(game.run("/cultivation palette nope").contains("Unknown palette nope. Known palettes:"));
        // Once the light palette is chosen, the page, the mod cards and the HUD all load from the
        // light folder.
        String shown = game.run("/cultivation palette cultivation:light", "/cultivation info", "/cultivation technique healing_pulse");
        StandIn.says(shown, "append Pages/CultivationLight/CultivationInfoPage.ui",
                "append #ModList = Pages/CultivationLight/InfoModCard.ui",
                "HUD append Pages/CultivationLight/CultivationHud.ui");
        assertFalse(shown.contains("[ui error]"));
    }

    @Test
    void hudShowsRealmQiAndTheChargeFilling() throws Exception {
        StandIn game = new StandIn(root, StandIn.PLAYER, TechniqueTest.cultivator("NASCENT_SOUL", 100));
        // Starting qi_beam's charge takes its Qi up front, leaving 75 of 100, and after 1.5 s the
        // HUD shows a non-zero charge percent.
        String hud = game.run("/cultivation technique qi_beam", "wait 1.5");
        StandIn.says(hud, "HUD set #RealmLabel.TextSpans = Nascent Soul, Peak", "HUD set #QiLabel.TextSpans = Qi: 75");
        assertTrue(hud.matches("(?s).*Piercing Sun Qi Beam: [1-9]\\d*%.*"));
        // Casting the charging technique again releases it, and the charge label is cleared.
        assertTrue(game.run("/cultivation technique qi_beam").contains("HUD set #ChargeLabel.TextSpans = \n"));
    }

    @Test
    void updateCheckReadsTheFeedAndJudgesTheBuild() throws Exception {
        // Three bytes in a .jar file give a known hash to list as official.
        Path jar = Files.write(root.resolve("c.jar"), new byte[]{1, 2, 3});
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(jar)));
        UpdateChecker.check("1.0.0", feed("a.json", "1.1.0", sha), jar);
        UpdateCheck update = CultivationAPI.getUpdateChecks().get(0);
        assertTrue(update.isUpdateAvailable());
        assertEquals(BuildStatus.OFFICIAL, CultivationAPI.getBuildChecks().get(0).getStatus());

        // The same version means no update; a hash that differs from the jar's makes the build
        // UNOFFICIAL.
        UpdateChecker.check("1.0.0", feed("b.json", "1.0.0", "00ff"), jar);
        assertFalse(CultivationAPI.getUpdateChecks().get(0).isUpdateAvailable());
        assertEquals("1.0.0", CultivationAPI.getUpdateChecks().get(0).getLatestVersion());
        assertEquals(BuildStatus.UNOFFICIAL, CultivationAPI.getBuildChecks().get(0).getStatus());

        // A directory is not a regular file, so the build is UNKNOWN despite the listed hash.
        UpdateChecker.check("1.0.0", feed("c.json", "1.0.0", sha), root);
        assertEquals(BuildStatus.UNKNOWN, CultivationAPI.getBuildChecks().get(0).getStatus());

        // An unreadable feed records no latest version and an UNKNOWN build.
        UpdateChecker.check("1.0.0", root.resolve("missing.json").toString(), jar);
        assertNull(CultivationAPI.getUpdateChecks().get(0).getLatestVersion());
        assertEquals(BuildStatus.UNKNOWN, CultivationAPI.getBuildChecks().get(0).getStatus());
    }
}
