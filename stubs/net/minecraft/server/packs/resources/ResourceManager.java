// Stand-in for Minecraft 1.20.1: reads the assets and data of the game and the mods from the
// class path (directories and jars), as the resource and data packs would.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** The client and server each hold one; reading goes through the static methods. */
    public ResourceManager() {}

    private static final ClassLoader LOADER = ResourceManager.class.getClassLoader();

    /** The text of "<root>/<namespace>/<path>" (root is "assets" or "data"), or null when absent. */
    public static String read(String root, ResourceLocation id) {
        try (InputStream in = LOADER.getResourceAsStream(root + "/" + id.getNamespace() + "/" + id.m_135815_())) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static JsonElement readJson(String root, ResourceLocation id) {
        String text = read(root, id);
        return text == null ? null : JsonParser.parseString(text);
    }

    /**
     * Every file under "<root>/<namespace>/<folder>/" ending in the suffix, for each namespace,
     * by id (namespace:folder/name.suffix).
     */
    public static Map<ResourceLocation, String> list(String root, List<String> namespaces, String folder, String suffix) {
        Map<ResourceLocation, String> found = new TreeMap<>();
        for (String ns : namespaces) {
            String dir = root + "/" + ns + "/" + folder;
            try {
                Enumeration<URL> urls = LOADER.getResources(dir);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    for (String name : names(url, dir)) {
                        if (!name.endsWith(suffix)) continue;
                        ResourceLocation id = new ResourceLocation(ns, folder + "/" + name);
                        // The first class-path entry of an id wins, here and in read; in Minecraft
                        // the highest-priority pack wins.
                        found.putIfAbsent(id, read(root, id));
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return found;
    }

    private static List<String> names(URL url, String dir) throws IOException {
        if (url.getProtocol().equals("file")) {
            Path base;
            try {
                base = Paths.get(url.toURI());
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(base)) {
                return files.filter(Files::isRegularFile).map(p -> base.relativize(p).toString().replace('\\', '/')).toList();
            }
        }
        if (url.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
            return jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(dir + "/") && !n.endsWith("/"))
                    .map(n -> n.substring(dir.length() + 1)).toList();
        }
        return List.of();
    }
}
