// Stand-in for the ShanYan one-key login SDK's auth page theme; it also builds that page (a Dialog with a phone field in place of the carrier number).
package com.chuanglan.shanyan_sdk.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Built with {@link Builder}. Offsets and sizes are dp, text sizes sp; vertical offsets are
 * measured from the bottom of the navigation bar.
 */
public class ShanYanUIConfig {

    /** What the auth page reports to the login manager. */
    public interface AuthHandler {
        void onLogin(String phone);

        void onCancel();

        void onPrivacyClick(String name, String url);
    }

    private static final class CustomView {
        View view;
        boolean finish;
        boolean inNavBar;
        View.OnClickListener listener;
    }

    private Integer navColor;
    private String navText = "";
    private int navTextColor = Color.BLACK;
    private Drawable navReturnImg;
    private int navReturnBtnWidth = 25;
    private int navReturnBtnHeight = 25;
    private int navReturnBtnOffsetRightX = -1;
    private boolean logoHidden;
    private int logoWidth = 70;
    private int logoHeight = 70;
    private int logoOffsetY = 50;
    private int numberColor = Color.parseColor("#333333");
    private int numFieldOffsetY = 170;
    private int numberSize = 18;
    private String logBtnText = "本机号码一键登录";
    private int logBtnTextColor = Color.WHITE;
    private Drawable logBtnImg;
    private int logBtnOffsetY = 250;
    private int logBtnTextSize = 15;
    private int logBtnHeight = 45;
    private int logBtnWidth = 300;
    private String privacyOneName;
    private String privacyOneUrl;
    private String privacyTwoName;
    private String privacyTwoUrl;
    private int privacyBaseColor = Color.GRAY;
    private int privacyColor = Color.parseColor("#2D9CF0");
    private int privacyOffsetY = 360;
    private String[] privacyText = {"登录即同意", "和", "、", "", ""};
    private boolean checkBoxHidden;
    private boolean privacyGravityLeft;
    private int privacyOffsetX = 30;
    private int privacyTextSize = 12;
    private boolean sloganHidden;
    private View loadingView;
    private final List<CustomView> customViews = new ArrayList<>();
    private boolean dialogTheme;
    private int dialogWidth;
    private int dialogHeight;
    private int dialogX;
    private int dialogY;
    private boolean dialogBottom;
    private Drawable authBg;

    private ShanYanUIConfig() {
    }

    /** The activity the page's own views were made with, if any. */
    public Activity findActivity() {
        List<View> views = new ArrayList<>();
        views.add(loadingView);
        for (CustomView c : customViews) {
            views.add(c.view);
        }
        for (View v : views) {
            Context context = v == null ? null : v.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * Builds the auth page on host: the phone field starts with phone, the login button accepts
     * an 11-digit mobile number, back or the return button cancel.
     */
    public Dialog createAuthDialog(Activity host, String phone, final AuthHandler handler) {
        // The auth page here is a Dialog laid over the host activity, whereas the ShanYan SDK
        // opens its own authorization activity for it.
        final Dialog dialog = dialogTheme ? new Dialog(host) : new Dialog(host, android.R.style.Theme_Light_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout root = new RelativeLayout(host);
        if (authBg != null) {
            root.setBackground(authBg);
        } else {
            root.setBackgroundColor(Color.WHITE);
        }

        RelativeLayout nav = new RelativeLayout(host);
        nav.setId(View.generateViewId());
        nav.setBackgroundColor(navColor != null ? navColor : dialogTheme ? Color.TRANSPARENT : Color.WHITE);
        root.addView(nav, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(host, 50)));
        ImageView back = new ImageView(host);
        back.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (navReturnImg != null) {
            back.setImageDrawable(navReturnImg);
        } else {
            back.setImageResource(android.R.drawable.ic_menu_revert);
        }
        back.setOnClickListener(v -> dialog.cancel());
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(dp(host, navReturnBtnWidth), dp(host, navReturnBtnHeight));
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        if (navReturnBtnOffsetRightX >= 0) {
            backLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backLp.rightMargin = dp(host, navReturnBtnOffsetRightX);
        } else {
            backLp.leftMargin = dp(host, 12);
        }
        nav.addView(back, backLp);
        TextView title = new TextView(host);
        title.setText(navText);
        title.setTextColor(navTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        RelativeLayout.LayoutParams titleLp = wrap();
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        nav.addView(title, titleLp);

        RelativeLayout body = new RelativeLayout(host);
        RelativeLayout.LayoutParams bodyLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bodyLp.addRule(RelativeLayout.BELOW, nav.getId());
        root.addView(body, bodyLp);

        if (!logoHidden) {
            ImageView logo = new ImageView(host);
            logo.setImageDrawable(host.getApplicationInfo().loadIcon(host.getPackageManager()));
            RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(dp(host, logoWidth), dp(host, logoHeight));
            logoLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoLp.topMargin = dp(host, logoOffsetY);
            body.addView(logo, logoLp);
        }

        // The user types the number into an editable field and the login button checks its format;
        // the ShanYan SDK's page instead shows the masked number supplied by the carrier, which
        // the user cannot edit.
        final EditText number = new EditText(host);
        number.setText(phone);
        number.setHint("请输入本机号码");
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        number.setTextColor(numberColor);
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, numberSize);
        number.setGravity(Gravity.CENTER);
        number.setMinEms(7);
        number.setBackground(null);
        RelativeLayout.LayoutParams numberLp = wrap();
        numberLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberLp.topMargin = dp(host, numFieldOffsetY);
        body.addView(number, numberLp);

        Button login = new Button(host);
        login.setAllCaps(false);
        login.setText(logBtnText);
        login.setTextColor(logBtnTextColor);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, logBtnTextSize);
        if (logBtnImg != null) {
            login.setBackground(logBtnImg);
        }
        RelativeLayout.LayoutParams loginLp = new RelativeLayout.LayoutParams(dp(host, logBtnWidth), dp(host, logBtnHeight));
        loginLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginLp.topMargin = dp(host, logBtnOffsetY);
        body.addView(login, loginLp);

        final CheckBox agree = new CheckBox(host);
        LinearLayout privacyRow = new LinearLayout(host);
        privacyRow.setGravity((privacyGravityLeft ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
        if (!checkBoxHidden) {
            privacyRow.addView(agree);
        }
        TextView privacy = new TextView(host);
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, privacyTextSize);
        privacy.setTextColor(privacyBaseColor);
        privacy.setGravity(privacyGravityLeft ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
        privacy.setText(privacyText(handler));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setHighlightColor(Color.TRANSPARENT);
        privacyRow.addView(privacy);
        RelativeLayout.LayoutParams privacyLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyLp.topMargin = dp(host, privacyOffsetY);
        privacyLp.leftMargin = dp(host, privacyOffsetX);
        privacyLp.rightMargin = dp(host, privacyOffsetX);
        body.addView(privacyRow, privacyLp);

        for (final CustomView c : customViews) {
            detach(c.view);
            (c.inNavBar ? nav : body).addView(c.view);
            if (c.listener != null || c.finish) {
                c.view.setOnClickListener(v -> {
                    if (c.listener != null) {
                        c.listener.onClick(v);
                    }
                    if (c.finish) {
                        dialog.dismiss();
                    }
                });
            }
        }
        if (loadingView != null) {
            detach(loadingView);
            root.addView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        login.setOnClickListener(v -> {
            String value = number.getText().toString().trim();
            if (!value.matches("1\\d{10}")) {
                Toast.makeText(host, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkBoxHidden && !agree.isChecked()) {
                Toast.makeText(host, "请先阅读并同意协议", Toast.LENGTH_SHORT).show();
                return;
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            handler.onLogin(value);
        });

        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> handler.onCancel());
        Window window = dialog.getWindow();
        if (window != null) {
            if (dialogTheme) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dp(host, dialogWidth);
                lp.height = dp(host, dialogHeight);
                lp.gravity = dialogBottom ? Gravity.BOTTOM : Gravity.CENTER;
                lp.x = dp(host, dialogX);
                lp.y = dp(host, dialogY);
                window.setAttributes(lp);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        return dialog;
    }

    /** start + one + and + two + end, the names as links. */
    private CharSequence privacyText(final AuthHandler handler) {
        SpannableStringBuilder text = new SpannableStringBuilder(part(0));
        appendLink(text, privacyOneName, privacyOneUrl, handler);
        if (!TextUtils.isEmpty(privacyTwoName)) {
            if (!TextUtils.isEmpty(privacyOneName)) {
                text.append(part(1));
            }
            appendLink(text, privacyTwoName, privacyTwoUrl, handler);
        }
        return text.append(part(4));
    }

    private String part(int index) {
        return index < privacyText.length && privacyText[index] != null ? privacyText[index] : "";
    }

    private void appendLink(SpannableStringBuilder text, final String name, final String url, final AuthHandler handler) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                handler.onPrivacyClick(name, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(privacyColor);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static RelativeLayout.LayoutParams wrap() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setNavColor(int color) {
            c.navColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            c.navText = text;
            return this;
        }

        public Builder setNavTextColor(int color) {
            c.navTextColor = color;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            c.navReturnImg = drawable;
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            c.navReturnBtnWidth = width;
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            c.navReturnBtnHeight = height;
            return this;
        }

        /** Puts the return button on the right, offset from the right edge. */
        public Builder setNavReturnBtnOffsetRightX(int offset) {
            c.navReturnBtnOffsetRightX = offset;
            return this;
        }

        /** When not hidden, the app icon is shown as the logo. */
        public Builder setLogoHidden(boolean hidden) {
            c.logoHidden = hidden;
            return this;
        }

        public Builder setLogoWidth(int width) {
            c.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            c.logoHeight = height;
            return this;
        }

        public Builder setLogoOffsetY(int offset) {
            c.logoOffsetY = offset;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            c.numFieldOffsetY = offset;
            return this;
        }

        /** Number text size in dp. */
        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            c.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnOffsetY(int offset) {
            c.logBtnOffsetY = offset;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.logBtnWidth = width;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            c.privacyTwoName = name;
            c.privacyTwoUrl = url;
            return this;
        }

        /** Base text colour and link colour. */
        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            c.privacyBaseColor = baseColor;
            c.privacyColor = privacyColor;
            return this;
        }

        public Builder setPrivacyOffsetY(int offset) {
            c.privacyOffsetY = offset;
            return this;
        }

        /** Text pieces: start, "and" between the two names, separator, unused, end. */
        public Builder setPrivacyText(String start, String and, String separator, String other, String end) {
            c.privacyText = new String[]{start, and, separator, other, end};
            return this;
        }

        /** When shown, the box must be ticked before logging in. */
        public Builder setCheckBoxHidden(boolean hidden) {
            c.checkBoxHidden = hidden;
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            c.privacyGravityLeft = left;
            return this;
        }

        public Builder setPrivacyOffsetX(int offset) {
            c.privacyOffsetX = offset;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            c.privacyTextSize = size;
            return this;
        }

        /** There is no carrier slogan to show; kept for the theme's completeness. */
        public Builder setSloganHidden(boolean hidden) {
            // The flag is stored but never read, so it changes nothing on this page; on the
            // ShanYan SDK's page this setter hides the carrier's service slogan.
            c.sloganHidden = hidden;
            return this;
        }

        /** Shown over the page while the token is fetched. */
        public Builder setLoadingView(View view) {
            c.loadingView = view;
            return this;
        }

        /**
         * @param finish   close the page when the view is clicked
         * @param inNavBar put the view into the navigation bar instead of the page body
         * @param listener click listener for the whole view, or null
         */
        public Builder addCustomView(View view, boolean finish, boolean inNavBar, View.OnClickListener listener) {
            if (view != null) {
                CustomView custom = new CustomView();
                custom.view = view;
                custom.finish = finish;
                custom.inNavBar = inNavBar;
                custom.listener = listener;
                c.customViews.add(custom);
            }
            return this;
        }

        /** Shows the page as a dialog of width x height dp, offset by x/y dp, optionally at the bottom. */
        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y, boolean bottom) {
            c.dialogTheme = dialog;
            c.dialogWidth = width;
            c.dialogHeight = height;
            c.dialogX = x;
            c.dialogY = y;
            c.dialogBottom = bottom;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            c.authBg = drawable;
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
