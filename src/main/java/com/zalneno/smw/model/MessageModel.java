/*
 * Holds one received message as a serializable bean: its type, read and reply flags, sender,
 * title, body, time, URL, push id and database row id, each with a getter and setter. The int kind
 * constants sit beside a String type field, and no code in this class links the two. All values
 * are stored as given, with no checks.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class MessageModel implements Serializable {
    /**
     * 实现序列化 如果该类属性变动 需要重新设置该序列号，或者去除后刷新缓存
     */
    private static final long serialVersionUID = -6045637035391648839L;

    /**
     * Stored as a String, not as one of the int constants below.
     */
    private String mMsgType;

    /**
     * Kind codes 0 to 7; nothing in this class reads them.
     */
    public static final int TEXT_MESSAGE = 0;
    public static final int VIDEO_MESSAGE = 1;
    public static final int AUDIO_MESSAGE = 2;
    public static final int REPLY_MESSAGE = 3;
    public static final int BROADCAST_MESSAGE = 4;
    public static final int IMAGE_MESSAGE = 5;
    public static final int QUESTION_MESSAGE = 6;
    public static final int KEFU_MESSAGE = 7;

    /**
     * Plain ints, so both start at 0 in a new instance.
     */
    private int mIsRead; //判断是否读过该消息;
    private int mIsReplyed; //判断是否回复该消息;
    private String mMsgSender; //消息发送人(居委会或用户)
    private String mPeer; //消息发送人(用户账号)
    private String mTitle; //消息标题
    private String mMsg; //消息内容
    private String mCreateTime; //消息创建时间
    private String mUrl; // 指定页面
    private String mSenderId; //消息发送人ID
    private String mIcon; // icon
    private String mPushId; //推送消息ID, 删除消息的时候用到
    private String mObligate; //区分是广播消息还是指定消息
    private String mUserId; //当前收到消息的用户id
    private String mIsTaskbar; //1:是; 该字段为该消息是否来自城市服务或政务服务
    /**
     * Kept as text, not a boolean, so callers have to compare its string value.
     */
    private String mPopup; //是否弹窗
    /**
     * Starts at 0 until setRowId is called, so this class cannot tell 0 apart from an unset row.
     */
    private int    mRowId; // 表示数据库中的ID

    public int getRowId() {
        return mRowId;
    }

    public void setRowId(int mRowId) {
        this.mRowId = mRowId;
    }

    public String getPushId() {
        return mPushId;
    }

    public void setPushId(String mPushId) {
        this.mPushId = mPushId;
    }

    public String getMsgType() {
        return mMsgType;
    }

    /**
     * Accepts any string; nothing checks it against the kind constants.
     */
    public void setMsgType(String mMsgType) {
        this.mMsgType = mMsgType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getMsgSender() {
        return mMsgSender;
    }

    public void setMsgSender(String mMsgSender) {
        this.mMsgSender = mMsgSender;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public void setSenderId(String mSenderId) {
        this.mSenderId = mSenderId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getObligate() {
        return mObligate;
    }

    public void setObligate(String mObligate) {
        this.mObligate = mObligate;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getIsTaskbar() {
        return mIsTaskbar;
    }

    public void setIsTaskbar(String mIsTaskbar) {
        this.mIsTaskbar = mIsTaskbar;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public void setIsRead(int mIsRead) {
        this.mIsRead = mIsRead;
    }

    public String getPeer() {
        return mPeer;
    }

    public void setPeer(String mPeer) {
        this.mPeer = mPeer;
    }

    public int getIsReplyed() {
        return mIsReplyed;
    }

    public void setIsReplyed(int mIsReplyed) {
        this.mIsReplyed = mIsReplyed;
    }

    public String getPopup() {
        return mPopup;
    }

    /**
     * Stored exactly as passed, with no conversion to a flag.
     */
    public void setPopup(String mPopup) {
        this.mPopup = mPopup;
    }
}
