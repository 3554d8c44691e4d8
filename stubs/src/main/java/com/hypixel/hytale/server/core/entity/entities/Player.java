// Stand-in of the game server API: the player entity component with inventory, pages and HUD.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.entity.entities.player.hud.HudManager;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class Player implements Component<EntityStore> {
    private static final ComponentType<EntityStore, Player> TYPE = new ComponentType<>("Player", null);
    private final PacketHandler connection = new PacketHandler();
    private final Inventory inventory = new Inventory();
    private final PageManager pageManager = new PageManager();
    private final HudManager hudManager = new HudManager();

    public static ComponentType<EntityStore, Player> getComponentType() { return TYPE; }

    public PacketHandler getPlayerConnection() { return connection; }

    public Inventory getInventory() { return inventory; }

    public PageManager getPageManager() { return pageManager; }

    public HudManager getHudManager() { return hudManager; }

    public static class Inventory {
        private ItemStack itemInHand;

        public ItemStack getItemInHand() { return itemInHand; }

        public void setItemInHand(ItemStack stack) { this.itemInHand = stack; }
    }
}
