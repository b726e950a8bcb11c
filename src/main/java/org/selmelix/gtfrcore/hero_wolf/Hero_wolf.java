/*
 * Registers the mod's content and wires its setup. Static deferred registers collect one block,
 * its block item, the wolf skill and charm items, four wolf armor items and one creative tab. The
 * constructor attaches these registers and two held by other classes to the mod event bus, adds
 * compat content only when the matching mods are loaded, and registers the common config. Common
 * setup queues three tasks. The nested client class registers the wolf menu screen and the armor
 * model layers, then adds armor and mouth-item layers to the wolf renderer.
 */
package org.selmelix.gtfrcore.hero_wolf;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.WolfModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.selmelix.gtfrcore.hero_wolf.client.DogArmorModelLayers;
import org.selmelix.gtfrcore.hero_wolf.client.DogArmorRenderLayer;
import org.selmelix.gtfrcore.hero_wolf.client.WolfMouthItemLayer;
import org.selmelix.gtfrcore.hero_wolf.client.WolfScreen;
import org.selmelix.gtfrcore.hero_wolf.client.models.DogArmorModel;
import org.selmelix.gtfrcore.hero_wolf.client.models.EclipseDogArmorModel;
import org.selmelix.gtfrcore.hero_wolf.client.models.MagmaDogArmorModel;
import org.selmelix.gtfrcore.hero_wolf.client.models.SkyDogArmorModel;
import org.selmelix.gtfrcore.hero_wolf.client.models.TideDogArmorModel;
import org.selmelix.gtfrcore.hero_wolf.compat.irons.WolfSpellbookCompat;
import org.selmelix.gtfrcore.hero_wolf.compat.irons.XinhuoTrinketItem;
import org.selmelix.gtfrcore.hero_wolf.compat.l2hostility.WolfHostilityCompat;
import org.selmelix.gtfrcore.hero_wolf.compat.sophisticated.SophisticatedBackpacksBridge;
import org.selmelix.gtfrcore.hero_wolf.handler.GuideBookHandler;
import org.selmelix.gtfrcore.hero_wolf.item.BerserkItem;
import org.selmelix.gtfrcore.hero_wolf.item.EvolutionItem;
import org.selmelix.gtfrcore.hero_wolf.item.GuardianCharmItem;
import org.selmelix.gtfrcore.hero_wolf.item.HuntersMarkItem;
import org.selmelix.gtfrcore.hero_wolf.item.InheritTrinketItem;
import org.selmelix.gtfrcore.hero_wolf.item.MoonDevourItem;
import org.selmelix.gtfrcore.hero_wolf.item.MoonHowlItem;
import org.selmelix.gtfrcore.hero_wolf.item.PassiveSkillBookItem;
import org.selmelix.gtfrcore.hero_wolf.item.RecallBellItem;
import org.selmelix.gtfrcore.hero_wolf.item.SavageHowlItem;
import org.selmelix.gtfrcore.hero_wolf.item.SeismicSlamItem;
import org.selmelix.gtfrcore.hero_wolf.item.ShadowCloneItem;
import org.selmelix.gtfrcore.hero_wolf.item.ShadowStrikeItem;
import org.selmelix.gtfrcore.hero_wolf.item.SimpleWolfCharmItem;
import org.selmelix.gtfrcore.hero_wolf.item.SinItem;
import org.selmelix.gtfrcore.hero_wolf.item.SoulDevourItem;
import org.selmelix.gtfrcore.hero_wolf.item.SymbiosisPactItem;
import org.selmelix.gtfrcore.hero_wolf.item.ThroatLockItem;
import org.selmelix.gtfrcore.hero_wolf.item.VitalCharmItem;
import org.selmelix.gtfrcore.hero_wolf.item.WardenRoarItem;
import org.selmelix.gtfrcore.hero_wolf.item.WolfArmorItem;
import org.selmelix.gtfrcore.hero_wolf.item.WolfFangCharmItem;
import org.selmelix.gtfrcore.hero_wolf.item.WolfPackItem;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSoulItem;
import org.selmelix.gtfrcore.hero_wolf.registry.ModArmorMaterials;
import org.selmelix.gtfrcore.hero_wolf.registry.ModMenus;
import org.selmelix.gtfrcore.hero_wolf.util.AttributeCapUnlock;
import org.selmelix.gtfrcore.hero_wolf.util.WolfCurioValidator;
import org.slf4j.Logger;

/**
 * The loader builds this class and passes in the mod event bus and container; the id in the
 * annotation is the same constant used as the namespace everywhere below.
 */
@Mod(Hero_wolf.MODID)
public class Hero_wolf {
    /**
     * Serves as the namespace for all three deferred registers and for the tab's background
     * texture location.
     */
    public static final String MODID = "hero_wolf";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These registers only hold suppliers. No block, item or tab object is created until the
     * register is attached to the bus in the constructor and the registry event fires.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The block and its item share the id "example_block". The item goes only into the vanilla
     * building blocks tab, through addCreative, and is not listed in this mod's own tab.
     */
    public static final DeferredBlock<Block> EXAMPLE_BLOCK = BLOCKS.registerSimpleBlock("example_block", BlockBehaviour.Properties.of().mapColor(MapColor.STONE));
    /**
     * Takes the deferred block rather than a block instance, so the item is built only once the
     * block exists.
     */
    public static final DeferredItem<BlockItem> EXAMPLE_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("example_block", EXAMPLE_BLOCK);

    /**
     * Every item below uses a stack size of 1 and a rarity. Their constructors run lazily inside
     * the supplier during item registration, not when this class loads.
     */
    public static final DeferredItem<Item> WARDEN_ROAR = ITEMS.register("warden_roar",
            () -> new WardenRoarItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> SHADOW_STRIKE = ITEMS.register("shadow_strike",
            () -> new ShadowStrikeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> SAVAGE_HOWL = ITEMS.register("savage_howl",
            () -> new SavageHowlItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> BERSERK = ITEMS.register("berserk",
            () -> new BerserkItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> EVOLUTION = ITEMS.register("evolution",
            () -> new EvolutionItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> VITAL_CHARM = ITEMS.register("vital_charm",
            () -> new VitalCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<Item> WOLF_FANG_CHARM = ITEMS.register("wolf_fang_charm",
            () -> new WolfFangCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<Item> GUARDIAN_CHARM = ITEMS.register("guardian_charm",
            () -> new GuardianCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * The registry id is "inherit_charm" even though the field says trinket; models, lang keys and
     * recipes follow the registry id.
     */
    public static final DeferredItem<Item> INHERIT_TRINKET = ITEMS.register("inherit_charm",
            () -> new InheritTrinketItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    /**
     * Left null and non-final because the constructor assigns it only when irons_spellbooks is
     * loaded. Any code that reads it must null-check, as displayItems does.
     */
    public static DeferredItem<Item> XINHUO = null;

    public static final DeferredItem<Item> WOLF_SOUL = ITEMS.register("wolf_soul",
            () -> new WolfSoulItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * Many fields in this file share the PassiveSkillBookItem class with the same properties; in
     * this file the registry id and the rarity are all that tell them apart.
     */
    public static final DeferredItem<Item> RENDING_CLAW = ITEMS.register("rending_claw",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> THROAT_LOCK = ITEMS.register("throat_lock",
            () -> new ThroatLockItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> SOUL_DEVOUR = ITEMS.register("soul_devour",
            () -> new SoulDevourItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> THUNDER_FANG = ITEMS.register("thunder_fang",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> HUNTERS_MARK = ITEMS.register("hunters_mark",
            () -> new HuntersMarkItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> STONE_HIDE = ITEMS.register("stone_hide",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> LAST_STAND = ITEMS.register("last_stand",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> MOON_HOWL = ITEMS.register("moon_howl",
            () -> new MoonHowlItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> GUARDIAN_BARRIER = ITEMS.register("guardian_barrier",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> FEED_BACK = ITEMS.register("feed_back",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<Item> GALE_STEP = ITEMS.register("gale_step",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<Item> SHADOW_CLONE = ITEMS.register("shadow_clone",
            () -> new ShadowCloneItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> MOON_DEVOUR = ITEMS.register("moon_devour",
            () -> new MoonDevourItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    public static final DeferredItem<Item> GALE_ASSAULT = ITEMS.register("gale_assault",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Same pattern as the passive skill books: several SimpleWolfCharmItem entries differ here
     * only by registry id and rarity.
     */
    public static final DeferredItem<Item> THORN_PLATE = ITEMS.register("thorn_plate",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> FIREPROOF_SERUM = ITEMS.register("fireproof_serum",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> HUNTERS_SCENT = ITEMS.register("hunters_scent",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> XP_SCAVENGER = ITEMS.register("xp_scavenger",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> TREASURE_NOSE = ITEMS.register("treasure_nose",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> NIGHT_OWL_EYE = ITEMS.register("night_owl_eye",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> GLUTTON_STOMACH = ITEMS.register("glutton_stomach",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> FRENZY_BLOOD = ITEMS.register("frenzy_blood",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> SYMBIOSIS_PACT = ITEMS.register("symbiosis_pact",
            () -> new SymbiosisPactItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> SIN = ITEMS.register("sin",
            () -> new SinItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    public static final DeferredItem<Item> WOLF_PACK = ITEMS.register("wolf_pack",
            () -> new WolfPackItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    public static final DeferredItem<Item> FROST_FANG = ITEMS.register("frost_fang",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> BLOOD_HUNT = ITEMS.register("blood_hunt",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> SEISMIC_SLAM = ITEMS.register("seismic_slam",
            () -> new SeismicSlamItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> VENGEFUL_COMBO = ITEMS.register("vengeful_combo",
            () -> new PassiveSkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> MAGNET_COLLAR = ITEMS.register("magnet_collar",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> MEDIC_SATCHEL = ITEMS.register("medic_satchel",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<Item> LUCKY_PAW = ITEMS.register("lucky_paw",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    public static final DeferredItem<Item> STEALTH_CLOAK = ITEMS.register("stealth_cloak",
            () -> new SimpleWolfCharmItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<Item> RECALL_BELL = ITEMS.register("recall_bell",
            () -> new RecallBellItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    /**
     * The set names feed three places: registry ids ("wolf_armor_" + name), armor material lookup,
     * and the model map keys in addLayers. A new set needs matching entries in all of them.
     */
    public static final String[] WOLF_ARMOR_SETS = {"eclipse", "tide", "magma", "sky"};
    /**
     * A LinkedHashMap keeps the order of WOLF_ARMOR_SETS, so the armors appear in the tab as
     * eclipse, tide, magma, sky.
     */
    public static final Map<String, DeferredItem<WolfArmorItem>> WOLF_ARMORS = new LinkedHashMap<>();

    // 为每套狼盔甲注册物品
    static {
        // Each pass registers one armor. For "magma" that gives id "wolf_armor_magma" with
        // material bySet("magma"). The lambda captures the loop variable, which is effectively
        // final in each iteration of an enhanced for.
        for (String set : WOLF_ARMOR_SETS) {
            WOLF_ARMORS.put(set, ITEMS.register("wolf_armor_" + set,
                    () -> new WolfArmorItem(ModArmorMaterials.bySet(set), set,
                            new Item.Properties().stacksTo(1).rarity(Rarity.RARE))));
        }
    }

    /**
     * Builds the mod's creative tab under the id "example_tab". withTabsBefore places it after the
     * vanilla combat tab, and withSearchBar adds a search field.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("example_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.hero_wolf"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> new ItemStack(WOLF_ARMORS.get("eclipse").get()))
                    .backgroundTexture(ResourceLocation.fromNamespaceAndPath(MODID, "textures/gui/creative_tab_search.png"))
                    .withSearchBar()
                    .withLabelColor(0xE8C86A)
                    .withSlotColor(0x8058447A)
                    .displayItems((parameters, output) -> {
                        // The order of accept calls is the display order: the armors in set order,
                        // then active skills, passive books, charms, trinkets and the guide book.
                        WOLF_ARMORS.values().forEach(item -> output.accept(item.get()));
                        output.accept(WARDEN_ROAR.get());
                        output.accept(SHADOW_STRIKE.get());
                        output.accept(SAVAGE_HOWL.get());
                        output.accept(BERSERK.get());
                        output.accept(EVOLUTION.get());
                        output.accept(RENDING_CLAW.get());
                        output.accept(THROAT_LOCK.get());
                        output.accept(SOUL_DEVOUR.get());
                        output.accept(THUNDER_FANG.get());
                        output.accept(HUNTERS_MARK.get());
                        output.accept(STONE_HIDE.get());
                        output.accept(LAST_STAND.get());
                        output.accept(MOON_HOWL.get());
                        output.accept(GUARDIAN_BARRIER.get());
                        output.accept(FEED_BACK.get());
                        output.accept(GALE_STEP.get());
                        output.accept(SHADOW_CLONE.get());
                        output.accept(MOON_DEVOUR.get());
                        output.accept(GALE_ASSAULT.get());
                        output.accept(WOLF_PACK.get());
                        output.accept(FROST_FANG.get());
                        output.accept(BLOOD_HUNT.get());
                        output.accept(SEISMIC_SLAM.get());
                        output.accept(VENGEFUL_COMBO.get());
                        output.accept(VITAL_CHARM.get());
                        output.accept(WOLF_FANG_CHARM.get());
                        output.accept(GUARDIAN_CHARM.get());
                        output.accept(THORN_PLATE.get());
                        output.accept(FIREPROOF_SERUM.get());
                        output.accept(HUNTERS_SCENT.get());
                        output.accept(XP_SCAVENGER.get());
                        output.accept(TREASURE_NOSE.get());
                        output.accept(NIGHT_OWL_EYE.get());
                        output.accept(GLUTTON_STOMACH.get());
                        output.accept(FRENZY_BLOOD.get());
                        output.accept(MAGNET_COLLAR.get());
                        output.accept(MEDIC_SATCHEL.get());
                        output.accept(LUCKY_PAW.get());
                        output.accept(STEALTH_CLOAK.get());
                        output.accept(INHERIT_TRINKET.get());
                        output.accept(SYMBIOSIS_PACT.get());
                        // Only accepted when the spellbook compat registered the item; otherwise
                        // the field is still null.
                        if (XINHUO != null) {
                            output.accept(XINHUO.get());
                        }
                        output.accept(RECALL_BELL.get());
                        output.accept(SIN.get());
                        // The guide book stack can come back empty. The check keeps an empty stack
                        // out of the tab.
                        ItemStack guideBook = GuideBookHandler.createGuideBookStack();
                        if (!guideBook.isEmpty()) {
                            output.accept(guideBook);
                        }
                    }).build());

    /**
     * Runs once while the mod loads, after all static fields and the static block have run. The
     * registers must be attached here, before the registry events fire.
     */
    public Hero_wolf(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);

        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        // Menu types and armor materials live in their own classes, but their registers still have
        // to be attached to this bus to be filled.
        ModMenus.MENUS.register(modEventBus);
        ModArmorMaterials.ARMOR_MATERIALS.register(modEventBus);

        // The compat calls sit inside the isLoaded checks, so those compat classes are touched
        // only when the other mod is present.
        if (ModList.get().isLoaded("l2hostility")) {
            LOGGER.info("检测到莱特兰恶意，启用玩家-狼恶意等级绑定");
            WolfHostilityCompat.register(modEventBus);
        }
        if (ModList.get().isLoaded("irons_spellbooks")) {
            LOGGER.info("检测到铁咒法术，启用薪火契约与狼卷轴施法");
            // ITEMS is already attached to the bus at this point. That is allowed, because a
            // deferred register keeps accepting entries until its registry event fires, which
            // happens after mod construction.
            XINHUO = ITEMS.register("xinhuo",
                    () -> new XinhuoTrinketItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
            WolfSpellbookCompat.register(modEventBus);
        }

        // Puts this instance on the game event bus, which is how the annotated instance method
        // onServerStarting is found. addCreative is attached to the mod bus separately.
        NeoForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::addCreative);

        // Registers Config.SPEC as the COMMON config; the Config values read in commonSetup come
        // from it.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs on the mod bus during common setup. enqueueWork moves the three tasks out of the
     * parallel setup phase, so they run on the main thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
        event.enqueueWork(AttributeCapUnlock::unlock);
        event.enqueueWork(WolfCurioValidator::register);
        event.enqueueWork(SophisticatedBackpacksBridge::register);

        // Prints the dirt block's registry key only when this config flag is on.
        if (Config.logDirtBlock)
            LOGGER.info("DIRT BLOCK >> {}", BuiltInRegistries.BLOCK.getKey(Blocks.DIRT));

        // Concatenates the config's introduction text directly with the number, with no separator
        // added.
        LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);
        Config.items.forEach((item) -> LOGGER.info("ITEM >> {}", item.toString()));
    }

    /**
     * Tab keys are compared by reference; vanilla creates them as shared constants, so == matches
     * the building blocks tab.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS)
            event.accept(EXAMPLE_BLOCK_ITEM);
    }

    /**
     * Only logs a line on server start; it reaches the game bus through the register call in the
     * constructor.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

    /**
     * Picked up on the mod bus only on the client dist, so these renderer and screen classes are
     * never loaded on a dedicated server.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            // Logs the logged-in user's name, read from the Minecraft client instance at client
            // setup.
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
        }

        @SubscribeEvent
        public static void registerScreens(RegisterMenuScreensEvent event) {
            // Binds the wolf menu type to its screen. Without this the client cannot open the menu
            // that the server sends.
            event.register(ModMenus.WOLF_MENU.get(), (menu, inventory, title) -> new WolfScreen(menu, inventory, title));
        }

        // 注册盔甲模型层定义
        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // Each armor layer location is tied to its model's layer definition. addLayers later
            // bakes exactly these four locations, so the two methods must list the same layers.
            event.registerLayerDefinition(DogArmorModelLayers.ECLIPSE_DOG_ARMOR, EclipseDogArmorModel::createLayerDefinition);
            event.registerLayerDefinition(DogArmorModelLayers.TIDE_DOG_ARMOR, TideDogArmorModel::createLayerDefinition);
            event.registerLayerDefinition(DogArmorModelLayers.MAGMA_DOG_ARMOR, MagmaDogArmorModel::createLayerDefinition);
            event.registerLayerDefinition(DogArmorModelLayers.SKY_DOG_ARMOR, SkyDogArmorModel::createLayerDefinition);
        }

        @SuppressWarnings("unchecked")
        @SubscribeEvent
        public static void addLayers(EntityRenderersEvent.AddLayers event) {
            // getRenderer returns the wolf's renderer cast to a living renderer; the null check
            // skips all layer setup when no renderer is found.
            LivingEntityRenderer<Wolf, ?> renderer = (LivingEntityRenderer<Wolf, ?>) event.getRenderer(EntityType.WOLF);
            if (renderer != null) {
                // The keys are the same strings as WOLF_ARMOR_SETS, so the armor layer can pair an
                // armor's set name with its baked model.
                Map<String, DogArmorModel<Wolf>> models = new HashMap<>();
                // bakeLayer turns the definitions registered in registerLayerDefinitions into
                // model parts. It needs those definitions to be registered first.
                models.put("eclipse", new EclipseDogArmorModel<>(event.getEntityModels().bakeLayer(DogArmorModelLayers.ECLIPSE_DOG_ARMOR)));
                models.put("tide", new TideDogArmorModel<>(event.getEntityModels().bakeLayer(DogArmorModelLayers.TIDE_DOG_ARMOR)));
                models.put("magma", new MagmaDogArmorModel<>(event.getEntityModels().bakeLayer(DogArmorModelLayers.MAGMA_DOG_ARMOR)));
                models.put("sky", new SkyDogArmorModel<>(event.getEntityModels().bakeLayer(DogArmorModelLayers.SKY_DOG_ARMOR)));

                // A second unchecked cast gives the WolfModel type that both layer constructors
                // expect.
                LivingEntityRenderer<Wolf, WolfModel<Wolf>> wolfRenderer = (LivingEntityRenderer<Wolf, WolfModel<Wolf>>) renderer;
                // Layers draw in the order they are added, so the armor is drawn before the item
                // held in the wolf's mouth.
                wolfRenderer.addLayer(new DogArmorRenderLayer(wolfRenderer, models));
                // 狼嘴物品渲染层
                wolfRenderer.addLayer(new WolfMouthItemLayer(wolfRenderer,
                        Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer()));
            }
        }
    }
}
