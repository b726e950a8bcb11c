// Stand-in for Minecraft's mover type (not served here): what moves an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER
}
