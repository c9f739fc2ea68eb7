/*
 * Part of the stand-in for the service's API: sign-in by SMS code or password, password reset, the IM token of
 * each role, profile completeness, the current role and the push-service logout.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

/**
 * Answers sign-in, password and role requests from the in-memory Store instead of the real
 * service. getcode.php sends no SMS: the six-digit code only goes to the server log, and
 * login_express.php or resetpassword.php accepts it once.
 */
class AccountApi {
    private final DDStubServer server;
    private final Store store;

    AccountApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.open("getcode.php", r -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("^1\\d{10}$")) {
                return refuse("手机号格式不正确");
            }
            String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
            store.codes.put(mobile, code);
            server.log("SMS code for " + mobile + ": " + code);
            return ok("");
        });
        server.open("login_express.php", r -> {
            String mobile = r.get("mobile");
            if (!checkCode(mobile, r.get("code"))) {
                return refuse("验证码错误");
            }
            Store.Account account = store.accounts.get(mobile);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_newUser", account == null ? 1 : 0);
            if (account == null) {
                account = store.create(mobile);
                String password = String.format("%06d", Store.RANDOM.nextInt(1000000));
                account.passwordHash = Store.md5(password);
                data.put("newUserPassword", password);
            }
            data.put("hashed_password", account.hashedPassword);
            return ok(data);
        });
        server.open("login.php", r -> {
            Store.Account account = store.accounts.get(r.get("mobile"));
            if (account == null) {
                return refuse("该手机号尚未注册");
            }
            String password = decodePassword(account.mobile, r.get("password"));
            if (!Store.md5(password).equals(account.passwordHash)) {
                return refuse("密码错误");
            }
            return ok(account.hashedPassword);
        });
        server.open("resetpassword.php", r -> {
            Store.Account account = store.accounts.get(r.get("mobile"));
            if (account == null) {
                return refuse("该手机号尚未注册");
            }
            if (!checkCode(account.mobile, r.get("code"))) {
                return refuse("验证码错误");
            }
            account.passwordHash = Store.md5(r.get("password"));
            return ok("");
        });
        // The IM token is an md5 of the role's IM user id and a random long, kept in
        // store.imTokens. It is made here and not issued by RongCloud's server.
        server.user("jobfinder_query_rongcloud_token_v2.php", r -> token(r.account, Store.JOBFINDER));
        server.user("employer_query_rongcloud_token_v2.php", r -> token(r.account, Store.EMPLOYER));
        server.user("query_info_completeness.php", r -> completeness(r.account, Store.JOBFINDER));
        server.user("query_employer_completeness.php", r -> completeness(r.account, Store.EMPLOYER));
        server.user("user_set_current_role.php", r -> {
            r.account.role = "employer".equals(r.get("role")) ? Store.EMPLOYER : Store.JOBFINDER;
            return ok("");
        });
        // The Getui push logout does nothing here: both requests are only answered ok.
        server.user("jobfinder_set_getui_logout.php", r -> ok(""));
        server.user("employer_set_getui_logout.php", r -> ok(""));
    }

    /** A code is good once: the last one sent to that mobile. */
    private boolean checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(store.codes.get(mobile))) {
            return false;
        }
        store.codes.remove(mobile);
        return true;
    }

    /**
     * PasswordLoginActivity sends Base64(password XOR md5("egg" + mobile)), the longer of the two keeping its
     * remaining bytes. '+' of Base64 may arrive as a space in a query string.
     */
    static String decodePassword(String mobile, String encoded) {
        byte[] xored;
        try {
            xored = Base64.getDecoder().decode(encoded.replace(' ', '+').replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return "";
        }
        byte[] key = Store.md5("egg" + mobile).getBytes(StandardCharsets.US_ASCII);
        int length = xored.length;
        if (length == key.length) {
            // a shorter password: the bytes past it are the key's own
            while (length > 0 && xored[length - 1] == key[length - 1]) {
                length--;
            }
        }
        byte[] password = new byte[length];
        for (int i = 0; i < length; i++) {
            password[i] = i < key.length ? (byte) (xored[i] ^ key[i]) : xored[i];
        }
        return new String(password, StandardCharsets.UTF_8);
    }

    private Map<String, Object> token(Store.Account account, int role) {
        String token = Store.md5(account.imUserId(role) + Store.RANDOM.nextLong());
        store.imTokens.put(token, account.imUserId(role));
        Map<String, Object> profile = role == Store.EMPLOYER ? account.employer : account.jobfinder;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("name", profile.getOrDefault("name", ""));
        data.put("logo", profile.getOrDefault("logo", ""));
        data.put("weixin", profile.getOrDefault("weixin", ""));
        return ok(data);
    }

    /** state 1 once the role's profile is complete, else the step data filled so far. */
    private Map<String, Object> completeness(Store.Account account, int role) {
        Map<String, Object> profile = role == Store.EMPLOYER ? account.employer : account.jobfinder;
        Map<String, Object> data = new LinkedHashMap<>(profile);
        data.remove("complete");
        data.put("user_id", String.valueOf(account.id));
        Map<String, Object> answer = ok(data);
        answer.put("state", Boolean.TRUE.equals(profile.get("complete")) ? 1 : 0);
        return answer;
    }
}
