/*
 * Wires the plug-in into the server in the order the server calls it. The constructor declares
 * five JSON configs. setup writes back any config that needs it, registers the components and
 * stores their types for the static getters, then registers the two systems, the command, a
 * player-ready listener and the light palette. start runs the optional update check, and shutdown
 * removes the palette again. A static instance lets other classes reach the configs without
 * holding a reference to the plug-in.
 */
package plugin.siren;

import com.hypixel.hytale.event.PlayerReadyEvent;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.util.Config;

import java.nio.file.Files;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

import plugin.siren.Commands.CultivationCommand;
import plugin.siren.ECS.Components.CultivationComponent;
import plugin.siren.ECS.Components.FistComponent;
import plugin.siren.ECS.Components.SkillTreeComponent;
import plugin.siren.ECS.Components.TechniqueChargeComponent;
import plugin.siren.ECS.Components.TechniqueComponent;
import plugin.siren.ECS.Systems.CultivationDamageSystem;
import plugin.siren.ECS.Systems.TechniqueChargeSystem;
import plugin.siren.Utils.Config.CultivationConfig;
import plugin.siren.Utils.Config.FistConfig;
import plugin.siren.Utils.Config.SkillTreeConfig;
import plugin.siren.Utils.Config.TechniqueConfig;
import plugin.siren.Utils.Config.UpdateConfig;
import plugin.siren.Utils.CultivationManager;
import plugin.siren.Utils.SkillTreeManager;
import plugin.siren.Utils.UI.CultivationLightPalette;
import plugin.siren.Utils.UpdateChecker;

/**
 * The plug-in's entry point: loads the configs, registers components, systems and the command.
 */
public class Cultivation extends JavaPlugin {

    public static final HytaleLogger LOGGER = HytaleLogger.forEnclosingClass();

    /**
     * Set once in the constructor; the static config getters dereference it, so they throw a
     * NullPointerException if called before the plug-in is constructed.
     */
    private static Cultivation instance;

    private final Config<TechniqueConfig> techniqueConfig;
    private final Config<FistConfig> fistConfig;
    private final Config<CultivationConfig> cultivationConfig;
    private final Config<SkillTreeConfig> skillTreeConfig;
    private final Config<UpdateConfig> updateConfig;

    /** Declares the five config files; the server reads them before {@link #setup()}. */
    public Cultivation(@Nonnull JavaPluginInit init) {
        super(init);
        instance = this;
        techniqueConfig = withConfig("TechniqueConfig", TechniqueConfig.CODEC);
        fistConfig = withConfig("FistConfig", FistConfig.CODEC);
        cultivationConfig = withConfig("CultivationConfig", CultivationConfig.CODEC);
        skillTreeConfig = withConfig("SkillTreeConfig", SkillTreeConfig.CODEC);
        updateConfig = withConfig("UpdateConfig", UpdateConfig.CODEC);
    }

    @Nonnull
    public static Config<TechniqueConfig> getTechniqueConfig() {
        return instance.techniqueConfig;
    }

    @Nonnull
    public static Config<FistConfig> getFistConfig() {
        return instance.fistConfig;
    }

    @Nonnull
    public static Config<CultivationConfig> getCultivationConfig() {
        return instance.cultivationConfig;
    }

    @Nonnull
    public static Config<SkillTreeConfig> getSkillTreeConfig() {
        return instance.skillTreeConfig;
    }

    @Nonnull
    public static Config<UpdateConfig> getUpdateConfig() {
        return instance.updateConfig;
    }

    @Override
    protected void setup() {
        // Each predicate is that config's ifConfigUpdate, applied to the loaded value.
        refresh(techniqueConfig, "TechniqueConfig", TechniqueConfig::ifConfigUpdate);
        refresh(fistConfig, "FistConfig", FistConfig::ifConfigUpdate);
        refresh(cultivationConfig, "CultivationConfig", CultivationConfig::ifConfigUpdate);
        refresh(skillTreeConfig, "SkillTreeConfig", SkillTreeConfig::ifConfigUpdate);
        refresh(updateConfig, "UpdateConfig", UpdateConfig::ifConfigUpdate);

        // Each setComponentType call must run before any code asks a component for its type, such
        // as the command handlers or onPlayerReady, which use these types to read entities.
        var registry = getEntityStoreRegistry();
        CultivationComponent.setComponentType(
                registry.registerComponent(CultivationComponent.class, "Cultivation", CultivationComponent.CODEC));
        FistComponent.setComponentType(
                registry.registerComponent(FistComponent.class, "Fist", FistComponent.CODEC));
        SkillTreeComponent.setComponentType(
                registry.registerComponent(SkillTreeComponent.class, "SkillTree", SkillTreeComponent.CODEC));
        TechniqueComponent.setComponentType(
                registry.registerComponent(TechniqueComponent.class, "Techniques", TechniqueComponent.CODEC));
        // Registered with only a factory and no id or codec, unlike the other four components.
        TechniqueChargeComponent.setComponentType(
                registry.registerComponent(TechniqueChargeComponent.class, TechniqueChargeComponent::new));
        registry.registerSystem(new TechniqueChargeSystem());
        registry.registerSystem(new CultivationDamageSystem());
        getCommandRegistry().registerCommand(new CultivationCommand());
        // The handler reads the SkillTree and Cultivation component types set just above.
        getEventRegistry().register(Cultivation::onPlayerReady);
        CultivationLightPalette.register();
    }

    /** Gives a joining player back the skill-tree bonuses and the HUD of their save. */
    private static void onPlayerReady(@Nonnull PlayerReadyEvent event) {
        // Each step runs only when the player's save holds that component; a player with neither
        // is left untouched.
        SkillTreeComponent tree = event.store().getComponent(event.player(), SkillTreeComponent.getComponentType());
        if (tree != null) SkillTreeManager.applyModifiers(event.store(), event.player(), tree);
        CultivationComponent cultivation = event.store().getComponent(event.player(), CultivationComponent.getComponentType());
        if (cultivation != null) CultivationManager.refreshHud(event.store(), event.player(), cultivation);
    }

    /** Writes a config back when its defaults refreshed something or its file does not exist yet. */
    private <T> void refresh(@Nonnull Config<T> config, @Nonnull String name, @Nonnull Predicate<T> updated) {
        // The || short-circuits: when the predicate reports a change, the file check is skipped
        // and the config is saved. Otherwise a missing file such as FistConfig.json in the data
        // directory still triggers a save, so a first start writes every config out.
        if (updated.test(config.get()) || !Files.exists(getDataDirectory().resolve(name + ".json"))) {
            config.save();
        }
    }

    @Override
    protected void start() {
        UpdateConfig update = updateConfig.get();
        // The check gets the manifest version as a string, the configured feed URL and the
        // plug-in's own file; nothing is checked when the config disables it.
        if (update.isUpdateCheckEnabled()) {
            UpdateChecker.check(getManifest().getVersion().toString(), update.getUpdateFeedUrl(), getFile());
        }
    }

    /**
     * Undoes the CultivationLightPalette.register() call made in setup.
     */
    @Override
    protected void shutdown() {
        CultivationLightPalette.unregister();
    }
}
