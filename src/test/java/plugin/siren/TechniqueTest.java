/*
 * Tests techniques as run through the technique console command: lookup, the area a strike covers,
 * Qi costs, cooldowns, healing and buffs, refusals, charged techniques and mastery. Each test
 * writes a save from cultivator with a realm and a Qi amount, and some also write a
 * TechniqueConfig that overrides settings for a single technique or for mastery. Results are
 * checked through entity health, the player's Qi and the technique components read with
 * StandIn.get. Several tests reset a cooldown by setting its last-use time to 0 so the next use is
 * allowed at once.
 */
package plugin.siren;

import static org.junit.jupiter.api.Assertions.*;

import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.TechniqueChargeComponent;
import plugin.siren.ECS.Components.TechniqueComponent;
import plugin.siren.ECS.Technique.Technique;

class TechniqueTest {
    @TempDir
    Path root;

    /**
     * Builds a save at the PEAK stage of the given realm; cultivator("MORTAL", 100) gives
     * {"Cultivation": {"Realm": "MORTAL", "Stage": "PEAK", "Qi": 100.0}}, because a float
     * concatenates with ".0".
     */
    static String cultivator(String realm, float qi) {
        return "{\"Cultivation\": {\"Realm\": \"" + realm + "\", \"Stage\": \"PEAK\", \"Qi\": " + qi + "}}";
    }

    float qi(StandIn game) { return game.get(CultivationComponent.getComponentType()).getQi(); }

    /**
     * fromId is expected to accept a display name, to give null for a blank id, and register is
     * expected to return the existing constant for an id already taken instead of replacing it.
     */
    @Test
    void looksUpTechniquesByIdOrDisplayName() {
        assertSame(Technique.SWORD_FLYING, Technique.fromId("Sword Flying"));
        assertNull(Technique.fromId(" "));
        assertSame(Technique.SWORD_FLYING, Technique.register("sword_flying", "Other", null, null,
                Technique.CLOUD_STEP.getDefaultRule(), context -> true));
    }

    @Test
    void strikeHitsOnlyInsideItsShapeThenCoolsDown() throws Exception {
        // Qi of 100 pays for the slash, whose cost of 12 also shows up in the refusal test.
        StandIn game = new StandIn(root, StandIn.PLAYER, cultivator("MORTAL", 100));
        // The target at z 3 is inside the slash's shape and the one at z 20 is outside it; only
        // the near one loses 12 health.
        game.run("spawn near 0 64 3", "spawn far 0 64 20", "/cultivation technique Sword Qi Slash");
        assertEquals(88, game.health("near"));
        assertEquals(100, game.health("far"));
        assertEquals(88, qi(game));
        // The second use comes before the 4-second cooldown ends, so health and Qi must stay at
        // 88.
        assertTrue(game.run("/cultivation technique sword_qi_slash").contains("ready again in 4 s"));
        assertEquals(88, game.health("near"));
        assertEquals(88, qi(game));
    }

    @Test
    void dashHealBuffAndDrain() throws Exception {
        // NASCENT_SOUL with 500 Qi has enough realm and Qi for every technique the test uses.
        StandIn game = new StandIn(root, StandIn.PLAYER, cultivator("NASCENT_SOUL", 500));
        game.run("/cultivation technique one_step_thousand_li");
        // The dash is expected to leave the player at z 21.
        assertEquals(21, game.get(TransformComponent.getComponentType()).getPosition().z, 1e-6);
        // Drops health by 50 to 50; healing_pulse should add 20 to reach 70, and verdant_renewal
        // should bring it back to 100.
        game.get(EntityStatMap.getComponentType()).addStatValue(0, -50);
        game.run("/cultivation technique healing_pulse");
        assertEquals(70, game.health("Player"));
        game.run("/cultivation technique verdant_renewal");
        assertEquals(100, game.health("Player"));

        // The dummy stands at z 22, next to the player after the dash, and is the source of the
        // damage below.
        game.run("spawn dummy 0 64 22", "/cultivation technique iron_body", "/cultivation technique qi_barrier");
        DamageSystems.executeDamage(game.player, game.store,
                new Damage(new Damage.EntitySource(game.server.getEntity("dummy")), DamageCause.PHYSICAL, 50));
        assertEquals(95, game.health("Player"), 1e-4); // 30% off, then the 30-point shield takes the rest
        // The shield's 30 points were spent on the hit, so the buff reads 0.
        assertEquals(0, game.get(TechniqueComponent.getComponentType()).getBuff(TechniqueComponent.Buff.SHIELD, System.currentTimeMillis()));

        float before = qi(game);
        game.run("/cultivation technique void_devour");
        assertEquals(86, game.health("dummy"));
        // The net Qi change is the cost of 35 less 7 regained from the drain that took 14 health
        // from the dummy.
        assertEquals(before - 35 + 7, qi(game), 1e-4);
    }

    @Test
    void refusalsSpendNothing() throws Exception {
        // 11 Qi is one short of the slash's 12, and cloud_step is switched off through the config.
        StandIn game = new StandIn(root, StandIn.PLAYER, cultivator("MORTAL", 11),
                StandIn.TECHNIQUES, "{\"Techniques\": [{\"Id\": \"cloud_step\", \"Enabled\": false}]}");
        // Each line meets a different refusal: realm too low, not enough Qi, a held weapon for a
        // bare-handed art, a disabled technique and an unknown id.
        String said = game.run("/cultivation technique sword_flying", "/cultivation technique sword_qi_slash",
                "hold Weapon_Sword_Iron", "/cultivation technique crashing_mountain_fist", "/cultivation technique cloud_step",
                "/cultivation technique nothing_such");
        StandIn.says(said, "Sword Flying requires the Qi Condensation realm",
                "Sword Qi Slash needs 12 Qi; you have 11",
                "Crashing Mountain Fist must be performed bare-handed",
                "Cloud Step is disabled",
                "Unknown technique nothing_such. Known techniques: one_step_thousand_li, sword_flying");
        // Turns techniques off for the whole game through the loaded config, not the save.
        Cultivation.getTechniqueConfig().get().setTechniquesEnabled(false);
        assertTrue(game.run("/cultivation technique healing_pulse").contains("Techniques are disabled"));
        // After every refusal Qi is still 11 and the slash was never marked as used, so a refusal
        // costs no Qi and starts no cooldown.
        assertEquals(11, qi(game));
        assertEquals(0, game.get(TechniqueComponent.getComponentType()).getLastUsedMillis("sword_qi_slash"));
    }

    @Test
    void chargeEndsByReleaseFullExhaustionOrDisturbance() throws Exception {
        // The beam costs 25 Qi up front, deals 10 per unit of power, and charges for at least 1
        // and at most 1.2 seconds.
        StandIn game = new StandIn(root, StandIn.PLAYER, cultivator("FOUNDATION_ESTABLISHMENT", 100),
                StandIn.TECHNIQUES, "{\"Techniques\": [{\"Id\": \"qi_beam\", \"Unlock-Realm\": \"FOUNDATION_ESTABLISHMENT\", \"Qi-Cost\": 25,"
                        + " \"Params\": {\"Damage\": 10, \"Range\": 16, \"Width\": 1.5, \"ChargeMinSeconds\": 1, \"ChargeMaxSeconds\": 1.2}}]}");
        game.run("spawn dummy 0 64 8", "/cultivation technique qi_beam");
        TechniqueChargeComponent charge = game.get(TechniqueChargeComponent.getComponentType());
        TechniqueComponent techniques = game.get(TechniqueComponent.getComponentType());
        assertTrue(charge.isCharging("qi_beam"));
        assertEquals(75, qi(game));
        // Using the same technique again while charging releases it; at 0.2 seconds that is under
        // the 1-second floor.
        game.run("wait 0.2", "/cultivation technique qi_beam");
        assertFalse(charge.isCharging());
        assertEquals(90, game.health("dummy"), 0.5f); // released under the floor: power 1
        // Qi falls below 75, so holding a charge keeps draining Qi after the initial cost.
        assertTrue(qi(game) < 75);

        techniques.setLastUsedMillis("qi_beam", 0);
        // Waiting 2 seconds passes the 1.2-second maximum, so the beam fires on its own at power
        // 3, 30 damage taking the dummy from 90 to 60.
        game.run("/cultivation technique qi_beam", "wait 2");
        assertFalse(charge.isCharging());
        assertEquals(60, game.health("dummy"), 0.5f); // full: power 3

        techniques.setLastUsedMillis("qi_beam", 0);
        // With 27 Qi, 2 remain after the cost of 25, and the drain empties them within 0.6
        // seconds, before the floor.
        game.get(CultivationComponent.getComponentType()).setQi(27);
        game.run("/cultivation technique qi_beam", "wait 0.6");
        assertFalse(charge.isCharging());
        assertTrue(qi(game) < 0.5f);
        assertEquals(50, game.health("dummy"), 0.5f); // exhausted under the floor: fires at power 1

        float health = game.health("dummy");
        techniques.setLastUsedMillis("qi_beam", 0);
        // Qi is refilled so exhaustion cannot end this charge before the move does.
        game.get(CultivationComponent.getComponentType()).setQi(100);
        // Moving the player to z 4 during the charge breaks it with a scattered message, and no
        // damage is dealt.
        String said = game.run("/cultivation technique qi_beam", "move 0 64 4", "wait 0.1");
        StandIn.says(said, "scattered");
        assertFalse(charge.isCharging());
        assertEquals(health, game.health("dummy"));
    }

    @Test
    void masteryClimbsAndMakesTheArtStrongerCheaperAndFaster() throws Exception {
        // Each use gives 10 mastery XP, so a single use reaches Adept, which doubles power, halves
        // the Qi cost and cuts the cooldown to a quarter.
        StandIn game = new StandIn(root, StandIn.PLAYER, cultivator("MORTAL", 100), StandIn.TECHNIQUES,
                "{\"Mastery-Xp-Per-Use\": 10, \"Mastery-Stages\": [{\"Name\": \"Entry\"}, {\"Name\": \"Adept\", \"Required-Xp\": 10,"
                        + " \"Power-Multiplier\": 2, \"Qi-Cost-Multiplier\": 0.5, \"Cooldown-Multiplier\": 0.25}]}");
        // The first slash still hits at Entry strength, 12 damage, and only afterwards does the
        // technique reach Adept.
        String said = game.run("spawn dummy 0 64 3", "/cultivation technique sword_qi_slash");
        StandIn.says(said, "Your Sword Qi Slash reached Adept");
        assertEquals(88, game.health("dummy"));
        // 1.1 seconds is past the Adept cooldown of 4 × 0.25 = 1 second; the second slash deals
        // 24, taking 88 to 64, and costs 6 Qi instead of 12.
        assertTrue(game.run("wait 1.1", "/cultivation technique sword_qi_slash").contains("performed"));
        assertEquals(64, game.health("dummy"));
        assertEquals(100 - 12 - 6, qi(game), 1e-4);
    }
}
