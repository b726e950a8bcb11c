// Stand-in for FML's ModList (not served here): which mod ids are loaded; the launcher fills it.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** host: the launcher sets the loaded mod ids before the mod is constructed. */
    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }

    /** host */
    public Set<String> getLoaded() {
        return Set.copyOf(loaded);
    }
}
