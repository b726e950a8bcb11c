/*
 * Writes a truncated JSON accessory config into a fresh temporary game directory before the host
 * starts, then checks that the config loaded at startup falls back to its default assist range and
 * that the file on disk is rewritten with that default.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** An unreadable accessory config falls back to the defaults and is rewritten. */
class BrokenAccessoryConfigTest {
    private static Path file;

    @BeforeAll
    static void start() throws Exception {
        // The game directory must be set before start, so that the host reads this config file.
        TestHost.gameDir = Files.createTempDirectory("hero_wolf");
        file = Files.createDirectories(TestHost.gameDir.resolve("config")).resolve("hero_wolf_accessories.json");
        // The object is cut off, so parsing fails and its 48.0 must not be used.
        Files.writeString(file, "{\"wolf_base\": {\"assist_range\": 48.0, ");
        TestHost.start();
    }

    @Test
    void brokenFileFallsBackToDefaultsAndIsRewritten() throws Exception {
        assertEquals(32.0, AccessoryConfig.get().wolf_base.assist_range);
        assertTrue(Files.readString(file).contains("\"assist_range\": 32.0"));
    }
}
