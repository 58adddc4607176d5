/*
 * Wraps a roster entity with a multi-select flag and a starred marker, and supplies the contact
 * list's section initial and sort order. Both getInitial and compareTo convert the nickname with
 * OtherUtil.getPingYin, using "#" for an empty one, and check whether its first character,
 * uppercased, lies in A to Z.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.meta;

import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.io.Serializable;
import java.util.Locale;

public class RosterElementMeta implements Serializable, Abbreviated, Comparable<RosterElementMeta> {
    private RosterElementEntity entity;
    private Boolean check;//用以多选
    /**
     * Only 1 means starred; the default 0 and any other value count as ordinary.
     */
    protected int isVip = 0;//判斷是否為重要聯係人。1是，其它不是。

    public RosterElementEntity getEntity() {
        return entity;
    }

    public void setEntity(RosterElementEntity entity) {
        this.entity = entity;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    @Override
    public String getInitial() {
        if (isVip == 1) {
            return "标星朋友";
        } else {
            String abbreviated = OtherUtil.getPingYin(StringUtils.isEmpty(entity.getNickname()) ? "#" : entity.getNickname());
            abbreviated = ("" + abbreviated.charAt(0)).toUpperCase(Locale.ENGLISH);
            // A one-character string's hashCode is its char code, so this tests 65 to 90: a
            // converted name starting with "b" gives "B" (66), while one starting with a digit
            // gives "#".
            return abbreviated.hashCode() < "A".hashCode() || abbreviated.hashCode() > "Z".hashCode() ? "#" : abbreviated;
        }
    }

    /**
     * 通讯录列表中的联系人项目，将按照如下规则排序：
     * <ul>
     *     <li>标星朋友排在其它联系人之前</li>
     *     <li>再比较首字母：<ol>
     *         <li>如果两个人名都是英文字母开头，则正常比较（ABCD...XYZ）</li>
     *         <li>否则，如果有任何一人的名字不是以英文字母开头，则以英文字母开头的优先</li>
     *     </ol></li>
     *     <li>如果两人首字符都不是字母，则直接比较中文拼音字符串</li>
     * </ul>
     *
     * @param another 用于参考比较的通讯录联系人引用
     *
     * @return @see {@link Comparable#compareTo(Object)}
     */
    @Override
    public int compareTo(RosterElementMeta another) {
        String me = entity.getNickname();
        String he = another.entity.getNickname();
        me = StringUtils.isEmpty(me) ? "#" : me;
        he = StringUtils.isEmpty(he) ? "#" : he;
        me = OtherUtil.getPingYin(me);
        he = OtherUtil.getPingYin(he);

        String meSub = ("" + me.charAt(0)).toUpperCase(Locale.ENGLISH);
        String heSub = ("" + he.charAt(0)).toUpperCase(Locale.ENGLISH);

        boolean meIsLetter = (meSub.hashCode() >= "A".hashCode() && meSub.hashCode() <= "Z".hashCode());
        boolean heIsLetter = (heSub.hashCode() >= "A".hashCode() && heSub.hashCode() <= "Z".hashCode());

        // Starred status decides first: a starred contact compared with an ordinary one returns -1
        // whatever the names. Initials matter only when both share the same status.
        if(this.isVip == 1 && another.isVip == 1 || this.isVip != 1 && another.isVip != 1){
            if ((meIsLetter && heIsLetter) || (!meIsLetter && !heIsLetter)) {
                // Compares the full converted strings, not the uppercased initials.
                return me.compareTo(he);
            } else {
                return meIsLetter ? -1 : 1;
            }
        }else {
            return this.isVip == 1 ? -1 : 1;
        }
    }
}
