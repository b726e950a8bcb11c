// Stand-in for Minecraft's tamable animal (not served here): owner UUID, tame state, sit order and sitting pose;
// the owner is the player with that UUID in the animal's level.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    /**
     * In the game, the tame flag, the owner and the sitting pose live in synced entity data; here
     * they are plain fields that nothing sends to clients.
     */
    private boolean tame;
    @Nullable
    private UUID ownerUUID;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (!(other instanceof TamableAnimal pet)) return;
        tame = pet.tame;
        ownerUUID = pet.ownerUUID;
        orderedToSit = pet.orderedToSit;
        inSittingPose = pet.inSittingPose;
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
        if (applyTamingSideEffects) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() {}

    /**
     * The game also triggers the tame-animal advancement for a server player; this stub only sets
     * the tame state and the owner.
     */
    public void tame(Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Nullable
    public LivingEntity getOwner() {
        if (ownerUUID == null) return null;
        for (Player player : level().players()) {
            if (ownerUUID.equals(player.getUUID())) return player;
        }
        return null;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity == getOwner();
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void setInSittingPose(boolean inSittingPose) {
        this.inSittingPose = inSittingPose;
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        if (isTame()) {
            LivingEntity owner = getOwner();
            if (other == owner) return true;
            if (other instanceof TamableAnimal pet && pet.isTame() && ownerUUID != null
                    && ownerUUID.equals(pet.getOwnerUUID())) return true;
            if (owner != null) return owner.isAlliedTo(other);
        }
        return super.isAlliedTo(other);
    }
}
