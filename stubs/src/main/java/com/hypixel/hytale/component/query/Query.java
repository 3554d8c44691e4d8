// Stand-in of the game server API: which entities a system runs on.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;

public interface Query<ECS> {
    boolean test(ComponentAccessor<ECS> accessor, Ref<ECS> ref);
}
