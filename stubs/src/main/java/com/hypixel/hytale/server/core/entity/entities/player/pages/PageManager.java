// Stand-in of the game server API: the page a player has open.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashSet;

public class PageManager {
    private InteractiveCustomUIPage<?> page;
    private UIEventBuilder events;

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        UICommandBuilder commands = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        page.build(ref, commands, events, store);
        this.page = page;
        this.events = events;
        String owner = page.getClass().getSimpleName();
        commands.send(owner, new HashSet<>());
        events.getBindings().forEach((selector, data) -> System.out.println("[ui] " + owner + " bind " + selector + " -> " + data.toJson()));
    }

    public void click(Ref<EntityStore> ref, Store<EntityStore> store, String selector) {
        EventData data = events == null ? null : events.getBindings().get(selector);
        if (data == null) {
            System.out.println("[ui error] no binding at " + selector);
            return;
        }
        page.handleEvent(ref, store, data.toJson());
    }
}
