/*
 * Popup with a comment field and a submit button that does not handle submit itself. It attaches
 * the caller's listener to the button, and the caller reads the text with getComment. focusInput
 * focuses the field and shows the keyboard, and the window is focusable and resizes for the
 * keyboard so that typing works.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

public class CommentPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private Views views;

    public CommentPopup(Context context){
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.item_comments_dialog,null);
        initViews();
    }

    private void initViews() {
        views = new Views();
        views.submitButton = (CustomTextView)contentView.findViewById(R.id.find_web_comment_sumb);
        views.commentEdit = (CustomEditText)contentView.findViewById(R.id.find_web_comment_edit);

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popwindow_anim_style);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches do not close the popup; the empty BitmapDrawable gives the window a
        // non-null background, and focusable lets the edit text receive key input.
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
    }

    /**
     * Returns the field's live Editable typed as Object, so callers need toString for plain text.
     */
    public Object getComment() {
        return views.commentEdit.getText();
    }

    public void setSubmitListener(OnClickListener listener) {
        views.submitButton.setOnClickListener(listener);
    }


    public void focusInput() {
        views.commentEdit.requestFocus();
        ScreenUtil2.showKeyboard(views.commentEdit);
    }

    class Views{
        CustomTextView submitButton;
        CustomEditText commentEdit;
    }

}
