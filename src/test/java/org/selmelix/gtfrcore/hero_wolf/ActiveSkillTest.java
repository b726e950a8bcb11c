/*
 * Integration tests that run a test server through TestHost, give a tame wolf skill books and
 * check the effects after one skill tick. Each scene gets a fresh owner moved 300 blocks past the
 * previous one, so scenes do not see each other's mobs or sounds. Expected values come from the
 * live AccessoryConfig and the wolf's attack rather than from fixed numbers.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.ShadowCloneItem;

/** Active skill books in a tame wolf's wolf_skill slots cast by themselves on the server tick. */
class ActiveSkillTest {
    record Scene(ServerPlayer owner, Wolf wolf, Zombie zombie) {}

    /**
     * Counter shared by all scenes; it makes each player name unique and sets the x offset.
     */
    private static int n;
    private static AccessoryConfig C;

    @BeforeAll
    static void start() {
        TestHost.start();
        C = AccessoryConfig.get();
    }

    /** An owner at a spot of its own, its tame wolf 1 block east, a zombie with the given health 7 east. */
    static Scene scene(float zombieHealth) {
        ServerPlayer owner = TestHost.player("active" + ++n);
        // Example: the third scene puts its owner at x 900.
        owner.teleportTo(300.0 * n, 64, 0.5);
        Zombie zombie = TestHost.zombie(TestHost.overworld(), owner.getX() + 7, 0.5);
        // Max health is raised first because setHealth clamps to the maximum. scene(200) needs a
        // maximum of 200, while scene(5) keeps the maximum at 20, so 5 is a quarter of it.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(Math.max(20, zombieHealth));
        zombie.setHealth(zombieHealth);
        return new Scene(owner, TestHost.wolf(owner, 1), zombie);
    }

    /** Equips the books in slots 0.. and runs the server through the next skill check (every 5 ticks). */
    static Scene cast(Scene s, Item... books) {
        while (TestHost.overworld().getGameTime() % 5 != 4) TestHost.tick(1);
        for (int i = 0; i < books.length; i++) TestHost.equip(s.wolf, "wolf_skill", i, new ItemStack(books[i]));
        TestHost.tick(1);
        return s;
    }

    static Scene cast(Item book, float zombieHealth) {
        return cast(scene(zombieHealth), book);
    }

    static float atk(Scene s) {
        return (float) s.wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /**
     * Clones are told apart from the real wolf by the CLONE_TAG flag in persistent data.
     */
    static List<Wolf> clones(Scene s) {
        return TestHost.overworld().getEntitiesOfClass(Wolf.class, s.wolf.getBoundingBox().inflate(8),
                w -> w.getPersistentData().getBoolean(ShadowCloneItem.CLONE_TAG));
    }

    static int amp(LivingEntity e, Holder<MobEffect> effect) {
        // -1 means the effect is absent, so it never equals a real amplifier.
        return e.hasEffect(effect) ? e.getEffect(effect).getAmplifier() : -1;
    }

    @Test
    void everyActiveBookCastsByItself() {
        Scene s = cast(Hero_wolf.WARDEN_ROAR.get(), 20);
        // Example: an attack of 3 with a damage_mult of 2 expects the zombie at 14 health.
        assertEquals(20 - atk(s) * C.warden_roar.damage_mult, s.zombie.getHealth(), 1e-3);
        s = cast(Hero_wolf.SHADOW_STRIKE.get(), 20);
        assertEquals(20 - atk(s) * C.shadow_strike.damage_mult, s.zombie.getHealth(), 1e-3);
        assertTrue(s.wolf.distanceTo(s.zombie) < 2.5, "teleported behind the target");
        s = cast(Hero_wolf.SAVAGE_HOWL.get(), 20);
        assertEquals(20 - atk(s) * C.savage_howl.damage_mult, s.zombie.getHealth(), 1e-3);
        assertTrue(s.zombie.getDeltaMovement().x > 1, "pushed away");
        s = cast(Hero_wolf.MOON_DEVOUR.get(), 20);
        assertEquals(20 - atk(s) * C.moon_devour.damage_mult, s.zombie.getHealth(), 1e-3);
        s = cast(Hero_wolf.SEISMIC_SLAM.get(), 20);
        assertTrue(s.zombie.getHealth() < 20);
        assertEquals(6, amp(s.zombie, MobEffects.MOVEMENT_SLOWDOWN));
        s = cast(Hero_wolf.THROAT_LOCK.get(), 20);
        assertTrue(s.zombie.getHealth() < 20);
        assertEquals(9, amp(s.zombie, MobEffects.MOVEMENT_SLOWDOWN));
        // Health is set exactly at the threshold fraction of 20, since the maximum stays 20 here,
        // which checks that the threshold includes equality.
        s = cast(Hero_wolf.SOUL_DEVOUR.get(), 20 * C.soul_devour.execute_threshold);
        assertFalse(s.zombie.isAlive(), "executed at the threshold");
        s = cast(Hero_wolf.HUNTERS_MARK.get(), 20);
        assertEquals(C.hunters_mark.duration_ticks, s.zombie.getEffect(MobEffects.GLOWING).getDuration());
        s = cast(Hero_wolf.MOON_HOWL.get(), 20);
        for (LivingEntity e : List.of(s.wolf, s.owner)) {
            assertEquals(1, amp(e, MobEffects.MOVEMENT_SPEED));
            assertEquals(1, amp(e, MobEffects.DAMAGE_BOOST));
        }
        s = cast(Hero_wolf.WOLF_PACK.get(), 20);
        assertEquals(C.wolf_pack.clone_count, clones(s).size());
        for (Wolf clone : clones(s)) assertSame(s.zombie, clone.getTarget(), "sent at the enemy the skill found");
        s = cast(Hero_wolf.SHADOW_CLONE.get(), 20);
        assertEquals(1, clones(s).size());
    }

    @Test
    void slotsWaitTheirCooldownAndSittingWolvesCastNothing() {
        // soul_devour in slot 0 finds nobody under the threshold, so slot 1 casts
        Scene s = cast(scene(200), Hero_wolf.SOUL_DEVOUR.get(), Hero_wolf.WARDEN_ROAR.get());
        assertEquals(200 - atk(s) * C.warden_roar.damage_mult, s.zombie.getHealth(), 1e-3);
        assertEquals(1, roars(s));
        // One tick short of the cooldown there is still one roar; the next tick brings the second.
        TestHost.tick(C.warden_roar.cooldown_ticks - 1);
        assertEquals(1, roars(s));
        TestHost.tick(1);
        assertEquals(2, roars(s));
        s.wolf.setOrderedToSit(true);
        // Two full cooldowns while sitting must add no roar.
        TestHost.tick(2 * C.warden_roar.cooldown_ticks);
        assertEquals(2, roars(s));
    }

    private static long roars(Scene s) {
        // Counts sonic-boom sounds at volume 3 within 40 blocks of this scene's owner, so roars
        // from earlier scenes 300 blocks away are ignored.
        return TestHost.overworld().sounds.stream().filter(r -> r.sound() == SoundEvents.WARDEN_SONIC_BOOM
                && r.volume() == 3.0F && Math.abs(r.x() - s.owner.getX()) < 40).count();
    }

    @Test
    void shadowCloneTauntsThenExpires() {
        Scene s = cast(Hero_wolf.SHADOW_CLONE.get(), 20);
        Wolf clone = clones(s).get(0);
        // The zombie switching its target to the clone shows the taunt.
        assertSame(clone, s.zombie.getTarget());
        s.zombie.discard();
        // The clone must survive until exactly duration_ticks after the cast and be gone on the
        // next tick.
        TestHost.tick((int) C.shadow_clone.duration_ticks - 1);
        assertFalse(clone.isRemoved());
        TestHost.tick(1);
        assertTrue(clone.isRemoved());
    }

    @Test
    void huntersMarkBoostsHitsOfOwnerAndWolfUntilItEnds() {
        // Health 200 keeps every 6-point hit from killing either zombie.
        Scene s = cast(Hero_wolf.HUNTERS_MARK.get(), 200);
        Scene other = scene(200);
        float mult = C.hunters_mark.damage_mult;
        assertEquals(hit(other.zombie, other.owner) * mult, hit(s.zombie, s.owner), 1e-3);
        assertEquals(hit(other.zombie, other.wolf) * mult, hit(s.zombie, s.wolf), 1e-3);
        // Another player's hit on the marked zombie gets no bonus, because the mark holds its
        // caster's owner.
        assertEquals(hit(other.zombie, other.owner), hit(s.zombie, other.owner), 1e-3, "not the marker's");
        // After duration_ticks the owner's hits are back to the unmarked value.
        TestHost.tick(C.hunters_mark.duration_ticks);
        assertEquals(hit(other.zombie, other.owner), hit(s.zombie, s.owner), 1e-3);
    }

    /** Damage a fresh 6-point hit of the attacker deals (armor applies). */
    private static float hit(Zombie target, LivingEntity attacker) {
        float before = target.getHealth();
        // Resetting the invulnerability timer lets back-to-back hits all land.
        target.invulnerableTime = 0;
        // Players use a player-attack source and wolves a mob-attack source, matching how each
        // would really hit.
        DamageSource source = attacker instanceof ServerPlayer p ? p.damageSources().playerAttack(p)
                : attacker.damageSources().mobAttack(attacker);
        target.hurt(source, 6);
        return before - target.getHealth();
    }
}
