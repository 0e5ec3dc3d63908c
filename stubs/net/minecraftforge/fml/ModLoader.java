// Stand-in for Forge's mod loader: finds each META-INF/mods.toml on the class path, constructs
// the @Mod class of each mod id, registers the @Mod.EventBusSubscriber classes on the mod or the
// Forge bus (by bus and Dist), then fires the registries' RegisterEvents, entity attributes and
// common setup; on the client, key mappings, model layers, renderers and client setup.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /** Packages of the stand-in itself, which are not part of any mod. */
    private static final List<String> STAND_IN_PACKAGES = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "net/mca/");
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    public record LoadedMod(String modId, Object instance, FMLJavaModLoadingContext context, List<Class<?>> subscribers) {}

    private static List<LoadedMod> mods;
    private static List<KeyMapping> keyMappings = List.of();
    private static Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = Map.of();

    public static synchronized List<LoadedMod> mods() {
        return mods == null ? List.of() : mods;
    }

    /** Loads every mod once; later calls return the same mods. */
    public static synchronized List<LoadedMod> load() {
        if (mods != null) return mods;
        Bootstrap.bootStrap();
        List<LoadedMod> loaded = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                List<String> classes = classNames(toml);
                for (String modId : modIds(toml)) loaded.add(construct(modId, classes));
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read the mods", e);
        }
        mods = loaded;
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) postToMods(new RegisterEvent(registry));
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        postToMods(attributes);
        attributes.entries().forEach(DefaultAttributes::put);
        postToMods(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist.isClient()) {
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            postToMods(keys);
            keyMappings = keys.mappings();
            postToMods(new EntityRenderersEvent.RegisterLayerDefinitions());
            EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
            postToMods(renderers);
            rendererProviders = renderers.providers();
            postToMods(new FMLClientSetupEvent());
        }
        return mods;
    }

    /** The key mappings the mods registered. */
    public static List<KeyMapping> keyMappings() {
        return keyMappings;
    }

    /** The entity renderers the mods registered, by entity type. */
    public static Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders() {
        return rendererProviders;
    }

    /** Posts the event on every mod's bus; a setup event's queued work runs afterwards. */
    public static void postToMods(Event event) {
        // Each mod's bus gets the event in turn on the calling thread, whereas Forge hands setup
        // events to the mods in parallel; in both, queued work runs only after every mod has seen
        // the event.
        for (LoadedMod mod : mods) {
            FMLJavaModLoadingContext.setCurrent(mod.context());
            mod.context().getModEventBus().post(event);
        }
        FMLJavaModLoadingContext.setCurrent(null);
        if (event instanceof ParallelDispatchEvent setup) setup.runQueuedWork();
    }

    private static LoadedMod construct(String modId, List<String> classNames) {
        ClassLoader loader = ModLoader.class.getClassLoader();
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        List<Class<?>> subscribers = new ArrayList<>();
        Class<?> modClass = null;
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames) {
            try {
                // Every class in the jar or folder is loaded, though not initialized, just to read
                // its annotations, where Forge reads them from a bytecode scan, so one class that
                // fails to link stops the whole mod.
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                throw new IllegalStateException("Could not load class " + name + " of mod " + modId, e);
            }
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = c;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        ModList.get().add(modId);
        FMLJavaModLoadingContext.setCurrent(context);
        Object instance;
        try {
            instance = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create mod instance " + modId, e);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS;
            bus.register(c);
            subscribers.add(c);
        }
        FMLJavaModLoadingContext.setCurrent(null);
        return new LoadedMod(modId, instance, context, subscribers);
    }

    private static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (InputStream in = toml.openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The ids are found by a regex, not by a TOML parser as in Forge, and modId keys after
            // the first [[dependencies header are never read.
            int deps = text.indexOf("[[dependencies");
            Matcher m = MOD_ID.matcher(deps >= 0 ? text.substring(0, deps) : text);
            while (m.find()) ids.add(m.group(1));
        }
        return ids;
    }

    /** The classes of the jar or folder the mods.toml lies in, less the stand-in's own. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> paths = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            ((JarURLConnection) toml.openConnection()).getJarFile().stream().forEach(e -> paths.add(e.getName()));
        } else {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).forEach(p -> paths.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        }
        List<String> names = new ArrayList<>();
        for (String p : paths) {
            if (!p.endsWith(".class") || p.equals("module-info.class") || STAND_IN_PACKAGES.stream().anyMatch(p::startsWith)) continue;
            names.add(p.substring(0, p.length() - ".class".length()).replace('/', '.'));
        }
        names.sort(null);
        return names;
    }
}
