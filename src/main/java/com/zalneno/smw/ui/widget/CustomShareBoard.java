/*
 * Shows a bottom share panel as a PopupWindow whose buttons each pick a SHARE_MEDIA target and
 * hand the stored title, URL, description and image to UMShareUtil. Callers set the content with
 * setSharedContent, optionally attach a Cordova CallbackContext, then call showAtLocation, which
 * dims the activity window to 0.7 alpha; dismiss restores it to 1. A click flag lets only the
 * first button press of a showing through, and dismiss clears it. A fresh ShareLisenner per share
 * reports the outcome with a toast, sends a per-platform code to the callback when one is set, and
 * closes the panel.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UMShareUtil;
import com.easemob.redpacket.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.apache.cordova.CallbackContext;

@SuppressWarnings("deprecation")
@NBSInstrumented
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    private static WeakReference<Bitmap> default_image;
    private String sharedContent = null;
    private String sharedTitle = null;
    private String sharedUrl = null;
    private Object sharedImage = null;
    private Dialog sinaShareDialog;
    private CallbackContext callbackContext;
    private UMShareUtil sharUtile;
    private boolean isFromInfo;
    /**
     * Gate against repeated taps: once true, onClick ignores every button until dismiss resets it
     * to false.
     */
    private boolean isClicked;
    private String sinaShareContent;
    private String weixinShareContent = AppConfig.localShare;
    private Activity mActivity;
    private boolean useOuterShareContent;
    /**
     * Listener of the most recent share; setShareType replaces it with a new one each time.
     */
    public ShareLisenner sharLisenner;

    public CustomShareBoard(Activity activity, boolean isfrominfo) {
        super(activity);
        mActivity = activity;
        this.isFromInfo = isfrominfo;
        sharUtile = new UMShareUtil(mActivity);
        initView(activity);
        isClicked = false;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout and view ids are resolved by name through ResUtil at runtime, so these names
        // must match the resources in custom_board.
        View customPanel = inflater.inflate(ResUtil.getResofR(context).getLayout("custom_board"), null);
        customPanel.findViewById(ResUtil.getResofR(context).getId("wechat")).setOnClickListener(this);
        customPanel.findViewById(ResUtil.getResofR(context).getId("wechat_circle")).setOnClickListener(this);
        customPanel.findViewById(ResUtil.getResofR(context).getId("qq")).setOnClickListener(this);
        customPanel.findViewById(ResUtil.getResofR(context).getId("sina")).setOnClickListener(this);
        customPanel.findViewById(ResUtil.getResofR(context).getId("btn_cancel")).setOnClickListener(this);
        // For the SCHOOL city setting both WEIXIN panels are hidden, so only the remaining buttons
        // can be tapped.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
            RelativeLayout wechat = (RelativeLayout)customPanel.findViewById(ResUtil.getResofR(context).getId("wechat_panel"));
            wechat.setVisibility(View.GONE);
            RelativeLayout wechat_circle = (RelativeLayout) customPanel.findViewById(ResUtil.getResofR(context).getId("wechat_circle_panel"));
            wechat_circle.setVisibility(View.GONE);
        }
        setContentView(customPanel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background together with focusable lets a touch outside the popup or the back
        // key close it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    @Override
    public void dismiss() {
        // Restores the full window opacity that showAtLocation dimmed to 0.7 and re-arms the click
        // gate before the popup itself closes.
        makeBackgroundTransparent(1f);
        isClicked = false;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (!isClicked) {
            // Set before the switch, so that cancel's dismiss() clears it for the next showing.
            isClicked = true;
            switch (v.getId()) {
                case gov.syderia.BeiJingServU.R.id.wechat:
                    setShareType(SHARE_MEDIA.WEIXIN);
                    break;
                case gov.syderia.BeiJingServU.R.id.wechat_circle:
                    setShareType(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case gov.syderia.BeiJingServU.R.id.qq:
                    setShareType(SHARE_MEDIA.QQ);
                    break;
                case gov.syderia.BeiJingServU.R.id.sina:
                    // SINA shares the title as its text; this overwrites sharedContent, so a later
                    // share from the same board also uses the title until setSharedContent is
                    // called again.
                    sharedContent = sharedTitle;
                    setShareType(SHARE_MEDIA.SINA);
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Chooses the UMShareUtil call from isFromInfo and the runtime type of sharedImage. With
     * isFromInfo false the stored content is ignored and the app-wide AppConfig text, URL and icon
     * are shared. With isFromInfo true: null or an empty string falls back to the app icon; a
     * Bitmap or a String image URL goes through ShareImage for SINA and ShareWeb otherwise; an
     * Integer resource id always goes through ShareWeb; any other type makes no share call.
     */
    private void setShareType(SHARE_MEDIA type) {
        sharLisenner=new ShareLisenner();
        if (isFromInfo && sharedImage != null) {
            // sharedImage is an Object, so equals("") is true only for an empty String.
            if (sharedImage.equals("")) {
                sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, type, ResUtil.getResofR(mActivity).getDrawable(AppConfig.localAppIcon),sharLisenner);
            } else {
                if (sharedImage instanceof Bitmap) {
                    if (type == SHARE_MEDIA.SINA) {
                        sharUtile.ShareImage(sharedTitle, sharedUrl, (Bitmap) sharedImage, type,sharLisenner);
                    } else {
                        sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, type, (Bitmap) sharedImage,sharLisenner);
                    }
                } else if (sharedImage instanceof String) {
                    if (type == SHARE_MEDIA.SINA) {
                        sharUtile.ShareImage(sharedTitle, sharedUrl, (String) sharedImage, type,sharLisenner);
                    } else {
                        sharUtile.ShareWeb(sharedUrl,sharedTitle, sharedContent, type, (String) sharedImage,sharLisenner);
                    }
                } else if (sharedImage instanceof Integer) {
                    // Unboxed to int so the resource-id overload of ShareWeb is chosen, for SINA
                    // as well.
                    sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, type, (int) sharedImage,sharLisenner);
                }
            }
        } else if (isFromInfo && sharedImage == null) {
            sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, type, ResUtil.getResofR(mActivity).getDrawable(AppConfig.localAppIcon),sharLisenner);
        } else {
            sharUtile.ShareText(AppConfig.localShareUrl, AppConfig.localProtocolHead, AppConfig.localShare, type, ResUtil.getResofR(mActivity).getDrawable(AppConfig.localAppIcon),sharLisenner);
        }
    }

    /**
     * @param title       分享标题
     * @param url         跳转url
     * @param description 分享时显示的文字 不是分享的内容
     * @param image       可以是 Bitmap
     *                    可以为url
     *                    可以为res文件id
     */
    public void setSharedContent(String title, String url, String description, @NonNull Object image) {

        //如果没有具体分享文描description 则使用title
        String content = TextUtils.isEmpty(description) ? title : description;

        // Stored only; nothing is shared until a button click reads these fields in setShareType.
        this.sharedTitle = title;
        this.sharedUrl = url;
        this.sharedContent = content;
        this.sharedImage = image;
    }

    public void setAllowOutContent(boolean allowOutContent) {
        this.useOuterShareContent = allowOutContent;
    }

    /**
     * runOnUiThread runs the Runnable at once when already on the main thread and posts it
     * otherwise, so this override can be called from any thread; the window is dimmed right after
     * the popup is shown.
     */
    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().getName();
                superShowAtLocation(parent, gravity, x, y);
                makeBackgroundTransparent(0.7f);
            }
        });
    }

    /**
     * Inside the anonymous Runnable, super would refer to Runnable's superclass, so this helper is
     * the way to reach PopupWindow.showAtLocation; calling showAtLocation there would re-enter the
     * override and post itself again without end.
     */
    private void superShowAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Changes the alpha of the host activity's whole window, not the popup's: 0.7 dims the screen
     * behind the panel and 1 restores it.
     */
    private void makeBackgroundTransparent(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Once set, a share start no longer dismisses the board, and a successful result is reported
     * to this context with a platform code; disable is called on it right away.
     */
    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        callbackContext.disable();
    }

    class AuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    }
    /**
     * Builds the toast text by appending the success or failure word to the platform label; a
     * media type outside the four handled leaves the label empty, so only the word is shown.
     */
    private void shareType(SHARE_MEDIA share_media, boolean isSuccesful) {
        String succes = isSuccesful ? "成功" : "失败";
        String platform = "";
        switch (share_media) {
            case WEIXIN:
                platform = "微信好友分享";
                break;
            case WEIXIN_CIRCLE:
                platform = "朋友圈分享";
                break;
            case QQ:
                platform = "QQ分享";
                break;
            case SINA:
                platform = "新浪微博分享";
                break;
            default:
                break;
        }
        platform += succes;
        Toast.makeText(mActivity, platform, Toast.LENGTH_SHORT).show();
    }
    /**
     * Receives the share outcome for one share. A result, an error or a cancel always closes the
     * board; only a result touches the callback, and only when one was set.
     */
    public class ShareLisenner implements UMShareListener{

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("TATA", "onStart:");

            //没有callbackContext 的情况下 自动dismiss
            if (callbackContext == null) {
                dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.e("TATA", "onResult:");

            // Result codes sent to the Cordova caller: WEIXIN 1, WEIXIN_CIRCLE 2, QQ 3, SINA 0;
            // any other media sends nothing. Each branch calls disable then enable on the context
            // before success.
            if (callbackContext != null) {
                switch(share_media) {
                    case WEIXIN:
                        callbackContext.disable();
                        callbackContext.enable();
                        callbackContext.success("1");
                        break;
                    case WEIXIN_CIRCLE:
                        callbackContext.disable();
                        callbackContext.enable();
                        callbackContext.success("2");
                        break;
                    case QQ:
                        callbackContext.disable();
                        callbackContext.enable();
                        callbackContext.success("3");
                        break;
                    case SINA:
                        callbackContext.disable();
                        callbackContext.enable();
                        callbackContext.success("0");
                        break;
                    default:
                        break;
                }
            }

            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // A cancel closes the board with no toast and no callback result.
            dismiss();
        }
    }
}
