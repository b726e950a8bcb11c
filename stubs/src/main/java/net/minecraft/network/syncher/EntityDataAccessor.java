// Stand-in for Minecraft's synched-data key (not served here): an id and serializer naming one entry of an entity's data.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
