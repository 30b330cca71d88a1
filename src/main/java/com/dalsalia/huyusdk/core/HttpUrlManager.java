/*
 * Builds the request addresses the ad SDK calls by taking the path from one of the string
 * constants and putting GameConfig.H5domain in front of it through onHostSetting. Getters that
 * check the server flags test UAT first, then debug, and otherwise use the online constant. A UAT
 * or debug hit also queues a toast on the main thread, which the shared sToast field limits to one
 * per process. In every getter the UAT, debug and online constants reduce to the same path once
 * their host is stripped, so the flags change only the toast, never the returned string. The
 * calling thread does no UI work itself, because the toast is posted to the main looper.
 */
package com.dalsalia.huyusdk.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalsalia.huyusdk.sharedpreference.LogPreferenceHelper;
import com.dalsalia.huyusdk.utils.AndroidUtils;
import com.dalsalia.protostar.util.GameConfig;

/**
 * Central lookup for the ad SDK's endpoints. Most getters choose among three address sets (online,
 * UAT, debug) using flags read from LogPreferenceHelper on each call. A flag change therefore
 * takes effect on the next call without a restart, but callers that cache a returned URL will not
 * see it. Every getter answers on the host setting (GameConfig.H5domain), keeping only the path.
 */
public class HttpUrlManager {

    /**
     * Online set. Callers only ever see the part after the scheme and host, because onHostSetting
     * discards the host. Editing a host in any of these constants changes no returned address, but
     * editing a path does.
     */
    private static final String ONLINE_YOUDAO_API   = "https://api.adplatform.example/ad/api/v1/adrequest/1";
    private static final String ONLINE_ONNEWAY_API   = "https://api.adplatform.example/ad/api/v1/adrequest/4";
    private static final String ONLINE_ZHIKE_API    = "https://api.adplatform.example/ad/dsp/server/v1/reqAd";
    private static final String ONLINE_ZHIKE_STAT_API  = "https://api.adplatform.example/ad/dsp/server/stat/v1/index";
    private static final String ONLINE_NEW_API      = "https://api.adplatform.example/ad/api/v1/adrequest";
    private static final String ONLINE_SWITCH_CONFIG = "https://l.adnetwork.example/conf/admodule";
    private static final String ONLINE_BOOST_AD_FIRST_PAGE_STAT = "https://l.adnetwork.example/supplement/eventtracking/adPage";
    private static final String ONLINE_BOOST_AD_END_PAGE_STAT = "https://l.adnetwork.example/supplement/eventtracking/adFinalPage";
    private static final String ONLINE_BOOST_AD_END_FINISH_PAGE_STAT = "https://l.adnetwork.example/supplement/eventtracking/adComplete";
    /**
     * The two literals joined with + still form a single constant string. After the host is
     * stripped, the getter sees /supplement/confirm/access.
     */
    private static final String ONLINE_IS_CAN_BOOST_AD_SHOW = "https://l.adnetwork.example"+"/supplement/confirm/access";
    private static final String ONLINE_BOOST_AD_LIMIT = "https://l.adnetwork.example/supplement/confirm/limittype";
    private static final String ONLINE_MACRO        = "https://api.adplatform.example/ad/api/v1/macro/get";
    private static final String ONLINE_VIDEO_MOCK   = "https://l.adnetwork.example/stat/v1/mistakeclick/get";
    private static final String ONLINE_CLOUD_CONFIG = "https://a.adnetwork.example/conf/index";
    private static final String ONLINE_STATISTICS   = "https://l.adnetwork.example/stat/index";
    private static final String ONLINE_AD_CONFIG    = "https://a.adnetwork.example/ads/index";
    private static final String ONLINE_LAHUO_URL = "https://a.adnetwork.example/evokeAppReward/list";
    private static final String ONLINE_LINGQU_URL = "https://a.adnetwork.example/evokeAppReward/send";
    /**
     * Read only by getCheatUrl, which checks no flag. The regex's host match also covers the port,
     * so only /stat/cheat survives.
     */
    private static final String ONLINE_CHEAT_API     = "http://203.0.113.10:7012/stat/cheat"; //防作弊上报
    private static final String ONLINE_XIANG_WAN_URL   = "https://a.adnetwork.example/offerWall/url";

    /**
     * UAT set, read in the branches taken when isUatServer returns true. Several entries reuse the
     * online host or an address with a port, which makes no difference after onHostSetting.
     */
    private static final String UAT_YOUDAO_API      = "http://203.0.113.20:7004/ad/api/v1/adrequest/1"; //有道 api
    private static final String UAT_ONEWAY_API      = "http://172.16.81.128:7004/ad/api/v1/adrequest/4";
    private static final String UAT_ZHIKE_API       = "https://api.adplatform.example/ad/dsp/server/v1/reqAd";//智客 api
    private static final String UAT_ZHIKE_STAT_API     = "https://api.adplatform.example/ad/dsp/server/stat/v1/index";//智客 api
    private static final String UAT_NEW_API         = "https://api.adplatform.example/ad/api/v1/adrequest";//我们自己的api
    private static final String UAT_SWITCH_CONFIG   = "http://uat-a.adnetwork.example/conf/admodule"  ;
    private static final String UAT_BOOST_AD_FIRST_PAGE_STAT = "https://l.adnetwork.example/supplement/eventtracking/adPage";
    private static final String UAT_BOOST_AD_END_PAGE_STAT = "https://l.adnetwork.example/supplement/eventtracking/adFinalPage";
    private static final String UAT_BOOST_AD_END_FINISH_PAGE_STAT = "https://l.adnetwork.example/supplement/eventtracking/adComplete";
    private static final String UAT_IS_CAN_BOOST_AD_SHOW = "https://l.adnetwork.example"+"/supplement/confirm/access";
    private static final String UAT_BOOST_AD_LIMIT = "https://l.adnetwork.example/supplement/confirm/limittype";
    private static final String UAT_MACRO           = "https://api.adplatform.example/ad/api/v1/macro/get";
    private static final String UAT_VIDEO_MOCK      = "https://l.adnetwork.example/stat/v1/mistakeclick/get"; //误点开关配置接口
    private static final String UAT_CLOUD_CONFIG    = "http://uat-a.adnetwork.example/conf/index";
    private static final String UAT_STATISTICS      = "http://uat-a.adnetwork.example/stat/index";
    private static final String UAT_AD_CONFIG       = "http://uat-a.adnetwork.example/ads/index";
    private static final String UAT_CHEAT_API       = "http://203.0.113.10:7012/stat/cheat";   //防作弊上报
    private static final String UAT_XIANG_WAN_URL   = "http://uat-a.adnetwork.example/offerWall/url";

    /**
     * Debug set, read in the isDebugServer branches and by getServiceAdId. Every host here carries
     * a port, which the regex removes together with the host.
     */
    private static final String DEBUG_YOUDAO_API    = "https://apitest.adplatform.example/ad/api/v1/adrequest/1";//有道 api
    private static final String DEBUG_ONEWAY_API    = "https://apitest.adplatform.example/ad/api/v1/adrequest/4";
    private static final String DEBUG_ZHIKE_API     = "https://apitest.adplatform.example/ad/dsp/server/v1/reqAd";//智客 api
    private static final String DEBUG_ZHIKE_STAT_API     = "https://apitest.adplatform.example/ad/dsp/server/stat/v1/index";//智客 api
    private static final String DEBUG_NEW_API       = "https://apitest.adplatform.example/ad/api/v1/adrequest";//我们自己的api
    /**
     * The [^/]+ part of the regex covers both host and port, so this constant still yields
     * /conf/admodule, the same as its online and UAT counterparts.
     */
    private static final String DEBUG_SWITCH_CONFIG = "http://203.0.113.10:8081/conf/admodule"  ;//8081端口
    private static final String DEBUG_BOOST_AD_FIRST_PAGE_STAT = "http://203.0.113.10:7012///supplement/eventtracking/adPage";//7012端口
    private static final String DEBUG_BOOST_AD_END_PAGE_STAT = "http://203.0.113.10:7012///supplement/eventtracking/adFinalPage";//7012端口
    private static final String DEBUG_BOOST_AD_END_FINISH_PAGE_STAT = "http://203.0.113.10:7012///supplement/eventtracking/adComplete";//7012端口
    /**
     * As with the line above, the extra slashes collapse, leaving /supplement/confirm/access.
     */
    private static final String DEBUG_IS_CAN_BOOST_AD_SHOW = "http://203.0.113.10:7012"+"///supplement/confirm/access";//7012端口
    private static final String DEBUG_BOOST_AD_LIMIT = "http://203.0.113.10:7012"+"///supplement/confirm/limittype";//7012端口
    private static final String DEBUG_MACRO         = "https://apitest.adplatform.example/ad/api/v1/macro/get";
    private static final String DEBUG_VIDEO_MOCK    = "http://203.0.113.10:7012/stat/v1/mistakeclick/get";
    private static final String DEBUG_CLOUD_CONFIG  = "http://203.0.113.10:8081/conf/index";//8081端口
    private static final String DEBUG_STATISTICS    = "http://203.0.113.10:8081/stat/index";//8081端口
    private static final String DEBUG_AD_CONFIG     = "http://203.0.113.10:8081/ads/index";//8081端口
    private static final String DEBUG_LAHUO_URL = "http://203.0.113.10:8081/evokeAppReward/list";
    private static final String DEBUG_LINGQU_URL = "http://203.0.113.10:8081/evokeAppReward/send";
    private static final String DEBUG_CHEAT_API     = "http://203.0.113.10:7012/stat/cheat";//7012端口
    private static final String DEBUG_XIANG_WAN_URL   = "http://203.0.113.10:8081/offerWall/url";

    /**
     * Shared by every getter's toast Runnable. Once any Runnable has shown a toast, no later one
     * appears for the life of the process, whichever server message came first. The field is only
     * ever set to true, never reset.
     */
    private static boolean sToast = false;

    /** The address on the host setting (GameConfig.H5domain): the path of url after its host. */
    private static String onHostSetting(String url) {
        // The regex matches a lowercase scheme, then ://, then everything up to the next slash
        // (host and any port), then every following slash, and replaces all of that with one
        // slash. For example, the online ad-config constant becomes /ads/index. No separator is
        // added before the path, so an H5domain ending in a slash gives a double slash. A url
        // lacking a lowercase scheme prefix would be appended unchanged, and a null H5domain
        // becomes the text null by string concatenation.
        return GameConfig.H5domain + url.replaceFirst("^[a-z]+://[^/]+/*", "/");
    }

    /**
     * The flags are read on every call through the application context. UAT is tested first, so
     * when both flags are set the UAT branch wins and the debug flag is never read.
     */
    public static String getADConfigUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            // A new Handler bound to the main looper lets this getter run on a worker thread,
            // since a Toast must be shown from a looper thread. A Runnable is posted on every UAT
            // call, even after the toast has already been shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The check and the set both run inside the Runnable on the main thread, so
                    // only that thread touches sToast. Many queued posts from different getters
                    // therefore produce a single toast, and the later ones do nothing.
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // UAT_AD_CONFIG, DEBUG_AD_CONFIG and ONLINE_AD_CONFIG all reduce to /ads/index. Every
            // branch therefore returns H5domain followed by /ads/index, and the branch decides
            // only which toast text may appear.
            return onHostSetting(UAT_AD_CONFIG);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器

            // Same one-shot toast as the UAT branch, with the test-server text. If any earlier
            // toast already ran, this one is skipped, because all branches share sToast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_AD_CONFIG);
        } else { //线上服务器

            // Neither flag is set, so no Runnable is posted and sToast is left as it was.
            return onHostSetting(ONLINE_AD_CONFIG);
        }
    }

    /**
     * Same branch pattern as getADConfigUrl. All three constants give /conf/index, so with
     * H5domain set to an origin O the result is O/conf/index whatever the flags say.
     */
    public static String getCloudConfigUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_CLOUD_CONFIG);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return onHostSetting(DEBUG_CLOUD_CONFIG);
        } else { //线上服务器
            return onHostSetting(ONLINE_CLOUD_CONFIG);
        }
    }

    /**
     * Every branch yields /stat/index. That is the same path getServiceAdId returns, so the two
     * getters produce equal strings.
     */
    public static String getStatisticsUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return onHostSetting(UAT_STATISTICS);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_STATISTICS);
        } else { //线上服务器
            return onHostSetting(ONLINE_STATISTICS);
        }
    }

    /**
     * Path /ad/api/v1/adrequest/1 in all branches. It differs from getOnewayUrl's path only in its
     * last segment.
     */
    public static String getYoudaoUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_YOUDAO_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_YOUDAO_API);
        } else { //线上服务器
            return onHostSetting(ONLINE_YOUDAO_API);
        }
    }

    /**
     * Path /ad/api/v1/adrequest/4 in all branches, one segment longer than getNewApiUrl's
     * /ad/api/v1/adrequest.
     */
    public static String getOnewayUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_ONEWAY_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_ONEWAY_API);
        } else { //线上服务器
            // ONLINE_ONNEWAY_API is used under that name; its path matches the UAT and debug
            // constants of this getter.
            return onHostSetting(ONLINE_ONNEWAY_API);
        }
    }

    /**
     * Every branch reduces to /evokeAppReward/list. A debug toast is queued only when the UAT flag
     * is false and the debug flag is true.
     */
    public static String getLahuoUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_LAHUO_URL);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_LAHUO_URL);
        } else { //线上服务器
            return onHostSetting(ONLINE_LAHUO_URL);
        }
    }

    /**
     * Same pattern as getLahuoUrl with the path /evokeAppReward/send; only the final segment
     * differs between the two.
     */
    public static String getLingquUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_LINGQU_URL);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_LINGQU_URL);
        } else { //线上服务器
            return onHostSetting(ONLINE_LINGQU_URL);
        }
    }

    /**
     * The UAT and online constants here are the same string, and the debug one matches them after
     * stripping. Every branch returns /ad/dsp/server/v1/reqAd.
     */
    public static String getZhiKeUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_ZHIKE_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_ZHIKE_API);
        } else { //线上服务器
            return onHostSetting(ONLINE_ZHIKE_API);
        }
    }

    /**
     * Every branch yields /ad/dsp/server/stat/v1/index, which shares the /ad/dsp/server prefix
     * with getZhiKeUrl.
     */
    public static String getZhiKeStatUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_ZHIKE_STAT_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_ZHIKE_STAT_API);
        } else { //线上服务器
            return onHostSetting(ONLINE_ZHIKE_STAT_API);
        }
    }

    /**
     * Returns /ad/api/v1/adrequest, the shared prefix of the getYoudaoUrl and getOnewayUrl paths
     * but without their trailing /1 or /4.
     */
    public static String getNewApiUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_NEW_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_NEW_API);
        } else { //线上服务器
            return onHostSetting(ONLINE_NEW_API);
        }
    }

    /**
     * All three switch-config constants reduce to /conf/admodule, including the debug one with its
     * port.
     */
    public static String getSwitchConfigUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_SWITCH_CONFIG);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_SWITCH_CONFIG);
        } else { //线上服务器
            return onHostSetting(ONLINE_SWITCH_CONFIG);
        }
    }


    /**
     * The debug constant's triple slash collapses, so every branch returns
     * /supplement/eventtracking/adPage.
     */
    public static String getBoostAdFirstPageStatUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_BOOST_AD_FIRST_PAGE_STAT);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_BOOST_AD_FIRST_PAGE_STAT);
        } else { //线上服务器
            return onHostSetting(ONLINE_BOOST_AD_FIRST_PAGE_STAT);
        }
    }

    /**
     * Same result in every branch: /supplement/eventtracking/adFinalPage, with the debug triple
     * slash collapsed as before.
     */
    public static String getBoostAdEndPageStatUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_BOOST_AD_END_PAGE_STAT);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_BOOST_AD_END_PAGE_STAT);
        } else { //线上服务器
            return onHostSetting(ONLINE_BOOST_AD_END_PAGE_STAT);
        }
    }

    /**
     * Every branch yields /supplement/eventtracking/adComplete. The UAT and online constants are
     * the same string.
     */
    public static String getBoostAdEndFinishPageStatUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_BOOST_AD_END_FINISH_PAGE_STAT);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_BOOST_AD_END_FINISH_PAGE_STAT);
        } else { //线上服务器
            return onHostSetting(ONLINE_BOOST_AD_END_FINISH_PAGE_STAT);
        }
    }

    /**
     * All three constants are built with + from a host literal and a path literal. After
     * stripping, each gives /supplement/confirm/access.
     */
    public static String getIsCanBoostAdShowUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_IS_CAN_BOOST_AD_SHOW);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_IS_CAN_BOOST_AD_SHOW);
        } else { //线上服务器
            return onHostSetting(ONLINE_IS_CAN_BOOST_AD_SHOW);
        }
    }

    public static String getBoostAdLimitUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_BOOST_AD_LIMIT);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_BOOST_AD_LIMIT);
        } else { //线上服务器
            return onHostSetting(ONLINE_BOOST_AD_LIMIT);
        }
    }


    /**
     * The UAT and online macro constants are the same string, and the debug one differs only in
     * host. All give /ad/api/v1/macro/get.
     */
    public static String getMacroUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_MACRO);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_MACRO);
        } else { //线上服务器
            return onHostSetting(ONLINE_MACRO);
        }
    }



    /**
     * The debug constant has a port but a single slash before the path, so every branch returns
     * /stat/v1/mistakeclick/get.
     */
    public static String getVideoMockUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) { //uat服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(UAT_VIDEO_MOCK);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToast) {
                        HttpUrlManager.sToast = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return onHostSetting(DEBUG_VIDEO_MOCK);
        } else { //线上服务器
            return onHostSetting(ONLINE_VIDEO_MOCK);
        }
    }

    /**
     * Tests only the debug flag and posts no toast, so with only the UAT flag set it takes the
     * else branch. Both constants reduce to /stat/index, making the result equal to
     * getStatisticsUrl's.
     */
    public static String getServiceAdId() {
        if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) { //调试服务器
            return onHostSetting(DEBUG_STATISTICS);
        } else {
            return onHostSetting(ONLINE_STATISTICS);
        }
    }

    /**
     * Ignores both flags and queues no toast. All three cheat constants share the path
     * /stat/cheat, so the online one stands for them all.
     */
    public static String getCheatUrl() {
        return onHostSetting(ONLINE_CHEAT_API);
    }

    /**
     * Returns /offerWall/url without checking any flag. The UAT and debug constants of the same
     * name would reduce to that same path.
     */
    public static String getXiangWanUrl() {
        return onHostSetting(ONLINE_XIANG_WAN_URL);
    }


}
