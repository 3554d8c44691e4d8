/*
 * Exercises skill-tree unlocking, granting, persistence and the stat changes that unlocked nodes
 * make. Each test builds a game through StandIn: a player save is written under the temporary
 * root, the server starts, and console lines are run as the player would type them. Assertions
 * then read the player's components or call SkillTreeManager directly with the same store and
 * player ref. Steps within a test share one tree and one point pool, so each expectation depends
 * on the commands run before it. Running "quit" is expected to write the save that a later read or
 * reload sees.
 */
package plugin.siren;

import static org.junit.jupiter.api.Assertions.*;

import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.movement.MovementManager;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plugin.siren.API.CultivationEvents;
import plugin.siren.ECS.Components.SkillTreeComponent;
import plugin.siren.Utils.SkillTreeManager;
import plugin.siren.Utils.SkillTreeManager.UnlockResult;

class SkillTreeTest {
    /**
     * JUnit gives each test method its own empty folder, so saves and configs written by one test
     * never reach another.
     */
    @TempDir
    Path root;

    /**
     * Writes a save holding only a SkillTree with the given points; game(2) writes {"SkillTree":
     * {"Points": 2}}.
     */
    StandIn game(int points) throws Exception {
        return new StandIn(root, StandIn.PLAYER, "{\"SkillTree\": {\"Points\": " + points + "}}");
    }

    /**
     * Starting from 2 points, vitality_1 and then might_1 each cost one, so the pool ends at zero;
     * vitality_2 is expected to cost more than the single point left between them.
     */
    @Test
    void unlockSpendsPointsAfterPrerequisitesAndListenersMayChangeTheCost() throws Exception {
        StandIn game = game(2);
        // The order is deliberate: vitality_2 comes first so its missing prerequisite is reported,
        // and vitality_1 is unlocked twice to reach the already-unlocked reply.
        String said = game.run("/cultivation skill unlock vitality_2", "/cultivation skill unlock vitality_1",
                "/cultivation skill unlock vitality_1", "/cultivation skill unlock nowhere");
        StandIn.says(said, "Skill node vitality_2 needs its prerequisites first.",
                "Skill node vitality_1 unlocked.",
                "Skill node vitality_1 is already unlocked.",
                "Unknown skill node nowhere.");

        SkillTreeComponent tree = game.get(SkillTreeComponent.getComponentType());
        // Raises every unlock to 4 points while registered, so might_1 fails with 1 point even
        // though it would succeed at its normal cost.
        CultivationEvents.Listener pricey = new CultivationEvents.Listener() {
            @Override
            public void onPreSkillUnlock(CultivationEvents.PreSkillUnlockEvent event) { event.setPointCost(4); }
        };
        CultivationEvents.register(pricey);
        assertEquals(UnlockResult.INSUFFICIENT_POINTS, SkillTreeManager.unlockNode(game.store, game.player, tree, "might_1"));
        // register and unregister are static calls; removing the listener here lets the following
        // unlocks run at normal cost, and might_1 succeeding afterwards depends on it.
        CultivationEvents.unregister(pricey);
        assertEquals(UnlockResult.INSUFFICIENT_POINTS, SkillTreeManager.unlockNode(game.store, game.player, tree, "vitality_2"));
        assertEquals(UnlockResult.SUCCESS, SkillTreeManager.unlockNode(game.store, game.player, tree, "might_1"));
        assertFalse(tree.hasPoints(1));

        // Without the admin permission, grant is refused before any node is looked at.
        assertTrue(game.run("/cultivation skill grant might_2").contains("You do not have permission"));
        // With zero points left, every grant that succeeds shows that granting spends nothing;
        // heavenly_foundation is refused until resilience_1 and resilience_2 are granted, so
        // prerequisites still apply to grants.
        said = game.run("perm cultivation.admin", "/cultivation skill grant might_2", "/cultivation skill grant heavenly_foundation",
                "/cultivation skill grant resilience_1", "/cultivation skill grant resilience_2", "/cultivation skill grant heavenly_foundation");
        StandIn.says(said, "Skill node heavenly_foundation needs its prerequisites first.",
                "Skill node heavenly_foundation unlocked.");
        assertFalse(tree.hasPoints(1));
        // The saved file is read only after quit, which is where the test expects the unlocked
        // nodes to be written.
        game.run("quit");
        assertTrue(Files.readString(root.resolve(StandIn.PLAYER)).contains("heavenly_foundation"));
    }

    /**
     * Speed is expected to be base 5.5 times one combined factor: 1.05 after swiftness_1 and 1.15
     * after swiftness_2, not 1.05 multiplied again on top of the speed already raised.
     */
    @Test
    void modifiersAreReplacedNotStackedAndComeBackAtJoinWithTheHud() throws Exception {
        StandIn game = new StandIn(root, StandIn.PLAYER, "{\"SkillTree\": {\"Points\": 6}, \"Cultivation\": {}}");
        game.run("/cultivation skill unlock swiftness_1", "/cultivation skill unlock vitality_1");
        assertEquals(5.5f * 1.05f, game.get(MovementManager.getComponentType()).getSettings().baseSpeed, 1e-4);
        game.run("/cultivation skill unlock swiftness_2", "/cultivation skill unlock vitality_2");
        assertEquals(5.5f * 1.15f, game.get(MovementManager.getComponentType()).getSettings().baseSpeed, 1e-4);
        // Stat index 0 is the value StandIn.health reads; vitality_1 and vitality_2 together are
        // expected to bring its maximum to 160.
        assertEquals(160, game.get(EntityStatMap.getComponentType()).get(0).getMax());
        game.run("quit");
        // No files are passed, so the server starts from the save written at quit, and the same
        // modifiers must be put back at join; current health, not just the maximum, is expected at
        // 160.
        game = new StandIn(root);
        assertEquals(5.5f * 1.15f, game.get(MovementManager.getComponentType()).getSettings().baseSpeed, 1e-4);
        assertEquals(160, game.get(EntityStatMap.getComponentType()).get(0).get());
        assertNotNull(game.get(Player.getComponentType()).getHudManager().getCustomHud());
    }

    /**
     * The sword hit is expected to deal 5 raised by might_1 to 5 × 1.05 = 5.25, leaving the dummy
     * at 94.75; 20 physical damage taken is cut by resilience_1 to 19, leaving the player at 81.
     */
    @Test
    void mightAndResilienceChangeDamageDealtAndTaken() throws Exception {
        StandIn game = game(2);
        game.run("spawn dummy 0 64 1", "hold Weapon_Sword_Iron", "/cultivation skill unlock might_1",
                "/cultivation skill unlock resilience_1", "hit dummy");
        assertEquals(100 - 5 * 1.05f, game.health("dummy"), 1e-4);
        // Damage is applied directly rather than by a console line, with the dummy as its source.
        DamageSystems.executeDamage(game.player, game.store,
                new Damage(new Damage.EntitySource(game.server.getEntity("dummy")), DamageCause.PHYSICAL, 20));
        assertEquals(81, game.health("Player"), 1e-4);
    }
}
