// Stand-in for L2Hostility's level view (not served here): the effective player level, base plus add_level.
package dev.xkmc.l2hostility.content.logic;

import dev.xkmc.l2hostility.content.capability.player.PlayerDifficulty;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public record LevelEditor(PlayerDifficulty difficulty, Player player) {
    public int getBase() {
        return difficulty.level;
    }

    public int getLevel() {
        AttributeInstance extra = player.getAttribute(LHMiscs.ADD_LEVEL);
        return Math.max(0, difficulty.level + (extra == null ? 0 : (int) extra.getValue()));
    }

    public void addBase(int amount) {
        difficulty.level = Math.max(0, difficulty.level + amount);
    }
}
