// Stand-in of the game server API: read and write access to entity components.
package com.hypixel.hytale.component;

public interface ComponentAccessor<ECS> {
    <T extends Component<ECS>> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type);

    <T extends Component<ECS>> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component);

    <T extends Component<ECS>> void removeComponent(Ref<ECS> ref, ComponentType<ECS, T> type);

    ECS getExternalData();
}
