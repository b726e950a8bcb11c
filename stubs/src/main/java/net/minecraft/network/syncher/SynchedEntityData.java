// Stand-in for Minecraft's synched entity data (not served here): per-entity values keyed by accessors that each
// class defines (ids counted per class hierarchy); no network here, values are just kept.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        synchronized (ID_COUNTS) {
            int id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                Integer n = ID_COUNTS.get(c);
                if (n != null) {
                    id = n;
                    break;
                }
            }
            // Ids have no upper limit in this stub, while Minecraft throws once an id exceeds 254.
            id = Math.max(id, ID_COUNTS.getOrDefault(owner, 0));
            ID_COUNTS.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id());
        values.put(key.id(), value);
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object entity) {}

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            // A second define for the same id silently overwrites the first here, while
            // Minecraft's builder throws on a duplicate id.
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
