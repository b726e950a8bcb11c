// Stand-in for Minecraft's User (not served here): the signed-in client user's name.
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
