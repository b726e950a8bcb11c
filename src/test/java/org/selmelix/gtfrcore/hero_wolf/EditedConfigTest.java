/*
 * Writes a partial accessory JSON and a one-key TOML into a fresh temporary game directory, then
 * starts the host. The test checks that the edited values take effect and that keys absent from
 * the files keep their defaults. It also checks that the JSON file on disk is rewritten with the
 * sections it lacked.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** Edited config files are used after a restart; missing keys keep their defaults. */
class EditedConfigTest {
    @BeforeAll
    static void start() throws Exception {
        // Both files are written before TestHost.start so they are already in place when startup
        // reads the config directory.
        TestHost.gameDir = Files.createTempDirectory("hero_wolf");
        Path file = Files.createDirectories(TestHost.gameDir.resolve("config")).resolve("hero_wolf_accessories.json");
        Files.writeString(file, "{\"wolf_base\": {\"assist_range\": 48.0}}");
        Files.writeString(file.resolveSibling("hero_wolf-common.toml"), "magicNumber = 7\n");
        TestHost.start();
    }

    @Test
    void editedValuesAreUsedAndTheFileIsCompleted() throws Exception {
        assertEquals(48.0, AccessoryConfig.get().wolf_base.assist_range);
        assertEquals(1.0, AccessoryConfig.get().wolf_base.attack_range_extra);
        String written = Files.readString(TestHost.gameDir.resolve("config/hero_wolf_accessories.json"));
        // Both substrings must appear. The first shows the edited value was kept, and the second
        // shows a section missing from the input was written back.
        assertTrue(written.contains("\"assist_range\": 48.0") && written.contains("\"guardian_charm\""));
        assertEquals(7, Config.magicNumber);
        // logDirtBlock was not in the TOML, so it must still hold its default, which this
        // assertion expects to be true.
        assertTrue(Config.logDirtBlock);
    }
}
