/*
 * Renders one tamed wolf through the client entity render dispatcher and inspects the captured
 * buffers. It checks that the armor layer draws each set's texture and model, the cracked and dyed
 * variants of worn armor, and that the mouth layer draws the held item at the head. Buffers are
 * grouped by texture, with vertex positions and colours. Item draws are recorded with their stack
 * and pose. Both tests share one wolf, and the armor test clears its armor at the end.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Crackiness;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.item.WolfArmorItem;

/** The armor layer and the mouth layer the client adds to the wolf renderer. */
class WolfRenderTest {
    static Wolf wolf;

    @BeforeAll
    static void start() {
        TestHost.start("--client");
        wolf = TestHost.wolf(TestHost.player("render_owner"), 2);
    }

    /**
     * A fresh buffer source per call, so every count and width comes from a single frame.
     */
    static MultiBufferSource.BufferSource render() {
        var buffers = new MultiBufferSource.BufferSource();
        Minecraft.getInstance().getEntityRenderDispatcher().render(wolf, new PoseStack(), buffers, 15728880);
        return buffers;
    }

    /** Widest sideways reach of what was drawn with the texture. */
    static float width(MultiBufferSource.BufferSource buffers, ResourceLocation texture) {
        // The widest reach is the largest absolute x over every vertex drawn with that texture, so
        // wings or a halo that stick out widen it.
        float max = 0;
        for (var e : buffers.buffers.entrySet())
            if (e.getKey().texture().equals(texture)) for (float[] p : e.getValue().positions) max = Math.max(max, Math.abs(p[0]));
        return max;
    }

    @Test
    void armorLayerDrawsEachSetsModelAndTexture() {
        // With no armor only one texture buffer is filled, the wolf's own.
        assertEquals(1, render().buffers.size(), "a wolf without armor: the wolf only");
        float[] widths = new float[4];
        for (int i = 0; i < 4; i++) {
            // The assertion after the loop needs the first set wider than the next two, which must
            // be equal, and the fourth more than twice the first.
            WolfArmorItem item = Hero_wolf.WOLF_ARMORS.get(Hero_wolf.WOLF_ARMOR_SETS[i]).get();
            wolf.setBodyArmorItem(new ItemStack(item));
            var buffers = render();
            // Two buffers per armored wolf: the body plus the armor set's texture.
            assertEquals(2, buffers.buffers.size());
            assertTrue(buffers.verticesWith(item.getTexture()) > 0, item.getArmorSet());
            widths[i] = width(buffers, item.getTexture());
        }
        // eclipse shows its halo, sky its wings; tide and magma neither
        assertTrue(widths[0] > widths[1] && widths[1] == widths[2] && widths[3] > 2 * widths[0]);

        // a worn-down stack draws the cracked texture; a dyeable one also the tinted overlay
        WolfArmorItem magma = Hero_wolf.WOLF_ARMORS.get("magma").get();
        // Damage 50 of a max of 100 is asserted to draw the MEDIUM cracked texture.
        ItemStack worn = new ItemStack(magma);
        worn.set(DataComponents.MAX_DAMAGE, 100);
        worn.setDamageValue(50);
        worn.set(DataComponents.DYED_COLOR, new DyedItemColor(0x3366CC, true));
        wolf.setBodyArmorItem(worn);
        var buffers = render();
        assertTrue(buffers.verticesWith(magma.getTexture(Crackiness.Level.MEDIUM)) > 0);
        // The dye colour is already set, but no overlay is drawn while magma is outside the
        // dyeable tag.
        assertEquals(0, buffers.verticesWith(magma.getOverlayTexture(Crackiness.Level.MEDIUM)));
        // Adding magma to the dyeable tag at runtime is what turns the tinted overlay on.
        ItemTags.DYEABLE.add(magma);
        buffers = render();
        var overlay = buffers.buffers.entrySet().stream()
                .filter(e -> e.getKey().texture().equals(magma.getOverlayTexture(Crackiness.Level.MEDIUM))).findFirst().orElseThrow();
        // Every overlay vertex is the dye colour 0x3366CC with full alpha added, i.e. 0xFF3366CC.
        assertTrue(overlay.getValue().colors.stream().allMatch(c -> c == 0xFF3366CC));
        // The armor is cleared so the mouth-layer test starts with an unarmored wolf.
        wolf.setBodyArmorItem(ItemStack.EMPTY);
    }

    @Test
    void mouthLayerDrawsTheHeldWeaponAtTheHead() {
        // With nothing held, no item draw is recorded.
        assertTrue(render().items.isEmpty());
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        wolf.setItemSlot(EquipmentSlot.MAINHAND, sword);
        var buffers = render();
        assertEquals(1, buffers.items.size());
        // The renderer receives the very stack that was set, not a copy.
        assertSame(sword, buffers.items.get(0).stack());
        // at the muzzle: in front of the body, at head height
        Vector3f at = buffers.items.get(0).pose().getTranslation(new Vector3f());
        // The front is the most negative z of all drawn vertices, and the item's translation must
        // sit within 0.1 of it.
        float front = 0;
        for (var r : buffers.buffers.values()) for (float[] p : r.positions) front = Math.min(front, p[2]);
        assertEquals(front, at.z, 0.1F);
        // A y between 0.4 and 0.8 is taken as head height.
        assertTrue(at.y > 0.4F && at.y < 0.8F, "y " + at.y);
    }
}
