/*
 * Defines a Curios trinket for the xinhuo slot that cannot be taken out through the slot and that
 * changes spell power while worn. Once a second, its curioTick applies a configured total
 * multiplier to the wearer's spell power. It also gives each tame wolf of that wearer inside a
 * configured box a flat bonus worth a share of the wearer's unpenalized spell power. The static
 * GIFTED and SIGNATURES collections record which wolves hold a bonus and its amount; all wearers
 * share them and they are kept only in memory. Bonuses go when wolves leave range, on unequip,
 * through sacrifice, or through the wolf-side check that calls hasGift and clearGift.
 */
package org.selmelix.gtfrcore.hero_wolf.compat.irons;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 新火图腾：Curios {@code xinhuo} 槽位饰品。
 *
 * <p>佩戴期间：(a) 持有者的 {@code spell_power} 按配置的罚率施加总乘修正；
 * (b) 搜索半径内同主人的驯服狼获得按赠予率折算的法强加值，新进入者自动纳入。
 * 狼侧的施法逻辑由 {@code WolfSpellbookCompat#onWolfTick} 处理。</p>
 */
public class XinhuoTrinketItem extends Item implements ICurioItem {
    /**
     * Must equal the Curios slot identifier; canEquip, isWearing and sacrifice all look the slot
     * up by it.
     */
    public static final String SLOT_ID = "xinhuo";
    /**
     * Fixed ids let each application replace the previous modifier instead of stacking.
     */
    private static final ResourceLocation PENALTY_ID = ResourceLocation.fromNamespaceAndPath("hero_wolf", "xinhuo_penalty");
    private static final ResourceLocation GIFT_ID = ResourceLocation.fromNamespaceAndPath("hero_wolf", "xinhuo_gift");
    /** 当前持有法强赠予的狼 UUID 集合 */
    private static final Set<UUID> GIFTED = new HashSet<>();
    /**
     * Last gift amount per wolf, used by applyGift to skip unchanged updates.
     */
    private static final Map<UUID, Double> SIGNATURES = new HashMap<>();

    public XinhuoTrinketItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return slotContext.entity() instanceof Player && SLOT_ID.equals(slotContext.identifier());
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Removal goes through sacrifice, which empties the slot directly.
        return false;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide) {
            player.displayClientMessage(Component.translatable("item.hero_wolf.xinhuo.bind_warning"), false);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.xinhuo.desc").withStyle(ChatFormatting.GRAY));
    }

    /**
     * 检查玩家是否佩戴新火图腾。
     * 用于 {@link org.selmelix.gtfrcore.hero_wolf.compat.irons.IronsBridge#xinhuoWearing} 的实现。
     */
    public static boolean isWearing(Player player) {
        // Gives false when the player has no Curios inventory or no xinhuo slot; otherwise true if
        // any stack in that slot is this item.
        return CuriosApi.getCuriosInventory(player)
                .flatMap(h -> h.getStacksHandler(SLOT_ID))
                .map(sh -> {
                    IDynamicStackHandler stacks = sh.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        if (stacks.getStackInSlot(i).getItem() instanceof XinhuoTrinketItem) {
                            return true;
                        }
                    }
                    return false;
                })
                .orElse(false);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof ServerPlayer player)) return;
        if (player.tickCount % 20 != 0) return; // 每秒一次

        AttributeInstance ownerSpellPower = player.getAttribute(AttributeRegistry.SPELL_POWER);
        if (ownerSpellPower == null) return;

        // The penalty is removed before reading, so raw is the unpenalized spell power and the
        // gift is not based on last second's penalized value. With base 1.0, a penalty_rate of
        // -0.5 and a gift_rate of 0.3, the owner ends at 1.0 × (1 - 0.5) = 0.5 and each wolf gets
        // +0.3.
        ownerSpellPower.removeModifier(PENALTY_ID);
        double raw = ownerSpellPower.getValue();
        ownerSpellPower.addOrUpdateTransientModifier(new AttributeModifier(
                PENALTY_ID,
                AccessoryConfig.get().xinhuo.penalty_rate,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

        // 按未受罚的原始法强为范围内的己方驯服狼批量更新赠予
        List<Wolf> wolves = player.level().getEntitiesOfClass(Wolf.class,
                player.getBoundingBox().inflate(AccessoryConfig.get().xinhuo.wolf_search_radius),
                w -> w.isTame() && Objects.equals(player.getUUID(), w.getOwnerUUID()));
        Set<UUID> current = new HashSet<>();
        for (Wolf wolf : wolves) {
            current.add(wolf.getUUID());
            applyGift(wolf, raw * AccessoryConfig.get().xinhuo.gift_rate);
        }

        // 清理本次不在范围内的狼的赠予
        List<UUID> stale = new ArrayList<>();
        for (UUID id : GIFTED) if (!current.contains(id)) stale.add(id);
        for (UUID id : stale) {
            // getEntity returns null for a wolf not loaded in this level. Such an id loses its
            // signature but stays in GIFTED, so it is revisited next second.
            Wolf wolf = (Wolf) ((ServerLevel) player.level()).getEntity(id);
            // Only this player's wolves; other wearers' wolves keep their gifts.
            if (wolf != null && !Objects.equals(player.getUUID(), wolf.getOwnerUUID())) continue;
            if (wolf != null) clearGift(wolf);
            SIGNATURES.remove(id);
        }
    }

    /**
     * Amounts are compared exactly as Double values, so only a changed spell power or config rate
     * re-applies the modifier.
     */
    private static void applyGift(Wolf wolf, double amount) {
        UUID id = wolf.getUUID();
        if (Objects.equals(SIGNATURES.get(id), amount)) return;
        clearGift(wolf);
        AttributeInstance instance = wolf.getAttribute(AttributeRegistry.SPELL_POWER);
        // A wolf without the spell power attribute is left untracked, so hasGift stays false for
        // it.
        if (instance != null) {
            instance.addOrUpdateTransientModifier(new AttributeModifier(GIFT_ID, amount, AttributeModifier.Operation.ADD_VALUE));
            GIFTED.add(id);
            SIGNATURES.put(id, amount);
        }
    }

    public static void clearGift(Wolf wolf) {
        // The signature goes too, so the next applyGift gives the gift again. Wolves not in GIFTED
        // return early, so repeated calls do nothing.
        SIGNATURES.remove(wolf.getUUID());
        if (!GIFTED.remove(wolf.getUUID())) return;
        AttributeInstance instance = wolf.getAttribute(AttributeRegistry.SPELL_POWER);
        if (instance != null) instance.removeModifier(GIFT_ID);
    }

    /** 供 WolfSpellbookCompat 判定狼当前是否持有法强赠予 */
    public static boolean hasGift(UUID wolfId) {
        // GIFTED lives only in memory and is never saved.
        return GIFTED.contains(wolfId);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide) {
            clearAllEffects(player);
        }
    }

    /** 清除玩家所有新火效果（罚率 + 狼赠予） */
    public static void clearAllEffects(Player player) {
        AttributeInstance ownerSpellPower = player.getAttribute(AttributeRegistry.SPELL_POWER);
        if (ownerSpellPower != null) {
            ownerSpellPower.removeModifier(PENALTY_ID);
        }
        // Owned ids are gathered in a first pass because clearGift edits GIFTED. Only wolves
        // loaded in the player's current level are found; others keep their gift until the 40-tick
        // wolf check sees the owner no longer wears the trinket.
        List<UUID> owned = new ArrayList<>();
        for (UUID id : GIFTED) {
            Wolf wolf = (Wolf) ((ServerLevel) player.level()).getEntity(id);
            if (wolf != null && Objects.equals(player.getUUID(), wolf.getOwnerUUID())) {
                owned.add(id);
            }
        }
        for (UUID id : owned) {
            Wolf wolf = (Wolf) ((ServerLevel) player.level()).getEntity(id);
            if (wolf != null) clearGift(wolf);
            SIGNATURES.remove(id);
        }
    }

    /**
     * 祭献新火：清空 curios 槽中全部 XinhuoTrinketItem 并清除效果。
     * 由 {@link org.selmelix.gtfrcore.hero_wolf.compat.irons.IronsBridge#xinhuoSacrifice} 调用，
     * 使新火效果不依赖 curioTick 轮询即可同步移除。
     */
    public static void sacrifice(Player player) {
        CuriosApi.getCuriosInventory(player).ifPresent(handler ->
                handler.getStacksHandler(SLOT_ID).ifPresent(sh -> {
                    IDynamicStackHandler stacks = sh.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        if (stacks.getStackInSlot(i).getItem() instanceof XinhuoTrinketItem) {
                            // Every matching stack in the slot is emptied, not just the first.
                            stacks.setStackInSlot(i, ItemStack.EMPTY);
                        }
                    }
                }));
        // Effects are cleared directly, even when the player has no Curios inventory.
        clearAllEffects(player);
    }
}
