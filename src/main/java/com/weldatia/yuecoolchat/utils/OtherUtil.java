package com.weldatia.yuecoolchat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.icu.text.Transliterator;
import android.media.MediaScannerConnection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.bean.OfflineMsgDTO2;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by many screens: id lists joined with commas, pinyin of names, clipboard,
 * QR codes, wallet labels, search highlighting.
 */
public class OtherUtil {

    private static Transliterator toPinyin;

    /** Joins the ids with commas: ["1","2"] gives "1,2". */
    public static String strListToString(Collection<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /** Splits a comma-joined text back into its parts; empty text gives an empty list. */
    public static ArrayList<String> strListToString(String text) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(",")));
    }

    /** The members' uids joined with commas. */
    public static String strGroupListToString(List<GroupMemberEntity> members) {
        List<String> uids = new ArrayList<>();
        if (members != null) {
            for (GroupMemberEntity m : members) {
                uids.add(m.getUser_uid());
            }
        }
        return strListToString(uids);
    }

    /** Whether this Android client has read the offline message. */
    public static boolean isRead(OfflineMsgDTO2 msg) {
        return msg.getIsRead() == 1;
    }

    /** Pinyin of the text in lower case without tones or spaces ("张三" gives "zhangsan"); other characters stay. */
    public static synchronized String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        if (toPinyin == null) {
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return toPinyin.transliterate(text).replace(" ", "");
    }

    /** Colours every occurrence of keyword in text (case kept, special characters taken literally). */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(keyword) || text == null) {
            return s;
        }
        Matcher m = Pattern.compile(Pattern.quote(keyword)).matcher(s);
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** Opens target and closes the screens stacked above it. */
    public static void launchClearMidAct(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Asks the server whether the user has a pay password (unless already known); without one the
     * user is sent to set it and this screen closes.
     */
    public static void checkHasPayPassword(String userId, Activity activity) {
        if (SharedPreferencesUtils.getPws(activity)) {
            return;
        }
        HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
                .params("userId", userId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if ("1".equals(data)) {
                            SharedPreferencesUtils.putPws(activity, true);
                        } else {
                            ToastUtils.showShort("请先设置支付密码");
                            activity.startActivity(new Intent(activity, ChangePayPasswordActivity.class));
                            activity.finish();
                        }
                    }
                });
    }

    public static int dip2px(Context context, float dp) {
        return ToolKits.dip2px(context, dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void copy(Context context, String text) {
        ToolKits.copyTextToClipborad(context, text);
    }

    public static Bitmap createQRCode(String text, int width, int height) {
        return ZxingUtils.createQRCode(text, width, height);
    }

    /** Name of a wallet record type: 1 充值, 2 提现, 3 退款, 4 红包, 5 转账, 6 付款. */
    public static String getPayType(int type) {
        switch (type) {
            case 1:
                return "充值";
            case 2:
                return "提现";
            case 3:
                return "退款";
            case 4:
                return "红包";
            case 5:
                return "转账";
            case 6:
                return "付款";
            default:
                return "其他";
        }
    }

    /** Name of a payment channel: 1 支付宝, 2 微信, 3 银行卡, 4 平台账户, otherwise the balance. */
    public static String getPayMode(int payType) {
        switch (payType) {
            case 1:
                return "支付宝";
            case 2:
                return "微信";
            case 3:
                return "银行卡";
            case 4:
                return "平台账户";
            default:
                return "余额";
        }
    }

    /** Lets the gallery find a downloaded video. */
    public static void saveVideo(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }

    public static String contact(String a, String b) {
        return String.valueOf(a) + b;
    }

    /** Hides the middle of a phone number: "13812345678" gives "138****5678". */
    public static String phoneHide(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Wraps an HTML fragment so that it fits the screen width, images included. */
    public static String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>"
                + "</head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }
}
