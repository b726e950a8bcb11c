/*
 * Checks how tame wolves work with L2Hostility levels and curse curios. A wolf's ADD_LEVEL
 * attribute feeds its owner's, and a wolf's mob level is built from its owner's player level plus
 * its own bonus. A curse curio worn in a wolf's charm slot counts for the owner. Each scenario
 * sets attributes or capability data, advances the server with TestHost.tick, and then reads the
 * results. The drops helper turns the curse of greed loot rule into an ingot count that can be
 * compared.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import dev.xkmc.l2hostility.content.item.curio.core.CurseCurioItem;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Wolves and L2Hostility levels, curios worn by own wolves (the three L2Hostility mixins). */
class HostilityCompatTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /** Ingots a zombie holding one drops when killed (2 when the curse of greed loot rule passes). */
    static int drops(double x, DamageSource source) {
        Zombie zombie = TestHost.zombie(TestHost.overworld(), x, 0);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_INGOT));
        zombie.setDropChance(EquipmentSlot.MAINHAND, 2f);
        zombie.hurt(source, 1000);
        int n = 0;
        for (ItemEntity item : TestHost.overworld().getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(1))) {
            n += item.getItem().getCount();
            item.discard();
        }
        return n;
    }

    /**
     * setBaseValue replaces the bonus rather than adding to it, so passing 0 clears a wolf's
     * contribution; the second test relies on this.
     */
    static void addLevel(Wolf wolf, double value) {
        wolf.getAttribute(LHMiscs.ADD_LEVEL).setBaseValue(value);
    }

    @Test
    void wolvesRaiseOwnerLevelAndOwnerWearsWolfCurios() {
        ServerPlayer p = TestHost.player("Hosty");
        Wolf wolf = TestHost.wolf(p, 2);
        addLevel(wolf, 4);
        LHMiscs.PLAYER.type().getOrCreate(p).level = 10;
        TestHost.tick(20);
        // Worked example: the player level is 10 and the wolf's bonus is 4. The owner's ADD_LEVEL
        // becomes 4, and the wolf's mob level becomes 10 + 4 = 14.
        assertEquals(4, p.getAttributeValue(LHMiscs.ADD_LEVEL), 1e-9);
        assertEquals(14, LHMiscs.MOB.type().getOrCreate(wolf).lv);

        DamageSource hit = p.damageSources().playerAttack(p);
        assertEquals(1, drops(5, hit));
        // The same player kill is repeated with greed worn by the wolf. The ingot count rising
        // from 1 to 2 shows the loot rule now passes.
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(LHMiscs.CURSE_OF_GREED.get()));
        assertEquals(2, drops(5, hit));
    }

    @Test
    void levelSumClampAndCurioChecksKeepToOwnWolves() {
        ServerPlayer p = TestHost.player("Rule");
        ServerPlayer other = TestHost.player("Else");
        p.teleportTo(200, 64, 0);
        other.teleportTo(200, 64, 0);
        Wolf a = TestHost.wolf(p, 2), b = TestHost.wolf(p, 3), foreign = TestHost.wolf(other, -2);
        addLevel(a, 2.7);
        addLevel(b, 1.5);
        addLevel(foreign, 50);
        LHMiscs.PLAYER.type().getOrCreate(p).level = 5000;
        TestHost.tick(20);
        // Trace: the bonuses 2.7 and 1.5 are truncated to 2 and 1, giving 3. The foreign wolf's 50
        // does not reach p, because that wolf belongs to another player.
        assertEquals(3, p.getAttributeValue(LHMiscs.ADD_LEVEL), 1e-9, "each wolf cut to an int");
        // The player level 5000 plus the bonus is clamped to 2000 for the wolf's mob level.
        assertEquals(2000, LHMiscs.MOB.type().getOrCreate(a).lv, "mob cap");
        assertEquals(50, LHMiscs.MOB.type().getOrCreate(foreign).lv, "its own owner's level");
        addLevel(a, 0);
        addLevel(b, 0);
        TestHost.tick(20);
        assertEquals(0, p.getAttributeValue(LHMiscs.ADD_LEVEL), 1e-9, "bonus removed");

        // curios worn by the other player's wolf or a far own wolf do not count
        TestHost.equip(foreign, "wolf_charm", 0, new ItemStack(LHMiscs.CURSE_OF_GREED.get()));
        TestHost.equip(b, "wolf_charm", 0, new ItemStack(LHMiscs.CURSE_OF_GREED.get()));
        // b is made to sit and is moved 100 blocks from p, so its curio must not count. Moving it
        // to 60 blocks puts it back in reach, and the curio list then has one entry.
        b.setOrderedToSit(true);
        b.teleportTo(300, 64, 0);
        DamageSource hit = p.damageSources().playerAttack(p);
        assertEquals(1, drops(205, hit));
        assertTrue(CurseCurioItem.getFromPlayer(p).isEmpty());
        b.teleportTo(260, 64, 0);
        assertEquals(1, CurseCurioItem.getFromPlayer(p).size());
        assertEquals(2, drops(205, hit));

        // a kill last hurt by a tame wolf wearing the item passes, one without it does not
        assertEquals(2, drops(205, p.damageSources().mobAttack(b)));
        assertEquals(2, drops(205, p.damageSources().mobAttack(foreign)));
        assertEquals(1, drops(205, p.damageSources().mobAttack(a)));
    }
}
