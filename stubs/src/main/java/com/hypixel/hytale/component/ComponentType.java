// Stand-in of the game server API: the key of a component kind; the codec is null for unsaved kinds.
package com.hypixel.hytale.component;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.query.Query;

public record ComponentType<ECS, T extends Component<ECS>>(String id, BuilderCodec<T> codec) implements Query<ECS> {

    @Override
    public boolean test(ComponentAccessor<ECS> accessor, Ref<ECS> ref) {
        return accessor.getComponent(ref, this) != null;
    }
}
