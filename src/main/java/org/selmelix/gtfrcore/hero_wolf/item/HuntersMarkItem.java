/*
 * Active skill that picks a target within 16 blocks, marks it for a limited time on behalf of the
 * wolf's owner and then points the wolf at it. The cooldown and the mark length are read from
 * AccessoryConfig on each call. The damage bonus itself is applied elsewhere from the stored mark
 * and expiry time.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.handler.SkillCombatHandler;

/**
 * 狩猎标记 (HUNTERS_MARK) — 装备形态
 * ──────────────────────────────────────
 * 标记目标：持续期间狼与主人对其造成的伤害按倍率提高（倍率在 SkillCombatHandler 中结算）。
 */
public class HuntersMarkItem extends WolfSkillTrinketItem {

    /** 索敌范围（格），固定值，不读配置。 */
    private static final double RANGE = 16.0;

    public HuntersMarkItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() {
        return AccessoryConfig.get().hunters_mark.cooldown_ticks;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.hunters_mark.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        LivingEntity target = findTarget(level, wolf, RANGE);
        // With no target in range nothing is cast, and the false result tells the caller so.
        if (target == null) return false;

        // Example: with duration_ticks of 200 cast at game time 1000, the mark lasts until 1200,
        // and the glow also runs 200 ticks.
        int duration = AccessoryConfig.get().hunters_mark.duration_ticks;
        // The mark belongs to the wolf's owner, so both the owner and the owner's wolves get the
        // bonus until game time + duration.
        SkillCombatHandler.mark(target, wolf.getOwnerUUID(), level.getGameTime() + duration);
        // 发光描边：让主人看清被标记的目标
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0));
        // The wolf is turned onto the marked target right away.
        wolf.setTarget(target);

        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.WOLF_GROWL, SoundSource.NEUTRAL, 1.0f, 1.2f);
        // The crit sparks appear 0.3 blocks above the top of the target's bounding box, showing
        // which mob was tagged.
        level.sendParticles(ParticleTypes.CRIT,
                target.getX(), target.getY() + target.getBbHeight() + 0.3, target.getZ(),
                12, 0.3, 0.2, 0.3, 0.05);
        return true;
    }
}
