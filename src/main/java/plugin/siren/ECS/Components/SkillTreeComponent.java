/*
 * Stores a cultivator's unspent skill points and two insertion-ordered sets of node ids, saved
 * through CODEC as Points, Unlocked and Granted. unlock and unlockGranted only add ids, and
 * nothing here checks them against SkillTreeRegistry or node prerequisites. spendPoints subtracts
 * without any check, so hasPoints is the guard to call before it.
 */
package plugin.siren.ECS.Components;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A cultivator's skill tree: unspent points, the unlocked node ids, and the ids among them that
 * were granted rather than bought. Saved under id SkillTree.
 */
public class SkillTreeComponent implements Component<EntityStore> {

    /**
     * The sets round-trip as string arrays: decoding wraps the array in a new LinkedHashSet, which
     * keeps the saved order and drops duplicates, and encoding copies the set back out in that
     * same order.
     */
    public static final BuilderCodec<SkillTreeComponent> CODEC = BuilderCodec.builder(SkillTreeComponent.class, SkillTreeComponent::new)
            .addField(new KeyedCodec<>("Points", Codec.INTEGER), (c, value) -> c.points = value, c -> c.points)
            .addField(new KeyedCodec<>("Unlocked", Codec.STRING_ARRAY), (c, value) -> c.unlocked = new LinkedHashSet<>(List.of(value)), c -> c.unlocked.toArray(String[]::new))
            .addField(new KeyedCodec<>("Granted", Codec.STRING_ARRAY), (c, value) -> c.granted = new LinkedHashSet<>(List.of(value)), c -> c.granted.toArray(String[]::new))
            .build();

    private static ComponentType<EntityStore, SkillTreeComponent> componentType;

    private int points;
    /**
     * Insertion-ordered, so the encoded array lists nodes in the order they were unlocked.
     */
    private Set<String> unlocked = new LinkedHashSet<>();
    /**
     * unlockGranted adds to both sets, so ids it grants also appear in unlocked.
     */
    private Set<String> granted = new LinkedHashSet<>();

    public static ComponentType<EntityStore, SkillTreeComponent> getComponentType() { return componentType; }

    public static void setComponentType(ComponentType<EntityStore, SkillTreeComponent> type) { componentType = type; }

    public boolean isUnlocked(@Nonnull String nodeId) { return unlocked.contains(nodeId); }

    public boolean hasPoints(int amount) { return points >= amount; }

    /**
     * Subtracts with no floor; for example, 1 point minus a cost of 2 leaves -1, after which
     * hasPoints(0) is false.
     */
    public void spendPoints(int amount) { points -= amount; }

    public void unlock(@Nonnull String nodeId) { unlocked.add(nodeId); }

    /** Unlocks a node given for free, remembering that it was granted. */
    public void unlockGranted(@Nonnull String nodeId) {
        // Adding an id that is already present changes neither set.
        unlocked.add(nodeId);
        granted.add(nodeId);
    }
}
