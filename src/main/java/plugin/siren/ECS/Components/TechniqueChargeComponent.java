package plugin.siren.ECS.Components;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** The technique an entity is gathering, if any: when it began, where, and the Qi drained so far. Not saved. */
public class TechniqueChargeComponent implements Component<EntityStore> {

    private static ComponentType<EntityStore, TechniqueChargeComponent> componentType;

    @Nullable
    private String techniqueId;
    private long startMillis;
    private double anchorX;
    private double anchorY;
    private double anchorZ;
    private float qiSpent;
    /**
     * The last step already announced for this charge. Both begin and clear reset it to 0.
     */
    private int announcedStep;

    public static ComponentType<EntityStore, TechniqueChargeComponent> getComponentType() { return componentType; }

    public static void setComponentType(ComponentType<EntityStore, TechniqueChargeComponent> type) { componentType = type; }

    public boolean isCharging() { return techniqueId != null; }

    /**
     * Calling equals on the argument means an idle charge (null id) gives false rather than
     * throwing.
     */
    public boolean isCharging(@Nonnull String id) { return id.equals(techniqueId); }

    /** The id of the technique being gathered, or null when idle. */
    @Nullable
    public String getTechniqueId() { return techniqueId; }

    /** Starts a charge, replacing any previous one; the Qi spent and announced step start at 0. */
    public void begin(@Nonnull String id, long nowMillis, double x, double y, double z) {
        techniqueId = id;
        startMillis = nowMillis;
        anchorX = x;
        anchorY = y;
        anchorZ = z;
        qiSpent = 0;
        announcedStep = 0;
    }

    /** Seconds held since the charge began, 0 when idle. */
    public float getChargeSeconds(long nowMillis) {
        // A clock that reads earlier than startMillis gives 0, not a negative time. Example: start
        // 1000, now 3500 gives 2.5 s.
        return isCharging() ? Math.max(0, nowMillis - startMillis) / 1000f : 0f;
    }

    public float getQiSpent() { return qiSpent; }

    public void addQiSpent(float amount) { qiSpent += amount; }

    public double getAnchorX() { return anchorX; }

    public double getAnchorY() { return anchorY; }

    public double getAnchorZ() { return anchorZ; }

    public int getAnnouncedStep() { return announcedStep; }

    public void setAnnouncedStep(int step) { announcedStep = step; }

    /** Ends the charge without firing anything. */
    public void clear() {
        // Start time and anchor are left as they were. Once the id is null, getChargeSeconds
        // returns 0 regardless.
        techniqueId = null;
        qiSpent = 0;
        announcedStep = 0;
    }
}
