package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.registries.ItemRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.client.WolfScreen;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;
import org.selmelix.gtfrcore.hero_wolf.network.RenameWolfPayload;

/** The owner's click opens the wolf menu and screen; slot rules, shift-clicks, rename. */
class WolfGuiTest {
    /** The screen's left/top in the 427 x 240 client window (212 x 230 image). */
    static final int L = 107, T = 5;
    static Minecraft mc;
    static ServerPlayer dev;
    static Wolf wolf;

    @BeforeAll
    static void start() {
        TestHost.start("--client");
        mc = Minecraft.getInstance();
        dev = (ServerPlayer) mc.player;
        dev.getInventory().clearContent();
        wolf = TestHost.tameWithBones(dev);
    }

    @AfterEach
    void reset() {
        Screen.shiftDown = false;
        dev.setShiftKeyDown(false);
        dev.closeContainer();
        dev.getInventory().clearContent();
        wolf.moveTo(dev.getX() + 2, dev.getY(), dev.getZ(), 0, 0);
    }

    /** A wild wolf tamed the game's way: bones until one takes (so it gets its id). */
    static WolfScreen open() {
        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        return (WolfScreen) mc.screen;
    }

    static void press(String label) {
        AbstractWidget b = (AbstractWidget) mc.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(label))
                .findFirst().orElseThrow();
        mc.screen.mouseClicked(b.getX() + 2, b.getY() + 2, 0);
    }

    static void clickSlot(int index) {
        var slot = dev.containerMenu.slots.get(index);
        mc.screen.mouseClicked(L + slot.x + 8, T + slot.y + 8, 0);
    }

    /** Puts the stack into main inventory slot 9 (menu slot 21) and shift-clicks it; returns what stays there. */
    static ItemStack shiftIn(Item item) {
        dev.getInventory().setItem(9, new ItemStack(item));
        Screen.shiftDown = true;
        clickSlot(21);
        return dev.getInventory().getItem(9);
    }

    @Test
    void ownerClickOpensMenuAndScreenOthersPass() {
        WolfScreen screen = open();
        AbstractContainerMenu menu = dev.containerMenu;
        assertInstanceOf(WolfMenu.class, menu);
        assertEquals(57, menu.slots.size());
        assertInstanceOf(WolfMenu.class, screen.getMenu());
        assertNotSame(menu, screen.getMenu());
        var texts = mc.renderScreen(0, 0).texts;
        assertTrue(texts.containsAll(java.util.List.of("Wolf", "铠甲", "武器", "饰品", "技能", "#1", "改名")), texts.toString());
        // Esc closes menu and screen
        mc.screen.keyPressed(256, 0, 0);
        assertNull(mc.screen);
        assertNull(dev.containerMenu);

        // shift + empty hand toggles sit, no menu
        boolean sitting = wolf.isOrderedToSit();
        dev.setShiftKeyDown(true);
        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertNotEquals(sitting, wolf.isOrderedToSit());
        assertNull(dev.containerMenu);
        dev.setShiftKeyDown(false);

        // an item in hand: the game's own interaction (the wolf eats nothing, sits/stands), no menu
        dev.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE));
        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertNull(dev.containerMenu);
        dev.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);

        // another player's click is not taken over
        ServerPlayer alex = TestHost.player("Alex");
        alex.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertNull(alex.containerMenu);
        assertNull(mc.screen);

        // the menu closes once the wolf is past 8 blocks
        open();
        TestHost.tick(1);
        assertNotNull(dev.containerMenu);
        wolf.moveTo(dev.getX() + 9, dev.getY(), dev.getZ(), 0, 0);
        TestHost.tick(1);
        assertNull(dev.containerMenu);
        assertNull(mc.screen);
    }

    @Test
    void slotRulesAndShiftClickRouting() {
        open();
        Item tide = Hero_wolf.WOLF_ARMORS.get("tide").get();
        assertTrue(shiftIn(tide).isEmpty());
        assertTrue(wolf.getBodyArmorItem().is(tide));
        assertTrue(shiftIn(Items.DIAMOND_SWORD).isEmpty());
        assertTrue(wolf.getMainHandItem().is(Items.DIAMOND_SWORD));
        // weapon slot taken, an axe is no charm: it goes from the main inventory to the hotbar
        assertTrue(shiftIn(Items.IRON_AXE).isEmpty());
        assertTrue(dev.getInventory().getItem(0).is(Items.IRON_AXE));
        assertTrue(shiftIn(Hero_wolf.WARDEN_ROAR.get()).isEmpty());
        assertTrue(dev.containerMenu.slots.get(12).getItem().is(Hero_wolf.WARDEN_ROAR.get()));
        assertTrue(shiftIn(Hero_wolf.VITAL_CHARM.get()).isEmpty());
        assertTrue(dev.containerMenu.slots.get(2).getItem().is(Hero_wolf.VITAL_CHARM.get()));
        assertTrue(shiftIn(ItemRegistry.SCROLL.get()).isEmpty());
        assertTrue(dev.containerMenu.slots.get(18).getItem().is(ItemRegistry.SCROLL.get()));
        // one ender chest at most; plain items never reach a charm slot
        assertTrue(shiftIn(Items.ENDER_CHEST).isEmpty());
        assertEquals(1, WolfMenu.findEnderChestSlot(wolf));
        shiftIn(Items.ENDER_CHEST);
        assertEquals(-1, findIn(Items.ENDER_CHEST, 4, 12));
        shiftIn(Items.DIRT);
        assertEquals(-1, findIn(Items.DIRT, 2, 21));
        // shift-click out of the wolf's slots goes back to the player
        clickSlot(0);
        assertTrue(wolf.getBodyArmorItem().isEmpty());
        assertTrue(dev.getInventory().contains(new ItemStack(tide)));

        // plain clicks honour mayPlace: no sword as armor, no armor on a baby wolf, no stone as weapon
        Screen.shiftDown = false;
        dev.containerMenu.setCarried(new ItemStack(Items.DIAMOND_SWORD));
        clickSlot(0);
        assertTrue(wolf.getBodyArmorItem().isEmpty());
        wolf.setBaby(true);
        dev.containerMenu.setCarried(new ItemStack(Items.WOLF_ARMOR));
        clickSlot(0);
        assertTrue(wolf.getBodyArmorItem().isEmpty());
        wolf.setBaby(false);
        clickSlot(0);
        assertTrue(wolf.getBodyArmorItem().is(Items.WOLF_ARMOR));
    }

    static int findIn(Item item, int from, int to) {
        for (int i = from; i < to; i++) if (dev.containerMenu.slots.get(i).getItem().is(item)) return i;
        return -1;
    }

    @Test
    void renameFromTheScreen() {
        WolfSavedData saved = WolfSavedData.get(TestHost.server);
        open();
        press("改名"); // unchanged "#1": clears, nothing stored
        assertNull(saved.getCustomId(dev.getUUID(), wolf.getUUID()));
        mc.screen.mouseClicked(L + 80, T + 104, 0); // focus the id box
        mc.screen.keyPressed(259, 0, 0);
        mc.screen.keyPressed(259, 0, 0);
        for (char c : "  Rex  ".toCharArray()) mc.screen.charTyped(c, 0);
        mc.screen.keyPressed(257, 0, 0);
        assertEquals("Rex", saved.getCustomId(dev.getUUID(), wolf.getUUID()));
        assertEquals("Rex", wolf.getCustomName().getString());
        assertTrue(wolf.isCustomNameVisible());
        assertTrue(mc.renderScreen(0, 0).texts.contains("  Rex  "));

        // the name comes back when the wolf joins a level again
        wolf.setCustomName(null);
        Wolf back = EntityType.WOLF.create(wolf.level());
        back.restoreFrom(wolf);
        back.tame(dev);
        wolf.level().addFreshEntity(back);
        assertEquals("Rex", back.getCustomName().getString());
        back.discard();

        // a long name is cut to 16; blank clears
        PacketDistributor.sendToServer(new RenameWolfPayload(wolf.getId(), " abcdefghijklmnopqrstuvwxyz "));
        assertEquals("abcdefghijklmnop", wolf.getCustomName().getString());
        mc.screen.mouseClicked(L + 80, T + 104, 0);
        for (int i = 0; i < 8; i++) mc.screen.keyPressed(259, 0, 0);
        mc.screen.charTyped(' ', 0);
        press("改名");
        assertNull(saved.getCustomId(dev.getUUID(), wolf.getUUID()));
        assertNull(wolf.getCustomName());
        assertEquals("#1", saved.getDisplayId(dev.getUUID(), wolf.getUUID()));
    }

    @Test
    void renameRefusedForOthersAndPastEightBlocks() {
        var before = wolf.getCustomName();
        mc.setPlayer(TestHost.player("Alex2"));
        PacketDistributor.sendToServer(new RenameWolfPayload(wolf.getId(), "Stolen"));
        mc.setPlayer(dev);
        assertEquals(before, wolf.getCustomName());
        wolf.moveTo(dev.getX() + 9, dev.getY(), dev.getZ(), 0, 0);
        PacketDistributor.sendToServer(new RenameWolfPayload(wolf.getId(), "Far"));
        assertEquals(before, wolf.getCustomName());
    }
}
