// Stand-in for the game hall's app server: a local server on a free port answering every endpoint the app calls.
package com.dalsalia.appserver;

import com.dalsalia.protostar.util.GameConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The app's backend for tests and the start runner. Answers are computed from each request and
 * the server's in-memory {@link AppState}: logins make or find users, steps, rewards, red dots and
 * uploaded logs are kept, kv returns the config values it holds.
 */
public class AppServer {
    /** Kept so the quieted logger (one INFO line per request otherwise) is not collected. */
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer mServer = new MockWebServer();
    private final AppState mState = new AppState();
    private final AppDispatcher mDispatcher = new AppDispatcher(mState);

    private AppServer() {
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static AppServer start() {
        QUIET.setLevel(java.util.logging.Level.WARNING);
        AppServer server = new AppServer();
        try {
            server.mServer.setDispatcher(server.mDispatcher);
            server.mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.mDispatcher.mBase = server.url();
        server.seedKv();
        return server;
    }

    /** Starts a server and points the app at it (the host setting, GameConfig.H5domain and the page URLs). */
    public static AppServer startForApp() {
        AppServer server = start();
        System.setProperty(GameConfig.HOST_SETTING, server.url());
        GameConfig.H5domain = server.url();
        GameConfig.reInit();
        return server;
    }

    /** The server's base address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + mServer.getPort();
    }

    public void shutdown() {
        try {
            mServer.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void seedKv() {
        String hall = "{\"name\":\"大厅\",\"opentype\":6,\"openval\":\"1\"}";
        String game = "{\"name\":\"游戏大厅\",\"opentype\":9,\"openval\":\"\"}";
        String tasks = "{\"name\":\"任务\",\"opentype\":6,\"openval\":\"0\"}";
        String jumps = "{\"main\":{\"toast\":[\"在线领奖励\"],\"jump\":[" + hall + "]},"
                + "\"vice1\":{\"toast\":[\"计时结束可领时段奖励\",\"时段奖励可领取\"],\"jump\":[" + game + "," + hall + "]},"
                + "\"vice2\":{\"toast\":[\"看视频开宝箱\",\"宝箱可以开啦\",\"今天的宝箱已开完\"],\"jump\":[" + tasks + "," + tasks + "," + game + "]},"
                + "\"game\":{\"toast\":[\"去玩游戏\"],\"jump\":[" + game + "]}}";
        putKv("alwaysOnNotify", "{\"app\":" + jumps + ",\"lua\":" + jumps + "}");
        putKv("stepBasics", "{\"median\":5000,\"stepReportPeriod\":60,\"freshPeriod\":10}");
        putKv("settingConfig", "{\"showIdentityAuth\":false}");
        putKv("hallScroll", "{\"minTime\":3,\"maxTime\":8,\"minCount\":1,\"maxCount\":3,\"shareSecondDialog\":1}");
        putKv("taskPageCfg", "{\"rewardCongif\":{\"reward\":[10,20,30]}}");
        putKv("MyAndSettingFeedADOpenState", "{\"MyAndSettingFeedADOpenState\":{\"MyFeedADState\":1,\"MyWalletFeedADState\":1,\"SettingFeedADState\":1}}");
        String img = url() + "/img/step_";
        putKv("stepDressUp", "{\"dynamicBasic\":\"" + img + "dynamic_basic.png\",\"dynamic\":\"" + img + "dynamic.png\","
                + "\"staticBasic\":\"" + img + "static_basic.png\",\"static\":\"" + img + "static.png\",\"advanced\":false}");
        putKv("alertConfig", "[{type:'friendPlay',title:'好友参赛',content:'你有#friendcount#位好友参赛了',button:'去看看'},"
                + "{type:'friendBind',title:'收徒成功',content:'你新收了#friendcount#位徒弟',button:'去看看'},"
                + "{type:'friendUnplay',title:'好友未参赛',content:'你有#friendcount#位好友还没参赛',button:'去提醒'},"
                + "{type:'withdraw',title:'兑换提醒',content:'你有#friendcount#笔新收益可兑换',button:'去兑换'}]");
        putKv("checkVersion", "{android:[{packageName:'com.dalsalia.protostar',version:'2.31.0',downloadUrl:'" + url() + "/download/app-2.31.0.apk'}]}");
        putKv("wechatsignConfig", "{authCodeLimit:3,settingBind:{title:'绑定手机号'},withdrawalBind:{title:'绑定手机号',detail:'兑换前请先绑定手机号'},"
                + "loginBind:{title:'绑定手机号',detail:'绑定手机号，红包不会丢失',isAlert:true,alertContent:'不绑定手机号，换手机后红包会丢失'}}");
        putKv("h5Debug", "{h5host:[{name:'本机服务',value:'" + url() + "'}]}");
        // The stand-in's own configs: share buttons (by buttonId, else funId, else default; the earnings one to QQ),
        // video rewards by position, the reward per invited friend, the tribute percent, the sign-up path.
        putKv("shareButtons", "{default:{k1:2,k3:1,k5:2,shareLink:{linkTitle:'走路也能赚红包',linkContent:'我在这里领红包，你也来试试',"
                + "multContent:['我在走路领红包，你也来试试吧','走路就能赚红包，快来和我一起']}},"
                + "JlldVkEC:{k1:2,k3:2,k5:2,shareLink:{linkTitle:'我今天签到领了红包',linkContent:'每天签到都有红包',multContent:['我今天签到领了红包，你也来签到吧']}},"
                + "dJIMiine:{k1:2,k3:1,k5:2,shareLink:{linkTitle:'我刚领了一个红包',linkContent:'你也来领一个',multContent:['我刚在这里领了红包，你也来领一个']}},"
                + "PuhrBRNO:{k1:2,k3:1,k5:2,shareLink:{linkTitle:'来当我的徒弟，一起赚红包',linkContent:'走路领红包，我带你',"
                + "multContent:['来当我的徒弟吧，我带你赚红包','走路领红包，填我的邀请还有奖励']}},"
                + "CR1riYfC:{k1:3,k3:3,k5:2,shareLink:{linkTitle:'我的徒弟帮我赚了红包',linkContent:'收徒有分成，一起走路赚红包',linkType:2,shareLink:'h5/share/index.html',"
                + "multContent:['我的徒弟又帮我赚了红包，你也来当我的徒弟吧']}}}");
        putKv("videoReward", "{'14':{type:'gold',num:100},'24':{type:'red-packet',num:30},default:{type:'red-packet',num:10}}");
        putKv("inviteReward", 50);
        putKv("tributePercent", 10);
        putKv("registerConfig", "{registerPath:1,popType:0}");
    }

    // ---- state for tests ----

    /**
     * Sets the kv value of key: a JsonElement or any object (as Gson writes it); a String is read as
     * JSON text, or kept as a plain string when it is not JSON. Null removes the key.
     */
    public void putKv(String key, Object value) {
        synchronized (mState) {
            if (value == null) {
                mState.kv.remove(key);
                return;
            }
            JsonElement json;
            if (value instanceof JsonElement) {
                json = (JsonElement) value;
            } else if (value instanceof String) {
                try {
                    json = JsonParser.parseString((String) value);
                } catch (RuntimeException e) {
                    json = new Gson().toJsonTree(value);
                }
            } else {
                json = new Gson().toJsonTree(value);
            }
            mState.kv.put(key, json);
        }
    }

    /** Sets one list (module, banner, popup, sidebar, spread, personal) or the settings of the hall config. */
    public void putHallConfig(String field, Object value) {
        synchronized (mState) {
            mState.hallConfig.add(field, value instanceof String ? JsonParser.parseString((String) value) : new Gson().toJsonTree(value));
        }
    }

    /** Offers a client version to the update check (clients older than it get it). */
    public void setLatestVersion(String version, boolean force, String notice) {
        synchronized (mState) {
            JsonObject v = new JsonObject();
            v.addProperty("updateVer", version);
            v.addProperty("isForce", force);
            v.addProperty("notice", notice);
            mState.latestVersion = v;
        }
    }

    public List<AppState.User> users() {
        synchronized (mState) {
            return new ArrayList<>(mState.users);
        }
    }

    /** The user with this userId, null when none. */
    public AppState.User user(int userId) {
        synchronized (mState) {
            return mState.find("userId", userId);
        }
    }

    /** Today's steps of the user as last reported. */
    public int steps(int userId) {
        synchronized (mState) {
            AppState.User u = mState.find("userId", userId);
            return u == null ? 0 : u.steps();
        }
    }

    public List<AppState.Reward> rewards() {
        synchronized (mState) {
            return new ArrayList<>(mState.rewards);
        }
    }

    /** Every log entry uploaded to the log collector (Logger batches and data events), as JSON text. */
    public List<String> logLines() {
        synchronized (mState) {
            return new ArrayList<>(mState.logLines);
        }
    }

    /** Uploaded log files: file name -> content. */
    public Map<String, String> logFiles() {
        synchronized (mState) {
            return new LinkedHashMap<>(mState.logFiles);
        }
    }

    /** Ad events reported to the ad statistics address, as their form fields. */
    public List<Map<String, String>> adStats() {
        synchronized (mState) {
            return new ArrayList<>(mState.adStats);
        }
    }

    /** Client info reports (/clientinfo/v1/private), as JSON text. */
    public List<String> clientInfos() {
        synchronized (mState) {
            return new ArrayList<>(mState.clientInfos);
        }
    }

    /** Every request received, as "METHOD /path". */
    public List<String> requests() {
        synchronized (mState) {
            return new ArrayList<>(mState.requests);
        }
    }

    /** The SMS (or voice) code last sent to the phone and not yet used, null when none. */
    public String smsCode(String phone) {
        synchronized (mState) {
            return mState.smsCodes.get(phone);
        }
    }

    /** Sets a red dot of the user (key "task", "hall", "me" or another) to a count, replacing the computed one. */
    public void setRedDot(int userId, String key, int count) {
        synchronized (mState) {
            AppState.User u = mState.find("userId", userId);
            if (u != null) {
                u.redDots.put(key, count);
            }
        }
    }

    /** Adds a message to the message centre of a user (userId 0: everyone). */
    public void addNotice(int userId, int type, String title, String content) {
        synchronized (mState) {
            AppState.Notice n = new AppState.Notice();
            n.id = "n" + userId + "-" + (mState.notices.size() + 1);
            n.userId = userId;
            n.type = type;
            n.title = title;
            n.content = content;
            n.publishTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
            mState.notices.add(n);
        }
    }

    /** Opens a game room under its number, as a player's game makes one; the join-room request finds it. */
    public void openRoom(String roomId) {
        synchronized (mState) {
            mState.rooms.add(roomId);
        }
    }

    /** Makes the user's current access token expired: requests carrying it get errCode 1003 until a refresh. */
    public void expireToken(int userId) {
        synchronized (mState) {
            AppState.User u = mState.find("userId", userId);
            if (u != null && u.accessToken != null) {
                mState.expiredTokens.add(u.accessToken);
            }
        }
    }
}
