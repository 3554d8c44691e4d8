/*
 * Starts a server on a temporary root with the plug-in loaded, after writing whatever save and
 * config files a test needs, and lets tests drive it through console lines. The store and the
 * player ref are taken once at start, and get and health read components through them. run
 * captures what the lines print so tests can look for messages with says. Files must be written
 * before the server starts because they are passed only to the constructor.
 */
package plugin.siren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.HytaleServerMain;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** The stand-in server with the plug-in loaded, driven by console lines as a player would. */
final class StandIn {
    /**
     * Fixed at start; a new StandIn on the same root is how tests restart and reload saves.
     */
    final HytaleServerMain server;
    final Store<EntityStore> store;
    final Ref<EntityStore> player;

    /** Starts a server under {@code root} after writing {@code files}: pairs of a path below root and its text. */
    StandIn(Path root, String... files) throws Exception {
        // Arguments come in path and text pairs; an odd count throws
        // ArrayIndexOutOfBoundsException when the last path is paired.
        for (int i = 0; i < files.length; i += 2) {
            Path file = root.resolve(files[i]);
            // Parent folders are created first so nested paths such as the player save and the
            // mods config can be written into an empty root.
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1]);
        }
        server = HytaleServerMain.start(root);
        store = server.getStore();
        player = server.getPlayer();
    }

    /**
     * Relative path of the save the test player loads from and quit is expected to write.
     */
    static final String PLAYER = "universe/players/Player.json";
    static final String MODS = "mods/Siren_Cultivation/";
    /**
     * Relative path of the technique config read at start; TechniqueTest uses it to override
     * costs, params and mastery stages.
     */
    static final String TECHNIQUES = MODS + "TechniqueConfig.json";

    /** Runs console lines and returns what they printed. */
    String run(String... lines) throws Exception {
        // Only System.out is swapped; output sent to System.err is neither captured nor returned.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) server.run(line);
        } finally {
            System.setOut(out);
        }
        // Echoes the captured text to the real output so it still appears in the test log.
        out.print(printed);
        return printed.toString();
    }

    /**
     * Checks only that each part appears somewhere in the output, in any order; a missing part
     * fails with that part as the message.
     */
    static void says(String output, String... parts) {
        for (String part : parts) assertTrue(output.contains(part), part);
    }

    <T extends Component<EntityStore>> T get(ComponentType<EntityStore, T> type) { return store.getComponent(player, type); }

    /**
     * "Player" means the player ref; any other name is looked up among spawned entities, and the
     * current value of stat index 0 is returned.
     */
    float health(String name) {
        Ref<EntityStore> ref = name.equals("Player") ? player : server.getEntity(name);
        return store.getComponent(ref, EntityStatMap.getComponentType()).get(0).get();
    }
}
