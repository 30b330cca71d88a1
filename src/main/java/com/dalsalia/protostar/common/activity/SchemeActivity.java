/*
 * Routes launch links. On each resume it reads the intent's data URI, takes the text between "://"
 * and "?" as the module, and splits the query into key-value pairs. Module game opens the main
 * game. Module h5 opens an in-app web page when its url parameter passes GameConfig.isH5Page. Any
 * other module, a rejected url or no URI at all opens HomeActivity. Once a URI has been routed,
 * the activity finishes.
 */
package com.dalsalia.protostar.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.GameConfig;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 协议跳转( 支持 h5 跳转, 启动游戏 )
 * <p>
 * 模块:  h5: h5跳转   game: 启动游戏
 * <p>
 * 参数:  url: h5跳转链接(站内 h5 页面), title: h5标题
 */
public class SchemeActivity extends Activity {
    private static String TAG = "SchemeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Parsing runs in onResume rather than onCreate, so it repeats each time the activity
        // comes back to the foreground.
        parse();
    }

    private void parse() {
        Uri uri = getIntent().getData();

        if (uri != null) {
            Log.d(TAG, uri.toString());

            parseUrlJump(uri.toString());
        } else {
            //  没有参数默认进入首页
            gotoDefaultActivity();
        }
    }

    private void parseUrlJump(String url) {
        int module_begin = url.indexOf("://") + 3;

        int module_end = url.indexOf("?");

        String module = "";
        HashMap<String, String> paramMap = new HashMap<>();

        if (module_begin > 3) {
            // 存在协议头
            if (module_end > 0) {
                module = url.substring(module_begin, module_end);
            } else {
                module = url.substring(module_begin);
            }

            if (module_end > 0) {
                //  存在参数
                String[] params = url.substring(module_end + 1).split("&");

                for (String param : params) {
                    String[] kv = param.split("=");

                    if (kv.length == 2) {
                        paramMap.put(kv[0], kv[1]);
                    }
                }
            }
        }

        Log.d(TAG, "got module: " + module);
        Log.d(TAG, "got param : " + paramMap);

        gotoSwitch(module, paramMap);
    }

    private void gotoSwitch(String module, HashMap<String, String> param) {
        // An empty module, meaning no scheme was found, falls to the default branch.
        switch (module) {
            case "game":
                gotoGameActivity(param);
                break;
            case "h5":
                gotoH5Activity(param);
                break;
            default:
                //  默认进入首页
                gotoDefaultActivity();
                break;
        }

        // Finishes after every route so this pass-through screen does not stay on the back stack.
        finish();
    }

    private void gotoDefaultActivity() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    private void gotoGameActivity(HashMap<String, String> param) {
        AppUtil.openMainGame(this);
    }

    private void gotoH5Activity(HashMap<String, String> param) {
        // Parameter values arrive still URL-encoded from the link, which is why they are decoded
        // below; a missing title defaults to the app name.
        if (param.get("url") != null) {
            String url = param.get("url");
            String title = param.get("title");

            if (title == null) {
                title = getResources().getString(R.string.protoStar_app_name);
            }

            //   url 二次解码
            try {
                url = URLDecoder.decode(url, "utf-8");

                // If decoding throws, the stack trace is printed and whatever was decoded so far
                // is used; the url still goes through the isH5Page check below.
                title = URLDecoder.decode(title, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "get " + title + " url: " + url);

            //  只打开站内 h5 页面, 其它链接进入首页
            if (!GameConfig.isH5Page(url)) {
                gotoDefaultActivity();
                return;
            }

            //  打开 web 并传递 url 参数
            AppUtil.openWebWiew(this, url, title);
        } else {
            //  没有参数默认进入首页
            gotoDefaultActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
