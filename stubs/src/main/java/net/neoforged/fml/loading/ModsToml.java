// Stand-in for FML's mod file reading (not served here): reads META-INF/neoforge.mods.toml from
// the class path with night-config: the mod ids and the mixin configs.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

public record ModsToml(URL location, List<String> modIds, List<String> mixinConfigs) {
    public static final String PATH = "META-INF/neoforge.mods.toml";

    public static ModsToml read(ClassLoader loader) throws IOException {
        URL url = loader.getResource(PATH);
        if (url == null) throw new IOException("no " + PATH + " on the class path");
        try (InputStream in = url.openStream()) {
            Config toml = new TomlParser().parse(in);
            List<String> ids = new ArrayList<>();
            List<String> mixins = new ArrayList<>();
            List<Config> mods = toml.getOrElse("mods", List.of());
            mods.forEach(m -> ids.add(m.get("modId")));
            List<Config> configs = toml.getOrElse("mixins", List.of());
            configs.forEach(m -> mixins.add(m.get("config")));
            return new ModsToml(url, ids, mixins);
        }
    }
}
