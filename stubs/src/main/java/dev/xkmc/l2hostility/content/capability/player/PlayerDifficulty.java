// Stand-in for L2Hostility's player difficulty (not served here): a player's base level plus the add_level attribute.
package dev.xkmc.l2hostility.content.capability.player;

import dev.xkmc.l2hostility.content.logic.LevelEditor;

import net.minecraft.world.entity.player.Player;

public class PlayerDifficulty {
    /** Base difficulty level earned by the player. */
    public int level;

    public LevelEditor getLevel(Player player) {
        return new LevelEditor(this, player);
    }
}
