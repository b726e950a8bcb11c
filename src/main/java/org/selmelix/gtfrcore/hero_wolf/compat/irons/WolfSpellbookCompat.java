/*
 * Connects Iron's Spells to the wolves: register gives wolves spell power, points the IronsBridge
 * entries at the real checks and trinket methods, and installs a tick handler. For each tame wolf
 * on the server, the handler rechecks its spell power gift every 40 ticks. It then casts only when
 * a cooldown in persistent data has passed, the wolf is not sitting, its owner wears the trinket
 * and a live target exists. It takes scrolls from the wolf's slots in rotation, casts the first
 * active spell as a MOB and arms the cooldown.
 */
package org.selmelix.gtfrcore.hero_wolf.compat.irons;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.item.Scroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfScrollContainer;

/**
 * Iron's Spellbooks 可选集成入口。
 *
 * <p>职责：为狼注册 spellPower 属性、接管 {@link IronsBridge} 的各个入口，
 * 以及战斗中狼自动读卷释放法术的 tick。</p>
 */
public final class WolfSpellbookCompat {
    /** 持久化 NBT key：下一次要使用的卷轴轮转索引 */
    private static final String INDEX_TAG = "hero_wolf_scroll_index";
    /** 持久化 NBT key：狼下次可施放卷轴法术的游戏时间 */
    private static final String READY_TAG = "hero_wolf_spell_ready";

    private WolfSpellbookCompat() {
    }

    /**
     * Call once during mod setup; until then IronsBridge keeps its no-op defaults.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(WolfSpellbookCompat::addWolfAttributes);
        NeoForge.EVENT_BUS.addListener(WolfSpellbookCompat::onWolfTick);

        // 让 IronsBridge 的所有入口在可选时被接管
        IronsBridge.scrollCheck = stack -> stack.getItem() instanceof Scroll;
        IronsBridge.xinhuoWearing = XinhuoTrinketItem::isWearing;
        IronsBridge.xinhuoSacrifice = XinhuoTrinketItem::sacrifice;
        IronsBridge.spellPowerAttr = AttributeRegistry.SPELL_POWER;
    }

    private static void addWolfAttributes(EntityAttributeModificationEvent event) {
        // Without this, applyGift finds no spell power instance on a wolf and gives nothing.
        event.add(EntityType.WOLF, AttributeRegistry.SPELL_POWER);
    }

    /**
     * 主人佩戴新火时，狼在战斗中按次序轮流释放卷轴槽里卷轴的法术。
     */
    private static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (wolf.level().isClientSide || !wolf.isTame()) return;

        if (!(wolf.level() instanceof ServerLevel serverLevel)) return;

        // 每 40 tick 检查一次：若主人不在 / 未佩戴新火 / 距主人超 64 格 / 非主人 → 清除法强赠予
        if (wolf.tickCount % 40 == 0 && XinhuoTrinketItem.hasGift(wolf.getUUID())) {
            // The squared distance is compared, so the limit is 4096. A wolf 65 blocks away (4225)
            // loses its gift, as does one whose owner is not a loaded Player.
            if (!(wolf.getOwner() instanceof Player owner)
                    || !XinhuoTrinketItem.isWearing(owner)
                    || owner.distanceToSqr(wolf) > 64 * 64
                    || !Objects.equals(owner.getUUID(), wolf.getOwnerUUID())) {
                // The owner's trinket tick gives the gift back once the wolf is in range again.
                XinhuoTrinketItem.clearGift(wolf);
            }
        }

        // Missing keys read as 0, so a wolf that has never cast is ready at once and starts at the
        // first scroll.
        CompoundTag data = wolf.getPersistentData();
        long now = serverLevel.getGameTime();
        if (now < data.getLong(READY_TAG)) return;
        if (wolf.isInSittingPose()) return;

        if (!(wolf.getOwner() instanceof Player owner) || !XinhuoTrinketItem.isWearing(owner)) {
            return;
        }

        LivingEntity target = wolf.getTarget();
        if (target == null || !target.isAlive()) return;

        WolfScrollContainer container = new WolfScrollContainer(wolf);
        List<ItemStack> spellScrolls = new ArrayList<>();
        for (int i = 0; i < WolfScrollContainer.SLOTS; i++) {
            ItemStack stack = container.getItem(i);
            // Scrolls with no active spell are left out, so the rotation only lands on castable
            // scrolls and slots.get(0) below has an element.
            if (!stack.isEmpty() && ISpellContainer.isSpellContainer(stack)
                    && !ISpellContainer.get(stack).getActiveSpells().isEmpty()) {
                spellScrolls.add(stack);
            }
        }
        if (spellScrolls.isEmpty()) return;

        // 轮转索引，pick 槽位
        int idx = (int) (data.getLong(INDEX_TAG) % spellScrolls.size());
        ItemStack chosen = spellScrolls.get(idx);
        List<SpellSlot> slots = ISpellContainer.get(chosen).getActiveSpells();
        SpellSlot slot = slots.get(0);
        SpellData spellData = slot.spellData();
        AbstractSpell spell = spellData.getSpell();
        int spellLevel = spellData.getLevel();

        MagicData magicData = MagicData.getPlayerMagicData(wolf);
        if (!spell.checkPreCastConditions(serverLevel, spellLevel, wolf, magicData)) {
            // 条件不满足：推进索引稍候再试，下个 tick 轮到下一支卷轴
            data.putLong(INDEX_TAG, idx + 1L);
            return;
        }

        // 施法前先让狼朝向目标
        aimAt(wolf, target);

        // 以 MOB 为施法源
        spell.playSound(spell.getCastFinishSound(), wolf);
        spell.onCast(serverLevel, spellLevel, wolf, CastSource.MOB, magicData);

        data.putLong(INDEX_TAG, idx + 1L);
        data.putLong(READY_TAG, now + AccessoryConfig.get().xinhuo.cast_interval_ticks);
    }

    /** 将狼的身体、头部和视线朝向对准目标。 */
    private static void aimAt(Wolf wolf, LivingEntity target) {
        double dx = target.getX() - wolf.getX();
        double dz = target.getZ() - wolf.getZ();
        double dy = (target.getY() + target.getBbHeight() * 0.5) - wolf.getEyeY();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Subtracting 90 maps atan2's zero (+x) onto yaw zero (+z). A target straight along +z gives
        // atan2 = 90°, so yaw = 0.
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        // Negative pitch looks up: a dy of 4 over a horizontal distance of 4 gives atan2 = 45°, so
        // pitch is -45.
        float pitch = (float) -(Mth.atan2(dy, horiz) * Mth.RAD_TO_DEG);
        // Setting body, head and look rotation lets a spell that reads the caster's facing fire
        // toward the target.
        wolf.setYRot(yaw);
        wolf.setYHeadRot(yaw);
        wolf.setYBodyRot(yaw);
        wolf.setXRot(pitch);
    }
}
