// Stand-in for Minecraft's RandomSource (not served here): a seedable random backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** host: unseeded randoms take their seeds from one fixed sequence, so every run plays out the same. */
    Random SEEDS = new Random(0);

    static RandomSource create() { return new Simple(new Random(SEEDS.nextLong())); }
    static RandomSource create(long seed) { return new Simple(new Random(seed)); }

    int nextInt();
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    boolean nextBoolean();
    void setSeed(long seed);

    default int nextInt(int min, int maxExclusive) { return min + nextInt(maxExclusive - min); }

    record Simple(Random random) implements RandomSource {
        public int nextInt() { return random.nextInt(); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public long nextLong() { return random.nextLong(); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public double nextGaussian() { return random.nextGaussian(); }
        public boolean nextBoolean() { return random.nextBoolean(); }
        public void setSeed(long seed) { random.setSeed(seed); }
    }
}
