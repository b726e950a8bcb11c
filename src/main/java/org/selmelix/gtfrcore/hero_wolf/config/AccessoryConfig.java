/*
 * Holds every tunable number for the wolf's accessories, skills and armor sets as one tree of
 * public fields, read from and written back to a JSON file in the loader's config directory. The
 * static block at the end runs load() when the class is first initialized, so the first call to
 * get() triggers the read. load() starts from a default instance, swaps in the parsed file when
 * parsing succeeds, publishes the result as INSTANCE, then rewrites the file from it. Field names
 * are the JSON keys, and each nested class maps to one JSON object.
 */
package org.selmelix.gtfrcore.hero_wolf.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 饰品/技能全局属性配置：技能冷却、伤害倍率、范围等数值集中在此，保存在 "hero_wolf_accessories.json"。
 *
 * 约定：
 * - ratio/mult 为小数（0.1 = 10%，3.0 = x3）；
 * - ticks 为游戏刻（20 刻 = 1 秒）；
 * - radius/range 为格。
 *
 * 修改配置后须重启游戏才会生效。
 */
public final class AccessoryConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("hero_wolf/AccessoryConfig");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Resolved once at class initialization against the loader's config directory.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("hero_wolf_accessories.json");

    /**
     * Has no initializer and is assigned only in load(), which never assigns null, so get()
     * returns a non-null object once class initialization has finished.
     */
    private static AccessoryConfig INSTANCE;

    /** 全局配置实例（load 后非 null）。 */
    public static AccessoryConfig get() {
        return INSTANCE;
    }

    /** 读取配置文件（不存在则写入默认值）；重启游戏生效。 */
    public static synchronized void load() {
        // Defaults come from the field initializers; this object is kept when the file is missing,
        // empty or fails to parse.
        AccessoryConfig cfg = new AccessoryConfig();
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                // Gson builds the object through the private no-argument constructor, so keys
                // absent from the file keep their initializer defaults and unknown keys are
                // ignored; an empty file makes fromJson return null, which the next line turns
                // back into the defaults.
                AccessoryConfig loaded = GSON.fromJson(reader, AccessoryConfig.class);
                if (loaded != null) cfg = loaded;
            } catch (Exception e) {
                // Any failure, such as malformed JSON or 1.5 given for an int tick field, discards
                // the whole file rather than one value, and the write below then replaces the file
                // contents with the defaults.
                LOGGER.error("[hero_wolf] 配置文件 {} 读取失败，使用默认值: {}", FILE, e.toString());
            }
        }
        // Published before the write, so a failed write still leaves the loaded values in use.
        INSTANCE = cfg;
        // 写回，补齐新增字段（首次运行时生成默认文件）
        try {
            // Creates the config directory when absent; an existing directory is not an error.
            Files.createDirectories(FILE.getParent());
            // The file is rewritten on every load: fields added to the classes appear with their
            // defaults, and keys that match no field disappear from the file. newBufferedWriter
            // truncates the old contents and writes UTF-8.
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(cfg, writer);
            }
        } catch (IOException e) {
            LOGGER.error("[hero_wolf] 配置文件 {} 写入失败: {}", FILE, e.toString());
        }
    }

    // ==================== 字段 ====================

    private AccessoryConfig() {}

    /**
     * Serialized like any other field, so this note appears in the JSON for whoever edits it; a
     * value read from the file replaces it.
     */
    public String 说明 = "豪狼饰品/技能全局属性配置。ratio/mult 为小数（0.1=10%，3.0=x3）；"
            + "ticks 为游戏刻（20刻=1秒）；radius/range 为格。修改后重启游戏生效。";

    // ---- 狼基础战斗机制（非饰品） ----
    public WolfBase wolf_base = new WolfBase();
    /**
     * Renaming any field here or in the other nested classes changes its JSON key, so a value
     * saved under the old key is dropped and the default is written in its place.
     */
    public static class WolfBase {
        public String 说明 = "狼基础战斗机制（非饰品）";
        /** 自然回血：每次间隔回复量。 */
        public float natural_regen_per_interval = 0.5f;
        /** 战斗速度加成（+1.0=+100%）。 */
        public double combat_speed_boost = 1.0;
        /** 攻击判定范围加成（格）。 */
        public double attack_range_extra = 1.0;
        /** 狼协助索敌范围（格）。 */
        public double assist_range = 32.0;
        /** 扫击（非饰品，狼攻击时）。 */
        public double sweep_range = 1.0;
        /**
         * 0.5 means 50% under the ratio convention.
         */
        public double sweep_damage_ratio = 0.5;
        /**
         * A float, unlike the double range and ratio above it.
         */
        public float sweep_knockback = 0.4f;
        /** 狼魂（复活）饰品内置冷却（游戏刻，1200刻=1分钟）。 */
        public long wolf_soul_revive_cooldown_ticks = 1200;
    }

    // ---- 狼牙护符：吸血 ----
    public WolfFangCharm wolf_fang_charm = new WolfFangCharm();
    public static class WolfFangCharm {
        public String 说明 = "狼牙护符：狼造成伤害时按比例吸血";
        /**
         * 0.10 = 10% of the damage the wolf deals, as 说明 describes.
         */
        public float lifesteal_ratio = 0.10f;
    }

    // ---- 守护徽章 ----
    public GuardianCharm guardian_charm = new GuardianCharm();
    public static class GuardianCharm {
        public String 说明 = "守护徽章：狼单次受伤不超过最大生命比例";
        /**
         * With 0.3 and a wolf of 20 max health, the per-hit cap described in 说明 is 6 health.
         */
        public float max_damage_ratio = 0.3f;
    }

    // ---- 夜枭之瞳：夜晚攻击加成 ----
    public NightOwlEye night_owl_eye = new NightOwlEye();
    public static class NightOwlEye {
        public String 说明 = "夜枭之瞳：夜晚狼攻击伤害倍率";
        /**
         * A multiplier rather than a bonus: 1.3 = x1.3, i.e. +30% at night.
         */
        public float night_damage_mult = 1.3f;
    }

    // ---- 狂暴之血：掉血增伤 ----
    public FrenzyBlood frenzy_blood = new FrenzyBlood();
    public static class FrenzyBlood {
        public String 说明 = "狂暴之血：按失血比例增伤，最高加成";
        /**
         * 0.5 caps the bonus at +50%.
         */
        public float max_damage_bonus = 0.5f;
    }

    // ---- 荆棘反甲：反弹 ----
    public ThornPlate thorn_plate = new ThornPlate();
    public static class ThornPlate {
        public String 说明 = "荆棘反甲：狼受伤时反弹比例";
        public float reflect_ratio = 0.2f;
    }

    // ---- 经验拾荒：击杀经验回主人 ----
    public XpScavenger xp_scavenger = new XpScavenger();
    public static class XpScavenger {
        public String 说明 = "经验拾荒：狼击杀经验进主人口袋的比例";
        public float xp_to_owner_ratio = 0.5f;
    }

    // ---- 猎手嗅觉：发光圈半径 ----
    public HuntersScent hunters_scent = new HuntersScent();
    public static class HuntersScent {
        public String 说明 = "猎手嗅觉：敌对生物发光描边半径";
        /**
         * Measured in blocks, 16 by default.
         */
        public double glow_radius = 16.0;
    }

    // ---- 寻宝鼻：寻宝间隔（含随机额外） ----
    public TreasureNose treasure_nose = new TreasureNose();
    public static class TreasureNose {
        public String 说明 = "寻宝鼻：自动寻宝间隔（刻）= 基础 + 随机额外";
        /**
         * 6000 ticks is 5 minutes and 1200 ticks is 1 minute; the base is a long while the extra
         * is an int.
         */
        public long interval_ticks = 6000;
        /**
         * The extra part is stored apart from the base so the two can be tuned separately.
         */
        public int random_extra_ticks = 1200;
    }

    // ---- 饕餮之胃：拾取半径 ----
    public GluttonStomach glutton_stomach = new GluttonStomach();
    public static class GluttonStomach {
        public String 说明 = "饕餮之胃：自动拾取食物回血的半径";
        public double eat_radius = 4.0;
    }

    // ---- 磁石项圈：吸取半径与间隔 ----
    public MagnetCollar magnet_collar = new MagnetCollar();
    public static class MagnetCollar {
        public String 说明 = "磁石项圈：自动吸取掉落物进背包";
        public double radius = 6.0;
        /**
         * 10 ticks = 0.5 seconds.
         */
        public int interval_ticks = 10;
    }

    // ---- 医疗挎包：治疗主人 ----
    public MedicSatchel medic_satchel = new MedicSatchel();
    public static class MedicSatchel {
        public String 说明 = "医疗挎包：周期性治疗主人";
        public float heal_amount = 2.0f;
        /**
         * With 2.0 health every 80 ticks, the owner gets 2 health every 4 seconds.
         */
        public int interval_ticks = 80;
        /**
         * Range in blocks from the wolf, per the radius convention.
         */
        public double radius = 10.0;
    }

    // ---- 幸运爪：掉落翻倍概率 ----
    public LuckyPaw lucky_paw = new LuckyPaw();
    public static class LuckyPaw {
        public String 说明 = "幸运爪：狼击杀掉落物翻倍概率";
        /**
         * 0.3 = a 30% chance.
         */
        public float double_drop_chance = 0.3f;
    }

    // ==================== 技能 ====================

    // 坚守者咆哮——音波攻击
    public WardenRoar warden_roar = new WardenRoar();
    public static class WardenRoar {
        public String 说明 = "坚守者咆哮：音波攻击";
        /**
         * 100 ticks = 5 seconds.
         */
        public int cooldown_ticks = 100;
        public double range = 100.0;
        /**
         * 3.0 = x3 damage.
         */
        public double damage_mult = 3.0;
    }

    // 狂啸——范围咆哮
    public SavageHowl savage_howl = new SavageHowl();
    public static class SavageHowl {
        public String 说明 = "狂啸：范围咆哮伤害与击退";
        public int cooldown_ticks = 100;
        public double radius = 12.0;
        public double damage_mult = 2.0;
    }

    // 影袭——瞬移突袭
    public ShadowStrike shadow_strike = new ShadowStrike();
    public static class ShadowStrike {
        public String 说明 = "影袭：瞬移突袭";
        public int cooldown_ticks = 100;
        public double range = 48.0;
        public double damage_mult = 2.0;
    }

    // 噬魂——处决
    public SoulDevour soul_devour = new SoulDevour();
    public static class SoulDevour {
        public String 说明 = "噬魂：处决残血目标";
        /**
         * 160 ticks = 8 seconds.
         */
        public int cooldown_ticks = 160;
        /**
         * 0.2 is a fraction of max health: 20%, the low-health line named in 说明.
         */
        public float execute_threshold = 0.2f;
        public double damage_mult = 2.0;
    }

    // 锁喉——扑击压制
    public ThroatLock throat_lock = new ThroatLock();
    public static class ThroatLock {
        public String 说明 = "锁喉：扑击压制";
        /**
         * 600 ticks = 30 seconds.
         */
        public int cooldown_ticks = 600;
        public double damage_mult = 2.0;
    }

    // 地震践踏——范围伤害
    public SeismicSlam seismic_slam = new SeismicSlam();
    public static class SeismicSlam {
        public String 说明 = "地震践踏：跃起砸地范围伤害";
        public int cooldown_ticks = 400;
        public double damage_mult = 1.5;
    }

    // 吞月——重击
    public MoonDevour moon_devour = new MoonDevour();
    public static class MoonDevour {
        public String 说明 = "吞月：重击";
        /**
         * 800 ticks = 40 seconds.
         */
        public int cooldown_ticks = 800;
        public double damage_mult = 1.5;
    }

    // 啸月
    public MoonHowl moon_howl = new MoonHowl();
    public static class MoonHowl {
        public String 说明 = "啸月";
        /**
         * Only a cooldown is configurable here: 1200 ticks = 1 minute.
         */
        public int cooldown_ticks = 1200;
    }

    // 狼群——幻影狼协同作战
    public WolfPack wolf_pack = new WolfPack();
    public static class WolfPack {
        public String 说明 = "狼群召唤：幻影狼协同作战";
        public int cooldown_ticks = 1800;
        /**
         * An int count of phantom wolves, 2 by default.
         */
        public int clone_count = 2;
    }

    // 影分身——吸引仇恨
    public ShadowClone shadow_clone = new ShadowClone();
    public static class ShadowClone {
        public String 说明 = "影分身：召唤幻影狼嘲讽敌人";
        public int cooldown_ticks = 1200;
        /**
         * Stored as a long, while the cooldown beside it is an int; a JSON value must fit the
         * field's own type to parse.
         */
        public long duration_ticks = 160;
        public double taunt_radius = 12.0;
    }

    // 狩猎标记——锁定目标
    public HuntersMark hunters_mark = new HuntersMark();
    public static class HuntersMark {
        public String 说明 = "狩猎标记：标记目标，狼与主人对其增伤";
        public int cooldown_ticks = 400;
        public int duration_ticks = 300;
        /**
         * 1.25 = +25% damage.
         */
        public float damage_mult = 1.25f;
    }

    // 疾风突袭——脱战蓄力后首击增伤
    public GaleAssault gale_assault = new GaleAssault();
    public static class GaleAssault {
        public String 说明 = "疾风突袭：脱战蓄力后首击增伤";
        public double speed_bonus = 0.4;
        public float first_hit_mult = 2.0f;
        /**
         * 60 ticks = 3 seconds out of combat.
         */
        public long charge_ticks = 60;
    }

    // 风影步——闪避
    public GaleStep gale_step = new GaleStep();
    public static class GaleStep {
        public String 说明 = "风影步：概率完全闪避";
        /**
         * 0.2 = a 20% chance.
         */
        public float dodge_chance = 0.2f;
    }

    // 绝地反击——濒死爆发
    public LastStand last_stand = new LastStand();
    public static class LastStand {
        public String 说明 = "绝地反击：致命伤保留1血并反击";
        /**
         * 3600 ticks = 3 minutes.
         */
        public long cooldown_ticks = 3600;
        public double counter_radius = 6.0;
        public float counter_mult = 2.0f;
    }

    // 撕裂爪——凋零
    public RendingClaw rending_claw = new RendingClaw();
    public static class RendingClaw {
        public String 说明 = "撕裂爪：攻击附加可叠加凋零";
        public int wither_duration_ticks = 100;
        /**
         * Caps the wither amplifier at 2.
         */
        public int max_amplifier = 2;
    }

    // 雷牙——连锁闪电
    public ThunderFang thunder_fang = new ThunderFang();
    public static class ThunderFang {
        public String 说明 = "雷牙：周期性连锁闪电溅射";
        /**
         * 120 ticks = 6 seconds.
         */
        public long cooldown_ticks = 120;
        /**
         * 0.4 = 40% of the triggering damage.
         */
        public float chain_damage_ratio = 0.4f;
        public double chain_radius = 6.0;
        /**
         * 3 targets at most.
         */
        public int max_targets = 3;
    }

    // 反哺——回血分给主人
    public FeedBack feed_back = new FeedBack();
    public static class FeedBack {
        public String 说明 = "反哺：狼回血时主人恢复比例";
        public float heal_share_ratio = 0.5f;
    }

    // 冰封牙——叠层冰冻
    public FrostFang frost_fang = new FrostFang();
    public static class FrostFang {
        public String 说明 = "冰封牙：叠层冰冻";
        /**
         * With the defaults, 4 stacks inside a 100-tick (5-second) window freeze for 40 ticks (2
         * seconds) and slow for 60 ticks (3 seconds).
         */
        public int stacks_to_freeze = 4;
        public long stack_window_ticks = 100;
        public int freeze_duration_ticks = 40;
        public int slow_duration_ticks = 60;
    }

    // 嗜血追猎——追击残血敌人
    public BloodHunt blood_hunt = new BloodHunt();
    public static class BloodHunt {
        public String 说明 = "嗜血追猎：标记残血敌人并追击加成";
        public double mark_radius = 16.0;
        public float hp_threshold = 0.3f;
        public double speed_bonus = 0.5;
        public float damage_mult = 1.3f;
    }

    // 同仇连击——跟随主人攻击增伤
    public VengefulCombo vengeful_combo = new VengefulCombo();
    public static class VengefulCombo {
        public String 说明 = "同仇连击：跟随主人攻击递增伤害";
        public long window_ticks = 40;
        public float bonus_per_stack = 0.25f;
        /**
         * At the cap, 4 stacks times 0.25 per stack make 1.0, i.e. +100%.
         */
        public int max_stacks = 4;
    }

    // 石肤——吸收
    public StoneHide stone_hide = new StoneHide();
    public static class StoneHide {
        public String 说明 = "石肤：低血自动吸收";
        public float hp_threshold = 0.3f;
        public long cooldown_ticks = 1800;
        public int absorption_duration_ticks = 100;
        /**
         * Potion amplifiers count from zero, so 3 is level IV; the 100-tick duration is 5 seconds.
         */
        public int absorption_amplifier = 3;
    }

    // 护主屏障——护主嘲讽
    public GuardianBarrier guardian_barrier = new GuardianBarrier();
    public static class GuardianBarrier {
        public String 说明 = "护主屏障：主人低血时瞬移护主嘲讽";
        public float hp_threshold = 0.3f;
        public long cooldown_ticks = 900;
        public double taunt_radius = 10.0;
    }

    // 狂化——低血狂暴
    public Berserk berserk = new Berserk();
    public static class Berserk {
        public String 说明 = "狂化：低血时速度与攻击力倍增";
        /**
         * 0.5 = at or below half health, per 说明.
         */
        public float trigger_hp_ratio = 0.5f;
        public int duration_ticks = 200;
        /**
         * 2400 ticks = 2 minutes; the 200-tick duration above is 10 seconds.
         */
        public int cooldown_ticks = 2400;
        public double speed_bonus = 1.0;
        /**
         * 1.0 = +100%, the "倍增" in 说明.
         */
        public double damage_bonus = 1.0;
    }

    // 进化——体型变大与强化
    public Evolution evolution = new Evolution();
    public static class Evolution {
        public String 说明 = "进化：体型变大与攻击强化";
        /**
         * 0.5 = +50% body size.
         */
        public double scale_bonus = 0.5;
        public double attack_range_extra = 3.0;
        public double sweep_range_extra = 1.0;
    }

    // 狼狈（玩家佩戴）：自身属性惩罚转移给狼
    public Beleaguer beleaguer = new Beleaguer();
    public static class Beleaguer {
        public String 说明 = "狼狈（玩家佩戴）：自身属性惩罚转移给狼";
        /**
         * The only negative defaults in the file; the sign is part of the value, so -0.7 reads as
         * -70%.
         */
        public double penalty_rate = -0.7;      // 玩家负惩罚吸收比例（-0.7 = -70%）
        public double gift_rate = 0.5;          // 转给狼的比例
        public double wolf_search_radius = 64.0; // 主人寻狼范围
        public long totem_cooldown_ticks = 2400; // 图腾冷却
        public float regen_per_second = 1.0f;   // 每秒回血
    }

    // 薪火（玩家佩戴，铁咒法术联动）：法术强度转移
    public Xinhuo xinhuo = new Xinhuo();
    public static class Xinhuo {
        public String 说明 = "薪火（玩家佩戴，铁咒法术联动）：法术强度转移";
        /**
         * Same convention as Beleaguer.penalty_rate, but applied to spell power.
         */
        public double penalty_rate = -0.7;      // 法术强度负惩罚吸收比例
        public double gift_rate = 0.5;          // 法术强度正加成转给狼的比例
        public double wolf_search_radius = 64.0; // 主人寻狼范围
        /**
         * 80 ticks = 4 seconds.
         */
        public int cast_interval_ticks = 80;    // 狼施法检测间隔
    }

    // 共生契约：主人与狼平分治疗
    public SymbiosisPact symbiosis_pact = new SymbiosisPact();
    public static class SymbiosisPact {
        public String 说明 = "共生契约：主人与狼平分治疗";
        /**
         * 0.5 = half of the owner's healing.
         */
        public float heal_share_ratio = 0.5f;   // 主人治疗量给狼的比例
        public double wolf_search_radius = 32.0; // 主人寻狼范围
    }

    // 反哺技能树：每技能点加成
    public FeedbackTree feedback_tree = new FeedbackTree();
    public static class FeedbackTree {
        /**
         * Per 说明, health_per_point is the net gain left after Beleaguer's penalty has diluted it.
         */
        public String 说明 = "反哺技能树：每技能点净加成（生命会被狼狈惩罚稀释后净剩此值）";
        public double health_per_point = 1.0;   // 每点生命上限
        public double attack_per_point = 0.1;   // 每点攻击伤害
        /**
         * 0.01 = +1% per point.
         */
        public double speed_per_point = 0.01;   // 每点移动速度
    }

    // 吞日星君：紫黑雷电激光
    public ArmorEclipse armor_eclipse = new ArmorEclipse();
    public static class ArmorEclipse {
        public String 说明 = "吞日星君：紫黑雷电激光";
        /**
         * Armor points; toughness is a float.
         */
        public int defense = 10;
        public float toughness = 5.0f;
        /**
         * 200 ticks = 10 seconds.
         */
        public long laser_cooldown_ticks = 200;
        public double laser_range = 100.0;
        public double laser_damage_mult = 3.0;
    }

    // 深海霸主：怒渊漩涡
    public ArmorTide armor_tide = new ArmorTide();
    public static class ArmorTide {
        public String 说明 = "深海霸主：怒渊漩涡";
        public int defense = 10;
        public float toughness = 4.0f;
        /**
         * 240 ticks = 12 seconds.
         */
        public long vortex_cooldown_ticks = 240;
        public long vortex_duration_ticks = 60;
        public double vortex_radius = 8.0;
        /** 漩涡每跳伤害倍率 */
        public double vortex_damage_mult = 0.5;
        /**
         * With the defaults, six 10-tick intervals fit in the 60-tick vortex duration.
         */
        public long vortex_hit_interval_ticks = 10;
    }

    // 熔岩魔神：炼狱陨星
    public ArmorMagma armor_magma = new ArmorMagma();
    public static class ArmorMagma {
        public String 说明 = "熔岩魔神：炼狱陨星";
        public int defense = 11;
        public float toughness = 5.0f;
        public long meteor_cooldown_ticks = 300;   // 15 秒
        public long meteor_fall_ticks = 20;        // 陨石下落约 1 秒
        public double meteor_radius = 2.5;         // 落点爆炸范围
        public double meteor_damage_mult = 2.5;    // 落点爆炸伤害倍率
        /**
         * Given in seconds, unlike the tick fields elsewhere.
         */
        public float ignite_attacker_seconds = 4.0f; // 点燃攻击者时长
    }

    // 苍穹游侠：天罚风刃
    public ArmorSky armor_sky = new ArmorSky();
    public static class ArmorSky {
        public String 说明 = "苍穹游侠：天罚风刃";
        public int defense = 9;
        public float toughness = 3.0f;
        /**
         * Toughness 3.0 is the lowest of the four armor sets.
         */
        public long blade_cooldown_ticks = 160;   // 8 秒
        public double blade_range = 20.0;
        public double blade_damage_mult = 1.5;
        /**
         * 30 ticks = 1.5 seconds.
         */
        public int levitation_ticks = 30;         // 漂浮时长
    }

    // 类加载时读取配置
    static {
        // Placed after every static field, so LOGGER, GSON and FILE are already set when load()
        // runs; moved above them, load() would see null.
        load();
    }
}
