// Stand-in for Minecraft's damage type (not served here): the message id of a kind of damage; tags hold its rules.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
