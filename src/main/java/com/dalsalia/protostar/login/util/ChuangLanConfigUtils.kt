/*
 * Builds the two ShanYanUIConfig layouts for the one-key phone auth page: a full-screen login page
 * and a smaller dialog used to bind a phone. Each builder inflates its own custom views, positions
 * them with dp margins, attaches their click handlers and then hands them to
 * ShanYanUIConfig.Builder. The dialog variant first calls initViewData, which copies
 * entrance-specific text from LoginConfigDB into the instance fields title and content and into
 * the shared companion fields. Because those fields are only overwritten when new values are
 * non-empty, an instance reused across calls keeps earlier text.
 */
package com.dalsalia.protostar.login.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.dalsalia.protostar.R
import com.dalsalia.protostar.login.activity.login.LoginActivity
import com.dalsalia.protostar.login.activity.LoginWeChatActivity
import com.dalsalia.protostar.login.view.ChuangLanLoginView
import com.dalsalia.protostar.util.AbScreenUtils
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.DensityUtils
import com.dalsalia.protostar.util.GameConfig
import com.dalsalia.protostar.util.ImageManagerUtils
import com.dalsalia.protostar.util.LoginConfigDB

class ChuangLanConfigUtils {

    /**
     * Companion state is shared by every instance. initViewData sets isAlert for entrances 1, 2
     * and 3, but sets alertContent only for entrance 1, and neither field is ever reset.
     */
    companion object {
        var alertContent: String = ""
        var isAlert:Boolean = true
    }

    /**
     * Dialog title and slogan text, filled by initViewData only when the config value is
     * non-empty; an empty title keeps the layout's own text.
     */
    var title:String =""
    var content:String = ""


    /**
     * Full-screen login page: the logo and slogan come from LoginConfigDB, and the page adds
     * contact, other-phone and WeChat entries. With no config, icon and iconText stay empty, so
     * the default logo remains and the slogan text is hidden.
     */
    fun getCJSConfig(context: Context) : ShanYanUIConfig{

        var icon =""
        var iconText=""

        val config = LoginConfigDB.getInstance(context)
        if (config != null){
            icon = config.icon
            iconText = config.iconText
        }


        //主题点击按钮
        val login_btn_bg = ContextCompat.getDrawable(context, R.drawable.selector_btn_login)
        //导航返回
        val back = ContextCompat.getDrawable(context, R.drawable.sy_sdk_left)

        //自定义控件 loading
        val customLoading = customLoading(context)
        //自定义控件 联系客服
        val contactCustomer = LayoutInflater.from(context).inflate(R.layout.activity_login_right_btn,null) as RelativeLayout
        // The contact button is pinned to the right edge, 15dp in, and vertically centred in its
        // parent.
        contactCustomer.layoutParams  = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL )
            rightMargin = DensityUtils.dp2px(context, 15f)
        }
        //自定义控件 LOGO
        val logo = LayoutInflater.from(context).inflate(R.layout.activity_login_logo,null) as RelativeLayout
        logo.layoutParams  = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            topMargin = DensityUtils.dp2px(context, 50f)
        }
        // The image is loaded only for a non-empty icon, with R.drawable.icon as the placeholder;
        // otherwise the layout's own logo image is shown.
        if (!TextUtils.isEmpty(icon)){
            ImageManagerUtils.loadHeadImage(
                context,
                icon,
                logo.findViewById<ImageView>(R.id.iv_logo),
                R.drawable.icon
            )
        }
        //自定义控件 SLOGAN
        val slogan = slogan(context,iconText,150f,false)
        // The full-screen page places the other-phone entry 300dp from the top, below the slogan
        // at 150dp.
        val otherText = context.getString(R.string.login_other_phone)
        val customOtherLogin = customOtherLoginView(context,300f,otherText)
        //自定义控件 WECHAT_ITEM
        val weChatLogin = LayoutInflater.from(context).inflate(R.layout.activity_login_wechat_item,null) as RelativeLayout
        // The WeChat row is 130dp tall and aligned to the bottom of the page.
        weChatLogin.layoutParams  = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 130f)
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        //联系客服
        contactCustomerService(context,contactCustomer)
        //其他手机号登录
        otherLogin(context,customOtherLogin,0,false)
        //微信登录
        toWechatLogin(context,weChatLogin,customLoading)


        // The login button width is 40 less than the value from
        // AbScreenUtils.getScreenWidth(context, true); for example, 360 gives 320. The five
        // privacy strings are prefix, separator, the U+3001 ideographic comma between terms, and
        // two empty trailing parts. Only the contact view is added with true as the third
        // argument.
        val builder: ShanYanUIConfig = ShanYanUIConfig.Builder()
            //设置导航栏背景颜色
            .setNavColor(Color.parseColor("#ffffff"))
            //设置导航栏标题文字
            .setNavText("")
            //设置导航栏标题文字颜色
            .setNavTextColor(Color.parseColor("#080808"))
            //设置导航栏返回图标
            .setNavReturnImgPath(back)
            .setNavReturnBtnWidth(30)
            .setNavReturnBtnHeight(30)
            //隐藏Logo
            .setLogoHidden(true)
            //设置手机号码的字体颜色
            .setNumberColor(ContextCompat.getColor(context, R.color.C_3E3E3E))
            .setNumFieldOffsetY(185)
            //设置手机号码大小
            .setNumberSize(34)//单位dp
            //设置登录按钮文字
            .setLogBtnText(context.getString(R.string.login_onekey_phone))
            //设置登录按钮文字颜色 myfg_top_textcolor
            .setLogBtnTextColor(ContextCompat.getColor(context, R.color.myfg_top_textcolor))
            //设置登录按钮图标
            .setLogBtnImgPath(login_btn_bg)
            .setLogBtnOffsetY(245)
            //设置登录按钮文字大小
            .setLogBtnTextSize(18)
            //设置登录按钮高度
            .setLogBtnHeight(45)
            //设置登录按钮宽度
            .setLogBtnWidth(AbScreenUtils.getScreenWidth(context,true)-40)
            //隐私条款1名称和URL
            .setAppPrivacyOne(context.getString(R.string.ddz_protocol0),
                GameConfig.userAgreementUrl)
            //隐私条款2名称和URL(开发者隐私条款2名称，开发者隐私条款2 URL)
            .setAppPrivacyTwo(context.getString(R.string.privacy_policy0),
                GameConfig.privacyPolicyUrl)
            //开发者隐私条款名称颜色（基础文字颜色，协议文字颜色）
            .setAppPrivacyColor(ContextCompat.getColor(context, R.color.C_3E3E3E),ContextCompat.getColor(context, R.color.FF6C00))
            .setPrivacyOffsetY(355)
            .setPrivacyText(
                context.getString(R.string.login_for_agree),
                context.getString(R.string.and),
                "\u3001",
                "",
                ""
            )
            //是否隐藏CheckBox
            .setCheckBoxHidden(true)
            .setPrivacyOffsetGravityLeft(false)
            .setPrivacyOffsetX(30)
            .setPrivacyTextSize(14)
            .setSloganHidden(true)
            .setLoadingView(customLoading)
            .addCustomView(contactCustomer, false, true, null)
            .addCustomView(logo, false, false, null)
            .addCustomView(slogan, false, false, null)
            .addCustomView(customOtherLogin, false, false, null)
            .addCustomView(weChatLogin, false, false, null)
            .build()


        return builder
    }

    /**
     * Bind-phone dialog: entranceType picks which config block supplies the title and text (0 uses
     * the default slogan, 1 login, 2 withdrawal, 3 settings). initViewData must run first because
     * the title and content fields are read right after it.
     */
    fun getDialogUiConfig(context: Context,entranceType:Int) : ShanYanUIConfig{

        initViewData(context,entranceType)
        //自定义控件 loading
        val customLoading = customLoading(context)
        //自定义控件 其他手机号登录
        val otherText = context.getString(R.string.bind_other_phone)
        // In the dialog, the other-phone entry sits 220dp from the top, and the slogan sits
        // higher, at 90dp.
        val customOtherLogin = customOtherLoginView(context,220f,otherText)
        // The local content shadows the field. For example, entranceType 2 with an empty
        // withdrawal detail and no earlier content yields "", so slogan() hides the text view.
        val content =  if (!TextUtils.isEmpty(this.content)){
            this.content
        }else{
            if (entranceType==0){
                context.getString(R.string.slogan)
            }else{
                ""
            }
        }
        //自定义控件 SLOGAN
        val slogan = slogan(context,content,90f,true)

        //自定义控件 title
        val title = LayoutInflater.from(context).inflate(R.layout.activity_bind_phone_title,null) as RelativeLayout
        // Without a configured title, tv_title keeps the text defined in
        // activity_bind_phone_title.
        if (!TextUtils.isEmpty(this.title)){
            val tvTitle = title.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = this.title
        }
        title.layoutParams  = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }

        //其他手机号登录
        otherLogin(context,customOtherLogin,entranceType,true)


        //背景图片
        val au_bg = ContextCompat.getDrawable(context, R.drawable.sysdk_login_bg)
        //登录按钮的背景图片
        val login_btn_bg = ContextCompat.getDrawable(context, R.drawable.selector_btn_login)
        //导航返回
        val back_white = ContextCompat.getDrawable(context, R.drawable.ic_back)


        // The dialog width is the screen value minus 66, and the button width is that value minus
        // 106, so the button is always 40 narrower than the dialog. For example, 360 gives a
        // dialog of 294 and a button of 254. Unlike the full-screen page, the last privacy part is
        // the bind-consent string, and no WeChat or contact view is added.
        val builder: ShanYanUIConfig = ShanYanUIConfig.Builder()
            //弹窗模式
            .setDialogTheme(true, AbScreenUtils.getScreenWidth(context,true)-66, 400, 0, 0, false)
            //设置导航栏标题文字
            .setNavText("")
            //设置导航栏标题文字颜色
            .setNavTextColor(ContextCompat.getColor(context,R.color.c_4a))
            //设置导航栏返回图标
            .setNavReturnImgPath(back_white)
            .setNavReturnBtnWidth(13)
            .setNavReturnBtnHeight(13)
            .setNavReturnBtnOffsetRightX(15)
            .setAuthBGImgPath(au_bg)
            .setLogoWidth(108)
            .setLogoHeight(45)
            .setLogoOffsetY(25)
            //隐藏Logo
            .setLogoHidden(true)
            //设置手机号码的字体颜色
            .setNumberColor(ContextCompat.getColor(context, R.color.C_3E3E3E))
            .setNumFieldOffsetY(34)
            //设置手机号码大小
            .setNumberSize(34)//单位dp
            //设置登录按钮文字
            .setLogBtnText(context.getString(R.string.bind_onekey_phone))
            //设置登录按钮文字颜色
            .setLogBtnTextColor(ContextCompat.getColor(context, R.color.myfg_top_textcolor))
            //设置登录按钮图标
            .setLogBtnImgPath(login_btn_bg)
            .setLogBtnOffsetY(160)
            //设置登录按钮文字大小
            .setLogBtnTextSize(18)
            //设置登录按钮高度
            .setLogBtnHeight(45)
            //设置登录按钮宽度
            .setLogBtnWidth(AbScreenUtils.getScreenWidth(context,true)-106)
            //开发者隐私条款名称颜色（基础文字颜色，协议文字颜色）
            .setAppPrivacyColor(ContextCompat.getColor(context, R.color.C_3E3E3E),ContextCompat.getColor(context, R.color.FF6C00))
            .setPrivacyOffsetY(280)
            .setPrivacyText(
                context.getString(R.string.login_for_agree),
                context.getString(R.string.and),
                "\u3001",
                "",
                context.getString(R.string.agree_bind_phone)
            )
            //是否隐藏CheckBox
            .setCheckBoxHidden(true)
            .setPrivacyOffsetGravityLeft(false)
            .setPrivacyOffsetX(30)
            .setPrivacyTextSize(14)
            .setSloganHidden(true)
            .setLoadingView(customLoading)
            .addCustomView(title, false, false, null)
            .addCustomView(customOtherLogin, false, false, null)
            .addCustomView(slogan, false, false, null)
            .build()


        return builder
    }


    /**
     * Full-size overlay that plays loading.svga, which is parsed asynchronously. It starts GONE,
     * so it covers nothing until it is made visible. If parsing fails, onError does nothing and
     * the view simply has no drawable.
     */
    private fun customLoading(context: Context) : RelativeLayout{
        val customLoading = LayoutInflater.from(context).inflate(R.layout.popup_waiting,null) as RelativeLayout
        val svgaImage = customLoading.findViewById<SVGAImageView>(R.id.svga_view_loading)
        val parser = SVGAParser(context)
        parser.parse("loading.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                svgaImage.setImageDrawable(drawable)
                svgaImage.startAnimation()
            }
            override fun onError() {
            }
        })
        customLoading.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)
        customLoading.visibility = RelativeLayout.GONE

        return customLoading
    }

    /**
     * Shared by both pages: the text and top margin vary, and the view is always centred
     * horizontally. For example, dpValue 300f becomes DensityUtils.dp2px(context, 300f) pixels.
     */
    private fun customOtherLoginView(
        context: Context,
        dpValue: Float,
        text: String
    ) : RelativeLayout{
        val customOtherLogin = LayoutInflater.from(context).inflate(R.layout.activity_login_other_item,null) as RelativeLayout
        val lp :RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val otherTitle = customOtherLogin.findViewById<TextView>(R.id.other_title)
        otherTitle.text = text
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.topMargin = DensityUtils.dp2px(context, dpValue)
        customOtherLogin.layoutParams = lp
        return customOtherLogin
    }

    /**
     * In dialog mode the text turns grey at 15sp and gains a 10dp left margin. An empty sloganText
     * hides only tv_title, while the container is still added to the page.
     */
    private fun slogan(context: Context,sloganText:String,dpValue:Float,isDialog:Boolean) : RelativeLayout{
        val slogan = LayoutInflater.from(context).inflate(R.layout.activity_login_slogan,null) as RelativeLayout
        val lp :RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.topMargin = DensityUtils.dp2px(context, dpValue)
        if (isDialog){
            slogan.findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context,R.color.A3A3A3))
            slogan.findViewById<TextView>(R.id.tv_title).textSize = 15f
            lp.leftMargin = DensityUtils.dp2px(context, 10f)
        }
        slogan.layoutParams = lp
        if (!TextUtils.isEmpty(sloganText)){
            val tvTitle = slogan.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = sloganText
        }else{
            val tvTitle = slogan.findViewById<TextView>(R.id.tv_title)
            tvTitle.visibility = RelativeLayout.GONE
        }

        return slogan
    }

    /**
     * 联系客服
     */
    private fun contactCustomerService(context: Context,relativeLayout:RelativeLayout){
        // The handler casts context to Activity, so both configs must be built from an Activity
        // context, or the click will fail.
        val contactService = relativeLayout.findViewById<Button>(R.id.login_help)
        contactService.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                AppUtil.openCustomerService(context as Activity ,true)
                AppUtil.dataLog("SBW7XCDFXT B0R6MWC2HT 7MI1VF3BCY")
            }
        })
    }

    /**
     * 其他手机号登录
     */
    private fun otherLogin(context: Context,relativeLayout:RelativeLayout,entranceType: Int,isDialog: Boolean){
        // In dialog mode the handler passes entranceType on to LoginActivity and logs only for
        // entrance 0. On the full-screen page it closes the auth page before opening SMS login.
        val otherLogin = relativeLayout.findViewById<LinearLayout>(R.id.other_phone_login)
        otherLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isDialog){
                    if (entranceType==0){
                        AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U S7816SAE6G")
                    }
                    LoginActivity.startActivity(context,entranceType,true)
                }else{
                    ChuangLanLoginView.closeLoginAuth()
                    LoginActivity.startActivity(context, LoginActivity.SMS_LOGIN_PHONE, false)
                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U NPXPP1FS1V")
                }
            }

        })
    }

    /**
     * Wires the WeChat row on the full-screen page: a click closes the auth page, opens
     * LoginWeChatActivity and logs the event.
     */
    private  fun toWechatLogin(context: Context,relativeLayout:RelativeLayout,view_dialog: RelativeLayout){
        val weChatLogin = relativeLayout.findViewById<LinearLayout>(R.id.wechat_login)

        // The listener is attached only if the inflated layout contains wechat_login.
        if(weChatLogin != null){
            weChatLogin.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    ChuangLanLoginView.closeLoginAuth()
                    LoginWeChatActivity.startActivity(context,true)
                    AppUtil.dataLog("SBW7XCDFXT ENMXNZ018U 0BIAJHPVNZ")
                }
            })
        }
    }




    /**
     * Maps entranceType to a config block: 1 is loginBind, 3 is settingBind and 2 is
     * withdrawalBind. Any other value, including 0, changes nothing. A missing config or block
     * also leaves every field as it was.
     */
    private fun initViewData(context: Context,entranceType: Int) {
        val config = LoginConfigDB.getInstance(context)
        if (config != null){
            if (1 == entranceType){
                val loginBind = config.loginBind
                if (loginBind!=null){
                    if (!TextUtils.isEmpty(loginBind.title)){
                        title = loginBind.title
                    }
                    if (!TextUtils.isEmpty(loginBind.detail)){
                        content = loginBind.detail
                    }
                    if (!TextUtils.isEmpty(loginBind.alertContent)){
                        alertContent = loginBind.alertContent
                    }
                    // isAlert is copied whenever the block exists, even when the text fields are
                    // empty.
                    isAlert = loginBind.isIsAlert
                }
            }else if (3 == entranceType){
                val settingBind = config.settingBind
                if (settingBind!=null){
                    if (!TextUtils.isEmpty(settingBind.title)){
                        title = settingBind.title
                    }
                    if (!TextUtils.isEmpty(settingBind.detail)){
                        content = settingBind.detail
                    }
                    isAlert = settingBind.isIsAlert
                }
            }else if (2 == entranceType){
                val withdrawalBind = config.withdrawalBind
                if (withdrawalBind!=null){
                    if (!TextUtils.isEmpty(withdrawalBind.title)){
                        title = withdrawalBind.title
                    }
                    if (!TextUtils.isEmpty(withdrawalBind.detail)){
                        content = withdrawalBind.detail
                    }
                    isAlert = withdrawalBind.isIsAlert
                }
            }
        }
    }





}
