/*
 * Shows a scrollable feed of posts as text-only, text-with-image-grid or video-cover rows, and
 * handles liking, deleting, previewing and expanding them. Each row is bound fully when the bind
 * payload is null, or only its counters are refreshed when "payload" is passed through
 * notifyItemChanged. The click listeners, image-grid listener and gender icons are built once in
 * the constructor and shared by every holder. A clicked view finds its post through the adapter
 * position stored in its tag during binding. The flag and mIsFromDetails modes decide which action
 * buttons a row shows and whether like changes are broadcast on the event bus.
 */
package com.weldatia.yuecoolchat.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicOperationEvent;
import com.weldatia.yuecoolchat.dynamic.utils.ImagePreviewDialog;
import com.weldatia.yuecoolchat.dynamic.utils.VideoPreviewDialog;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.evnora.utils.ClickUtil;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.widgets.NineImageLayout;

import java.util.List;

public class DynamicListAdapter extends BaseRecycleViewAdapter<DynamicBean, DynamicListAdapter.BaseCircleViewHolder> {
    public static final int CIRCLE_TYPE_WORD_IMAGES = 1;
    public static final int CIRCLE_TYPE_WORD_VIDEO = 2;
    public static final int CIRCLE_TYPE_ONLY_WORD = 3;
    /**
     * Display mode read while binding: 1 shows only the star button, 2 hides all per-row action
     * buttons, 3 shows delete only on the local user's own posts, and 0 shows follow and compares
     * owners against userId.
     */
    public int flag = 0;

    /**
     * When true, the more button is hidden, the comment counter is clickable and reads as a fixed
     * label, and like changes are always posted as events.
     */
    private boolean mIsFromDetails;
    private int mCurrentPos;
    private DynamicBean mCurrentCollectDynamic;

    /**
     * @param isFromDetails 是否从动态详情页面使用该适配器
     */
    public DynamicListAdapter(Context mContext, List<DynamicBean> list, boolean isFromDetails) {
        super(mContext, list);
        this.mIsFromDetails = isFromDetails;
        // One listener serves the like, delete, avatar and video views of every row, dispatching
        // on the view id and resolving the post from the tag.
        onClickListener = (View v) -> {
            if (!ClickUtil.canClick()) return;
            int id = v.getId();
            // A view without a tag falls back to position 0, so a tag set in makeUserBaseData or
            // setData is needed for the right post to be acted on.
            int position = 0;
            if (v.getTag() != null) {
                position = (int) v.getTag();
            }
            DynamicBean dynamicBean = mList.get(position);
            switch (id) {
                case R.id.comment_image_zan://点赞
                    clickLike(dynamicBean, position);
                    break;
                case R.id.del_my_look:
                    // The position is copied into a final local so the dialog's anonymous callback
                    // can capture it, and deletion only starts after the user confirms.
                    int finalPosition1 = position;
                    MessageDialog.show((AppCompatActivity) mContext, "提示", "确定删除？", "确定", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            deleteMyDynamic(dynamicBean, finalPosition1);
                            // Returning false from the OK callback is the dialog library's signal
                            // not to keep the dialog open.
                            return false;
                        }
                    });
                    break;
                case R.id.img_avatar://头像
                    forwardHomePage(dynamicBean);
                    break;
                case R.id.video_bg:
                    // The URL is put into the arguments only when present, so a post without a
                    // video opens the preview with an empty bundle.
                    String videoUrl = dynamicBean.getVideoUrl();
                    VideoPreviewDialog videoPreviewDialog = new VideoPreviewDialog();
                    videoPreviewDialog.setActionListener(new VideoPreviewDialog.ActionListener() {
                        @Override
                        public void onDeleteClick() {

                        }
                    });
                    Bundle bundle = new Bundle();
                    if (videoUrl != null) {
                        bundle.putString("url", videoUrl);
                    }
                    videoPreviewDialog.setArguments(bundle);
                    videoPreviewDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "VideoPreviewDialog");
                    break;
            }
        };
        // Whole-row taps are forwarded to the externally set mOnItemClickListener with the tagged
        // post and its position; nothing happens if none is set.
        onItemClickListener = (View view) -> {
            if (!ClickUtil.canClick()) return;
            int postion = (int) view.getTag();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(postion), postion);
            }
        };

        // Shared by every image-grid row: thumbnails load rounded, and tapping one opens a
        // full-screen preview starting at that index.
        mNineImageLayoutActionListener = new NineImageLayout.ActionListener() {
            @Override
            public void displayImage(Object o, ImageView itemIv) {
                GlideUtil.displayRound(mContext, o, itemIv, 10, true);
            }

            @Override
            public void onItemClick(List<?> dataList1, int position) {
                ImagePreviewDialog imgePreviewDialog = new ImagePreviewDialog();
                // The preview receives the grid's own list and count, so it pages over the same
                // URLs, each cast to String when loaded.
                imgePreviewDialog.setImageInfo(dataList1.size(), dataList1, position, false, new ImagePreviewDialog.ActionListener() {
                    @Override
                    public void loadImage(ImageView itemIv, int position) {
                        GlideUtil.display(mContext, (String) dataList1.get(position), R.mipmap.default_error, itemIv);
                    }

                    @Override
                    public void onDeleteClick(int position) {
                    }
                });
                imgePreviewDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ImagePreviewDialog");
            }
        };
        // Both icons are loaded once here and reused by every row instead of being decoded on each
        // bind.
        mFemaleIcon = ContextCompat.getDrawable(mContext, R.mipmap.sns_woman);
        mManIcon = ContextCompat.getDrawable(mContext, R.mipmap.sns_man);
    }

    public DynamicListAdapter(Context mContext, List<DynamicBean> list, boolean isFromDetails, int flag) {
        // Same as the three-argument constructor, then overrides the display mode.
        this(mContext, list, isFromDetails);
        this.flag = flag;
    }

    public DynamicListAdapter(Context mContext, List<DynamicBean> list, int flag) {
        // Uses list mode (not details) with the given display mode.
        this(mContext, list, false);
        this.flag = flag;
    }

    private String userId;

    /**
     * Used when flag stays 0 and the delete button should appear only on posts whose owner id
     * equals the given userId.
     */
    public DynamicListAdapter(Context mContext, List<DynamicBean> list, boolean isFromDetails, String userId) {
        this(mContext, list, isFromDetails);
        // No parameter named flag exists here, so this assigns the field to itself and flag keeps
        // its default of 0.
        this.flag = flag;
        this.userId = userId;
    }

    private void forwardHomePage(DynamicBean dynamicBean) {
    }

    private void clickLike(DynamicBean dynamicBean, int pos) {
        // The request carries the post owner's id, the post id and the local user's uid, taken
        // from the IM client manager.
        RosterElementEntity  localUserInfo = MyApplication.getInstance(mContext).getIMClientManager().getLocalUserInfo();
        // 1 asks the server to add a like and 0 to remove it, the opposite of the current state.
        int isAdd = dynamicBean.isLike() ? 0 : 1;
        HttpUtil.postPublishsLike(dynamicBean.getUserId(), dynamicBean.getId(), localUserInfo.getUser_uid(),
                isAdd, "Tag", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (isSuccessCode(code)) {
                            // The local state only flips after a success code, so a failed request
                            // leaves the row untouched.
                            dynamicBean.setLike(!dynamicBean.isLike());
                            String likeNum = dynamicBean.getLikeNum();
                            try {
                                // For example, liking a post at "5" gives "6", and unliking at "0"
                                // gives max(-1, 0) = "0"; a count that is not an integer stays as
                                // it was, because the exception is swallowed.
                                likeNum = String.valueOf(Math.max(dynamicBean.isLike() ?
                                        Integer.parseInt(likeNum) + 1
                                        : Integer.parseInt(likeNum) - 1, 0));
                                dynamicBean.setLikeNum(likeNum);
                            } catch (Exception e) {
                            }
                            // A payload refresh rebinds only the like icon, counts and follow
                            // button, leaving text and images alone.
                            notifyItemChanged(pos, "payload");
                            // Other screens are told about the change whenever a display mode is
                            // set, or in mode 0 only when this list is inside the details page.
                            if (flag != 0) {
                                EventBusUtil.post(new DynamicOperationEvent(dynamicBean));
                            } else {
                                if (mIsFromDetails) {//来自动态详情页面,则发送通知
                                    EventBusUtil.post(new DynamicOperationEvent(dynamicBean));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 删除我的动态
     */
    final void deleteMyDynamic(DynamicBean dynamicBean, int pos) {
        // The callback is built with the activity and true, and the row is only removed inside
        // onSuccess.
        HttpUtil.deletePublishsById(dynamicBean.getId(), "tt", new HttpCallback((AppCompatActivity) mContext, true) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("删除成功");
                // pos is the position captured when the delete button was clicked, so it must
                // still match the post at that index when the response arrives.
                mList.remove(pos);
                notifyItemRemoved(pos);
                // Rebinding every row from pos onward refreshes their tags, which shift down by
                // one after the removal.
                notifyItemRangeChanged(pos, mList.size());
            }
        });
    }

    /**
     * Marks every post by the followed user as followed, since one author can have several rows,
     * and refreshes each with a payload bind.
     */
    public void notifyAttention(DynamicBean sendDynamicEvent) {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                DynamicBean dynamicBean = mList.get(i);
                // Throws if the event's user id is null, because equals is called on it.
                if (sendDynamicEvent.getUserId().equals(dynamicBean.getUserId())) {
                    dynamicBean.setFollow(1);
                    notifyItemChanged(i, "payload");
                }
            }
        }
    }

    /**
     * 删除动态
     */
    public void notifyDelete(DynamicBean sendDynamicEvent) {
        // Finds the first post with the same id, copies the event's follow, collect, like and
        // comment state onto it, then removes that row.
        int notidyPos = -1;
        for (int i = 0; i < mList.size(); i++) {
            DynamicBean dynamicBean = mList.get(i);
            if (dynamicBean.getId().equals(sendDynamicEvent.getId())) {
                dynamicBean.setFollow(sendDynamicEvent.isFollow());
                dynamicBean.setCollege(sendDynamicEvent.isCollege());
                dynamicBean.setLike(sendDynamicEvent.isLike());
                dynamicBean.setLikeNum(sendDynamicEvent.getLikeNum());
                dynamicBean.setPinglun(sendDynamicEvent.getPinglun());
                LogUtil.e("==dynamicBean=id=" + dynamicBean.getId() + "==zan=" + dynamicBean.getLikeNum());
                notidyPos = i;
                break;
            }
        }
        // When no post matches, the list is left as it is.
        if (notidyPos != -1) {
            mList.remove(notidyPos);
            notifyItemRemoved(notidyPos);
            notifyItemRangeChanged(notidyPos, mList.size());
        }
    }

    /**
     * Same id lookup as notifyDelete, but the matching row stays and is refreshed with a payload
     * bind so only its counters and buttons redraw.
     */
    public void notifyItem(DynamicBean sendDynamicEvent) {
        int notidyPos = -1;
        for (int i = 0; i < mList.size(); i++) {
            DynamicBean dynamicBean = mList.get(i);
            if (dynamicBean.getId().equals(sendDynamicEvent.getId())) {
                dynamicBean.setFollow(sendDynamicEvent.isFollow());
                dynamicBean.setCollege(sendDynamicEvent.isCollege());
                dynamicBean.setLike(sendDynamicEvent.isLike());
                dynamicBean.setLikeNum(sendDynamicEvent.getLikeNum());
                dynamicBean.setPinglun(sendDynamicEvent.getPinglun());
                LogUtil.e("==dynamicBean=id=" + dynamicBean.getId() + "==zan=" + dynamicBean.getLikeNum() + i);
                notidyPos = i;
                break;
            }
        }
        if (notidyPos != -1) {
            notifyItemChanged(notidyPos, "payload");
        }
    }

    /**
     * Updates only the collected flag of the first post with a matching id and does not notify the
     * view, so the change shows on its next bind.
     */
    public void notifyCollection(DynamicBean dynamicBean) {
        for (int i = 0; i < mList.size(); i++) {
            DynamicBean bean = mList.get(i);
            if (bean.getId().equals(dynamicBean.getId())) {
                bean.setCollege(dynamicBean.isCollege());
                break;
            }
        }
    }

    @NonNull
    @Override
    public BaseCircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types fall through to the text-only layout below, so any value
        // getItemViewType returns gets a holder.
        if (viewType == CIRCLE_TYPE_WORD_IMAGES) {//动态类型为图文
            return new WordAndImagesViewHolder(mInflater.inflate(R.layout.item_dynamic_word_image, parent, false));
        } else if (viewType == CIRCLE_TYPE_WORD_VIDEO) {//视频类型
            return new VideoViewHolder(mInflater.inflate(R.layout.item_dynamic_word_video, parent, false));
        } else if (viewType == CIRCLE_TYPE_ONLY_WORD) {//文字类型
            return new OnlyWordViewHolder(mInflater.inflate(R.layout.item_dynamic_word, parent, false));
        }
        return new OnlyWordViewHolder(mInflater.inflate(R.layout.item_dynamic_word, parent, false));
    }

    @Override
    public void refreshData(List<DynamicBean> data) {
        // Delegates to the base adapter.
        super.refreshData(data);
    }

    @Override
    public void clearData() {
        // Delegates to the base adapter.
        super.clearData();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseCircleViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(@NonNull BaseCircleViewHolder holder, int position, @NonNull List<Object> payloads) {
        Object payload = null;
        // Only the first queued payload is used, and it is checked for null rather than for a
        // specific value.
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        // The bounds check skips binding when the list was shortened before a pending bind ran.
        if (mList != null && position < mList.size()) {
            final DynamicBean dynamicBean = mList.get(position);
            if (holder instanceof WordAndImagesViewHolder) {
                ((WordAndImagesViewHolder) holder).setData(dynamicBean, position, payload);
            } else if (holder instanceof WordImageVoiceVh) {
                ((WordImageVoiceVh) holder).setData(dynamicBean, position, payload);
            } else if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).setData(dynamicBean, position, payload);
            } else if (holder instanceof VideoVoiceViewHolder) {
                ((VideoVoiceViewHolder) holder).setData(dynamicBean, position, payload);
            } else {
                // Text-only rows have no extra views and use the base binding directly.
                holder.makeUserBaseData(dynamicBean, position, payload);
            }
        }
    }

    /**
     * Intentionally empty, since the payload overload above is the one RecyclerView calls and does
     * all the binding.
     */
    @Override
    public void onBindViewHolder(final @NonNull BaseCircleViewHolder holder, final int position) {
    }

    @Override
    public int getItemViewType(int position) {
        DynamicBean item = mList.get(position);
        List<String> imageUrls = item.getImageUrls();
        // A post stored as text-only but carrying at least one image URL is shown with the image
        // layout; for example, type 3 with two URLs returns type 1.
        if (item.getViewType() == CIRCLE_TYPE_ONLY_WORD) {
            if (imageUrls != null && imageUrls.size() > 0) {//如果图文帖子含有图片
                return CIRCLE_TYPE_WORD_IMAGES;
            }
        }
        return item.getViewType();
    }

    /**
     * 纯文字的
     */
    class OnlyWordViewHolder extends BaseCircleViewHolder {
        /**
         * Holds no views beyond those the base holder finds.
         */
        public OnlyWordViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 文字和图片的
     */
    class WordAndImagesViewHolder extends BaseCircleViewHolder {
        NineImageLayout nineGridView;

        public WordAndImagesViewHolder(View view) {
            super(view);
            // The grid shares the adapter-wide listener for loading thumbnails and opening
            // previews.
            nineGridView = view.findViewById(R.id.nine_grid_view);
            nineGridView.setActionListener(mNineImageLayoutActionListener);
        }

        void setData(DynamicBean dynamicBean, int position, Object payload) {
            super.makeUserBaseData(dynamicBean, position, payload);
            // Images are set only on full binds, so like updates do not reload the grid.
            if (payload == null) {
                nineGridView.setData(dynamicBean.getImageUrls());
            }
        }
    }

    /**
     * 图文+语音
     */
    class WordImageVoiceVh extends WordAndImagesViewHolder {
        /**
         * Looks up the same grid id as its parent and sets the same listener.
         */
        NineImageLayout nineGridView;

        public WordImageVoiceVh(@NonNull View view) {
            super(view);
            nineGridView = view.findViewById(R.id.nine_grid_view);
            nineGridView.setActionListener(mNineImageLayoutActionListener);
        }

        void setData(DynamicBean dynamicBean, int position, Object payload) {
            // The parent's setData has already bound the base data and the grid before this runs.
            super.setData(dynamicBean, position, payload);
            if (payload == null) {
                nineGridView.setData(dynamicBean.getImageUrls());
            }
        }
    }

    /**
     * 语音+视频
     */
    class VideoVoiceViewHolder extends WordAndImagesViewHolder {
        /**
         * Adds a video cover over the image-grid layout and registers the shared click listener on
         * it.
         */
        SimpleDraweeView video_bg;

        public VideoVoiceViewHolder(@NonNull View view) {
            super(view);
            video_bg = view.findViewById(R.id.video_bg);
            video_bg.setOnClickListener(onClickListener);
        }

        void setData(DynamicBean dynamicBean, int position, Object payload) {
            super.setData(dynamicBean, position, payload);
            // The tag is refreshed on every bind, including payload binds, so the video click
            // resolves the current position.
            video_bg.setTag(position);
            if (payload == null) {
                // The cover is loaded only on full binds, so counter updates do not reload it.
                video_bg.setImageURI(dynamicBean.getVideoCoverUrl());
            }
        }
    }

    /**
     * 视频类型
     */
    class VideoViewHolder extends BaseCircleViewHolder {
        SimpleDraweeView video_bg;

        public VideoViewHolder(@NonNull View view) {
            super(view);
            video_bg = view.findViewById(R.id.video_bg);
            // Clicks on the cover reach the video_bg case of the shared listener, which opens the
            // preview with the post's video URL.
            video_bg.setOnClickListener(onClickListener);
        }

        void setData(DynamicBean dynamicBean, int position, Object payload) {
            // The position tag is set before the base binding, and on every bind, so a recycled
            // cover never keeps a stale position.
            video_bg.setTag(position);
            super.makeUserBaseData(dynamicBean, position, payload);
            if (payload == null) {
                video_bg.setImageURI(dynamicBean.getVideoCoverUrl());
            }
        }
    }

    /**
     * Common views of every row type; each layout must contain all these ids, since the
     * constructor calls methods on every one of them.
     */
    public class BaseCircleViewHolder extends RecyclerView.ViewHolder {
        public TextView tuijian;
        public SimpleDraweeView avatar;
        public TextView rv_item_name;
        public TextView rv_item_time;
        public TextView rv_item_guanzhu;
        public ImageView rv_item_more;
        public TextView txt_content;
        public TextView txt_state;
        public ImageView comment_image_zan;
        public TextView comment_txt_zan;
        public TextView comment_txt_pinglun;
        public ImageView comment_image_fenxiang;
        public TextView comment_txt_fenxiang;
        public ImageView my_stars;
        public ImageView del_my_look;
        private ImageView sex;

        public BaseCircleViewHolder(@NonNull View itemView) {
            super(itemView);
            tuijian = itemView.findViewById(R.id.tuijian);
            avatar = itemView.findViewById(R.id.img_avatar);
            rv_item_name = itemView.findViewById(R.id.rv_item_name);
            rv_item_time = itemView.findViewById(R.id.rv_item_time);
            rv_item_guanzhu = itemView.findViewById(R.id.rv_item_guanzhu);
            rv_item_more = itemView.findViewById(R.id.rv_item_more);
            txt_content = itemView.findViewById(R.id.txt_content);
            txt_state = itemView.findViewById(R.id.txt_state);
            comment_image_zan = itemView.findViewById(R.id.comment_image_zan);
            comment_txt_zan = itemView.findViewById(R.id.comment_txt_zan);
            comment_txt_pinglun = itemView.findViewById(R.id.comment_txt_pinglun);
            comment_image_fenxiang = itemView.findViewById(R.id.comment_image_fenxiang);
            comment_txt_fenxiang = itemView.findViewById(R.id.comment_txt_fenxiang);
            my_stars = itemView.findViewById(R.id.my_start);
            del_my_look = itemView.findViewById(R.id.del_my_look);
            sex = itemView.findViewById(R.id.sex);
            rv_item_more.setOnClickListener(onClickListener);
            comment_image_zan.setOnClickListener(onClickListener);
            comment_image_fenxiang.setOnClickListener(onClickListener);
            comment_txt_fenxiang.setOnClickListener(onClickListener);
            del_my_look.setOnClickListener(onClickListener);
            my_stars.setOnClickListener(onClickListener);
            rv_item_guanzhu.setOnClickListener(onClickListener);
            avatar.setOnClickListener(onClickListener);
            // The comment counter is clickable only in details mode, where it reads as a fixed
            // label rather than a count.
            if (mIsFromDetails) {//来自动态详情页面时,评论按钮也响应点击
                comment_txt_pinglun.setOnClickListener(onClickListener);
            }
            // Whole-row taps go to onItemClickListener, which looks up the post through the
            // itemView tag.
            itemView.setOnClickListener(onItemClickListener);
        }

        /**
         * 设置item动态基础信息
         */
        public void makeUserBaseData(final DynamicBean dynamicBean, final int position, Object payload) {
            // Tags are rewritten on every bind, including payload binds, because positions shift
            // after inserts and removals.
            comment_image_fenxiang.setTag(position);
            comment_txt_fenxiang.setTag(position);
            rv_item_more.setTag(position);
            comment_image_zan.setTag(position);
            del_my_look.setTag(position);
            my_stars.setTag(position);
            rv_item_guanzhu.setTag(position);
            avatar.setTag(position);
            itemView.setTag(position);
            // Text, name, avatar, time, recommended badge, gender icon and button visibility are
            // set only on full binds.
            if (payload == null) {
                String content = dynamicBean.getContent();
                if (TextUtils.isEmpty(content)) {
                    // Visibility is only changed when it actually differs from the wanted state.
                    if (txt_content.getVisibility() == View.VISIBLE) {
                        txt_content.setVisibility(View.GONE);
                    }
                } else {
                    txt_content.setText(content);
                    if (txt_content.getVisibility() != View.VISIBLE) {
                        txt_content.setVisibility(View.VISIBLE);
                    }
                }
                setContentShowState(dynamicBean);
                String userName = dynamicBean.getNickname();
                rv_item_name.setText(TextUtils.isEmpty(userName) ? "" : userName);
                // The avatar URL is built from the post owner's id, not taken from the post
                // itself.
                avatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(mContext, dynamicBean.getUserId()));
                rv_item_time.setText(dynamicBean.getCreateTime());
                if (dynamicBean.isRecommend()){//是否为推荐动态
                    tuijian.setVisibility(View.VISIBLE);
                }else {
                    tuijian.setVisibility(View.GONE);
                }
                // The icon is chosen here, but the view is then made invisible, so no gender icon
                // is shown.
                if (dynamicBean.getUserSex() == 0) {//0 为女 其余为男
                    sex.setImageDrawable(mFemaleIcon);
                } else {
                    sex.setImageDrawable(mManIcon);
                }
                sex.setVisibility(View.INVISIBLE);
                if (mIsFromDetails) {
                    rv_item_more.setVisibility(View.GONE);
                }
                // Modes 1 to 3 fix the button set; mode 0 keeps the layout defaults apart from
                // delete and follow, which are set below.
                if (flag == 1) {
                    my_stars.setVisibility(View.VISIBLE);
                    del_my_look.setVisibility(View.GONE);
                    rv_item_guanzhu.setVisibility(View.GONE);
                    rv_item_more.setVisibility(View.GONE);
                } else if (flag == 2) {
                    rv_item_guanzhu.setVisibility(View.GONE);
                    rv_item_more.setVisibility(View.GONE);
                    my_stars.setVisibility(View.GONE);
                    del_my_look.setVisibility(View.GONE);
                } else if (flag == 3) {
                    my_stars.setVisibility(View.GONE);
                    del_my_look.setVisibility(View.VISIBLE);
                    rv_item_guanzhu.setVisibility(View.GONE);
                    rv_item_more.setVisibility(View.GONE);
                }
                //是否可以删除动态
                if (flag == 0) {
                    // In mode 0 delete appears only when the owner equals userId; a null userId
                    // hides it on every row.
                    del_my_look.setVisibility(dynamicBean.getUserId().equals(userId) ? View.VISIBLE : View.GONE);
                } else if (flag == 3) {
                    // In mode 3 ownership is checked against the logged-in user's uid, read at
                    // bind time.
                    String localUid = MyApplication.getInstance(mContext).getIMClientManager().getLocalUserInfo().getUser_uid();
                    del_my_look.setVisibility(dynamicBean.getUserId().equals(localUid) ? View.VISIBLE : View.GONE);
                }
            }
            // These counters are refreshed on every bind, which is what a payload refresh from
            // like, follow or notifyItem updates.
            comment_image_zan.setImageResource(dynamicBean.isLike() ? R.mipmap.zan2 : R.mipmap.zan1);
            comment_txt_zan.setText(dynamicBean.getLikeNum());
            // In details mode the counter shows the label "评论" instead of the comment count.
            comment_txt_pinglun.setText(mIsFromDetails ? "评论" : dynamicBean.getCommentNum());
            if (flag == 0) {
                // Only mode 0 shows the follow button, and only for authors not yet followed
                // (isFollow() == 0).
                rv_item_guanzhu.setVisibility(dynamicBean.isFollow() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * 是否展示查看全文
         */
        private void setContentShowState(final DynamicBean dynamicBean) {
            // The expanded state lives in the post, not the holder, so a recycled row shows each
            // post as the user last left it.
            if (dynamicBean.isShowCheckAll()) {
                txt_state.setVisibility(View.VISIBLE);
                //设置折叠状态
                setTextState(dynamicBean.isExpanded());
                // The listener is replaced on each full bind and captures the post it was bound
                // with.
                txt_state.setOnClickListener(view -> {
                    if (dynamicBean.isExpanded()) {
                        dynamicBean.setExpanded(false);
                    } else {
                        dynamicBean.setExpanded(true);
                    }
                    setTextState(dynamicBean.isExpanded());
                });
            } else {
                // Posts without the toggle always show their full text, which also clears a 4-line
                // limit left by a recycled row.
                txt_state.setVisibility(View.GONE);
                //全文可见
                txt_content.setMaxLines(Integer.MAX_VALUE);
            }
        }

        /**
         * 设置折叠状态
         *
         * @param state true:全文可见 false:收起
         */
        private void setTextState(boolean state) {
            // true removes the line limit and shows "收起"; false clips the text to 4 lines and
            // shows "查看全文>".
            if (state) {
                //全文可见
                txt_content.setMaxLines(Integer.MAX_VALUE);
                txt_state.setText("收起");
            } else {
                //收起
                txt_content.setMaxLines(4);
                txt_state.setText("查看全文>");
            }
        }
    }

    /**
     * Built in the constructor and attached by each holder; the click position always comes from
     * the clicked view's tag.
     */
    public View.OnClickListener onClickListener;
    public View.OnClickListener onItemClickListener;
    /**
     * Set in the constructor and attached to every image grid.
     */
    NineImageLayout.ActionListener mNineImageLayoutActionListener;
    private Drawable mFemaleIcon, mManIcon;
}
