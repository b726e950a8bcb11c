/*
 * Drives the wolf screen on a client host through the kill-to-level feedback flow and the stats,
 * spell and backpack pages. Kills credited to a wolf raise its level and points, which are spent
 * on the feedback page or by AllocatePointPayload. The owner's attack bonus appears as a per-wolf
 * attribute modifier on the player, read back by atkBonus. Both tests share one player and one
 * wolf created once. The feedback test moves the player away and back, and the pages test
 * re-places the wolf before clicking it.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.handler.WolfFeedbackHandler;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;
import org.selmelix.gtfrcore.hero_wolf.network.AllocatePointPayload;

/** The feedback tree (kills, levels, points, owner bonus), the stats and spell pages, the backpack button. */
class WolfPagesTest {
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

    /**
     * Renders a frame first because button visibility is only updated during rendering. Every
     * screen child is cast to AbstractWidget, so a child of another type would throw. The label
     * must match exactly.
     */
    static List<AbstractWidget> visible(String label) {
        mc.renderScreen(0, 0); // each frame sets which buttons show
        return mc.screen.children().stream().map(c -> (AbstractWidget) c)
                .filter(w -> w.visible && w.getMessage().getString().equals(label)).toList();
    }

    /**
     * Clicks 2 pixels inside the widget's top-left corner, enough to land within any visible
     * button.
     */
    static void press(AbstractWidget b) {
        mc.screen.mouseClicked(b.getX() + 2, b.getY() + 2, 0);
    }

    /** The owner's attack bonus from this wolf's feedback points (0 without). */
    static double atkBonus(Wolf w) {
        // The modifier id ends with the wolf's UUID, so each wolf keeps its own bonus on the owner
        // and removing one leaves the others.
        var m = dev.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(ResourceLocation.fromNamespaceAndPath("hero_wolf", "feedback_atk_" + w.getUUID()));
        return m == null ? 0 : m.amount();
    }

    static void killFour(Wolf w) { // 4 x 5 XP = the 20 of level 1
        // Each zombie takes 100 damage attributed to w as a mob attack, so the kill counts as the
        // wolf's.
        for (int i = 0; i < 4; i++) TestHost.zombie(TestHost.overworld(), 3, 0).hurt(w.damageSources().mobAttack(w), 100);
    }

    static String lastMessage() {
        // The newest chat message the player received, used to check server refusals.
        return dev.messages.get(dev.messages.size() - 1).text().getString();
    }

    @Test
    void wolfKillsGivePointsSpentOnTheFeedbackPage() {
        killFour(wolf);
        assertEquals(1, WolfFeedbackHandler.getLevel(wolf));
        assertEquals(1, WolfFeedbackHandler.getPoints(wolf));

        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        // without the inherit charm: page refused, and the server refuses the payload too
        press(visible("反哺").get(0));
        assertEquals(Component.translatable("message.hero_wolf.feedback_need_beleaguer").getString(), lastMessage());
        assertTrue(visible("+").isEmpty());
        PacketDistributor.sendToServer(new AllocatePointPayload(wolf.getId(), 1));
        assertEquals(1, WolfFeedbackHandler.getPoints(wolf));

        TestHost.equip(dev, "beleaguer", 0, new ItemStack(Hero_wolf.INHERIT_TRINKET.get()));
        press(visible("反哺").get(0));
        // all of the back button goes back and spends nothing
        AbstractWidget back = visible("返回").get(0);
        // The click lands 8 pixels from the right edge, not at the left corner, to show the whole
        // width of the back button works.
        mc.screen.mouseClicked(back.getX() + back.getWidth() - 8, back.getY() + 5, 0);
        TestHost.tick(1);
        assertEquals(1, WolfFeedbackHandler.getPoints(wolf));
        press(visible("反哺").get(0));
        var g = mc.renderScreen(0, 0);
        // At level 1 with one point, 0% progress shows the 20 XP from killFour was used up exactly
        // by the level-up.
        assertTrue(g.texts.containsAll(List.of("等级 Lv.1 / 100", "0%", "可用技能点: 1", "攻击  +0.1 / 点")), g.texts.toString());
        // Index 1 of the visible "+" buttons is the attack stat; 20 ticks let the spend reach the
        // server.
        press(visible("+").get(1)); // attack
        TestHost.tick(20);
        assertEquals(0, WolfFeedbackHandler.getPoints(wolf));
        assertTrue(mc.renderScreen(0, 0).texts.containsAll(List.of("可用技能点: 0", "已加 1 点")));
        assertFalse(visible("+").get(1).active);
        // One point at 0.1 attack per point gives a 0.1 modifier.
        assertEquals(0.1, atkBonus(wolf), 1e-9);

        // no points left: the server says so
        PacketDistributor.sendToServer(new AllocatePointPayload(wolf.getId(), 1));
        assertEquals(Component.translatable("message.hero_wolf.feedback_no_points").getString(), lastMessage());
        // past 64 blocks the owner loses the bonus
        dev.closeContainer();
        // Moving to x=100 puts the owner more than 64 blocks from the wolf near the origin, so the
        // bonus is removed within 20 ticks.
        dev.teleportTo(100, dev.getY(), 0);
        TestHost.tick(20);
        assertEquals(0, atkBonus(wolf));
        dev.teleportTo(0.5, dev.getY(), 0.5);

        // a second wolf: without points it leaves the first one's bonus alone, with them it adds its
        // own, which goes when the wolf does
        Wolf second = TestHost.wolf(dev, 2);
        TestHost.tick(20);
        // Checked every single tick for 40 ticks, so even a one-tick drop of the first wolf's
        // bonus while the second wolf has no points fails.
        for (int i = 0; i < 40; i++, TestHost.tick(1)) assertEquals(0.1, atkBonus(wolf), 1e-9, "tick " + i);
        killFour(second);
        PacketDistributor.sendToServer(new AllocatePointPayload(second.getId(), 1));
        TestHost.tick(20);
        assertEquals(0.1, atkBonus(second), 1e-9);
        assertEquals(0.1, atkBonus(wolf), 1e-9);
        second.discard();
        // One tick after discard the second wolf's modifier is gone while the first wolf's stays
        // at 0.1.
        TestHost.tick(1);
        assertEquals(0, atkBonus(second));
        assertEquals(0.1, atkBonus(wolf), 1e-9);
    }

    @Test
    void statsSpellAndBackpackPages() {
        // The shared wolf is put back within reach, because the other test may have left it
        // elsewhere.
        wolf.moveTo(dev.getX() + 2, dev.getY(), dev.getZ(), 0, 0);
        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        WolfMenu menu = (WolfMenu) dev.containerMenu;
        press(visible("属性").get(0));
        List<String> texts = mc.renderScreen(0, 0).texts;
        // Health must appear as "current / max" to one decimal and movement speed to three
        // decimals.
        assertTrue(texts.containsAll(List.of("狼的属性", "攻击伤害", "法术强度",
                String.format("%.1f / %.1f", wolf.getHealth(), wolf.getMaxHealth()),
                String.format("%.3f", wolf.getAttributeValue(Attributes.MOVEMENT_SPEED)))), texts.toString());
        press(visible("返回").get(0));

        // the spell page only with xinhuo worn
        assertTrue(visible("法术").isEmpty());
        // Wearing xinhuo on the player is what makes the 法术 button appear.
        TestHost.equip(dev, "xinhuo", 0, new ItemStack(Hero_wolf.XINHUO.get()));
        press(visible("法术").get(0));
        assertTrue(mc.renderScreen(0, 0).texts.contains("法术 · 卷轴槽"));
        WolfMenu client = (WolfMenu) ((MenuAccess<?>) mc.screen).getMenu();
        // On the spell page the client menu enables the scroll slot 18 and disables the charm slot
        // 2, so only the page's own slots take clicks.
        assertTrue(client.slots.get(18).isActive());
        assertFalse(client.slots.get(2).isActive());
        press(visible("返回").get(0));

        // the backpack button shows when the wolf wears an ender chest and opens the player's ender chest
        assertTrue(visible("背包").isEmpty());
        // An ender chest worn in the wolf's charm slot is what shows the 背包 button.
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Items.ENDER_CHEST));
        press(visible("背包").get(0));
        ChestMenu chest = assertInstanceOf(ChestMenu.class, dev.containerMenu);
        // The opened chest is backed by the player's own ender chest inventory and replaces the
        // wolf menu.
        assertSame(dev.getEnderChestInventory(), chest.getContainer());
        assertNotSame(menu, dev.containerMenu);
    }
}
