/*
 * Tests charms that change damage, such as experience sharing, damage bonuses, fire immunity,
 * reflected damage, lifesteal and a per-hit cap. A tame wolf wears charms in consecutive charm
 * slots, and hit reports the health lost from one blow. Each test compares that loss with a
 * control, such as the same hit at another time of day, without the charm, or on a probe zombie.
 * Each owner is teleported to its own x, so tests placed 100 blocks apart do not share entities.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Charms acting on damage: CharmCombatHandler and WolfOwnerAssistHandler. */
class CharmCombatTest {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestHost.start();
        level = TestHost.overworld();
    }

    /** An owner at x and their tame wolf 2 blocks east wearing the charms. */
    static Wolf wolfWith(String owner, double x, Item... charms) {
        ServerPlayer player = TestHost.player(owner);
        player.teleportTo(x, 64, 0.5);
        Wolf wolf = TestHost.wolf(player, 2);
        // The charms go into consecutive wolf_charm slots starting at 0.
        for (int i = 0; i < charms.length; i++) TestHost.equip(wolf, "wolf_charm", i, new ItemStack(charms[i]));
        return wolf;
    }

    /** Health the victim loses from one hit (invulnerability frames reset first). */
    static float hit(LivingEntity victim, DamageSource source, float amount) {
        float before = victim.getHealth();
        // Clearing the invulnerability frames lets hits land one after another in the same tick;
        // otherwise the later hits would be ignored and count as 0.
        victim.invulnerableTime = 0;
        victim.hurt(source, amount);
        return before - victim.getHealth();
    }

    static DamageSource by(LivingEntity attacker) {
        // A mob-attack source makes the charm handlers see the given entity as the attacker.
        return level.damageSources().mobAttack(attacker);
    }

    @Test
    void wolfWithXpScavengerKillsAZombieNearItsOwner() {
        Wolf wolf = wolfWith("fighter", 0.5, Hero_wolf.XP_SCAVENGER.get());
        ServerPlayer owner = (ServerPlayer) wolf.getOwner();
        Zombie zombie = TestHost.zombie(level, 8.5, 0.5);
        // Up to 600 ticks for the wolf to find and kill the zombie by itself.
        for (int i = 0; i < 600 && zombie.isAlive(); i++) TestHost.tick(1);
        assertFalse(zombie.isAlive());
        // a zombie is worth 5: the owner gets half (cast down), the orb keeps the rest
        assertEquals(2, owner.totalExperience);
        assertEquals(3, level.getEntitiesOfClass(ExperienceOrb.class, zombie.getBoundingBox().inflate(3))
                .stream().mapToInt(ExperienceOrb::getValue).sum());
    }

    @Test
    void nightOwlEyeAndFrenzyBloodRaiseTheWolfsDamage() {
        Wolf wolf = wolfWith("owl", 100.5, Hero_wolf.NIGHT_OWL_EYE.get());
        Zombie zombie = TestHost.zombie(level, 104.5, 0.5);
        // Noon (6000) gives the baseline damage with no night bonus.
        level.setDayTime(6000);
        float day = hit(zombie, by(wolf), 5);
        // 42000 is 18000 within the 24000-tick day, which is midnight, and the damage rises by
        // 30%.
        level.setDayTime(24000 + 18000);
        assertEquals(day * 1.3f, hit(zombie, by(wolf), 5), 1e-4);
        // At 23001 the bonus is already gone.
        level.setDayTime(23001);
        assertEquals(day, hit(zombie, by(wolf), 5), 1e-4);

        Zombie other = TestHost.zombie(level, 106.5, 0.5);
        level.setDayTime(6000);
        // The frenzy charm replaces the night-owl charm in slot 0, and at full health it adds
        // nothing.
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.FRENZY_BLOOD.get()));
        assertEquals(day, hit(other, by(wolf), 5), 1e-4);
        wolf.setHealth(10); // 3/4 lost: x (1 + 0.5 * 0.75)
        // The zombie's damage reduction is the same as for the baseline hit, so the whole ratio
        // comes from the charm.
        assertEquals(day * 1.375f, hit(other, by(wolf), 5), 1e-4);
    }

    @Test
    void fireproofSerumZeroesFireDamageOnly() {
        Wolf wolf = wolfWith("serum", 200.5, Hero_wolf.FIREPROOF_SERUM.get());
        wolf.igniteForSeconds(5);
        // Fire damage is cancelled and the wolf's fire is put out.
        assertEquals(0f, hit(wolf, level.damageSources().onFire(), 4));
        assertFalse(wolf.isOnFire());
        // Other damage passes unchanged.
        assertEquals(4f, hit(wolf, level.damageSources().generic(), 4));
        // A wolf without the charm takes the full fire damage and keeps burning, which shows that
        // the serum is the cause.
        Wolf plain = wolfWith("noserum", 210.5);
        plain.igniteForSeconds(5);
        assertEquals(4f, hit(plain, level.damageSources().onFire(), 4));
        assertTrue(plain.isOnFire());
    }

    @Test
    void thornPlateHitsTheAttackerBackButNeverTheOwner() {
        Wolf wolf = wolfWith("thorns", 300.5, Hero_wolf.THORN_PLATE.get());
        Zombie zombie = TestHost.zombie(level, 304.5, 0.5);
        Zombie probe = TestHost.zombie(level, 306.5, 0.5);
        // The probe zombie shows what 2 points of thorns damage from the wolf (20% of 10) actually
        // take off a zombie.
        float reflected = hit(probe, level.damageSources().thorns(wolf), 10 * 0.2f);
        // The wolf still takes the full 10.
        assertEquals(10f, hit(wolf, by(zombie), 10));
        // The attacker loses exactly what the probe lost.
        assertEquals(reflected, zombie.getMaxHealth() - zombie.getHealth(), 1e-4);
        ServerPlayer owner = (ServerPlayer) wolf.getOwner();
        hit(wolf, level.damageSources().playerAttack(owner), 5);
        // The owner hitting their own wolf gets nothing back.
        assertEquals(owner.getMaxHealth(), owner.getHealth());
    }

    @Test
    void wolfFangHealsByDamageDealtAndGuardianCapsEachHit() {
        Wolf wolf = wolfWith("fang", 400.5, Hero_wolf.WOLF_FANG_CHARM.get(), Hero_wolf.GUARDIAN_CHARM.get());
        Zombie zombie = TestHost.zombie(level, 404.5, 0.5);
        // Lowered from full so the heal has room to show.
        wolf.setHealth(20);
        float dealt = hit(zombie, by(wolf), 10);
        // The wolf heals by 10% of the health the zombie actually lost, not of the 10 requested.
        assertEquals(20 + dealt * 0.1f, wolf.getHealth(), 1e-4);
        // guardian: no single hit above 30% of 40 max health; smaller hits pass unchanged
        wolf.setHealth(40);
        // 30 is capped to 12, which is 30% of 40.
        assertEquals(12f, hit(wolf, by(zombie), 30), 1e-4);
        assertEquals(5f, hit(wolf, by(zombie), 5), 1e-4);
    }
}
