// Stand-in of the game server API: a stack of one item.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

public record ItemStack(Item item, int quantity) {

    public boolean isEmpty() { return quantity <= 0; }

    public Item getItem() { return item; }
}
