/*
 * Tests the attack changes on tame wolves. Their attack box is wider than a wild wolf's, and wider
 * still with Evolution. A wolf holding a sword damages and knocks back an enemy beside its target,
 * and Sharpness adds to that. A wolf holding an axe leaps when it hits a creeper and keeps it from
 * exploding, and the creeper stops targeting for more than 10 s. Attacks are made by calling
 * doHurtTarget directly.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The attack mixins (reach, sword sweep, axe leap, creeper defuse). */
class WolfAttackTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /**
     * The width is measured along X only, which is the axis the test compares.
     */
    private static double width(Wolf wolf) {
        AABB box = wolf.getAttackBoundingBox();
        return box.maxX - box.minX;
    }

    @Test
    void tameWolvesReachFartherMoreWithEvolution() {
        ServerPlayer owner = TestHost.player("reach");
        Wolf tame = TestHost.wolf(owner, 2);
        Wolf wild = EntityType.WOLF.create(TestHost.overworld());
        wild.moveTo(4, 64, 0.5, 0, 0);
        TestHost.overworld().addFreshEntity(wild);
        // A tame wolf's attack box is 2 blocks wider on X than a wild one's, and 8 blocks wider
        // with Evolution. The height stays the same as the body box.
        assertEquals(width(wild) + 2.0, width(tame), 1e-9);
        assertEquals(tame.getBoundingBox().maxY, tame.getAttackBoundingBox().maxY, 1e-9);
        TestHost.equip(tame, "wolf_skill", 0, new ItemStack(Hero_wolf.EVOLUTION.get()));
        assertEquals(width(wild) + 8.0, width(tame), 1e-9);
    }

    /** Health lost by a zombie beside the one a sword-wielding wolf hits; the wolf, the target and allies are spared. */
    private static float sweepLoss(double z, ItemStack sword) {
        ServerPlayer owner = TestHost.player("sweep" + z);
        owner.moveTo(101.5, 64, z + 1.5, 0, 0);
        Wolf wolf = TestHost.wolf(owner, -2);
        wolf.setItemInHand(InteractionHand.MAIN_HAND, sword);
        Wolf ally = TestHost.wolf(owner, 0);
        // The ally is moved next to the target, so the sweep would reach it if allies were not
        // excluded.
        ally.setPos(101.5, 64, z);
        Zombie target = TestHost.zombie(TestHost.overworld(), 100.5, z);
        Zombie beside = TestHost.zombie(TestHost.overworld(), 100.5, z + 1);
        float before = beside.getHealth();
        wolf.doHurtTarget(target);
        // Full health for the wolf, the ally and the owner shows the sweep did not touch friendly
        // entities.
        assertEquals(wolf.getMaxHealth(), wolf.getHealth());
        assertEquals(ally.getMaxHealth(), ally.getHealth());
        assertEquals(owner.getMaxHealth(), owner.getHealth());
        assertTrue(target.getHealth() < target.getMaxHealth());
        assertNotEquals(0.0, beside.getDeltaMovement().horizontalDistance(), "knocked back");
        return before - beside.getHealth();
    }

    @Test
    void swordSweepsEnemiesBesideTheTarget() {
        // The two calls use z of 100 and 120, so the zombies left from the first scene are far
        // from the second.
        float plain = sweepLoss(100, new ItemStack(Items.DIAMOND_SWORD));
        assertTrue(plain > 0);
        ItemStack sharp = new ItemStack(Items.DIAMOND_SWORD);
        // Sharpness V is taken from the server's enchantment registry, and this sword's sweep loss
        // must exceed the plain sword's.
        sharp.enchant(TestHost.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(Enchantments.SHARPNESS), 5);
        assertTrue(sweepLoss(120, sharp) > plain, "sharpness adds");

        // without a sword nothing is swept
        ServerPlayer owner = TestHost.player("nosweep");
        owner.moveTo(140.5, 64, 140.5, 0, 0);
        Wolf wolf = TestHost.wolf(owner, 2);
        Zombie target = TestHost.zombie(TestHost.overworld(), 143.5, 140.5);
        // Without a sword the zombie beside the target keeps full health.
        Zombie beside = TestHost.zombie(TestHost.overworld(), 143.5, 141.5);
        wolf.doHurtTarget(target);
        assertEquals(beside.getMaxHealth(), beside.getHealth());
    }

    @Test
    void axeLeapsAndHitCreeperIsDefused() {
        ServerPlayer owner = TestHost.player("axe");
        owner.moveTo(-100.5, 64, -100.5, 0, 0);
        Wolf wolf = TestHost.wolf(owner, 2);
        wolf.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // Sitting keeps the wolf's own AI from attacking, so the only hit is the direct call
        // below.
        wolf.setOrderedToSit(true); // so that it does not hunt the creeper by itself
        Creeper creeper = EntityType.CREEPER.create(TestHost.overworld());
        // The creeper is 2 blocks south of the owner; with the owner as its target, 10 ticks are
        // enough for it to start swelling.
        creeper.moveTo(-100.5, 64, -98.5, 0, 0);
        TestHost.overworld().addFreshEntity(creeper);
        creeper.setTarget(owner);
        TestHost.tick(10);
        assertTrue(creeper.getSwell() > 0);
        // The wolf must be on the ground before the hit so the leap can be read from its vertical
        // speed.
        assertTrue(wolf.onGround());

        wolf.doHurtTarget(creeper);
        long hit = TestHost.overworld().getGameTime();
        // The expected leap is a vertical speed of exactly 0.42 right after the hit.
        assertEquals(0.42, wolf.getDeltaMovement().y, 1e-9, "leap");
        // Igniting after the hit checks that the defuse also clears a forced ignition: after 60
        // ticks the creeper is alive, not swelling and not ignited.
        creeper.ignite();
        TestHost.tick(60);
        assertTrue(creeper.isAlive(), "did not explode");
        assertEquals(0, creeper.getSwell());
        assertFalse(creeper.isIgnited());
        // its target is dropped each tick for 10 s; afterwards it swells at the owner again
        while (creeper.getSwell() == 0 && TestHost.overworld().getGameTime() < hit + 400) TestHost.tick(1);
        assertTrue(TestHost.overworld().getGameTime() > hit + 200);
        assertTrue(creeper.getSwell() > 0);
    }
}
