/*
 * Checks the passive skill books worn in a wolf's wolf_skill curio slots against the values in
 * AccessoryConfig. scene gives each case a fresh owner placed 300 blocks further along x, so one
 * case's wolves and zombies stay out of another's reach. bite measures a single melee hit as the
 * target's health drop. Each test triggers the event a book reacts to (ticks, hits dealt or taken,
 * heals) and compares the outcome with numbers derived from config fields.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** Passive skill books act from the game's tick, damage and heal events. */
class PassiveSkillTest {
    record Scene(ServerPlayer owner, Wolf wolf, Zombie zombie) {}

    /**
     * Counts scenes across the whole class. It makes each owner's name unique and places that
     * owner at x = 300 × n.
     */
    private static int n;
    /**
     * Read once after the host starts, so each expected value comes from the config as loaded.
     */
    private static AccessoryConfig C;

    @BeforeAll
    static void start() {
        TestHost.start();
        C = AccessoryConfig.get();
    }

    /** An owner at a spot of its own, its tame wolf wearing the books 1 block east, a 200-health zombie 3 east. */
    static Scene scene(Item... books) {
        ServerPlayer owner = TestHost.player("passive" + ++n);
        owner.teleportTo(300.0 * n, 64, 0.5);
        Wolf wolf = TestHost.wolf(owner, 1);
        for (int i = 0; i < books.length; i++) TestHost.equip(wolf, "wolf_skill", i, new ItemStack(books[i]));
        return new Scene(owner, wolf, zombie(owner.getX() + 3, 0.5));
    }

    static Zombie zombie(double x, double z) {
        Zombie zombie = TestHost.zombie(TestHost.overworld(), x, z);
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        zombie.setHealth(200);
        return zombie;
    }

    /** The damage one melee hit of the wolf deals to the target. */
    static float bite(Wolf wolf, Zombie target) {
        float before = target.getHealth();
        // Resetting invulnerableTime lets back-to-back bites each land in full, instead of being
        // blocked or reduced by the hurt-invulnerability window.
        target.invulnerableTime = 0;
        wolf.doHurtTarget(target);
        return before - target.getHealth();
    }

    @Test
    void passiveBooksActWhileTheWolfFights() {
        Scene s = scene(Hero_wolf.RENDING_CLAW.get(), Hero_wolf.FROST_FANG.get(), Hero_wolf.EVOLUTION.get());
        // Ticks at least 10 and at most 200 times, stopping once the zombie has lost health, so
        // the wolf has fought before the effects are checked.
        for (int t = 0; t < 200 && (t < 10 || s.zombie.getHealth() == 200); t++) TestHost.tick(1);
        assertTrue(s.zombie.hasEffect(MobEffects.WITHER));
        assertTrue(s.zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(s.zombie.getTicksFrozen() > 0);
        assertEquals(1 + C.evolution.scale_bonus, s.wolf.getScale(), 1e-6);
    }

    @Test
    void combatHandlerRules() {
        Scene s = scene(Hero_wolf.RENDING_CLAW.get());
        // The wither amplifier goes 0, 1, 2 over three bites and stays at 2 on the fourth, so it
        // is capped at 2.
        for (int amp : new int[] {0, 1, 2, 2}) {
            bite(s.wolf, s.zombie);
            assertEquals(amp, s.zombie.getEffect(MobEffects.WITHER).getAmplifier());
        }

        s = scene(Hero_wolf.THUNDER_FANG.get());
        // Two more zombies than max_targets stand in a row one block past the target. Hurt ones
        // are counted cumulatively, so a count still equal to max_targets after the second bite
        // means that bite chained to no one.
        Zombie[] near = new Zombie[C.thunder_fang.max_targets + 2];
        for (int i = 0; i < near.length; i++) near[i] = zombie(s.zombie.getX() + 1, 0.5 + i - 2);
        for (int round = 0; round < 2; round++) {
            bite(s.wolf, s.zombie);
            int chained = 0;
            for (Zombie z : near) chained += z.getHealth() < 200 ? 1 : 0;
            assertEquals(C.thunder_fang.max_targets, chained, "at most max_targets, then it waits");
        }

        s = scene(Hero_wolf.LAST_STAND.get());
        float atk = (float) s.wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Worked: a 1000-damage hit leaves the wolf at 1 health and takes atk × counter_mult from
        // the zombie's 200.
        s.wolf.hurt(s.zombie.damageSources().mobAttack(s.zombie), 1000);
        assertEquals(1, s.wolf.getHealth());
        assertEquals(200 - atk * C.last_stand.counter_mult, s.zombie.getHealth(), 1e-3);
        s.wolf.invulnerableTime = 0;
        // invulnerableTime is cleared so this hit is not absorbed by the hurt window. The wolf
        // dying shows that the save is on cooldown.
        s.wolf.hurt(s.zombie.damageSources().mobAttack(s.zombie), 1000);
        assertFalse(s.wolf.isAlive(), "once per cooldown");

        s = scene(Hero_wolf.GALE_STEP.get());
        // The wolf's random and a fresh source are both seeded with 7, so they yield the same
        // floats. The check expects each hit to draw one float and to be dodged when it is below
        // dodge_chance.
        s.wolf.getRandom().setSeed(7);
        RandomSource same = RandomSource.create(7);
        for (int i = 0; i < 30; i++) {
            float before = s.wolf.getHealth();
            s.wolf.invulnerableTime = 0;
            s.wolf.hurt(s.zombie.damageSources().mobAttack(s.zombie), 1);
            assertEquals(same.nextFloat() < C.gale_step.dodge_chance, s.wolf.getHealth() == before, "hit " + i);
        }

        s = scene(Hero_wolf.FEED_BACK.get());
        s.owner.setHealth(10);
        s.wolf.heal(4);
        // Worked: the owner is at 10 and the wolf heals 4, so the owner ends at 10 + 4 ×
        // heal_share_ratio.
        assertEquals(10 + 4 * C.feed_back.heal_share_ratio, s.owner.getHealth(), 1e-3);
    }

    @Test
    void tickHandlerRules() {
        Scene s = scene(Hero_wolf.STONE_HIDE.get());
        TestHost.tick(10);
        // At full health stone hide grants nothing. At 5 health it grants absorption at the
        // configured amplifier. Once that effect is removed, the next 10 ticks grant none.
        assertFalse(s.wolf.hasEffect(MobEffects.ABSORPTION), "not above the threshold");
        s.wolf.setHealth(5);
        TestHost.tick(10);
        assertEquals(C.stone_hide.absorption_amplifier, s.wolf.getEffect(MobEffects.ABSORPTION).getAmplifier());
        s.wolf.removeEffect(MobEffects.ABSORPTION);
        TestHost.tick(10);
        assertFalse(s.wolf.hasEffect(MobEffects.ABSORPTION), "cooldown");

        s = scene(Hero_wolf.GUARDIAN_BARRIER.get());
        // The zombie is 8 blocks west of a 4-health owner it targets, and the wolf is 8 blocks
        // east. Within 10 ticks the wolf must be within 1 block of the owner and have taken the
        // zombie's aim.
        s.zombie.teleportTo(s.owner.getX() - 8, 64, 0.5);
        s.wolf.teleportTo(s.owner.getX() + 8, 64, 0.5);
        s.owner.setHealth(4);
        s.zombie.setTarget(s.owner);
        TestHost.tick(10);
        assertTrue(s.wolf.distanceTo(s.owner) < 1);
        assertSame(s.wolf, s.zombie.getTarget());

        s = scene(Hero_wolf.GALE_ASSAULT.get());
        s.wolf.setTarget(s.zombie);
        TestHost.tick(5);
        // The target is dropped after 5 ticks. The total then reaches exactly charge_ticks without
        // priming, and 10 more ticks prime the speed modifier.
        s.zombie.discard();
        s.wolf.setTarget(null);
        TestHost.tick((int) C.gale_assault.charge_ticks - 5);
        assertFalse(hasMod(s.wolf, "gale_assault_speed"), "still charging");
        TestHost.tick(10);
        assertTrue(hasMod(s.wolf, "gale_assault_speed"), "primed");
        Zombie z = zombie(s.wolf.getX() + 1, 0.5);
        float first = bite(s.wolf, z);
        // Worked: the first bite after priming equals first_hit_mult times the normal second bite,
        // and the modifier is gone after the first bite.
        assertEquals(C.gale_assault.first_hit_mult * bite(s.wolf, z), first, 1e-3);
        assertFalse(hasMod(s.wolf, "gale_assault_speed"));
    }

    static boolean hasMod(Wolf wolf, String id) {
        return wolf.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(ResourceLocation.fromNamespaceAndPath(Hero_wolf.MODID, id));
    }

    @Test
    void advancedHandlerRules() {
        Scene s = scene(Hero_wolf.FROST_FANG.get());
        // Each bite below stacks_to_freeze keeps slowness at amplifier 1 and adds 20 to a base of
        // 80 frozen ticks. The bite that reaches the count sets amplifier 9 and 240 frozen ticks.
        for (int stack = 1; stack < C.frost_fang.stacks_to_freeze; stack++) {
            bite(s.wolf, s.zombie);
            assertEquals(1, s.zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
            assertEquals(80 + 20 * stack, s.zombie.getTicksFrozen());
        }
        bite(s.wolf, s.zombie);
        assertEquals(9, s.zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier(), "frozen");
        assertEquals(240, s.zombie.getTicksFrozen());

        s = scene(Hero_wolf.BLOOD_HUNT.get());
        float plain = bite(s.wolf, s.zombie);
        // Health is set just under 200 × hp_threshold, so the next bite must deal plain ×
        // damage_mult.
        s.zombie.setHealth(200 * C.blood_hunt.hp_threshold - 1);
        assertEquals(plain * C.blood_hunt.damage_mult, bite(s.wolf, s.zombie), 1e-3);
        s.wolf.setTarget(s.zombie);
        TestHost.tick(20);
        assertTrue(s.zombie.hasEffect(MobEffects.GLOWING));
        assertTrue(hasMod(s.wolf, "blood_hunt_speed"));

        s = scene(Hero_wolf.VENGEFUL_COMBO.get());
        plain = bite(s.wolf, s.zombie);
        s.zombie.invulnerableTime = 0;
        // A player hit lands first. Each later bite must then deal plain × (1 + bonus_per_stack ×
        // min(stack, max_stacks)), and the loop's extra round checks the cap.
        s.zombie.hurt(s.owner.damageSources().playerAttack(s.owner), 1);
        for (int stack = 1; stack <= C.vengeful_combo.max_stacks + 1; stack++) {
            float mult = 1 + C.vengeful_combo.bonus_per_stack * Math.min(stack, C.vengeful_combo.max_stacks);
            assertEquals(plain * mult, bite(s.wolf, s.zombie), 1e-3, "stack " + stack);
        }
    }

    @Test
    void berserkBoostsUnderTheRatioThenCoolsDown() {
        Scene s = scene(Hero_wolf.BERSERK.get());
        // The zombie is removed so the wolf has nothing to fight and keeps the health set for it.
        s.zombie.discard();
        double atk = s.wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Health goes one below the trigger ratio, so after 5 ticks attack must read atk × (1 +
        // damage_bonus).
        s.wolf.setHealth(s.wolf.getMaxHealth() * C.berserk.trigger_hp_ratio - 1);
        TestHost.tick(5);
        assertEquals(atk * (1 + C.berserk.damage_bonus), s.wolf.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        // After the duration plus 5 ticks the boost has ended. Dropping to 1 health during the
        // cooldown must not set it off again.
        TestHost.tick(C.berserk.duration_ticks + 5);
        s.wolf.setHealth(1);
        TestHost.tick(10);
        assertEquals(atk, s.wolf.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6, "cooldown");
    }

    @Test
    void evolutionMakesTheWolfBiggerWithLongerReachAndWiderSweep() {
        Scene plain = scene();
        Scene evolved = scene(Hero_wolf.EVOLUTION.get());
        TestHost.tick(10);
        // Worked: the attack box widens by scale_bonus × the type's base width from the larger
        // body, plus attack_range_extra on each side.
        double extra = C.evolution.scale_bonus * evolved.wolf.getType().getWidth() + 2 * C.evolution.attack_range_extra;
        assertEquals(width(plain.wolf.getAttackBoundingBox()) + extra, width(evolved.wolf.getAttackBoundingBox()), 1e-6);
        for (Scene s : new Scene[] {plain, evolved}) {
            // Each wolf holds an iron sword. A zombie 2.5 blocks past the primary target must be
            // hurt only in the evolved scene.
            s.wolf.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            Zombie primary = zombie(s.owner.getX() + 10, 10);
            Zombie aside = zombie(primary.getX() + 2.5, 10);
            bite(s.wolf, primary);
            assertEquals(s == evolved, aside.getHealth() < 200);
        }
    }

    static double width(AABB box) {
        return box.maxX - box.minX;
    }
}
