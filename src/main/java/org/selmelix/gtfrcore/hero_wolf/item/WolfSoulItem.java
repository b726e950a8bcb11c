/*
 * Keeps a snapshot of one tamed wolf in an item stack's custom data and brings that wolf back when
 * the item is used. create writes three values: the snapshot, the game time at which revival is
 * allowed, and an optional owner name. remaining turns the stored time into a cooldown, which
 * drives the tooltip, the per-tick vanilla cooldown overlay and the check in use. When use
 * succeeds on the server, it spawns the wolf in front of the player, re-keys the saved record to
 * the new entity's UUID, plays the effects and consumes one item.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.data.StoredWolf;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;

/**
 * 狼的魂魄：在 {@value #TAG_WOLF} 中保存一只狼的 {@link StoredWolf} 快照。
 * 右键在玩家身前复活该狼，并通过 {@link WolfSavedData#reassignUuid} 把记录改绑到新生成的实体。
 * <p>
 * 复活有冷却（{@value #TAG_REVIVE_AT}）；冷却期内在玩家身上显示为原版物品冷却。
 */
public class WolfSoulItem extends Item {

    /** 复活冷却（刻），从配置读取。 */
    public static long cooldownTicks() { return AccessoryConfig.get().wolf_base.wolf_soul_revive_cooldown_ticks; }

    /**
     * Key of the serialized wolf snapshot; remaining and use treat a stack as a real soul only
     * when this key is present.
     */
    public static final String TAG_WOLF = "wolf";
    /**
     * Holds an absolute game time, not a duration, so the cooldown keeps counting down wherever
     * the item is stored.
     */
    public static final String TAG_REVIVE_AT = "revive_at";
    /**
     * Optional name that getName reads back to build the item's title.
     */
    public static final String TAG_PLAIN_NAME = "plain_name";

    public WolfSoulItem(Properties props) {
        super(props);
    }

    /** 用一份 {@link StoredWolf} 快照与「可复活时刻」（{@code gameTime + 冷却}）造一个魂魄物品。 */
    public static ItemStack create(StoredWolf wolf, long reviveAtGameTime, HolderLookup.Provider lookup,
                                   @Nullable String ownerPlainName) {
        ItemStack stack = new ItemStack(Hero_wolf.WOLF_SOUL.get());
        CompoundTag data = new CompoundTag();
        data.put(TAG_WOLF, wolf.save(lookup));
        data.putLong(TAG_REVIVE_AT, reviveAtGameTime);
        // A null or empty name leaves the key out, so getName falls back to the normal item name.
        if (ownerPlainName != null && !ownerPlainName.isEmpty()) data.putString(TAG_PLAIN_NAME, ownerPlainName);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return stack;
    }

    /** 距可复活还有多少刻（&gt; 0 = 还在冷却）。 */
    public static long remaining(ItemStack stack, Level level) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null || !cd.contains(TAG_WOLF)) return 0;
        CompoundTag tag = cd.copyTag();
        // A missing revive time reads as 0, which gives a negative result that callers treat as
        // ready. Example: revive_at 1200 at game time 1000 gives 200 ticks left.
        return tag.getLong(TAG_REVIVE_AT) - level.getGameTime();
    }

    @Override
    public Component getName(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null && cd.contains(TAG_PLAIN_NAME)) {
            return Component.translatable("item.hero_wolf.wolf_soul.named", cd.copyTag().getString(TAG_PLAIN_NAME));
        }
        return super.getName(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.wolf_soul.desc").withStyle(ChatFormatting.GRAY));
        Level level = ctx.level();
        if (level == null) return;
        long rem = remaining(stack, level);
        if (rem > 0) {
            // Rounds up to whole seconds at 20 ticks per second, so 21 ticks shows 2 and 20 shows
            // 1, and a partial second never shows as 0.
            long sec = (rem + 19) / 20;
            tooltip.add(Component.translatable("item.hero_wolf.wolf_soul.cooling", sec).withStyle(ChatFormatting.RED));
        } else {
            tooltip.add(Component.translatable("item.hero_wolf.wolf_soul.ready").withStyle(ChatFormatting.GREEN));
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity holder, int slot, boolean selected) {
        // Runs only on the server and only for players, so other holders of the stack get no
        // overlay.
        if (level.isClientSide || !(holder instanceof Player player)) return;
        long rem = remaining(stack, level);
        if (rem <= 0) return;
        // 用原版物品冷却显示剩余时间。
        if (!player.getCooldowns().isOnCooldown(this)) {
            // The value is clamped before the int cast so a very distant revive time cannot wrap
            // to a negative length.
            player.getCooldowns().addCooldown(this, (int) Math.min(Integer.MAX_VALUE, rem));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client the call just passes, so only the server spawns the wolf and consumes the
        // item.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.pass(stack);
        }
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // A stack without a snapshot cannot be revived and fails without being consumed.
        if (cd == null || !cd.contains(TAG_WOLF)) {
            return InteractionResultHolder.fail(stack);
        }

        long rem = remaining(stack, level);
        if (rem > 0) {
            long sec = (rem + 19) / 20;
            // Passing true sends the message to the action bar rather than to chat.
            serverPlayer.displayClientMessage(Component.translatable("item.hero_wolf.wolf_soul.cooling", sec), true);
            return InteractionResultHolder.fail(stack);
        }

        CompoundTag tag = cd.copyTag();
        StoredWolf wolf = StoredWolf.load(tag.getCompound(TAG_WOLF), level.registryAccess());

        // 在玩家身前生成狼，并把存档里的旧 UUID 改绑到新实体上。
        Wolf spirit = wolf.spawn(serverLevel, serverPlayer);
        // The look vector has length one, so its x and z parts place the wolf up to one block
        // ahead horizontally, and closer when the player looks up or down. Adding 180 to the yaw
        // turns the wolf to face the player.
        Vec3 look = serverPlayer.getLookAngle();
        spirit.moveTo(serverPlayer.getX() + look.x, serverPlayer.getY() + 0.1, serverPlayer.getZ() + look.z,
                serverPlayer.getYRot() + 180f, 0f);
        // The record is re-keyed from the snapshot's old UUID to the new entity's before it joins,
        // so the join handler finds the saved name under the new UUID.
        WolfSavedData.get(serverLevel.getServer())
                .reassignUuid(serverPlayer.getUUID(), wolf.getWolfUuid(), spirit.getUUID());
        serverLevel.addFreshEntity(spirit);

        // 复活效果：SOUL 与 SOUL_FIRE_FLAME 粒子，配嚎叫与图腾音效。
        serverLevel.sendParticles(ParticleTypes.SOUL,
                spirit.getX(), spirit.getY() + 0.5, spirit.getZ(), 40, 0.4, 0.6, 0.4, 0.05);
        serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                spirit.getX(), spirit.getY() + 0.5, spirit.getZ(), 20, 0.3, 0.5, 0.3, 0.02);
        serverLevel.playSound(null, spirit.getX(), spirit.getY(), spirit.getZ(),
                SoundEvents.WOLF_HOWL, SoundSource.NEUTRAL, 1.0f, 1.0f);
        serverLevel.playSound(null, spirit.getX(), spirit.getY(), spirit.getZ(),
                SoundEvents.TOTEM_USE, SoundSource.NEUTRAL, 0.6f, 1.4f);
        serverPlayer.displayClientMessage(
                Component.translatable("item.hero_wolf.wolf_soul.revived", spirit.getDisplayName()), true);

        // One item is used up only after the wolf has been added, so every failing path above
        // leaves the stack intact.
        stack.shrink(1);
        return InteractionResultHolder.consume(stack);
    }

    // 灵魂物品始终带附魔光效，纯视觉标识。
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }
}
