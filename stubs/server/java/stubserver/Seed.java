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

    /** Fills a fresh store with the seed's accounts (with their profiles), companies and jobs. */
    static void fill(Store store) {
        JsonObject seed = get();
        if (seed.has("accounts")) {
            for (Map<String, Object> a : records(seed, "accounts")) {
                Store.Account account = store.create((String) a.get("mobile"));
                account.passwordHash = Store.md5(String.valueOf(a.get("password")));
                account.jobfinder.putAll(map(a.get("jobfinder")));
                account.employer.putAll(map(a.get("employer")));
            }
        }
        for (String kind : new String[]{"companies", "jobs"}) {
            if (seed.has(kind)) {
                for (Map<String, Object> record : records(seed, kind)) {
                    int id = ((Number) record.get("id")).intValue();
                    record.put("id", id);
                    // 种子记录以手机号指明老板: employer_id 为该账号的 id
                    Store.Account employer = store.accounts.get(String.valueOf(record.remove("employer_mobile")));
                    if (employer != null) {
                        record.put("employer_id", employer.id);
                    }
                    (kind.equals("jobs") ? store.jobs : store.companies).put(id, record);
                }
            }
        }
    }

    private static java.util.List<Map<String, Object>> records(JsonObject seed, String kind) {
        return DDStubServer.GSON.fromJson(seed.get(kind), new TypeToken<java.util.List<Map<String, Object>>>() { }.getType());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value == null ? new java.util.LinkedHashMap<>() : (Map<String, Object>) value;
    }

    /** A list of seed.json (read afresh), empty when the seed has none. */
    @SuppressWarnings("unchecked")
    static java.util.List<Map<String, Object>> list(String name) {
        return get().has(name) ? DDStubServer.GSON.fromJson(get().get(name), java.util.List.class) : java.util.List.of();
    }

    /** Reference lists answered as they are, by API name. */
    static Map<String, Object> lists() {
        return DDStubServer.GSON.fromJson(get().get("lists"), new TypeToken<Map<String, Object>>() { }.getType());
    }
}
