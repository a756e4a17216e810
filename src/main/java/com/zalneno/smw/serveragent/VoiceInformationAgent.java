/*
 * Builds request parameter maps for voice-information articles and comments, video feeds and
 * group-chat membership, then posts each map to a server endpoint. Each public method fills a
 * fresh HashMap, or takes the caller's map, and appends an endpoint name to a base URL read from
 * ServerConfig. It then hands the URL, map and callback to the inherited sendPostRequest, always
 * with the trailing arguments 0 and null. Every method returns void, so results reach the caller
 * only through the AgentCallback passed in. The methods share no state apart from the RestCreator
 * set in the constructor, so they can be called in any order.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.serveragent.newAgen.AgentElements;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceInformationAgent extends BaseAgent {
    public VoiceInformationAgent() {
        // The inherited mRestCreator is set here, so it is in place before any request method on
        // this instance can run.
        mRestCreator = new VoiceInformationRestCreator();
    }

    public void getVoiceInformationList(AgentCallback cb, String businesstype, String pageIndex, String pageSize, String cityId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The site number comes from VoiceConstant.SIZE_NO, and all four list requests send this
        // same value.
        params.put(AgentElements.VOICE_INFO_SITENO, VoiceConstant.SIZE_NO);
        // The channel name is derived from the city: cityId "3201" gives "3201_myvoice". A null
        // cityId is concatenated as the text "null", giving "null_myvoice".
        params.put(AgentElements.VOICE_INFO_CHANNEL_NAME, cityId + "_myvoice");
        params.put(AgentElements.VOICE_INFO_BUSINESSTYPE, businesstype);
        params.put(AgentElements.VOICE_INFO_PAGE_INDEX, pageIndex);
        params.put(AgentElements.VOICE_INFO_PAGE_SIZE, pageSize);
        // This is the same CW1006 endpoint used by getVoiceInformationListByChannelName and
        // getVoiceInformationListByChannel. The three methods differ only in how the channel name
        // is formed and in whether isTop is sent.
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1006",
                params, cb, 0, null);
    }

    public void getVoiceInformationListNewApi(AgentCallback cb, String channelName, String businesstype, String pageIndex, String pageSize, String recommendSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.VOICE_INFO_SITENO, VoiceConstant.SIZE_NO);
        params.put(AgentElements.VOICE_INFO_CHANNEL_NAME, channelName);
        params.put(AgentElements.VOICE_INFO_BUSINESSTYPE, businesstype);
        params.put(AgentElements.VOICE_INFO_PAGE_INDEX, pageIndex);
        params.put(AgentElements.VOICE_INFO_PAGE_SIZE, pageSize);
        // This value is sent under a literal key rather than an AgentElements constant. It is the
        // only list request that carries it, and it goes to CW1015 instead of CW1006.
        params.put("recommendSize", recommendSize);
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1015",
                params, cb, 0, null);
    }

    /**
     * 按频道名称获取资讯列表，channelName 原样传递
     *
     * @param cb
     * @param channelName
     * @param businesstype
     * @param pageIndex
     * @param pageSize
     * @param cityId       未使用
     */
    public void getVoiceInformationListByChannelName(AgentCallback cb, String channelName, String businesstype, String pageIndex, String pageSize, String cityId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.VOICE_INFO_SITENO, VoiceConstant.SIZE_NO);
        params.put(AgentElements.VOICE_INFO_CHANNEL_NAME, channelName);
        params.put(AgentElements.VOICE_INFO_BUSINESSTYPE, businesstype);
        params.put(AgentElements.VOICE_INFO_PAGE_INDEX, pageIndex);
        params.put(AgentElements.VOICE_INFO_PAGE_SIZE, pageSize);
        // This matches getVoiceInformationList except that the channel name is passed unchanged
        // and cityId is never read.
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1006",
                params, cb, 0, null);

    }

    // 频道名为 cityId 与 channelName 拼接；isTop 非空时才传递
    public void getVoiceInformationListByChannel(AgentCallback cb, String channelName, String businesstype, String pageIndex, String pageSize, String cityId, String isTop) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.VOICE_INFO_SITENO, VoiceConstant.SIZE_NO);
        // The two values are joined with no separator: cityId "3201" and channelName "news" give
        // "3201news".
        params.put(AgentElements.VOICE_INFO_CHANNEL_NAME, cityId + channelName);
        params.put(AgentElements.VOICE_INFO_BUSINESSTYPE, businesstype);
        params.put(AgentElements.VOICE_INFO_PAGE_INDEX, pageIndex);
        params.put(AgentElements.VOICE_INFO_PAGE_SIZE, pageSize);
        // A null isTop throws NullPointerException here, so a caller that wants no isTop must pass
        // an empty string.
        if (!isTop.isEmpty()) {
            params.put("isTop", isTop);
        }
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1006",
                params, cb, 0, null);
    }

    public void getFirstVideo(AgentCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // No parameters are sent, and the endpoint is appended to the video base URL rather than
        // the voice-information one.
        sendPostRequest(ServerConfig.getVideoUrl() + "firstPublish",
                params, cb, 0, null);
    }

    public void bookVideo(AgentCallback cb, String userid, String videoid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userid);
        params.put("vid", videoid);
        // bookVideo and cancelBook send the same two keys and differ only in the endpoint name.
        sendPostRequest(ServerConfig.getGroupChatUrl() + "orderVideo",
                params, cb, 0, null);
    }

    public void cancelBook(AgentCallback cb, String userid, String videoid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userid);
        params.put("vid", videoid);
        sendPostRequest(ServerConfig.getGroupChatUrl() + "cancelVideo",
                params, cb, 0, null);
    }

    public void getGroupChatList(AgentCallback cb, String userId, String nickname, String phone, String icon) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("nickname", nickname);
        params.put("phone", phone);
        // getGroupChatList and registHx build identical maps and differ only in the endpoint.
        params.put("icon", icon);
        sendPostRequest(ServerConfig.getGroupChatUrl() + "userGroup",
                params, cb, 0, null);
    }

    public void getGroupUsersBygid(AgentCallback cb, String groupId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        sendPostRequest(ServerConfig.getGroupChatUrl() + "getGroupUsersBygid",
                params, cb, 0, null);
    }

    public void registHx(AgentCallback cb, String userId, String nickname, String phone, String icon) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("nickname", nickname);
        params.put("phone", phone);
        params.put("icon", icon);
        sendPostRequest(ServerConfig.getGroupChatUrl() + "reguser",
                params, cb, 0, null);
    }

    public void addGroupChat(AgentCallback cb, String userId, String groupId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("groupId", groupId);
        // creater is filled with the joining user's own id, so the same value goes out under two
        // keys.
        params.put("creater", userId);
        sendPostRequest(ServerConfig.getGroupChatUrl() + "addUserJoinGroup",
                params, cb, 0, null);
    }

    public void exitChatGroup(AgentCallback cb, String userId, String groupId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("groupId", groupId);
        // creater and version are fixed literals whatever the caller passes; only userId and
        // groupId vary.
        params.put("creater", "111111");
        params.put("version", "111111");
        sendPostRequest(ServerConfig.getGroupChatUrl() + "moveUserOutGroup",
                params, cb, 0, null);
    }

    public void getVideoList(AgentCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        sendPostRequest(ServerConfig.getVideoUrl() + "interpretation",
                params, cb, 0, null);
    }

    /**
     * 资讯文章详情
     */
    public void getVoiceInformationArticleDetail2(AgentCallback cb, String articleId) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Article detail and image-article detail send the same single key and differ only in the
        // endpoint.
        params.put(AgentElements.VOICE_INFO_ARTICLE_ID, articleId);
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1008",
                params, cb, 0, null);
    }

    /** 图文详情 */
    public void getVoiceInformationImageArticleDetail2(AgentCallback cb, String articleId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.VOICE_INFO_ARTICLE_ID, articleId);
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1009",
                params, cb, 0, null);
    }

    /**
     * 获取动态资讯评论列表
     *
     * @param cb
     * @param articleId  动态资讯ID
     * @param pageIndex  1级评论列表起始页
     * @param pageSize   1级评论列表获取信息条数
     * @param pageIndex2 2级评论列表起始页
     * @param pageSize2  2级评论列表获取信息条数
     * @param sortType   排序
     */
    public void getVoiceInfoArticlCommentList(AgentCallback cb, String articleId, String pageIndex, String pageSize,
                                              String pageIndex2, String pageSize2, String sortType) {
        // Both comment levels are paged in one request: pageIndex and pageSize page the
        // first-level comments, while pageIndex2 and pageSize2 page the second level.
        HashMap<String, Object> params = new HashMap<>();
        params.put(AgentElements.VOICE_INFO_COMMENT_ARTICLEID, articleId);
        params.put(AgentElements.VOICE_INFO_SORT_TYPE, sortType);
        params.put(AgentElements.VOICE_INFO_PAGE_SIZE, pageSize);
        params.put(AgentElements.VOICE_INFO_PAGE_INDEX, pageIndex);
        params.put(AgentElements.VOICE_INFO_PAGE_SIZE2, pageSize2);
        params.put(AgentElements.VOICE_INFO_PAGE_INDEX2, pageIndex2);

        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1002",
                params, cb, 0, null);
    }

    /**
     * 提交动态资讯评论
     *
     * @param cb
     * @param params
     */
    public void commitVoiceInfoArticlComment(AgentCallback cb, HashMap<String, Object> params) {
        // No keys are added here, so the caller's map is posted as given and must already hold
        // every field the endpoint needs.
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1001",
                params, cb, 0, null);
    }

    /**
     * 删除动态资讯评论
     *
     * @param cb
     * @param commentId
     */
    public void deleteVoiceInfoArticlComment(AgentCallback cb, String commentId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(AgentElements.VOICE_INFO_COMMENT_ID, commentId);
        sendPostRequest(ServerConfig.getVoiceInfoBissnessUrl() + "CW1007",
                params, cb, 0, null);
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing agent.
     */
    private class VoiceInformationRestCreator extends RestCreator {

        /**
         * Created in the constructor; parseResponseStr does not read it.
         */
        private Gson gson = null;

        public VoiceInformationRestCreator() {
            this.gson = new Gson();
        }

        @Override
        protected JSONObject parseResponseStr(String responseStr, int parseType) {
            // parseType is ignored, so every response string goes through parseDefault.
            return parseDefault(responseStr);
        }
    }
}
