// Stand-in for Minecraft's Mth (not served here): the small math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static final float RAD_TO_DEG = 57.295776F;

    private Mth() {}

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    /**
     * Calls Math directly; the game's Mth reads sine and cosine from a precomputed table, so
     * values can differ slightly.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
}
