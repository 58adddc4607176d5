/*
 * Bottom-anchored dialog fragment for typing a comment or reply, with an optional attached picture
 * and an emoji panel that can be toggled. onActivityCreated binds the views, restores earlier
 * text, applies the reply hint and picture, and adds or recovers the emoji child fragment. The
 * editor action listener then checks the length, hands the text to OnTextSendListener and
 * dismisses. The host sets the reply name, picture URL and listener, and setImgUrl can also be
 * called while the dialog is showing. mShowEmojicons and mHasLoadLast are shared by
 * onActivityCreated, onResume and the emoji toggle to decide when the soft keyboard is raised.
 */
package com.weldatia.yuecoolchat.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.dynamic.utils.AbsDialogFragment;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.SystemUtils;

/**
 * Description:底部慕留言编辑框
 */
public class InputTextMsgDialog extends AbsDialogFragment implements View.OnClickListener {
    private InputMethodManager imm;
    private EditText messageTextView;
    private View emojiconsLayout;
    private OnTextSendListener mOnTextSendListener;
    private View iv_confirm_image;

    /**
     * True while the emoji panel stands in for the soft keyboard; onActivityCreated and onResume
     * check it so the keyboard is not raised over the panel.
     */
    private boolean mShowEmojicons;  //是否显示表情
    /**
     * 解决好多重复调用
     */
    private boolean mHasLoadLast;
    private EmojiconsFragment emojiconsFragment;
    private Window mWindow;
    /**
     * Picture to attach; it becomes an empty string after the close button is pressed, so callers
     * should test for empty as well as null.
     */
    private String mPicUrl;
    private ImageView iv_comment;
    private RelativeLayout rl_img;

    private String mReplyName;  //回复谁的

    /**
     * Makes the window span the full width at the bottom of the screen, only as tall as its
     * content.
     */
    @Override
    protected void setWindowAttributes(Window window) {
        mWindow = window;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_transparent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input_text_msg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
        // Read before the field is rebound: if this instance already had a view, its typed text is
        // carried over into the new EditText below.
        String content = messageTextView != null ? messageTextView.getText().toString() : null;
        rl_img = mRootView.findViewById(R.id.rl_img);

        iv_confirm_image = mRootView.findViewById(R.id.iv_confirm_image);
        iv_comment = mRootView.findViewById(R.id.iv_comment);
        messageTextView = (EditText) mRootView.findViewById(R.id.et_input_message);
        emojiconsLayout = mRootView.findViewById(R.id.emojicons_layout);

        messageTextView.requestFocus();

        //允许多行输入
        messageTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageTextView.setSingleLine(false);
        messageTextView.setHorizontallyScrolling(false);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mRootView.findViewById(R.id.iv_confirm).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_img_close).setOnClickListener(this);
        iv_confirm_image.setOnClickListener(this);
        iv_comment.setOnClickListener(this);

        // Handles the keyboard's action key; returning true marks the action as handled, and other
        // actions fall through as unhandled.
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {

                    case EditorInfo.IME_ACTION_SEND: {
                        // The limit applies to the trimmed text. With maxNumber 100, 101 letters
                        // shows the toast and leaves the dialog open with the text intact. The
                        // sent string never has leading or trailing spaces.
                        String content = messageTextView.getText().toString().trim();
                        if (content.length() > maxNumber) {
                            ToastUtils.showShort("超过最大字数限制");
                            return true;
                        }
                        mOnTextSendListener.onTextSend(content);
                        imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        // Cleared before dismiss so that a later onActivityCreated on this
                        // instance finds no text to carry over.
                        messageTextView.setText("");
                        InputTextMsgDialog.this.dismiss();
                        return true;
                    }

                    // DONE closes without sending and keeps the typed text in the field; its
                    // length check uses the untrimmed text.
                    case EditorInfo.IME_ACTION_DONE:
                    case KeyEvent.KEYCODE_ENTER:
                        if (messageTextView.getText().length() > maxNumber) {
                            Toast.makeText(mContext, "超过最大字数限制", Toast.LENGTH_LONG).show();
                            return true;
                        }
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        InputTextMsgDialog.this.dismiss();
                        return true;

                    default:
                        return false;
                }
            }
        });
        // Restored text takes precedence, and the reply hint is set only when the field starts
        // empty.
        if (!TextUtils.isEmpty(content)) {
            messageTextView.setText(content);
            messageTextView.setSelection(content.length());
        } else if (!TextUtils.isEmpty(mReplyName)) {
            messageTextView.setHint(OtherUtil.contact("回复 ", mReplyName));
        }

        // Replies hide the add-picture button.
        if (!TextUtils.isEmpty(mReplyName)) {
            iv_confirm_image.setVisibility(View.GONE);
        }

        // Shows a picture set through setImgUrl before the views existed.
        if (!TextUtils.isEmpty(mPicUrl)) {
            rl_img.setVisibility(View.VISIBLE);
            GlideUtil.display(mContext, mPicUrl, iv_comment);
        }

        // Added only on first creation. After a state restore the child fragment manager has
        // already recreated the panel, so it is looked up by the same tag instead of being added
        // twice.
        if (savedInstanceState == null) {
            emojiconsFragment = EmojiconsFragment.newInstance(false);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.emojicons_layout, emojiconsFragment, "EmotionFragemnt")
                    .attach(this)
                    .commit();
        } else
            emojiconsFragment = (EmojiconsFragment) getChildFragmentManager().findFragmentByTag("EmotionFragemnt");


        // The dialog opens with either the emoji panel or the keyboard, depending on the state
        // left by the last toggle.
        if (mShowEmojicons) {
            showEmotionView();
        } else {
            SystemUtils.showKeyBoard(messageTextView);
        }
        // Tells the onResume that follows this setup that the keyboard was already handled here.
        mHasLoadLast = true;
        // Set last, replacing the multi-line input type above; the send action makes the
        // keyboard's action key arrive as IME_ACTION_SEND in the listener.
        messageTextView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        messageTextView.setImeOptions(EditorInfo.IME_ACTION_SEND);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("=onResume=mShowEmojicons=" + mShowEmojicons);
        LogUtil.e("=onResume=mHasLoadLast=" + mHasLoadLast);

        // Raises the keyboard on resumes after the first one, unless the emoji panel is open.
        if (!mHasLoadLast && !mShowEmojicons) {
            SystemUtils.showKeyBoard(messageTextView);
        }
        // Consumed once, so only the first onResume after onActivityCreated is skipped.
        if (mHasLoadLast) {
            mHasLoadLast = false;
        }
    }

    public EditText getMessageTextView() {
        return messageTextView;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    /**
     * May run before or after onActivityCreated. Before it, only the URL is stored and
     * onActivityCreated shows it later; after it, the picture row is shown and loaded at once.
     */
    public void setImgUrl(String imgUrl) {
        mPicUrl = imgUrl;
        if (rl_img != null && rl_img.getVisibility() != View.VISIBLE) {
            rl_img.setVisibility(View.VISIBLE);
        }
        if (iv_comment != null)
            GlideUtil.display(mContext, imgUrl, iv_comment);
    }

    public void setReplyName(String replyName) {
        mReplyName = replyName;
    }

    public void setOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    /**
     * Both editor-action paths close through here, so the listener hears of those closes after the
     * fragment is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }

    /**
     * Toggles between the emoji panel and the soft keyboard and keeps mShowEmojicons in step.
     * isShown also depends on the visibility of ancestors, not only on the layout's own flag.
     */
    private void showEmotionView() {
        if (emojiconsLayout.isShown()) {
            mShowEmojicons = false;
            emojiconsLayout.setVisibility(View.GONE);
            SystemUtils.showKeyBoard(messageTextView);
        } else {
            mShowEmojicons = true;
            SystemUtils.hideSoftInput(messageTextView);
            emojiconsLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Switches from the emoji panel back to the keyboard, and does nothing if the panel is not
     * showing.
     */
    public void hideEmotionView() {
        if (emojiconsLayout.isShown()) {
            mShowEmojicons = false;
            emojiconsLayout.setVisibility(View.GONE);
            SystemUtils.showKeyBoard(messageTextView);
        }
    }

    //设置文字最大字数
    private int maxNumber = 100;

    /**
     * Close drops the picture and blanks mPicUrl. The two picture buttons tell the listener
     * whether a picture is already attached, since iv_comment is the preview of the current one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_img_close) {
            rl_img.setVisibility(View.GONE);
            mPicUrl = "";
        } else if (id == R.id.iv_confirm) {
            showEmotionView();
        } else if (id == R.id.iv_confirm_image) {
            if (mOnTextSendListener != null)
                mOnTextSendListener.onClickPic(false);
        } else if (id == R.id.iv_comment) {
            if (mOnTextSendListener != null)
                mOnTextSendListener.onClickPic(true);
        }
    }


    /**
     * Callbacks to the host: the checked text on send, each dismiss made through dismiss(), and
     * taps on the add-picture button (false) or on the attached picture (true).
     */
    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();

        void onClickPic(boolean hasImg);
    }

}
