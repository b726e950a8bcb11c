/*
 * Turns a tame wolf's death into a soul item. At highest priority the death event is cancelled,
 * the wolf's state is captured with a numeric id from WolfSavedData, and the wolf is discarded.
 * The soul carries a revive time. An online owner gets it in their inventory, or dropped at their
 * feet when the inventory is full. When the owner is offline, it lies where the wolf died as an
 * invulnerable item with no despawn timer.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.data.StoredWolf;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSoulItem;

@EventBusSubscriber(modid = "hero_wolf")
public final class WolfDeathSoulHandler {

    private WolfDeathSoulHandler() {}

    /**
     * Runs ahead of normal-priority listeners, so they see the death already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onWolfDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!(wolf.level() instanceof ServerLevel level)) return;
        if (!wolf.isTame()) return; // 只有被驯服的狼才有魂可封

        UUID ownerId = wolf.getOwnerUUID();
        // A tame wolf with no recorded owner dies the normal way.
        if (ownerId == null) return;

        WolfSavedData savedData = WolfSavedData.get(level.getServer());
        Integer idObj = savedData.getId(ownerId, wolf.getUUID());
        // Reuses the id stored for this owner and wolf UUID pair, or assigns one, so repeat deaths
        // of the same wolf map to one id.
        int id = idObj != null ? idObj : savedData.assignId(ownerId, wolf.getUUID());

        // The capture happens before discard, while the wolf still holds its state.
        StoredWolf stored = StoredWolf.capture(wolf, id);
        // An absolute game time; for example, a death at 1000 with a 6000-tick cooldown gives
        // 7000.
        long reviveAt = level.getGameTime() + AccessoryConfig.get().wolf_base.wolf_soul_revive_cooldown_ticks;
        // The plain text of the custom name is passed on, or null for an unnamed wolf.
        String plainName = wolf.getCustomName() != null ? wolf.getCustomName().getString() : null;
        ItemStack soul = WolfSoulItem.create(stored, reviveAt, level.registryAccess(), plainName);

        event.setCanceled(true); // 取消原版死亡流程，狼直接移除
        wolf.discard();

        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId);
        if (owner != null) {
            if (!owner.getInventory().add(soul)) {
                owner.drop(soul, false);
            }
            owner.displayClientMessage(Component.translatable("item.hero_wolf.wolf_soul.saved"), false);
        } else {
            // 主人不在线：把魂掉到狼尸体原地
            ItemEntity drop = new ItemEntity(
                    level, wolf.getX(), wolf.getY() + 0.5, wolf.getZ(), soul);
            drop.setInvulnerable(true);
            // Invulnerability and unlimited lifetime keep the soul from being destroyed or
            // despawning while the owner is away.
            drop.setUnlimitedLifetime();
            level.addFreshEntity(drop);
        }

        // Position getters still read the wolf's last position after discard, so the effects
        // appear where it died.
        level.sendParticles(ParticleTypes.SOUL, wolf.getX(), wolf.getY() + 0.5, wolf.getZ(),
                30, 0.3, 0.5, 0.3, 0.03);
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.WOLF_DEATH, SoundSource.NEUTRAL, 0.8f, 0.6f);
    }
}
