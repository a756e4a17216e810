/*
 * Wraps the channel, tag, search, comment, discovery and subscription endpoints. Most methods
 * append a service code to one of several ServerConfig base URLs (mobile operation, CSP service,
 * mobile service, search or UGC). They then post through the inherited sendPostRequest with a type
 * tag and optional header values. A few methods build the request map themselves from string
 * arguments, and one attaches an access ticket as a header value. The subscription and notice
 * methods take a complete URL from the caller and use sendSimplePostRequest or sendGetRequest
 * instead. ServiceRestCreator parses every response with parseDefault whatever the type tag.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * ServiceServer agent
 *
 */
public class ServiceAgent extends BaseAgent {
	
	/**
	 * Type tags for sendPostRequest. Several endpoints reuse GET_SERVICE_LIST_IN_CHANNEL, and
	 * later methods pass a bare 0, 1 or 2; none of these changes parsing, because
	 * ServiceRestCreator ignores the tag.
	 */
	private static final int GET_CHANNEL_AD_LIST = 1;
	private static final int GET_SERVICE_LIST_IN_CHANNEL = 2;
	private static final int GET_CHANNEL_INFO = 3;
	private static final int GET_USER_TAGS = 4;
	private static final int UPDATE_USER_TAGS = 5; 
	private static final int GET_TAG_LIST = 6; 
	private static final int GET_RECOMMEND_SERVICE_LIST = 7; 
	private static final int GET_SERVICE_CAT_LIST = 8; 
	
	{
		mRestCreator = new ServiceRestCreator();
	}
	
    /**
     * 获取频道轮播广告列表
     * @param params
     * @param cb
     */
    public void getChannelAdList(HashMap<String, Object> params, AgentCallback cb) {
		// The ad list comes from the mobile-operation base URL, while the other channel and tag
		// calls use the CSP service base.
		String url = ServerConfig.getMobileOperationUrl() + "CW0503";
		sendPostRequest(url, params, cb, GET_CHANNEL_AD_LIST,null);
    }
   /**
    * 获取频道信息
    * @param params
    * @param cb
    */
    public void getChannelInfo(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getCspServiceUrl() + "CW0505";
		sendPostRequest(url, params, cb, GET_CHANNEL_INFO,null);
    }  
    /**
     * 获取IP城市的用户兴趣标签
     * @param params
     * @param cb
     */
    public void getUserTags(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getCspServiceUrl() + "CW0134";
		sendPostRequest(url, params, cb, GET_USER_TAGS,null);
    }
    
    /**
     * 更新用户兴趣标签
     * @param params
     * @param cb
     */
    public void updateUserTags(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getCspServiceUrl() + "CW0135";
		sendPostRequest(url, params, cb, UPDATE_USER_TAGS,null);
    }
    
    /**
     * 获取标签列表
     * @param params
     * @param cb
     */
    public void getTagList(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getCspServiceUrl() + "CW0136";
		sendPostRequest(url, params, cb, GET_TAG_LIST,null);
    }
    
    /**
     * 获取频道内的业务列表
     * @param params
     * @param cb
     */
    public void getServiceList(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
    	// Forwards the caller's header values; the group and "more" variants below send null
    	// instead.
    	String url = ServerConfig.getMobileServiceUrl() + "CW0101";
    	sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
    }
    
    /**
     * 获取频道内group的业务列表
     * @param params
     * @param cb
     */
    public void getServiceListByGroupID(HashMap<String, Object> params, AgentCallback cb) {
    	String url = ServerConfig.getMobileServiceUrl() + "CW0102";
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,null);
    }
    
    /**
     * 获取“更多”频道
     * @param params
     * @param cb
     */
    public void getMoreServiceList(HashMap<String, Object> params, AgentCallback cb) {
    	String url = ServerConfig.getMobileServiceUrl() + "CW0201";
    	sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,null);
    }
    
    /**
     * 获取频道下的业务分类
     * @param params
     * @param cb
     */
    public void getServiceCatList(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
    	String url = ServerConfig.getCspServiceUrl() + "CW0103";
    	sendPostRequest(url, params, cb, GET_SERVICE_CAT_LIST,headparams);
    }
    
    /**
     * 获取热门推荐词
     * @param params
     * @param cb
     */
    public void getRecommond(HashMap<String, Object> params, AgentCallback cb) {
    	String url = ServerConfig.getSearchUrl() + "CW0403";

    	sendPostRequest(url, params, cb, GET_RECOMMEND_SERVICE_LIST,null);
    }
    
    /**
     * 猜你想搜，根据查询条件探测意图，返回业务列表
     * @param params
     * @param cb
     */
    public void recommondService(HashMap<String, Object> params, AgentCallback cb) {
    	String url = ServerConfig.getSearchUrl() + "CW0401";

    	// Reuses GET_SERVICE_LIST_IN_CHANNEL, as do searchService, newSearchService and
    	// VoiceSearchService.
    	sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,null);
    }
    
    /**
     * 搜索
     * @param params
     * @param cb
     */
    public void searchService(HashMap<String, Object> params, AgentCallback cb) {
    	String url = ServerConfig.getSearchUrl() + "CW0402";

    	sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,null);
    }

	/**
	 * 搜索
	 * @param params
	 * @param cb
	 */
	public void newSearchService(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
		String url = ServerConfig.getSearchUrl() + "CW0404";

		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}
	/**
	 * 语音搜索
	 * @param params
	 * @param cb
	 */
	public void VoiceSearchService(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
		String url = ServerConfig.getSearchUrl() + "CW0406";

		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}

	public void deleteVoiceInfoArticlComment(AgentCallback cb, String voiceInfoArticlId) {
		// Builds the body from the single id under the key evaluateId; a null id goes into the map
		// as it is.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("evaluateId", voiceInfoArticlId);
		String url = ServerConfig.getCspServiceUrl() + "CW0303";
		sendPostRequest(url, params, cb, 0,null);
	}

	public void getVoiceInfoArticlCommentList(AgentCallback cb, String serviceId, String pageIndex, String pageSize, String level1PageIndex, String level1PageSizex, String sortType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("serviceId", serviceId);
		// The level is always 1. The level-1 paging arguments go out as pageIndex2 and pageSize2,
		// beside the top-level pageIndex and pageSize. For example, any serviceId with pages 1 and
		// 10, level-1 pages 1 and 5 and a sortType produces a map of seven entries.
		params.put("level", "1");
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("pageIndex2", level1PageIndex);
		params.put("pageSize2", level1PageSizex);
		params.put("sortType", sortType);
		String url = ServerConfig.getCspServiceUrl() + "CW0301";
		sendPostRequest(url, params, cb, 0,null);
	}

	public void commitVoiceInfoArticlComment(AgentCallback cb, HashMap<String, Object> params, String access_ticket) {
		String url = ServerConfig.getCspServiceUrl() + "CW0302";
		// Capacity 1 fits the one header value; the ticket travels as current_access_ticket rather
		// than in the body.
		ContentValues headparams = new ContentValues(1);
		headparams.put("current_access_ticket", access_ticket);
		sendPostRequest(url, params, cb, 0,headparams);
	}
	public void getCommentCount(AgentCallback cb, HashMap<String, Object> params) {
		String url = ServerConfig.getCspServiceUrl() + "CW0304";
		sendPostRequest(url, params, cb, 0,null);
	}

	//获取服务单个数据接口
	public void getServiceData(AgentCallback cb, HashMap<String, Object> params) {
		String url = ServerConfig.getCspServiceUrl() + "CW0003";
		sendPostRequest(url, params, cb, 0,null);
	}

	//----------------发现—圈子------------------------------------------------------------------------------------
	//查询帖子排行榜接口
	public void getUGCRankList(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getUGCUrl() + "CW0012";
		sendPostRequest(url, params, cb, 0,null);
	}
	//查询帖子列表接口
	public void getUGCList(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getUGCUrl() + "CW0011";
		sendPostRequest(url, params, cb, 0,null);
	}

	//----------------圈 定阅消息---------------------------------------------------------------------------
    public void getSubscribeMessageData(String url, AgentStringCallback cb,ContentValues headparams) {
    	// Takes the full URL from the caller, posts no body map, and reports through an
    	// AgentStringCallback.
    	sendSimplePostRequest(url, null, cb, 0,headparams);
    }

	/**
	 * 圈密度一警钉，提交订阅
	 * @param url
	 * @param cb
	 */
	public void tiJiaoYiJingDingYue(String url, AgentCallback cb,ContentValues headparams,HashMap<String, Object> params) {
		// Issues a GET to the caller's URL with type 1; getYiJingDingYue below does the same apart
		// from its name.
		sendGetRequest(url, params, cb, 1);
	}
	/**
	 * 圈密度一警钉，获取订阅状态
	 * @param url
	 * @param cb
	 */
	public void getYiJingDingYue(String url, AgentCallback cb,ContentValues headparams,HashMap<String, Object> params) {
		sendGetRequest(url, params, cb, 1);
	}

	//----------------公告订阅------------------------------------------------------------------------------
	/**
	 * 公告订阅-联通接口,根据区域和订阅状态列出联通的订阅列表
	 * @param url
	 * @param cb
	 */
	public void getNoticeList(String url, AgentCallback cb,ContentValues headparams) {
		// Unlike the other two simple posts, this one reports through an AgentCallback.
		sendSimplePostRequest(url, null, cb, 0,headparams);
	}
	//----------------公告----------------------------------------------------------------------------------
	public void getWarningDesList(String url, AgentStringCallback cb,ContentValues headparams) {
		sendSimplePostRequest(url, null, cb, 0,headparams);

	}
	public void getTraffic(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
		String url = ServerConfig.getCspServiceUrl() + "CW0701";
		// Tag 2 equals GET_SERVICE_LIST_IN_CHANNEL numerically; the discovery, like and collection
		// calls below use the same bare 2.
		sendPostRequest(url, params, cb, 2,headparams);
	}
	//----------------新增病虫预警------------------------------------------------------------------------
	/**
	 * 病虫 预警接口
	 * @param params
	 * @param cb
	 */
	public void getTempera(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
		// An absolute URL that does not change with ServerConfig settings, unlike the neighbouring
		// calls.
		String url = "http://gateway.cityservice.example/ytserver/service/v2/CW0011";
		sendPostRequest(url, params, cb, 2,headparams);
	}
	public void getDisCoverList(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
		String url = ServerConfig.getCspServiceUrl() + "CW0014";
		sendPostRequest(url, params, cb, 2,headparams);
	}
	// 点赞
	public void doZan(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
		String url = ServerConfig.getCspServiceUrl() + "CW0016";
		sendPostRequest(url, params, cb, 2,headparams);
	}
	public void doCollection(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
		String url = ServerConfig.getCspServiceUrl() + "CW0015";
		sendPostRequest(url, params, cb, 2,headparams);
	}

	public void getServiceInfo(HashMap<String, Object> params, AgentCallback cb){
		String url = ServerConfig.getCspServiceUrl() + "CW0001";
		// Reuses the GET_CHANNEL_INFO tag, although it calls service code CW0001 rather than
		// CW0505.
		sendPostRequest(url, params, cb, GET_CHANNEL_INFO,null);
	}

	
	/**
	 * Ignores parseType, so every tag in this class, named or bare, is parsed the same way by
	 * parseDefault.
	 */
	private class ServiceRestCreator extends RestCreator {
		@Override
		protected JSONObject parseResponseStr(String responseStr,int parseType) {
			return parseDefault(responseStr);
		}
	}

}
