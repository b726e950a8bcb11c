// Stand-in for Minecraft's Util (not served here): the helpers the mod and host call.
package net.minecraft;

import java.util.function.Consumer;

public final class Util {
    private Util() {}

    public static <T> T make(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
