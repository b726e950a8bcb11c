/*
 * Stops creepers that a tame wolf damages from exploding for 200 ticks. onWolfDamageCreeper passes
 * each hit from a wolf to suppress, which stores an expiry game time in the creeper's persistent
 * data. Before each server tick of the creeper, onCreeperTick unignites it, reverses its swell and
 * drops its target until that time passes, then deletes the key.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.mixin.CreeperAccessor;

@EventBusSubscriber(modid = "hero_wolf")
public final class WolfCreeperDefuseHandler {

    private static final String DEFUSE_TAG = "hero_wolf_defused_until";
    private static final long DEFUSE_TICKS = 200L; // 10 秒

    private WolfCreeperDefuseHandler() {}

    /** 打断苦力怕引爆准备，并短时间抑制其引爆 */
    public static void suppress(Wolf wolf, Creeper creeper) {
        if (wolf.level().isClientSide || !wolf.isTame() || !creeper.isAlive()) return;

        // Each hit pushes the expiry to 200 ticks after the latest hit. Smoke and sound play only
        // when the key is absent, that is, on the first hit or after onCreeperTick removed an
        // expired key.
        boolean firstHit = !creeper.getPersistentData().contains(DEFUSE_TAG);
        creeper.getPersistentData().putLong(DEFUSE_TAG, wolf.level().getGameTime() + DEFUSE_TICKS);

        if (firstHit && wolf.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SMOKE, creeper.getX(), creeper.getY() + 1.0, creeper.getZ(),
                    12, 0.3, 0.4, 0.3, 0.02);
            level.playSound(null, creeper.getX(), creeper.getY(), creeper.getZ(),
                    SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 0.8f, 1.2f);
        }
    }

    @SubscribeEvent
    public static void onWolfDamageCreeper(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Creeper creeper)) return;
        if (!(event.getSource().getEntity() instanceof Wolf wolf)) return;
        suppress(wolf, creeper);
    }

    @SubscribeEvent
    public static void onCreeperTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Creeper creeper)) return;
        if (creeper.level().isClientSide) return;

        CompoundTag data = creeper.getPersistentData();
        if (!data.contains(DEFUSE_TAG)) return;
        long until = data.getLong(DEFUSE_TAG);
        if (creeper.level().getGameTime() >= until) {
            data.remove(DEFUSE_TAG);
            return;
        }

        // 抑制引爆：取消蓄力并清除目标（让原版引爆逻辑停止）
        if (creeper.isIgnited()) {
            // Writes the ignited flag through the data key that the accessor exposes, so isIgnited
            // reads false on later ticks.
            creeper.getEntityData().set(CreeperAccessor.hero_wolf$dataIsIgnited(), false);
        }
        // A swell direction of -1 makes the fuse count down instead of up.
        creeper.setSwellDir(-1);
        if (creeper.getTarget() != null) {
            creeper.setTarget(null);
        }
    }
}
