// Stand-in of the game server API: the event handlers plug-ins register.
package com.hypixel.hytale.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventRegistry {
    private final List<Consumer<PlayerReadyEvent>> playerReady = new ArrayList<>();

    public void register(Consumer<PlayerReadyEvent> handler) { playerReady.add(handler); }

    public void fire(PlayerReadyEvent event) { playerReady.forEach(handler -> handler.accept(event)); }
}
