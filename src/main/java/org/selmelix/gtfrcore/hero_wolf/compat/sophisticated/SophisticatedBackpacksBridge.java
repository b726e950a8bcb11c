/*
 * Lets a SophisticatedBackpacks backpack worn in a wolf's wolf_charm curio slot be opened, ticked
 * and filled, reaching every SB class through reflection. register adds an inventory handler named
 * hero_wolf, whose identifier is the wolf's UUID string and whose slot index is the curio slot,
 * and it caches the constructors and methods used later. openBackpack, tickBackpackUpgrades and
 * insertIntoBackpack do nothing until initialized is set, and each locates the backpack through
 * findBackpackSlot. SB maps handler lookups back to a wolf through getWolfSlotStack and findWolf.
 */
package org.selmelix.gtfrcore.hero_wolf.compat.sophisticated;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * 精妙背包联动：把背包挂在英雄狼的 curio(wolf_charm) 槽上。
 *
 * 向 SophisticatedBackpacks 注册一个 playerInventoryHandler，其 identifier 为狼的 uuid 字符串，
 * 槽位下标对应狼 curio(wolf_charm) 的槽位，从而可以打开并驱动狼身上的精妙背包。
 *
 * 所有对 SophisticatedBackpacks 的引用都通过反射完成，模组缺失时 {@link #isLoaded()} 为 false。
 */
public final class SophisticatedBackpacksBridge {

    /**
     * Used both for the mod-loaded check and as the item namespace that isBackpack matches.
     */
    public static final String SB_MODID = "sophisticatedbackpacks";
    /** 注册到 SB 的 handler 标识 */
    private static final String HANDLER_NAME = "hero_wolf";

    private static final Logger LOGGER = LoggerFactory.getLogger("hero_wolf/SophisticatedBackpacksBridge");

    /**
     * Set only at the end of register's try block, so a failed lookup keeps all three operations
     * disabled.
     */
    private static boolean initialized = false;

    // 反射缓存
    private static Constructor<?> itemContextCtor;
    private static Method contextGetDisplayName;
    private static Method contextToBuffer;
    private static Constructor<?> menuProviderCtor;
    private static Constructor<?> backpackContainerCtor;
    private static Method wrapperFromStack;
    private static Method getUpgradeHandler;
    private static Method getWrappersThatImplement;
    private static Method upgradeTick;
    private static Method getInventoryHandler;
    private static Class<?> tickableUpgradeClass;
    // 反射错误日志计数：最多记录 3 次，避免刷屏
    private static int tickErrorLogCount = 0;

    private SophisticatedBackpacksBridge() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(SB_MODID);
    }

    /** 判断物品是否属于 SophisticatedBackpacks（按命名空间，无需硬引用类） */
    public static boolean isBackpack(ItemStack stack) {
        // Empty stacks are rejected first, and any item registered under the SB namespace counts
        // as a backpack.
        if (stack.isEmpty()) return false;
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return SB_MODID.equals(key.getNamespace());
    }

    /**
     * 返回英雄狼 curio(wolf_charm) 前 10 个槽位中第一个装有精妙背包的槽位下标，没有返回 -1。
     */
    public static int findBackpackSlot(@Nullable Wolf wolf) {
        // Returns -1 when SB is absent, so callers need no separate isLoaded check.
        if (wolf == null || !isLoaded()) return -1;
        IItemHandler stacks = curioStacks(wolf);
        if (stacks == null) return -1;
        // Only the first 10 slots are checked, matching the count getter and the bound in
        // getWolfSlotStack; with 3 slots, indices 0 to 2 are checked.
        int limit = Math.min(stacks.getSlots(), 10);
        for (int i = 0; i < limit; i++) {
            if (isBackpack(stacks.getStackInSlot(i))) return i;
        }
        return -1;
    }

    /** 狼 curio(wolf_charm) 的物品句柄 */
    @Nullable
    private static IItemHandler curioStacks(Wolf wolf) {
        // An empty result at any step, either no curios inventory or no wolf_charm handler, gives
        // null.
        return CuriosApi.getCuriosInventory(wolf)
                .flatMap(h -> h.getStacksHandler("wolf_charm"))
                .map(ICurioStacksHandler::getStacks)
                .orElse(null);
    }

    /**
     * 向 PlayerInventoryProvider 注册狼背包的物品栏处理器，并解析后续用到的反射方法。
     */
    public static void register() {
        // Returning here keeps Class.forName from running for SB classes that are absent.
        if (!isLoaded()) return;
        try {
            Class<?> providerClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider");
            Class<?> slotCountGetterClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryHandler$SlotCountGetter");
            Class<?> slotStackGetterClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryHandler$SlotStackGetter");

            // The provider instance comes from a static get method, hence the null receiver.
            Object provider = providerClass.getMethod("get").invoke(null);

            // SlotCountGetter: 固定 10 个槽位
            Object countGetter = Proxy.newProxyInstance(
                    SophisticatedBackpacksBridge.class.getClassLoader(),
                    new Class<?>[]{slotCountGetterClass},
                    (proxy, method, args) -> {
                        // Object methods are sent to proxyObjectMethod, otherwise equals or
                        // toString would get back the Integer 10.
                        if (method.getDeclaringClass() == Object.class) return proxyObjectMethod(proxy, method, args);
                        // Every call reports 10 slots, whatever player or identifier is passed.
                        return 10;
                    });

            // SlotStackGetter: (Player, String identifier, int slotIndex) -> ItemStack
            Object stackGetter = Proxy.newProxyInstance(
                    SophisticatedBackpacksBridge.class.getClassLoader(),
                    new Class<?>[]{slotStackGetterClass},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) return proxyObjectMethod(proxy, method, args);
                        // SB passes the player, the identifier string and the boxed slot index,
                        // which is unboxed here.
                        return getWolfSlotStack((Player) args[0], (String) args[1], (Integer) args[2]);
                    });

            // addPlayerInventoryHandler(String, Function, SlotCountGetter, SlotStackGetter, 4 个 boolean)
            Method add = providerClass.getMethod("addPlayerInventoryHandler",
                    String.class, Function.class, slotCountGetterClass, slotStackGetterClass,
                    boolean.class, boolean.class, boolean.class, boolean.class);
            // The function argument always returns an empty set, and all four boolean arguments
            // are false. Once this call succeeds the handler stays registered even if a later
            // lookup fails.
            add.invoke(provider, HANDLER_NAME,
                    (Function<Player, Set<ItemStack>>) player -> Set.of(),
                    countGetter, stackGetter,
                    false, false, false, false);

            // 预解析 Item 上下文构造器：context 同时用于开 GUI(openMenu) 和写缓冲区
            Class<?> contextClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContext");
            Class<?> itemContextClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContext$Item");
            // The context is built from the handler name, the wolf UUID string and the slot, the
            // same identifier and slot pair SB later passes to getWolfSlotStack.
            itemContextCtor = itemContextClass.getConstructor(String.class, String.class, int.class);
            contextGetDisplayName = contextClass.getMethod("getDisplayName", Player.class);
            contextToBuffer = contextClass.getMethod("toBuffer", FriendlyByteBuf.class);

            Class<?> menuProviderClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedcore.common.gui.SophisticatedMenuProvider");
            menuProviderCtor = menuProviderClass.getConstructor(
                    MenuConstructor.class, Component.class, boolean.class);

            // Takes the window id, the player and the context, which is the order the
            // MenuConstructor in openBackpack uses.
            backpackContainerCtor = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer")
                    .getConstructor(int.class, Player.class, contextClass);

            // 反射背包升级 tick 的解析缓存：wrapperFromStack -> getUpgradeHandler ->
            // getWrappersThatImplement(ITickableUpgrade.class) -> 逐个 tick
            wrapperFromStack = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper")
                    .getMethod("fromStack", ItemStack.class);
            getUpgradeHandler = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper")
                    .getMethod("getUpgradeHandler");
            getWrappersThatImplement = Class.forName(
                    "net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler")
                    .getMethod("getWrappersThatImplement", Class.class);
            tickableUpgradeClass = Class.forName(
                    "net.p3pp3rf1y.sophisticatedcore.upgrades.ITickableUpgrade");
            // Resolved with an Entity parameter, so the wolf itself can be passed as the ticking
            // entity.
            upgradeTick = tickableUpgradeClass.getMethod("tick",
                    Entity.class, Level.class, BlockPos.class);

            // IBackpackWrapper.getInventoryHandler() 返回背包的 IItemHandler，供 insertIntoBackpack 使用
            getInventoryHandler = Class.forName(
                    "net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper")
                    .getMethod("getInventoryHandler");

            // Reached only when every class, method and constructor above resolved.
            initialized = true;
            LOGGER.info("精妙背包联动已启用：狼饰品栏可背背包，面板右侧可打开");
        } catch (Exception e) {
            // Any failure, such as ClassNotFoundException or NoSuchMethodException, lands here and
            // leaves initialized false.
            LOGGER.error("精妙背包联动初始化失败，背包按钮将不可用", e);
        }
    }

    /** 打开狼身上精妙背包的 GUI */
    public static void openBackpack(ServerPlayer player, Wolf wolf) {
        if (!initialized) return;
        int slot = findBackpackSlot(wolf);
        if (slot < 0) return;
        try {
            // The wolf's UUID string and the curio slot identify which backpack the menu targets.
            Object context = itemContextCtor.newInstance(HANDLER_NAME, wolf.getUUID().toString(), slot);
            Component title = (Component) contextGetDisplayName.invoke(context, player);
            // MenuConstructor 是函数式接口，可直接用 lambda 而非 Proxy
            MenuConstructor menuConstructor = (windowId, playerInv, backpackPlayer) -> {
                try {
                    return (AbstractContainerMenu) backpackContainerCtor.newInstance(windowId,
                            backpackPlayer, context);
                } catch (Exception e) {
                    throw new IllegalStateException("创建精妙背包容器失败", e);
                }
            };
            Object menuProvider = menuProviderCtor.newInstance(menuConstructor, title, false);
            // The buffer writer adds the serialized context to the menu-opening data sent with the
            // menu.
            player.openMenu((MenuProvider) menuProvider, buf -> {
                try {
                    contextToBuffer.invoke(context, buf);
                } catch (Exception e) {
                    throw new IllegalStateException("同步精妙背包上下文失败", e);
                }
            });
        } catch (Exception e) {
            // Unlike the tick and insert paths, this logs every failure without a count limit.
            LOGGER.error("打开狼的精妙背包失败", e);
        }
    }

    /**
     * 服务端手动驱动背包升级：对 ITickableUpgrade 升级调 tick(wolf, level, pos)。
     * 反射失败时只记录有限次数的日志。
     */
    public static void tickBackpackUpgrades(Wolf wolf) {
        // Runs on the server only, since upgrades are ticked there by hand.
        if (!initialized || wolf.level().isClientSide) return;
        int slot = findBackpackSlot(wolf);
        if (slot < 0) return;
        IItemHandler stacks = curioStacks(wolf);
        // The curio handler is read again and the slot bound rechecked before the stack is used.
        if (stacks == null || slot >= stacks.getSlots()) return;
        ItemStack backpack = stacks.getStackInSlot(slot);
        if (!isBackpack(backpack)) return;
        try {
            // Chain: wrapper from the stack, then its upgrade handler, then the upgrade wrappers
            // implementing the tickable interface.
            Object wrapper = wrapperFromStack.invoke(null, backpack);
            Object upgradeHandler = getUpgradeHandler.invoke(wrapper);
            List<?> tickable = (List<?>) getWrappersThatImplement.invoke(upgradeHandler, tickableUpgradeClass);
            for (Object upgrade : tickable) {
                // Each upgrade has its own try, so one failing upgrade does not stop the rest from
                // ticking.
                try {
                    upgradeTick.invoke(upgrade, wolf, wolf.level(), wolf.blockPosition());
                } catch (Exception e) {
                    if (tickErrorLogCount++ < 3)
                        LOGGER.warn("狼背包升级 {} tick 失败，已跳过", upgrade.getClass().getSimpleName(), e);
                }
            }
        } catch (Exception e) {
            if (tickErrorLogCount++ < 3)
                LOGGER.warn("驱动狼背包升级失败", e);
        }
    }

    /**
     * 把物品塞进狼身上的精妙背包，返回塞不下的剩余部分（空=全进）。
     * 没背包 / 背包非精妙 / 出错则原样返回。
     */
    public static ItemStack insertIntoBackpack(Wolf wolf, ItemStack stack) {
        // Returns the same stack instance whenever insertion is not attempted.
        if (!initialized || wolf.level().isClientSide || stack.isEmpty()) return stack;
        int slot = findBackpackSlot(wolf);
        if (slot < 0) return stack;
        IItemHandler stacks = curioStacks(wolf);
        if (stacks == null || slot >= stacks.getSlots()) return stack;
        ItemStack backpack = stacks.getStackInSlot(slot);
        if (!isBackpack(backpack)) return stack;
        try {
            Object wrapper = wrapperFromStack.invoke(null, backpack);
            IItemHandler inv = (IItemHandler) getInventoryHandler.invoke(wrapper);
            ItemStack remainder = stack;
            // Inserts for real (simulate false) slot by slot, stopping once nothing is left; for
            // 64 items, if slot 0 takes 40 and slot 1 takes 24, an empty stack is returned.
            for (int i = 0; i < inv.getSlots() && !remainder.isEmpty(); i++) {
                remainder = inv.insertItem(i, remainder, false);
            }
            return remainder;
        } catch (Exception e) {
            if (tickErrorLogCount++ < 3)
                LOGGER.warn("向狼背包存入物品失败", e);
            // On failure the caller gets back the stack it passed in.
            return stack;
        }
    }

    // ==== SlotStackGetter 实现：identifier 即狼 uuid 字符串，slotIndex = curio 槽下标 ====

    private static ItemStack getWolfSlotStack(Player player, String identifier, int slot) {
        Wolf wolf = findWolf(player, identifier);
        // An unknown wolf or an index outside 0 to 9 gives an empty stack rather than an error
        // back into SB.
        if (wolf == null || slot < 0 || slot >= 10) return ItemStack.EMPTY;
        IItemHandler stacks = curioStacks(wolf);
        if (stacks == null || slot >= stacks.getSlots()) return ItemStack.EMPTY;
        return stacks.getStackInSlot(slot);
    }

    @Nullable
    private static Wolf findWolf(Player player, String identifier) {
        UUID id;
        try {
            // A malformed identifier yields null instead of throwing.
            id = UUID.fromString(identifier);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // On the server the wolf is looked up by UUID across the whole level, with no distance
        // limit.
        if (player.level() instanceof ServerLevel serverLevel) {
            Entity e = serverLevel.getEntity(id);
            return e instanceof Wolf w ? w : null;
        }
        // Elsewhere only wolves within 64 blocks of the player are searched, and the first match
        // is returned.
        for (Wolf w : player.level().getEntitiesOfClass(Wolf.class,
                player.getBoundingBox().inflate(64.0),
                wolf -> wolf.getUUID().equals(id))) {
            return w;
        }
        return null;
    }

    /**
     * 处理代理对象上 Object 类的方法(equals/hashCode/toString)：
     * 同实例相等，hashCode 取 identityHashCode。
     */
    private static Object proxyObjectMethod(Object proxy, Method method, @Nullable Object[] args) {
        // Anything other than toString, hashCode or equals returns null.
        return switch (method.getName()) {
            case "toString" -> "hero_wolf SB proxy";
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> proxy == (args != null && args.length > 0 ? args[0] : null);
            default -> null;
        };
    }
}
