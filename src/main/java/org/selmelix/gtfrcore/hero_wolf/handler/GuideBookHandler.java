/*
 * Gives each player one Patchouli guide book on first login, when Patchouli is loaded. The login
 * handler marks the gift in the player's persisted NBT sub-tag before it builds the book. The flag
 * therefore stays set even if the stack turns out empty or has to be dropped on the ground.
 * createGuideBookStack is public, and at call time it looks up Patchouli's item and book component
 * by registry name. It returns an empty stack when either one is missing.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * 玩家初次登录时自动发放一本 Patchouli 指南书给玩家。
 *
 * 通过监听 {@link PlayerEvent.PlayerLoggedInEvent} 实现，使用玩家持久化 NBT 标记确保
 * 只发一次（哪怕玩家扔掉也不会再补）。
 */
@EventBusSubscriber(modid = "hero_wolf")
public class GuideBookHandler {

    private static final String GIVEN_TAG = "hero_wolf_guide_given";
    private static final ResourceLocation BOOK_ID =
            ResourceLocation.fromNamespaceAndPath("hero_wolf", "hero_wolf_guide");

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled, so the flag and the inventory are changed on the
        // authoritative side.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Patchouli 不在也不发，省得发出来的物品是空壳
        if (!ModList.get().isLoaded("patchouli")) return;
        // 一次性奖励：用持久化 NBT 记录
        // Kept in the persisted sub-tag, which survives death and respawn.
        var persisted = player.getPersistentData().getCompound(ServerPlayer.PERSISTED_NBT_TAG);
        if (persisted.getBoolean(GIVEN_TAG)) return;
        persisted.putBoolean(GIVEN_TAG, true);
        // getCompound returns a new, unattached tag when the key is absent, so the tag must be put
        // back or the flag would be lost.
        player.getPersistentData().put(ServerPlayer.PERSISTED_NBT_TAG, persisted);

        ItemStack book = createGuideBookStack();
        if (book.isEmpty()) return;
        // Inventory.add returns false when there is no room, and the book is then dropped at the
        // player instead.
        if (!player.getInventory().add(book)) {
            player.drop(book, false);
        }
    }

    /**
     * 构造一个绑定到 hero_wolf_guide 的 patchouli:guide_book 物品。
     * 缺失 Patchouli 或相关注册项时返回空栈，由调用方判空。
     */
    public static ItemStack createGuideBookStack() {
        if (!ModList.get().isLoaded("patchouli")) return ItemStack.EMPTY;
        Item guideItem = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("patchouli", "guide_book"));
        // The item registry returns air rather than null for an unknown id, hence this comparison.
        if (guideItem == Items.AIR) return ItemStack.EMPTY;

        // 从注册表查找 patchouli:book 数据组件类型，找不到则返回空栈
        var bookComp = BuiltInRegistries.DATA_COMPONENT_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("patchouli", "book"));
        // The data component registry returns null for an unknown id.
        if (bookComp == null) return ItemStack.EMPTY;

        ItemStack stack = new ItemStack(guideItem);
        // 类型是 DataComponentType<ResourceLocation>，强转后 set
        @SuppressWarnings("unchecked")
        var typed = (DataComponentType<ResourceLocation>) bookComp;
        // Binds the generic guide_book stack to hero_wolf:hero_wolf_guide.
        stack.set(typed, BOOK_ID);
        return stack;
    }

    private GuideBookHandler() {}
}
