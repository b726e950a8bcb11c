/*
 * Curio worn in a player's beleaguer slot. Once per second on the server it heals the wearer,
 * applies a multiplicative penalty to five of the wearer's attributes, and gives tamed wolves the
 * wearer owns nearby a flat share of four of those attributes, measured before the penalty. Two
 * static maps keyed by wolf UUID are shared by every wearer on the server. One records which gift
 * modifiers each wolf carries, and the other holds a string of the last gifted amounts so
 * unchanged amounts are not reapplied. Gifts are stripped from owned wolves found outside the
 * search range, and penalties and gifts are cleared together on unequip or through
 * clearAllEffects. A persistent-data timestamp gates a totem cooldown that is read and set through
 * isTotemReady and consumeTotem.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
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
 * 狼王 · 召唤石饰品。不可脱下；佩戴期间对主人施加属性惩罚，并把主人的部分攻防属性赠予附近自有的狼。
 */
public class InheritTrinketItem extends Item implements ICurioItem {

    /**
     * Curios slot identifier checked by canEquip and looked up by isWearing.
     */
    public static final String SLOT_ID = "beleaguer";

    /** 不死图腾冷却结束时的游戏时间，存于 PersistentData。 */
    private static final String TOTEM_READY_TAG = "hero_wolf_beleaguer_totem_ready";

    /** 不死图腾触发后的冷却时间(tick)，取自 {@link AccessoryConfig}。 */
    private static long totemCooldownTicks() {
        return AccessoryConfig.get().beleaguer.totem_cooldown_ticks;
    }

    /**
     * Attributes reduced on the wearer each second. MAX_HEALTH is penalized here but is not in
     * GIFT_ATTRS, so its raw value is recorded yet never read by applyGifts.
     */
    private static final List<Holder<Attribute>> PENALTY_ATTRS = List.of(
            Attributes.ATTACK_DAMAGE,
            Attributes.MAX_HEALTH,
            Attributes.ARMOR,
            Attributes.ARMOR_TOUGHNESS,
            Attributes.KNOCKBACK_RESISTANCE);

    private static final List<Holder<Attribute>> GIFT_ATTRS = List.of(
            Attributes.ATTACK_DAMAGE,
            Attributes.ARMOR,
            Attributes.ARMOR_TOUGHNESS,
            Attributes.KNOCKBACK_RESISTANCE);

    /** wolfUUID → 当前已赠予的修饰ID集（用于跟踪/重算）。 */
    private static final Map<UUID, Set<ResourceLocation>> GIFTED = new HashMap<>();

    /** wolfUUID → 上次赠予的数值签名，相同则跳过重算。 */
    private static final Map<UUID, String> SIGNATURES = new HashMap<>();

    public InheritTrinketItem(Properties properties) {
        super(properties);
    }

    /**
     * Each attribute has a fixed modifier id, so reapplying each second replaces the previous
     * penalty instead of stacking; attack_damage, for example, gives
     * hero_wolf:beleaguer_penalty_attack_damage.
     */
    private static ResourceLocation penaltyId(Holder<Attribute> attr) {
        return ResourceLocation.fromNamespaceAndPath("hero_wolf", "beleaguer_penalty_" + attr.getKey().location().getPath());
    }

    /**
     * Gift ids follow the same pattern with the beleaguer_gift_ prefix, which clearGifts strips to
     * recover the attribute path.
     */
    private static ResourceLocation giftId(Holder<Attribute> attr) {
        return ResourceLocation.fromNamespaceAndPath("hero_wolf", "beleaguer_gift_" + attr.getKey().location().getPath());
    }

    // ============================== ICurioItem ==============================

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return slotContext.entity() instanceof Player && SLOT_ID.equals(slotContext.identifier());
    }

    /** 不可脱下（禁止主动脱戴）。 */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Every unequip request is refused, so the penalty keeps running while the charm is in the
        // slot.
        return false;
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Skipped on the client; only the server sends the bind warning.
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide) {
            player.displayClientMessage(Component.translatable("item.hero_wolf.inherit_charm.bind_warning"), false);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.inherit_charm.desc").withStyle(ChatFormatting.GRAY));
    }

    // ============================== 公共查询 ==============================

    /** 玩家是否佩戴着本饰品。 */
    public static boolean isWearing(Player player) {
        // A missing curios inventory or a missing beleaguer slot both yield false. Otherwise each
        // stack in the slot is scanned, and any InheritTrinketItem counts.
        return CuriosApi.getCuriosInventory(player)
                .flatMap(h -> h.getStacksHandler(SLOT_ID))
                .map(sh -> {
                    IDynamicStackHandler stacks = sh.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        if (stacks.getStackInSlot(i).getItem() instanceof InheritTrinketItem) {
                            return true;
                        }
                    }
                    return false;
                })
                .orElse(false);
    }

    /** 是否可用不死图腾（未在冷却中）。 */
    public static boolean isTotemReady(Player player) {
        // A player who has never consumed the totem has no tag, so getLong returns 0 and any
        // non-negative game time counts as ready.
        long readyAt = player.getPersistentData().getLong(TOTEM_READY_TAG);
        return player.level().getGameTime() >= readyAt;
    }

    /** 触发不死图腾：记录冷却时间戳。 */
    public static void consumeTotem(Player player) {
        // Stores the absolute game time at which the totem can be used again. For example,
        // consuming at time 1000 with a 6000-tick cooldown stores 7000.
        player.getPersistentData().putLong(TOTEM_READY_TAG, player.level().getGameTime() + totemCooldownTicks());
    }

    /** 每秒：恢复生命、对玩家施加惩罚，并向范围内自有的狼赠予属性。 */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof ServerPlayer player)) {
            return;
        }
        // Everything below runs at most once every 20 player ticks, so healing, the penalty and
        // the gift refresh happen about once a second.
        if (player.tickCount % 20 != 0) {
            return;
        }

        // 每秒恢复生命（可调 regen_per_second）
        if (player.getHealth() < player.getMaxHealth()) {
            // Skipped at full health. The configured amount is per second because this block runs
            // once a second.
            player.heal(AccessoryConfig.get().beleaguer.regen_per_second);
        }

        // 1) 记录惩罚前的数值作为赠予来源，再叠加乘算惩罚
        Map<Holder<Attribute>, Double> rawValues = new HashMap<>();
        for (Holder<Attribute> attr : PENALTY_ATTRS) {
            AttributeInstance instance = player.getAttribute(attr);
            if (instance == null) {
                continue;
            }
            // The old penalty is removed before getValue so that the unpenalized value is
            // recorded; otherwise each second would read the already reduced value. For example,
            // attack 10 with penalty_rate -0.3 records 10 and leaves an effective 7, because
            // ADD_MULTIPLIED_TOTAL multiplies the total by 1 + rate.
            instance.removeModifier(penaltyId(attr));
            rawValues.put(attr, instance.getValue());
            instance.addOrUpdateTransientModifier(new AttributeModifier(
                    penaltyId(attr),
                    AccessoryConfig.get().beleaguer.penalty_rate,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        // 2) 找出在范围内、主人为该玩家的狼
        List<Wolf> wolves = player.level().getEntitiesOfClass(
                Wolf.class,
                player.getBoundingBox().inflate(AccessoryConfig.get().beleaguer.wolf_search_radius),
                w -> w.isTame() && Objects.equals(player.getUUID(), w.getOwnerUUID()));

        // The search box is the player's bounding box grown by wolf_search_radius, and only tamed
        // wolves whose owner UUID matches the wearer qualify. Any GIFTED key missing from this set
        // is treated as stale below.
        Set<UUID> current = new HashSet<>();
        for (Wolf wolf : wolves) {
            current.add(wolf.getUUID());
            applyGifts(wolf, rawValues);
        }

        // 3) 清理不再范围内的狼
        List<UUID> stale = new ArrayList<>();
        // GIFTED is static and holds wolves from every wearer; only this player's wolves are
        // cleared below. Collecting ids first avoids changing GIFTED while iterating its key set.
        for (UUID id : GIFTED.keySet()) {
            if (!current.contains(id)) {
                stale.add(id);
            }
        }
        for (UUID id : stale) {
            // getEntity returns null when the wolf is not found in this level. Its modifiers then
            // cannot be removed and only its signature is dropped, so if it returns to range,
            // applyGifts sees a mismatch and clears and rebuilds its gifts.
            Wolf wolf = (Wolf) ((ServerLevel) player.level()).getEntity(id);
            // Only this player's wolves; other wearers' wolves keep their gifts.
            if (wolf != null && !Objects.equals(player.getUUID(), wolf.getOwnerUUID())) continue;
            if (wolf != null) {
                clearGifts(wolf);
            }
            SIGNATURES.remove(id);
        }
    }

    private static void applyGifts(Wolf wolf, Map<Holder<Attribute>, Double> rawValues) {
        // Builds a path=amount; string in GIFT_ATTRS order. For example, raw attack 10 with
        // gift_rate 0.5 gives attack_damage=5.0. A missing raw value counts as 0, so the attribute
        // still gets a zero entry.
        StringBuilder signature = new StringBuilder();
        Map<Holder<Attribute>, Double> amounts = new HashMap<>();
        for (Holder<Attribute> attr : GIFT_ATTRS) {
            double amount = rawValues.getOrDefault(attr, 0.0) * AccessoryConfig.get().beleaguer.gift_rate;
            amounts.put(attr, amount);
            signature.append(attr.getKey().location().getPath()).append('=').append(amount).append(';');
        }
        UUID id = wolf.getUUID();
        // An equal signature means the wolf already carries these exact amounts, so the
        // clear-and-reapply below is skipped.
        if (signature.toString().equals(SIGNATURES.get(id))) {
            return;
        }

        // Clearing first removes the previous gift modifiers and both cache entries before they
        // are rewritten below.
        clearGifts(wolf);
        Set<ResourceLocation> applied = new HashSet<>();
        for (Map.Entry<Holder<Attribute>, Double> e : amounts.entrySet()) {
            AttributeInstance instance = wolf.getAttribute(e.getKey());
            if (instance == null) {
                continue;
            }
            // ADD_VALUE adds the gifted amount flat. Only attributes the wolf actually has are put
            // into the applied set.
            instance.addOrUpdateTransientModifier(new AttributeModifier(
                    giftId(e.getKey()), e.getValue(), AttributeModifier.Operation.ADD_VALUE));
            applied.add(giftId(e.getKey()));
        }
        // A wolf with none of the gift attributes still gets an empty set, so hasGifts reports
        // true for it.
        GIFTED.put(id, applied);
        SIGNATURES.put(id, signature.toString());
    }

    /** 移除某狼原有的赠予修饰并清缓存。 */
    public static void clearGifts(Wolf wolf) {
        // Both cache entries are removed first; if the wolf has no GIFTED entry, no modifier is
        // touched.
        Set<ResourceLocation> old = GIFTED.remove(wolf.getUUID());
        SIGNATURES.remove(wolf.getUUID());
        if (old == null) {
            return;
        }
        for (ResourceLocation modId : old) {
            // attrs ids are of form beleaguer_gift_<attrPath>
            String attrPath = modId.getPath().substring("beleaguer_gift_".length());
            var attr = BuiltInRegistries.ATTRIBUTE
                    .getHolder(ResourceLocation.withDefaultNamespace(attrPath));
            attr.ifPresent(holder -> {
                AttributeInstance instance = wolf.getAttribute(holder);
                if (instance != null) {
                    instance.removeModifier(modId);
                }
            });
        }
    }

    /** 某狼是否正受本饰品赠予。 */
    public static boolean hasGifts(UUID wolfId) {
        // True only while an entry exists; applyGifts creates it and clearGifts removes it.
        return GIFTED.containsKey(wolfId);
    }

    /** 脱下时：清除惩罚 + 解除对自有狼的赠予加成。 */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide) {
            clearAllEffects(player);
        }
    }

    /** 清除惩罚 + 解除对自有狼的赠予。 */
    public static void clearAllEffects(Player player) {
        // Penalty modifiers are removed by their fixed ids, the same ones curioTick applies.
        for (Holder<Attribute> attr : PENALTY_ATTRS) {
            AttributeInstance instance = player.getAttribute(attr);
            if (instance != null) {
                instance.removeModifier(penaltyId(attr));
            }
        }
        // Owned ids are gathered first because clearGifts removes entries from GIFTED, which
        // cannot change while its key set is being iterated. Wolves not found in this level are
        // skipped and keep their GIFTED entries.
        List<UUID> owned = new ArrayList<>();
        for (UUID id : GIFTED.keySet()) {
            Wolf wolf = (Wolf) ((ServerLevel) player.level()).getEntity(id);
            if (wolf != null && Objects.equals(player.getUUID(), wolf.getOwnerUUID())) {
                owned.add(id);
            }
        }
        for (UUID id : owned) {
            Wolf wolf = (Wolf) ((ServerLevel) player.level()).getEntity(id);
            if (wolf != null) {
                clearGifts(wolf);
            }
            SIGNATURES.remove(id);
        }
    }
}
