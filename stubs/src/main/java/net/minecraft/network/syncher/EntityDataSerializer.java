// Stand-in for Minecraft's synched-data serializer (not served here): marks the value type of a data entry.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
