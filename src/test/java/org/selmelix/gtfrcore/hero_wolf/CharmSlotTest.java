/*
 * Tests what the wolf menu's charm slots accept, and the magnet collar, on a host started without
 * Sophisticated Backpacks. The first test opens the wolf menu and calls mayPlace on its first two
 * charm slots. The second test equips a magnet collar and checks that a nearby drop is left where
 * it is.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;

/** What the wolf's charm slots take (hero_wolf:curio_only and WolfMenu's rule); the magnet
 *  collar without Sophisticated Backpacks. */
class CharmSlotTest {
    @BeforeAll
    static void start() {
        TestHost.start("--without", "sophisticatedbackpacks");
    }

    @Test
    void charmSlotsTakeGenuineCuriosAndOneEnderChest() {
        ServerPlayer owner = TestHost.player("slots");
        Wolf wolf = TestHost.wolf(owner, 2);
        owner.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY); // the guide book of the first login
        owner.interactOn(wolf, InteractionHand.MAIN_HAND);
        WolfMenu menu = assertInstanceOf(WolfMenu.class, owner.containerMenu);
        // Slots 2 and 3 are the first two charm slots of the wolf menu.
        Slot first = menu.getSlot(2), second = menu.getSlot(3);
        assertTrue(first.mayPlace(new ItemStack(Hero_wolf.THORN_PLATE.get())));
        assertTrue(first.mayPlace(new ItemStack(Hero_wolf.VITAL_CHARM.get())));
        assertFalse(first.mayPlace(new ItemStack(Items.BONE)), "not a curio");
        assertFalse(first.mayPlace(new ItemStack(Hero_wolf.WARDEN_ROAR.get())), "a curio of the skill slots");
        // The ender chest is accepted even though it is no curio, but only once.
        assertTrue(first.mayPlace(new ItemStack(Items.ENDER_CHEST)));
        first.set(new ItemStack(Items.ENDER_CHEST));
        assertFalse(second.mayPlace(new ItemStack(Items.ENDER_CHEST)), "a second ender chest");
        assertTrue(second.mayPlace(new ItemStack(Hero_wolf.STEALTH_CLOAK.get())));
    }

    @Test
    void magnetCollarPullsNothingWithoutTheBackpackMod() {
        ServerPlayer owner = TestHost.player("magnet");
        owner.teleportTo(100.5, 64, 0.5);
        Wolf wolf = TestHost.wolf(owner, 3);
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.MAGNET_COLLAR.get()));
        // The bone is 1 block east of the wolf, well within a magnet's reach.
        ItemEntity bone = new ItemEntity(wolf.level(), wolf.getX() + 1, wolf.getY(), wolf.getZ(), new ItemStack(Items.BONE, 5));
        wolf.level().addFreshEntity(bone);
        TestHost.tick(20);
        // After 20 ticks the bone is still there with all 5 items, so nothing was pulled.
        assertTrue(bone.isAlive());
        assertEquals(5, bone.getItem().getCount());
    }
}
