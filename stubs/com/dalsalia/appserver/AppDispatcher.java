// Stand-in for the game hall's app server: routes each endpoint the app calls to a handler that computes its answer.
package com.dalsalia.appserver;

import com.dalsalia.appserver.AppState.Notice;
import com.dalsalia.appserver.AppState.Reward;
import com.dalsalia.appserver.AppState.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One handler per endpoint; answers are {errCode, errDesc, data} JSON computed from the request
 * and {@link AppState}. Paths under /api/ that have no handler of their own are served as the same
 * path without /api.
 */
class AppDispatcher extends Dispatcher {
    private static final Gson G = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private static final int STEP_LEVEL = 1000;
    private static final int STEP_MAX_LEVEL = 10;
    private static final int VIDEO_LIMIT = 10;
    /** The share reward when no reward dialog lists the amounts it shows. */
    private static final int SHARE_REWARD = 10;
    private static final long CLOCK_MS = 10 * 60 * 1000;
    /** 3x5 digit glyphs, one octal digit (3 pixels) per row. */
    private static final String[] FONT = {"75557", "26227", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A failed request: answered as {errCode: code, errDesc: message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, the merged parameters (query, form, JSON body top level) and body. */
    class Req {
        final RecordedRequest r;
        final String path;
        final Map<String, String> p = new HashMap<>();
        JsonElement body;
        byte[] raw = new byte[0];

        Req(RecordedRequest r, String path) {
            this.r = r;
            this.path = path;
        }

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int i(String key) {
            try {
                return (int) Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** The caller: by its token header, else its userId / gid parameter or header; null if unknown. */
        User user() {
            User u = s.find("token", r.getHeader("X-QP-Token"));
            if (u == null) u = s.find("userId", p.get("userId"));
            if (u == null) u = s.find("gid", p.get("gid"));
            if (u == null) u = s.find("userId", r.getHeader("X-QP-UserId"));
            return u;
        }

        User need() {
            User u = user();
            if (u == null) {
                throw new Fail(1002, "用户不存在");
            }
            return u;
        }
    }

    private final AppState s;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Map<String, Handler> mPrefixes = new LinkedHashMap<>();
    String mBase = "";

    AppDispatcher(AppState state) {
        s = state;
        // ---- accounts ----
        on("/uc/v1/login/guest", q -> {
            String device = q.p("deviceId").isEmpty() ? q.p("openUDID") : q.p("deviceId");
            if (device.isEmpty()) throw new Fail(1001, "缺少设备号");
            User u = s.find("device", device);
            boolean created = u == null;
            if (created) {
                u = s.newUser(1);
                u.deviceId = device;
                u.nickName = "游客" + u.userId;
            }
            return login(u, created);
        });
        on("/uc/v1/login/phone", this::phoneLogin);
        on("/api/login/phone", this::phoneLogin);
        on("/uc/v2/login/wechat", q -> wechatUser(q.p("openid"), q.p("unionid"), q.p("nickname")));
        on("/uc/v1/token", q -> {
            User u = s.find("gid", q.p("gid"));
            if (u == null || !q.p("refreshToken").equals(u.refreshToken)) throw new Fail(1004, "登录已失效，请重新登录");
            s.issueTokens(u);
            return ok(userJson(u));
        });
        on("/uc/v1/normalize", q -> {
            // The session goes on: both callers keep their current tokens on the converted account.
            User u = normalize(q.need(), q.p("type"), q);
            return ok(userJson(u));
        });
        on("/uc/v1/wechat/userinfo", q -> {
            if (q.p("code").isEmpty()) throw new Fail(1020, "缺少授权码");
            String id = Integer.toHexString(q.p("code").hashCode());
            return top("openid", "o" + id, "unionid", "u" + id, "nickname", "微信用户" + id.substring(0, Math.min(4, id.length())),
                    "headimgurl", mBase + "/img/wx" + id + ".png", "assToken", "wx-at-" + id, "refreshToken", "wx-rt-" + id);
        });
        on("/psaccount/v1/login", q -> ok(userJson(q.need())));
        on("/psaccount/v1/user/baseinfo", q -> ok(userJson(q.need())));
        on("/psaccount/v1/check/user", q -> {
            User u = q.p("unionid").isEmpty() ? s.find("phone", q.p("phone")) : s.find("union", q.p("unionid"));
            return ok(obj("exists", u != null, "userId", u == null ? 0 : u.userId));
        });
        on("/psaccount/v1/flashlogin", q -> flash(q, false));
        on("/psaccount/v1/normalize", q -> flash(q, true));
        on("/psaccount/v1/bindphone", q -> {
            User u = q.need();
            String phone = phoneOfToken(tokenOf(q.obj()));
            if (phone == null) throw new Fail(1011, "本机号码校验失败");
            claimPhone(u, phone);
            return ok(obj("telphone", phone));
        });
        on("/psaccount/v1/bind/wechat", q -> {
            User u = q.need();
            User other = s.find("union", q.p("unionid"));
            if (other != null && other != u) throw new Fail(1015, "该微信已绑定其他账号");
            u.unionId = q.p("unionid");
            u.openId = q.p("openid");
            u.isBindWechat = 1;
            if (!q.p("nickname").isEmpty()) u.nickName = q.p("nickname");
            u.headUrl = q.p("headimgurl");
            return top("data", userJson(u));
        });
        on("/psaccount/v1/verify/bindphone", q -> {
            User u = q.need();
            return top("data", obj("isBind", u.phone != null, "phone", u.phone));
        });
        on("/ump/v1/user/verify", q -> {
            User u = s.find("phone", q.p("phone"));
            // 2000: a new phone, it takes over the caller's guest account; 6043: it logs in on its own.
            return top("errCode", u == null ? 2000 : 6043, "meta", obj("registered", u != null, "isGuest", u == null ? 0 : u.isGuest));
        });
        on("/ump/v1/user/bind", q -> {
            User u = q.need();
            String phone = q.p("telphone");
            checkSms(phone, q.p("code"));
            claimPhone(u, phone);
            return err(2000, "绑定成功");
        });
        on("/psaccount/v1/user/intercept", q -> top("data", obj("isGuest", q.need().isGuest)));
        on("/psaccount/v1/guest/game", q -> ok(obj("gameCount", q.need().counters.getOrDefault("game", 0))));
        on("/psaccount/v1/newuser/redpacket", q -> {
            User u = q.need();
            boolean first = !u.newUserPacket;
            if (first) {
                u.newUserPacket = true;
                s.grant(u, "newUser", "", "coupon", 100);
            }
            return ok(obj("rewardMoney", "1.00", "first", first, "coupon", u.coupon));
        });
        on("/psaccount/v1/newuser/finish", q -> {
            User u = q.need();
            u.isNewbee = 0;
            return ok(obj("isNewbee", 0));
        });
        on("/psaccount/v1/newuser/systemreward", q -> {
            User u = q.need();
            if (u.hasSystemReward == 0) throw new Fail(3006, "奖励已领取");
            u.hasSystemReward = 0;
            s.grant(u, "system", "", "coupon", 30);
            return ok(obj("rewardMoney", "0.30"));
        });
        on("/psaccount/v1/applock/info", q -> locks(q.need()));
        on("/psaccount/v1/applock/sync", q -> {
            User u = q.need();
            JsonElement locks = q.obj().get("locks");
            if (locks != null && locks.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : locks.getAsJsonObject().entrySet()) {
                    u.locks.put(e.getKey(), e.getValue().getAsInt());
                }
            }
            return locks(u);
        });
        on("/psaccount/v1/error/notice", q -> {
            User u = q.user();
            int n = u == null ? 0 : u.counters.merge("loginError", 1, Integer::sum);
            return ok(obj("count", n));
        });
        on("/psaccount/v1/config/validphone", q -> ok(obj("phones", new String[]{"13", "14", "15", "16", "17", "18", "19"})));
        on("/psaccount/v1/evaluate", q -> {
            q.need().counters.merge("evaluate", 1, Integer::sum);
            return err(0, "");
        });
        on("/psaccount/v1/user/hometown", q -> {
            User u = q.need();
            if ("POST".equals(q.r.getMethod())) {
                u.hometownCode = q.i("hometownCode");
                return err(0, "");
            }
            return ok(obj("hometownCode", u.hometownCode));
        });
        on("/psaccount/v1/config/register", q -> {
            User u = q.user();
            return registerConfig(u == null, u == null || u.phone == null);
        });
        on("/psaccount/v1/config/wechat/entry", q -> {
            boolean isNew = s.find("union", q.p("unionid")) == null;
            return registerConfig(isNew, isNew);
        });

        // ---- verification codes ----
        on("/pttool/v1/captcha/image", q -> {
            String text = String.valueOf(1000 + s.random.nextInt(9000));
            String image = java.util.Base64.getEncoder().encodeToString(digitsPng(text));
            s.captchas.put(image, text);
            return ok(obj("codeImage", image));
        });
        on("/pttool/v1/sms/send", q -> {
            JsonElement captcha = q.obj().get("captcha");
            if (captcha != null && captcha.isJsonObject() && captcha.getAsJsonObject().has("codeImage")) {
                String text = s.captchas.remove(captcha.getAsJsonObject().get("codeImage").getAsString());
                if (text == null || !text.equals(q.p("imageCode"))) throw new Fail(1012, "图形验证码错误");
            }
            sendSms(q.p("phone"));
            return top("errCode", 2000, "errDesc", "验证码已发送", "data", obj("digit", "6"));
        });
        on("/pttool/v1/sms/send/voice", q -> {
            sendSms(q.p("phone"));
            return top("errDesc", "语音验证码已发送");
        });
        on("/pttool/v1/fast/initialize", q -> ok(obj("deviceId", q.p("deviceId"), "time", System.currentTimeMillis())));

        // ---- config ----
        on("/psconfig/v1/kv", this::kv);
        on("/api/kv", this::kv);
        on("/hall/v1/room/join", q -> {
            if (!s.rooms.contains(q.p("roomId"))) throw new Fail(3001, "房间不存在，请确认房间号");
            return ok(obj("roomId", q.p("roomId")));
        });
        on("/hall/v1/config/get", q -> {
            if (!q.p("field").isEmpty()) {
                JsonElement list = s.hallConfig.get(q.p("field"));
                return ok(obj(q.p("field"), list == null ? new JsonArray() : list));
            }
            JsonObject cfg = new JsonObject();
            for (String k : new String[]{"module", "banner", "popup", "sidebar"}) {
                JsonElement v = s.hallConfig.get(k);
                cfg.add(k, v == null ? new JsonArray() : v);
            }
            JsonElement settings = s.hallConfig.get("settings");
            cfg.add("settings", settings == null ? obj("popup", 1) : settings);
            return ok(cfg);
        });
        on("/patch/v1/client/check/version", q -> {
            JsonArray list = new JsonArray();
            if (s.latestVersion != null && newer(s.latestVersion.get("updateVer").getAsString(), q.p("clientVersion"))) {
                JsonObject v = s.latestVersion.deepCopy();
                v.addProperty("downloadUrl", mBase + "/download/app-" + v.get("updateVer").getAsString() + ".apk");
                list.add(v);
            }
            return ok(list);
        });
        on("/protostaradmin/v1/api/custompage/startup", q -> ok(obj("url", kvText("startupPage"))));

        // ---- assets and rewards ----
        prefix("/ams/v1/user/asset/", q -> {
            User u = s.find("gid", q.path.substring(q.path.lastIndexOf('/') + 1));
            if (u == null) throw new Fail(1002, "用户不存在");
            JsonArray a = new JsonArray();
            a.add(obj("assetId", 1001, "assetCount", u.goldPea));
            a.add(obj("assetId", 1002, "assetCount", u.coupon));
            return top("data", a);
        });
        on("/psitem/v1/item/vitality", q -> ok(obj("current", Math.max(0, 100 - 10 * q.need().daily("game")), "upperLimit", 100)));
        on("/psasset/v1/coupon/info", q -> {
            User u = q.need();
            return ok(obj("current", u.coupon, "accumulate", u.accumulate, "withdrawal", 0, "auditing", 0));
        });
        on("/psasset/v1/coupon/history", q -> {
            List<Reward> list = s.rewardsOf(q.need().userId);
            Collections.reverse(list);
            return ok(list);
        });
        on("/psasset/v1/coupon/recent", q -> ok(recent(10, 0)));
        on("/api/wallet/scrollWithdrawal", q -> top("error_code", 0, "data", recent(20, q.i("days"))));
        on("/pstask/v2/clock/info", q -> ok(clock(q.need())));
        on("/pstask/v1/clock/receive", q -> {
            User u = q.need();
            JsonObject c = clock(u);
            if (!c.get("receive").getAsBoolean()) {
                JsonObject o = top("item", c.get("item"), "remainingMin", c.get("remainingMin"), "remainingSec", c.get("remainingSec"));
                o.addProperty("errCode", 3002);
                o.addProperty("errDesc", "还没到领取时间");
                return o;
            }
            u.lastClock = System.currentTimeMillis();
            s.grant(u, "clock", "", "coupon", 10);
            return top("item", obj("type", "coupon", "num", 10), "remainingMin", CLOCK_MS / 60000, "remainingSec", 0);
        });
        on("/pstask/v2/ad/config", q -> {
            int left = VIDEO_LIMIT - q.need().daily("video:" + q.p("pos"));
            return top("data", obj("open", left > 0, "left", Math.max(0, left), "condition", obj("play", false)));
        });
        on("/pstask/v2/ad/watch/result", q -> {
            User u = q.need();
            String pos = q.p("pos");
            if (u.daily("video:" + pos) >= VIDEO_LIMIT) throw new Fail(3001, "今日视频次数已用完");
            if (!"true".equals(q.p("complete"))) throw new Fail(3007, "视频未看完");
            u.addDaily("video:" + pos, 1);
            u.addDaily("video", 1);
            JsonObject rewards = s.kv.get("videoReward").getAsJsonObject();
            JsonObject item = rewards.getAsJsonObject(rewards.has(pos) ? pos : "default");
            String type = str(item, "type");
            s.grant(u, "video", pos, "gold".equals(type) ? "goldPea" : "red-packet".equals(type) ? "coupon" : type, item.get("num").getAsLong());
            JsonArray items = new JsonArray();
            items.add(item);
            return top("data", obj("items", items));
        });
        on("/pstask/v1/ad/download/result", q -> {
            s.grant(q.need(), "adDownload", q.p("pos"), "goldPea", 20);
            return err(0, "");
        });
        on("/pstask/v1/share/count", q -> ok(obj("count", q.need().daily("share"))));
        on("/pstask/v1/share/lottery", q -> {
            // The n-th share (or box of a position) gets the n-th amount the app shows, the last one after the list ends.
            User u = q.need();
            String pos = q.p("posId");
            int n = u.addDaily(pos.isEmpty() ? "share" : "share:" + pos, 1);
            JsonArray amounts = pos.isEmpty() ? shareRedPack() : list(s.kv.get("taskPageCfg"), "rewardCongif", "reward");
            s.grant(u, "share", pos, "coupon", amounts.size() == 0 ? SHARE_REWARD : amounts.get(Math.min(n, amounts.size()) - 1).getAsLong());
            return ok(obj("count", n));
        });
        on("/pstask/v2/signin/info", q -> {
            User u = q.need();
            return top("data", obj("day", signedToday(u) ? u.signDays : u.signDays % 7 + 1, "typeId", "sign", "signInfos", signInfos(u)));
        });
        on("/pstask/v1/signin/sign", q -> {
            User u = q.need();
            if (signedToday(u)) throw new Fail(3004, "今日已签到");
            u.signDays = u.signDays % 7 + 1;
            u.lastSignDay = AppState.today();
            s.grant(u, "sign", "" + u.signDays, "coupon", u.signDays * 10L);
            return ok(obj("day", u.signDays, "num", u.signDays * 10, "signInfos", signInfos(u)));
        });
        on("/pstask/v2/daily/info", q -> ok(obj("typeId", "daily", "dayRemainSeconds", dayRemainSeconds(), "infos", tasks(q.need()))));
        on("/pstask/v1/lottery", q -> {
            User u = q.need();
            JsonObject task = null;
            for (JsonElement t : tasks(u)) {
                if (t.getAsJsonObject().get("id").getAsInt() == q.i("rewardId")) task = t.getAsJsonObject();
            }
            if (task == null || task.get("receive").getAsInt() != 1) throw new Fail(3003, "任务未完成或已领取");
            u.setDaily("task:" + q.i("rewardId"), 1);
            int num = task.getAsJsonArray("items").get(0).getAsJsonObject().get("num").getAsInt();
            s.grant(u, "task", "" + q.i("rewardId"), "coupon", num);
            JsonArray items = new JsonArray();
            items.add(obj("index", 0, "itemId", q.i("rewardId"), "num", num, "stepWealthKind", "coupon", "desc", num + "分红包", "type", "coupon"));
            return ok(obj("id", q.i("rewardId"), "gid", u.gid, "game", q.i("appId"), "user", u.userId,
                    "timestamp", System.currentTimeMillis() / 1000, "items", items));
        });
        on("/pstask/v1/bar/info", q -> {
            JsonArray infos = new JsonArray();
            for (JsonElement t : tasks(q.need())) {
                JsonObject o = t.getAsJsonObject();
                infos.add(obj("id", o.get("id"), "rank", o.get("rank"), "statusText", o.get("statusText"), "receive", o.get("receive"),
                        "statusBtnId", o.get("statusBtnId"), "items", o.get("items"), "tasks", o.get("tasks")));
            }
            return ok(obj("limitDays", 7, "typeId", "bar", "infos", infos));
        });
        on("/pstask/v1/data/user", q -> err(0, ""));

        // ---- steps ----
        on("/pswalk/v1/step/sync", q -> {
            User u = q.need();
            u.setDaily("steps", Math.max(0, q.i("step")));
            return top("data", obj("step", u.steps()));
        });
        on("/pswalk/v2/step/info", q -> {
            User u = q.need();
            JsonArray steps = new JsonArray();
            steps.add(obj("kind", 0, "num", u.steps()));
            steps.add(obj("kind", 1, "num", 200 * u.daily("video")));
            steps.add(obj("kind", 2, "num", 500 * u.daily("share")));
            return ok(obj("steps", steps, "sportAward", sportAward(u)));
        });
        on("/pswalk/v2/step/sportaward/receive", q -> {
            User u = q.need();
            JsonObject award = sportAward(u);
            if (award.get("state").getAsInt() != 0) throw new Fail(3008, "步数还不够");
            int level = u.addDaily("stepLevel", 1);
            s.grant(u, "step", "" + level, "coupon", level * 10L);
            return ok(sportAward(u));
        });

        // ---- growth, sharing ----
        on("/psgrowth/v1/popup/lastdayreward", q -> {
            List<User> prentices = prentices(q.need());
            long each = s.kv.get("inviteReward").getAsLong();
            JsonArray invited = new JsonArray();
            for (User p : prentices) invited.add(obj("name", p.nickName, "headUrl", p.headUrl, "reward", each));
            return ok(obj("inviteReward", each * prentices.size(), "tributeReward", tribute(prentices), "rewardFriends", invited, "tributeFriends", friends(prentices)));
        });
        on("/psgrowth/v1/popup/tributereward", q -> {
            List<User> prentices = prentices(q.need());
            return ok(obj("tributeReward", tribute(prentices), "tributeFriendNum", prentices.size(), "friends", friends(prentices)));
        });
        on("/psgrowth/v1/popup/officialapprentice", q -> {
            List<User> prentices = prentices(q.need());
            User first = prentices.isEmpty() ? null : prentices.get(0);
            return ok(obj("hasApprentice", first == null ? 0 : 1, "name", first == null ? "" : first.nickName,
                    "headUrl", first == null ? "" : first.headUrl, "tributeReward", tribute(prentices)));
        });
        on("/psgrowth/v1/config/sharelink", q -> ok(obj("links", new String[]{inviteLink(q)})));
        on("/psgrowth/v1/config/sharecontent", q -> ok(obj("contents", new String[]{"一起走路赚红包，点我领取：" + inviteLink(q)})));
        on("/psgrowth/v1/share/config", q -> ok(shareCfg(q, "share", "default")));
        on("/psgrowth/v1/share/noticefriend", this::noticeFriend);
        on("/api/wallet/noticeFriend", this::noticeFriend);
        on("/psgrowth/v1/share/income", q -> {
            long sum = 0;
            for (Reward r : s.rewardsOf(q.need().userId)) {
                if ("share".equals(r.kind)) sum += r.num;
            }
            return ok(String.format("已通过分享获得%.2f元", sum / 100.0));
        });
        on("/psgrowth/v1/friend/invite/pagestate", q -> ok(obj("state", prentices(q.need()).isEmpty() ? 0 : 1, "inviteCount", prentices(q.need()).size())));
        on("/psgrowth/v1/friend/config/commonreward", q -> ok(obj("tributePercent", s.kv.get("tributePercent"))));
        on("/psgrowth/v1/friend/commonreward/base", q -> ok(obj("apprenticeCount", prentices(q.need()).size(), "tributeReward", tribute(prentices(q.need())))));
        on("/psgrowth/v2/lucky/box/status", q -> {
            User u = q.need();
            int step = Math.min(3, u.daily("video"));
            JsonArray steps = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                steps.add(obj("index", i, "description", "看" + i + "个视频", "notifyCoupon", i * 10, "shareKey", "luckyBox" + i));
            }
            return ok(obj("confVer", "1", "curCircle", 1, "curStep", step, "status", step >= 3 ? 1 : 0, "countDown", dayRemainSeconds(),
                    "totalCoupon", 60, "lastCircle", true, "steps", steps));
        });
        on("/xlhy-activity-external/baseshare/getButtonConfig", q -> ok(shareCfg(q, q.p("funId"), q.p("buttonId"))));
        on("/xlhy-activity-external/baseshare/getconfig", q -> {
            JsonArray list = new JsonArray();
            list.add(shareCfg(q, q.p("funId"), "default"));
            return ok(list);
        });
        on("/xlhy-activity-external/commonpool/shorturl", q -> {
            String code = Integer.toHexString(q.p("url").hashCode());
            s.shortUrls.put(code, q.p("url"));
            return ok(mBase + "/s/" + code);
        });
        prefix("/s/", q -> {
            String target = s.shortUrls.get(q.path.substring(3));
            if (target == null) throw new Fail(404, "短链不存在");
            return new MockResponse().setResponseCode(302).setHeader("Location", target);
        });
        on("/xlhy-activity-external/playerSpread/getQrCodeByPlayer", q -> ok(mBase + "/img/qr.png?text=" + java.net.URLEncoder.encode(q.p("url"), "UTF-8")));
        on("/psshare/v1/share/sharedot", q -> ok(obj("buttonId", q.p("buttonId"), "count", q.need().addDaily("shareDot:" + q.p("buttonId"), 1))));

        // ---- stats, activities, reminders, messages ----
        on("/psstat/v1/game/income/statistics/start", q -> {
            User u = q.need();
            u.addDaily("game", 1);
            u.counters.merge("game", 1, Integer::sum);
            return err(0, "");
        });
        on("/psstat/v1/remind/ensure", q -> {
            q.need().lastRemind = System.currentTimeMillis();
            return ok(obj("ensure", q.p("ensure")));
        });
        on("/psstat/v1/remind/income", q -> {
            User u = q.need();
            long money = 0;
            int count = 0;
            for (Reward r : s.rewardsOf(u.userId)) {
                if (r.time > u.lastRemind && "coupon".equals(r.type)) {
                    money += r.num;
                    count++;
                }
            }
            JsonArray list = new JsonArray();
            if (money > 0) {
                list.add(obj("type", "withdraw", "lastTime", u.lastRemind / 1000, "count", count, "money", money, "headUrls", new JsonArray(),
                        "title", "收益提醒", "content", String.format("你有%d笔新收益，共%.2f元", count, money / 100.0), "button", "知道了"));
            }
            return top("data", list);
        });
        on("/activity/v1/takePart", q -> {
            User u = q.need();
            int n = u.counters.merge("takePart", 1, Integer::sum);
            JsonArray items = new JsonArray();
            items.add(obj("itemType", q.i("itemType"), "message", "参与成功，这是你第" + n + "次参与"));
            return ok(obj("data", items));
        });
        on("/psnotice/v1/scroll/hall", q -> {
            List<User> list = new ArrayList<>(s.users);
            list.sort((a, b) -> Long.compare(b.accumulate, a.accumulate));
            JsonArray scroll = new JsonArray();
            for (User u : list.subList(0, Math.min(10, list.size()))) {
                scroll.add(obj("name", u.nickName, "headUrl", u.headUrl, "game", "游戏大厅", "accumulCon", u.accumulate));
            }
            return top("scrollList", scroll);
        });
        on("/psnotice/v2/messages", q -> {
            User u = q.need();
            JsonArray list = new JsonArray();
            for (Notice n : s.notices) {
                if ((n.userId == u.userId || n.userId == 0) && (q.p("type").isEmpty() || q.i("type") == n.type)) {
                    JsonObject o = G.toJsonTree(n).getAsJsonObject();
                    o.addProperty("isRead", false);
                    list.add(o);
                }
            }
            return ok(list);
        });
        on("/psnotice/v1/redbadge/reminders", q -> {
            User u = q.need();
            JsonArray reminders = reminders(u);
            int version = reminders.toString().hashCode();
            return ok(obj("version", version == 0 ? 1 : version, "reminders", reminders));
        });
        prefix("/psnotice/v1/redbadge/clicked/", q -> {
            User u = q.need();
            String key = URLDecoder.decode(q.path.substring(q.path.lastIndexOf('/') + 1), "UTF-8");
            u.dotSeen.put(key, dotCount(u, key));
            return err(0, "");
        });
        on("/auth/v1/accessToken", q -> top("data", obj("token", "game-" + q.need().userId + "-" + s.hex(12), "expiresIn", 7200)));
        on("/auth/v1/gameConfig", q -> top("data", obj("gameId", q.p("gameId"), "url", mBase + "/h5/game/index.html?gameId=" + q.p("gameId"))));
        on("/api/redpacket/config", q -> {
            User u = q.user();
            boolean first = u == null || !u.newUserPacket;
            return top("data", obj("iconUrl", mBase + "/img/redpacket" + q.p("type") + ".png", "backGroundUrl", mBase + "/img/redpacket_bg.png",
                    "rewardMoney", first ? "1.00" : "0.30", "desc", first ? "新人红包" : "系统红包"));
        });

        // ---- real-name binding (AppApi) ----
        on("/realname/bind", q -> {
            User u = q.need();
            String idCard = q.p("idcard");
            if (q.p("name").isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) return top("code", 10071, "msg", "身份证号有误");
            u.realName = q.p("name");
            u.realNameBizNo = s.hex(16);
            return top("code", 0, "msg", "", "data", obj("bizNo", u.realNameBizNo, "shortUrl", mBase + "/h5/realname/index.html?bizNo=" + u.realNameBizNo));
        });
        on("/realname/query", q -> {
            User u = q.need();
            return top("code", 0, "msg", "", "data", obj("status", u.realNameBound, "url", mBase + "/h5/realname/done.html"));
        });
        on("/realname/result", q -> {
            User u = q.need();
            u.realNameBound |= q.p("sign").equals(u.realNameBizNo) && q.p("name").equals(u.realName);
            return ok(obj("status", u.realNameBound ? 1 : 0));
        });

        // ---- logs and client info ----
        on("/logcollector/v2/log/upload", q -> {
            int n = 0;
            if (q.body != null && q.body.isJsonArray()) {
                for (JsonElement e : q.body.getAsJsonArray()) {
                    s.logLines.add(e.toString());
                    n++;
                }
            } else if (q.body != null) {
                s.logLines.add(q.body.toString());
                n = 1;
            }
            return ok(obj("count", n));
        });
        on("/logcollector/v2/log/file", q -> {
            Map<String, String> files = multipartFiles(q);
            s.logFiles.putAll(files);
            return ok(obj("files", files.keySet()));
        });
        on("/clientinfo/v1/private", q -> {
            s.clientInfos.add(q.body == null ? new String(q.raw, StandardCharsets.UTF_8) : q.body.toString());
            return err(0, "");
        });

        // ---- the ad layer (HttpUrlManager paths) ----
        on("/ads/index", q -> {
            JsonArray sources = new JsonArray();
            String[] networks = {"bytedance", "xiaomi"};
            for (int i = 0; i < networks.length; i++) {
                sources.add(obj("sid", i + 1, "network", networks[i], "style", "", "appId", q.p("appId"), "codeId", q.p("mid"),
                        "appKey", q.p("appKey"), "timeout", 3000, "preloadTimeout", 8000, "videoWaitTime", 5));
            }
            return ok(obj("sources", sources));
        });
        on("/stat/v1/mistakeclick/get", q -> ok(obj("open", "true".equals(kvText("adMistakeClick")))));
        on("/stat/index", q -> {
            s.adStats.add(new LinkedHashMap<>(q.p));
            return err(0, "");
        });
        on("/offerWall/url", q -> ok(obj("url", mBase + "/h5/offerwall/index.html?" + (q.r.getRequestUrl().encodedQuery() == null ? "" : q.r.getRequestUrl().encodedQuery()))));

        // ---- pages and files ----
        prefix("/h5/", this::page);
        prefix("/img/", q -> new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new okio.Buffer().write(patternPng(q.path + q.p("text")))));
        prefix("/download/", this::download);
    }

    /**
     * A file: the stand-in package text (repeated to ?size=N bytes when asked), sent at a network's
     * pace and, as file servers do, only the part a Range header asks for (206).
     */
    private MockResponse download(Req q) {
        byte[] text = ("stand-in package " + q.path).getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[q.p.containsKey("size") ? q.i("size") : text.length];
        for (int i = 0; i < file.length; i++) file[i] = text[i % text.length];
        MockResponse r = new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .throttleBody(1024, 10, java.util.concurrent.TimeUnit.MILLISECONDS);
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(q.r.getHeader("Range")));
        if (!range.matches()) return r.setBody(new okio.Buffer().write(file));
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(range.group(2)));
        if (from > to) return r.setResponseCode(416).setHeader("Content-Range", "bytes */" + file.length);
        return r.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + file.length)
                .setBody(new okio.Buffer().write(file, from, to - from + 1));
    }

    private void on(String path, Handler h) {
        mRoutes.put(path, h);
    }

    private void prefix(String path, Handler h) {
        mPrefixes.put(path, h);
    }

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        synchronized (s) {
            try {
                return answer(r);
            } catch (Fail f) {
                return json(err(f.code, f.getMessage()));
            } catch (Exception e) {
                return json(err(500, String.valueOf(e))).setResponseCode(500);
            }
        }
    }

    private MockResponse answer(RecordedRequest r) throws Exception {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath().replaceAll("/{2,}", "/");
        s.requests.add(r.getMethod() + " " + path);
        Handler h = route(path);
        if (h == null) {
            return json(err(404, "没有这个接口: " + path)).setResponseCode(404);
        }
        Req q = new Req(r, path);
        for (String name : url.queryParameterNames()) {
            q.p.put(name, url.queryParameter(name));
        }
        readBody(q);
        String token = r.getHeader("X-QP-Token");
        if (token != null && s.expiredTokens.contains(token) && !path.startsWith("/uc/") && !path.startsWith("/h5/")) {
            return json(err(1003, "token已过期"));
        }
        Object answer = h.handle(q);
        return answer instanceof MockResponse ? (MockResponse) answer : json(answer);
    }

    private Handler route(String path) {
        Handler h = mRoutes.get(path);
        for (Map.Entry<String, Handler> e : mPrefixes.entrySet()) {
            if (h == null && path.startsWith(e.getKey())) {
                h = e.getValue();
            }
        }
        return h == null && path.startsWith("/api/") ? route(path.substring(4)) : h;
    }

    private void readBody(Req q) throws IOException {
        InputStream in = q.r.getBody().inputStream();
        if ("gzip".equalsIgnoreCase(q.r.getHeader("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        q.raw = out.toByteArray();
        String type = String.valueOf(q.r.getHeader("Content-Type"));
        String text = new String(q.raw, StandardCharsets.UTF_8).trim();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else if (text.startsWith("{") || text.startsWith("[")) {
            q.body = JsonParser.parseString(text);
            for (Map.Entry<String, JsonElement> e : q.obj().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    q.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }

    // ---- replies ----

    private static MockResponse json(Object o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(o instanceof String ? (String) o : G.toJson(o));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** An RBResponse-style reply: errCode 0 and the given top-level fields (which may replace errCode). */
    private static JsonObject top(Object... kv) {
        JsonObject o = err(0, "");
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject ok(Object data) {
        return top("data", data);
    }

    private static JsonObject err(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errDesc", desc);
        return o;
    }

    // ---- accounts ----

    /** The user as the app's beans read it (UserInfoDataBean, BaseUserInfoDataBean, the login beans). */
    private JsonObject userJson(User u) {
        int registerDay = (int) ((System.currentTimeMillis() / 1000 - u.regTime) / 86400) + 1;
        return obj("userId", u.userId, "gid", u.gid, "userRole", 1, "accessToken", u.accessToken, "refreshToken", u.refreshToken,
                "expiresIn", 7200, "nickName", u.nickName, "name", u.nickName, "sex", u.sex, "headImgUrl", u.headUrl, "headUrl", u.headUrl,
                "openId", u.openId, "unionId", u.unionId, "phone", u.phone, "userIp", "127.0.0.1", "regTime", u.regTime,
                "registerTime", u.regTime, "lastLoginTime", u.lastLoginTime, "activeGame", 0, "isGuest", u.isGuest,
                "level", 1 + (int) (u.accumulate / 1000), "gameDayCount", u.daily("game") > 0 ? 1 : 0, "newbeeReward", u.isGuest == 0 && !u.newUserPacket ? 1 : 0,
                "isNewbee", u.isNewbee, "newbeePhase", u.isNewbee, "isBindWechat", u.isBindWechat, "isVerify", 0, "verifyName", "",
                "isBindAlipay", 0, "alipayName", "", "hasSystemReward", u.hasSystemReward, "isOpenHall", 1,
                "gameCount", u.counters.getOrDefault("game", 0), "openHallCount", u.counters.getOrDefault("login", 0),
                "hasWechatInviter", 0, "registerDay", registerDay, "masterId", u.masterId);
    }

    private JsonObject login(User u, boolean created) {
        s.issueTokens(u);
        u.lastLoginTime = System.currentTimeMillis() / 1000;
        u.counters.merge("login", 1, Integer::sum);
        JsonObject data = userJson(u);
        data.addProperty("isRegister", created);
        return ok(data);
    }

    private JsonObject phoneLogin(Req q) {
        String phone = q.p("phone");
        checkSms(phone, q.p("verify"));
        User u = s.find("phone", phone);
        boolean created = u == null;
        if (created) {
            u = s.newUser(0);
            u.phone = phone;
            u.nickName = "用户" + phone.substring(7);
        }
        return login(u, created);
    }

    private JsonObject wechatUser(String openid, String unionid, String nickname) {
        if (unionid.isEmpty()) throw new Fail(1021, "缺少unionid");
        User u = s.find("union", unionid);
        boolean created = u == null;
        if (created) {
            u = s.newUser(0);
            u.unionId = unionid;
            u.openId = openid;
            u.isBindWechat = 1;
            u.nickName = nickname.isEmpty() ? "微信用户" + u.userId : nickname;
        }
        return login(u, created);
    }

    /** One-key (ShanYan / welink) or WeChat login, or (normalize) turning the caller's guest account into that one. */
    private JsonObject flash(Req q, boolean normalize) {
        JsonObject b = q.obj();
        JsonObject reply;
        if (normalize) {
            User u = normalize(q.need(), b.has("wechat") ? "wechat" : "phone", q);
            s.issueTokens(u);
            reply = ok(userJson(u));
        } else if (b.has("wechat")) {
            JsonObject wx = b.getAsJsonObject("wechat");
            reply = wechatUser(str(wx, "openid"), str(wx, "unionid"), "");
        } else {
            String phone = phoneOfToken(tokenOf(b));
            if (phone == null) throw new Fail(1011, "本机号码校验失败，请使用短信验证码登录");
            User u = s.find("phone", phone);
            boolean created = u == null;
            if (created) {
                u = s.newUser(0);
                u.phone = phone;
                u.nickName = "用户" + phone.substring(7);
            }
            reply = login(u, created);
        }
        JsonObject user = reply.getAsJsonObject("data");
        reply.add("data", obj("userInfo", user, "gameInfo", user));
        return reply;
    }

    /** Makes a guest account a registered one with a phone (one-key token or SMS code) or a WeChat user. */
    private User normalize(User u, String type, Req q) {
        JsonObject b = q.obj();
        if ("wechat".equals(type)) {
            JsonObject wx = b.has("wechat") ? b.getAsJsonObject("wechat") : b;
            String unionid = str(wx, "unionid");
            User other = s.find("union", unionid);
            if (unionid.isEmpty() || other != null && other != u) throw new Fail(1015, "该微信已绑定其他账号");
            u.unionId = unionid;
            u.openId = str(wx, "openid");
            u.isBindWechat = 1;
        } else {
            String phone = b.has("chuanglan") || b.has("welink") ? phoneOfToken(tokenOf(b)) : q.p("phone");
            if (phone == null) throw new Fail(1011, "本机号码校验失败");
            if (!b.has("chuanglan") && !b.has("welink")) checkSms(phone, q.p("verify"));
            claimPhone(u, phone);
        }
        u.isGuest = 0;
        return u;
    }

    private void claimPhone(User u, String phone) {
        User other = s.find("phone", phone);
        if (other != null && other != u) throw new Fail(1011, "该手机号已绑定其他账号");
        u.phone = phone;
    }

    private static String tokenOf(JsonObject b) {
        for (String k : new String[]{"chuanglan", "welink"}) {
            if (b.has(k) && b.get(k).isJsonObject()) return str(b.getAsJsonObject(k), "token");
        }
        return "";
    }

    /** The phone of a one-key token {@code shanyan-<phone>-<hex>}: between the first two dashes. */
    private static String phoneOfToken(String token) {
        String[] parts = token.split("-");
        return parts.length >= 3 && validPhone(parts[1]) ? parts[1] : null;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    private void sendSms(String phone) {
        if (!validPhone(phone)) throw new Fail(1005, "手机号格式不正确");
        s.smsCodes.put(phone, String.valueOf(100000 + s.random.nextInt(900000)));
    }

    /** The sign-up path (registerConfig) for a new or known player, and whether a phone is to be bound. */
    private JsonObject registerConfig(boolean isNew, boolean needBindPhone) {
        JsonObject c = s.kv.get("registerConfig").getAsJsonObject();
        return ok(obj("newUser", isNew, "registerPath", c.get("registerPath"), "needBindPhone", needBindPhone ? 1 : 0, "popType", c.get("popType")));
    }

    private void checkSms(String phone, String code) {
        if (!validPhone(phone)) throw new Fail(1005, "手机号格式不正确");
        if (!code.isEmpty() && code.equals(s.usedSmsCodes.get(phone))) throw new Fail(1031, "验证码已失效");
        if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) throw new Fail(1030, "验证码错误");
        s.usedSmsCodes.put(phone, s.smsCodes.remove(phone));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject locks(User u) {
        int regDay = (int) ((System.currentTimeMillis() / 1000 - u.regTime) / 86400) + 1;
        return top("data", obj("regDay", regDay, "gameCount", u.counters.getOrDefault("game", 0), "locks", u.locks));
    }

    // ---- config ----

    private JsonObject kv(Req q) {
        String key = q.p("key");
        if (!s.kv.containsKey(key)) throw new Fail(404, "没有配置: " + key);
        return ok(obj("key", key, "val", kvText(key)));
    }

    /** The kv value as text: a JSON string as it is, anything else as JSON text; "" when not held. */
    private String kvText(String key) {
        JsonElement v = s.kv.get(key);
        return v == null ? "" : v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : v.toString();
    }

    private static boolean newer(String latest, String client) {
        String[] a = latest.split("\\."), b = client.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- rewards ----

    private JsonArray recent(int max, int days) {
        JsonArray list = new JsonArray();
        long since = days <= 0 ? 0 : System.currentTimeMillis() - days * 86400000L;
        for (int i = s.rewards.size() - 1; i >= 0 && list.size() < max; i--) {
            Reward r = s.rewards.get(i);
            User u = s.find("userId", r.userId);
            if (r.time >= since && "coupon".equals(r.type) && u != null) {
                list.add(obj("name", u.nickName, "headUrl", u.headUrl, "num", r.num, "money", String.format("%.2f", r.num / 100.0), "time", r.time));
            }
        }
        return list;
    }

    private static JsonObject clock(User u) {
        long left = Math.max(0, u.lastClock + CLOCK_MS - System.currentTimeMillis()) / 1000;
        return obj("item", obj("type", "coupon", "num", 10), "receive", left == 0, "remainingMin", left / 60, "remainingSec", left % 60);
    }

    private static boolean signedToday(User u) {
        return AppState.today().equals(u.lastSignDay);
    }

    private static JsonArray signInfos(User u) {
        JsonArray list = new JsonArray();
        int signed = signedToday(u) || u.signDays % 7 != 0 ? u.signDays : 0;
        for (int day = 1; day <= 7; day++) {
            list.add(obj("day", day, "signed", day <= signed, "share", true, "num", day * 10, "extra", day == 7 ? 50 : 0));
        }
        return list;
    }

    private static long dayRemainSeconds() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(java.util.Calendar.HOUR_OF_DAY, 24);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        return (c.getTimeInMillis() - now) / 1000;
    }

    /** Daily tasks from today's counters: receive 0 not done, 1 done and unclaimed, 2 claimed. */
    private static JsonArray tasks(User u) {
        Object[][] defs = {{1, "走路2000步", "steps", 2000, 20}, {2, "看3个视频", "video", 3, 30}, {3, "分享1次", "share", 1, 10}};
        JsonArray infos = new JsonArray();
        for (Object[] d : defs) {
            int id = (Integer) d[0], max = (Integer) d[3], progress = Math.min(max, u.daily((String) d[2]));
            int receive = u.daily("task:" + id) > 0 ? 2 : progress >= max ? 1 : 0;
            JsonArray items = new JsonArray();
            items.add(obj("type", "red-packet", "num", d[4], "extNum", 0, "desc", d[4] + "分红包", "icon", ""));
            JsonArray tasks = new JsonArray();
            tasks.add(obj("id", id, "jump", "", "name", d[1], "displayProgress", true, "task", d[2], "lastProgress", progress,
                    "progress", progress, "max", max, "total", max, "done", progress >= max, "detail", progress + "/" + max,
                    "doneCountDiff", 0, "doneCount", progress >= max ? 1 : 0));
            infos.add(obj("id", id, "name", d[1], "statusText", receive == 2 ? "已领取" : receive == 1 ? "领取" : "去完成",
                    "statusBtnId", "task" + id, "icon", "", "detail", progress + "/" + max, "desc", d[1], "rank", id,
                    "progresstime", 0, "toTop", receive == 1, "receive", receive, "receiveCount", receive == 2 ? 1 : 0, "jump", "",
                    "items", items, "tasks", tasks));
        }
        return infos;
    }

    /** The sport award: one level per 1000 steps (up to 10), claimed one at a time for level x 10 fen. */
    private static JsonObject sportAward(User u) {
        int claimed = u.daily("stepLevel"), reached = Math.min(u.steps() / STEP_LEVEL, STEP_MAX_LEVEL);
        int state = claimed >= STEP_MAX_LEVEL ? 2 : claimed < reached ? 0 : 1;
        int next = Math.min(claimed + 1, STEP_MAX_LEVEL);
        return obj("actionId", 0, "boundary", next * STEP_LEVEL, "coupon", next * 10, "award", state == 0 ? next * 10 : 0, "state", state);
    }

    private List<User> prentices(User master) {
        List<User> list = new ArrayList<>();
        for (User u : s.users) {
            if (u.masterId == master.userId) list.add(u);
        }
        return list;
    }

    private static long tribute(List<User> prentices) {
        long sum = 0;
        for (User u : prentices) sum += u.accumulate / 10;
        return sum;
    }

    private static JsonArray friends(List<User> prentices) {
        JsonArray list = new JsonArray();
        for (User u : prentices) list.add(obj("name", u.nickName, "headUrl", u.headUrl, "reward", u.accumulate / 10));
        return list;
    }

    private String inviteLink(Req q) {
        User u = q.user();
        return mBase + "/h5/share/index.html?inviter=" + (u == null ? 0 : u.userId);
    }

    /** A button's share config (shareButtons: by buttonId, else funId, else default): a link share to the caller's invite page unless it names its own. */
    private JsonObject shareCfg(Req q, String funId, String buttonId) {
        JsonObject all = s.kv.get("shareButtons").getAsJsonObject();
        JsonObject cfg = all.getAsJsonObject(all.has(buttonId) ? buttonId : all.has(funId) ? funId : "default").deepCopy();
        JsonObject link = cfg.getAsJsonObject("shareLink");
        for (Map.Entry<String, JsonElement> e : obj("linkType", 1, "shareLink", inviteLink(q), "shareIconId", 0, "shareIcon", mBase + "/img/share_icon.png",
                "isHeadImg", 0, "activityName", funId, "dotId", buttonId).entrySet()) {
            if (!link.has(e.getKey())) link.add(e.getKey(), e.getValue());
        }
        link.addProperty("multContent", link.has("multContent") ? link.get("multContent").toString() : "");
        cfg.addProperty("funId", funId);
        cfg.addProperty("buttonId", buttonId);
        return cfg;
    }

    /** The amounts the reward dialog of the shared sign-in (rewardDialogConfig, biz "sign") shows for its shares. */
    private JsonArray shareRedPack() {
        JsonElement styleId = null;
        for (JsonElement b : list(s.kv.get("rewardDialogConfig"), "bizId")) {
            if ("sign".equals(str(b.getAsJsonObject(), "key"))) styleId = b.getAsJsonObject().get("styleId");
        }
        for (JsonElement style : list(s.kv.get("rewardDialogConfig"), "styles")) {
            if (style.getAsJsonObject().get("id").equals(styleId)) return list(style, "shareBtn", "style", "topContent", "redPack");
        }
        return new JsonArray();
    }

    /** The JSON array at this path of a config, empty when it has none. */
    private static JsonArray list(JsonElement e, String... path) {
        for (String key : path) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject noticeFriend(Req q) {
        JsonArray friends = friends(prentices(q.need()));
        return top("error_code", 0, "data", obj("count", friends.size(), "friends", friends));
    }

    private int dotCount(User u, String key) {
        if (u.redDots.containsKey(key)) return u.redDots.get(key);
        switch (key) {
            case "task": {
                int n = signedToday(u) ? 0 : 1;
                for (JsonElement t : tasks(u)) n += t.getAsJsonObject().get("receive").getAsInt() == 1 ? 1 : 0;
                return n;
            }
            case "hall":
                return clock(u).get("receive").getAsBoolean() ? 1 : 0;
            case "me":
                return s.noticeCount(u);
            default:
                return 0;
        }
    }

    private JsonArray reminders(User u) {
        List<String> keys = new ArrayList<>(java.util.Arrays.asList("task", "hall", "me"));
        for (String k : u.redDots.keySet()) {
            if (!keys.contains(k)) keys.add(k);
        }
        JsonArray list = new JsonArray();
        for (String key : keys) {
            int n = dotCount(u, key);
            Integer seen = u.dotSeen.get(key);
            list.add(obj("key", key, "display", n > 0 && (seen == null || seen != n), "type", 2, "label", String.valueOf(n),
                    "disappearedOnClick", true, "notifyOnClicked", true));
        }
        return list;
    }

    // ---- files ----

    /** The files of a multipart body: file name (or part name) -> content as UTF-8 text. */
    private static Map<String, String> multipartFiles(Req q) {
        Map<String, String> files = new LinkedHashMap<>();
        String type = String.valueOf(q.r.getHeader("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return files;
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(q.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"|name=\"([^\"]*)\"").matcher(part.substring(0, head));
            String name = null;
            while (m.find()) {
                name = m.group(1) != null ? m.group(1) : name == null ? m.group(2) : name;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            files.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return files;
    }

    /** The H5 pages: the task page talks to the app through xlNative; the others are short text pages. */
    private MockResponse page(Req q) {
        String[][] titles = {{"/h5/agreement/user.html", "用户协议", "使用本应用即表示你同意本协议。"},
                {"/h5/agreement/privacy.html", "隐私政策", "我们只收集提供服务所需的设备与账号信息。"},
                {"/h5/step/question.html", "计步帮助", "请允许应用使用运动传感器，并保持应用在后台运行。"},
                {"/h5/help/index.html", "帮助中心", "遇到问题请联系客服。"},
                {"/h5/score/index.html", "给我们评分", "喜欢就给个好评吧。"},
                {"/h5/offerwall/index.html", "任务墙", "完成任务领奖励。"},
                {"/h5/share/index.html", "邀请好友", "一起走路赚红包。"},
                {"/h5/game/index.html", "趣味小游戏", "小游戏加载中。"}};
        User u = q.user();
        String title = "页面", text = "";
        for (String[] t : titles) {
            if (t[0].equals(q.path)) {
                title = t[1];
                text = t[2];
            }
        }
        StringBuilder body = new StringBuilder();
        if ("/h5/wallet/cash.html".equals(q.path)) {
            title = "红包提现";
            text = u == null ? "请先登录" : String.format("当前余额 %.2f 元，累计 %.2f 元", u.coupon / 100.0, u.accumulate / 100.0);
        } else if ("/h5/task/index.html".equals(q.path)) {
            title = "任务";
            text = u == null ? "请先登录" : "用户 " + u.userId + "，今日 " + u.steps() + " 步";
            body.append("<ul>");
            if (u != null) {
                for (JsonElement t : tasks(u)) {
                    JsonObject o = t.getAsJsonObject();
                    body.append("<li>").append(o.get("name").getAsString()).append(" ").append(o.get("detail").getAsString())
                            .append(" ").append(o.get("statusText").getAsString()).append("</li>");
                }
            }
            body.append("</ul><p id=\"wv\"></p><p id=\"visits\"></p><script>\n")
                    .append("var cbs = {}, seq = 0;\n")
                    .append("function appCallback(id, result) { var f = cbs[id]; delete cbs[id]; if (f) f(result || {}); }\n")
                    .append("function call(cmd, args, f) { var id = ++seq; cbs[id] = f; if (window.xlNative) xlNative.postMessage(")
                    .append("JSON.stringify({cmd: cmd, args: args, cbDispatcher: 'appCallback', callbackId: id})); }\n")
                    .append("call('getWebviewId', {}, function (r) { document.getElementById('wv').textContent = 'webviewId ' + r.data; });\n")
                    .append("call('getH5Storage', {key: 'taskVisits'}, function (r) { var n = (parseInt(r.data, 10) || 0) + 1;\n")
                    .append("  document.getElementById('visits').textContent = '第' + n + '次打开'; call('setH5Storage', {key: 'taskVisits', value: '' + n}); });\n")
                    .append("call('taskRefresh', {}, function () { location.reload(); });\n</script>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3><p id=\"text\">" + text + "</p>" + body + "</body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    /** A grey PNG showing the digits (captcha). */
    private static byte[] digitsPng(String digits) throws IOException {
        int scale = 6, w = digits.length() * 4 * scale + 2 * scale, h = 7 * scale;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 235);
        for (int d = 0; d < digits.length(); d++) {
            String glyph = FONT[digits.charAt(d) - '0'];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < 3 * scale; x++) {
                    int row = y / scale - 1;
                    if (row >= 0 && row < 5 && ((glyph.charAt(row) - '0') >> (2 - x / scale) & 1) == 1) {
                        px[y * w + scale + d * 4 * scale + x] = 40;
                    }
                }
            }
        }
        return png(w, h, px);
    }

    /** A 64x64 PNG of 8x8 blocks chosen by the text's hash (images, placeholder QR codes). */
    private static byte[] patternPng(String text) throws IOException {
        int[] px = new int[64 * 64];
        long bits = text.hashCode() * 0x9E3779B97F4A7C15L;
        for (int i = 0; i < px.length; i++) {
            px[i] = (bits >>> ((i / 64 / 8) * 8 + (i % 64) / 8) & 1) == 1 ? 30 : 225;
        }
        return png(64, 64, px);
    }

    private static byte[] png(int w, int h, int[] gray) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(rows)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(gray[y * w + x]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).writeInt(w);
        new DataOutputStream(ihdr).writeInt(h);
        ihdr.write(new byte[]{8, 0, 0, 0, 0});
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", rows.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
