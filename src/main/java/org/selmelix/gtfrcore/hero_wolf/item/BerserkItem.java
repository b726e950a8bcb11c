package org.selmelix.gtfrcore.hero_wolf.item;

/**
 * 狂化 (BERSERK) — 装备形态
 * ──────────────────────────
 * 被动技能书：低血时速度与攻击力倍增，效果由 WolfBerserkHandler 处理。
 */
public class BerserkItem extends PassiveSkillBookItem {

    public BerserkItem(Properties properties) {
        super(properties);
    }
}
