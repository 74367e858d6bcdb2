// Stand-in for Minecraft 1.20.1's Language (host), not the real class: only the members this mod uses.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** en_us only: every assets/<namespace>/lang/en_us.json found on the class path, loaded once. */
public abstract class Language {
    private static volatile Language instance;

    /** getInstance */ public static Language m_128107_() {
        Language l = instance;
        if (l == null) { synchronized (Language.class) { if (instance == null) instance = loadDefault(); l = instance; } }
        return l;
    }

    /** getOrDefault */ public abstract String m_118919_(String key, String fallback);
    /** getOrDefault */ public String m_6834_(String key) { return m_118919_(key, key); }

    /**
     * Every namespace's en_us.json found on the class path is merged into one table, and a later
     * file overwrites an earlier file's same key; the real default loader reads only the minecraft
     * namespace's file.
     */
    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : Language.class.getClassLoader();
        for (String name : langFiles(loader)) {
            try {
                Enumeration<URL> urls = loader.getResources(name);
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // Values are stored exactly as written, whereas the real loader rewrites
                        // numbered or d/f format specifiers to %s, so such strings can read
                        // differently from the real class.
                        for (Map.Entry<String, JsonElement> e : obj.entrySet()) if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("[lang] could not read " + name + ": " + e);
            }
        }
        return new Language() {
            @Override public String m_118919_(String key, String fallback) { return table.getOrDefault(key, fallback); }
        };
    }

    /** The resource names assets/<ns>/lang/en_us.json present in the class path's folders and jars. */
    private static Set<String> langFiles(ClassLoader loader) {
        Set<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) scan(roots.nextElement(), names);
        } catch (IOException ignored) { }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File f = new File(entry);
            if (f.isDirectory()) scanDir(new File(f, "assets"), names);
            else if (f.isFile() && entry.endsWith(".jar")) try (JarFile jar = new JarFile(f)) { scanJar(jar, names); } catch (IOException ignored) { }
        }
        return names;
    }
    private static void scan(URL url, Set<String> names) throws IOException {
        if ("file".equals(url.getProtocol())) scanDir(new File(java.net.URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)), names);
        else if ("jar".equals(url.getProtocol())) {
            URLConnection c = url.openConnection();
            if (c instanceof JarURLConnection j) { c.setUseCaches(false); try (JarFile jar = j.getJarFile()) { scanJar(jar, names); } }
        }
    }
    private static void scanDir(File assets, Set<String> names) {
        File[] spaces = assets.listFiles(File::isDirectory);
        if (spaces == null) return;
        for (File ns : spaces) if (new File(ns, "lang/en_us.json").isFile()) names.add("assets/" + ns.getName() + "/lang/en_us.json");
    }
    private static void scanJar(JarFile jar, Set<String> names) {
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            String n = e.nextElement().getName();
            if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json") && n.split("/").length == 4) names.add(n);
        }
    }
}
