/*
 * Event listeners make tamed wolves back up their owner in fights and apply two charm effects read
 * from the wolf's Curios "wolf_charm" slots. When the owner attacks a living entity or is damaged
 * by one, an area around the owner, inflated by assist_range, is searched for living, tamed, owned
 * wolves not ordered to sit, and each is pointed at that entity. Tamed wolves never take fall
 * damage. Lifesteal runs on the Post damage event from the final damage dealt, while the damage
 * cap runs on Pre so it lowers a hit before it is applied.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.GuardianCharmItem;
import org.selmelix.gtfrcore.hero_wolf.item.WolfFangCharmItem;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 主人战斗联动：
 * 1. 主人攻击实体 → 周围友好狼自动攻击目标
 * 2. 主人受伤 → 周围友好狼自动攻击攻击者
 * 3. 战狼之牙（WOLF_FANG_CHARM）：狼造成伤害后按比例回血
 * 4. 守护圣物（GUARDIAN_CHARM）：狼受到单次伤害不超过 MAX_HP × max_damage_ratio
 */
@EventBusSubscriber(modid = "hero_wolf")
public class WolfOwnerAssistHandler {

    // ── 摔落免伤 ─────────────────────────────────────────────────

    /** 驯化狼摔落时取消摔落事件，不受摔落伤害 */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Wolf wolf && wolf.isTame()) {
            event.setCanceled(true);
        }
    }

    // ── 攻击区域联动 ─────────────────────────────────────────────

    /**
     * 监听主人攻击：周围未坐下的友好狼将目标设为被攻击的实体
     */
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Client-side events return early, so wolf targets are only changed on the server.
        if (player.level().isClientSide) return;
        // Non-living targets such as boats or item frames, and targets already dead, do not
        // trigger the pack.
        if (!(event.getTarget() instanceof LivingEntity target) || !target.isAlive()) return;
        if (target == player) return;
        // Hitting one of the owner's own tamed animals, including their wolves, never sets the
        // pack on it.
        if (target instanceof TamableAnimal tamable && player.equals(tamable.getOwner())) return;

        double range = AccessoryConfig.get().wolf_base.assist_range;
        // The box grows by range on every axis, vertical included; with range 16 the search
        // reaches 16 blocks beyond the player's box in each direction.
        AABB area = player.getBoundingBox().inflate(range);

        for (Wolf wolf : player.level().getEntitiesOfClass(Wolf.class, area,
                w -> w.isAlive() && w.isTame() && player.equals(w.getOwner()) && !w.isOrderedToSit())) {
            // setTarget is only called when the wolf is not already on this target, so wolves
            // already chasing it are left as they are.
            if (wolf.getTarget() != target) {
                wolf.setTarget(target);
            }
        }
    }

    /** 主人受伤 → 周围友好狼攻击攻击者 */
    @SubscribeEvent
    public static void onOwnerHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;
        // Damage with no causing entity, such as fall or fire, is ignored; for projectiles
        // getEntity gives the shooter, so the pack goes after the archer.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || !attacker.isAlive()) return;
        if (attacker == player) return;
        // Damage from the owner's own tamed animals does not turn the other wolves on them.
        if (attacker instanceof TamableAnimal tamable && player.equals(tamable.getOwner())) return;

        double range = AccessoryConfig.get().wolf_base.assist_range;
        AABB area = player.getBoundingBox().inflate(range);

        for (Wolf wolf : player.level().getEntitiesOfClass(Wolf.class, area,
                w -> w.isAlive() && w.isTame() && player.equals(w.getOwner()) && !w.isOrderedToSit())) {
            if (attacker == wolf) continue;
            if (wolf.getTarget() != attacker) {
                wolf.setTarget(attacker);
            }
        }
    }

    // ── 战狼之牙：造成伤害后回血 ────────────────────────────────

    /**
     * 狼攻击实体造成伤害后回血。
     * 在 Post 阶段按实际伤害 getNewDamage() 乘以吸血比例回血，狼满血时跳过。
     */
    @SubscribeEvent
    public static void onWolfDealDamage(LivingDamageEvent.Post event) {
        // Any damage credited to the wolf counts, so healing follows every hit the wolf lands
        // while wearing the charm.
        if (!(event.getSource().getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        // A wolf at full health has nothing to regain, so this returns before the Curios lookup.
        if (wolf.getHealth() >= wolf.getMaxHealth()) return;
        if (!hasCharm(wolf, WolfFangCharmItem.class)) return;

        // getNewDamage in Post is the damage actually dealt; with 8 damage and a lifesteal_ratio
        // of 0.25 the wolf heals 2.
        float healAmount = event.getNewDamage() * AccessoryConfig.get().wolf_fang_charm.lifesteal_ratio;
        wolf.heal(healAmount);
    }

    // ── 守护圣物：减伤上限 ──────────────────────────────────────

    @SubscribeEvent
    public static void onWolfHurt(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        if (!hasCharm(wolf, GuardianCharmItem.class)) return;

        // Example: max health 40 and max_damage_ratio 0.25 give a cap of 10, so a 30-damage hit
        // becomes 10 while a 6-damage hit is unchanged.
        float cap = wolf.getMaxHealth() * AccessoryConfig.get().guardian_charm.max_damage_ratio;
        if (event.getNewDamage() > cap) {
            event.setNewDamage(cap);
        }
    }

    // ── 工具 ────────────────────────────────────────────────────

    private static boolean hasCharm(Wolf wolf, Class<? extends Item> charmClass) {
        // Returns false when the wolf has no Curios inventory or no "wolf_charm" group; otherwise
        // true if any slot holds an item of the given class, subclasses included through
        // isInstance.
        return CuriosApi.getCuriosInventory(wolf)
                .flatMap(h -> h.getStacksHandler("wolf_charm"))
                .map(sh -> {
                    IDynamicStackHandler stacks = sh.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        if (charmClass.isInstance(stacks.getStackInSlot(i).getItem())) return true;
                    }
                    return false;
                })
                .orElse(false);
    }
}
