// Stand-in for the game hall's app server: its in-memory state (users, tokens, steps, rewards, kv config, logs).
package com.dalsalia.appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** What the stand-in server remembers between requests. Every access runs under the server's lock. */
public class AppState {

    /** One account: a guest (made from a device id), a phone or a WeChat user. */
    public static class User {
        public int userId;
        public int gid;
        public String deviceId;
        public String phone;
        public String unionId;
        public String openId;
        public String nickName;
        public String headUrl = "";
        public String accessToken;
        public String refreshToken;
        public int isGuest;
        public int isNewbee = 1;
        public int hasSystemReward = 1;
        public int isBindWechat;
        public int sex = 1;
        public int hometownCode;
        /** The inviter's userId (0: none); invited users pay the inviter a tribute. */
        public int masterId;
        public boolean newUserPacket;
        public String realName;
        public String realNameBizNo;
        public boolean realNameBound;
        public long regTime;
        public long lastLoginTime;
        /** Red-packet balance and total earned, in fen. */
        public long coupon;
        public long accumulate;
        public long goldPea;
        public long lastClock;
        public long lastRemind;
        public int signDays;
        public String lastSignDay = "";
        /** Counters: "day|name" for daily ones (steps, video, share, game, stepLevel ...), plain names otherwise. */
        public final Map<String, Integer> counters = new HashMap<>();
        public final Map<String, Integer> locks = new LinkedHashMap<>();
        /** Red dots set by tests (key -> count) and the count last clicked away per key. */
        public final Map<String, Integer> redDots = new HashMap<>();
        public final Map<String, Integer> dotSeen = new HashMap<>();

        public int daily(String name) {
            Integer n = counters.get(today() + "|" + name);
            return n == null ? 0 : n;
        }

        public int addDaily(String name, int by) {
            int n = daily(name) + by;
            counters.put(today() + "|" + name, n);
            return n;
        }

        public void setDaily(String name, int value) {
            counters.put(today() + "|" + name, value);
        }

        /** Today's steps as last reported. */
        public int steps() {
            return daily("steps");
        }
    }

    /** One reward granted to a user (video, clock, sign, step award ...). */
    public static class Reward {
        public int userId;
        public String kind;
        public String pos;
        public String type;
        public long num;
        public long time;
    }

    /** A message of the message centre. */
    public static class Notice {
        public String id;
        public int userId;
        public int type;
        public String title;
        public String content;
        public String publishTime;
        public String url = "";
        public String onClicked = "";
    }

    final List<User> users = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, JsonElement> kv = new LinkedHashMap<>();
    final JsonObject hallConfig = new JsonObject();
    final List<String> logLines = new ArrayList<>();
    final Map<String, String> logFiles = new LinkedHashMap<>();
    final List<Map<String, String>> adStats = new ArrayList<>();
    final List<String> clientInfos = new ArrayList<>();
    final List<String> requests = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** The last code each phone used: a code is used once. */
    final Map<String, String> usedSmsCodes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> shortUrls = new HashMap<>();
    final Set<String> expiredTokens = new HashSet<>();
    /** Game rooms open now (room numbers). */
    final Set<String> rooms = new HashSet<>();
    final Random random = new Random();
    /** Newest client version offered by the update check (null: none). */
    JsonObject latestVersion;
    private int mNextId = 1;

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    User newUser(int isGuest) {
        User u = new User();
        int n = mNextId++;
        u.userId = 100000 + n;
        u.gid = 500000 + n;
        u.isGuest = isGuest;
        u.regTime = System.currentTimeMillis() / 1000;
        users.add(u);
        Notice welcome = new Notice();
        welcome.id = "n" + u.userId + "-1";
        welcome.userId = u.userId;
        welcome.type = 1;
        welcome.title = "欢迎来到游戏大厅";
        welcome.content = "走路、看视频、签到都能领红包。";
        welcome.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        notices.add(welcome);
        return u;
    }

    /** Issues a fresh access and refresh token pair; the old pair stops working. */
    void issueTokens(User u) {
        u.accessToken = "at-" + u.userId + "-" + hex(16);
        u.refreshToken = "rt-" + u.userId + "-" + hex(16);
    }

    String hex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    User find(String field, Object value) {
        if (value == null || "".equals(value)) {
            return null;
        }
        for (User u : users) {
            Object v;
            switch (field) {
                case "userId": v = u.userId; break;
                case "gid": v = u.gid; break;
                case "token": v = u.accessToken; break;
                case "device": v = u.deviceId; break;
                case "phone": v = u.phone; break;
                default: v = u.unionId; break;
            }
            if (v != null && String.valueOf(v).equals(String.valueOf(value))) {
                return u;
            }
        }
        return null;
    }

    /** Grants a reward: coupon goes to the red-packet balance, goldPea to the gold peas; it is recorded. */
    Reward grant(User u, String kind, String pos, String type, long num) {
        if ("coupon".equals(type)) {
            u.coupon += num;
            u.accumulate += num;
        } else if ("goldPea".equals(type)) {
            u.goldPea += num;
        }
        Reward r = new Reward();
        r.userId = u.userId;
        r.kind = kind;
        r.pos = pos;
        r.type = type;
        r.num = num;
        r.time = System.currentTimeMillis();
        rewards.add(r);
        return r;
    }

    List<Reward> rewardsOf(int userId) {
        List<Reward> list = new ArrayList<>();
        for (Reward r : rewards) {
            if (r.userId == userId) {
                list.add(r);
            }
        }
        return list;
    }

    /** Messages the user can see (their own and those to everyone). */
    int noticeCount(User u) {
        int n = 0;
        for (Notice notice : notices) {
            if (notice.userId == u.userId || notice.userId == 0) {
                n++;
            }
        }
        return n;
    }
}
