// Stand-in for Minecraft's living entity (not served here): attributes from its type's defaults, health and
// absorption, effects, equipment (armor items add armor), hurt with invulnerability frames, armor, the NeoForge
// damage/death/drops/experience/heal/fall events, knockback, gravity, and the Curios tick hook.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import top.theillusivec4.curios.api.CuriosHost;

public abstract class LivingEntity extends Entity {
    private static final int DEATH_DURATION = 20;
    private static final int HURT_MEMORY = 100;
    private static final double SAFE_FALL_DISTANCE = 3.0;
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    protected boolean jumping;
    public int hurtTime;
    public int deathTime;
    public float yBodyRot;
    public float yHeadRot;
    protected float lastHurt;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable
    private LivingEntity lastHurtMob;
    @Nullable
    private Collection<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION).add(Attributes.SCALE);
    }

    // ----- attributes -----

    public AttributeMap getAttributes() { return attributes; }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute).getBaseValue();
    }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    public float getScale() {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    @Override
    public float getBbWidth() { return super.getBbWidth() * getScale(); }

    @Override
    public float getBbHeight() { return super.getBbHeight() * getScale(); }

    // ----- health -----

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    public boolean isBaby() { return false; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) {
        AttributeInstance max = getAttribute(Attributes.MAX_ABSORPTION);
        absorptionAmount = Math.max(0.0F, Math.min(amount, max == null ? 0.0F : (float) max.getValue()));
    }

    /** Heals by the amount LivingHealEvent leaves (nothing if it is cancelled or the entity is dead). */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F) return;
        if (getHealth() > 0.0F) setHealth(getHealth() + event.getAmount());
    }

    // ----- effects -----

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        // Unlike NeoForge, this stub does not check canBeAffected or post a MobEffectEvent. An
        // upgraded effect also reruns onEffectStarted here, which the game calls only for a newly
        // added effect.
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
        } else if (!old.update(instance)) {
            return false;
        }
        MobEffectInstance now = activeEffects.get(effect);
        effect.addAttributeModifiers(this, now.getAmplifier());
        effect.onEffectStarted(this, now.getAmplifier());
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // No cancellable MobEffectEvent.Remove is posted here, unlike NeoForge.
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed != null) effect.value().removeAttributeModifiers(this);
        return removed != null;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            activeEffects.remove(effect);
            effect.removeAttributeModifiers(this);
        }
        return true;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this) && activeEffects.get(instance.getEffect().value()) == instance) {
                removeEffect(instance.getEffect());
            }
        }
        setAbsorptionAmount(absorptionAmount);
    }

    // ----- equipment -----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Armor worn in its own slot adds its defense and toughness, as the game's armor modifiers do. */
    protected void detectEquipmentUpdates() {
        // Only an ArmorItem's defense and toughness become modifiers here. The game applies every
        // attribute modifier the stack carries, such as knockback resistance, and NeoForge posts
        // LivingEquipmentChangeEvent.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(before, now)) continue;
            ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + slot.getName());
            AttributeInstance armor = getAttribute(Attributes.ARMOR);
            AttributeInstance toughness = getAttribute(Attributes.ARMOR_TOUGHNESS);
            if (armor != null) armor.removeModifier(id);
            if (toughness != null) toughness.removeModifier(id);
            if (now.getItem() instanceof ArmorItem item && item.getEquipmentSlot() == slot) {
                if (armor != null) armor.addTransientModifier(new AttributeModifier(id, item.getDefense(), AttributeModifier.Operation.ADD_VALUE));
                if (toughness != null) toughness.addTransientModifier(new AttributeModifier(id, item.getToughness(), AttributeModifier.Operation.ADD_VALUE));
            }
            lastEquipment.put(slot, now.copy());
        }
    }

    @Override
    public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (!(other instanceof LivingEntity living)) return;
        for (AttributeInstance from : living.attributes.getInstances()) {
            AttributeInstance to = getAttribute(from.getAttribute());
            if (to != null) to.setBaseValue(from.getBaseValue());
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) setItemSlot(slot, living.getItemBySlot(slot).copy());
        detectEquipmentUpdates();
        for (MobEffectInstance effect : living.getActiveEffects()) addEffect(new MobEffectInstance(effect));
        health = living.health;
        absorptionAmount = living.absorptionAmount;
        CuriosHost.restore(living, this);
    }

    // ----- combat memory -----

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(@Nullable Player player) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerTime = HURT_MEMORY;
    }

    @Nullable
    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) this.lastHurtMob = living;
    }

    @Nullable
    public LivingEntity getLastAttacker() { return lastHurtByMob; }

    @Nullable
    public LivingEntity getKillCredit() {
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    // ----- damage -----

    /** Invulnerability frames, then actuallyHurt; remembers the attacker, knocks back, and dies at zero health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No LivingIncomingDamageEvent is posted and shields never block in this stub, unlike
        // NeoForge's hurt.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        detectEquipmentUpdates();
        boolean full = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) setLastHurtByMob(living);
        if (attacker instanceof Player player) setLastHurtByPlayer(player);
        if (full && source.getDirectEntity() != null && !source.is(DamageTypeTags.IS_EXPLOSION)) {
            Entity direct = source.getDirectEntity();
            knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Armor, LivingDamageEvent.Pre, absorption, health, LivingDamageEvent.Post. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        DamageContainer container = new DamageContainer(source, amount);
        container.setNewDamage(getDamageAfterMagicAbsorb(source, getDamageAfterArmorAbsorb(source, amount)));
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float damage = Math.max(0.0F, container.getNewDamage());
        float absorbed = Math.min(damage, absorptionAmount);
        setAbsorptionAmount(absorptionAmount - absorbed);
        damage -= absorbed;
        container.setNewDamage(damage);
        if (damage != 0.0F) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // Armor is not worn down and no enchantment changes armor effectiveness here, unlike the
        // game. Example: with 20 armor, 0 toughness and 10 damage, f = 2 and effective = max(4,
        // min(15, 20)) = 15, so 10 × (1 − 15/25) = 4.
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = (float) getAttributeValue(Attributes.ARMOR);
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
        return amount * (1.0F - effective / 25.0F);
    }

    /** Protection enchantments worn in their slots lower the damage, up to 20 of 25. */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (!(level() instanceof ServerLevel serverLevel)) return amount;
        // Unlike the game, the Resistance effect is not applied and the tags that bypass effects
        // or enchantments are not checked here. Example: protection 8 turns 10 damage into 10 × (1
        // − 8/25) = 6.8.
        float protection = Math.min(EnchantmentHelper.getDamageProtection(serverLevel, this, source), 20.0F);
        return amount * (1.0F - protection / 25.0F);
    }

    public void knockback(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted here, unlike NeoForge.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hurtMarked = true;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    /** LivingFallEvent may change or cancel the fall; past three blocks the fall hurts. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        // A fixed three-block safe distance is used, where the game reads the SAFE_FALL_DISTANCE
        // and FALL_DAMAGE_MULTIPLIER attributes. Example: a 5.2-block fall with multiplier 1 gives
        // ceil(2.2) = 3 damage.
        int damage = (int) Math.ceil((event.getDistance() - SAFE_FALL_DISTANCE) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    // ----- death and drops -----

    /** LivingDeathEvent (cancelling keeps the entity alive), then drops and experience. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        capturedDrops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        // No loot table is rolled and the doMobLoot game rule is not checked here, unlike the
        // game.
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
        dropExperience(level);
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
            drops.forEach(level::addFreshEntity);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    protected void dropEquipment() {}

    protected void dropExperience(ServerLevel level) {
        if (lastHurtByPlayerTime <= 0 && !isAlwaysExperienceDropper()) return;
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(
                new LivingExperienceDropEvent(this, lastHurtByPlayer, getExperienceReward()));
        if (!event.isCanceled()) ExperienceOrb.award(level, position(), event.getDroppedExperience());
    }

    protected boolean isAlwaysExperienceDropper() { return false; }

    protected int getExperienceReward() { return 0; }

    /** Drops the stack here (kept for LivingDropsEvent while dying). */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        item.setPickUpDelay(10);
        if (capturedDrops != null) capturedDrops.add(item);
        else level().addFreshEntity(item);
        return item;
    }

    protected void tickDeath() {
        if (++deathTime >= DEATH_DURATION && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // ----- tick and movement -----

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // The upward speed is a fixed 0.42 here. The game scales it by the JUMP_STRENGTH attribute
        // and the block's jump factor, adds Jump Boost and a sprint push, and NeoForge posts
        // LivingJumpEvent.
        setDeltaMovement(motion.x, 0.42, motion.z);
        setOnGround(false);
    }

    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public float getYHeadRot() { return yHeadRot; }
    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        else lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > HURT_MEMORY)) {
            lastHurtByMob = null;
        }
        if (lastHurtMob != null && !lastHurtMob.isAlive()) lastHurtMob = null;
        tickEffects();
    }

    /** Equipment, base tick, AI step, travel; then Curios ticks the worn curios. */
    @Override
    public void tick() {
        detectEquipmentUpdates();
        super.tick();
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (isAlive()) {
            aiStep();
            if (jumping && onGround()) jumpFromGround();
            travel();
        }
        if (!level().isClientSide()) CuriosHost.tick(this);
    }

    protected void aiStep() {}

    /** Gravity (slow falling and levitation as in the game), the move, then friction. */
    protected void travel() {
        Vec3 motion = getDeltaMovement();
        double dy = motion.y;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) {
            dy += (0.05 * (levitation.getAmplifier() + 1) - dy) * 0.2;
            fallDistance = 0;
        } else if (!isNoGravity()) {
            boolean slowFall = dy <= 0.0 && hasEffect(MobEffects.SLOW_FALLING);
            if (slowFall) fallDistance = 0;
            // Gravity is a fixed 0.08 here, where the game reads the GRAVITY attribute.
            dy -= slowFall ? 0.01 : 0.08;
        }
        setDeltaMovement(motion.x, dy, motion.z);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 after = getDeltaMovement();
        // Friction is fixed at an ordinary block's 0.6 × 0.91 = 0.546, while the game reads the
        // block below, so ice and slime slide no differently here. Water, lava and elytra flight
        // are not handled either.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(after.x * friction, after.y * 0.98, after.z * friction);
    }
}
