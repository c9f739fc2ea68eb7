/*
 * Part of the stand-in for the service's API: jobs near a point, addresses (geocode, input tips) and cities.
 *   jobfinder_geohash.php   the jobs of store.jobs within "red" metres (default 10000) of lat/lng that match the job
 *                           seeker's expected job expectjob_id (else the current one) as JobApi matches it (its
 *                           category in its city), filtered by salary_id / experience_id / company_size_id when given,
 *                           nearest first (MapJobBean list)
 *   query_provinces.php     the provinces of query_cities.php, without their cities
 *   query_city_id.php       the city of that city_name ("深圳" or "深圳市"): {city_id, city_name, province_id, province_name}
 * The AMap web service (restapi.amap.com, which cannot be had; the app's URL base is the setting amap.rest.url) is
 * answered from the seed's "places" ({name, address, city, district, area, lat, lng}):
 *   v3/geocode/geo (routed by its last path segment "geo")     the place whose name or address the text names
 *   v3/geocode/regeo ("regeo")                                 the nearest place within 50 km of location "lng,lat"
 *   amap_inputtips.php (the Inputtips stand-in)                 the places of the city whose name or address holds
 *                                                               the keywords
 * in the shapes AMap answers (status "1" / "0", geocodes, regeocode.formatted_address / addressComponent, tips).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

/**
 * Answers the job map, the city lookups and the AMap geocoding calls from the seed and Store. It
 * does not use AMap's own data, so it only knows addresses among the seed's "places".
 */
class MapApi {
    /** 逆地理编码只取这个距离（米）以内的地点 */
    private static final double REGEO_MAX_METERS = 50000;

    private final DDStubServer server;
    private final Store store;
    private final List<Map<String, Object>> places = Seed.list("places");

    MapApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.user("jobfinder_geohash.php", r -> {
            double lat = number(r.get("lat")), lng = number(r.get("lng"));
            double radius = r.get("red").isEmpty() ? 10000 : number(r.get("red"));
            Map<String, Object> exp = JobApi.expected(r.account, r.get("expectjob_id"));
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> job : store.jobs.values()) {
                if (Boolean.TRUE.equals(job.get("hidden")) || job.get("lat") == null || job.get("lng") == null
                        || exp != null && !(same(exp.get("category_id"), job.get("category_id")) && same(exp.get("city_id"), job.get("city_id")))
                        || !same(r.get("salary_id"), job.get("salary_id")) || !same(r.get("experience_id"), job.get("experience_id"))
                        || !same(r.get("company_size_id"), server.jobs.company(job).get("size_id"))
                        || meters(lat, lng, number(job.get("lat")), number(job.get("lng"))) > radius) {
                    continue;
                }
                near.add(job);
            }
            near.sort(Comparator.comparingDouble(j -> meters(lat, lng, number(j.get("lat")), number(j.get("lng")))));
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> job : near) {
                data.add(mapJob(job, meters(lat, lng, number(job.get("lat")), number(job.get("lng")))));
            }
            return ok(data);
        });
        server.open("query_provinces.php", r -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (Object p : (List<?>) LISTS.get("query_cities.php")) {
                provinces.add(Map.of("province_id", str(((Map<?, ?>) p).get("province_id")),
                        "province_name", str(((Map<?, ?>) p).get("province_name"))));
            }
            return ok(provinces);
        });
        server.open("query_city_id.php", r -> {
            for (Object p : (List<?>) LISTS.get("query_cities.php")) {
                Map<?, ?> province = (Map<?, ?>) p;
                for (Object c : (List<?>) province.get("cities")) {
                    Map<?, ?> city = (Map<?, ?>) c;
                    if (!r.get("city_name").isEmpty() && sameCity(str(city.get("city_name")), r.get("city_name"))) {
                        return ok(Map.of("city_id", str(city.get("city_id")), "city_name", str(city.get("city_name")),
                                "province_id", str(province.get("province_id")), "province_name", str(province.get("province_name"))));
                    }
                }
            }
            return refuse("暂不支持该城市");
        });
        server.open("geo", r -> {
            // AMap geocodes any address it can resolve. Here only a seed place that place() scores
            // above zero is found, and anything else gets status "0".
            Map<String, Object> best = place(r.get("address"));
            if (best == null) {
                return amap("0", r.get("address").isBlank() ? "INVALID_PARAMS" : "未找到该地址");
            }
            Map<String, Object> geocode = new LinkedHashMap<>();
            geocode.put("formatted_address", str(best.get("address")));
            geocode.put("city", str(best.get("city")));
            geocode.put("district", str(best.get("district")));
            geocode.put("location", location(best));
            // The level is always "兴趣点" here, whatever part of the text matched. AMap reports the
            // level the match actually reached.
            geocode.put("level", "兴趣点");
            Map<String, Object> answer = amap("1", "OK");
            answer.put("count", "1");
            answer.put("geocodes", List.of(geocode));
            return answer;
        });
        server.open("regeo", r -> {
            String[] point = r.get("location").split(",");
            if (point.length != 2) {
                return amap("0", "INVALID_PARAMS");
            }
            double lng = number(point[0]), lat = number(point[1]);
            Map<String, Object> nearest = null;
            // AMap reverse-geocodes any point. Here a point more than 50 km from every seed place
            // still gets status "1", but with an empty address, city and district and no business
            // areas.
            double nearestMeters = REGEO_MAX_METERS;
            for (Map<String, Object> place : places) {
                double m = meters(lat, lng, number(place.get("lat")), number(place.get("lng")));
                if (m <= nearestMeters) {
                    nearest = place;
                    nearestMeters = m;
                }
            }
            Map<String, Object> component = new LinkedHashMap<>();
            component.put("city", nearest == null ? "" : str(nearest.get("city")));
            component.put("district", nearest == null ? "" : str(nearest.get("district")));
            component.put("businessAreas", nearest == null ? List.of()
                    : List.of(Map.of("name", str(nearest.get("area")), "location", location(nearest))));
            Map<String, Object> regeocode = new LinkedHashMap<>();
            regeocode.put("formatted_address", nearest == null ? "" : str(nearest.get("address")));
            regeocode.put("addressComponent", component);
            Map<String, Object> answer = amap("1", "OK");
            answer.put("regeocode", regeocode);
            return answer;
        });
        // Tips come only from the seed places, filtered by city and keyword, not from AMap's
        // search. An empty keyword gives no tips, and tips whose name starts with the keywords
        // sort first.
        server.open("amap_inputtips.php", r -> {
            String keywords = r.get("keywords").replaceAll("\\s", "");
            List<Map<String, Object>> tips = new ArrayList<>();
            for (Map<String, Object> place : places) {
                String name = str(place.get("name")), address = str(place.get("address"));
                boolean inCity = r.get("city").isEmpty() || sameCity(str(place.get("city")), r.get("city"));
                if (!keywords.isEmpty() && inCity && (name.contains(keywords) || address.contains(keywords) || keywords.contains(name))) {
                    Map<String, Object> tip = new LinkedHashMap<>();
                    tip.put("name", name);
                    tip.put("district", str(place.get("city")) + str(place.get("district")));
                    tip.put("address", address);
                    tip.put("location", location(place));
                    tips.add(tip);
                }
            }
            tips.sort(Comparator.comparing(t -> !str(t.get("name")).startsWith(keywords)));
            Map<String, Object> answer = amap("1", "OK");
            answer.put("count", String.valueOf(tips.size()));
            answer.put("tips", tips);
            return answer;
        });
    }

    /** A job as MapJobBean reads it. */
    private Map<String, Object> mapJob(Map<String, Object> job, double meters) {
        Map<String, Object> company = server.jobs.company(job);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("job_id", str(job.get("id")));
        v.put("job_title", str(job.get("jobtitle")));
        v.put("employer_id", str(job.get("employer_id")));
        v.put("company_shortname", str(company.get("company_shortname")));
        v.put("companysize_id", str(company.get("size_id")));
        v.put("companysize_text", text("companysize", company.get("size_id"), "query_companysize.php"));
        v.put("salary_id", str(job.get("salary_id")));
        v.put("salary_text", text("salary", job.get("salary_id"), "query_salary.php"));
        v.put("city_id", str(job.get("city_id")));
        v.put("city_name", text("city", job.get("city_id"), "query_cities.php"));
        String level2 = "";
        v.put("level2_name", "");
        for (Object l1 : (List<?>) LISTS.get("query_job_categories.php")) {
            for (Object l2 : (List<?>) ((Map<?, ?>) l1).get("level2")) {
                if (!find(l2, "level3_id", job.get("category_id"), "level3_name").isEmpty()) {
                    level2 = str(((Map<?, ?>) l2).get("level2_id"));
                    v.put("level2_name", str(((Map<?, ?>) l2).get("level2_name")));
                }
            }
        }
        v.put("level2_id", level2);
        v.put("latitude", str(job.get("lat")));
        v.put("longitude", str(job.get("lng")));
        v.put("geohash", "");
        v.put("distance", String.valueOf(Math.round(meters)));
        return v;
    }

    /** The seed place the address (spaces left out) names best, or null. */
    Map<String, Object> place(String text) {
        String address = text.replaceAll("\\s", "");
        Map<String, Object> best = null;
        int bestScore = 0;
        for (Map<String, Object> place : places) {
            int score = score(place, address);
            if (score > bestScore) {
                best = place;
                bestScore = score;
            }
        }
        return best;
    }

    /** How well a text names a place: its full name or address in the text, or the text (without its city) in them. */
    private static int score(Map<String, Object> place, String text) {
        String city = str(place.get("city"));
        String rest = text.startsWith(city) ? text.substring(city.length())
                : text.startsWith(city.replace("市", "")) ? text.substring(city.replace("市", "").length()) : text;
        int score = 0;
        for (String key : new String[]{str(place.get("address")), str(place.get("name"))}) {
            if (!key.isEmpty() && text.contains(key)) {
                score = Math.max(score, 2 * key.length());
            } else if (!rest.isEmpty() && key.contains(rest)) {
                score = Math.max(score, rest.length());
            }
        }
        return score;
    }

    private static boolean sameCity(String a, String b) {
        return a.replace("市", "").equals(b.replace("市", ""));
    }

    private static String location(Map<String, Object> place) {
        return str(place.get("lng")) + "," + str(place.get("lat"));
    }

    private static Map<String, Object> amap(String status, String info) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("info", info);
        return answer;
    }

    /** Great-circle distance in metres. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
