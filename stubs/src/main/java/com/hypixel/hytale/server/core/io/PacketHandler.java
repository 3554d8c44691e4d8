// Stand-in of the game server API: a player's connection; the stand-in prints what it is sent.
package com.hypixel.hytale.server.core.io;

public class PacketHandler {
    public void write(String packet) { System.out.println("[packet] " + packet); }
}
