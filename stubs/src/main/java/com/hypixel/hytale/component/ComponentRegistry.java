// Stand-in of the game server API: the component kinds and systems a plug-in registers.
package com.hypixel.hytale.component;

import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ComponentRegistry<ECS> {
    private final Map<String, ComponentType<ECS, ?>> saved = new LinkedHashMap<>();
    private final List<Object> systems = new ArrayList<>();

    public <T extends Component<ECS>> ComponentType<ECS, T> registerComponent(Class<T> type, String id, BuilderCodec<T> codec) {
        ComponentType<ECS, T> componentType = new ComponentType<>(id, codec);
        saved.put(id, componentType);
        return componentType;
    }

    public <T extends Component<ECS>> ComponentType<ECS, T> registerComponent(Class<T> type, Supplier<T> factory) {
        return new ComponentType<>(type.getName(), null);
    }

    public void registerSystem(Object system) { systems.add(system); }

    public Map<String, ComponentType<ECS, ?>> getSavedTypes() { return saved; }

    public <S> List<S> getSystems(Class<S> kind) {
        return systems.stream().filter(kind::isInstance).map(kind::cast).toList();
    }
}
