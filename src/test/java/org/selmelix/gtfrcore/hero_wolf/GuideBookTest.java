package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import vazkii.patchouli.Patchouli;

/** Job 29: the first login gives one Patchouli guide book, once. */
class GuideBookTest {
    static final ResourceLocation GUIDE = ResourceLocation.fromNamespaceAndPath(Hero_wolf.MODID, "hero_wolf_guide");

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    static boolean isGuide(ItemStack stack) {
        return stack.is(Patchouli.GUIDE_BOOK.get()) && GUIDE.equals(stack.get(Patchouli.BOOK.get()));
    }

    static int books(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (isGuide(p.getInventory().getItem(i))) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    @Test
    void firstLoginGivesOneBookNeverASecond() {
        ServerPlayer p = TestHost.player("Reader");
        assertEquals(1, books(p));
        TestHost.server.getPlayerList().remove(p);
        TestHost.server.getPlayerList().placeNewPlayer(p);
        assertEquals(1, books(p));
    }

    @Test
    void fullInventoryDropsTheBookAtThePlayer() {
        ServerPlayer p = new ServerPlayer(TestHost.server, TestHost.overworld(), UUID.randomUUID(), "Packed");
        p.moveTo(40, 64, 40, 0, 0);
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        TestHost.server.getPlayerList().placeNewPlayer(p);
        assertEquals(0, books(p));
        assertEquals(1, TestHost.overworld().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(3),
                e -> isGuide(e.getItem())).size());
    }
}
