// Stand-in of the game server API: the UI events a page can bind.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomUIEventBindingType { Activating }
