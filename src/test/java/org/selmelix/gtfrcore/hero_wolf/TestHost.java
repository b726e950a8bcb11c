package org.selmelix.gtfrcore.hero_wolf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import top.theillusivec4.curios.api.CuriosApi;

/** Starts the host through the launcher (once per test JVM) and builds the scenes the tests share. */
public final class TestHost {
    public static MinecraftServer server;
    public static Path gameDir;

    private TestHost() {}

    /** Starts the host once, in gameDir if a test set it before (with files put there first); args as the launcher takes them (e.g. "--client", "--without", "patchouli"). */
    public static MinecraftServer start(String... args) {
        if (server != null) return server;
        try {
            if (gameDir == null) gameDir = Files.createTempDirectory("hero_wolf");
            List<String> all = new ArrayList<>(Arrays.asList(args));
            all.add("--gameDir");
            all.add(gameDir.toString());
            server = Launcher.start(Launcher.Options.parse(all.toArray(String[]::new)));
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static ServerLevel overworld() {
        return server.overworld();
    }

    public static ServerPlayer player(String name) {
        ServerPlayer player = new ServerPlayer(server, overworld(), UUID.nameUUIDFromBytes(name.getBytes()), name);
        player.moveTo(0.5, 64, 0.5, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** A tame wolf of the owner, dx blocks east of them. */
    public static Wolf wolf(ServerPlayer owner, double dx) {
        Wolf wolf = EntityType.WOLF.create(owner.level());
        wolf.moveTo(owner.getX() + dx, owner.getY(), owner.getZ(), 0, 0);
        wolf.tame(owner);
        owner.level().addFreshEntity(wolf);
        return wolf;
    }

    /** A wild wolf a block east of the player, fed bones by the player until tamed (at most 30 tries). */
    public static Wolf tameWithBones(ServerPlayer player) {
        Wolf wolf = EntityType.WOLF.create(player.level());
        wolf.moveTo(player.getX() + 1, player.getY(), player.getZ(), 0, 0);
        player.level().addFreshEntity(wolf);
        for (int i = 0; i < 30 && !wolf.isTame(); i++) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE));
            player.interactOn(wolf, InteractionHand.MAIN_HAND);
        }
        return wolf;
    }

    public static Zombie zombie(ServerLevel level, double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(zombie);
        return zombie;
    }

    /** Puts the stack into the entity's Curios slot as the game does (equip hooks run). */
    public static void equip(LivingEntity entity, String slot, int index, ItemStack stack) {
        CuriosApi.getCuriosInventory(entity).flatMap(h -> h.getStacksHandler(slot)).orElseThrow()
                .getStacks().setStackInSlot(index, stack);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
