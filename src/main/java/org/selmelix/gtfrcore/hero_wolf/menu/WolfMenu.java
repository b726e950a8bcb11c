/*
 * Builds the container screen that edits a tamed wolf's gear and shows its progression. On the
 * server, the constructor looks up the wolf's display number in saved data. On the client,
 * fromNetwork builds the same menu from the entity id and the numbers the server sends. Slots are
 * added in a fixed order (armor, weapon, ten charm slots, six skill slots, three scroll slots,
 * then player inventory and hotbar), and quickMoveStack hard-codes that order. Armor and weapon
 * slots write straight to the wolf through small Container adapters, charm and skill slots edit
 * the wolf's Curios handlers, and broadcastChanges refreshes a shared int array that the data
 * slots carry to the client.
 */
package org.selmelix.gtfrcore.hero_wolf.menu;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.selmelix.gtfrcore.hero_wolf.compat.irons.IronsBridge;
import org.selmelix.gtfrcore.hero_wolf.compat.sophisticated.SophisticatedBackpacksBridge;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.handler.WolfFeedbackHandler;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;
import org.selmelix.gtfrcore.hero_wolf.registry.ModMenus;
import org.selmelix.gtfrcore.hero_wolf.util.WolfCurioValidator;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * 驯养狼的管理界面：狼的装备槽（狼甲 0、主手武器 1，武器仅限剑/斧）、5×2 护符槽
 * （经 {@link WolfCurioValidator} 验证）、6 个 wolf_skill 技能槽、3 个 Irons 卷轴槽，
 * 下方为玩家背包。属性数据（等级、点数、分配、经验百分比）经数据槽同步到客户端。
 * <p>
 * {@link #equipSlotsActive} 与 {@link #scrollSlotsActive} 控制对应槽是否显示。
 */
public class WolfMenu extends AbstractContainerMenu {
    /** 狼甲槽坐标。 */
    public static final int ARMOR_SLOT_X = 28;
    public static final int ARMOR_SLOT_Y = 90;
    /** 狼主手槽（仅剑/斧）。 */
    public static final int WEAPON_SLOT_X = ARMOR_SLOT_X;
    public static final int WEAPON_SLOT_Y = 108;

    /** Curios 槽起始（5×2）。 */
    public static final int CURIO_X = 74;
    public static final int CURIO_Y = 18;
    public static final int CURIO_COLS = 5;
    public static final int CURIO_COUNT = 10;
    /**
     * Curios slot id looked up on the wolf; findEnderChestSlot scans the same id.
     */
    public static final String CURIO_SLOT_ID = "wolf_charm";

    /** 技能槽（6 个，Curios 槽 wolf_skill）。 */
    public static final int SKILL_X = CURIO_X;
    public static final int SKILL_Y = 66;
    public static final int SKILL_COUNT = 6;
    public static final String SKILL_SLOT_ID = "wolf_skill";

    /** Irons 卷轴槽。 */
    public static final int SCROLL_X = CURIO_X + 5;
    /**
     * Scroll slots nearly overlap the skill row (5 px right, 2 px up), so which set can be used
     * depends on the two active flags.
     */
    public static final int SCROLL_Y = SKILL_Y - 2;
    public static final int SCROLL_COUNT = 3;

    /** 玩家背包绘制起点。 */
    public static final int PLAYER_INV_X = 25;
    public static final int PLAYER_INV_Y = 146;
    /**
     * The hotbar starts 58 px below the first inventory row: three 18 px rows plus a 4 px gap (146
     * + 54 + 4 = 204).
     */
    public static final int HOTBAR_Y = 204;

    /**
     * Null when the client cannot find the entity; the slot filters, containers and checks below
     * all handle that case.
     */
    @Nullable private final Wolf wolf;
    private final Container armorContainer;
    private final Container weaponContainer;
    private final Container scrollContainer;
    private final int numericId;
    /**
     * Not final, because setDisplayId can change the label while the menu is open.
     */
    private String displayId;
    // 反馈数据槽，经 broadcastChanges 同步到客户端：
    // [0]=等级，[1]=可用点数，[2..]=各属性已分配点数，[8]=升级经验百分比。
    private final int[] fbData = new int[9];

    /** 为 false 时隐藏装备、护符与技能槽。 */
    public boolean equipSlotsActive = true;
    /** 为 false 时隐藏卷轴槽。 */
    public boolean scrollSlotsActive = true;

    /** 服务端打开。 */
    public WolfMenu(int containerId, Inventory playerInv, @Nullable Wolf wolf) {
        // On the server, the display number and label come from WolfSavedData before the shared
        // constructor runs.
        this(containerId, playerInv, wolf, lookupDisplayId(playerInv, wolf));
    }

    private WolfMenu(int containerId, Inventory playerInv, @Nullable Wolf wolf, DisplayId display) {
        super(ModMenus.WOLF_MENU.get(), containerId);
        this.wolf = wolf;
        this.numericId = display.numericId();
        this.displayId = display.display();
        // Each adapter reads and writes the wolf directly, so the slots always show its current
        // equipment.
        this.armorContainer = new WolfArmorContainer(wolf);
        this.weaponContainer = new WolfWeaponContainer(wolf);
        this.scrollContainer = new WolfScrollContainer(wolf);

        // 反馈数据槽，由 broadcastChanges 同步到客户端。
        for (int i = 0; i < fbData.length; i++) addDataSlot(DataSlot.shared(fbData, i));

        // ── 装备：狼甲 0 / 主手武器 1 ──
        this.addSlot(new Slot(armorContainer, 0, ARMOR_SLOT_X, ARMOR_SLOT_Y) {
            @Override public boolean mayPlace(ItemStack s) {
                // Only canine body armor fits, and never on a baby wolf or when no wolf is
                // attached.
                return s.getItem() instanceof AnimalArmorItem a
                        && a.getBodyType() == AnimalArmorItem.BodyType.CANINE && wolf != null && !wolf.isBaby();
            }
            @Override public int getMaxStackSize() { return 1; }
            @Override public boolean isActive() { return equipSlotsActive; }
        });
        this.addSlot(new Slot(weaponContainer, 0, WEAPON_SLOT_X, WEAPON_SLOT_Y) {
            @Override public boolean mayPlace(ItemStack s) { return WolfWeaponContainer.isWeapon(s); }
            @Override public int getMaxStackSize() { return 1; }
            @Override public boolean isActive() { return equipSlotsActive; }
        });

        // ── Curios 护符（5×2）+ 技能槽（1 行）──
        IItemHandlerModifiable curioStacks = resolveCurioStacks(wolf, CURIO_SLOT_ID, CURIO_COUNT);
        for (int i = 0; i < CURIO_COUNT; i++) {
            // Example: i = 7 gives column 2, row 1, drawn at (110, 36).
            int col = i % CURIO_COLS, row = i / CURIO_COLS;
            this.addSlot(new SlotItemHandler(curioStacks, i, CURIO_X + col * 18, CURIO_Y + row * 18) {
                /** 只收真护符；背包与末影箱合计只能放一个。 */
                @Override public boolean mayPlace(ItemStack stack) {
                    // Non-genuine charms are rejected first, then the Curios handler gets its own
                    // veto.
                    if (!isCurioItem(stack) || !super.mayPlace(stack)) return false;
                    boolean isBp = SophisticatedBackpacksBridge.isBackpack(stack);
                    boolean isEc = stack.is(Items.ENDER_CHEST);
                    if (!isBp && !isEc) return true;
                    // A backpack and an ender chest share one allowance: if either is already in a
                    // charm slot, a second of either kind is refused.
                    boolean backpackTaken = SophisticatedBackpacksBridge.findBackpackSlot(wolf) >= 0;
                    boolean enderTaken = findEnderChestSlot(wolf) >= 0;
                    return !backpackTaken && !enderTaken;
                }
                @Override public boolean isActive() { return equipSlotsActive; }
            });
        }
        // Skill slots add no filter of their own; whether an item is accepted is left to the
        // Curios stack handler.
        IItemHandlerModifiable skillStacks = resolveCurioStacks(wolf, SKILL_SLOT_ID, SKILL_COUNT);
        for (int i = 0; i < SKILL_COUNT; i++)
            this.addSlot(new SlotItemHandler(skillStacks, i, SKILL_X + i * 18, SKILL_Y) {
                @Override public boolean isActive() { return equipSlotsActive; }
            });

        // ── Irons 卷轴槽 ──
        for (int i = 0; i < SCROLL_COUNT; i++)
            this.addSlot(new Slot(scrollContainer, i, SCROLL_X + i * 18, SCROLL_Y) {
                // IronsBridge.scrollCheck decides what counts as a scroll, both here and in
                // quickMoveStack.
                @Override public boolean mayPlace(ItemStack s) { return IronsBridge.scrollCheck.test(s); }
                @Override public int getMaxStackSize() { return 1; }
                @Override public boolean isActive() { return scrollSlotsActive; }
            });

        // ── 玩家背包 3×9 + 热栏 1×9 ──
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 9; x++)
                this.addSlot(new Slot(playerInv, x + y * 9 + 9, PLAYER_INV_X + x * 18, PLAYER_INV_Y + y * 18));
        // Player inventory indices 9 to 35 form the main grid added above and 0 to 8 the hotbar;
        // quickMoveStack relies on the main grid coming first.
        for (int x = 0; x < 9; x++)
            this.addSlot(new Slot(playerInv, x, PLAYER_INV_X + x * 18, HOTBAR_Y));
    }

    // ── Curios 解析 ──

    /** 取狼身上指定 Curios 槽的物品容器；取不到时返回空的临时容器。 */
    private static IItemHandlerModifiable resolveCurioStacks(@Nullable Wolf wolf, String slotId, int size) {
        if (wolf != null) {
            IItemHandlerModifiable h = CuriosApi.getCuriosInventory(wolf)
                    .flatMap(inv -> inv.getStacksHandler(slotId))
                    .map(ICurioStacksHandler::getStacks)
                    .orElse(null);
            if (h != null) return h;
        }
        // The fallback size matches the number of slots the caller creates, so SlotItemHandler
        // indices never go out of range.
        return new ItemStackHandler(size);
    }

    /** 找放着末影箱的护符槽号（无则 -1），最多查 CURIO_COUNT 个槽。 */
    public static int findEnderChestSlot(@Nullable Wolf wolf) {
        if (wolf == null) return -1;
        IItemHandlerModifiable stacks = resolveCurioStacks(wolf, CURIO_SLOT_ID, CURIO_COUNT);
        // Caps the scan at the ten charm slots even when the Curios handler holds more.
        int limit = Math.min(stacks.getSlots(), CURIO_COUNT);
        for (int i = 0; i < limit; i++) {
            if (stacks.getStackInSlot(i).is(Items.ENDER_CHEST)) return i;
        }
        return -1;
    }

    /** 判断是否为真正的护符物品。 */
    private static boolean isCurioItem(ItemStack stack) {
        return WolfCurioValidator.isGenuineCurio(stack);
    }

    // ── 网络 / 显示编号 ──

    /** 客户端按服务端发来的实体 ID 与编号构建菜单。 */
    public static WolfMenu fromNetwork(int containerId, Inventory playerInv, FriendlyByteBuf data) {
        // Values must be read in the order the server writes them: entity id, number, then a label
        // of at most 64 characters.
        int entityId = data.readVarInt();
        int numericId = data.readVarInt();
        String displayId = data.readUtf(64);
        // The wolf may not be loaded on the client, in which case the menu is built with a null
        // wolf.
        Entity entity = playerInv.player.level().getEntity(entityId);
        Wolf w = entity instanceof Wolf ww ? ww : null;
        return new WolfMenu(containerId, playerInv, w, new DisplayId(numericId, displayId));
    }

    private record DisplayId(int numericId, String display) {}

    private static DisplayId lookupDisplayId(Inventory playerInv, @Nullable Wolf wolf) {
        // With no wolf, or no server to query, the menu gets number 0 and the label "?".
        if (wolf == null || playerInv.player.getServer() == null) return new DisplayId(0, "?");
        UUID owner = playerInv.player.getUUID();
        WolfSavedData data = WolfSavedData.get(playerInv.player.getServer());
        Integer cached = data.getId(owner, wolf.getUUID());
        // A wolf with no cached number gets 0, while the label still comes from saved data.
        return new DisplayId(cached != null ? cached : 0, data.getDisplayId(owner, wolf.getUUID()));
    }

    @Nullable public Wolf getWolf() { return wolf; }
    public int getNumericId() { return numericId; }
    public String getDisplayId() { return displayId; }
    public void setDisplayId(String id) { this.displayId = id; }

    // ── 反馈数据槽（broadcastChanges 自动同步客户端）──

    @Override
    public void broadcastChanges() {
        // Values are read only on the server; on the client the array is filled through the data
        // slots instead.
        if (wolf != null && !wolf.level().isClientSide) {
            fbData[0] = WolfFeedbackHandler.getLevel(wolf);
            fbData[1] = WolfFeedbackHandler.getPoints(wolf);
            // Stat s goes to index 2 + s, so stat 3 lands at index 5.
            for (int s = 0; s < WolfFeedbackHandler.statCount(); s++) fbData[2 + s] = WolfFeedbackHandler.getAlloc(wolf, s);
            fbData[8] = WolfFeedbackHandler.getXpPct(wolf);
        }
        super.broadcastChanges();
    }

    public int fbLevel() { return fbData[0]; }
    public int fbPoints() { return fbData[1]; }
    /**
     * Out-of-range stats return 0 instead of reading neighbouring entries such as the level or the
     * XP percentage.
     */
    public int fbAlloc(int stat) { return (stat >= 0 && stat < WolfFeedbackHandler.statCount()) ? fbData[2 + stat] : 0; }
    public int fbXpPct() { return fbData[8]; }

    // ── 有效性 / 快捷转移 ──

    @Override
    public boolean stillValid(Player player) {
        // The menu closes when the wolf is missing, dead, untamed or owned by someone else, or
        // when it is more than 8 blocks away (64 is the squared distance).
        return wolf != null && wolf.isAlive() && wolf.isTame()
                && player.getUUID().equals(wolf.getOwnerUUID())
                && player.distanceToSqr(wolf) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;

        // 狼侧槽布局：2 装备（0 甲,1 武）+ CURIO_COUNT 护符 + SKILL_COUNT 技能 + SCROLL_COUNT 卷轴。
        int equipStart = 2;
        int curioStart = equipStart;
        int curioEnd = curioStart + CURIO_COUNT;               // 12
        int skillStart = curioEnd;
        int skillEnd = skillStart + SKILL_COUNT;               // 18
        int scrollStart = skillEnd;
        int scrollEnd = scrollStart + SCROLL_COUNT;             // 21
        int playerStart = scrollEnd;                           // 21
        int playerEnd = playerStart + 27;                      // 48
        int hotbarEnd = playerEnd + 9;                         // 57

        ItemStack stack = slot.getItem();
        result = stack.copy();
        boolean moved;
        // Any wolf-side slot sends its item to the player inventory; passing true fills from the
        // hotbar end backwards.
        if (index < playerStart) {
            // 狼侧槽 → 玩家背包。
            moved = this.moveItemStackTo(stack, playerStart, hotbarEnd, true);
        } else {
            moved = false;
            // From the player side, targets are tried in the order armor, weapon, skill, scroll,
            // charm, and each target slot's mayPlace still filters the item.
            if (stack.getItem() instanceof AnimalArmorItem)
                moved = this.moveItemStackTo(stack, 0, 1, false);
            if (!moved && WolfWeaponContainer.isWeapon(stack))
                moved = this.moveItemStackTo(stack, 1, equipStart, false);
            if (!moved && stack.getItem() instanceof WolfSkillTrinketItem)
                moved = this.moveItemStackTo(stack, skillStart, playerStart, false);
            if (!moved && IronsBridge.scrollCheck.test(stack))
                moved = this.moveItemStackTo(stack, scrollStart, playerStart, false);
            // Anything left over falls back to the charm slots, where the genuine-charm and
            // backpack rules apply.
            if (!moved) moved = this.moveItemStackTo(stack, curioStart, skillStart, false);
            if (!moved) {
                // If no wolf slot takes the item, it moves between the main inventory and the
                // hotbar.
                if (index < playerEnd) moved = this.moveItemStackTo(stack, playerEnd, hotbarEnd, false);
                else moved = this.moveItemStackTo(stack, playerStart, playerEnd, false);
            }
        }
        // Returning EMPTY reports that nothing moved, which ends the vanilla shift-click loop
        // instead of repeating it.
        if (!moved) return ItemStack.EMPTY;

        // Clearing through setByPlayer goes through the container, so emptying the armor or weapon
        // slot also clears the wolf's equipment.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // An unchanged count means nothing actually moved, so the slot's take hook is skipped.
        if (stack.getCount() == result.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return result;
    }

    // ── 内嵌容器 ──

    /** 狼甲槽：直接读写狼的身体护甲。 */
    private static class WolfArmorContainer implements Container {
        @Nullable private final Wolf wolf;
        WolfArmorContainer(@Nullable Wolf wolf) { this.wolf = wolf; }
        @Override public int getContainerSize() { return 1; }
        @Override public boolean isEmpty() { return wolf == null || wolf.getBodyArmorItem().isEmpty(); }
        @Override public ItemStack getItem(int slot) { return wolf != null && slot == 0 ? wolf.getBodyArmorItem() : ItemStack.EMPTY; }
        @Override public ItemStack removeItem(int slot, int amount) {
            ItemStack current = getItem(slot);
            if (current.isEmpty()) return ItemStack.EMPTY;
            // split shrinks the live armor stack, so setItem is called afterwards to write the
            // result back through setBodyArmorItem.
            ItemStack taken = current.split(amount);
            if (current.isEmpty()) setItem(slot, ItemStack.EMPTY); else setItem(slot, current);
            return taken;
        }
        @Override public ItemStack removeItemNoUpdate(int slot) {
            ItemStack current = getItem(slot);
            if (current.isEmpty()) return ItemStack.EMPTY;
            setItem(slot, ItemStack.EMPTY);
            return current;
        }
        @Override public void setItem(int slot, ItemStack stack) { if (wolf != null && slot == 0) wolf.setBodyArmorItem(stack); setChanged(); }
        @Override public int getMaxStackSize() { return 1; }
        /**
         * No dirty tracking is needed because every write goes straight to the wolf.
         */
        @Override public void setChanged() {}
        @Override public boolean stillValid(Player player) { return wolf != null && wolf.isAlive(); }
        @Override public void clearContent() { setItem(0, ItemStack.EMPTY); }
    }

    /** 狼主手武器槽：直接读写狼的主手物品，仅收剑/斧，且不掉落。 */
    static class WolfWeaponContainer implements Container {
        @Nullable private final Wolf wolf;
        WolfWeaponContainer(@Nullable Wolf wolf) { this.wolf = wolf; }

        /**
         * Only swords and axes count, and both the slot filter and quickMoveStack use this test.
         */
        static boolean isWeapon(ItemStack stack) {
            return stack.getItem() instanceof SwordItem || stack.getItem() instanceof AxeItem;
        }

        @Override public int getContainerSize() { return 1; }
        @Override public boolean isEmpty() { return wolf == null || wolf.getMainHandItem().isEmpty(); }
        @Override public ItemStack getItem(int slot) { return wolf != null && slot == 0 ? wolf.getMainHandItem() : ItemStack.EMPTY; }
        @Override public ItemStack removeItem(int slot, int amount) {
            ItemStack current = getItem(slot);
            if (current.isEmpty()) return ItemStack.EMPTY;
            ItemStack taken = current.split(amount);
            if (current.isEmpty()) setItem(slot, ItemStack.EMPTY); else setItem(slot, current);
            return taken;
        }
        @Override public ItemStack removeItemNoUpdate(int slot) {
            ItemStack current = getItem(slot);
            if (current.isEmpty()) return ItemStack.EMPTY;
            setItem(slot, ItemStack.EMPTY);
            return current;
        }
        @Override public void setItem(int slot, ItemStack stack) {
            // A drop chance of 0 keeps the weapon out of the equipment the wolf drops on death.
            if (wolf != null && slot == 0) { wolf.setItemSlot(EquipmentSlot.MAINHAND, stack); wolf.setDropChance(EquipmentSlot.MAINHAND, 0.0F); }
            setChanged();
        }
        @Override public int getMaxStackSize() { return 1; }
        @Override public void setChanged() {}
        @Override public boolean stillValid(Player player) { return wolf != null && wolf.isAlive(); }
        @Override public void clearContent() { setItem(0, ItemStack.EMPTY); }
    }
}
