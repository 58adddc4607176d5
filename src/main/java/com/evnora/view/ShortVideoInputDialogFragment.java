/*
 * Shows a bottom-anchored dialog for typing a comment or reply on a short video, with a toggle
 * between the soft keyboard and an emoji panel. The window starts at a fixed collapsed height at
 * the screen bottom. changeHeight grows the window by the panel height when the panel opens, and
 * onFaceDialogDismiss shrinks it back. The caller must supply the video id and owner uid through
 * setDynamicInfo before anything can be sent. Arguments may choose whether the panel opens first,
 * give its height and pass a comment being replied to. sendComment posts either a top-level
 * comment or a reply.
 */
package com.evnora.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.guoxuerongmei.app.R;
import com.bramevan.fragment.TriListFragment;
import com.evnora.adapter.CommentFacePagerAdapter;
import com.evnora.bean.ShortVideoCommentBean;
import com.evnora.fragment.RecommendFragment;
import com.evnora.utils.OnFaceClickListener;
import com.evnora.utils.ShortVideoHttpUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.dynamic.utils.AbsDialogFragment;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;

public class ShortVideoInputDialogFragment extends AbsDialogFragment implements View.OnClickListener, ChatFaceDialog.ActionListener{

    @Override
    protected int getLayoutId(){
        return R.layout.dialog_dynamic_input;
    }

    @Override
    protected int getDialogStyle(){
        return R.style.dialog_transparent;
    }

    @Override
    protected boolean canCancel(){
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window){
        window.setWindowAnimations(R.style.bottomToTopAnim2);//修改dialog进出动画
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // mOriginHeight keeps this collapsed height, and changeHeight adds the panel height on top
        // of it. For example, a 144 px base plus a 600 px panel gives a 744 px window.
        mOriginHeight = OtherUtil.dip2px(mContext, 48);
        params.height = mOriginHeight;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private RosterElementEntity localUserInfo;
    /**
     * 动态信息
     */
    private String mDynamicId;
    private String mDynamicUid;
    private ShortVideoCommentBean mDynamicCommentBean;
    private InputMethodManager imm;
    private EditText mInput;
    private ImageView mCheckBox;
    private ChatFaceDialog mChatFaceDialog;
    private boolean mOpenFace;
    /**
     * Panel height in pixels, first read from the "height" argument and then replaced by the
     * panel's measured height in initFaceView; showFace does nothing while it is 0.
     */
    private int mFaceHeight;
    private int mOriginHeight;
    /**
     * Kept as fields so the same instances can be handed to removeCallbacks in onDestroy.
     */
    private final Runnable mShowFaceRunnable = this::showFace;
    private final Runnable mShowSoftInputRunnable = this::showSoftInput;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInput = mRootView.findViewById(R.id.input);
        mInput.setOnClickListener(this);
        mCheckBox = mRootView.findViewById(R.id.btn_face);
        mCheckBox.setOnClickListener(this);
        // The keyboard's send action posts the comment and consumes the event; other actions fall
        // through to default handling.
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEND){
                sendComment();
                return true;
            }
            return false;
        });
        Bundle args = getArguments();
        if(args != null){
            mOpenFace = args.getBoolean("open", false);
            mFaceHeight = args.getInt("height", 0);
            mDynamicCommentBean = args.getParcelable("dynamicComment");
            if(mDynamicCommentBean != null){
                // The reply hint prefers the uid nickname and falls back to the plain nickname;
                // with neither, the layout's own hint stays.
                String nickname = mDynamicCommentBean.getUidNickname();
                if(TextUtils.isEmpty(nickname)){
                    nickname = mDynamicCommentBean.getNickname();
                }
                if(!TextUtils.isEmpty(nickname)){
                    mInput.setHint("回复" + nickname);
                }
            }
        }
        // Showing waits 200 ms for the window to lay out. By the time mShowFaceRunnable runs,
        // initFaceView below has already set faceView and replaced mFaceHeight with the measured
        // value.
        if(mOpenFace){
            if(mCheckBox != null){
                mCheckBox.setSelected(true);
            }
            if(mFaceHeight > 0){
                changeHeight(mFaceHeight);
                if(mCheckBox != null){
                    mCheckBox.postDelayed(mShowFaceRunnable, 200);
                }
            }
        }else{
            if(mCheckBox != null){
                mCheckBox.postDelayed(mShowSoftInputRunnable, 200);
            }
        }
        faceView = initFaceView();
    }

    private View faceView;
    /**
     * sendComment returns without sending until both values are non-empty.
     */
    public void setDynamicInfo(String dynamicId, String dynamicUid){
        mDynamicId = dynamicId;
        mDynamicUid = dynamicUid;
    }

    //    显示软键盘
    private void showSoftInput(){
        if(imm != null){
            imm.showSoftInput(mInput, InputMethodManager.SHOW_FORCED);
        }
        if(mInput != null){
            mInput.requestFocus();
        }
    }

    //    隐藏软键盘
    public void hideSoftInput(){
        if(imm != null){
            // Uses mInput's window token, so this must not run before mInput is bound in
            // onActivityCreated.
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    @Override public void onResume(){
        super.onResume();
        mInput.post(new Runnable(){
            @Override
            public void run(){
                // While the face button is selected the emoji panel owns the bottom space, so the
                // keyboard is not reopened on resume.
                if(mCheckBox != null && mCheckBox.isSelected()){
                    return;
                }
                mInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        // The static dialog references in both feed fragments are released only while mContext is
        // set; clearing it afterwards makes a repeated call skip this step.
        if(mContext != null){
            TriListFragment.releaseDynamicInputDialog();
            RecommendFragment.releaseDynamicInputDialog();
        }
        mContext = null;
        if(mCheckBox != null){
            // Pending delayed show calls are removed so they cannot run against a destroyed
            // dialog.
            mCheckBox.removeCallbacks(mShowFaceRunnable);
            mCheckBox.removeCallbacks(mShowSoftInputRunnable);
        }
        mCheckBox = null;
        if(mChatFaceDialog != null){
            mChatFaceDialog.dismiss();
        }
        mChatFaceDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        if(!canClick()){
            return;
        }
        switch(v.getId()){
            case R.id.btn_face://表情
                clickFace();
                break;
            case R.id.input:
                clickInput();
                break;
            default: break;
        }
    }

    private void clickInput(){
        // Tapping the text field closes the emoji panel and clears the face toggle, returning to
        // keyboard mode.
        hideFace();
        if(mCheckBox != null){
            mCheckBox.setSelected(false);
        }
    }

    private void clickFace(){
        // Selecting hides the keyboard and shows the panel after 200 ms; deselecting closes the
        // panel and opens the keyboard.
        mCheckBox.setSelected(!mCheckBox.isSelected());
        if(mCheckBox.isSelected()){
            hideSoftInput();
            if(mCheckBox != null){
                mCheckBox.postDelayed(mShowFaceRunnable, 200);
            }
        }else{
            hideFace();
            showSoftInput();
        }
    }

    /**
     * 显示表情
     */
    private void showFace(){
        if(mFaceHeight > 0){
            changeHeight(mFaceHeight);
            if(faceView != null){
                // A new ChatFaceDialog is built on every show, attached to mRootView with the
                // shared faceView, and reports its dismissal back to this fragment.
                mChatFaceDialog = new ChatFaceDialog(mRootView, faceView, false, this);
                mChatFaceDialog.show();
            }
        }
    }

    /**
     * 隐藏表情
     */
    private void hideFace(){
        if(mChatFaceDialog != null){
            mChatFaceDialog.dismiss();
        }
    }

    /**
     * 更改弹窗的高度，适应软键盘的高度
     *
     * @param faceDialogHeight 就是 弹出表情 的高度
     */
    private void changeHeight(int faceDialogHeight){
        Dialog dialog = getDialog();
        if(dialog == null){
            return;
        }
        Window window = dialog.getWindow();
        if(window == null){
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The height is always measured from mOriginHeight, so passing 0 restores the collapsed
        // window.
        params.height = mOriginHeight + faceDialogHeight;
        window.setAttributes(params);
    }

    @Override
    public void onFaceDialogDismiss(){
        // Collapses the window and drops the reference so a later hideFace does not dismiss a
        // closed panel again.
        changeHeight(0);
        mChatFaceDialog = null;
    }

    /**
     * 发送评论
     */
    public void sendComment(){
        // Without the video id and owner uid from setDynamicInfo the call returns silently.
        if(TextUtils.isEmpty(mDynamicId) || TextUtils.isEmpty(mDynamicUid)|| mInput == null){
            return;
        }
        if(!canClick()){
            return;
        }
        // Text that is only whitespace trims to empty and is rejected with a toast.
        String str = mInput.getText().toString().trim();
        if(TextUtils.isEmpty(str)){
            ToastUtils.showShort("评论不能为空");
            return;
        }
        //1.回复的uid，2.父ID
        String replyUid = mDynamicUid;
        String parentID = "";
        if(mDynamicCommentBean != null){
            // 判断当前评论是子评论还是父评论； 传递回复的uid；判断回复的父ID
            replyUid = mDynamicCommentBean.isParentNode() ? mDynamicCommentBean.getUserId() : mDynamicCommentBean.getUid();
            parentID = mDynamicCommentBean.isParentNode() ? mDynamicCommentBean.getId() : mDynamicCommentBean.getParentNodeBean().getId();
        }

        // An empty parent ID selects a top-level comment, whose flag is "1" when the video owner
        // is the local user and "0" otherwise.
        if(TextUtils.isEmpty(parentID)){
            ShortVideoHttpUtil.addPublishComments(localUserInfo.getUser_uid(), mDynamicId, str, mDynamicUid.equals(localUserInfo.getUser_uid())?"1":"0" , "Tag", new HttpCallback((AppCompatActivity) mContext, false) {
                @Override
                public void onSuccess(int code, String msg, String info){
                    ToastUtils.showShort("评论成功");
                    // On success the dialog closes, the comment list of the feed that opened the
                    // dialog (TriListFragment or RecommendFragment) is refreshed, and "addComment"
                    // is posted on the event bus.
                    ShortVideoInputDialogFragment.this.dismiss();
                    //刷新评论
                    TriListFragment.refreshComment();
                    RecommendFragment.refreshComment();
                    EventBusUtil.post("addComment");
                }

            });
        }else{
            // The reply path sends the target uid and parent ID instead of the owner flag.
            ShortVideoHttpUtil.addPublishCommentsReply(localUserInfo.getUser_uid(), parentID, mDynamicId, str, replyUid, "Tag", new HttpCallback(){
                @Override
                public void onSuccess(int code, String msg, String info){
                    ToastUtils.showShort("评论成功");
                    ShortVideoInputDialogFragment.this.dismiss();
                    //刷新评论
                    TriListFragment.refreshComment();
                    RecommendFragment.refreshComment();
                    EventBusUtil.post("addComment");
                }

            });
        }
    }

    /**
     * 删除表情
     */
    public void onFaceDeleteClicks(){
        if(mInput != null){
            int selectionStart = mInput.getSelectionStart();
            String face = mInput.getText().toString();
            // Deletes the character before the cursor, and nothing at position 0. When that
            // character is "/", deletion starts from the last "/" found searching back from the
            // cursor.
            if(selectionStart > 0){
                String tempStr = face.substring(selectionStart - 1, selectionStart);
                if("/".equals(tempStr)){
                    int start = face.lastIndexOf("/", selectionStart);
                    if(start >= 0){
                        mInput.getText().delete(start, selectionStart);
                    }else{
                        mInput.getText().delete(selectionStart - 1, selectionStart);
                    }
                }else{
                    mInput.getText().delete(selectionStart - 1, selectionStart);
                }
            }
        }
    }

    /**
     * 添加表情
     */
    public void onFaceClicks(String name, int drawableId){
        if(mInput != null){
            Editable edit = mInput.getText();
            // The face text goes in at the cursor, and the Editable's filters are then replaced by
            // a single EmojiInputFilter.
            edit.insert(mInput.getSelectionStart(), getFaceImageSpan(name, drawableId));
            edit.setFilters(new InputFilter[] {new EmojiInputFilter(mContext)});
        }
    }

    /**
     * 获取要显示的表情名
     */
    public CharSequence getFaceImageSpan(String data, int resId){
        OtherUtil.dip2px(mContext, 20);
        // Returns the face name itself as the text to insert.
        SpannableStringBuilder sp = new SpannableStringBuilder(data);
        return sp;
    }

    public View initFaceView(){
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        view = inflater.inflate(R.layout.view_chat_face, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the panel reports its natural height, which
        // becomes mFaceHeight.
        view.measure(0, 0);
        mFaceHeight = view.getMeasuredHeight();
        view.findViewById(R.id.btn_send).setOnClickListener(v -> {
            sendComment();
        });
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Keeps up to 10 pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(10);
        CommentFacePagerAdapter adapter = new CommentFacePagerAdapter(getActivity(), new OnFaceClickListener(){
            @Override
            public void onFaceClick(String name, int drawableId){
                onFaceClicks(name, drawableId);
            }

            @Override
            public void onFaceDeleteClick(){
                onFaceDeleteClicks();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

            }

            @Override
            public void onPageScrollStateChanged(int state){

            }

            // Checks the indicator whose child index equals the page index, which relies on
            // exactly one button per page being added below.
            @Override
            public void onPageSelected(int position){
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }
        });
        RadioButton radioButton;
        int count = adapter.getCount();
        // One indicator per adapter page, with ids offset by 10000 and the first one checked.
        for(int i = 0; i < count; i++){
            radioButton = (RadioButton) inflater.inflate(R.layout.view_chat_indicator, radioGroup, false);
            radioButton.setId(i + 10000);
            if(i == 0){
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }
        return view;
    }
}
