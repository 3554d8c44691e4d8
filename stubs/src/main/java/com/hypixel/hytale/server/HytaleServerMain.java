// Stand-in of the game server program: loads the plug-in, spawns one player and runs console lines.
package com.hypixel.hytale.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.common.plugin.PluginIdentifier;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.event.PlayerReadyEvent;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.movement.MovementManager;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.plugin.PluginBase;
import com.hypixel.hytale.server.core.plugin.PluginManifest;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Vector3d;

public final class HytaleServerMain {
    private static final Map<String, Item> ITEMS = Map.of(
            "Weapon_Sword_Iron", new Item("Weapon_Sword_Iron", "Sword", new String[]{"Items.Weapons"}),
            "Tool_Pickaxe_Iron", new Item("Tool_Pickaxe_Iron", null, new String[]{"Tools"}),
            "Rock_Stone", new Item("Rock_Stone", null, new String[]{"Blocks"}));
    private final Path playerFile;
    private final CommandRegistry commands = new CommandRegistry();
    private final EventRegistry events = new EventRegistry();
    private final ComponentRegistry<EntityStore> registry = new ComponentRegistry<>();
    private final World world = new World(registry);
    private final Store<EntityStore> store = world.getEntityStore().getStore();
    private final Map<String, Ref<EntityStore>> entities = new LinkedHashMap<>();
    private final Ref<EntityStore> player;

    private HytaleServerMain(Path root) throws Exception {
        playerFile = root.resolve("universe/players/Player.json");
        PluginManifest manifest;
        try (var in = HytaleServerMain.class.getClassLoader().getResourceAsStream("manifest.json")) {
            manifest = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), PluginManifest.class);
        }
        Class<?> main = Class.forName(manifest.Main());
        Path file = Path.of(main.getProtectionDomain().getCodeSource().getLocation().toURI());
        JavaPluginInit init = new JavaPluginInit(manifest, root.resolve("mods/" + manifest.Group() + "_" + manifest.Name()),
                file, registry, commands, events);
        PluginBase plugin = (PluginBase) main.getConstructor(JavaPluginInit.class).newInstance(init);
        HytaleServer.boot().getPluginManager().load(new PluginIdentifier(manifest.Group(), manifest.Name()), plugin);

        player = spawn("Player", new Vector3d(0, 64, 0), new EntityStatMap(100, 100, 10, 100));
        store.putComponent(player, PlayerRef.getComponentType(), new PlayerRef("Player"));
        store.putComponent(player, Player.getComponentType(), new Player());
        store.putComponent(player, HeadRotation.getComponentType(), new HeadRotation(new Rotation3f(0, 0, 0)));
        store.putComponent(player, MovementManager.getComponentType(), new MovementManager());
        if (Files.exists(playerFile)) {
            JsonObject saved = JsonParser.parseString(Files.readString(playerFile)).getAsJsonObject();
            saved.entrySet().forEach(entry -> load(registry.getSavedTypes().get(entry.getKey()), entry.getValue()));
        }
        events.fire(new PlayerReadyEvent(store, player));
    }

    public static HytaleServerMain start(Path root) throws Exception { return new HytaleServerMain(root); }

    public static void main(String[] args) throws Exception {
        HytaleServerMain server = start(Path.of("run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!server.run(line)) return;
        }
        server.run("quit");
    }

    public Store<EntityStore> getStore() { return store; }

    public Ref<EntityStore> getPlayer() { return player; }

    public Ref<EntityStore> getEntity(String name) { return entities.get(name.toLowerCase()); }

    /** Runs one console line and prints what happens; false after {@code quit}. */
    public boolean run(String line) throws Exception {
        System.out.println("> " + line);
        String[] words = line.trim().split("\\s+");
        PlayerRef playerRef = store.getComponent(player, PlayerRef.getComponentType());
        Player playerComponent = store.getComponent(player, Player.getComponentType());
        switch (words[0]) {
            case "" -> { }
            case "spawn" -> spawn(words[1], vector(words, 2), new EntityStatMap(100, 0, 0, 0));
            case "hold" -> {
                Item item = words.length > 1 ? ITEMS.get(words[1]) : null;
                playerComponent.getInventory().setItemInHand(item == null ? null : new ItemStack(item, 1));
                System.out.println("[hold] " + (item == null ? "empty hand" : item.id()));
            }
            case "hit" -> {
                Ref<EntityStore> target = getEntity(words[1]);
                if (target == null) {
                    System.out.println("No entity " + words[1]);
                    break;
                }
                Damage damage = new Damage(new Damage.EntitySource(player), DamageCause.PHYSICAL, 5f);
                damage.putMetaObject(Damage.CAN_BE_PREDICTED, true);
                DamageSystems.executeDamage(target, store, damage);
            }
            case "move" -> {
                store.getComponent(player, TransformComponent.getComponentType()).getPosition().set(vector(words, 1));
                System.out.println("[move] Player to " + text(vector(words, 1)));
            }
            case "look" -> {
                Rotation3f rotation = new Rotation3f(Float.parseFloat(words[2]), Float.parseFloat(words[1]), 0);
                store.getComponent(player, HeadRotation.getComponentType()).setRotation(rotation);
                store.getComponent(player, TransformComponent.getComponentType()).setRotation(rotation);
            }
            case "perm" -> playerRef.grantPermission(words[1]);
            case "click" -> playerComponent.getPageManager().click(player, store, line.trim().substring(6));
            case "wait" -> {
                for (int tick = 0; tick < Math.round(Float.parseFloat(words[1]) * 20); tick++) {
                    Thread.sleep(50);
                    store.tick(0.05f);
                    applyTeleports();
                }
            }
            case "status" -> store.getRefs().forEach(this::printStatus);
            case "quit" -> {
                save();
                HytaleServer.get().getPluginManager().shutdown();
                return false;
            }
            default -> {
                AbstractPlayerCommand command = line.startsWith("/") ? commands.getCommand(words[0].substring(1)) : null;
                if (command == null) {
                    System.out.println("Unknown command: " + words[0]);
                    break;
                }
                command.run(new ArrayDeque<>(Arrays.asList(words).subList(1, words.length)), store, player, playerRef, world);
            }
        }
        applyTeleports();
        return true;
    }

    private Ref<EntityStore> spawn(String name, Vector3d position, EntityStatMap stats) {
        Ref<EntityStore> ref = store.addEntity(name);
        store.putComponent(ref, TransformComponent.getComponentType(), new TransformComponent(position, new Rotation3f(0, 0, 0)));
        store.putComponent(ref, EntityStatMap.getComponentType(), stats);
        entities.put(name.toLowerCase(), ref);
        System.out.println("[spawn] " + name + " at " + text(position));
        return ref;
    }

    private static Vector3d vector(String[] words, int from) {
        return new Vector3d(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private static String text(Vector3d v) { return String.format("(%.2f, %.2f, %.2f)", v.x, v.y, v.z); }

    private void applyTeleports() {
        for (Ref<EntityStore> ref : store.getRefs()) {
            Teleport teleport = store.getComponent(ref, Teleport.getComponentType());
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (teleport == null || transform == null) continue;
            transform.getPosition().set(teleport.position());
            transform.setRotation(teleport.rotation());
            store.removeComponent(ref, Teleport.getComponentType());
            System.out.println("[teleport] " + ref + " to " + text(teleport.position()));
        }
    }

    private void printStatus(Ref<EntityStore> ref) {
        StringBuilder out = new StringBuilder("[status] " + ref);
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        if (transform != null) out.append(" at ").append(text(transform.getPosition()));
        EntityStatMap stats = store.getComponent(ref, EntityStatMap.getComponentType());
        for (int i = 0; stats != null && i < DefaultEntityStatTypes.NAMES.length; i++) {
            out.append(' ').append(DefaultEntityStatTypes.NAMES[i]).append(' ').append(stats.get(i).get()).append('/').append(stats.get(i).getMax());
        }
        out.append(' ').append(saved(ref));
        System.out.println(out);
    }

    private JsonObject saved(Ref<EntityStore> ref) {
        JsonObject json = new JsonObject();
        registry.getSavedTypes().forEach((id, type) -> {
            JsonElement element = encode(ref, type);
            if (element != null) json.add(id, element);
        });
        return json;
    }

    private <T extends Component<EntityStore>> JsonElement encode(Ref<EntityStore> ref, ComponentType<EntityStore, T> type) {
        T component = store.getComponent(ref, type);
        return component == null ? null : type.codec().encode(component);
    }

    private <T extends Component<EntityStore>> void load(ComponentType<EntityStore, T> type, JsonElement json) {
        if (type != null) store.putComponent(player, type, type.codec().decode(json));
    }

    private void save() throws Exception {
        Files.createDirectories(playerFile.getParent());
        Files.writeString(playerFile, new GsonBuilder().setPrettyPrinting().create().toJson(saved(player)));
        System.out.println("[save] " + playerFile);
    }
}
