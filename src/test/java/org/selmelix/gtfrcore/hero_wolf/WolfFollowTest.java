/*
 * Checks the server-side follow rules for tamed wolves on a shared headless TestHost, using only
 * the resulting positions, health, targets and navigation state. A wolf ordered to sit or fighting
 * a target stays put. A wolf in the middle range walks to its owner and a far one is teleported
 * beside the owner. Each pass heals wolves that are not fighting, and the vital charm lets a
 * fighting wolf heal too. An owner's dimension change moves standing wolves into the new level,
 * keeping their saved id and curios. Each test makes its own named player because the server
 * outlives every test.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;

/** Follow, teleport, regen and dimension return; sit/stay. */
class WolfFollowTest {
    @BeforeAll
    static void start() {
        // The host starts once for the class, so wolves and players from one test remain in the
        // world for the next.
        TestHost.start();
    }

    /**
     * TestHost.wolf supplies the x offset. This helper only overrides z, keeping the x and y it
     * was given, so callers can place a wolf on either axis around the owner.
     */
    private static Wolf wolfAt(ServerPlayer owner, double dx, double dz) {
        Wolf wolf = TestHost.wolf(owner, dx);
        wolf.setPos(wolf.getX(), wolf.getY(), owner.getZ() + dz);
        return wolf;
    }

    @Test
    void wolvesWalkOrTeleportToTheOwnerAndRegen() {
        ServerPlayer owner = TestHost.player("follow");
        // The distances pick each case: 2.5 is inside the 3-block no-follow radius, 10 must be
        // walked, and 20 on x gets teleported. The sitting and fighting wolves are also 20 out, to
        // show that distance alone does not move them.
        Wolf walker = wolfAt(owner, 10, 0);
        Wolf near = wolfAt(owner, 2.5, 0);
        Wolf far = wolfAt(owner, -20, 0);
        Wolf sitting = wolfAt(owner, 0, 20);
        sitting.setOrderedToSit(true);
        Wolf fighting = wolfAt(owner, 0, -20);
        fighting.setTarget(TestHost.zombie(TestHost.overworld(), owner.getX(), owner.getZ() - 45));
        Wolf vital = wolfAt(owner, 0, -22);
        TestHost.equip(vital, "wolf_charm", 0, new ItemStack(Hero_wolf.VITAL_CHARM.get()));
        vital.setTarget(fighting.getTarget());
        // Starting at exactly 20 lets any regen show as "> 20", so the later asserts need a max
        // health above 20.
        for (Wolf w : new Wolf[] {walker, sitting, fighting, vital}) w.setHealth(20);
        // An exact position snapshot: assertEquals on Vec3 below fails on any drift at all, not
        // only on a real follow.
        Vec3 nearPos = near.position();

        TestHost.tick(5);
        assertTrue(far.distanceTo(owner) < 3, "teleported beside the owner");
        assertTrue(sitting.distanceTo(owner) > 19 && fighting.distanceTo(owner) > 15, "sitting/fighting stay");
        assertTrue(walker.getNavigation().isInProgress());
        assertTrue(walker.getHealth() > 20 && sitting.getHealth() > 20, "regen each pass");
        // An exact 20 means the fighting wolf gained nothing, not even a partial heal.
        assertEquals(20, fighting.getHealth(), "no regen in combat");
        assertTrue(vital.getHealth() > 20, "vital charm regen in combat");

        // Forty more ticks give the walker time to cover its 10 blocks by pathing rather than
        // teleporting.
        TestHost.tick(40);
        assertTrue(walker.distanceTo(owner) <= 3, "walked to the owner");
        assertEquals(nearPos, near.position(), "within 3 blocks no follow");
    }

    @Test
    void sittingWolfStopsAndDropsItsTarget() {
        ServerPlayer owner = TestHost.player("sitter");
        owner.moveTo(100.5, 64, 100.5, 0, 0);
        Wolf wolf = TestHost.wolf(owner, 2);
        // A shift-click with an empty hand is what toggles sit, so the wolf is sitting before the
        // target, path and motion are forced on it.
        owner.setShiftKeyDown(true);
        owner.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertTrue(wolf.isOrderedToSit());
        wolf.setTarget(TestHost.zombie(TestHost.overworld(), 110, 100.5));
        wolf.getNavigation().moveTo(110, 64, 100.5, 1.0);
        wolf.setDeltaMovement(0.5, 0.0, 0.5);

        TestHost.tick(1);
        assertNull(wolf.getTarget());
        // Only x and z are required to be zeroed; y is left free for gravity.
        assertEquals(0.0, wolf.getDeltaMovement().x);
        assertEquals(0.0, wolf.getDeltaMovement().z);
        assertFalse(wolf.getNavigation().isInProgress());
    }

    @Test
    void wolvesFollowTheOwnerToAnotherDimension() {
        ServerPlayer owner = TestHost.player("traveller");
        owner.moveTo(-200.5, 64, 0.5, 0, 0);
        Wolf wolf = EntityType.WOLF.create(owner.level());
        wolf.moveTo(owner.getX() + 2, 64, owner.getZ(), 0, 0);
        TestHost.overworld().addFreshEntity(wolf);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE, 64));
        // Each bone is only a chance to tame, so the loop feeds up to the whole stack of 64 and
        // stops as soon as the wolf takes.
        for (int i = 0; i < 64 && !wolf.isTame(); i++) owner.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertTrue(wolf.isTame());
        wolf.setOrderedToSit(false);
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.VITAL_CHARM.get()));
        TestHost.equip(wolf, "wolf_skill", 0, new ItemStack(Hero_wolf.RENDING_CLAW.get()));
        Wolf sitting = wolfAt(owner, -2, 0);
        sitting.setOrderedToSit(true);
        WolfSavedData saved = WolfSavedData.get(TestHost.server);
        // The bone-tamed wolf is the one asserted to hold id 1 for this owner. The same id must
        // follow it across the dimension change.
        assertEquals(1, saved.getId(owner.getUUID(), wolf.getUUID()));

        ServerLevel nether = TestHost.server.getLevel(Level.NETHER);
        owner.teleportTo(nether, 10.5, 64, 10.5, 0, 0);
        // The first wolf within 3 blocks of the owner in the Nether is taken as the carried wolf.
        // The removed overworld entity shows it is a new entity, not the same object moved.
        Wolf moved = nether.getEntitiesOfClass(Wolf.class, owner.getBoundingBox().inflate(3)).get(0);
        assertTrue(wolf.isRemoved());
        assertTrue(moved.isTame() && moved.getOwnerUUID().equals(owner.getUUID()));
        // The id is looked up by the new entity's UUID, so the saved data must be re-keyed during
        // the move.
        assertEquals(1, saved.getId(owner.getUUID(), moved.getUUID()));
        assertTrue(WolfSoulTest.curio(moved, "wolf_charm", 0).is(Hero_wolf.VITAL_CHARM.get()));
        assertTrue(WolfSoulTest.curio(moved, "wolf_skill", 0).is(Hero_wolf.RENDING_CLAW.get()));
        // The wolf ordered to sit is neither removed nor moved; it stays in the overworld.
        assertFalse(sitting.isRemoved());
        assertSame(TestHost.overworld(), sitting.level());

        // a standing wolf that joins a level without its owner comes over on the next server tick
        Wolf late = EntityType.WOLF.create(TestHost.overworld());
        late.moveTo(-200, 64, 0, 0, 0);
        late.tame(owner);
        TestHost.overworld().addFreshEntity(late);
        TestHost.tick(1);
        assertTrue(late.isRemoved());
        // Two wolves near the owner: the one carried at teleport plus the late one fetched on the
        // next tick.
        assertEquals(2, nether.getEntitiesOfClass(Wolf.class, owner.getBoundingBox().inflate(3)).size());
    }
}
