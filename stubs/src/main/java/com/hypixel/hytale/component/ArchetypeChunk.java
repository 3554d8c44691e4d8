// Stand-in of the game server API: the entities a system's query matched.
package com.hypixel.hytale.component;

import java.util.List;

public record ArchetypeChunk<ECS>(Store<ECS> store, List<Ref<ECS>> refs) {

    public int size() { return refs.size(); }

    public Ref<ECS> getReferenceTo(int index) { return refs.get(index); }

    public <T extends Component<ECS>> T getComponent(int index, ComponentType<ECS, T> type) {
        return store.getComponent(refs.get(index), type);
    }
}
