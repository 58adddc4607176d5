/*
 * Shows a two-level comment thread for a short video: parent comments, each followed by whichever
 * replies are currently expanded under it. Rows are not kept as a flat list. Instead, getItemCount
 * and getItem walk mList and each parent's expanded child list on every call to map a row index to
 * a bean. Taps on a row, its reply button and the expand or collapse buttons pass the bean from
 * the view's tag to the inherited item listeners or to ActionListener. insertReplyList and
 * removeReplyList notify RecyclerView and rebind the rows that follow with a payload, which leaves
 * the text alone but refreshes tags, reply avatars and the expand or collapse footer.
 */
package com.evnora.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.guoxuerongmei.app.R;
import com.evnora.bean.ShortVideoCommentBean;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.List;
import java.util.regex.Pattern;

public class ShortVideoCommentAdapter extends BaseRecycleViewAdapter<ShortVideoCommentBean, RecyclerView.ViewHolder> {
    /**
     * Row view types. Parents use the parent layout, and every other row uses the child layout,
     * including a position that resolves to no bean.
     */
    private static final int TEXT_PARENT = 1;//父类文本
    private static final int TEXT_CHILD = 2;//子类文本
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnRelyClickListener;
    private View.OnClickListener mExpandClickListener;
    private View.OnClickListener mCollapsedClickListener;

    private ActionListener mActionListener;
    private HttpCallback mLikeCommentCallback;

    private String mDynamicUid;

    public void setDynamicUid(String dynamicUid) {
        mDynamicUid = dynamicUid;
    }

    public ShortVideoCommentAdapter(Context context) {
        super(context);


        //点击评论
        mOnClickListener = v -> {
            // Row and reply-button taps report index 0 rather than a row position, so the bean
            // from the tag is what identifies the comment.
            Object obj = v.getTag();
            if (obj != null && mOnItemClickListener != null) {
                ShortVideoCommentBean bean = (ShortVideoCommentBean) obj;
                mOnItemClickListener.onItemClick(bean, 0);
            }
        };

        //点击回复
        mOnRelyClickListener = v -> {
            Object obj = v.getTag();
            if (obj != null && mOnChildClickListner != null) {
                ShortVideoCommentBean bean = (ShortVideoCommentBean) obj;
                mOnChildClickListner.onItemClick(bean, 0, v);
            }
        };

        //回复展开点击
        mExpandClickListener = v -> {
            Object obj = v.getTag();
            if (obj != null && mActionListener != null) {
                ShortVideoCommentBean bean = (ShortVideoCommentBean) obj;
                mActionListener.onExpandClicked(bean);
            }
        };

        mCollapsedClickListener = v -> {
            Object obj = v.getTag();
            if (obj == null) {
                return;
            }
            ShortVideoCommentBean bean = (ShortVideoCommentBean) obj;
            if (mActionListener != null) {
                mActionListener.onCollapsedClicked(bean);
            }
        };

    }


    /**
     * Left empty because binding happens in the payload overload below, which RecyclerView calls
     * in place of this one.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }


    @Override
    public int getItemCount() {
        // Counts one row per parent plus one for each expanded reply, and a null expanded list
        // counts as none. For example, two parents, the first with 3 expanded replies and the
        // second with none, give 1 + 3 + 1 = 5 rows.
        int count = 0;
        int size = mList.size();
        for (int p = 0; p < size; p++) {
            count++;
            List<ShortVideoCommentBean> expanChildList = mList.get(p).getExpanChildList();
            if (expanChildList != null) {
                count = count + expanChildList.size();
            }
        }
        return count;
    }

    /**
     * 找到第position的父节点和子节点数据
     * 遍历
     */
    private ShortVideoCommentBean getItem(int position) {
        ShortVideoCommentBean item = null;
        int count = 0;
        int size = mList.size();
        for (int parentPos = 0; parentPos < size; parentPos++) {
            item = mList.get(parentPos);
            // Walks in the same order as getItemCount: each parent, then its expanded children. In
            // the five-row example, row 0 is the first parent, rows 1 to 3 are its replies and row
            // 4 is the second parent. A position past the end returns null.
            if (count == position) {
                return item;
            }
            count++;
            List<ShortVideoCommentBean> list = mList.get(parentPos).getExpanChildList();
            if (list != null) {
                int cSize = list.size();
                for (int childPos = 0; childPos < cSize; childPos++) {
                    if (position == count) {
                        return list.get(childPos);
                    }
                    count++;
                }
            }
        }
        return null;
    }

    /**
     * 展开回复
     */
    public void insertReplyList(ShortVideoCommentBean parent, int position) {
        // parent.getPosition() is the row index stored at the parent's last bind. The second
        // argument is the number of rows inserted.
        notifyItemRangeInserted(parent.getPosition(), position);
        // The non-null "payload" makes setData skip the text fields. Rows from the parent onward
        // therefore only get fresh tags, reply avatars and footer state, which depend on the new
        // positions.
        notifyItemRangeChanged(parent.getPosition(), getItemCount(), "payload");
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(parent.getPosition());
        }
    }

    /**
     * 折叠回复
     */
    public void removeReplyList(ShortVideoCommentBean parent, int count) {
        int position = parent.getPosition();
        // count is the number of reply rows removed, starting at the parent's stored position.
        notifyItemRangeRemoved(position, count);
        notifyItemRangeChanged(position, getItemCount(), "payload");
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(parent.getPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        ShortVideoCommentBean item = getItem(position);
        if (item != null) {
            if (item.isParentNode()) {
                return TEXT_PARENT;
            } else {
                return TEXT_CHILD;
            }
        }
        return TEXT_CHILD;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TEXT_CHILD) {
            holder = new ChildVh(mInflater.inflate(R.layout.item_short_video_comment_child, parent, false));
        } else {
            holder = new Vh(mInflater.inflate(R.layout.item_short_video_comment_parent, parent, false));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ShortVideoCommentBean item = getItem(position);
        if (item != null) {
            //将position保存到item中
            item.setPosition(position);
            // Only the first payload is used. A full bind passes an empty list, which gives a null
            // payload.
            Object payload = payloads.size() > 0 ? payloads.get(0) : null;
            // ChildVh extends Vh, so the child check has to come first.
            if (holder instanceof ChildVh) {
                ((ChildVh) holder).setData(item, payload, TEXT_CHILD);
            } else {
                ((Vh) holder).setData(item, payload, TEXT_PARENT);
            }
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView mAvatar;
        TextView mName;
        View mAuthor;
        TextView mContent;
        TextView tv_time, tv_replay_name;
        View btn_replay;

        public Vh(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mAuthor = itemView.findViewById(R.id.author);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_replay_name = itemView.findViewById(R.id.tv_replay_name);
            btn_replay = itemView.findViewById(R.id.btn_replay);
            mContent = (TextView) itemView.findViewById(educontext.R.id.content);
            mContent.setFilters(new InputFilter[]{new EmojiInputFilter(mContext)});
            itemView.setOnClickListener(mOnClickListener);
            btn_replay.setOnClickListener(mOnRelyClickListener);
        }

        void setData(ShortVideoCommentBean bean, Object payload, int type) {
            // Tags are set on every bind, with or without a payload, because the click listeners
            // read the bean from them.
            itemView.setTag(bean);
            btn_replay.setTag(bean);

            if (payload == null) {
                String nickName, content, createDate;

                // Parent and reply rows read different fields for name, text and time. Parents use
                // nickname, content and addTime, and replies use uidNickname, replyComment and
                // createDate.
                if (type == TEXT_PARENT) {
                    nickName = bean.getNickname();
                    bean.getAvatarUrl();
                    bean.getIsAuthor();
                    content = bean.getContent();
                    createDate = bean.getAddTime();
                } else {
                    nickName = bean.getUidNickname();
                    bean.getUidAvatarUrl();
                    bean.getIsCommentUid();
                    content = bean.getReplyComment();
                    createDate = bean.getCreateDate();
                }

                mName.setText(nickName);
                // The avatar comes from the user id. ChildVh then replaces it with the avatar for
                // the uid.
                GlideUtil.displayRound(mContext, AvatarHelper.getUserAvatarDownloadURL(mContext, bean.getUserId()), mAvatar, 5, true);
                mContent.setText(content);
                mContent.setFilters(new InputFilter[]{new EmojiInputFilter(mContext)});
                tv_time.setText(createDate);

                String replay_name = bean.getTouidNickname();
                // The reply-target name shows only when the touid nickname is non-empty. Otherwise
                // the view is removed from the layout.
                if (!TextUtils.isEmpty(replay_name)) {
                    tv_replay_name.setVisibility(View.VISIBLE);
                    tv_replay_name.setText(replay_name);
                } else {
                    tv_replay_name.setVisibility(View.GONE);
                }

            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * A reply row with a footer that offers either expanding more replies or collapsing them,
     * depending on the bean relative to its parent.
     */
    class ChildVh extends Vh {
        View mBtnGroup;
        View mBtnExpand;
        View mBtnbCollapsed;
        TextView mCommentNum;

        public ChildVh(View itemView) {
            super(itemView);
            mBtnGroup = itemView.findViewById(R.id.btn_group);
            mBtnExpand = itemView.findViewById(R.id.btn_expand);
            mBtnbCollapsed = itemView.findViewById(R.id.btn_collapsed);
            mCommentNum = (TextView) itemView.findViewById(R.id.comment_num);
            mBtnExpand.setOnClickListener(mExpandClickListener);
            mBtnbCollapsed.setOnClickListener(mCollapsedClickListener);
        }

        @Override
        void setData(ShortVideoCommentBean bean, Object payload, int type) {
            super.setData(bean, payload, type);
            mBtnExpand.setTag(bean);
            mBtnbCollapsed.setTag(bean);
            // 底部UI 处理
            ShortVideoCommentBean parent = bean.getParentNodeBean();
            // This runs even on payload binds, so the reply's avatar is reloaded whenever rows are
            // refreshed after an expand or collapse.
            GlideUtil.displayRound(mContext, AvatarHelper.getUserAvatarDownloadURL(mContext, bean.getUid()), mAvatar, 5, true);
            // Expand is checked first, so it wins whenever both expand and collapse would apply.
            if (bean.needShowExpand(parent)) {
                //显示展开点击
                if (mBtnGroup.getVisibility() != View.VISIBLE) {
                    mBtnGroup.setVisibility(View.VISIBLE);
                }
                if (mBtnbCollapsed.getVisibility() == View.VISIBLE) {
                    // The unused button is made INVISIBLE rather than GONE, so it keeps its space
                    // in the footer while the other button shows.
                    mBtnbCollapsed.setVisibility(View.INVISIBLE);
                }
                if (mBtnExpand.getVisibility() != View.VISIBLE) {
                    mBtnExpand.setVisibility(View.VISIBLE);
                }
                // The first reply shows a count. With replyNum 5, the second tip is filled with 5
                // - 1 = 4.
                if (bean.isFirstChild(parent)) {
                    //显示数字
                    mCommentNum.setText(String.format(mMoreReplyTip2, String.valueOf(parent.getReplyNum() - 1)));
                } else {
                    //显示更多回复
                    mCommentNum.setText(mMoreReplyTip1);
                }
            } else if (bean.needShowCollapsed(parent)) {
                //显示折叠点击
                if (mBtnGroup.getVisibility() != View.VISIBLE) {
                    mBtnGroup.setVisibility(View.VISIBLE);
                }
                if (mBtnExpand.getVisibility() == View.VISIBLE) {
                    mBtnExpand.setVisibility(View.INVISIBLE);
                }
                if (mBtnbCollapsed.getVisibility() != View.VISIBLE) {
                    mBtnbCollapsed.setVisibility(View.VISIBLE);
                }
            } else {
                //隐藏底部
                if (mBtnGroup.getVisibility() == View.VISIBLE) {
                    // A row needing neither button drops the whole footer from the layout.
                    mBtnGroup.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Receives the bean behind an expand or collapse tap, and the adapter itself changes no data
     * on these taps. Row counts follow each parent's expanded list, and insertReplyList and
     * removeReplyList announce changes to RecyclerView.
     */
    public interface ActionListener {
        void onExpandClicked(ShortVideoCommentBean bean);

        void onCollapsedClicked(ShortVideoCommentBean bean);
    }


    /**
     * Footer texts. The first is fixed, and the second takes the remaining reply count as its %1$s
     * argument.
     */
    private String mMoreReplyTip1 = "展开更多回复";
    private String mMoreReplyTip2 = "展开%1$s条回复";
    private Pattern PATTERN;
    private final String REGEX = "\\[([\u4E00-\u9FA5\\w])+\\]";
}
