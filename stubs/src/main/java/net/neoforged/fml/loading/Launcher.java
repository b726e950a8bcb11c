// Stand-in for the NeoForge launcher (not served here): finds the mod, builds its bus, registers its
// subscribers, fires the loading events in NeoForge's order and starts the server (and client).
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("Launcher");
    /** The neighbouring mods the host stands in for; each can be left out at start. */
    public static final List<String> STAND_IN_MODS = List.of("curios", "irons_spellbooks", "l2hostility", "sophisticatedbackpacks", "patchouli");

    /** How to start: as client or dedicated server, which stand-in mods to leave out, the game folder. */
    public record Options(boolean client, Set<String> without, Path gameDir) {
        public static Options parse(String... args) {
            boolean client = false;
            Set<String> without = new LinkedHashSet<>();
            Path dir = Path.of("run");
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--client" -> client = true;
                    case "--without" -> without.addAll(Arrays.asList(args[++i].split(",")));
                    case "--gameDir" -> dir = Path.of(args[++i]);
                    default -> { }
                }
            }
            return new Options(client, without, dir);
        }
    }

    private static MinecraftServer server;
    private static IEventBus modBus;

    private Launcher() {}

    public static IEventBus modBus() {
        return modBus;
    }

    /** Starts the host with the mod found on the class path and returns the running server. */
    public static MinecraftServer start(Options options) throws Exception {
        FMLPaths.setGameDir(options.gameDir());
        Dist dist = options.client() ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModsToml toml = ModsToml.read(Launcher.class.getClassLoader());
        List<String> loaded = new ArrayList<>(toml.modIds());
        STAND_IN_MODS.stream().filter(id -> !options.without().contains(id) || "curios".equals(id)).forEach(loaded::add);
        ModList.get().setLoaded(loaded);
        LOGGER.info("Loaded mods: {}", loaded);

        modBus = BusBuilder.builder().build();
        StandInMods.init(modBus);

        String modId = toml.modIds().get(0);
        ModContainer container = new ModContainer(modId);
        for (String name : scan(toml, "Lnet/neoforged/fml/common/EventBusSubscriber;")) {
            Class<?> cls = Class.forName(name, false, Launcher.class.getClassLoader());
            // The annotation's modid is never read, so each marked class in the scanned root joins
            // either this one mod bus or the game bus. FML instead uses modid to decide which
            // mod's bus a MOD-bus subscriber joins.
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
        }
        for (String name : scan(toml, "Lnet/neoforged/fml/common/Mod;")) {
            Class<?> cls = Class.forName(name);
            if (modId.equals(cls.getAnnotation(Mod.class).value())) {
                // Only a public constructor taking exactly (IEventBus, ModContainer) is looked up,
                // so an entry class with any other signature fails here with
                // NoSuchMethodException. FML also accepts other parameter sets, such as one that
                // adds a Dist, or one with no parameters at all.
                cls.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }

        LoadingEvents.registries(modBus);
        LoadingEvents.attributes(modBus);
        for (ModConfig config : container.getConfigs()) {
            config.load(FMLPaths.CONFIGDIR.get());
            modBus.post(new ModConfigEvent.Loading(config));
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        LoadingEvents.payloads(modBus);
        if (options.client()) {
            LoadingEvents.clientStart(modBus);
            modBus.post(new FMLClientSetupEvent());
            LoadingEvents.clientRegistration(modBus);
        }

        server = LoadingEvents.createServer(FMLPaths.GAMEDIR.get().resolve("world"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        if (options.client()) LoadingEvents.clientJoin(server);
        return server;
    }

    /** The classes of the mod's own code root (where its mods.toml lies) that carry the annotation. */
    private static List<String> scan(ModsToml toml, String annotation) throws IOException, URISyntaxException {
        String url = toml.location().toString();
        String rootUrl = url.substring(0, url.length() - ModsToml.PATH.length());
        Set<String> mixinPackages = new LinkedHashSet<>();
        for (String config : toml.mixinConfigs()) {
            try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(config)) {
                if (in == null) continue;
                String json = new String(in.readAllBytes());
                mixinPackages.add(com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("package").getAsString().replace('.', '/') + "/");
            }
        }
        if (rootUrl.startsWith("jar:")) {
            try (var fs = java.nio.file.FileSystems.newFileSystem(java.net.URI.create(rootUrl.substring(0, rootUrl.length() - 2)), java.util.Map.of())) {
                return scanRoot(fs.getPath("/"), annotation, mixinPackages);
            }
        }
        return scanRoot(Path.of(new java.net.URI(rootUrl)), annotation, mixinPackages);
    }

    private static List<String> scanRoot(Path root, String annotation, Set<String> skip) throws IOException {
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String rel = root.relativize(file).toString().replace('\\', '/');
                if (skip.stream().anyMatch(rel::startsWith)) continue;
                boolean[] hit = {false};
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals(annotation)) hit[0] = true;
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
                if (hit[0]) found.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
            }
        }
        return found;
    }

    /** Starts the host and ticks the server 20 times a second until `stop` is typed (or --ticks N ran). */
    public static void main(String[] args) throws Exception {
        Options options = Options.parse(args);
        int ticks = -1;
        for (int i = 0; i < args.length - 1; i++) if (args[i].equals("--ticks")) ticks = Integer.parseInt(args[i + 1]);
        MinecraftServer running = start(options);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (int n = 0; ticks < 0 || n < ticks; n++) {
            long begin = System.nanoTime();
            running.tickServer();
            if (ticks < 0 && console.ready() && "stop".equals(console.readLine().trim())) break;
            long left = 50_000_000L - (System.nanoTime() - begin);
            if (left > 0) Thread.sleep(left / 1_000_000L);
        }
        running.stop();
        LOGGER.info("Server stopped");
    }
}
