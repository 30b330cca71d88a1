package com.dalsalia.protostar.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Masks for the real name and phone shown on the settings and ID screens, and the ID form check.
 */
public class AppUtile {

    /** Keeps the first character of a name: "张三丰" becomes "张**"; null gives "". */
    public static String hideName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** Keeps the first 3 and last 4 digits: "13812345678" becomes "138****5678". */
    public static String hidePhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }

    /** True when the field holds text other than spaces. */
    public static boolean isEditText(EditText editText) {
        return editText != null && !TextUtils.isEmpty(editText.getText().toString().trim());
    }
}
