// The loader's part of the stand-in host (stands in for FML's mod loading): it reads each mod's
// META-INF/neoforge.mods.toml on the class path, constructs the @Mod classes and registers the
// @EventBusSubscriber classes of the running side on the event bus, and posts events on it.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;

public final class ModLoader {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /**
     * Matches only [[table]] headers and key = "quoted string" lines; other lines, single-bracket
     * tables and unquoted values are skipped, whereas FML reads the file as full TOML.
     */
    private static final Pattern ENTRY = Pattern.compile("^\\s*(\\[\\[\\w+]]|(\\w+)\\s*=\\s*\"([^\"]*)\")");

    /**
     * One bus carries both the mods' own listeners and the game events; NeoForge keeps a separate
     * event bus for each mod, apart from its game bus.
     */
    private static final IEventBus BUS = BusBuilder.builder().build();
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static Dist side;

    private ModLoader() {
    }

    /** Each mods.toml on the class path: where it lies, and its entries as "table.key" -> values. */
    private static Map<URL, Map<String, List<String>>> modFiles() {
        Map<URL, Map<String, List<String>>> files = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(MODS_TOML))) {
                Map<String, List<String>> entries = new LinkedHashMap<>();
                String table = "";
                try (InputStream in = url.openStream()) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        Matcher m = ENTRY.matcher(line);
                        if (!m.find()) continue;
                        if (m.group(2) == null) table = m.group(1);
                        else entries.computeIfAbsent(table + "." + m.group(2), k -> new ArrayList<>()).add(m.group(3));
                    }
                }
                files.put(url, entries);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + MODS_TOML, e);
        }
        return files;
    }

    public static List<String> modIds() {
        List<String> ids = new ArrayList<>();
        modFiles().values().forEach(e -> ids.addAll(e.getOrDefault("[[mods]].modId", List.of())));
        return ids;
    }

    public static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        modFiles().values().forEach(e -> configs.addAll(e.getOrDefault("[[mixins]].config", List.of())));
        return configs;
    }

    /** Loads the mods for one side, once per JVM. */
    public static synchronized void load(Dist dist) {
        if (side != null) {
            if (side != dist) throw new IllegalStateException("Mods already loaded for " + side);
            return;
        }
        side = dist;
        for (String id : modIds()) CONTAINERS.put(id, new ModContainer(id));
        try {
            for (URL url : modFiles().keySet()) {
                for (Class<?> type : modClasses(url)) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && Arrays.asList(mod.dist()).contains(dist)) construct(type, CONTAINERS.get(mod.value()));
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) BUS.register(type);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the mods", e);
        }
    }

    /** The classes beside a mods.toml, in a folder or a jar, less the mixin packages. */
    private static List<Class<?>> modClasses(URL modsToml) throws Exception {
        String spec = modsToml.toString();
        URI root = URI.create(spec.substring(0, spec.length() - MODS_TOML.length()));
        List<String> mixinPackages = new ArrayList<>();
        for (String config : mixinConfigs()) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream(config)) {
                if (in != null) mixinPackages.add(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("package").getAsString() + ".");
            }
        }
        FileSystem jar = "jar".equals(root.getScheme()) ? FileSystems.newFileSystem(root, Map.of()) : null;
        Path base = jar != null ? jar.getPath("/") : Path.of(root);
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = base.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                // Nested classes are skipped, so an @EventBusSubscriber or @Mod on an inner class
                // is never found, whereas FML also scans nested classes.
                if (name.contains("$") || mixinPackages.stream().anyMatch(name::startsWith)) continue;
                classes.add(Class.forName(name, false, ClassLoader.getSystemClassLoader()));
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }

    /** Constructs a mod class, handing in its container, the bus and the side by type. */
    private static void construct(Class<?> type, ModContainer container) throws Exception {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(p -> p == ModContainer.class ? container : p == IEventBus.class ? BUS : p == Dist.class ? side : null)
                .toArray();
        constructor.newInstance(args);
    }

    public static ModContainer getContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    public static Collection<ModContainer> containers() {
        return CONTAINERS.values();
    }

    public static <T extends Event> T post(T event) {
        return BUS.post(event);
    }
}
