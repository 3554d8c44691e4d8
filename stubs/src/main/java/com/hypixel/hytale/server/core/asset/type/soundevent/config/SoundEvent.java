// Stand-in of the game server API: the sound event assets the server knows.
package com.hypixel.hytale.server.core.asset.type.soundevent.config;

import java.util.List;

public final class SoundEvent {
    private static final AssetMap ASSETS = new AssetMap(List.of("SFX_Bow_T2_Signature_Nock", "SFX_Avatar_Powers_Enable"));

    private SoundEvent() {}

    public static AssetMap getAssetMap() { return ASSETS; }

    public record AssetMap(List<String> ids) {
        /** The index of a sound id, or Integer.MIN_VALUE when unknown. */
        public int getIndex(String id) {
            int index = ids.indexOf(id);
            return index < 0 ? Integer.MIN_VALUE : index;
        }
    }
}
