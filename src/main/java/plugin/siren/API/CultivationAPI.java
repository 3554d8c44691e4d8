package plugin.siren.API;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import plugin.siren.ECS.Components.CultivationComponent;

/** The entry point for the other mods of the family: UI palettes, update and build checks. */
public final class CultivationAPI {

    /** The palette of players who chose none: the documents under Pages/Cultivation/. */
    private static final CultivationPalette DEFAULT_PALETTE = CultivationPalette.builder("cultivation:default")
            .documentRoot("Pages/Cultivation/")
            .build();

    /**
     * Concurrent so mods may register from any thread. It starts with the default palette.
     * Unregistering the default key drops it from getPalettes, but getPalette still falls back to
     * the constant.
     */
    private static final Map<String, CultivationPalette> PALETTES = new ConcurrentHashMap<>(
            Map.of(DEFAULT_PALETTE.getKey(), DEFAULT_PALETTE));
    /**
     * Copy-on-write: readers iterate a snapshot while checks are being replaced. Each add copies
     * the list, which costs little at one entry per mod.
     */
    private static final List<UpdateCheck> UPDATE_CHECKS = new CopyOnWriteArrayList<>();
    private static final List<BuildCheck> BUILD_CHECKS = new CopyOnWriteArrayList<>();

    private CultivationAPI() {
    }

    /** Offers a palette to players, replacing any under the same key. */
    public static void registerPalette(@Nonnull CultivationPalette palette) {
        PALETTES.put(palette.getKey(), palette);
    }

    public static void unregisterPalette(@Nonnull String key) {
        PALETTES.remove(key);
    }

    /** The registered palettes, the default one included. */
    @Nonnull
    public static Collection<CultivationPalette> getPalettes() {
        // A live, read-only view, so later registrations show through it. The order is the map's,
        // not the order of registration.
        return Collections.unmodifiableCollection(PALETTES.values());
    }

    /** The player's chosen palette when it is registered, else the default one. */
    @Nonnull
    public static CultivationPalette getPalette(@Nonnull ComponentAccessor<EntityStore> accessor, @Nonnull Ref<EntityStore> ref) {
        CultivationComponent cultivation = accessor.getComponent(ref, CultivationComponent.getComponentType());
        // No component, no chosen key, or a key whose palette was unregistered: each of these
        // gives the default palette.
        String key = cultivation == null ? null : cultivation.getPalette();
        CultivationPalette palette = key == null ? null : PALETTES.get(key);
        return palette == null ? DEFAULT_PALETTE : palette;
    }

    /** The palette's own copy of the document at {@code path} when it ships one, else {@code path}. */
    @Nonnull
    public static String document(@Nonnull CultivationPalette palette, @Nonnull String path) {
        // Only the file name is matched. For "Pages/Cultivation/Info.ui", with root "Pages/Alt/"
        // and "Info.ui" among the documents, the result is "Pages/Alt/Info.ui". A path without '/'
        // is taken whole, because lastIndexOf gives -1.
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        return palette.documents.contains(fileName) ? palette.documentRoot + fileName : path;
    }

    /** Adds a mod's update check, replacing an earlier one of the same mod. */
    public static void addUpdateCheck(@Nonnull UpdateCheck check) {
        // The replacement goes to the end, so the list follows the order of each mod's latest add.
        UPDATE_CHECKS.removeIf(old -> old.getModId().equals(check.getModId()));
        UPDATE_CHECKS.add(check);
    }

    /** Adds a mod's build check, replacing an earlier one of the same mod. */
    public static void addBuildCheck(@Nonnull BuildCheck check) {
        // Same rule as update checks: one entry per mod id, and the newest goes last.
        BUILD_CHECKS.removeIf(old -> old.getModId().equals(check.getModId()));
        BUILD_CHECKS.add(check);
    }

    @Nonnull
    public static List<UpdateCheck> getUpdateChecks() {
        return Collections.unmodifiableList(UPDATE_CHECKS);
    }

    @Nonnull
    public static List<BuildCheck> getBuildChecks() {
        return Collections.unmodifiableList(BUILD_CHECKS);
    }
}
