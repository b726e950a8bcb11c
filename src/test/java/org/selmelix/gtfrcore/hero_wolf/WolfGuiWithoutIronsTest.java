/*
 * Starts a client host with the Iron's Spellbooks mod excluded and checks which wolf-screen parts
 * drop out. The spell button is absent, the feedback page shows five "+" buttons, and the stats
 * page lists 幸运 but not 法术强度. It borrows the widget helpers of WolfPagesTest.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Without Iron's: no spell button, five feedback stats and no spell power row. */
class WolfGuiWithoutIronsTest {
    @Test
    void guiWithoutIrons() {
        // The host starts inside the test, not in a @BeforeAll, with the irons_spellbooks mod
        // excluded for this run.
        TestHost.start("--client", "--without", "irons_spellbooks");
        // The helpers in WolfPagesTest read its static mc, so it must be pointed at this client
        // before visible or press is used.
        Minecraft mc = WolfPagesTest.mc = Minecraft.getInstance();
        ServerPlayer dev = (ServerPlayer) mc.player;
        dev.getInventory().clearContent();
        Wolf wolf = TestHost.tameWithBones(dev);
        // The inherit trinket in the player's beleaguer slot is what lets the 反哺 page open;
        // without it the page is refused.
        TestHost.equip(dev, "beleaguer", 0, new ItemStack(Hero_wolf.INHERIT_TRINKET.get()));
        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertTrue(WolfPagesTest.visible("法术").isEmpty());
        WolfPagesTest.press(WolfPagesTest.visible("反哺").get(0));
        // Exactly five "+" stat buttons show here, one per feedback stat available without the
        // spell mod.
        assertEquals(5, WolfPagesTest.visible("+").size());
        WolfPagesTest.press(WolfPagesTest.visible("返回").get(0));
        WolfPagesTest.press(WolfPagesTest.visible("属性").get(0));
        var texts = mc.renderScreen(0, 0).texts;
        assertTrue(texts.contains("幸运") && !texts.contains("法术强度"), texts.toString());
    }
}
