// Stand-in for Minecraft's ParticleOptions (not served here): what a particle packet carries: its type and settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
