package plugin.siren;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plugin.siren.API.FistEvents;
import plugin.siren.ECS.Components.FistComponent;
import plugin.siren.ECS.Technique.Technique;
import plugin.siren.Utils.FistManager;
import plugin.siren.Utils.TechniqueManager;

/**
 * Exercises config files and the fist ladder through StandIn. The first test checks that five
 * config files are written, that edits to TechniqueConfig load on the next start, and that
 * description keys are rewritten. The other two drive fist damage and xp, including overflow
 * across levels and FistEvents listeners that cancel a level-up or zero an xp gain.
 */
class ConfigAndFistTest {
    @TempDir
    Path root;

    @Test
    void configsAreWrittenThenEditsLoadAndDescriptionsRefresh() throws Exception {
        new StandIn(root);
        for (String name : new String[]{"TechniqueConfig", "FistConfig", "CultivationConfig", "SkillTreeConfig", "UpdateConfig"}) {
            assertTrue(Files.exists(root.resolve(StandIn.MODS + name + ".json")), name);
        }
        Path file = root.resolve(StandIn.MODS + "TechniqueConfig.json");
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonArray rules = config.getAsJsonArray("Techniques");
        assertEquals(28, rules.size());
        // Walks backwards so removing an entry does not shift entries not yet visited.
        for (int i = rules.size() - 1; i >= 0; i--) {
            JsonObject rule = rules.get(i).getAsJsonObject();
            switch (rule.get("Id").getAsString()) {
                case "sword_qi_slash" -> rule.addProperty("Enabled", false);
                case "iron_body" -> rule.getAsJsonObject("Params").addProperty("Reduction", 50);
                case "healing_pulse" -> rules.remove(i);
                default -> { }
            }
        }
        // Description keys are expected to be overwritten with their built-in text on the next
        // load.
        config.addProperty("Description-Techniques", "edited");
        config.addProperty("Description-Mastery", "edited");
        Files.writeString(file, config.toString());

        new StandIn(root);
        assertFalse(TechniqueManager.getRule(Technique.SWORD_QI_SLASH).isEnabled());
        assertEquals(50, TechniqueManager.getRule(Technique.IRON_BODY).getParam("Reduction", 0));
        // The deleted rule falls back to the very same default instance.
        assertSame(Technique.HEALING_PULSE.getDefaultRule(), TechniqueManager.getRule(Technique.HEALING_PULSE));
        assertTrue(Files.readString(file).contains("master toggle for the whole Technique system"));
        assertFalse(Files.readString(file).contains("edited"));
    }

    @Test
    void bareHandedBlowsTrainTheFistLadderAndHitHarder() throws Exception {
        // A 5 xp requirement and a level cap of 3 let single blows level the art.
        StandIn game = new StandIn(root, StandIn.MODS + "FistConfig.json", "{\"Base-Xp-Requirement\": 5, \"Max-Level\": 3}");
        game.run("spawn dummy 0 64 1", "hold Weapon_Sword_Iron", "hit dummy");
        // A sword blow deals the base 5 damage and creates no fist state, so it trains nothing.
        assertEquals(95, game.health("dummy"));
        assertNull(game.get(FistComponent.getComponentType()));
        // The test expects a pickaxe blow to train the fist art too: it deals 5 and raises the art
        // to level 2.
        assertTrue(game.run("hold Tool_Pickaxe_Iron", "hit dummy").contains("Your fist art reached level 2."));
        assertEquals(90, game.health("dummy"));
        assertFalse(game.run("hold", "hit dummy").contains("reached"));
        // Empty hand at level 2: 90 - 83.75 = 6.25, which is 5 × 1.25.
        assertEquals(83.75f, game.health("dummy"), 1e-4);
        assertTrue(game.run("hit dummy").contains("Your fist art reached its peak at level 3."));
        assertEquals(3, game.get(FistComponent.getComponentType()).getLevel());
    }

    @Test
    void xpOverflowsAcrossLevelsAndListenersCanCancel() throws Exception {
        StandIn game = new StandIn(root, StandIn.MODS + "FistConfig.json", "{\"Max-Level\": 3}");
        FistComponent fist = FistManager.getOrCreate(game.store, game.player);
        FistEvents.Listener cancelLevels = new FistEvents.Listener() {
            @Override
            public void onPreLevelUp(FistEvents.PreLevelUpEvent event) { event.cancel(); }
        };
        FistEvents.register(cancelLevels);
        // With the level-up cancelled, the 120 xp stays banked at level 1 and no level is
        // reported.
        assertEquals(0, FistManager.addXp(game.store, game.player, fist, null, 120));
        assertEquals(1, fist.getLevel());
        assertEquals(120, fist.getXp());
        // Listeners are unregistered so they do not affect later calls or tests.
        FistEvents.unregister(cancelLevels);

        FistEvents.Listener noGain = new FistEvents.Listener() {
            @Override
            public void onPreXpGain(FistEvents.PreXpGainEvent event) { event.setAmount(0); }
        };
        FistEvents.register(noGain);
        assertEquals(0, FistManager.addXp(game.store, game.player, fist, null, 500));
        assertEquals(120, fist.getXp());
        FistEvents.unregister(noGain);

        // The banked 120 plus 140 makes 260: 100 buys level 2 and 150 buys level 3, leaving 10.
        assertEquals(2, FistManager.addXp(game.store, game.player, fist, null, 140)); // 260: 100 to level 2, 150 to level 3
        assertEquals(3, fist.getLevel());
        assertEquals(10, fist.getXp(), 1e-4);
        // At the cap, further xp gains no levels.
        assertEquals(0, FistManager.addXp(game.store, game.player, fist, null, 1000));
        assertEquals(1.5f, FistManager.getDamageMultiplier(game.store, game.player), 1e-6);
    }
}
