// Stand-in for Minecraft's ClickType (not served here): the kinds of slot click the host handles.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
