// Stand-in for Minecraft's experience orb (not served here): holds experience that a player nearby collects.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** Drops the amount as an orb at the position. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // One orb takes the whole amount in this stub, while the game splits the amount into orbs
        // of set sizes and merges them into nearby orbs.
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
    }

    public int getValue() {
        return value;
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved() || level().isClientSide()) return;
        if (++age >= LIFETIME) {
            discard();
            return;
        }
        for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0))) {
            playerTouch(player);
            if (isRemoved()) return;
        }
    }

    public void playerTouch(Player player) {
        if (!player.isAlive()) return;
        player.giveExperiencePoints(value);
        discard();
    }
}
