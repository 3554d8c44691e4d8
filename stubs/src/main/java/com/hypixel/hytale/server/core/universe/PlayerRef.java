// Stand-in of the game server API: a connected player's identity, chat and permissions.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashSet;
import java.util.Set;

public class PlayerRef implements Component<EntityStore> {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>("PlayerRef", null);
    private final Set<String> permissions = new HashSet<>();

    public PlayerRef(String username) { }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() { return TYPE; }

    public boolean isValid() { return true; }

    public void sendMessage(Message message) { System.out.println("[chat] " + message); }

    public boolean hasPermission(String node) { return permissions.contains(node); }

    public void grantPermission(String node) { permissions.add(node); }
}
