package plugin.siren.API;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.ECS.SkillTree.SkillTreeBranch;

/**
 * A UI palette: a set of documents under its own root that replace the default ones of the same
 * file name, plus its display name, swatch, branch halo colours and semantic colours.
 */
public final class CultivationPalette {

    public enum Semantic { POSITIVE, NEUTRAL, NEGATIVE }

    private final String key;
    private String name;
    private String section;
    private int swatch;
    /**
     * Package-private so CultivationAPI.document can read them. With the defaults, an empty root
     * and no documents, every path resolves to itself.
     */
    String documentRoot = "";
    Set<String> documents = Set.of();
    /**
     * EnumMaps. A branch or role that was never set has no entry.
     */
    private final Map<SkillTreeBranch, Integer> halos = new EnumMap<>(SkillTreeBranch.class);
    private final Map<Semantic, Integer> semantics = new EnumMap<>(Semantic.class);

    private CultivationPalette(@Nonnull String key) {
        this.key = key;
    }

    /** Starts a palette registered under {@code key}. */
    @Nonnull
    public static Builder builder(@Nonnull String key) {
        // The builder fills this one instance in place.
        return new Builder(new CultivationPalette(key));
    }

    @Nonnull
    public String getKey() { return key; }

    public static final class Builder {
        /**
         * Setters write straight into this palette, and build returns it, not a copy. documents
         * copies the caller's set, so later changes to that set do not reach the palette. A null
         * element makes Set.copyOf throw. documentRoot is joined to the file name with nothing
         * between, hence the trailing '/'.
         */
        private final CultivationPalette palette;

        private Builder(CultivationPalette palette) {
            this.palette = palette;
        }

        /** The lang key of the display name. */
        public Builder name(@Nullable String nameKey) { palette.name = nameKey; return this; }

        /** The lang key of the section the palette is listed under. */
        public Builder section(@Nullable String sectionKey) { palette.section = sectionKey; return this; }

        /** The RGB colour that stands for the palette in a list. */
        public Builder swatch(int rgb) { palette.swatch = rgb; return this; }

        /** The folder of the palette's documents, ending in '/'. */
        public Builder documentRoot(@Nonnull String root) { palette.documentRoot = root; return this; }

        /** The file names of the documents the palette ships. */
        public Builder documents(@Nonnull Set<String> fileNames) { palette.documents = Set.copyOf(fileNames); return this; }

        /** The RGB halo colour of a skill-tree branch. */
        public Builder halo(@Nonnull SkillTreeBranch branch, int rgb) { palette.halos.put(branch, rgb); return this; }

        /** The RGB colour of a semantic role. */
        public Builder semantic(@Nonnull Semantic semantic, int rgb) { palette.semantics.put(semantic, rgb); return this; }

        @Nonnull
        public CultivationPalette build() { return palette; }
    }
}
