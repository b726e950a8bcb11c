// Stand-in for Minecraft's enemy marker (not served here): hostile mobs implement it.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
