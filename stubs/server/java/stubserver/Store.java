/*
 * Part of the stand-in for the service's API: the state it holds in memory, computed from the requests.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Store {
    static final int JOBFINDER = 0;
    static final int EMPLOYER = 1;

    /** An account: one mobile number, with a job-seeker and an employer profile. */
    public static class Account {
        public final int id;
        public final String mobile;
        /** What the app sends as hashedpassword with every request. */
        public final String hashedPassword;
        String passwordHash;
        int role = -1;
        /** The profile of each role, keyed by the JSON names the app reads. */
        public final Map<String, Object> jobfinder = new LinkedHashMap<>();
        public final Map<String, Object> employer = new LinkedHashMap<>();

        Account(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
            this.hashedPassword = md5(mobile + ":" + new BigInteger(64, RANDOM).toString(16));
        }

        /** The IM user id of this account in a role. */
        public String imUserId(int role) {
            return id + (role == EMPLOYER ? "_employer" : "_jobfinder");
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The SMS code last sent to each mobile. */
    final Map<String, String> codes = new HashMap<>();
    /** IM tokens issued, resolving to an IM user id. */
    public final Map<String, String> imTokens = new HashMap<>();

    Account create(String mobile) {
        Account account = new Account(accounts.size() + 1, mobile);
        accounts.put(mobile, account);
        return account;
    }

    Account signedIn(String mobile, String hashedPassword) {
        Account account = accounts.get(mobile);
        return account != null && account.hashedPassword.equals(hashedPassword) ? account : null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
