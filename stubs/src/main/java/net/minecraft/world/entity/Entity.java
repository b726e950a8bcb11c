// Stand-in for Minecraft's entity (not served here): id, UUID, position, motion, rotation, size from its type,
// removal, fire/freeze timers, custom name, persistent NBT and synched data; moves on the flat stand-in world.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double GRAVITY = 0.04;
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround;
    protected boolean wasTouchingWater;
    private boolean shiftKeyDown;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean invulnerable;
    private boolean noGravity;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    public int tickCount;
    public int invulnerableTime;
    public float fallDistance;
    public boolean hurtMarked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    /** host: the level sets itself when the entity is added to it. */
    public void setLevel(Level level) { this.level = level; }
    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public RandomSource getRandom() { return random; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ----- position, motion, rotation -----

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public double getEyeY() { return y + getEyeHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public double getRandomX(double scale) { return x + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale; }
    public double getRandomY() { return y + getBbHeight() * random.nextDouble(); }
    public double getRandomZ(double scale) { return z + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(Vec3 pos) { setPos(pos); }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        fallDistance = 0;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 motion) { setDeltaMovement(deltaMovement.add(motion)); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float yHeadRot) {}
    public void setYBodyRot(float yBodyRot) {}

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, -Math.sin(pitch), Math.cos(yaw) * cos);
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isInWater() { return wasTouchingWater; }
    /** host: puts the entity in or out of water (the flat world has none). */
    public void setInWater(boolean inWater) { this.wasTouchingWater = inWater; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    // ----- size -----

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ----- tick and movement -----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        tickCount++;
        if (wasTouchingWater) {
            clearFire();
            fallDistance = 0;
        }
        if (remainingFireTicks > 0 && !level.isClientSide()) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
    }

    /**
     * This base returns 0.04; the game's Entity base returns 0, and living entities read their
     * gravity attribute, 0.08 by default.
     */
    protected double getDefaultGravity() { return GRAVITY; }

    /** Moves by the motion on the flat world: the ground stops a fall, which may hurt (see causeFallDamage). */
    public void move(MoverType type, Vec3 motion) {
        // Tests only the block at the feet with the level's isSolid, where the game sweeps the
        // whole bounding box against block shapes; landing in a solid block lifts the entity to
        // the first free block above, trying at most 384.
        double nx = x + motion.x, ny = y + motion.y, nz = z + motion.z;
        boolean landed = false;
        if (motion.y <= 0 && level.isSolid(BlockPos.containing(nx, ny, nz))) {
            ny = Math.floor(ny) + 1.0;
            for (int i = 0; i < 384 && level.isSolid(BlockPos.containing(nx, ny, nz)); i++) ny += 1.0;
            landed = true;
        } else if (motion.y <= 0 && ny == Math.floor(ny) && level.isSolid(BlockPos.containing(nx, ny - 1.0, nz))) {
            landed = true;
        }
        setPos(nx, ny, nz);
        onGround = landed;
        if (landed) {
            if (motion.y < 0) setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
            if (fallDistance > 0) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
                fallDistance = 0;
            }
        } else if (motion.y < 0) {
            fallDistance -= (float) motion.y;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    // ----- damage, fire, freezing -----

    public boolean hurt(DamageSource source, float amount) {
        // Returns true whenever the entity is not invulnerable to the source, while the game's
        // base Entity.hurt always returns false and marks the entity hurt.
        return !isInvulnerableTo(source);
    }

    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isInvulnerableTo(DamageSource source) {
        // Checks only removal, the invulnerable flag and creative players; the game's check also
        // lets bypasses-invulnerability damage through, and makes fire-immune entities immune to
        // fire damage and fall-immune types immune to falls.
        return isRemoved() || invulnerable && !(source.getEntity() instanceof Player p && p.isCreative());
    }

    /**
     * Always false here; the game reads fire immunity from the entity type.
     */
    public boolean fireImmune() { return false; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void igniteForSeconds(float seconds) {
        int ticks = Mth.floor(seconds * 20.0F);
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void clearFire() { remainingFireTicks = 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }

    // ----- names -----

    @Nullable
    public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    /**
     * Returns the plain name; the game's getDisplayName adds team formatting and a hover event.
     */
    public Component getDisplayName() { return getName(); }

    // ----- interaction and teams -----

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isAlliedTo(Entity other) {
        // Always false here; the game's Entity compares the scoreboard teams of both entities.
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Takes over the saved state of another entity (as when it changes dimension); subclasses add theirs. */
    public void restoreFrom(Entity other) {
        uuid = other.uuid;
        moveTo(other.x, other.y, other.z, other.yRot, other.xRot);
        deltaMovement = other.deltaMovement;
        onGround = other.onGround;
        fallDistance = other.fallDistance;
        remainingFireTicks = other.remainingFireTicks;
        ticksFrozen = other.ticksFrozen;
        invulnerable = other.invulnerable;
        noGravity = other.noGravity;
        customName = other.customName;
        customNameVisible = other.customNameVisible;
        persistentData = other.persistentData == null ? null : other.persistentData.copy();
    }

    // ----- removal -----

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }

    public void setRemoved(RemovalReason reason) {
        // Only records the first reason; the game's setRemoved also dismounts passengers when the
        // reason destroys and tells the level's callback of the removal.
        if (removalReason == null) removalReason = reason;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + "/" + id + ", " + x + ", " + y + ", " + z + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
