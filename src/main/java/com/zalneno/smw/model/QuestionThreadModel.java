/*
 * Serializable bean for an interaction thread post, holding the post itself, its poster, counts,
 * moderation flags, one reply preview (replier name, reply content, replier user id) and a full
 * comment list. Most state sits in private m-prefixed fields that are reached through getters and
 * setters which drop the prefix, while praise, comment and parseAble are public fields. Nothing in
 * the class ties the reply preview fields to the comment list or keeps mCommentNum in step with
 * the list's size.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.List;

/**
 * 互动帖子的实体，包括帖子和帖子回复
 */
public class QuestionThreadModel implements Serializable{

	/**
	 * A fixed version id keeps copies serialized before a compatible field change readable
	 * afterwards; changing it makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 9051928867432351584L;
	/**
     * UGC ID
     */
    private String mEventId;
    /**
     * 评论总条数
     */
    private String mCommentNum;
    /**
     * 发帖人的ID
     */
    private String mUserId;
    /**
     * 发帖人的用户名
     */
    private String mUserName;
	/**
	 * 发帖人的头像地址
	 */
    private String mUserPhoto;

    /**
     * 帖子内容
     */
    private String mContent;
    /**
     * 图片
     */
    private String mImageUrl;
    /**
     * 帖子创建时间
     */
    private String mCreateTime;
    /**
     * 帖子地址
     */
    private String mAddress;
    
    /**
     * Undocumented title, read and written through getTitle and setTitle at the end of the class.
     */
    private String mTitle;
    /**
     * 帖子状态
     */
    private int mStatus;
    
    /**
     * Public, and also wrapped by getPraise and setPraise; both paths read and write this same
     * field.
     */
    public String praise;
    
    /**
     * 帖子是否被管理员隐藏
     */
    private int mIsNetReply;
    /**
     * 帖子是否被管理员置顶
     */
    private int mIsTop;
    /**
     * 帖子是否有回复信息
     */
    private int mHaveComment;
    /**
     * 回复信息中用户类型
     */
    private int mCommentUserType;
    /**
     * 回复人昵称
     */
    private String mReplierName;
    /**
     * 回复内容
     */
    private String mAnswerContent;
    
    /**
     * 是否被采纳(0待回复，1已回复，2已采纳)
     */
    private int isAccept;
    /**
     * 回复用户ID
     */
    private String mAnswerUserId;
    
    /**
     * Comment entries as CommentItem objects; there is no accessor, so callers use the field
     * directly, and it stays null until they assign it.
     */
    public List<CommentItem> comment;
    
    
    
    public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

    /**
     * Public flag with no accessor, false until set; no method in this class reads it.
     */
    public boolean parseAble;
    
	public String getEventId() {
		return mEventId;
	}

	public void setEventId(String eventId) {
		mEventId = eventId;
	}

	/**
	 * The count is kept as text, so callers must parse it; a value that is not a number passes
	 * through unchanged.
	 */
	public String getCommentNum() {
		return mCommentNum;
	}

	public void setCommentNum(String commentNum) {
		mCommentNum = commentNum;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getUserPhoto() {
		return mUserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		mUserPhoto = userPhoto;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String createTime) {
		mCreateTime = createTime;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public int getIsNetReply() {
		return mIsNetReply;
	}

	public void setIsNetReply(int isNetReply) {
		mIsNetReply = isNetReply;
	}

	public int getIsTop() {
		return mIsTop;
	}

	public void setIsTop(int isTop) {
		mIsTop = isTop;
	}

	public int getHaveComment() {
		return mHaveComment;
	}

	public void setHaveComment(int haveComment) {
		mHaveComment = haveComment;
	}

	public int getCommentUserType() {
		return mCommentUserType;
	}

	public void setCommentUserType(int commentUserType) {
		mCommentUserType = commentUserType;
	}

	public String getReplierName() {
		return mReplierName;
	}

	public void setReplierName(String replierName) {
		mReplierName = replierName;
	}

	public String getAnswerContent() {
		return mAnswerContent;
	}

	public void setAnswerContent(String answerContent) {
		mAnswerContent = answerContent;
	}

	/**
	 * Returns the raw code, 0, 1 or 2 per the field doc, with no check that the setter stored only
	 * those.
	 */
	public int getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(int isAccept) {
		this.isAccept = isAccept;
	}

	/**
	 * This accessor keeps the m prefix in its name, unlike the other accessors here, which drop
	 * it.
	 */
	public String getmAnswerUserId() {
		return mAnswerUserId;
	}

	public void setmAnswerUserId(String mAnswerUserId) {
		this.mAnswerUserId = mAnswerUserId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
}
