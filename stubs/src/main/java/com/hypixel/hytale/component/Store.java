// Stand-in of the game server API: the entity store, keeping components per entity and running systems.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store<ECS> implements ComponentAccessor<ECS> {
    private final ComponentRegistry<ECS> registry;
    private final ECS externalData;
    private final Map<Ref<ECS>, Map<ComponentType<ECS, ?>, Component<ECS>>> entities = new LinkedHashMap<>();

    public Store(ComponentRegistry<ECS> registry, ECS externalData) {
        this.registry = registry;
        this.externalData = externalData;
    }

    public Ref<ECS> addEntity(String name) {
        Ref<ECS> ref = new Ref<>(name);
        entities.put(ref, new HashMap<>());
        return ref;
    }

    public List<Ref<ECS>> getRefs() { return new ArrayList<>(entities.keySet()); }

    public ComponentRegistry<ECS> getRegistry() { return registry; }

    @SuppressWarnings("unchecked")
    public void tick(float dt) {
        for (EntityTickingSystem<ECS> system : registry.getSystems(EntityTickingSystem.class)) {
            ArchetypeChunk<ECS> chunk = chunkOf(system.getQuery(), getRefs());
            for (int i = 0; i < chunk.size(); i++) system.tick(dt, i, chunk, this, new CommandBuffer<>(this));
        }
    }

    public ArchetypeChunk<ECS> chunkOf(Query<ECS> query, List<Ref<ECS>> refs) {
        return new ArchetypeChunk<>(this, refs.stream().filter(ref -> query.test(this, ref)).toList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Component<ECS>> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        Map<ComponentType<ECS, ?>, Component<ECS>> components = entities.get(ref);
        return components == null ? null : (T) components.get(type);
    }

    @Override
    public <T extends Component<ECS>> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        entities.get(ref).put(type, component);
    }

    @Override
    public <T extends Component<ECS>> void removeComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        entities.get(ref).remove(type);
    }

    @Override
    public ECS getExternalData() { return externalData; }
}
