// Stand-in of the game server API: deferred store access; the stand-in applies changes at once.
package com.hypixel.hytale.component;

public class CommandBuffer<ECS> implements ComponentAccessor<ECS> {
    private final Store<ECS> store;

    public CommandBuffer(Store<ECS> store) { this.store = store; }

    @Override
    public <T extends Component<ECS>> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return store.getComponent(ref, type);
    }

    @Override
    public <T extends Component<ECS>> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        store.putComponent(ref, type, component);
    }

    @Override
    public <T extends Component<ECS>> void removeComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        store.removeComponent(ref, type);
    }

    @Override
    public ECS getExternalData() { return store.getExternalData(); }
}
