/*
 * Tests the armor set bonuses by giving each tame wolf its own area 1000 blocks further east, with
 * still, high-health zombies beside it. Static listeners record every wolf-sourced sonic-boom
 * damage in HITS and every lightning bolt that joins a level in BOLTS, so the tests read hit times
 * and amounts from shared lists. toCheck advances the game to the wolf's next 20-tick check, and
 * each test measures cast times from that game time. wolf must be called before dummy, because
 * dummy places zombies relative to the x0 that wolf has just moved.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The armor set bonuses: what each set casts, on whom, when, and how often. */
class ArmorSetBonusTest {
    /**
     * One recorded armor hit: the game time, the entity hit, and the damage after all handlers
     * have run.
     */
    record Hit(long time, LivingEntity target, float amount) {}

    /**
     * Shared by every test and never cleared, so lookups filter by target or take the latest
     * entry.
     */
    static final List<Hit> HITS = new ArrayList<>();
    /**
     * Every lightning bolt that joins any level, in join order; the latest entry belongs to the
     * most recent cast.
     */
    static final List<LightningBolt> BOLTS = new ArrayList<>();
    /**
     * East offset of the current scene; wolf adds 1000 to it and dummy places zombies relative to
     * it.
     */
    static double x0 = 0;

    @BeforeAll
    static void start() {
        TestHost.start();
        // the armor's own damage is the wolf's sonic boom (no skill book is worn here)
        NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Post e) -> {
            // Only sonic-boom damage whose source entity is a wolf is recorded, so other damage
            // the zombies take is ignored.
            if (e.getSource().type() == DamageSources.SONIC_BOOM && e.getSource().getEntity() instanceof Wolf)
                HITS.add(new Hit(now(), e.getEntity(), e.getNewDamage()));
        });
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (e.getEntity() instanceof LightningBolt bolt) BOLTS.add(bolt);
        });
    }

    static long now() {
        return TestHost.overworld().getGameTime();
    }

    /** A tame wolf 2 blocks east of its owner, in a scene of its own, wearing the set; it stands still facing east. */
    static Wolf wolf(String set) {
        // Moving 1000 blocks east for each wolf keeps one test's casts from reaching another
        // test's zombies.
        x0 += 1000;
        // Putting x0 in the name gives each scene a distinct owner.
        ServerPlayer owner = TestHost.player("owner" + x0);
        owner.moveTo(x0, 64, 0.5, 0, 0);
        Wolf wolf = TestHost.wolf(owner, 2);
        wolf.setBodyArmorItem(new ItemStack(Hero_wolf.WOLF_ARMORS.get(set).get()));
        // With no goals the wolf neither wanders nor attacks, so every hit comes from the armor.
        wolf.goalSelector.removeAllGoals(g -> true);
        wolf.setYRot(-90);
        return wolf;
    }

    /** An enemy that stands still and does not die. */
    static Zombie dummy(double dx, double dz) {
        Zombie z = TestHost.zombie(TestHost.overworld(), x0 + dx, 0.5 + dz);
        z.goalSelector.removeAllGoals(g -> true);
        z.targetSelector.removeAllGoals(g -> true);
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        z.setHealth(1000);
        return z;
    }

    static List<Long> hitTimes(LivingEntity target) {
        return HITS.stream().filter(h -> h.target() == target).map(Hit::time).toList();
    }

    /** Ticks until the wolf's next 20-tick check has run; returns that game time. */
    static long toCheck(Wolf wolf) {
        // The do-while always ticks at least once, so a wolf already on a multiple of 20 waits for
        // the next check; with tickCount 7 it ticks 13 times and stops at 20.
        do TestHost.tick(1); while (wolf.tickCount % 20 != 0);
        return now();
    }

    @Test
    void eclipseLaserHitsOnCooldownWithVisualBolt() {
        Wolf wolf = wolf("eclipse");
        Zombie z = dummy(12, 0);
        long cast = toCheck(wolf);
        // The cast at this check added the newest bolt.
        LightningBolt bolt = BOLTS.get(BOLTS.size() - 1);
        assertTrue(bolt.isVisualOnly());
        assertTrue(bolt.position().distanceTo(z.getBoundingBox().getCenter()) < 1.0);
        // 230 ticks cover casts at cast and cast+200 but not at cast+400, so exactly two hits
        // prove the cooldown.
        TestHost.tick(230);
        assertEquals(List.of(cast, cast + 200), hitTimes(z));
        // The first hit on this zombie must deal 4 × 3.0 = 12.
        assertEquals(4 * 3.0F, HITS.stream().filter(h -> h.target() == z).findFirst().orElseThrow().amount(), 1e-4);
    }

    @Test
    void tideVortexPullsAndHurtsEveryIntervalUntilItEnds() {
        Wolf wolf = wolf("tide");
        // The wolf counts as in water, which the tide set uses to double its radius.
        wolf.setInWater(true);
        Zombie a = dummy(6, 0);
        Zombie b = dummy(6, 5);
        Zombie c = dummy(6, 13);  // outside the radius, inside the doubled one (in water)
        long cast = toCheck(wolf);
        TestHost.tick(100);
        // One hit every 10 ticks for seven pulses, then none for the rest of the 100 ticks.
        List<Long> expected = List.of(cast, cast + 10, cast + 20, cast + 30, cast + 40, cast + 50, cast + 60);
        assertEquals(expected, hitTimes(a));
        assertEquals(expected, hitTimes(b));
        assertEquals(expected, hitTimes(c));
        // Zombies that start 5 blocks apart on z end up less than a block apart.
        assertTrue(Math.abs(b.getZ() - a.getZ()) < 1.0, "pulled to the centre");
        assertTrue(wolf.hasEffect(MobEffects.WATER_BREATHING));
        assertTrue(wolf.hasEffect(MobEffects.DOLPHINS_GRACE));
    }

    @Test
    void magmaMeteorLandsAfterFallTicksAndBurns() {
        Wolf wolf = wolf("magma");
        Zombie z = dummy(8, 0);
        wolf.igniteForSeconds(5);
        long cast = toCheck(wolf);
        // The cast puts out the wolf's fire.
        assertEquals(0, wolf.getRemainingFireTicks());
        assertTrue(wolf.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertEquals(List.of(), hitTimes(z));
        // The meteor has not landed after 19 ticks and lands on the 20th.
        TestHost.tick(19);
        assertEquals(List.of(), hitTimes(z));
        TestHost.tick(1);
        assertEquals(List.of(cast + 20), hitTimes(z));
        // The meteor hit must deal 4 × 2.5 = 10.
        assertEquals(4 * 2.5F, HITS.get(HITS.size() - 1).amount(), 1e-4);
        assertTrue(z.isOnFire());
        // A zombie that hits the magma wolf is set on fire.
        Zombie attacker = dummy(3, 0);
        attacker.doHurtTarget(wolf);
        assertTrue(attacker.isOnFire());
    }

    @Test
    void meteorsAndVorticesInFlightEndWithTheServer() {
        Wolf magma = wolf("magma");
        dummy(8, 0);
        Wolf tide = wolf("tide");
        dummy(6, 0);
        // Both wolves were spawned in the same tick, so one toCheck also brings the tide wolf to
        // its check, and a meteor and a vortex are both in flight.
        toCheck(magma);
        assertEquals(0, tide.tickCount % 20);
        ServerLevel closed = TestHost.overworld();
        // The server is stopped and replaced by a fresh one started through the starting event,
        // while the old level is kept for inspection.
        TestHost.server.stop();
        TestHost.server = new MinecraftServer(TestHost.gameDir.resolve("world"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(TestHost.server));
        int particles = closed.particles.size();
        TestHost.tick(5);
        // If no particle is added to the old level in the 5 ticks after the restart, nothing from
        // the old server is still running.
        assertEquals(particles, closed.particles.size(), "nothing falls or turns in the closed world");
    }

    @Test
    void skyWindBladeHitsOnlyTheFrontCone() {
        Wolf wolf = wolf("sky");
        Zombie front = dummy(8, 0);
        // The wolf faces east, so this zombie is behind it, outside the cone.
        Zombie behind = dummy(-9, 0);
        long cast = toCheck(wolf);
        assertTrue(wolf.hasEffect(MobEffects.MOVEMENT_SPEED));
        // The wolf is standing on the ground at the check, so it gets no slow falling.
        assertFalse(wolf.hasEffect(MobEffects.SLOW_FALLING));
        assertTrue(front.hasEffect(MobEffects.LEVITATION));
        assertFalse(behind.hasEffect(MobEffects.LEVITATION));
        TestHost.tick(170);
        // Two wind-blade hits 160 ticks apart fall inside 170 ticks.
        assertEquals(List.of(cast, cast + 160), hitTimes(front));
        // The first wind-blade hit must deal 4 × 1.5 = 6.
        assertEquals(4 * 1.5F, HITS.stream().filter(h -> h.target() == front).findFirst().orElseThrow().amount(), 1e-4);
        assertEquals(List.of(), hitTimes(behind));
        // slow falling while falling at the check
        while (wolf.tickCount % 20 != 19) TestHost.tick(1);
        wolf.setPos(wolf.getX(), 68, wolf.getZ());
        wolf.setDeltaMovement(new Vec3(0, -0.2, 0));
        TestHost.tick(1);
        assertTrue(wolf.hasEffect(MobEffects.SLOW_FALLING));
    }

    @Test
    void sittingWolvesCastNone() {
        List<Zombie> dummies = new ArrayList<>();
        for (String set : Hero_wolf.WOLF_ARMOR_SETS) {
            // There is one sitting wolf per set, each in its own scene, with a zombie 3 blocks
            // east of it.
            wolf(set).setInSittingPose(true);
            dummies.add(dummy(5, 0));
        }
        // 60 ticks span three 20-tick checks.
        TestHost.tick(60);
        for (Zombie z : dummies) assertEquals(List.of(), hitTimes(z));
    }
}
