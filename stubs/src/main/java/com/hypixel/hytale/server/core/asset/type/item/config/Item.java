// Stand-in of the game server API: an item asset; weapon is non-null for weapons.
package com.hypixel.hytale.server.core.asset.type.item.config;

public record Item(String id, Object weapon, String[] categories) {

    public Object getWeapon() { return weapon; }

    public String[] getCategories() { return categories; }
}
