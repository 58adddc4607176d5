/*
 * Adapter for a comment dialog list that mixes four row kinds in one flat list: top-level
 * comments, replies, an expand/collapse row and an empty placeholder. The constructor maps each
 * type number to its layout, and convert casts each item to the bean class for its type and hands
 * it to a matching bind method. Reply rows get their text from makeReplyCommentSpan, which colours
 * user names and content as separate spans. Each bind method tags its row's root view with the
 * item type.
 */
package com.weldatia.yuecoolchat.dynamic.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.dynamic.bean.CommentMoreBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicCommentFirstBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicCommentSecondBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.List;

public class CommentDialogMutiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int COMMENT = 1;
    public static final int SUB_COMMENT = 2;
    public static final int COMMON_MORE = 3;
    public static final int COMMON_EMPTY = 4;

    /**
     * One shared instance each, created in the constructor and reused for every reply span this
     * adapter builds.
     */
    private ForegroundColorSpan nameColorSpan;
    private ForegroundColorSpan contentColorSpan;

    public CommentDialogMutiAdapter(List data) {
        super(data);
        addItemType(COMMENT, R.layout.item_comment_new);
        addItemType(SUB_COMMENT, R.layout.item_comment_child_new);
        addItemType(COMMON_MORE, R.layout.item_comment_new_more);
        addItemType(COMMON_EMPTY, R.layout.item_comment_empty);

        nameColorSpan = new ForegroundColorSpan(0xff4C94FF);
        contentColorSpan = new ForegroundColorSpan(0xff212121);
    }

    /**
     * position must lie within 0..current size, or List.addAll throws; the inserted replies shift
     * every later row down by items.size().
     */
    public void insertList(int position, List<DynamicCommentSecondBean> items) {
        getData().addAll(position, items);
        notifyItemRangeInserted(position, items.size());
        notifyItemRangeChanged(position, getData().size());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case COMMENT:
                bindCommentParent(helper, (DynamicCommentFirstBean) item);
                break;
            case SUB_COMMENT:
                bindCommentChild(helper, (DynamicCommentSecondBean) item);
                break;
            case COMMON_MORE:
                bindCommonMore(helper, (CommentMoreBean) item);
                break;
            case COMMON_EMPTY:
                bindEmpty(helper, item);
                break;
            default:
                break;
        }
    }

    private void bindCommentParent(BaseViewHolder helper, DynamicCommentFirstBean item) {
        RelativeLayout group = helper.getView(R.id.rl_group);
        SimpleDraweeView iv_header = helper.getView(R.id.iv_header);
        TextView contentex = helper.getView(R.id.tv_content);
        SimpleDraweeView img = helper.getView(R.id.img);

        // The row root carries its item type as its tag, so code holding only the view can tell
        // which kind of row it is.
        group.setTag(item.getItemType());
        helper.setText(R.id.tv_time, item.getCreateTime());

        helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.getUserName()) ? " " : item.getUserName());
        contentex.setText(TextUtils.isEmpty(item.getContent()) ? " " : item.getContent());
        iv_header.setImageURI(AvatarHelper.getUserAvatarDownloadURL(getContext(), item.getUserId()));

        String comment_pic = item.getCommentPic();
        // The spacer is hidden when there are no replies, e.g. getReplies() of 0 hides it and 3
        // shows it.
        helper.setGone(R.id.space, item.getReplies() <= 0);
        // Visibility is only changed when it differs from the wanted state, so a recycled row
        // showing an image is hidden when this comment has none.
        if (TextUtils.isEmpty(comment_pic)) {
            if (img != null && img.getVisibility() == View.VISIBLE) {
                img.setVisibility(View.GONE);
            }
        } else {
            if (img != null) {
                if (img.getVisibility() != View.VISIBLE) {
                    img.setVisibility(View.VISIBLE);
                }
                // recycled views may still show another comment's picture
                img.setImageURI(item.getCommentPic());
            }
        }

    }

    private void bindCommentChild(BaseViewHolder helper, DynamicCommentSecondBean item) {
        LinearLayout group = helper.getView(R.id.rl_group);
        TextView content = helper.getView(R.id.tv_content);
        group.setTag(item.getItemType());
        // The reply-to-reply layout is chosen only when getIsCommentUser() equals 1; any other
        // value builds the plain "name：content" form.
        content.setText(makeReplyCommentSpan(item.getUserName(), item.getReplyUserName(), item.getContent(),
                item.getIsCommentUser() == 1));
    }

    private void bindCommonMore(BaseViewHolder helper, CommentMoreBean item) {
        LinearLayout group = helper.getView(R.id.ll_group);
        group.setTag(item.getItemType());
        // When expandable the row reads "N replies in total" with the item's total count;
        // otherwise it shows "collapse".
        if (item.isShowExPend()) {
            helper.setText(R.id.tv_more, String.format("共%1$s条回复", item.getTotalCount()));
        } else {
            helper.setText(R.id.tv_more, "收起");
        }
    }


    /**
     * 回复评论的内容显示
     */
    public SpannableStringBuilder makeReplyCommentSpan(String userName, String replayName, String content, boolean commentUser) {
        // Each part is appended first, then coloured from its start offset to the current end.
        // With SPAN_EXCLUSIVE_INCLUSIVE, text typed at a span's end would extend that span.
        SpannableStringBuilder reply;
        if (!commentUser) {// 回复 评论
            reply = new SpannableStringBuilder(OtherUtil.contact(userName, "："));
            int len = reply.length();
            reply.setSpan(nameColorSpan, 0, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置颜色
            int contentLen = reply.length();
            reply.append(content);
            reply.setSpan(contentColorSpan, contentLen, reply.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置颜色
        } else {// 回复 回复
            // For userName "A": "A" covers 0..1, " 回复 " covers 1..5, and the reply-target name and
            // content follow from offset 5.
            reply = new SpannableStringBuilder(userName);

            int len = reply.length();
            // A span object can cover only one range in a given Spannable, so setting it again
            // would move it. Each field span is therefore used once in this branch, and fresh
            // instances colour the first name and the content.
            reply.setSpan(new ForegroundColorSpan(0xff4C94FF), 0, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置颜色

            reply.append(" 回复 ");
            reply.setSpan(contentColorSpan, len, reply.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置颜色

            int len2 = reply.length();
            reply.append(OtherUtil.contact(replayName, "："));
            reply.setSpan(nameColorSpan, len2, reply.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置颜色
            int contentLen = reply.length();
            reply.append(content);
            reply.setSpan(new ForegroundColorSpan(0xff212121), contentLen, reply.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置颜色
        }
        return reply;
    }

    /**
     * Empty rows show only their static layout, so there is no data to bind.
     */
    private void bindEmpty(BaseViewHolder holder, MultiItemEntity item) {

    }
}
