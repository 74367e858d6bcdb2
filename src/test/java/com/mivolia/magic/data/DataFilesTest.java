/*
 * Cross-checks the mod's JSON resources against names found in the code. It loads resources from
 * the test classpath with Gson and scrapes string literals from main source files with regexes. It
 * then asserts that the advancements, damage type, dimensions, world features, loot tables and
 * guide book all refer to ids the code defines. scan resolves SRC against the working directory,
 * so these tests must run from the project root.
 */
package com.mivolia.magic.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mivolia.magic.common.spell.LightKineticRules;
import com.mivolia.magic.common.spell.Spell;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.common.trace.Trace;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** The game's data files (which the stand-in host never loads) name what the code uses. */
class DataFilesTest {

    private static final String NS = "moonlight_magic";
    /**
     * DATA and BOOK are classpath prefixes for data-pack and resource-pack files; SRC is a
     * filesystem path, not a resource.
     */
    private static final String DATA = "data/" + NS + "/";
    private static final String BOOK = "assets/" + NS + "/patchouli_books/moonlight_guide/en_us/";
    private static final Path SRC = Path.of("src/main/java/com/mivolia/magic");

    private static JsonObject json(String resource) {
        // A null stream means the resource is absent, and it is reported by name before any
        // parsing; try-with-resources closes the stream either way.
        try (InputStream in = DataFilesTest.class.getClassLoader().getResourceAsStream(resource)) {
            assertNotNull(in, "missing " + resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // Read failures become an AssertionError so the test fails at the point of the read.
            throw new AssertionError(e);
        }
    }

    /** First group of every match of {@code regex} in a source file under the mod's code. */
    private static List<String> scan(String file, String regex) throws IOException {
        // The whole file is read and matched in source order, and each regex must capture the
        // wanted id in group 1.
        Matcher m = Pattern.compile(regex).matcher(Files.readString(SRC.resolve(file)));
        List<String> found = new ArrayList<>();
        while (m.find()) found.add(m.group(1));
        return found;
    }

    private static String str(JsonObject o, String member) {
        // A missing member or a value that cannot be read as a string throws here, which fails the
        // test at that member.
        return o.get(member).getAsString();
    }

    private static Set<String> itemIds() throws IOException {
        // Item ids come from three places: literal names in ITEMS.register calls, one spell_<id>
        // per spell, and one trace_stone_<id> per trace. This lets icons be checked without
        // loading any registry.
        Set<String> ids = new HashSet<>(scan("item/ModItems.java", "ITEMS\\.register\\(\\s*\"(\\w+)\""));
        for (Spell s : Spells.all()) ids.add("spell_" + s.id());
        for (Trace t : Trace.values()) ids.add("trace_stone_" + t.id());
        return ids;
    }

    @Test
    void everyGrantedEventHasAnAdvancement() throws IOException {
        // Every string constant in AdvancementService counts as an event id. There must be 30 of
        // them, and each needs a JSON file of the same name.
        List<String> events = scan("advancement/AdvancementService.java", "static final String \\w+ = \"(\\w+)\"");
        assertEquals(30, events.size());
        Set<String> items = itemIds();
        int roots = 0;
        for (String event : events) {
            JsonObject adv = json(DATA + "advancements/" + event + ".json");
            JsonObject display = adv.getAsJsonObject("display");
            String key = "advancements." + NS + "." + event;
            assertEquals(key + ".title", str(display.getAsJsonObject("title"), "translate"));
            assertEquals(key + ".description", str(display.getAsJsonObject("description"), "translate"));
            String icon = str(display.getAsJsonObject("icon"), "item");
            // An icon is either vanilla or a mod item; the substring strips the namespace and
            // colon, so "moonlight_magic:x" is looked up as "x".
            assertTrue(icon.startsWith("minecraft:") || items.contains(icon.substring(NS.length() + 1)), icon);
            // A parent must be another listed event. An advancement without one is a tab root and
            // needs a background, and exactly one root is allowed.
            if (adv.has("parent")) {
                assertTrue(events.contains(str(adv, "parent").substring(NS.length() + 1)), event);
            } else {
                roots++;
                assertTrue(display.has("background"), event);
            }
        }
        assertEquals(1, roots, "one advancement tab");
    }

    @Test
    void damageTypeAndRealm() throws IOException {
        // The true-damage type needs its own JSON with a message_id and must appear in the vanilla
        // bypasses_armor tag, checked by substring on the tag's text.
        String damage = NS + ":" + LightKineticRules.TRUE_DAMAGE_ID;
        assertTrue(json(DATA + "damage_type/" + LightKineticRules.TRUE_DAMAGE_ID + ".json").has("message_id"));
        assertTrue(json("data/minecraft/tags/damage_type/bypasses_armor.json").toString().contains(damage));

        // Realms must name fairy_castle and then hell_mountain. Only fairy_castle has dimension
        // JSON; hell_mountain must have none.
        List<String> realms = scan("world/Realms.java", "new ResourceLocation\\(\"" + NS + "\",\\s*\"(\\w+)\"\\)");
        assertEquals(List.of("fairy_castle", "hell_mountain"), realms);
        JsonObject dimension = json(DATA + "dimension/fairy_castle.json");
        assertEquals(NS + ":fairy_castle", str(dimension, "type"));
        assertTrue(json(DATA + "dimension_type/fairy_castle.json").has("height"));
        assertNull(getClass().getClassLoader().getResource(DATA + "dimension/hell_mountain.json"));
    }

    @Test
    void traceFeaturesAreConfiguredPlacedAndAddedToTheOverworld() throws IOException {
        // There are four registered features. Each id must be the type of its configured feature
        // and the feature of its placed feature, and it must appear in the overworld biome
        // modifier.
        List<String> features = scan("world/ModFeatures.java", "FEATURES\\.register\\(\\s*\"(\\w+)\"");
        assertEquals(4, features.size());
        JsonObject modifier = json(DATA + "forge/biome_modifier/add_traces.json");
        assertEquals("forge:add_features", str(modifier, "type"));
        assertEquals("#minecraft:is_overworld", str(modifier, "biomes"));
        JsonArray added = modifier.getAsJsonArray("features");
        for (String feature : features) {
            String id = NS + ":" + feature;
            assertEquals(id, str(json(DATA + "worldgen/configured_feature/" + feature + ".json"), "type"));
            assertEquals(id, str(json(DATA + "worldgen/placed_feature/" + feature + ".json"), "feature"));
            assertTrue(added.contains(new JsonPrimitive(id)), id);
        }
    }

    @Test
    void blockLootTables() throws IOException {
        JsonObject farmland = json(DATA + "loot_tables/blocks/moon_farmland.json");
        // The farmland table is only checked to mention dirt somewhere in its text.
        assertTrue(farmland.toString().contains("\"name\":\"minecraft:dirt\""));

        // Flax has two pools: the first drops seeds with no conditions, and the second drops
        // thread only when a moon_flax block-state condition with age 7 holds.
        JsonArray pools = json(DATA + "loot_tables/blocks/moon_flax.json").getAsJsonArray("pools");
        assertEquals(2, pools.size());
        assertTrue(pools.get(0).toString().contains("\"" + NS + ":moon_flax_seeds\""));
        assertFalse(pools.get(0).getAsJsonObject().has("conditions"), "seeds always drop");
        JsonObject thread = pools.get(1).getAsJsonObject();
        assertTrue(thread.toString().contains("\"" + NS + ":moonlight_thread\""));
        JsonObject ripe = thread.getAsJsonArray("conditions").get(0).getAsJsonObject();
        assertEquals(NS + ":moon_flax", str(ripe, "block"));
        assertEquals("7", str(ripe.getAsJsonObject("properties"), "age"), "CropBlock's max age");
    }

    @Test
    void guideBookHasAnEntryPerSpell() throws IOException {
        // The book id is the first ResourceLocation literal in BookService, and its book.json must
        // enable the resource pack and i18n.
        String book = scan("book/BookService.java", "new ResourceLocation\\(\"" + NS + "\", \"(\\w+)\"\\)").get(0);
        JsonObject bookJson = json(DATA + "patchouli_books/" + book + "/book.json");
        assertTrue(bookJson.get("use_resource_pack").getAsBoolean());
        assertTrue(bookJson.get("i18n").getAsBoolean());

        JsonObject template = json(BOOK + "templates/spell.json");
        Set<String> classes = new HashSet<>();
        // Both the spell and whitelist templates may name custom component classes. Each class's
        // simple name must have a source file under book/, and together they must be exactly these
        // three.
        for (String t : List.of("spell", "whitelist")) {
            for (JsonElement c : json(BOOK + "templates/" + t + ".json").getAsJsonArray("components")) {
                JsonObject component = c.getAsJsonObject();
                if (component.has("class")) {
                    String cls = str(component, "class");
                    assertTrue(Files.exists(SRC.resolve("book/" + cls.substring(cls.lastIndexOf('.') + 1) + ".java")), cls);
                    classes.add(cls.substring(cls.lastIndexOf('.') + 1));
                }
            }
        }
        assertEquals(Set.of("SpellLearnComponent", "GrowthValuesComponent", "DestroyWhitelistComponent"), classes);
        // The spell template reads its spell from the #spell variable, which each entry's first
        // page fills with the spell id.
        assertTrue(template.toString().contains("\"spell\":\"#spell\""));

        // Every spell needs an entry whose category file exists, since json fails otherwise. Its
        // first page must be a moonlight_magic:spell page carrying the spell's id, name key and
        // description key.
        for (Spell spell : Spells.all()) {
            JsonObject entry = json(BOOK + "entries/" + spell.id() + ".json");
            assertEquals(spell.translationKey(), str(entry, "name"));
            json(BOOK + "categories/" + str(entry, "category").substring(NS.length() + 1) + ".json");
            JsonObject page = entry.getAsJsonArray("pages").get(0).getAsJsonObject();
            assertEquals(NS + ":spell", str(page, "type"));
            assertEquals(spell.id(), str(page, "spell"));
            assertEquals(spell.translationKey(), str(page, "name"));
            assertEquals(spell.descriptionKey(), str(page, "text"));
        }
        // DESTROY's entry must include a whitelist page, checked by substring.
        assertTrue(json(BOOK + "entries/" + Spells.DESTROY.id() + ".json").toString().contains(NS + ":whitelist"));
        // Each trace's book entry is gated by that trace's advancement event.
        for (Trace trace : Trace.values()) {
            assertEquals(NS + ":" + trace.advancementEvent(),
                    str(json(BOOK + "entries/trace_" + trace.id() + ".json"), "advancement"));
        }
    }
}
