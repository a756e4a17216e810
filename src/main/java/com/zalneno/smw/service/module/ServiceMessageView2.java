package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ServiceMessageView2 extends AbsServiceView {
    private Bitmap redBall;
    private Canvas canvas;
    private Paint paint;
    private Rect bounds;

    private DisplayImageOptions options;
    View divider;
    ImageView iv_icon, iv_redball;
    TextView tv_name;
    ResUtil res;
    private ServiceOnClickLinstener userListener;

    private static final List<ServiceMessageView2> messageInstance = new ArrayList<>();

    private MainActivity.OnMessageCommingListener listener = new MainActivity.OnMessageCommingListener() {

        @Override
        public void onNewMessage(int unreadCount) {
            setupRedBall(unreadCount);
        }
    };

    public ServiceMessageView2(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceMessageView2(View root, String from) {
        super(root, from);
        initViews();
    }

    @Subscribe
    public void isShowPoint(Integer integer) {
        switch (integer) {
            case 106:
                iv_redball.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public static void refreshMessageState() {
        for (
                ServiceMessageView2 message
                : messageInstance) {
            message.checkMsg();
        }
    }

    @Override
    public void fillData(Object data, int screenwidth) {
        final QueryServiceGroupResponse.GroupResponse resp = (QueryServiceGroupResponse.GroupResponse) data;
        boolean hasRedBall = false;
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + resp.contentImage;
        ImageLoader.getInstance().displayImage(imgUrl, iv_icon, options);
        tv_name.setText(resp.contentName);
        View.OnClickListener listener = ServiceOnClickLinstener
                .create(fragment, resp, "m05");
        if (listener instanceof ServiceOnClickLinstener) {
            userListener = (ServiceOnClickLinstener)listener;
        } else {
            userListener = null;
        }
        root.setOnClickListener(listener);

        if ("http://xiaoxi.con".equals(resp.contentUrl)) {
            hasRedBall = checkMsg();
            if(getActivity() != null) {
                ((MainActivity) getActivity()).addOnMessageCommingListener(this.listener);
            }
            if(!messageInstance.contains(this)) {
                messageInstance.add(this);
            }
        } else if ("http://jianyifankui.con".equals(resp.contentUrl)) {
            hasRedBall = checkMsg();
            if(getActivity() != null) {
                ((MainActivity) getActivity()).addOnMessageCommingListener(this.listener);
            }
            if(!messageInstance.contains(this)) {
                messageInstance.add(this);
            }

        }
        iv_redball.setVisibility(hasRedBall ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        checkMsg();
    }

    @Override
    public void refreshContent(ServiceViewManager svm, int location,
                               CachedGroupView.ServiceViewStyle data) {
        super.refreshContent(svm, location, data);
        // 刷新本身。
        checkMsg();
    }

    @Override
    public void onDestroy() {
        // 退出监听
        ((MainActivity) getActivity()).removeOnMessageCommingListener(listener);
        if(userListener != null) {
            userListener.destroy();
        }
        messageInstance.remove(this);
        OttoUtil.getBusInstance().unregister(this);
    }

    /**
     * 通过获取消息数信息判断badge显示，true有badge，false没有badge
     */
    private boolean checkMsg() {
        // 消息
        boolean hasUnread = true;
        if (userListener != null && userListener.isMessageURL()) {
            int unreadCount = AccountsDbAdapter.getInstance(getActivity())
                    .getThreadUnreadCount();
            Log.d("Picker", "未读的消息数：" + unreadCount);
            if (unreadCount > 0) {
                setupRedBall(unreadCount);
                return hasUnread;
            }
        }
        // 意见反馈
        else if (userListener != null && userListener.isFeedbackURL()) {
            int unreadCount = SpUtils.getIntToSp(context,
                    "FEEDBACK", 0);
            Log.d("Picker", "未读的意见反馈消息数：" + unreadCount);
            if (unreadCount > 0) {
                setupRedBall(unreadCount);
                return hasUnread;
            }
        }

        iv_redball.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public void logout() {
        iv_redball.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置消息数图标
     *
     * @param unreadCount 消息条数
     */
    private void setupRedBall(int unreadCount) {
        setupBitmap(unreadCount);
        iv_redball.setImageBitmap(redBall);
        iv_redball.setVisibility(unreadCount > 0 ? View.VISIBLE
                : View.INVISIBLE);
    }

    private void setupBitmap(int num) {
        if (redBall == null) {
            int size = CommonUtil.dip2px(context, 15);
            redBall = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(size * 0.8f);

            canvas = new Canvas(redBall);
            bounds = new Rect();
        }
        final int size = redBall.getWidth();

        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);

        paint.setColor(Color.RED);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);

        String numStr;
        if (num > 99) numStr = "99+";
        else numStr = Integer.toString(num);

        paint.getTextBounds(numStr, 0, numStr.length(), bounds);

        paint.setColor(Color.WHITE);

        int startX = (size - bounds.width()) / 2;
        int startY = size - (size - bounds.height()) / 2;

        canvas.drawText(numStr, startX, startY, paint);

    }

    @Override
    protected void initViews() {
        OttoUtil.getBusInstance().register(this);
        res = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context, res.getLayout("my_message_view"),
                    null);
        }
        iv_icon = (ImageView) root.findViewById(res.getId("iv_icon"));
        iv_redball = (ImageView) root.findViewById(res.getId("iv_redball"));
        tv_name = (TextView) root.findViewById(res.getId("tv_name"));
        divider = root.findViewById(res.getId("divider"));

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }
}
