// Stand-in for Minecraft's wolf (not served here): tamed with a bone (AnimalTameEvent can refuse), sits when
// ordered, fights its target in melee, wears canine body armor that takes the damage it can absorb,
// has a collar colour and a coat variant from the wolf variant registry.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;

public class Wolf extends TamableAnimal {
    private static final double WILD_MAX_HEALTH = 8.0;
    private static final double TAME_MAX_HEALTH = 40.0;
    /** One bone in this many tames. */
    private static final int TAME_CHANCE = 3;
    private DyeColor collarColor = DyeColor.RED;
    @Nullable
    private Holder<WolfVariant> variant;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        // Only sitting and melee are registered here, while Minecraft's wolf also has goals to
        // follow and defend its owner, wander and others.
        goalSelector.addGoal(2, new SitWhenOrderedToGoal(this));
        goalSelector.addGoal(6, new MeleeAttackGoal(this, 1.0, true));
    }

    @Override
    protected void applyTamingSideEffects() {
        double max = isTame() ? TAME_MAX_HEALTH : WILD_MAX_HEALTH;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(max);
        if (isTame()) setHealth((float) max);
    }

    @Override
    public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (!(other instanceof Wolf wolf)) return;
        collarColor = wolf.collarColor;
        variant = wolf.variant;
    }

    public Holder<WolfVariant> getVariant() {
        if (variant == null) {
            variant = level().registryAccess().registry(Registries.WOLF_VARIANT)
                    .flatMap(reg -> reg.getHolder(WolfVariant.PALE))
                    .<Holder<WolfVariant>>map(h -> h)
                    .orElseGet(() -> Holder.direct(WolfVariant.of("pale")));
        }
        return variant;
    }

    public void setVariant(Holder<WolfVariant> variant) {
        this.variant = variant;
    }

    public DyeColor getCollarColor() {
        return collarColor;
    }

    private void setCollarColor(DyeColor color) {
        this.collarColor = color;
    }

    public boolean hasArmor() {
        return getBodyArmorItem().is(Items.WOLF_ARMOR);
    }

    public boolean canArmorAbsorb(DamageSource source) {
        // The damage source is ignored here, while Minecraft's armor does not absorb damage types
        // tagged to bypass wolf armor.
        return hasArmor();
    }

    /** Armor that can absorb the hit takes it as durability loss instead of the wolf. */
    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        if (!canArmorAbsorb(source)) {
            super.actuallyHurt(source, amount);
            return;
        }
        ItemStack armor = getBodyArmorItem();
        if (!armor.isDamageableItem()) return;
        // Durability is added directly, while Minecraft applies the loss through hurtAndBreak,
        // where Unbreaking can reduce it.
        int damage = armor.getDamageValue() + (int) Math.ceil(amount);
        if (damage >= armor.getMaxDamage()) {
            setBodyArmorItem(ItemStack.EMPTY);
        } else {
            armor.setDamageValue(damage);
        }
    }

    public boolean isBodyArmorItem(ItemStack stack) {
        return stack.getItem() instanceof AnimalArmorItem armor && armor.getBodyType() == AnimalArmorItem.BodyType.CANINE;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame()) {
            if (!stack.is(Items.BONE)) return super.mobInteract(player, hand);
            // A bone is used up even for players in creative mode, which Minecraft does not do.
            stack.shrink(1);
            if (!level().isClientSide() && getRandom().nextInt(TAME_CHANCE) == 0
                    && !NeoForge.EVENT_BUS.post(new AnimalTameEvent(this, player)).isCanceled()) {
                tame(player);
                getNavigation().stop();
                setTarget(null);
                setOrderedToSit(true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        if (!isOwnedBy(player)) return super.mobInteract(player, hand);
        if (isBodyArmorItem(stack) && getBodyArmorItem().isEmpty() && !isBaby()) {
            setBodyArmorItem(stack.split(1));
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        // Any other item toggles sitting, so dye does not recolour the collar and food does not
        // heal, unlike Minecraft.
        setOrderedToSit(!isOrderedToSit());
        getNavigation().stop();
        setTarget(null);
        return InteractionResult.sidedSuccess(level().isClientSide());
    }
}
