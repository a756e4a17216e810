/*
 * Holds one serializable notification: its kind, time, id, URL, content and the MessageModel it
 * carries. The MsgType enum gives each kind a fixed int code and maps codes back through a lookup
 * table that is filled once when the enum loads.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationModel implements Serializable {

    /**
     * 实现序列化 如果该类属性变动 需要重新设置该序列号，或者去除后刷新缓存
     */
    private static final long serialVersionUID = -3812656756396219313L;

    private MsgType mType;
    
    /**
     * Codes run from 0 to 9 in declaration order, from SYSTEM to FEEDBACK.
     */
    public static enum MsgType
    {
    	SYSTEM(0), SERVICE(1), QUESTION(2), NEWS(3), INFORMATION(4), REWARDTASK(5), GETTASK(6), WARNING(7), BEIJING(8), FEEDBACK(9);
    	private static final Map<Integer, MsgType> VALUES = 
    			new HashMap<Integer, MsgType>();
        
        static {
        	// Fills the map once, keyed by each constant's code; if two constants shared a code,
        	// the later one would replace the earlier.
        	for (MsgType type : MsgType.values()) {
				VALUES.put(type.getInt(), type);
			}
        }
        
        public int getInt() {
    		return mType;
    	}
        
        /**
         * Returns null for any code with no constant, such as 10 or -1; fromInt(7) gives WARNING.
         */
        public static MsgType fromInt(int aType) {
            return (MsgType) VALUES.get(aType);
        } 
        
    	private MsgType(int type)
    	{
    		mType = type;
    	}
    	private int mType;
    }

    
    private String mCreateTime; //消息创建时间
    private long mMsgId; //消息Id
    private String mMsgUrl; // 指定页面
    private String mMsgContent; //消息内容
    /**
     * MessageModel is Serializable, so the carried event is written out with this object.
     */
    private MessageModel mEvent;
    
    public MsgType getType() {
        return mType;
    }

    public void setType(MsgType type) {
        this.mType = type;
    }


    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long msgId) {
        this.mMsgId = msgId;
    }

    public String getMsgUrl() {
        return mMsgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.mMsgUrl = msgUrl;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public void setMsgContent(String msgContent) {
        this.mMsgContent = msgContent;
    }

    public MessageModel getEvent() {
        return mEvent;
    }

    public void setEvent(MessageModel event) {
        this.mEvent = event;
    }
}
