// Stand-in of the game server API: sound categories.
package com.hypixel.hytale.protocol;

public enum SoundCategory { SFX }
