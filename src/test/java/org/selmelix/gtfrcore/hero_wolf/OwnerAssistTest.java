/*
 * Checks three links between tame wolves and their owners. A standing wolf targets whatever its
 * owner attacks or is hit by. Tame wolves land from a fall without losing health while wild ones
 * take damage. A kill by a tame wolf credits its owner. The later two tests move their owners to x
 * = 300 and x = -300 so their scenes stay apart.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Owner assist, no fall damage for tame wolves, kill credit. */
class OwnerAssistTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void wolvesJoinTheOwnersFights() {
        ServerPlayer owner = TestHost.player("assist");
        Wolf standing = TestHost.wolf(owner, 3);
        // The sitting wolf is the control, and it must keep no target.
        Wolf sitting = TestHost.wolf(owner, -3);
        sitting.setOrderedToSit(true);
        Zombie hit = TestHost.zombie(TestHost.overworld(), 6, 6);
        owner.attack(hit);
        assertSame(hit, standing.getTarget());
        assertNull(sitting.getTarget());

        Zombie attacker = TestHost.zombie(TestHost.overworld(), 1.5, 0.5);
        // doHurtTarget makes the zombie hit the owner directly. The health check confirms the hit
        // landed before the wolf's retarget is checked.
        attacker.doHurtTarget(owner);
        assertTrue(owner.getHealth() < owner.getMaxHealth());
        assertSame(attacker, standing.getTarget());

        // hitting one's own wolf recruits no wolves against it
        owner.attack(sitting);
        assertSame(attacker, standing.getTarget());
    }

    @Test
    void tameWolvesTakeNoFallDamage() {
        ServerPlayer owner = TestHost.player("faller");
        owner.moveTo(300.5, 64, 0.5, 0, 0);
        Wolf tame = TestHost.wolf(owner, 2);
        // The tame wolf is lifted to y 80 and the wild one placed at y 72. Both must be on the
        // ground after 40 ticks, so the health comparison follows a real fall.
        tame.setPos(tame.getX(), 80, tame.getZ());
        Wolf wild = EntityType.WOLF.create(TestHost.overworld());
        wild.moveTo(296, 72, 0.5, 0, 0);
        TestHost.overworld().addFreshEntity(wild);
        TestHost.tick(40);
        assertTrue(tame.onGround() && wild.onGround());
        assertEquals(tame.getMaxHealth(), tame.getHealth());
        assertTrue(wild.getHealth() < wild.getMaxHealth());
    }

    @Test
    void killsByATameWolfCountForItsOwner() {
        ServerPlayer owner = TestHost.player("credit");
        owner.moveTo(-300.5, 64, 0.5, 0, 0);
        Wolf tame = TestHost.wolf(owner, 1);
        Zombie victim = TestHost.zombie(TestHost.overworld(), -298, 0.5);
        victim.setHealth(1);
        tame.doHurtTarget(victim);
        assertTrue(victim.isDeadOrDying());
        // The credit goes to the owner rather than the wolf. The wild wolf below is the control
        // that keeps the credit itself.
        assertSame(owner, victim.getKillCredit());

        Wolf wild = EntityType.WOLF.create(TestHost.overworld());
        wild.moveTo(-297, 64, 0.5, 0, 0);
        TestHost.overworld().addFreshEntity(wild);
        Zombie other = TestHost.zombie(TestHost.overworld(), -296, 0.5);
        wild.doHurtTarget(other);
        assertSame(wild, other.getKillCredit());
    }
}
