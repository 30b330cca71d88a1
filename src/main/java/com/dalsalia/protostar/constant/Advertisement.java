/*
 * Holds the ad-related constants as nested interfaces, so every field is implicitly public static
 * final and is read as a compile-time constant. Most ad placements appear under the same name in
 * several groups: a numeric position id in PosID, a display-position id in ShowPositonID and a
 * string id in ButtonID, with separate show and click ids for a few video placements. Nothing here
 * is computed; callers pick values by name from these lookup tables.
 */
package com.dalsalia.protostar.constant;

public interface Advertisement {

    /**
     * Single string id for pop-up windows, kept in its own nested interface so callers write
     * Advertisement.WindowID.WINDOW_ID.
     */
    interface WindowID {
        String WINDOW_ID = "78V38U7KYN";//弹窗ID信息
    }

    interface EventID {
        String EVENT_ID = "4UO221R6OC";//自定义事件ID
    }

    /**
     * Coarse position ids where several placements share one value: DESK_RIGHT_BANNER,
     * JIESUAN_BELOW_BANNER, BAOXIANG_BELOW_BANNER and GONGXI_BELOW_BANNER are all 9. Code keyed by
     * this id cannot tell those placements apart; ShowPositonID keeps them distinct.
     */
    interface PosID{
        int HALL_BANNER = 2;//大厅banner广告
        int DESK_RIGHT_BANNER = 9;
        int JIESUAN_BELOW_BANNER = 9;
        int BAOXIANG_BELOW_BANNER = 9;
        int GONGXI_BELOW_BANNER = 9;
        /**
         * INSERT, RETURN_INSERT and GAME_RETURN_INSERT_ all resolve to 13; the trailing underscore
         * is part of the name and must be kept in references.
         */
        int INSERT = 13;//插屏广告
        int RETURN_INSERT = 13;
        int GAME_RETURN_INSERT_ = 13;

        /**
         * SCREEN_POP_VIDEO and HALL_GET_JINDOU_VIDEO share 14, while the other video ids in this
         * block are distinct.
         */
        int SCREEN_POP_VIDEO = 14;
        int HALL_GET_JINDOU_VIDEO = 14;
        int HALL_HONGBAO_VIDEO = 24;
        int TIXIAN_VIDEO = 15;
        int HUIGUIHONGBAO_JINDOU_VIDEO = 33;
        int HUIGUIHONGBAO_VIDEO = 32;
        int HUIGUI_TIXIAN_VIDEO = 34;
        int XINSHOU_GUANKAN_VIDEO = 35;
        int XINSHOU_XIAZAI_VIDEO = 36;
        int RICHANG_GUANKAN_VIDEO = 37;
        int RICHANG_XIAZAI_VIDEO = 38;
        int QIANDAO_REWARD_VIDEO = 28;
        int SHIDUAN_REWARD_VIDEO = 29;
        int TASK_REWARD_VIDEO = 30;
        int OLD_USER_JIESUAN = 31;

        /**
         * ADD_JINDOU_VIDEO and CHANGCI_GET_JINDOU_VIDEO are both 22, DESK_CHOICE_VIDEO and
         * AUTO_DESK_CHOICE_VIDEO are both 10, and the double and treble coupon videos are both 23.
         */
        int ADD_JINDOU_VIDEO = 22;
        int ZHUANPAN_VIDEO = 26;
        int LOGIN_DOUBLE_SIGN_VIDEO = 27;
        int WIN_ONLY_VIDEO = 25;
        int LACK_JINDOU_VIDEO = 12;
        int DESK_CHOICE_VIDEO = 10;
        int AUTO_DESK_CHOICE_VIDEO = 10;
        int ACCOUT_BAOXIANG_VIDEO = 11;
        int NEXT_GAME_DIPAI_VIDEO = 21;
        int NEXT_GAME_DOUBLE_JINDOU_VIDEO = 19;
        int NEXT_GAME_MIANKOUJINDOU_VIDEO = 20;
        int ACCOUT_DOUBLE_HONGBAOQUAN_VIDEO = 23;
        int ACCOUT_TREBLE_HONGBAOQUAN_VIDEO = 23;
        int CHANGCI_GET_JINDOU_VIDEO = 22;
        int CHANGCI_GET_HONGBAOQUAN_VIDEO = 18;

        int TASK_CONG_JIABEI = 67;//任务加倍的任务

    }

    /**
     * Display-position ids, with a distinct value for each placement, unlike PosID. The second
     * digit follows the kind named in the comments: 1 for full screen, 2 for banner, 3 for
     * interstitial and 4 for video, so HALL_BANNER 1201 and DESK_RIGHT_BANNER 2201 both carry 2.
     */
    interface ShowPositonID{
        int OPEN_SCREEN = 1101;//开屏广告
        int RETURN_SCREEN = 1102;//返回桌面
        int HALL_BANNER = 1201;//大厅banner广告
        int DESK_RIGHT_BANNER = 2201;
        int JIESUAN_BELOW_BANNER = 2202;//结算下方banner广告
        int BAOXIANG_BELOW_BANNER = 2203;//宝箱下方白银场福利
        int GONGXI_BELOW_BANNER = 2204;//恭喜获得大奖下的图片and宝箱
        int INSERT = 1301;//插屏广告
        int RETURN_INSERT = 1302;//退出游戏插屏广告
        int GAME_RETURN_INSERT_ = 2301;//破产和返回大厅插屏广告

        int SCREEN_POP_VIDEO = 1401;//弹框视频
        int HALL_GET_JINDOU_VIDEO = 1402;//大厅金豆视频
        int HALL_HONGBAO_VIDEO = 1403;//大厅红包券视频ID
        int TIXIAN_VIDEO = 1404;//提现视频
        int HUIGUIHONGBAO_JINDOU_VIDEO=1405;//红包回归金豆视频
        int HUIGUIHONGBAO_VIDEO =1406 ;//红包回归资产视频
        int HUIGUI_TIXIAN_VIDEO = 1407;//回归提现视频
        int XINSHOU_GUANKAN_VIDEO = 1408;//视频推广新手礼包观看
        int XINSHOU_XIAZAI_VIDEO = 1409;//视频推广新手礼包下载
        int RICHANG_GUANKAN_VIDEO = 1410;//视频推广日常礼包观看
        int RICHANG_XIAZAI_VIDEO = 1411;//视频推广日常礼包下载
        int QIANDAO_REWARD_VIDEO = 1412;//签到奖励
        int SHIDUAN_REWARD_VIDEO = 1413;//邀请时段奖励
        int TASK_REWARD_VIDEO = 1414;//完成邀请任务
        int OLD_USER_JIESUAN = 1415;//老用户结算奖励广告
        /**
         * From here to DECORATOR_SHOW_VIDEO, only TASK_CONG_JIABEI also exists in PosID, as 67;
         * the other names have only this display id.
         */
        int TASK_QIANDAO_ZHULI=1418;//任务界面签到助力视频
        int TASK_CONG_JIABEI = 1431;//从加倍image入口的视频广告
        int DOUBLE_SHOW_VIDEO = 1432;
        int BUBBLE_SHOW_VIDEO = 1438;//泡泡救助视频
        int STEP_LIMIT_SHOW_VIDEO = 1439;//限步数使用加时卡选择视频
        int DECORATOR_SHOW_VIDEO = 1440;//装扮广告父类

        int ADD_JINDOU_VIDEO = 2403;//新增金豆视频
        int ZHUANPAN_VIDEO = 2404;//转盘视频
        int LOGIN_DOUBLE_SIGN_VIDEO = 2405;//登录双倍
        int WIN_ONLY_VIDEO = 2406;//赢即弹
        int LACK_JINDOU_VIDEO = 2407;//加时卡
        int DESK_CHOICE_VIDEO = 2408;//桌次选择广告
        int AUTO_DESK_CHOICE_VIDEO = 2409;//自动选择桌次广告
        int ACCOUT_BAOXIANG_VIDEO = 2410;//再次开宝箱
        int NEXT_GAME_DIPAI_VIDEO = 2411;//下一局首张底牌选择
        int NEXT_GAME_DOUBLE_JINDOU_VIDEO = 2412;//下一局金豆加倍
        int NEXT_GAME_MIANKOUJINDOU_VIDEO = 2413;//下一局免底分
        int ACCOUT_DOUBLE_HONGBAOQUAN_VIDEO = 2414;//红包券双倍
        int ACCOUT_TREBLE_HONGBAOQUAN_VIDEO = 2415;//红包券三倍
        int CHANGCI_GET_JINDOU_VIDEO = 2401;//常次开局金豆
        int CHANGCI_GET_HONGBAOQUAN_VIDEO = 2402;//常次开局红包券

    }
    /**
     * String ids per button. A few of them, such as HALL_SIDER, HALL_PEA, DOUBLE_RECEIVE and
     * DOUBLE_CLICK, have no numeric counterpart in the groups above.
     */
    interface ButtonID {
        String XINSHOU_GUANKAN_VIDEO = "XL5F56LSU7";//视频推广新手礼包观看
        String XINSHOU_XIAZAI_VIDEO = "1Z426REZPL";//视频推广新手礼包下载
        String RICHANG_GUANKAN_VIDEO = "VLDO99KBGY";//视频推广日常礼包观看
        String RICHANG_XIAZAI_VIDEO = "FK1DJSBWA4";//视频推广日常礼包下载
        String SCREEN_POP_VIDEO = "3PGZHWTDB7";//弹框视频
        String HALL_GET_JINDOU_VIDEO = "ATD4RBWZOB";//大厅金豆显示触发视频广告
        String HALL_HONGBAO_VIDEO = "OQYPGCT390";//大厅红包券显示触发视频广告
        String TIXIAN_VIDEO = "7AQ5GS9V2O";//提现

        String LOGIN_DOUBLE_SIGN_VIDEO = "2JM0XIZUWC";//登录双倍
        String NEXT_GAME_DIPAI_VIDEO = "D8FQUOQYGR";//下一局首张底牌选择
        String NEXT_GAME_DOUBLE_JINDOU_VIDEO = "TXW9HPB2GP";//下一局金豆加倍
        String NEXT_GAME_MIANKOUJINDOU_VIDEO = "3AXC0ZZOIW";//下一局免底分
        String ACCOUT_DOUBLE_HONGBAOQUAN_VIDEO = "1ZEI4I1D86";//红包券双倍
        String ACCOUT_TREBLE_HONGBAOQUAN_VIDEO = "1RM2Y1JJ8K";//红包券三倍

        /**
         * HUIGUIHONGBAO_VIDEO and HUIGUI_TIXIAN_VIDEO hold the same string, so a value received at
         * runtime maps back to either name.
         */
        String HUIGUIHONGBAO_VIDEO = "XDMJUOVXCY";//红包回归资产按钮
        String HUIGUI_TIXIAN_VIDEO = "XDMJUOVXCY";//回归提现
        String HUIGUIHONGBAO_JINDOU_VIDEO = "VGM20HLHU6";//红包回归金豆按钮
        String DOUBLE_RECEIVE = "ZNOB6IVMY4";//双倍领取
        String DOUBLE_CLICK = "AA4YWD4085";//金豆双倍
        String TASK_REWARD_VIDEO ="1NXEJQHFOH";//完成邀请任务

        String WIN_ONLY_VIDEO = "65OL9SWIUM";//赢即弹
        String ACCOUT_BAOXIANG_VIDEO = "SMNLOXNVZF";//再次开宝箱
        String LACK_JINDOU_VIDEO = "CAI71JSZ1U";//加时卡
        String ADD_JINDOU_VIDEO = "OIMLJNL4W8";//新增金豆按钮
        String DESK_CHOICE_VIDEO = "K9OQDZ9BA4";//桌次选择一二三
        String AUTO_DESK_CHOICE_VIDEO = "M7FWQML4SH";//自动选择桌次
        String ZHUANPAN_VIDEO = "S4Y14TIQVE";//转盘视频
        String CHANGCI_GET_JINDOU_VIDEO = "ZHZ6KA5HTY";//常次开局金豆
        String CHANGCI_GET_HONGBAOQUAN_VIDEO = "VSHI660KDW";//常次开局红包券
        String HALL_SIDER = "R6CW7MC5MA";
        String HALL_PEA = "0TT7CWMI67";
        String QIANDAO_REWARD_VIDEO = "WQDOGWZPF9";//签到奖励
        String SHIDUAN_REWARD_VIDEO = "BEO946BGZQ";//邀请时段奖励
        String OLD_USER_JIESUAN = "D95AXU690V";//老用户结算广告
        /**
         * Ids for the moment a video ad is shown. They are paired by name with videoAdClick below,
         * except that DOUBLE_SHOW_VIDEO here pairs with DOUBLE_CLICK_VIDEO there.
         */
        interface videoAdShow {
            String DOUBLE_SHOW_VIDEO = "Z8PWMVM1KD";//金豆双倍显示触发视频广告 新手礼包显示触发视频广告
            String HALL_GET_JINDOU_VIDEO = "ZCKACTQ1LK";//大厅金豆显示触发视频广告
            String HUIGUI_TIXIAN_VIDEO = "5P1RDOPL20";//回归提现显示触发视频广告
            String HUIGUIHONGBAO_JINDOU_VIDEO = "VLXZ4HM3OP";//红包回归金豆显示触发视频广告
            String HUIGUIHONGBAO_VIDEO = "VW68JZBWYE";//红包回归资产显示触发视频广告
            String TIXIAN_VIDEO = "7JBL5BC9S0";// 提现显示触发视频广告
            String TASK_QIANDAO_ZHULI = "YCB0S7GKL3";//任务界面签到助力视频广告
        }
        /**
         * Click-time counterparts of videoAdShow. The same name leads to a different string in
         * each group, so callers must qualify it, e.g. ButtonID.videoAdClick.TIXIAN_VIDEO versus
         * ButtonID.TIXIAN_VIDEO.
         */
        interface videoAdClick {
            String DOUBLE_CLICK_VIDEO = "M940BTIRHH";//金豆双倍点击触发视频广告 新手礼包点击触发视频广告
            String HALL_GET_JINDOU_VIDEO = "WCK7CLEE1O";//大厅金豆点击触发视频广告
            String HUIGUI_TIXIAN_VIDEO = "Q84HBMIV9Z";//回归提现点击触发视频广告
            String HUIGUIHONGBAO_JINDOU_VIDEO = "E3N1QFT96I";//红包回归金豆点击触发视频广告
            String HUIGUIHONGBAO_VIDEO = "ZBJ2NK1NQX";//红包回归资产点击触发视频广告
            String TIXIAN_VIDEO = "QS51FZQ2QA";// 提现点击触发视频广告



            String TASK_QIANDAO_ZHULI = "A8KADQ5ND0";//任务界面签到助力视频广告

        }
    }






}
