/*
 * Extends a roster entry with a selection flag, a section key and a sort order for a friend list.
 * getInitial and compareTo both turn the nickname into pinyin through OtherUtil.getPingYin and
 * test the upper-cased first character. Entries therefore sort starred friends first, then letter
 * keys before all other keys, then by full pinyin.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.logic.chat_friend.meta.Abbreviated;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.Locale;

public class RosterElementMeta extends RosterElementEntity implements Abbreviated, Comparable<RosterElementMeta> {
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Only the value 1 counts as starred; every other value is treated as a normal user. There is
     * no setter here, so subclasses set it directly.
     */
    protected int isVip = 0;//区分用户与标星用户

    @Override
    public String getInitial() {
        // 标星用户
        if (isVip == 1) {
            return "标星朋友";
        }

        String name = this.nickname;
        // If getPingYin returns an empty string, the friend falls into "#".
        String pinyin = OtherUtil.getPingYin(name);
        String key = pinyin.isEmpty() ? "#" : pinyin.charAt(0) + "";
        // Locale.ENGLISH keeps the upper-casing the same whatever the device locale is.
        key = key.toUpperCase(Locale.ENGLISH);
        // For a one-character string, hashCode equals its char code, so this tests for a letter
        // from A to Z. "z" becomes "Z", and "3" falls to "#".
        if (key.hashCode() >= "A".hashCode() && key.hashCode() <= "Z".hashCode()) {
            return key;
        } else {
            return "#";
        }
    }

	/*** 按拼音排序：字母开头的排在其他字符前面 */

    @Override
    public int compareTo(RosterElementMeta o) {
        String mName = OtherUtil.getPingYin(this.nickname);
        String oName = OtherUtil.getPingYin(o.nickname);

        // Empty pinyin gives an empty key whose hashCode is 0, so that name sorts with the
        // non-letter names.
        String mKey = mName.isEmpty() ? "" : mName.charAt(0) + "";
        String oKey = oName.isEmpty() ? "" : oName.charAt(0) + "";
        mKey = mKey.toUpperCase(Locale.ENGLISH);
        oKey = oKey.toUpperCase(Locale.ENGLISH);
        boolean mfg = mKey.hashCode() >= "A".hashCode() && mKey.hashCode() <= "Z".hashCode();
        boolean ofg = oKey.hashCode() >= "A".hashCode() && oKey.hashCode() <= "Z".hashCode();

        // VIP用户排在普通用户前面
        if ((this.isVip == 1 && o.isVip == 1) || (this.isVip != 1 && o.isVip != 1)) {
            if ((mfg && ofg) || (!mfg && !ofg)) {
                // String.compareTo is case-sensitive and compares the whole pinyin, not just the
                // first letter.
                return mName.compareTo(oName);
            } else {
                return mfg ? -1 : 1;
            }
        } else {
            return this.isVip == 1 ? -1 : 1;
        }
    }
}
