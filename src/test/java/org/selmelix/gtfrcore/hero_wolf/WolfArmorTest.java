/*
 * Tests the four wolf armors through the wolf's own menu. Each armor must fit the body slot, set
 * armor and toughness to the configured values, and make a zombie hit hurt less while the armor
 * item stays in place. Chestplate enchantments are checked too: protection is accepted and lowers
 * the damage, sharpness is not accepted. A baby wolf refuses armor.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;

/** The four armors in the wolf's body slot. */
class WolfArmorTest {
    /**
     * One owner shared by both tests, created once in start.
     */
    static ServerPlayer owner;

    @BeforeAll
    static void start() {
        TestHost.start();
        owner = TestHost.player("armor_owner");
        // One tick lets the first login hand over the guide book before the hand is cleared, so
        // later interactions start with an empty hand.
        TestHost.tick(1);
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY); // the guide book given at first login
    }

    /** Puts the stack into the body slot of the wolf's menu as a click with it carried does; returns what stays carried. */
    static ItemStack putInBodySlot(Wolf wolf, ItemStack stack) {
        // Right clicking an own wolf is expected to open WolfMenu; the cast throws if some other
        // menu opens.
        owner.interactOn(wolf, InteractionHand.MAIN_HAND);
        WolfMenu menu = (WolfMenu) owner.containerMenu;
        menu.setCarried(stack);
        // A pickup click on slot 0 with the stack carried places it like a player would. What
        // stays carried is what the slot refused.
        menu.clicked(0, 0, ClickType.PICKUP, owner);
        ItemStack left = menu.getCarried();
        // The carried stack is cleared before closing, because closing a menu returns a carried
        // stack to the player.
        menu.setCarried(ItemStack.EMPTY);
        owner.closeContainer();
        TestHost.tick(1);
        return left;
    }

    /** Health the wolf loses to a 10 point zombie hit. */
    static float hit(Wolf wolf) {
        // The zombie only provides an attacker for the damage source. It is placed far away so it
        // never fights, and it is discarded afterwards.
        Zombie zombie = TestHost.zombie(TestHost.overworld(), 40, 40);
        float before = wolf.getHealth();
        // Resetting invulnerableTime lets back-to-back hits in the same tick count in full.
        wolf.invulnerableTime = 0;
        wolf.hurt(TestHost.overworld().damageSources().mobAttack(zombie), 10);
        zombie.discard();
        return before - wolf.getHealth();
    }

    @Test
    void eachSetFitsTheBodySlotAndCountsAsArmorThatAbsorbsNothing() {
        AccessoryConfig c = AccessoryConfig.get();
        // Both arrays follow WOLF_ARMOR_SETS order (eclipse, tide, magma, sky), the same order the
        // loop reads the sets in.
        int[] defense = {c.armor_eclipse.defense, c.armor_tide.defense, c.armor_magma.defense, c.armor_sky.defense};
        float[] toughness = {c.armor_eclipse.toughness, c.armor_tide.toughness, c.armor_magma.toughness, c.armor_sky.toughness};
        for (int i = 0; i < 4; i++) {
            String set = Hero_wolf.WOLF_ARMOR_SETS[i];
            Wolf wolf = TestHost.wolf(owner, 2);
            TestHost.tick(1);
            assertFalse(wolf.hasArmor());
            // The bare loss is measured first, then the wolf is healed back before the armor goes
            // on.
            float bare = hit(wolf);
            wolf.heal(100);
            ItemStack armor = new ItemStack(Hero_wolf.WOLF_ARMORS.get(set).get());
            // An empty carried stack means the slot took the whole stack.
            assertTrue(putInBodySlot(wolf, armor).isEmpty(), set);
            assertSame(Hero_wolf.WOLF_ARMORS.get(set).get(), wolf.getBodyArmorItem().getItem());
            assertEquals(defense[i], wolf.getAttributeValue(Attributes.ARMOR), 1e-6, set);
            assertEquals(toughness[i], wolf.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-6, set);
            assertTrue(wolf.hasArmor(), set);
            // the armor takes none of the hit: the wolf does, lowered by its armor points
            float armored = hit(wolf);
            // The armored loss must be positive and below the bare loss, so the armor lowers the
            // damage without cancelling it.
            assertTrue(armored > 0 && armored < bare, set + ": " + armored + " of " + bare);
            assertFalse(wolf.getBodyArmorItem().isEmpty());
            wolf.discard();
        }
    }

    @Test
    void chestplateEnchantmentsFitAndProtectInTheBodySlotButNotOnABaby() {
        Holder<Enchantment> protection = BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.PROTECTION);
        Holder<Enchantment> sharpness = BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(Enchantments.SHARPNESS);
        ItemStack plain = new ItemStack(Hero_wolf.WOLF_ARMORS.get("tide").get());
        ItemStack enchanted = plain.copy();
        assertTrue(enchanted.supportsEnchantment(protection));
        assertFalse(enchanted.supportsEnchantment(sharpness));
        // Protection IV goes only on this copy, so plain stays unenchanted.
        enchanted.enchant(protection, 4);

        Wolf a = TestHost.wolf(owner, 2);
        Wolf b = TestHost.wolf(owner, -2);
        putInBodySlot(a, plain);
        // a (plain) stands 2 blocks east and b (enchanted) 2 blocks west.
        putInBodySlot(b, enchanted);
        // protection IV worn in the body slot: 4 of 25 less damage
        assertEquals(hit(a) * (1 - 4 / 25F), hit(b), 1e-4);

        Wolf baby = TestHost.wolf(owner, 3);
        baby.setBaby(true);
        ItemStack armor = new ItemStack(Hero_wolf.WOLF_ARMORS.get("sky").get());
        // assertSame shows the very stack came back carried, so the baby refused it entirely.
        assertSame(armor, putInBodySlot(baby, armor));
        assertTrue(baby.getBodyArmorItem().isEmpty());
    }
}
