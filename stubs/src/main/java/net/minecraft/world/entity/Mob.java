// Stand-in for Minecraft's mob (not served here): goals and target goals, navigation, sensing, a target set
// through LivingChangeTargetEvent, melee hits with the attack damage attribute and enchantments, equipment drop
// chances and the body armor slot.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Unlike the game, no super.aiStep movement and no look, move or jump controls run here, and both
 * selectors do a full tick on every call instead of only on alternate ticks.
 */
public abstract class Mob extends LivingEntity {
    /** The default drop chance of equipment; above 1 the item always drops. */
    private static final float DEFAULT_DROP_CHANCE = 0.085F;
    private static final float GUARANTEED_DROP_CHANCE = 2.0F;
    private static final double DEFAULT_ATTACK_REACH = Math.sqrt(2.04) - 0.6;
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    private final Sensing sensing;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    @Nullable
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() { return navigation; }
    public Sensing getSensing() { return sensing; }

    @Nullable
    public LivingEntity getTarget() { return target; }

    /** LivingChangeTargetEvent may change the new target or keep the old one (cancelled). */
    public void setTarget(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }

    /** Sensing, target goals, goals, then a navigation step. */
    @Override
    protected void aiStep() {
        if (level().isClientSide()) return;
        if (target != null && !target.isAlive()) setTarget(null);
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
    }

    /** A melee hit with the attack damage attribute, changed by the weapon's enchantments; knockback follows. */
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        if (level() instanceof ServerLevel serverLevel) {
            damage = EnchantmentHelper.modifyDamage(serverLevel, getMainHandItem(), target, source, damage);
        }
        boolean hit = target.hurt(source, damage);
        if (hit) {
            // Knockback is the bare attribute value here, or 0 when the attribute is absent; in
            // the game, weapon enchantments can also change it.
            float knockback = getAttribute(Attributes.ATTACK_KNOCKBACK) == null ? 0.0F
                    : (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double rad = Math.toRadians(getYRot());
                living.knockback(knockback * 0.5, Math.sin(rad), -Math.cos(rad));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            if (level() instanceof ServerLevel serverLevel) EnchantmentHelper.doPostAttackEffects(serverLevel, target, source);
            setLastHurtMob(target);
        }
        return hit;
    }

    /** The box a melee attack reaches: the mob's box widened sideways by the default reach. */
    public AABB getAttackBoundingBox() {
        // The game first stretches a riding mob's box over its vehicle's box; this stub ignores
        // vehicles.
        return getBoundingBox().inflate(DEFAULT_ATTACK_REACH, 0.0, DEFAULT_ATTACK_REACH);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        return getAttackBoundingBox().intersects(entity.getBoundingBox());
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ----- equipment -----

    public ItemStack getBodyArmorItem() { return getItemBySlot(EquipmentSlot.BODY); }

    public void setBodyArmorItem(ItemStack stack) {
        setItemSlotAndDropWhenKilled(EquipmentSlot.BODY, stack);
    }

    public void setItemSlotAndDropWhenKilled(EquipmentSlot slot, ItemStack stack) {
        // The game also marks the mob as persistent here; this stub does not.
        setItemSlot(slot, stack);
        setDropChance(slot, GUARANTEED_DROP_CHANCE);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getEquipmentDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, DEFAULT_DROP_CHANCE);
    }

    @Override
    public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (other instanceof Mob mob) dropChances.putAll(mob.dropChances);
    }

    /** Each equipped item drops by its chance (always above 1; by chance only when a player hit recently). */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            if (stack.isEmpty() || chance <= 0.0F) continue;
            // Unlike the game, the killer's enchantments never raise the chance, items with the
            // vanishing curse still drop, and drops that were not guaranteed keep full durability.
            if (chance > 1.0F || recentlyHit && getRandom().nextFloat() < chance) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected int getExperienceReward() {
        // The game adds experience for worn equipment; this stub does not.
        return this instanceof Enemy ? 5 : 1 + getRandom().nextInt(3);
    }
}
