// Stand-in for the app maker's server (see GymShowServer): everything the server knows, as the
// seed file gives it and the app's requests change it.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    /** A person with an account: a coach, who may also manage gyms. */
    public static class User {
        public String id;
        public String mobile;
        public String password;
        public String passwordHash;
        public String token = "";
        public String pushId = "";
        public String introducer = "";
        /** The coach's profile by the keys get_coach_prof answers with; null until add_coach. */
        public Map<String, String> profile;
        /** The wallet's score, and its credits (type "1") and debits (Support). */
        public int score;
        public List<Map<String, String>> turnover = new ArrayList<>();
        /** Support tickets, each with its messages as JSON text under "messages" (Support). */
        public List<Map<String, String>> tickets = new ArrayList<>();
        /** Notifications a gym manager may still send about their gyms' news (GymNews). */
        public int notifs;
        /** "1" when the coach may send an express program before it is paid (Requests). */
        public String directSend = "0";
        /** The backup of the coach's local programs: "programData" and "nutritionData", JSON text (Programs). */
        public Map<String, String> backup = new HashMap<>();
    }

    /** A code sent by SMS (printed here): for sign-up, or to set a new password. */
    public static class PendingCode {
        public String code;
        public String introducer;
        public boolean recovery;
        public int requests;
    }

    public List<User> users = new ArrayList<>();
    /** Gyms by the keys get_gym answers with (gymId first). */
    public List<Map<String, String>> gyms = new ArrayList<>();
    /** The information screens' texts by name ("rules", "tariffs"), help items, prizes, support
     *  contacts (phone, then WhatsApp) and the share links (Support). */
    public Map<String, String> texts = new HashMap<>();
    public List<Map<String, String>> help = new ArrayList<>();
    public List<Map<String, String>> prizes = new ArrayList<>();
    public List<Map<String, String>> contact = new ArrayList<>();
    public Map<String, String> share = new HashMap<>();
    /** The app's news by the keys its list and detail functions answer with (News). */
    public List<Map<String, String>> news = new ArrayList<>();
    /** Gyms' news (GymNews). */
    public List<Map<String, String>> gymNews = new ArrayList<>();
    /** Athletes' program requests to coaches (Requests). */
    public List<Map<String, String>> programRequests = new ArrayList<>();
    /** The pushes athletes were sent: athleteId, title and body (Programs). */
    public List<Map<String, String>> pushes = new ArrayList<>();
    /** Athletes' workout reports to their coaches (Reports). */
    public List<Map<String, String>> reports = new ArrayList<>();
    /** Notification packages a gym manager may buy, and the invoices made for them (Bank). */
    public List<Map<String, String>> notifTariffs = new ArrayList<>();
    public List<Map<String, String>> invoices = new ArrayList<>();
    /** The app's own movement catalogue (Catalogue). */
    public List<Map<String, String>> appMoves = new ArrayList<>();
    /** Moves coaches share (Moves). */
    public List<Map<String, String>> coachMoves = new ArrayList<>();
    /** Athletes by the keys get_athlete_prof answers with, and their gyms (Athletes). */
    public List<Map<String, String>> athletes = new ArrayList<>();
    /** A coach's request to a gym by "coachId/gymId": "1" waiting, "2" accepted, "-1" declined. */
    public Map<String, String> requests = new HashMap<>();
    public int installs;
    /** The newest version code of the app, as get_app_last_version tells it. */
    public int appVersion = 71;
    public transient Map<String, PendingCode> codes = new HashMap<>();
    /** Uploaded files by "kind/owner/name" (Media). */
    public transient Map<String, byte[]> files = new HashMap<>();
    private transient int nextId = 1;

    /** Hashes the seed's plain passwords as the app does, and numbers the next account. */
    void afterLoad() {
        if (codes == null) {
            codes = new HashMap<>();
        }
        if (files == null) {
            files = new HashMap<>();
        }
        if (gyms == null) {
            gyms = new ArrayList<>();
        }
        if (athletes == null) {
            athletes = new ArrayList<>();
        }
        if (requests == null) {
            requests = new HashMap<>();
        }
        // Each catalogue move's intro picture and picture, a colour of its own.
        for (Map<String, String> move : appMoves) {
            int id = Integer.parseInt(move.get("moveId"));
            files.put(Media.key("introimage", "", move.get("moveId")), Media.picture(0x2E7D32 + id * 0x153F11));
            files.put(Media.key("appmoveimage", "", move.get("moveId")), Media.picture(0x1565C0 + id * 0x153F11));
        }
        for (User user : users) {
            if (user.passwordHash == null && user.password != null) {
                user.passwordHash = Accounts.sha1(user.password);
            }
            nextId = Math.max(nextId, Integer.parseInt(user.id) + 1);
        }
    }

    /** Keeps a push as its receiver would get it: receiverKey is "athleteId" or "coachId". */
    void push(String receiverKey, String receiverId, String title, String body) {
        Map<String, String> push = new java.util.LinkedHashMap<>();
        push.put(receiverKey, receiverId);
        push.put("title", title == null ? "" : title);
        push.put("body", body == null ? "" : body);
        pushes.add(push);
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    public User byMobileForTest(String mobile) {
        return byMobile(mobile);
    }

    /** A coach with a session, as a test needs one. */
    public User addUserForTest(String mobile, String password) {
        User user = new User();
        user.id = newId();
        user.mobile = mobile;
        user.passwordHash = Accounts.sha1(password);
        user.token = java.util.UUID.randomUUID().toString().replace("-", "");
        users.add(user);
        return user;
    }

    User byId(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    User byMobile(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The user of a session token, or null: the app then hears "-1" and signs in again. */
    User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }
}
