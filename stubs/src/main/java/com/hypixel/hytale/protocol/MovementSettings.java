// Stand-in of the game server API: the movement settings sent to a client.
package com.hypixel.hytale.protocol;

public class MovementSettings {
    public float baseSpeed = 5.5f;
}
