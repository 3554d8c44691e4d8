/*
 * Handles the /cultivation command tree for a player. The root and the bare skill node only print
 * usage, while each leaf is a Sub that reads its optional string argument and hands it to one
 * static handler. The skill and palette handlers create the needed component on the player's
 * entity when it is missing, before changing it. Every outcome, success or failure, is reported to
 * the player through a lang key passed to Text.of.
 */
package plugin.siren.Commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.API.CultivationAPI;
import plugin.siren.API.CultivationPalette;
import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.SkillTreeComponent;
import plugin.siren.ECS.Technique.Technique;
import plugin.siren.Utils.SkillTreeManager;
import plugin.siren.Utils.TechniqueManager;
import plugin.siren.Utils.Text;
import plugin.siren.Utils.UI.CultivationNav;

/**
 * {@code /cultivation}: techniques, the info page, skill-tree unlocks and the page palette.
 */
public class CultivationCommand extends AbstractPlayerCommand {

    /**
     * Only skill grant checks this permission; plain unlocks, techniques, info and palette need
     * none here.
     */
    private static final String ADMIN_PERMISSION = "cultivation.admin";

    /** Builds the command tree. */
    public CultivationCommand() {
        super("cultivation", "Cultivation techniques, info page, skill tree and palette");
        addSubCommand(new Sub("technique", "Performs a technique, or releases the one being charged", "name",
                CultivationCommand::technique));
        addSubCommand(new Sub("info", "Opens the Cultivation info page", null,
                (store, ref, player, arg) -> CultivationNav.open(store, ref, player, "info")));
        // The skill node takes no argument of its own, so /cultivation skill alone prints the
        // usage; its two children share skill() and differ only in the grant flag.
        Sub skill = new Sub("skill", "Unlocks skill-tree nodes", null, CultivationCommand::usage);
        skill.addSubCommand(new Sub("unlock", "Unlocks a skill-tree node with points", "node",
                (store, ref, player, node) -> skill(store, ref, player, node, false)));
        skill.addSubCommand(new Sub("grant", "Grants a skill-tree node without points", "node",
                (store, ref, player, node) -> skill(store, ref, player, node, true)));
        addSubCommand(skill);
        addSubCommand(new Sub("palette", "Chooses the palette of the Cultivation pages", "key",
                CultivationCommand::palette));
    }

    @Override
    protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                           @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
        usage(store, ref, playerRef, null);
    }

    /**
     * Has the Action signature and ignores every argument, so it can serve both as the root's
     * fallback and as the bare skill action.
     */
    private static void usage(Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, String arg) {
        player.sendMessage(Text.of("server.cultivation.command.usage"));
    }

    private static void technique(Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, String name) {
        Technique technique = Technique.fromId(name);
        // A null from Technique.fromId stops here, and the reply lists the ids from
        // Technique.all() joined by ", " so the player sees the valid names.
        if (technique == null) {
            player.sendMessage(Text.of("server.cultivation.command.unknownTechnique")
                    .param("name", name)
                    .param("known", Technique.all().stream().map(Technique::getId).collect(Collectors.joining(", "))));
            return;
        }
        TechniqueManager.use(store, ref, player, technique);
    }

    private static void skill(Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, String node,
                              boolean grant) {
        // The permission check comes first, so a player without it gets no component created as a
        // side effect.
        if (grant && !player.hasPermission(ADMIN_PERMISSION)) {
            player.sendMessage(Text.of("server.cultivation.command.noPermission"));
            return;
        }
        // A player who never touched the tree has no component yet; one is created and stored so
        // the manager is always given a non-null tree.
        SkillTreeComponent tree = store.getComponent(ref, SkillTreeComponent.getComponentType());
        if (tree == null) {
            tree = new SkillTreeComponent();
            store.putComponent(ref, SkillTreeComponent.getComponentType(), tree);
        }
        SkillTreeManager.UnlockResult result = grant
                ? SkillTreeManager.grantNode(store, ref, tree, node)
                : SkillTreeManager.unlockNode(store, ref, tree, node);
        // A switch expression must cover every UnlockResult constant, so adding a result without a
        // case here fails to compile; for example INSUFFICIENT_POINTS becomes the key
        // server.cultivation.skill.playerMsg.insufficientPoints.
        String key = switch (result) {
            case SUCCESS -> "unlocked";
            case ALREADY_UNLOCKED -> "alreadyUnlocked";
            case PREREQUISITE_MISSING -> "prerequisiteMissing";
            case INSUFFICIENT_POINTS -> "insufficientPoints";
            case UNKNOWN_NODE -> "unknownNode";
        };
        player.sendMessage(Text.of("server.cultivation.skill.playerMsg." + key).param("node", node));
    }

    private static void palette(Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, String key) {
        // Only a key matching a registered palette is stored, and the comparison is exact, case
        // included.
        for (CultivationPalette palette : CultivationAPI.getPalettes()) {
            if (palette.getKey().equals(key)) {
                CultivationComponent cultivation = store.getComponent(ref, CultivationComponent.getComponentType());
                if (cultivation == null) {
                    cultivation = new CultivationComponent();
                    store.putComponent(ref, CultivationComponent.getComponentType(), cultivation);
                }
                cultivation.setPalette(key);
                player.sendMessage(Text.of("server.cultivation.palette.playerMsg.set").param("palette", key));
                return;
            }
        }
        // Reached only when no palette matched; the reply lists all registered keys, the default
        // one included.
        player.sendMessage(Text.of("server.cultivation.palette.playerMsg.unknown")
                .param("palette", key)
                .param("known", CultivationAPI.getPalettes().stream()
                        .map(CultivationPalette::getKey).collect(Collectors.joining(", "))));
    }

    /**
     * The shared shape of every handler; arg is null for sub-commands declared without an argument
     * name.
     */
    private interface Action {
        void run(Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef player, @Nullable String arg);
    }

    /** A sub-command running one action with at most one string argument. */
    private static final class Sub extends AbstractPlayerCommand {
        @Nullable
        private final RequiredArg<String> arg;
        private final Action action;

        Sub(String name, String description, @Nullable String argName, Action action) {
            super(name, description);
            // A null argName registers no argument and leaves arg null, which execute then passes
            // on as a null string.
            this.arg = argName == null ? null : withRequiredArg(argName, description, ArgTypes.STRING);
            this.action = action;
        }

        @Override
        protected void execute(@Nonnull CommandContext context, @Nonnull Store<EntityStore> store,
                               @Nonnull Ref<EntityStore> ref, @Nonnull PlayerRef playerRef, @Nonnull World world) {
            action.run(store, ref, playerRef, arg == null ? null : arg.get(context));
        }
    }
}
