/*
 * Checks that a tame wolf's death leaves a soul item that brings the same wolf back once its
 * cooldown ends. The soul goes to the owner's hand when there is room. Otherwise it drops at the
 * owner, or drops invulnerable where the wolf died when the owner is offline. Using it too early
 * is refused with the remaining time. Using it when ready spawns a new entity next to the owner.
 * That entity carries the name, collar, armor, weapon, curios, persistent data and saved id of the
 * old one.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.mixin.WolfAccessor;
import org.selmelix.gtfrcore.hero_wolf.network.RenameWolfPayload;
import top.theillusivec4.curios.api.CuriosApi;

/** A tame wolf's death becomes a soul that revives it after the cooldown. */
class WolfSoulTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /**
     * Reads the translation key that the asserts compare; a component that is not a
     * MutableComponent fails the cast.
     */
    static String key(Component c) {
        return ((MutableComponent) c).getKey();
    }

    static ItemStack curio(Wolf wolf, String slot, int i) {
        // Throws if the wolf has no curios inventory or no handler for the slot name.
        return CuriosApi.getCuriosInventory(wolf).flatMap(h -> h.getStacksHandler(slot)).orElseThrow().getStacks().getStackInSlot(i);
    }

    static void kill(Wolf wolf) {
        // A zombie 2 blocks away is the attacker so the death is a mob kill. It is discarded right
        // after so it does not linger in the shared world.
        Zombie zombie = TestHost.zombie(TestHost.overworld(), wolf.getX() + 2, wolf.getZ());
        wolf.hurt(wolf.damageSources().mobAttack(zombie), 1000);
        zombie.discard();
    }

    @Test
    void deathBecomesSoulThatRevivesAfterCooldown() {
        ServerPlayer owner = TestHost.player("soulOwner");
        Wolf wolf = TestHost.tameWithBones(owner);
        // The rename handler is called directly with the owner as sender, without a client.
        RenameWolfPayload.handle(new RenameWolfPayload(wolf.getId(), "Rex"), () -> owner);
        ((WolfAccessor) wolf).hero_wolf$setCollarColor(DyeColor.BLUE);
        wolf.setBodyArmorItem(new ItemStack(Hero_wolf.WOLF_ARMORS.get("eclipse").get()));
        wolf.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.XP_SCAVENGER.get()));
        TestHost.equip(wolf, "wolf_charm", 1, new ItemStack(Hero_wolf.TREASURE_NOSE.get()));
        TestHost.equip(wolf, "wolf_skill", 0, new ItemStack(Hero_wolf.RENDING_CLAW.get()));
        // A custom persistent-data mark checks that revival keeps data beyond the named fields.
        wolf.getPersistentData().putInt("test_mark", 7);
        TestHost.tick(1);
        WolfSavedData data = WolfSavedData.get(TestHost.server);

        // An empty inventory lets the soul land in the selected main-hand slot, where the test
        // reads it.
        owner.getInventory().clearContent();
        kill(wolf);
        assertTrue(wolf.isRemoved());
        ItemStack soul = owner.getMainHandItem();
        assertSame(Hero_wolf.WOLF_SOUL.get(), soul.getItem());
        assertEquals("Rex", ((MutableComponent) soul.getHoverName()).getArgs()[0]);
        assertEquals("item.hero_wolf.wolf_soul.saved", key(owner.messages.get(owner.messages.size() - 1).text()));

        TestHost.tick(1);
        assertTrue(owner.getCooldowns().isOnCooldown(soul.getItem()));
        List<Component> tip = soul.getTooltipLines(Item.TooltipContext.of(owner.level()), owner, TooltipFlag.NORMAL);
        assertEquals("item.hero_wolf.wolf_soul.cooling", key(tip.get(tip.size() - 1)));
        soul.use(owner.level(), owner, InteractionHand.MAIN_HAND);
        // The early use leaves the count at 1, so the soul is not consumed.
        assertEquals(1, soul.getCount());
        MutableComponent refused = (MutableComponent) owner.messages.get(owner.messages.size() - 1).text();
        assertEquals("item.hero_wolf.wolf_soul.cooling", refused.getKey());
        // One tick after death the refusal reports 60. The soul reads ready after 1200 more ticks,
        // i.e. 60 seconds at 20 ticks a second.
        assertEquals(60L, refused.getArgs()[0]);

        TestHost.tick(1200);
        tip = soul.getTooltipLines(Item.TooltipContext.of(owner.level()), owner, TooltipFlag.NORMAL);
        assertEquals("item.hero_wolf.wolf_soul.ready", key(tip.get(tip.size() - 1)));
        soul.use(owner.level(), owner, InteractionHand.MAIN_HAND);
        assertTrue(soul.isEmpty());
        Wolf back = owner.level().getEntitiesOfClass(Wolf.class, owner.getBoundingBox().inflate(3)).get(0);
        assertTrue(back.distanceTo(owner) < 2);
        assertEquals(1, data.getId(owner.getUUID(), back.getUUID()));
        // The old UUID has no id any more; the id moved to the revived entity.
        assertNull(data.getId(owner.getUUID(), wolf.getUUID())); // re-keyed to the new entity
        assertEquals("Rex", back.getCustomName().getString());
        assertTrue(back.isCustomNameVisible());
        assertEquals(DyeColor.BLUE, back.getCollarColor());
        assertSame(Hero_wolf.WOLF_ARMORS.get("eclipse").get(), back.getBodyArmorItem().getItem());
        assertTrue(back.getMainHandItem().is(Items.IRON_SWORD));
        assertTrue(curio(back, "wolf_charm", 1).is(Hero_wolf.TREASURE_NOSE.get()));
        assertTrue(curio(back, "wolf_skill", 0).is(Hero_wolf.RENDING_CLAW.get()));
        assertEquals(7, back.getPersistentData().getInt("test_mark"));
    }

    /** Full inventory: the soul drops at the owner; owner offline: it drops, invulnerable, where the wolf was. */
    @Test
    void soulIsDroppedWhenItCannotBeGiven() {
        ServerPlayer full = TestHost.player("full");
        // All 36 main slots filled with full dirt stacks leave no room, so the soul must drop at
        // the owner.
        for (int i = 0; i < 36; i++) full.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        kill(TestHost.wolf(full, 10));
        assertSame(Hero_wolf.WOLF_SOUL.get(), soulAt(full).getItem().getItem());

        ServerPlayer owner = TestHost.player("away");
        Wolf wolf = TestHost.wolf(owner, 10);
        // Removing the owner from the player list makes them offline for the death that follows.
        TestHost.server.getPlayerList().remove(owner);
        kill(wolf);
        ItemEntity drop = soulAt(wolf);
        assertSame(Hero_wolf.WOLF_SOUL.get(), drop.getItem().getItem());
        assertTrue(drop.isInvulnerable());
    }

    static ItemEntity soulAt(Entity at) {
        // Returns the first item entity within 1 block; it throws if none is there, which fails
        // the test.
        return at.level().getEntitiesOfClass(ItemEntity.class, at.getBoundingBox().inflate(1)).get(0);
    }
}
