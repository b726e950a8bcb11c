package org.selmelix.gtfrcore.hero_wolf.item;

/**
 * 进化 (EVOLUTION) — 装备形态
 * ──────────────────────────
 * 被动技能书：体型变大、攻击与扫击范围增加，效果由 WolfEvolutionHandler、
 * WolfSweepHandler 与 MobAttackRangeMixin 处理。
 */
public class EvolutionItem extends PassiveSkillBookItem {

    public EvolutionItem(Properties properties) {
        super(properties);
    }
}
