// Stand-in for Minecraft's InventoryScreen (not served here): only the entity preview the mod draws, as a plain framed rect.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale,
                                                           float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        graphics.fill(x1, y1, x2, y2, 0xFF2A2A2A);
        graphics.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, 0xFF6B5B4B);
    }
}
