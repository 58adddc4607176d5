/*
 * Holds one comment of a short-video thread, mapped from JSON through fastjson names and passed
 * between components as a Parcelable. A comment keeps its full reply list and a separate expanded
 * list that is shown page by page. Each reply points back to the comment that owns it.
 * setChildList and the parcel constructor set those back links, and getExpanChildList builds the
 * first page on demand. isFirstChild, needShowExpand and needShowCollapsed let a reply decide,
 * from its parent's lists, which extra row to draw. Reading and writing the parcel must keep the
 * same field order.
 */
package com.evnora.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoCommentBean implements Parcelable
{
    /**
     * page and pageNum choose the first slice of the expanded list. With the defaults 1 and 3, the
     * first three replies are shown.
     */
    private int page = 1;
    private int pageNum = 3;

    /**
     * mChildList is the full reply list, while mExpanChildList is the part currently shown and is
     * edited directly.
     */
    private List<ShortVideoCommentBean> mChildList;
    private List<ShortVideoCommentBean> mExpanChildList;

    private  String avatarUrl;
    private  String mAddTime;
    private  String nickname;
    private  String mContent;
    private  String mId;
    private  String publishId;
    private  String isAuthor;
    private  String userId;
    private  String touid;
    private  String touidAvatarUrl;
    private  String isCommentTouid;
    private  String uidNickname;
    private  String uid;
    private  String touidNickname;
    private  String uidAvatarUrl;
    private  String replyComment;
    private  String commentsId;
    private  String isCommentUid;
    private  String createDate;
    private  int mReplyNum;
    private int mType;
    /**
     * Marks a top-level comment, which the reply-only checks below always answer false.
     */
    private boolean mParentNode;
    private int mPosition;
    private ShortVideoCommentBean mParentNodeBean;


    public ShortVideoCommentBean() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. Going through setChildList
     * links each full-list reply to this node, and the expanded list is linked by the loop below.
     */
    protected ShortVideoCommentBean(Parcel in) {
        setChildList(in.createTypedArrayList(ShortVideoCommentBean.CREATOR));
        mExpanChildList = in.createTypedArrayList(ShortVideoCommentBean.CREATOR);
        if (mExpanChildList != null) {
            for (ShortVideoCommentBean bean : mExpanChildList) {
                if (bean != null) {
                    bean.setParentNodeBean(this);
                }
            }
        }

        avatarUrl = in.readString();
        mAddTime = in.readString();
        nickname = in.readString();
        mContent = in.readString();
        mId = in.readString();
        publishId = in.readString();
        isAuthor = in.readString();
        userId = in.readString();
        touid = in.readString();
        touidAvatarUrl = in.readString();
        isCommentTouid = in.readString();
        uidNickname = in.readString();
        uid = in.readString();
        touidNickname = in.readString();
        uidAvatarUrl = in.readString();
        replyComment = in.readString();
        commentsId = in.readString();
        isCommentUid = in.readString();
        createDate = in.readString();
        mReplyNum = in.readInt();
        mType = in.readInt();
        mParentNode = in.readByte() != 0;
        mPosition = in.readInt();
        // Reads back the null that was written for the parent. This node's own link stays empty
        // until the enclosing comment's constructor sets it.
        mParentNodeBean = in.readParcelable(ShortVideoCommentBean.class.getClassLoader());
        page = in.readInt();
        pageNum = in.readInt();
    }

    public static final Creator<ShortVideoCommentBean> CREATOR = new Creator<ShortVideoCommentBean>() {
        @Override
        public ShortVideoCommentBean createFromParcel(Parcel in) {
            return new ShortVideoCommentBean(in);
        }

        @Override
        public ShortVideoCommentBean[] newArray(int size) {
            return new ShortVideoCommentBean[size];
        }
    };

    /**
     * JSON key "id" maps to mId. getmId and setmId reach the same field without the mapping.
     */
    @JSONField(name = "id")
    public String getId() {
        return mId;
    }

    @JSONField(name = "id")
    public void setId(String id) {
        this.mId = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * JSON key "comment" fills mContent, the same field that getmContent returns.
     */
    @JSONField(name = "comment")
    public String getContent() {
        return mContent;
    }
    @JSONField(name = "comment")
    public void setContent(String content) {
        this.mContent = content;
    }


    /**
     * JSON key "createTime" fills mAddTime. This is separate from createDate.
     */
    @JSONField(name = "createTime")
    public String getAddTime() {
        return mAddTime;
    }

    @JSONField(name = "createTime")
    public void setAddTime(String addTime) {
        this.mAddTime = addTime;
    }


    @JSONField(name = "type")
    public int getType() {
        return mType;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.mType = type;
    }


    public int getReplyNum() {
        return mReplyNum;
    }

    public void setReplyNum(int replyNum) {
        this.mReplyNum = replyNum;
    }

    @JSONField(name = "replyVos")
    public List<ShortVideoCommentBean> getChildList() {
        return mChildList;
    }

    @JSONField(name = "replyVos")
    public void setChildList(List<ShortVideoCommentBean> childList) {
        this.mChildList = childList;
        if (mChildList != null) {
            for (ShortVideoCommentBean bean : mChildList) {
                if (bean != null) {
                    bean.setParentNodeBean(this);
                }
            }
        }
    }



    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getmAddTime() {
        return mAddTime;
    }

    public void setmAddTime(String mAddTime) {
        this.mAddTime = mAddTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(String isAuthor) {
        this.isAuthor = isAuthor;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getTouidAvatarUrl() {
        return touidAvatarUrl;
    }

    public void setTouidAvatarUrl(String touidAvatarUrl) {
        this.touidAvatarUrl = touidAvatarUrl;
    }

    public String getIsCommentTouid() {
        return isCommentTouid;
    }

    public void setIsCommentTouid(String isCommentTouid) {
        this.isCommentTouid = isCommentTouid;
    }

    public String getUidNickname() {
        return uidNickname;
    }

    public void setUidNickname(String uidNickname) {
        this.uidNickname = uidNickname;
    }

    public String getTouidNickname() {
        return touidNickname;
    }

    public void setTouidNickname(String touidNickname) {
        this.touidNickname = touidNickname;
    }

    public String getUidAvatarUrl() {
        return uidAvatarUrl;
    }

    public void setUidAvatarUrl(String uidAvatarUrl) {
        this.uidAvatarUrl = uidAvatarUrl;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public String getIsCommentUid() {
        return isCommentUid;
    }

    public void setIsCommentUid(String isCommentUid) {
        this.isCommentUid = isCommentUid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ShortVideoCommentBean getParentNodeBean() {
        return mParentNodeBean;
    }

    public void setParentNodeBean(ShortVideoCommentBean parentNodeBean) {
        this.mParentNodeBean = parentNodeBean;
    }



    public boolean isParentNode() {
        return mParentNode;
    }

    public void setParentNode(boolean node) {
        this.mParentNode = node;
    }




    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

     /**
     * 展开用的评论列表正常增删改查 直接操作这个集合
     *
     * */
    public List<ShortVideoCommentBean> getExpanChildList() {
        // The list is built only on the first call that finds replies; later calls return that
        // same list even if page or the replies change. The cut-off is the fixed 3, not pageNum.
        // For example, with 7 replies, page 1 and pageNum 3, end is min(3, 7) = 3, so subList(0,
        // 3) adds three replies. With three or fewer replies, all of them are copied. With no
        // replies, the field is returned as it stands.
        if (mChildList != null && mChildList.size() > 0) {
            if (mExpanChildList == null) {
                mExpanChildList = new ArrayList<>();
                int end = 0;
                if (mChildList.size() > 3) {
                    end = Math.min((page * pageNum), mChildList.size());
                    mExpanChildList.addAll(mChildList.subList((page - 1) * pageNum, end));
                } else {
                    mExpanChildList.addAll(mChildList);
                }
            }
        }
        return mExpanChildList;
    }

    /**
     * Appends to the expanded list, so getExpanChildList must already have built it. A null list
     * throws NullPointerException.
     */
    public void insertExpanChildList(List<ShortVideoCommentBean> newData) {
        mExpanChildList.addAll(newData);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Compares by identity against the first entry of the given parent's full list, so a copy with
     * equal content does not match. A top-level comment always gets false.
     */
    public boolean isFirstChild(ShortVideoCommentBean bean) {
        if (!isParentNode() && bean != null) {
            List<ShortVideoCommentBean> beanChildList = bean.getChildList();
            if (beanChildList != null && beanChildList.size() > 0) {
                return this == beanChildList.get(0);
            }
        }
        return false;
    }

    /**
     * True only for the last reply currently shown, when the parent has more replies than this
     * node's pageNum and not all of them are shown. For example, with 7 replies, pageNum 3 and 3
     * shown, the third shown reply gets true. Calling getExpanChildList here can build the
     * parent's list.
     */
    public boolean needShowExpand(ShortVideoCommentBean bean) {
        if (!isParentNode() && bean != null) {
            List<ShortVideoCommentBean> beanChildList = bean.getChildList();
            if (beanChildList != null) {
                int size = beanChildList.size();
                List<ShortVideoCommentBean> expanChildList = bean.getExpanChildList();
                int exSize = expanChildList != null ? expanChildList.size() : 0;
                if (expanChildList != null && size > getPageNum() && exSize < size) {
                    if (this == expanChildList.get(exSize - 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * True for the last entry of the full list once every reply is shown and there are more than
     * pageNum of them. For example, with 7 replies all shown, the seventh gets true; with 3
     * replies, no reply ever does.
     */
    public boolean needShowCollapsed(ShortVideoCommentBean bean) {
        if (!isParentNode() && bean != null) {
            List<ShortVideoCommentBean> beanChildList = bean.getChildList();
            if (beanChildList != null) {
                int size = beanChildList.size();
                List<ShortVideoCommentBean> expanChildList = bean.getExpanChildList();
                int exSize = expanChildList != null ? expanChildList.size() : 0;
                if (size > getPageNum() && size == exSize) {
                    if (this == beanChildList.get(size - 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps the first position entries, but only when more than one is shown, and position must
     * lie between 0 and the size. The result is a subList view backed by the previous list.
     */
    public void removeExChild(int position) {
        if (mExpanChildList != null && mExpanChildList.size() > 1) {
            mExpanChildList = mExpanChildList.subList(0, position);
        }
    }

    /**
     * Both reply lists are written in full through writeTypedList, each reply together with its
     * own children, in the order the parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mChildList);
        dest.writeTypedList(mExpanChildList);

        dest.writeString(avatarUrl);
        dest.writeString(mAddTime);
        dest.writeString(nickname);
        dest.writeString(mContent);
        dest.writeString(mId);
        dest.writeString(publishId);
        dest.writeString(isAuthor);
        dest.writeString(userId);
        dest.writeString(touid);
        dest.writeString(touidAvatarUrl);
        dest.writeString(isCommentTouid);
        dest.writeString(uidNickname);
        dest.writeString(uid);
        dest.writeString(touidNickname);
        dest.writeString(uidAvatarUrl);
        dest.writeString(replyComment);
        dest.writeString(commentsId);
        dest.writeString(isCommentUid);
        dest.writeString(createDate);
        dest.writeInt(mReplyNum);
        dest.writeInt(mType);
        // The boolean is stored as one byte and read back by testing for non-zero.
        dest.writeByte((byte) (mParentNode ? 1 : 0));
        dest.writeInt(mPosition);
        // The parent is not written; it writes this node again. The reader's parent relinks it.
        dest.writeParcelable(null, flags);
        dest.writeInt(page);
        dest.writeInt(pageNum);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }
}
