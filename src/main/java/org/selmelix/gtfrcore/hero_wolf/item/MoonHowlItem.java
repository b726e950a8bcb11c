/*
 * Wolf skill that gives both the wolf and its living player owner Speed II and Strength II for 15
 * seconds, with a howl sound and particles. The cast fails when the owner is not a living player.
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
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** 月吼：狼王 + 主人 加速/力量。 */
public class MoonHowlItem extends WolfSkillTrinketItem {

    public MoonHowlItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() { return AccessoryConfig.get().moon_howl.cooldown_ticks; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.moon_howl.desc").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        // getOwner yields no Player for an untamed wolf or an owner not present in the level.
        // Those cases, like a dead owner, return false before any effect is applied.
        if (!(wolf.getOwner() instanceof Player owner) || !owner.isAlive()) {
            return false;
        }
        // 300 ticks is 15 seconds and amplifier 1 is level II; the owner gets the same pair below.
        wolf.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 1));
        wolf.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 300, 1));
        owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 1));
        owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 300, 1));
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(), SoundEvents.WOLF_AMBIENT, SoundSource.NEUTRAL, 2.0F, 0.5F);
        // Particles start half a block above the top of the wolf's bounding box.
        level.sendParticles(ParticleTypes.END_ROD, wolf.getX(), wolf.getY() + wolf.getBbHeight() + 0.5,
                wolf.getZ(), 20, 0.3, 0.5, 0.3, 0.02);
        return true;
    }
}
