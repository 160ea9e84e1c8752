// Stand-in for the app maker's server (see GymShowServer): sign-up, sign-in, password recovery,
// account deletion and the install and push registrations.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the account handlers: install count, SMS codes, sign-up, password recovery, sign-in,
 * account deletion, push id and app version, each answering state "1" on success. Pending codes
 * are kept per mobile number in s.codes. Resends reuse the entry, but a request of the other kind
 * (sign-up or recovery) replaces it, which resets the count. After CODE_LIMIT requests, sendCode
 * answers "-3". A correct code removes the entry and opens a session with a fresh token. Passwords
 * are stored and compared as the app sends them.
 */
class Accounts {

    /** Codes a number may ask for before it is blocked (state "-3"). */
    static final int CODE_LIMIT = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("register_app_install", (p, s) -> {
            s.installs++;
            return GymShowServer.state("1");
        });
        handlers.put("send_verification", (p, s) -> {
            if (s.byMobile(p.get("mobile")) != null) {
                return GymShowServer.state("-1");
            }
            return sendCode(s, p.get("mobile"), false, p.getOrDefault("introducer", ""));
        });
        handlers.put("recycle_data", (p, s) -> {
            if (s.byMobile(p.get("mobile")) == null) {
                return GymShowServer.state("-1");
            }
            return sendCode(s, p.get("mobile"), true, "");
        });
        handlers.put("resend_verification", (p, s) -> {
            State.PendingCode pending = s.codes.get(p.get("mobile"));
            if (pending == null) {
                return GymShowServer.state("0");
            }
            return sendCode(s, p.get("mobile"), pending.recovery, pending.introducer);
        });
        handlers.put("check_signup_data", (p, s) -> {
            State.PendingCode pending = s.codes.get(p.get("mobile"));
            if (pending == null || pending.recovery || s.byMobile(p.get("mobile")) != null) {
                return GymShowServer.state("0");
            }
            if (!pending.code.equals(p.get("code"))) {
                return GymShowServer.state("-1");
            }
            s.codes.remove(p.get("mobile"));
            State.User user = new State.User();
            user.id = s.newId();
            user.mobile = p.get("mobile");
            user.passwordHash = p.get("password");
            user.introducer = p.getOrDefault("introducer", "");
            s.users.add(user);
            return session(user);
        });
        handlers.put("recycle_password", (p, s) -> {
            State.PendingCode pending = s.codes.get(p.get("mobile"));
            State.User user = s.byMobile(p.get("mobile"));
            if (pending == null || !pending.recovery || user == null) {
                return GymShowServer.state("0");
            }
            if (!pending.code.equals(p.get("code"))) {
                return GymShowServer.state("-1");
            }
            s.codes.remove(p.get("mobile"));
            user.passwordHash = p.get("password");
            return session(user);
        });
        handlers.put("check_login_data", (p, s) -> {
            State.User user = s.byMobile(p.get("mobile"));
            if (user == null || !user.passwordHash.equals(p.get("password"))) {
                return GymShowServer.state("-1");
            }
            return session(user);
        });
        handlers.put("delete_user_account", GymShowServer.signedIn((p, s, user) -> {
            s.users.remove(user);
            return GymShowServer.state("1");
        }));
        handlers.put("register_push_id", GymShowServer.signedIn((p, s, user) -> {
            user.pushId = p.get("pushId");
            return GymShowServer.state("1");
        }));
        handlers.put("get_app_last_version", (p, s) -> {
            JsonObject json = GymShowServer.state("1");
            json.addProperty("version", s.appVersion);
            return json;
        });
    }

    private static Object sendCode(State s, String mobile, boolean recovery, String introducer) {
        State.PendingCode pending = s.codes.get(mobile);
        if (pending == null || pending.recovery != recovery) {
            pending = new State.PendingCode();
            pending.recovery = recovery;
            pending.introducer = introducer;
            s.codes.put(mobile, pending);
        }
        if (pending.requests >= CODE_LIMIT) {
            return GymShowServer.state("-3");
        }
        pending.requests++;
        pending.code = String.format("%05d", RANDOM.nextInt(100000));
        System.out.println("[server] SMS to " + mobile + ": your GymShow code is " + pending.code);
        return GymShowServer.state("1");
    }

    /** A new session: the token the app keeps and the user's id. */
    private static Object session(State.User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject json = GymShowServer.state("1");
        json.addProperty("token", user.token);
        json.addProperty("id", user.id);
        return json;
    }

    /** The password hash the app sends: upper-case hex SHA-1 over the first length() bytes of UTF-8. */
    static String sha1(String password) {
        try {
            byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(bytes, 0, password.length());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
