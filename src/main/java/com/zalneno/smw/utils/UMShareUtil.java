/*
 * Wraps the Umeng UMShareAPI and ShareAction around the one Activity given at construction,
 * fetching UMShareAPI.get(activity) afresh on each call rather than keeping it. The account
 * methods hand a platform and an auth listener straight to the API. The share methods build a
 * UMImage or UMWeb, chain platform, callback and media or text, then call share(), so outcomes
 * arrive only through the UMShareListener passed in.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShareUtil {

    /**
     * Context for every API and ShareAction call; it is set only in the constructor, so one
     * instance serves one Activity.
     */
    private Activity activity;

    public UMShareUtil(Activity mActivity){
        this.activity = mActivity;
    }

    public boolean isInstall(SHARE_MEDIA share_media){
      return   UMShareAPI.get(activity).isInstall(activity,share_media);
    }

    /**
     * Calls getPlatformInfo for the platform, so results and failures come back through
     * authListener rather than as a return value.
     */
    public void getAuthority(SHARE_MEDIA share_media, UMAuthListener authListener){
        UMShareAPI.get(activity).getPlatformInfo(activity,share_media,authListener);
    }

    public void doOauthVerify(SHARE_MEDIA share_media, UMAuthListener authListener){
        UMShareAPI.get(activity).doOauthVerify(activity,share_media,authListener);
    }

    public boolean isAuthorize(SHARE_MEDIA share_media){
        return UMShareAPI.get(activity).isAuthorize(activity,share_media);
    }

    /**
     * Returns the platform's SSO handler from the library's own registry; no login is started
     * here.
     */
    public UMSSOHandler getSsoHandler(SHARE_MEDIA share_media){
        return  UMShareAPI.get(activity).getHandler(share_media);
    }

    public UMShareAPI getUMShareAPI(){
        return UMShareAPI.get(activity);
    }

    public void deleteOauth(SHARE_MEDIA share_media,UMAuthListener authListener){
        UMShareAPI.get(activity).deleteOauth(activity,share_media,authListener);
    }

    /**
     * Shares a drawable resource as the image, with content sent as the accompanying text.
     */
    public void ShareImage(@NonNull String content,@DrawableRes int image,@NonNull SHARE_MEDIA type,@NonNull UMShareListener listener){

        UMImage pic = new UMImage(activity,image);
        // Asks the library to shrink the picture by scaling before it is sent.
        pic.compressStyle = UMImage.CompressStyle.SCALE;
         new ShareAction(activity).
                withMedia(pic).
                setPlatform(type).
                setCallback(listener).
                 withText(content).
                 share();
    }

    /**
     * The link is appended to content with no separator, so "Hi" and "x" become "Hix", and a null
     * contentUrl appends the text "null".
     */
    public void ShareImage(@NonNull String content,String contentUrl,Bitmap image,@NonNull SHARE_MEDIA type,@NonNull UMShareListener listener){

        UMImage pic = new UMImage(activity,image);
        pic.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction(activity).
                withMedia(pic).
                setPlatform(type).
                setCallback(listener).
                withText(content+contentUrl).
                share();
    }

    /**
     * Loads the image from a URL string; unlike the other two image overloads it sets no
     * compressStyle, so the library's default applies.
     */
    public void ShareImage(@NonNull String content,String contentUrl,String imageUrl,@NonNull SHARE_MEDIA type,@NonNull UMShareListener listener){
        UMImage pic = new UMImage(activity,imageUrl);
        new ShareAction(activity).
                withMedia(pic).
                setPlatform(type).
                setCallback(listener).
                withText(content+contentUrl).
                share();
    }

    /**
     * Only QQ gets a web card built from url, title, thumbnail and content; every other platform
     * gets just content as plain text, and url, title and thumbid are ignored.
     */
    public void ShareText(@NonNull String url,@NonNull String title,@NonNull String content,@NonNull SHARE_MEDIA type,int thumbid,@NonNull UMShareListener listener){
        if(type == SHARE_MEDIA.QQ) {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            UMImage thumb = new UMImage(activity, thumbid);
            web.setThumb(thumb);
            web.setDescription(content);
            new ShareAction(activity).
                    setPlatform(type).
                    setCallback(listener).
                    withMedia(web).
                    share();
        }else{
            new ShareAction(activity).
                    setPlatform(type).
                    setCallback(listener).
                    withText(content).
                    share();
        }
    }

    /**
     * The three ShareWeb overloads with a thumbnail differ only in its source: a drawable resource
     * here, then a URL string, then a Bitmap.
     */
    public void ShareWeb(String url,String title,@NonNull String description,@NonNull SHARE_MEDIA type,@DrawableRes int thumb,@NonNull UMShareListener listener){
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity,thumb));
        web.setDescription(description);
        new ShareAction(activity).
                setPlatform(type).
                setCallback(listener).
                withMedia(web).
                share();
    }
    public void ShareWeb(String url,String title,@NonNull String description,@NonNull SHARE_MEDIA type,@NonNull String  thumbUrl,@NonNull UMShareListener listener){
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity,thumbUrl));
        web.setDescription(description);
        new ShareAction(activity).
                setPlatform(type).
                setCallback(listener).
                withMedia(web).
                share();
    }

    public void ShareWeb(String url,String title,@NonNull String description,@NonNull SHARE_MEDIA type,@NonNull Bitmap thumbUrl,@NonNull UMShareListener listener){
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity,thumbUrl));
        web.setDescription(description);
        new ShareAction(activity).
                setPlatform(type).
                setCallback(listener).
                withMedia(web).
                share();
    }

    /**
     * Sends a web card with no thumbnail; description is set only when non-null and non-empty, so
     * an empty one leaves the library default.
     */
    public void ShareWeb(String url,@NonNull String title,String description,@NonNull SHARE_MEDIA type,@NonNull UMShareListener listener){
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        if(description!=null&&!description.isEmpty())
        web.setDescription(description);
        new ShareAction(activity).
                setPlatform(type).
                setCallback(listener).
                withMedia(web).
                share();
    }

    /**
     * Listener whose four callbacks all do nothing, so passing it drops start, success, error and
     * cancel events; being an inner class, it keeps a reference to its UMShareUtil.
     */
    class ShareLisenner implements UMShareListener{
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }
}
