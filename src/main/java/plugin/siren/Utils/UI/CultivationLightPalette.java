/*
 * Offers one light palette to CultivationAPI and withdraws it again, both keyed by the same KEY
 * string. register builds the palette in one builder chain: a lang key for its name and picker
 * section, a swatch colour, a document root, the set of documents it ships, one halo colour per
 * skill tree branch, and the three semantic colours. unregister removes it by that same key, so
 * the two calls pair up around the plugin's lifetime.
 */
package plugin.siren.Utils.UI;

import java.util.Set;

import plugin.siren.API.CultivationAPI;
import plugin.siren.API.CultivationPalette;
import plugin.siren.ECS.SkillTree.SkillTreeBranch;

/**
 * The built-in light palette: a light surface with its own documents under
 * {@code Pages/CultivationLight/}, plus its own halo and semantic colours.
 */
public final class CultivationLightPalette {

    /**
     * The single identifier that register builds under and unregister removes by; changing it in
     * one place only would leave a withdrawn palette still registered.
     */
    public static final String KEY = "cultivation:light";

    /**
     * The documents the light set ships.
     */
    private static final Set<String> DOCUMENTS = Set.of(
            "AddonConfigSectionLabel.ui", "BonusRow.ui", "CodexDivider.ui", "CodexHeading.ui",
            "CodexIndexEntry.ui", "CodexIndexHeading.ui", "CodexNote.ui", "CodexParagraph.ui",
            "CodexRecipeOutputRow.ui", "CodexRecipeRow.ui", "CodexStat.ui",
            "CultivationAdminConfigTab.ui", "CultivationAdminPage.ui", "CultivationAdminPlayersTab.ui",
            "CultivationAdminSectionButton.ui", "CultivationCodexPage.ui", "CultivationHud.ui",
            "CultivationInfoPage.ui", "CultivationNavBar.ui", "CultivationNavButton.ui",
            "CultivationRankingsPage.ui", "CultivationSettingsPage.ui", "CultivationStatsPage.ui",
            "CultivationTheme.ui", "DaoElementButton.ui", "DaoPage.ui", "IdentityPage.ui",
            "InfoModCard.ui", "LandGuestRow.ui", "LandProtectionPage.ui", "LandProtectionRow.ui",
            "ProfileCard.ui", "ProfilesPage.ui", "RaceCard.ui", "RankingRow.ui", "RankingRowSelf.ui",
            "SectBuildingRow.ui", "SectListRow.ui", "SectMemberRow.ui", "SectPage.ui",
            "SectRequestRow.ui", "SectTerritoryCellBlocked.ui", "SectTerritoryCellFree.ui",
            "SectTerritoryCellHeld.ui", "SectTerritoryRow.ui", "SectTheme.ui",
            "SkillTreeCenterMedallion.ui", "SkillTreeHalo.ui", "SkillTreeNodeAvailable.ui",
            "SkillTreeNodeLocked.ui", "SkillTreeNodeUnlocked.ui", "SkillTreePage.ui",
            "SkillTreePipActive.ui", "SkillTreePipLocked.ui", "SpiritSenseCell.ui",
            "SpiritSensePage.ui", "SpiritSenseRow.ui", "TechniqueBindRow.ui",
            "TechniqueKeybindsPage.ui", "TechniqueStatusRow.ui", "TitleCard.ui"
    );

    /**
     * Never instantiated; the class only holds static state and the two static entry points.
     */
    private CultivationLightPalette() {
    }

    /**
     * Offers the light palette to the API.
     */
    public static void register() {
        // Each colour below is written as a six-digit hex literal. The document root and the
        // DOCUMENTS set go in together, since the set names the files this light set ships under
        // Pages/CultivationLight/.
        CultivationAPI.registerPalette(CultivationPalette.builder(KEY)
                .name("server.customUI.cultivation.palette.light")
                .section("server.customUI.cultivation.palette.section.builtIn")
                .swatch(0x8A5A12)
                .documentRoot("Pages/CultivationLight/")
                .documents(DOCUMENTS)
                // Halo colour for every skill tree branch, chosen for a light surface.
                .halo(SkillTreeBranch.VITALITY, 0xB03A2E)
                .halo(SkillTreeBranch.RESILIENCE, 0x1F6F5C)
                .halo(SkillTreeBranch.MIGHT, 0xA85410)
                .halo(SkillTreeBranch.WARDING, 0x2E5C8A)
                .halo(SkillTreeBranch.INSIGHT, 0x8A6D1F)
                .halo(SkillTreeBranch.HARMONY, 0x2F7D4F)
                .halo(SkillTreeBranch.SWIFTNESS, 0x1F7A8C)
                .halo(SkillTreeBranch.ENDURANCE, 0x6B5A2E)
                .halo(SkillTreeBranch.SPIRIT, 0x6B3FA0)
                // The three semantic colours.
                .semantic(CultivationPalette.Semantic.POSITIVE, 0x1F7A5C)
                .semantic(CultivationPalette.Semantic.NEUTRAL, 0x6B5540)
                .semantic(CultivationPalette.Semantic.NEGATIVE, 0xA32216)
                .build());
    }

    /** Withdraws the light palette from the API. */
    public static void unregister() {
        // Uses KEY rather than a palette instance, so it needs no reference kept from register.
        CultivationAPI.unregisterPalette(KEY);
    }

}
