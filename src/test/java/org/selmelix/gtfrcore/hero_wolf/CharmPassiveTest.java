/*
 * Tests charms that act on ticks, drops and targeting, each with its own owner and wolf at x
 * positions far apart. aloneWith puts the wolf 40 blocks from its owner and sits it, so only the
 * charm's 20-tick work runs. Several tests tick for 20 or more ticks so that at least one check
 * runs. The treasure-nose test changes the shared AccessoryConfig value random_extra_ticks and
 * sets it back to 1200 at the end.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** Charms acting on ticks, drops and targeting: CharmPassiveTickHandler, CharmAdvancedHandler,
 *  WolfFollowHandler (vital charm) and WolfHuntMonstersGoal (stealth cloak). */
class CharmPassiveTest {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestHost.start();
        level = TestHost.overworld();
    }

    /** An owner at x and their tame wolf dx blocks east wearing the charms. */
    static Wolf wolfWith(String owner, double x, double dx, Item... charms) {
        ServerPlayer player = TestHost.player(owner);
        player.teleportTo(x, 64, 0.5);
        Wolf wolf = TestHost.wolf(player, dx);
        for (int i = 0; i < charms.length; i++) TestHost.equip(wolf, "wolf_charm", i, new ItemStack(charms[i]));
        return wolf;
    }

    /** A sitting wolf 40 blocks from its owner: no follow, no regen, no hunting. */
    static Wolf aloneWith(String owner, double x, Item... charms) {
        Wolf wolf = wolfWith(owner, x, 40, charms);
        wolf.setOrderedToSit(true);
        return wolf;
    }

    /**
     * Items inside the wolf's bounding box grown by r in every direction.
     */
    static List<ItemEntity> itemsAt(Wolf wolf, double r) {
        return level.getEntitiesOfClass(ItemEntity.class, wolf.getBoundingBox().inflate(r));
    }

    static ItemEntity drop(Wolf wolf, ItemStack stack) {
        // Spawns the stack 1 block east of the wolf.
        ItemEntity item = new ItemEntity(level, wolf.getX() + 1, wolf.getY(), wolf.getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    @Test
    void huntersScentMakesEnemiesInRadiusGlow() {
        Wolf wolf = aloneWith("scent", 0.5, Hero_wolf.HUNTERS_SCENT.get());
        // A zombie 12 blocks away must glow and one 30 blocks away must not, which puts the radius
        // between them.
        Zombie near = TestHost.zombie(level, wolf.getX() + 12, 0.5);
        Zombie far = TestHost.zombie(level, wolf.getX() + 30, 0.5);
        // 20 ticks are enough for one check.
        TestHost.tick(20);
        assertTrue(near.hasEffect(MobEffects.GLOWING));
        assertFalse(far.hasEffect(MobEffects.GLOWING));
        assertFalse(wolf.getOwner().hasEffect(MobEffects.GLOWING));
    }

    @Test
    void treasureNoseSchedulesFirstThenDropsAtTheWolf() {
        Wolf wolf = aloneWith("nose", 1000.5, Hero_wolf.TREASURE_NOSE.get());
        // The first check only stores the next drop time and drops nothing.
        TestHost.tick(20);
        long next = wolf.getPersistentData().getLong("hero_wolf_treasure_next");
        long now = level.getGameTime();
        // The check ran within the last 20 ticks, so next lies between that check plus the
        // 6000-tick base and now plus the 6000 base and at most 1200 extra.
        assertTrue(next >= now - 20 + 6000 && next < now + 7200, "scheduled at " + next);
        assertTrue(itemsAt(wolf, 1).isEmpty());
        // Stopping one tick before the stored time shows that nothing drops early.
        TestHost.tick((int) (next - now) - 1);
        assertTrue(itemsAt(wolf, 1).isEmpty(), "nothing before the interval");
        TestHost.tick(20);
        List<ItemEntity> loot = itemsAt(wolf, 1);
        assertEquals(1, loot.size());
        // The drop also schedules the next one.
        assertTrue(wolf.getPersistentData().getLong("hero_wolf_treasure_next") > next);
        // no random extra set: the base interval alone
        AccessoryConfig.get().treasure_nose.random_extra_ticks = 0;
        // Removing the key makes the next check schedule afresh.
        wolf.getPersistentData().remove("hero_wolf_treasure_next");
        // The do-while always reaches a new check, even if tickCount is already a multiple of 20.
        do TestHost.tick(1); while (wolf.tickCount % 20 != 0);
        assertEquals(level.getGameTime() + 6000, wolf.getPersistentData().getLong("hero_wolf_treasure_next"));
        // The shared config is set back to 1200 so that later tests see that value.
        AccessoryConfig.get().treasure_nose.random_extra_ticks = 1200;
    }

    @Test
    void gluttonStomachEatsOneFoodItemWhenHurt() {
        Wolf wolf = aloneWith("glutton", 2000.5, Hero_wolf.GLUTTON_STOMACH.get());
        // A bone lies next to the bread; it must stay uneaten.
        ItemEntity bone = drop(wolf, new ItemStack(Items.BONE, 3));
        ItemEntity bread = drop(wolf, new ItemStack(Items.BREAD, 2));
        TestHost.tick(20);
        // At full health no food is eaten.
        assertEquals(2, bread.getItem().getCount(), "full health: nothing eaten");
        wolf.setHealth(20);
        TestHost.tick(20);
        // One bread from the stack of 2 is eaten; the bone is left.
        assertEquals(1, bread.getItem().getCount());
        assertEquals(3, bone.getItem().getCount());
        assertEquals(25f, wolf.getHealth()); // bread's nutrition
    }

    @Test
    void vitalCharmRegeneratesInCombat() {
        Wolf vital = wolfWith("vital", 3000.5, 2, Hero_wolf.VITAL_CHARM.get());
        Wolf plain = TestHost.wolf((ServerPlayer) vital.getOwner(), -2);
        // The zombie is 25 blocks away, so the wolves have a target but no fight happens within 5
        // ticks.
        Zombie zombie = TestHost.zombie(level, 3025.5, 0.5);
        for (Wolf w : List.of(vital, plain)) {
            w.setHealth(20);
            w.setTarget(zombie);
        }
        TestHost.tick(5);
        // Only the charmed wolf gains 0.5 health in 5 ticks.
        assertEquals(20.5f, vital.getHealth());
        assertEquals(20f, plain.getHealth());
    }

    @Test
    void medicSatchelHealsTheHurtOwnerInRadius() {
        Wolf near = wolfWith("medic", 4000.5, 2, Hero_wolf.MEDIC_SATCHEL.get());
        // The second wolf is 12 blocks from its owner.
        Wolf far = wolfWith("medic2", 4100.5, 12, Hero_wolf.MEDIC_SATCHEL.get());
        // Sitting keeps both wolves where they are, so the distances hold.
        near.setOrderedToSit(true);
        far.setOrderedToSit(true);
        near.getOwner().setHealth(10);
        far.getOwner().setHealth(10);
        TestHost.tick(80);
        // In 80 ticks the near owner gains 2 health and the far one gains none.
        assertEquals(12f, near.getOwner().getHealth());
        assertEquals(10f, far.getOwner().getHealth());
    }

    @Test
    void luckyPawTopsStackableDropsUpToAFullStack() {
        Wolf wolf = wolfWith("lucky", 5000.5, 2, Hero_wolf.LUCKY_PAW.get());
        for (long seed : new long[] {4097, 0}) { // first two draws below 0.3; first draw 0.73
            // z is seed / 100, so each zombie has its own spot (40.97 and 0) and the inflate(1)
            // lookup sees only its drops.
            Zombie zombie = TestHost.zombie(level, 5010.5, seed / 100.0);
            // These are drops when killed, so all three stacks drop on death.
            zombie.setItemSlotAndDropWhenKilled(EquipmentSlot.MAINHAND, new ItemStack(Items.BONE, 40));
            zombie.setItemSlotAndDropWhenKilled(EquipmentSlot.OFFHAND, new ItemStack(Items.BONE, 64));
            zombie.setItemSlotAndDropWhenKilled(EquipmentSlot.HEAD, new ItemStack(Items.IRON_SWORD));
            // Seeding the wolf's random just before the kill fixes the charm's rolls.
            wolf.getRandom().setSeed(seed);
            zombie.hurt(level.damageSources().mobAttack(wolf), 100);
            List<Integer> counts = level.getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(1))
                    .stream().map(e -> e.getItem().getCount()).sorted().toList();
            // With seed 4097 one extra stack of 24 appears, which is 64 minus 40 and fills the
            // 40-stack's amount to a full stack; the full 64 and the unstackable sword get
            // nothing, and with seed 0 no extra appears.
            assertEquals(seed == 0 ? List.of(1, 40, 64) : List.of(1, 24, 40, 64), counts);
        }
    }

    @Test
    void stealthCloakHidesTheWolfAndStopsItsHuntWhileTheOwnerSneaks() {
        Wolf wolf = wolfWith("cloak", 6000.5, 2, Hero_wolf.STEALTH_CLOAK.get());
        ServerPlayer owner = (ServerPlayer) wolf.getOwner();
        Zombie zombie = TestHost.zombie(level, 6008.5, 0.5);
        // a still zombie: its own attack on the owner would make the wolf assist
        zombie.goalSelector.removeAllGoals(g -> true);
        zombie.targetSelector.removeAllGoals(g -> true);
        for (boolean sneaking : new boolean[] {true, false}) {
            owner.setShiftKeyDown(sneaking);
            zombie.setTarget(wolf);
            // While the owner sneaks, the zombie's attempt to target the wolf is refused.
            assertSame(sneaking ? null : wolf, zombie.getTarget());
            zombie.setTarget(null);
            // The zombie is moved back to its spot so that both passes start from the same
            // distance.
            zombie.teleportTo(6008.5, 64, 0.5);
            wolf.getRandom().setSeed(1); // the hunt goal looks on 1 tick in 10
            TestHost.tick(30);
            // The cloaked wolf picks no target while the owner sneaks, and hunts the zombie once
            // they stop.
            assertSame(sneaking ? null : zombie, wolf.getTarget());
        }
    }

    @Test
    void magnetCollarPullsItemsIntoTheWornBackpack() {
        // The backpack is worn as the second charm, in slot 1.
        Wolf wolf = aloneWith("magnet", 7000.5, Hero_wolf.MAGNET_COLLAR.get(), SophisticatedBackpacks.BACKPACK.get());
        ItemEntity bone = drop(wolf, new ItemStack(Items.BONE, 5));
        TestHost.tick(10);
        // The bone is collected within 10 ticks.
        assertFalse(bone.isAlive());
    }
}
