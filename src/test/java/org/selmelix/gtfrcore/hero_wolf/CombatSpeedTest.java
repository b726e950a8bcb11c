/*
 * Tests the wolf's combat movement boost and WolfHuntMonstersGoal. Each test uses its own owner
 * and zombies with all goals removed, so only the wolf acts. The speed test sets and clears
 * targets directly and reads the movement-speed attribute. The hunt tests count the goal on wolves
 * made in different ways, then tick until the wolf picks a target.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.goal.WolfHuntMonstersGoal;

/** Combat speed boost and the hunt goal. */
class CombatSpeedTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    private static long huntGoals(Wolf wolf) {
        // The number of WolfHuntMonstersGoal entries in the wolf's target selector; adding the
        // goal twice would make this 2.
        return wolf.targetSelector.getAvailableGoals().stream().filter(g -> g.getGoal() instanceof WolfHuntMonstersGoal).count();
    }

    /** A zombie that stands still (no goals), so only the wolf acts. */
    private static Zombie dummy(double x, double z) {
        Zombie zombie = TestHost.zombie(TestHost.overworld(), x, z);
        zombie.goalSelector.removeAllGoals(g -> true);
        zombie.targetSelector.removeAllGoals(g -> true);
        return zombie;
    }

    private static void tickUntilTarget(Wolf wolf) {
        // Ticks at most 300 times and stops once the wolf has a target.
        for (int i = 0; i < 300 && wolf.getTarget() == null; i++) TestHost.tick(1);
    }

    @Test
    void aTargetBoostsSpeedAndLosingItRemovesTheBoost() {
        ServerPlayer owner = TestHost.player("speed");
        owner.moveTo(0.5, 64, 200.5, 0, 0);
        Wolf wolf = TestHost.wolf(owner, 2);
        double base = wolf.getAttributeValue(Attributes.MOVEMENT_SPEED);
        wolf.setTarget(dummy(10, 210));
        // Setting a target doubles the speed at once, before any tick.
        assertEquals(base * 2, wolf.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        wolf.setTarget(null);
        assertEquals(base, wolf.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        Zombie prey = dummy(4, 200.5);
        // At 1 health the zombie dies from the wolf's first bite.
        prey.setHealth(1);
        wolf.setTarget(prey);
        for (int i = 0; i < 100 && prey.isAlive(); i++) TestHost.tick(1);
        // One more tick after the death lets the wolf drop its dead target and lose the boost.
        TestHost.tick(1);
        assertTrue(prey.isDeadOrDying());
        assertNull(wolf.getTarget());
        assertEquals(base, wolf.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9, "boost gone once the wolf killed its target");
    }

    @Test
    void huntGoalIsAddedOnceAndPicksTheEnemyNearestTheOwner() {
        ServerPlayer owner = TestHost.player("hunter");
        Wolf wolf = TestHost.wolf(owner, 8);
        assertEquals(1, huntGoals(wolf));
        // Adding the wolf to the level again must not give it a second hunt goal.
        TestHost.overworld().addFreshEntity(wolf);
        assertEquals(1, huntGoals(wolf));

        Zombie nearOwner = dummy(-4.5, 0.5);
        dummy(9.5, 3.5);
        tickUntilTarget(wolf);
        // Of the two zombies, the wolf must choose the one nearest its owner, not the other one.
        assertSame(nearOwner, wolf.getTarget());

        // a wolf tamed with a bone gets the goal too
        ServerPlayer tamer = TestHost.player("tamer");
        tamer.moveTo(0.5, 64, -200.5, 0, 0);
        // A wolf created as a wild mob and spawned untamed has no hunt goal.
        Wolf wild = EntityType.WOLF.create(TestHost.overworld());
        wild.moveTo(2, 64, -200.5, 0, 0);
        TestHost.overworld().addFreshEntity(wild);
        assertEquals(0, huntGoals(wild));
        tamer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE, 64));
        // Taming with a bone can fail, so the bone is fed up to 64 times until the wolf is tame.
        for (int i = 0; i < 64 && !wild.isTame(); i++) tamer.interactOn(wild, InteractionHand.MAIN_HAND);
        assertEquals(1, huntGoals(wild));
    }

    @Test
    void stealthCloakWolfHuntsNothingWhileItsOwnerSneaks() {
        ServerPlayer owner = TestHost.player("sneaker");
        owner.moveTo(200.5, 64, 0.5, 0, 0);
        Wolf wolf = TestHost.wolf(owner, 2);
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.STEALTH_CLOAK.get()));
        dummy(205, 0.5);
        owner.setShiftKeyDown(true);
        // 100 ticks while the owner sneaks must leave the cloaked wolf without a target.
        TestHost.tick(100);
        assertNull(wolf.getTarget());
        owner.setShiftKeyDown(false);
        // Once the owner stops sneaking, the wolf finds the zombie 4.5 blocks east.
        tickUntilTarget(wolf);
        assertNotNull(wolf.getTarget());
    }
}
