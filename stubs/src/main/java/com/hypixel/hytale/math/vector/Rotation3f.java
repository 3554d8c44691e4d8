// Stand-in of the game server API: a rotation in degrees (yaw 0 looks along +Z, yaw 90 along +X, pitch up is positive).
package com.hypixel.hytale.math.vector;

public record Rotation3f(float pitch, float yaw, float roll) {
}
