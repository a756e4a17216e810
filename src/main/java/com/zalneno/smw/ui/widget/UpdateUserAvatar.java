package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalneno.smw.utils.ResUtil;

/**
 * Bottom popup to change the user's picture: "拍照" (capture_pic_bt), "从相册选择" (select_pic_bt)
 * and "取消" (close_update_avatar). The three buttons report to the listener given by the screen,
 * which tells them apart by identity; a tap outside the buttons closes the popup.
 */
public class UpdateUserAvatar extends PopupWindow {

    public Button capture_pic_bt;
    public Button select_pic_bt;
    public Button close_update_avatar;
    private View mMenuView;

    public UpdateUserAvatar(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        ResUtil res = ResUtil.getResofR(context);
        mMenuView = LayoutInflater.from(context).inflate(res.getLayout("update_user_avatar"), null);
        capture_pic_bt = (Button) mMenuView.findViewById(res.getId("capture_pic_bt"));
        select_pic_bt = (Button) mMenuView.findViewById(res.getId("select_pic_bt"));
        close_update_avatar = (Button) mMenuView.findViewById(res.getId("close_update_avatar"));
        capture_pic_bt.setOnClickListener(itemsOnClick);
        select_pic_bt.setOnClickListener(itemsOnClick);
        close_update_avatar.setOnClickListener(itemsOnClick);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Half-transparent backdrop over the screen behind the buttons.
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        final View panel = mMenuView.findViewById(res.getId("update_avatar_panel"));
        mMenuView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && panel != null
                    && event.getY() < panel.getTop()) {
                dismiss();
            }
            return true;
        });
    }

    /** Text colour of the three buttons. */
    public void setTextColor(int color) {
        capture_pic_bt.setTextColor(color);
        select_pic_bt.setTextColor(color);
        close_update_avatar.setTextColor(color);
    }
}
