// Stand-in of the game server API: marker of an entity component.
package com.hypixel.hytale.component;

public interface Component<ECS> {
}
