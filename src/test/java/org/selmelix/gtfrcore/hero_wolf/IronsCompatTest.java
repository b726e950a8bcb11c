/*
 * Tests the xinhuo totem together with Iron's Spellbooks. The totem binds to the xinhuo slot,
 * lowers the wearer's spell power and gives the wearer's nearby wolves a spell-power gift. Wolves
 * holding scrolls in a WolfScrollContainer cast them at their target. A NeoForge damage listener
 * records every indirect-magic hit from the wolf in caster into MAGIC as game time and amount.
 * fight resets both before setting a wolf on a target, so the assertions read cast count, damage
 * and spacing from that list.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfScrollContainer;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** The xinhuo totem (penalty and gift) and wolves casting scroll spells, with Iron's present. */
class IronsCompatTest {
    /** Magic hits by the watched wolf: {game time, amount}. */
    static final List<double[]> MAGIC = new ArrayList<>();
    /**
     * Set by fight. The listener compares the source entity by identity, so only the watched
     * wolf's hits are recorded.
     */
    static Wolf caster;

    @BeforeAll
    static void start() {
        TestHost.start();
        // Registered once for the class, so the listener stays on the event bus through every test
        // and filters hits only by caster.
        NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Pre e) -> {
            if (e.getSource().type() == DamageSources.INDIRECT_MAGIC && e.getSource().getEntity() == caster)
                MAGIC.add(new double[]{TestHost.overworld().getGameTime(), e.getNewDamage()});
        });
    }

    /**
     * Fills the scroll with FIREBOLT at the given level. A scroll built without this call holds no
     * spell and is skipped when casting.
     */
    static ItemStack scroll(int level) {
        ItemStack stack = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(SpellRegistry.FIREBOLT, level, stack);
        return stack;
    }

    static IDynamicStackHandler slot(LivingEntity entity, String id) {
        return CuriosApi.getCuriosInventory(entity).flatMap(h -> h.getStacksHandler(id)).orElseThrow().getStacks();
    }

    static double power(LivingEntity entity) {
        return entity.getAttributeValue(AttributeRegistry.SPELL_POWER);
    }

    /**
     * The zombie has 1000 health, no attack and no speed, so it stays alive, harmless and still 5
     * blocks along x while several casts land on it.
     */
    static Zombie fight(Wolf wolf) {
        Zombie zombie = TestHost.zombie(TestHost.overworld(), wolf.getX() + 5, wolf.getZ());
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        zombie.setHealth(1000);
        zombie.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(0);
        zombie.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        caster = wolf;
        MAGIC.clear();
        wolf.setTarget(zombie);
        return zombie;
    }

    @Test
    void xinhuoTaxesOwnerGiftsWolvesAndWolfCastsScrolls() {
        ServerPlayer p = TestHost.player("Xin");
        Wolf wolf = TestHost.wolf(p, 2);
        TestHost.equip(p, "xinhuo", 0, new ItemStack(Hero_wolf.XINHUO.get()));
        assertEquals(Component.translatable("item.hero_wolf.xinhuo.bind_warning").getString(), p.messages.get(p.messages.size() - 1).text().getString());
        assertTrue(slot(p, "xinhuo").extractItem(0, 1, false).isEmpty(), "cannot be taken off");
        TestHost.tick(20);
        // Default spell power is 1.0. With the totem worn, the wearer drops to 0.3 and its wolf
        // rises to 1.5.
        assertEquals(0.3, power(p), 1e-6);
        assertEquals(1.5, power(wolf), 1e-6);

        new WolfScrollContainer(wolf).setItem(0, scroll(1));
        fight(wolf);
        TestHost.tick(1);
        assertEquals(1, MAGIC.size());
        // Worked: a level 1 firebolt deals 5, scaled by the wolf's 1.5 spell power to 7.5.
        assertEquals(5 * 1.5, MAGIC.get(0)[1], 1e-4);
        // The target lies along +x, and a yaw of -90 faces +x.
        assertEquals(-90, wolf.getYRot(), 1.0, "turned toward the target");
    }

    @Test
    void giftFollowsOwnerAndRangeAndCastsRotateOnInterval() {
        ServerPlayer p = TestHost.player("Rules");
        Wolf wolf = TestHost.wolf(p, 2);
        TestHost.tick(7);
        ServerPlayer other = TestHost.player("Other");
        Wolf stranger = TestHost.wolf(other, -2);
        ItemStack totem = new ItemStack(Hero_wolf.XINHUO.get());
        // The totem is refused by a wolf's charm slot and by the beleaguer slot, so only a
        // player's xinhuo slot accepts it.
        assertFalse(slot(wolf, "wolf_charm").isItemValid(0, totem), "players only");
        assertFalse(slot(p, "beleaguer").isItemValid(0, totem), "xinhuo slot only");
        TestHost.equip(p, "xinhuo", 0, totem);
        TestHost.tick(40);
        // After 40 more ticks the wearer is still at 0.3, the same value as after the first pass.
        assertEquals(0.3, power(p), 1e-6, "penalty does not compound");
        assertEquals(1.0, power(stranger), 1e-6);
        // a second wearer's wolf keeps its gift through this player's passes
        TestHost.equip(other, "xinhuo", 0, new ItemStack(Hero_wolf.XINHUO.get()));
        TestHost.tick(20);
        // other's wolf must stay at 1.5 on each of 20 ticks while p's passes keep running.
        for (int i = 0; i < 20; i++, TestHost.tick(1)) assertEquals(1.5, power(stranger), 1e-6);
        // the gift follows the owner's raw spell power
        p.getAttribute(AttributeRegistry.SPELL_POWER).setBaseValue(2.0);
        TestHost.tick(20);
        // With the owner's base raised to 2.0 the wolf reads 2.0, so the gift is recomputed from
        // the owner's base on each pass. The base is then set back to 1.0 so later values match
        // the first test.
        assertEquals(2.0, power(wolf), 1e-6);
        p.getAttribute(AttributeRegistry.SPELL_POWER).setBaseValue(1.0);
        TestHost.tick(20);

        // two castable scrolls around one without a spell: cast in turn every 80 ticks
        WolfScrollContainer scrolls = new WolfScrollContainer(wolf);
        scrolls.setItem(0, scroll(1));
        // Slot 1 holds a scroll with no spell, which the rotation skips.
        scrolls.setItem(1, new ItemStack(ItemRegistry.SCROLL.get()));
        scrolls.setItem(2, scroll(3));
        Zombie zombie = fight(wolf);
        TestHost.tick(161);
        // Worked: level 1 hits for 7.5 and level 3 for 13.5 at 1.5 power. Casts alternate between
        // slots 0 and 2, and 161 ticks fit three casts spaced 80 ticks apart.
        assertArrayEquals(new double[]{7.5, 13.5, 7.5}, MAGIC.stream().mapToDouble(h -> h[1]).toArray(), 1e-4);
        assertEquals(80, MAGIC.get(1)[0] - MAGIC.get(0)[0]);
        assertEquals(80, MAGIC.get(2)[0] - MAGIC.get(1)[0]);

        // sitting it casts nothing
        wolf.setOrderedToSit(true);
        wolf.setInSittingPose(true);
        wolf.setTarget(zombie);
        MAGIC.clear();
        // 81 ticks is more than one 80-tick interval, so a cast would have landed if sitting did
        // not block it.
        TestHost.tick(81);
        assertTrue(MAGIC.isEmpty());
        // cleared past 64 blocks (the search box reaches further on the diagonal), back near it returns
        wolf.teleportTo(p.getX() + 50, wolf.getY(), p.getZ() + 50);
        TestHost.tick(40);
        wolf.teleportTo(p.getX() + 2, wolf.getY(), p.getZ());
        TestHost.tick(20);
        assertEquals(1.5, power(wolf), 1e-6);
        // out of range the gift is cleared; taken off (as sacrifice does) the penalty goes
        wolf.teleportTo(wolf.getX() + 100, wolf.getY(), wolf.getZ());
        TestHost.tick(20);
        assertEquals(1.0, power(wolf), 1e-6);
        // Clearing the slot with no tick in between must restore the wearer's spell power at once.
        slot(p, "xinhuo").setStackInSlot(0, ItemStack.EMPTY);
        assertEquals(1.0, power(p), 1e-6);
        // without the totem worn the wolf casts nothing
        wolf.setOrderedToSit(false);
        wolf.setInSittingPose(false);
        // The wolf is standing again, 5 blocks from the zombie with its target set, so only the
        // missing totem can stop it casting.
        wolf.teleportTo(zombie.getX() - 5, zombie.getY(), zombie.getZ());
        wolf.setTarget(zombie);
        TestHost.tick(81);
        assertTrue(MAGIC.isEmpty());
    }
}
