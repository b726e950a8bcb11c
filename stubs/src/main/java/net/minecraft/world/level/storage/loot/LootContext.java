// Stand-in for Minecraft's LootContext (not served here): the values a loot condition reads (level and parameters).
package net.minecraft.world.level.storage.loot;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params = new IdentityHashMap<>();

    /** host: built where drops are rolled, then filled with {@link #withParameter}. */
    public LootContext(ServerLevel level) {
        this.level = level;
    }

    public <T> LootContext withParameter(LootContextParam<T> param, @Nullable T value) {
        if (value != null) params.put(param, value);
        return this;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.get(param);
    }
}
