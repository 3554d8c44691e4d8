package plugin.siren.ECS.Components;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** A cultivator's realm and stage, banked Qi and chosen UI palette. Saved under id Cultivation. */
public class CultivationComponent implements Component<EntityStore> {

    /** The realms in ascending order; MORTAL is the first and adds nothing. */
    public enum Realm { MORTAL, QI_CONDENSATION, FOUNDATION_ESTABLISHMENT, GOLDEN_CORE_FORMATION, NASCENT_SOUL }

    public enum Stage { EARLY, MIDDLE, LATE, PEAK }

    /** Realm and stage are saved by name; an unknown name loads as the first value. */
    public static final BuilderCodec<CultivationComponent> CODEC = BuilderCodec.builder(CultivationComponent.class, CultivationComponent::new)
            .addField(new KeyedCodec<>("Realm", Codec.STRING), (c, value) -> c.realm = byName(Realm.values(), value), c -> c.realm.name())
            .addField(new KeyedCodec<>("Stage", Codec.STRING), (c, value) -> c.stage = byName(Stage.values(), value), c -> c.stage.name())
            .addField(new KeyedCodec<>("Qi", Codec.FLOAT), (c, value) -> c.qi = value, c -> c.qi)
            .addField(new KeyedCodec<>("Palette", Codec.STRING), (c, value) -> c.palette = value, c -> c.palette)
            .build();

    /**
     * Null until Cultivation.setup registers the component.
     */
    private static ComponentType<EntityStore, CultivationComponent> componentType;

    /**
     * A new component starts at MORTAL, EARLY, 0 Qi and no palette key, which means the default
     * palette.
     */
    private Realm realm = Realm.MORTAL;
    private Stage stage = Stage.EARLY;
    private float qi;
    @Nullable
    private String palette;

    /**
     * Matches ignoring case. A null or unknown name gives values[0], currently MORTAL and EARLY,
     * so reordering an enum changes what such saves load as.
     */
    private static <E extends Enum<E>> E byName(E[] values, String name) {
        for (E value : values) {
            if (value.name().equalsIgnoreCase(name)) return value;
        }
        return values[0];
    }

    public static ComponentType<EntityStore, CultivationComponent> getComponentType() { return componentType; }

    public static void setComponentType(ComponentType<EntityStore, CultivationComponent> type) { componentType = type; }

    @Nonnull
    public Realm getRealm() { return realm; }

    @Nonnull
    public Stage getStage() { return stage; }

    public float getQi() { return qi; }

    public void setQi(float qi) { this.qi = qi; }

    /** The key of the player's chosen palette, or null for the default one. */
    @Nullable
    public String getPalette() { return palette; }

    public void setPalette(@Nullable String palette) { this.palette = palette; }
}
