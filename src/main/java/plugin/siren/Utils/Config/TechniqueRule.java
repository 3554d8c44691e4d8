package plugin.siren.Utils.Config;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.map.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/** One technique's tunable rule set, as stored in TechniqueConfig's Techniques array. */
public class TechniqueRule {

    /**
     * The Params setter replaces the whole map, so a file's Params replaces the defaults instead
     * of merging with them.
     */
    public static final BuilderCodec<TechniqueRule> CODEC = BuilderCodec.builder(TechniqueRule.class, TechniqueRule::new)
            .append(new KeyedCodec<>("Id", Codec.STRING), (rule, value) -> rule.Id = value, rule -> rule.Id).add()
            .append(new KeyedCodec<>("Enabled", Codec.BOOLEAN), (rule, value) -> rule.Enabled = value, rule -> rule.Enabled).add()
            .append(new KeyedCodec<>("Unlock-Realm", Codec.STRING), (rule, value) -> rule.UnlockRealm = value, rule -> rule.UnlockRealm).add()
            .append(new KeyedCodec<>("Qi-Cost", Codec.FLOAT), (rule, value) -> rule.QiCost = value, rule -> rule.QiCost).add()
            .append(new KeyedCodec<>("Cooldown-Seconds", Codec.FLOAT), (rule, value) -> rule.CooldownSeconds = value, rule -> rule.CooldownSeconds).add()
            .append(new KeyedCodec<>("Charged", Codec.BOOLEAN), (rule, value) -> rule.Charged = value, rule -> rule.Charged).add()
            .append(new KeyedCodec<>("Requires-Unarmed", Codec.BOOLEAN), (rule, value) -> rule.RequiresUnarmed = value, rule -> rule.RequiresUnarmed).add()
            .append(new KeyedCodec<>("Params", new MapCodec<>(Codec.FLOAT)), (rule, value) -> rule.Params = value, rule -> rule.Params).add()
            .build();

    private String Id = "";
    private boolean Enabled = true;
    private String UnlockRealm = "";
    private float QiCost;
    private float CooldownSeconds;
    private boolean Charged;
    private boolean RequiresUnarmed;
    /**
     * Params built through param() keep their insertion order, such as Damage, Reach, Radius.
     */
    private Map<String, Float> Params = new LinkedHashMap<>();

    /** An enabled, empty rule for the codec to fill. */
    public TechniqueRule() {
    }

    /** A built-in default rule; {@code unlockRealm} is a realm name, "" for none. */
    public TechniqueRule(@Nonnull String id, @Nonnull String unlockRealm, float qiCost, float cooldownSeconds) {
        // Enabled stays true, and Charged and RequiresUnarmed stay false until charged() or
        // unarmed() is chained on.
        this.Id = id;
        this.UnlockRealm = unlockRealm;
        this.QiCost = qiCost;
        this.CooldownSeconds = cooldownSeconds;
    }

    /** Marks the art as gathered on the first press and loosed on the second. */
    @Nonnull
    public TechniqueRule charged() {
        // Changes this rule and returns it, so new TechniqueRule(...).charged().unarmed() builds a
        // rule in one expression.
        Charged = true;
        return this;
    }

    /** Marks the art as a fist art that refuses while a weapon is in hand. */
    @Nonnull
    public TechniqueRule unarmed() {
        RequiresUnarmed = true;
        return this;
    }

    /** Sets one of the art's own numbers. */
    @Nonnull
    public TechniqueRule param(@Nonnull String name, float value) {
        // A second call with the same name overwrites the first; names are matched exactly, case
        // included.
        Params.put(name, value);
        return this;
    }

    @Nonnull
    public String getId() { return Id; }

    public boolean isEnabled() { return Enabled; }

    /** The realm name required to use the art, "" for none. */
    @Nonnull
    public String getUnlockRealm() { return UnlockRealm; }

    public float getQiCost() { return QiCost; }

    public float getCooldownSeconds() { return CooldownSeconds; }

    public boolean isCharged() { return Charged; }

    public boolean isRequiresUnarmed() { return RequiresUnarmed; }

    /** The named param, or {@code fallback} when the rule does not set it. */
    public float getParam(@Nonnull String name, float fallback) {
        // Counts (such as Hits) are stored as floats too, and callers cast them back.
        Float value = Params.get(name);
        return value == null ? fallback : value;
    }
}
