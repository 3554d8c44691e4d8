// Stand-in of the game server API: a handle to one entity of a store.
package com.hypixel.hytale.component;

public final class Ref<ECS> {
    private final String name;
    boolean valid = true;

    Ref(String name) { this.name = name; }

    public boolean isValid() { return valid; }

    @Override
    public String toString() { return name; }
}
