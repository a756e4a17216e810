/*
 * Sends question, answer, reply and list requests to the server through one QuestionAgent and
 * turns each asynchronous reply into calls on the caller's callback interface. Most public methods
 * follow the same path: check the agent, fill a HashMap of uppercase request keys, and sometimes
 * add a ContentValues header that carries the access ticket. Success usually means result 200 with
 * a non-null body. State is shared through the singleton instance, its Gson, and SharedPreferences
 * values read via SpUtils, mainly the selected city code and the access ticket.
 * AppConfig.CURRENT_CITY decides which city fields are added, and list replies are parsed by
 * parseQuestionList and written back to SharedPreferences as a cache.
 */
package com.zalneno.smw.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityArea;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.CommentItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.QuestionType;
import com.zalneno.smw.model.VoiceQuestoinResModel;
import com.zalneno.smw.model.VoiceUserAnswerResModel;
import com.zalneno.smw.serveragent.newAgen.BaseAgent;
import com.zalneno.smw.serveragent.newAgen.QuestionAgent;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; instances are only made through getInstance because the constructor is
 * private.
 */
@NBSInstrumented
@SuppressWarnings("rawtypes")
public class QuestionProxy extends BaseProxy {
	private static final String TAG = "QuestionProxy";
	/**
	 * One Gson per instance, used both for whole-response models and for the comment arrays inside
	 * list items.
	 */
	private Gson gson = new Gson();

	/**
	 * Assigned only in the constructor; each method still checks it and reports 702 through its
	 * callback, or just logs, when it is null.
	 */
	private QuestionAgent mQuestionAgent;
	private static QuestionProxy sInstance = null;

	/**
	 * The mContext field that later methods use to read SharedPreferences and the city database
	 * comes from BaseProxy.
	 */
	private QuestionProxy(Context con) {
		super(con);
		if (mQuestionAgent == null) {
			mQuestionAgent = new QuestionAgent();
		}
	}

	/**
	 * Empty hook; the agent is created in the constructor instead.
	 */
	@Override
	protected void initialize() {

	}

	/**
	 * synchronized so two threads making the first call still get one instance; only the Context
	 * passed on that first call is kept, and later Context arguments are ignored.
	 */
	public static synchronized QuestionProxy getInstance(Context con) {
		if (sInstance == null) {
			sInstance = new QuestionProxy(con);
		}
		return sInstance;
	}


	/**
	 * 按城市获取问政类型
	 * */
	public void getQuestionTypeByCityCode(String cityid, final CityAreaCallback<QuestionType> cb){
		// Capacity 1 because CITY_CODE is the only key.
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		params.put("CITY_CODE", cityid);
		mQuestionAgent.getQuestionTypeByCityCode(params, new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int result, String responseStr) {
				if(result != 200 || responseStr==null){
					// The numeric result is passed as text, so result 500 reaches onFailed as
					// "500".
					cb.onFailed(Integer.toString(result));
				}
			}
		});
	}
	public void getCityAreasByCityCode(String cityid, final CityAreaCallback<CityArea> cb){
		// With no callback the request is not sent at all.
		if(cb==null){
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		params.put("CITY_CODE", cityid);
		mQuestionAgent.getCityAreasByCityCode(params, new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int result, String responseStr) {
				if(result != 200 || responseStr==null){
					cb.onFailed(Integer.toString(result));
				}
			}
		});
	}

	/**
	 * 删除回复
	 * 
	 * @param cb
	 *            回调
	 */
	public void deleteAnswer(String commentid, String ispost,
			final SendAnswerCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("COMMENT_ID", commentid);
			// ispost is forwarded unchanged under the ISPARENT key.
			params.put("ISPARENT", ispost);
			// Passing null as the last argument sends no access-ticket header for this call.
			mQuestionAgent.deleteAnswer(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int result, String responseStr) {

					// 处理返回结果
					if (result == 200) {
						try {
							if (cb != null) {
								// The response body is not read, so a successful delete reports an
								// empty string as the id.
								cb.onSuccess("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						if (cb != null) {
							// Every non-200 result, including 0 or negative values, is forwarded
							// as the int overload.
							cb.onFailed(result);
						}
					}
				}
			}, null);
		}
	}

	/**
	 * 添加回复
	 * 
	 * @param cb
	 *            回调
	 */
	public void AnswerQuestion(String question_id, String answer, String token,
			final SendAnswerCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("EVENT_ID", question_id);
			params.put("TOKEN", token);
			params.put("ANSWER_CONTENT", answer);
			// The same token goes both in the TOKEN body field and in the current_access_ticket
			// header.
			ContentValues headparams = new ContentValues(1);
			headparams.put("current_access_ticket", token);
			String citycode = SpUtils.getStringToSp(mContext,
					"selected_city_code");
			// V_CODE defaults to "100000" for the DEFAULT city; for any other city both CITYCODE
			// and V_CODE take the stored code, so a stored code "A1" sends CITYCODE=A1 and
			// V_CODE=A1.
			String vCode = "100000";
			if (AppConfig.CITYLIST.DEFAULT != AppConfig.CURRENT_CITY) {
				params.put("CITYCODE", citycode);
				vCode = citycode;
			}
			params.put("V_CODE", vCode);
			CityListDbAdapter adapter = CityListDbAdapter.getInstance(mContext);
			// SOURCE is the app id of the matching row in the local city list; when the lookup
			// returns null the key is left out.
			CityListModel model = adapter.searchSingleCityByCode(citycode);
			if (model != null) {
				params.put("SOURCE", model.getAppID());
			}
			mQuestionAgent.sendAnswer(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int result, String responseStr) {

					// 处理返回结果
					if (result == 200 && responseStr != null) {
						try {
							// Parses the body into a JSONObject and throws JSONException on
							// malformed text, which the catch below handles.
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseStr);
							String answerid = jsonObject
									.optString("epals_reply_id");
							if (cb != null) {
								cb.onSuccess(answerid);
							}
						} catch (Exception e) {
							// If parsing throws, the exception is only printed and cb gets neither
							// success nor failure.
							e.printStackTrace();
						}

					} else {
						if (cb != null) {
							cb.onFailed(result);
						}
					}
				}
			}, headparams);
		}
	}

	/**
	 * 回复别人的回复
	 * 
	 * @param cb
	 *            回调
	 */
	public void replyAnswer(String questionid, String token,
			String anwerContent, String USER_ID, String USER_NAME,
			String COMMENT_USERID, String COMMENT_USERNAME, String COMMENT_ID,
			final SendAnswerCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {

			// Unlike AnswerQuestion, the token is not put in the body here; it only travels in the
			// header built below.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("EVENT_ID", questionid);
			params.put("USER_ID", USER_ID);
			params.put("ANSWER_CONTENT", anwerContent);
			params.put("USER_NAME", USER_NAME);
			params.put("COMMENT_USERID", COMMENT_USERID);
			params.put("COMMENT_USERNAME", COMMENT_USERNAME);
			params.put("COMMENT_ID", COMMENT_ID);
			String citycode = SpUtils.getStringToSp(mContext,
					"selected_city_code");
			// Same city rule as AnswerQuestion: DEFAULT sends V_CODE "100000" with no CITYCODE,
			// and other cities send the stored code in both fields.
			String vCode = "100000";
			if (AppConfig.CITYLIST.DEFAULT != AppConfig.CURRENT_CITY) {
				params.put("CITYCODE", citycode);
				vCode = citycode;
			}
			params.put("V_CODE", vCode);
			ContentValues headparams = new ContentValues(1);
			headparams.put("current_access_ticket", token);
			CityListDbAdapter adapter = CityListDbAdapter.getInstance(mContext);
			CityListModel model = adapter.searchSingleCityByCode(citycode);
			if (model != null) {
				params.put("SOURCE", model.getAppID());
			}

			mQuestionAgent.replyAnswer(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int result, String responseStr) {
					// 处理返回结果
					if (result == 200 && responseStr != null) {
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseStr);
							String answerid = jsonObject
									.optString("comment_id");
							if (cb != null) {
								cb.onSuccess(answerid);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						if (cb != null) {
							cb.onFailed(result);
						}
					}
				}
			}, headparams);
		}
	}

	/**
	 * 获取机构回复
	 * 
	 * @param cb
	 *            回调
	 */
	public void getVoiceOrgAnswer(String question_id,
			final GetVoiceOrgAnswerCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("EVENT_ID", question_id);

			mQuestionAgent.getVoiceOrgAnswer(params, new BaseAgent.AgentCallback() {

				@Override
				public void onObjectReceived(int result, String responseStr) {
					// Only the result code is checked; Gson returns null for a null string, so a
					// 200 with no body calls onSuccess(null).
					if (result == 200) {
						try {
							VoiceQuestoinResModel response = gson.fromJson(
									responseStr, VoiceQuestoinResModel.class);
							if (cb != null) {
								cb.onSuccess(response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						if (cb != null) {
							cb.onFailed(result);
						}
					}

				}
			}, null);
		}
	}

	/**
	 * 获取用户回复
	 * 
	 * @param cb
	 *            回调
	 */
	public void getVoiceUserAnswer(String question_id, String page_no,
			String page_size, final GetVoiceUserAnswerCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("EVENT_ID", question_id);
			// The page arguments are sent under the ROW_NO and ROW_SIZE keys.
			params.put("ROW_NO", page_no);
			params.put("ROW_SIZE", page_size);

			mQuestionAgent.getVoiceUserAnswer(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int result, String responseStr) {
					if (result == 200 && responseStr != null) {
						VoiceUserAnswerResModel response = gson.fromJson(
								responseStr, VoiceUserAnswerResModel.class);
						if (cb != null) {
							cb.onSuccess(response);
						}

					} else {
						if (cb != null) {
							cb.onFailed(result);
						}
					}
				}
			}, null);
		}
	}

	/**
	 * 获取点赞列表
	 * 
	 * @param cb
	 *            回调
	 */
	public void queryZanList(String question_id, String page_no,
			String page_size, final GetZanListCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {

			HashMap<String, Object> params = new HashMap<String, Object>();
			// Only the question id is sent, under the lowercase key businessid.
			params.put("businessid", question_id);

			mQuestionAgent.queryZanList(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int result, String responseStr) {
					if (result == 200 && responseStr != null) {
						if (cb != null) {
							// The raw body string is handed over unparsed; the caller must decode
							// it.
							cb.onSuccess(responseStr);
						}
					} else {
						if (cb != null) {
							cb.onFailed(result);
						}
					}
				}
			}, null);
		}
	}

	/**
	 * 接受用户的回复结果
	 * 
	 * @param cb
	 *            回调
	 */
	public void acceptVoiceUserAnswer(String question_id, String reply_id,
			final AcceptAnswerCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {

			HashMap<String, Object> params = new HashMap<String, Object>();
			// The reply being accepted is identified by COMMENT_ID.
			params.put("EVENT_ID", question_id);
			params.put("COMMENT_ID", reply_id);

			mQuestionAgent.acceptVoiceUserAnswer(params, new BaseAgent.AgentCallback() {

				@Override
				public void onObjectReceived(int result, String responseStr) {
					// 处理返回结果，仅通知失败
					if (result != 200 || responseStr == null) {
						if (cb != null) {
							cb.onFailed(result);
						}
					}
				}
			}, null);
		}

	}

	/**
	 * 查询问政列表
	 */
	public void getQuestionList(String pageno, String pagesize,
			QuestionListCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("PAGE_NO", pageno);
			params.put("PAGE_SIZE", pagesize);
			// The city code is read from SharedPreferences on every call, so a city switch applies
			// to the next page request.
			params.put("CITY_CODE", SpUtils.getStringToSp(mContext,
					"selected_city_code"));
			mQuestionAgent.getQuestionList(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int respondResult,
						String responseStr) {
					if (respondResult == 200 && responseStr != null) {

						JSONObject jsonObject;
						try {
							jsonObject = NBSJSONObjectInstrumentation.init(responseStr);

							// rowEnd is forwarded as the page total and becomes 0 when the key is
							// missing.
							int totalpageno = jsonObject.optInt("rowEnd");
							// Each list is parsed on its own; a missing resultList or topList key
							// gives null for that list rather than an empty one.
							ArrayList<QuestionThreadModel> questionlist = QuestionProxy.this
									.parseQuestionList(jsonObject, "resultList");
							ArrayList<QuestionThreadModel> toplist = QuestionProxy.this
									.parseQuestionList(jsonObject, "topList");

							if (cb != null) {
								// The top list is delivered through the three-argument overload as
								// its hot list.
								cb.onSuccess(totalpageno, toplist, questionlist);
								// The cache is written only when a callback exists and after it
								// returns; getNewQuestionList writes the same key, so the last
								// list fetched by either method wins.
								SpUtils.putValueToSp(mContext,
										"question_list_cache_data",
										jsonObject.toString());
							}
						} catch (JSONException e) {
							// JSONException here comes from parsing the body; it is only logged
							// and cb is not told.
							LogUtil.logD(TAG, "Parse question list fail");
						}
					} else {
						if (cb != null) {
							cb.onFailed(respondResult);
						}
					}
				}
			}, null);
		}
	}

	/**
	 * 查询问政列表
	 */
	public void getNewQuestionList(String rowno, String rowsize,
			String typeid, String typehot, QuestionListCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("ROW_NO", rowno);
			params.put("ROW_SIZE", rowsize);
			// TextUtils.isEmpty treats null and "" alike, so either value leaves the filter key
			// out.
			if(!TextUtils.isEmpty(typeid)){
				params.put("TYPE_ID", typeid);
			}
			if(!TextUtils.isEmpty(typehot)){
				params.put("TYPE_HOT", typehot);
			}
			// AREA_CODE is sent only for SCHOOL; other cities send no city field with this query.
			if (AppConfig.CITYLIST.SCHOOL == AppConfig.CURRENT_CITY) {
				params.put("AREA_CODE", SpUtils.getStringToSp(mContext,
						"selected_city_code"));
			}
			// Calls the same agent method as getQuestionList, but with ROW_NO/ROW_SIZE instead of
			// PAGE_NO/PAGE_SIZE, and parses the reply the same way.
			mQuestionAgent.getQuestionList(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int respondResult,
						String responseStr) {
					if (respondResult == 200 && responseStr != null) {

						JSONObject jsonObject;
						try {
							jsonObject = NBSJSONObjectInstrumentation.init(responseStr);

							int totalpageno = jsonObject.optInt("rowEnd");
							ArrayList<QuestionThreadModel> questionlist = QuestionProxy.this
									.parseQuestionList(jsonObject, "resultList");
							ArrayList<QuestionThreadModel> toplist = QuestionProxy.this
									.parseQuestionList(jsonObject, "topList");

							if (cb != null) {
								cb.onSuccess(totalpageno, toplist, questionlist);
								SpUtils.putValueToSp(mContext,
										"question_list_cache_data",
										jsonObject.toString());
							}
						} catch (JSONException e) {
							LogUtil.logD(TAG, "Parse question list fail");
						}
					} else {
						if (cb != null) {
							cb.onFailed(respondResult);
						}
					}
				}
			}, null);
		}
	}

	public void getFirstVideoNotice(BaseAgent.AgentCallback cb, String id) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
		} else {
			// The caller's callback goes straight to the agent; with a null agent it is never
			// called.
			mQuestionAgent.getFirstVideoNotice(cb, id);
		}
	}

	public void getHttpHead(final QuestionProxyCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("OSTYPE", "1");
			// Uses the agent overload without a header argument.
			mQuestionAgent.getHttpHead(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int respondResult,
						String responseStr) {
					// 处理返回结果，仅通知失败
					if (respondResult != 200 || responseStr == null) {
						if (cb != null) {
							cb.onFailed(respondResult);
						}
					}
				}
			});
		}
	}

	/**
	 * 查询我的问政
	 */
	public void getMyQuestionList(String pageno, String pagesize,
			final QuestionListCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			// The ticket stored in SharedPreferences is used both as the TOKEN field and as the
			// header.
			String token = SpUtils.getStringToSp(mContext,
					"current_access_ticket");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("TOKEN", token);
			params.put("PAGE_NO", pageno);
			params.put("PAGE_SIZE", pagesize);
			// CITY_CODE is added for every city except DEFAULT.
			if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
				params.put("CITY_CODE", SpUtils.getStringToSp(mContext,
						"selected_city_code"));
			}
			ContentValues headparams = new ContentValues(1);
			headparams.put("current_access_ticket", token);
			mQuestionAgent.getMyQuestionList(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int respondResult,
						String responseStr) {
					if (respondResult == 200 && responseStr != null) {
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseStr);

							// Cached under a key of its own, before parsing and whether or not a
							// callback exists, so it does not overwrite the general list cache.
							SpUtils.putValueToSp(mContext,
									"question_list_cache_data_999999",
									jsonObject.toString());

							// This reply uses totalPage and totalRecord, each 0 when absent, and
							// is delivered through the (int, int, list) overload of onSuccess.
							int totalpageno = jsonObject.optInt("totalPage");
							int totalrecordno = jsonObject
									.optInt("totalRecord");
							ArrayList<QuestionThreadModel> questionlist = QuestionProxy.this
									.parseQuestionList(jsonObject, "resultList");
							if (cb != null) {
								cb.onSuccess(totalpageno, totalrecordno,
										questionlist);
							}
						} catch (JSONException ex) {
							LogUtil.logD(TAG, "getMyQuestionList: " + ex);
						}

					} else {
						if (cb != null) {
							cb.onFailed(respondResult);
						}
					}
				}
			}, headparams);
		}
	}

	/**
	 * 上传语音问政图片
	 * */
	public void uploadImageOfVoice(String img_str, String zoom,
			final UserProxy.VertifyLoginCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			// Returns silently; cb is not notified when the agent is missing.
			return;
		}
		// Capacity 2 covers IMG_STR and the optional ZOOM_VERTICAL.
		HashMap<String, Object> params = new HashMap<String, Object>(2);
		params.put("IMG_STR", img_str);
		// ZOOM_VERTICAL is omitted when zoom is null.
		if (zoom != null) {
			params.put("ZOOM_VERTICAL", zoom);
		}
		ContentValues headparams = null;
		mQuestionAgent.uploadImageOfVoice(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int respondResult, String responseStr) {
				if (cb == null) {
					return;
				}
				if (respondResult == 200 && responseStr != null) {
					// The whole body is taken as the uploaded picture's URL, with no JSON parsing.
					String picture_url = responseStr;
					cb.onSuccess(picture_url);
				} else {
					cb.onFailed(Integer.toString(respondResult));
				}
			}
		}, headparams);
	}

	/**
	 * 发布问政
	 */
	public void publishQuestionOfVoice(final String title, final String content,
			final String token, final String longitude, String latitude,
			String address, String imgurl, String areaCode, boolean thirdLogging, String typeid,
			String ispublish, String isphone, final UserProxy.VertifyLoginCallback cb) {
		if (mQuestionAgent == null) {
			LogUtil.logD(TAG, "ProfileAgent is null");
			// Returns without notifying cb, as in uploadImageOfVoice.
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("TITLE", title);
		params.put("CONTENT", content);
		params.put("TOKEN", token);
		params.put("X", longitude);
		params.put("Y", latitude);
		params.put("ADDRESS", address);
		params.put("IMAGE_URL", imgurl);
		params.put("TYPE_ID", typeid);
		// This areaCode argument is what the server receives unless the SCHOOL branch below
		// replaces it.
		params.put("AREA_CODE", areaCode);
		params.put("IS_PUBLISH", ispublish);
		params.put("IS_PHONE", isphone);
		// HAPPEN_TIME is added only for WEIHAI and RUSHAN; SCHOOL sends its city as AREA_CODE.
		if (AppConfig.CITYLIST.WEIHAI == AppConfig.CURRENT_CITY
				|| AppConfig.CITYLIST.RUSHAN == AppConfig.CURRENT_CITY) {
			params.put("HAPPEN_TIME", DateUtil.getCurrentDateStr());
		}
		if (AppConfig.CITYLIST.SCHOOL == AppConfig.CURRENT_CITY) {
			// HashMap keeps one value per key, so this put discards the areaCode argument stored
			// above.
			params.put("AREA_CODE", SpUtils.getStringToSp(mContext,
					"selected_city_code"));
		}
		ContentValues headparams = new ContentValues(1);
		// The header ticket is read from SharedPreferences, not from the token argument, which
		// goes only into the TOKEN field.
		headparams.put("current_access_ticket", SpUtils.getStringToSp(
				mContext, "current_access_ticket"));
		// thirdLogging is passed through to the agent unchanged.
		mQuestionAgent.publishQuestionOfVoice(params, thirdLogging,
				new BaseAgent.AgentCallback() {
					@Override
					public void onObjectReceived(int respondResult,
							String responseStr) {
						if (cb == null) {
							return;
						}
						if (respondResult == 200 && responseStr != null) {
							String questionID;
							try {
								JSONObject json = NBSJSONObjectInstrumentation.init(responseStr);
								// A body without event_id still counts as success and yields "".
								questionID = json.optString("event_id");
								cb.onSuccess(questionID);
							} catch (JSONException e) {
								// A malformed body with result 200 is reported as a failure, so cb
								// receives "200".
								cb.onFailed(Integer.toString(respondResult));
							}

						} else {
							cb.onFailed(Integer.toString(respondResult));
						}
					}
				}, headparams);

	}

	/**
	 * Returns null when json is null or jsonkey is missing or not an array, and an empty list for
	 * an empty array; elements that are not objects are skipped, so three entries with one number
	 * yield two models.
	 */
	protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject json,
			String jsonkey) {
		ArrayList<QuestionThreadModel> questionlist = new ArrayList<QuestionThreadModel>();

		if (json == null) {
			questionlist = null;
		} else {
			JSONArray questionArray = json.optJSONArray(jsonkey);
			if (questionArray == null) {
				questionlist = null;
			} else {
				for (int i = 0; i < questionArray.length(); i++) {
					JSONObject subObject = questionArray.optJSONObject(i);
					if (subObject != null) {
						QuestionThreadModel model = new QuestionThreadModel();
						model.setEventId(subObject.optString("event_id"));
						model.setCommentNum(subObject.optString("comment_num"));
						model.setUserId(subObject.optString("user_id"));
						model.setUserName(subObject.optString("user_name"));
						model.setUserPhoto(subObject.optString("user_photo"));
						model.setContent(subObject.optString("content"));
						model.setCreateTime(subObject.optString("create_time"));
						model.setImageUrl(subObject.optString("image_url"));
						// optInt gives 0 for missing or non-numeric status, is_netReply and
						// is_top.
						model.setStatus(subObject.optInt("status"));
						model.setAddress(subObject.optString("address"));
						model.setIsNetReply(subObject.optInt("is_netReply"));
						model.setIsTop(subObject.optInt("is_top"));
						model.setTitle(subObject.optString("title"));
						model.setPraise(subObject.optString("praise_num"));
						// optString returns the JSON text of an array value, which Gson then
						// parses into the comment list; an empty or missing comment leaves
						// model.comment unset.
						String commentarray = subObject.optString("comment");
						if (!TextUtils.isEmpty(commentarray)) {
							// The TypeToken subclass keeps the generic element type, which a plain
							// class literal would lose to erasure.
							Type commenttype = new TypeToken<ArrayList<CommentItem>>() {
							}.getType();
							model.comment = gson.fromJson(commentarray,
									commenttype);
						}
						questionlist.add(model);
					}

				}
			}
		}
		return questionlist;
	}

	/**
	 * Splits at the first occurrence of flag and trims both halves, so "a = b" with '=' gives
	 * ["a", "b"]; src must contain flag, since indexOf returns -1 otherwise and substring(0, -1)
	 * throws.
	 */
	private static String[] split(String src, char flag) {
		int idx = src.indexOf(flag);
		String t1 = src.substring(0, idx).trim();
		String t2 = src.substring(idx + 1).trim();

		return new String[] { t1, t2 };
	}

	/**
	 * Used by deleteAnswer, AnswerQuestion and replyAnswer; onSuccess gets the new id, or "" after
	 * a delete, and the int failure overload gets the result code or 702.
	 */
	public interface SendAnswerCallback {
		public void onSuccess(String answerid);

		public void onFailed(String result);

		public void onFailed(int result);
	}

	/**
	 * onSuccess can receive null when the server answers 200 with an empty body.
	 */
	public interface GetVoiceOrgAnswerCallback {
		public void onSuccess(VoiceQuestoinResModel response);

		public void onFailed(String result);

		public void onFailed(int result);
	}

	/**
	 * onSuccess receives the unparsed like-list body.
	 */
	public interface GetZanListCallback {
		public void onSuccess(String response);

		public void onFailed(String result);

		public void onFailed(int statue);
	}

	/**
	 * Only the failure methods are reached from acceptVoiceUserAnswer.
	 */
	public interface AcceptAnswerCallback {
		public void onSuccess(String response);

		public void onFailed(String result);

		public void onFailed(int statue);
	}

	/**
	 * onSuccess receives the Gson-parsed reply page.
	 */
	public interface GetVoiceUserAnswerCallback {
		public void onSuccess(VoiceUserAnswerResModel response);

		public void onFailed(String result);

		public void onFailed(int statue);
	}

	/**
	 * getMyQuestionList calls the (pages, records, list) overload, while getQuestionList and
	 * getNewQuestionList call the (pages, top list, list) one; either list can be null.
	 */
	public interface QuestionListCallback {
		public void onSuccess(int totalpageno, int totalrecordno,
				List<QuestionThreadModel> itemlist);

		// 用于问政列表,返回置顶话题
		public void onSuccess(int totalpageno,
				List<QuestionThreadModel> hotlist,
				List<QuestionThreadModel> itemlist);

		public void onFailed(int respondResult);
	}

	/**
	 * getHttpHead reports through onFailed, with the result code or 702.
	 */
	public interface QuestionProxyCallback {
		public void onSuccess();

		public void onFailed(int respondResult);
	}

	/**城市地区选择*/
	public interface CityAreaCallback<T>{
		/**
		 * Used by the city-code queries, where onFailed receives the numeric result converted to
		 * text.
		 */
		public void onSuccess(List<T> list);
		public void onFailed(String msg);
	}
}
