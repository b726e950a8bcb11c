// Stand-in for Minecraft's FoodProperties (not served here): the food component: nutrition and saturation.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
