/*
 * Part of the stand-in for the service's API: reads seed.json, the reference lists (cities, industries, job
 * categories, salary/education/experience options, tags, FAQs, …) and the starting data of a fresh server.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Seed {
    private static JsonObject seed;

    static synchronized JsonObject get() {
        if (seed == null) {
            try (Reader reader = new InputStreamReader(Seed.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
                seed = DDStubServer.GSON.fromJson(reader, JsonObject.class);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("seed.json cannot be read", e);
            }
        }
        return seed;
    }

    /** Reference lists answered as they are, by API name. */
    static Map<String, Object> lists() {
        return DDStubServer.GSON.fromJson(get().get("lists"), new TypeToken<Map<String, Object>>() { }.getType());
    }
}
