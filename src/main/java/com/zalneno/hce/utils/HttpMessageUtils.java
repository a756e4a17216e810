/*
 * Builds and sends the app's server requests: each static method copies selected entries from the
 * caller's map into a RequestContentTemplate, wraps it in an HttpRequestEntity aimed at
 * Contants.SERVER_HOST with one protocol command, tags it with the caller's TAG and runs it on a
 * new HttpAsyncTask. Results come back through the supplied IContentReportor, so the TAG is how
 * one reportor shared by several requests tells the replies apart. The methods share no state;
 * each call creates its own template, entity and task.
 */
package com.zalneno.hce.utils;

import android.content.Context;

import com.zalneno.hce.http.protocol.HttpAsyncTask;
import com.zalneno.hce.http.protocol.HttpRequestEntity;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.RequestContentTemplate;

import java.util.Map;

public class HttpMessageUtils {
	/**
	 * Map keys are the enum constant names, so a caller must put values under exactly those
	 * strings; a missing key makes map.get return null, and that null is what gets appended for
	 * the field.
	 */
	public static void httpDfhSign(Context actvity, String TAG, IContentReportor iContentReportor, Map<String, Object> map){
		RequestContentTemplate reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.mer_no.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.mer_no.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.in_source.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.in_source.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.order_no.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_no.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.subject_name.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.subject_name.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.order_amt.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_amt.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.order_ccy.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_ccy.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.order_time.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_time.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.order_content.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_content.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.notify_url.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.notify_url.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.return_url.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.return_url.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.user_id.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.user_id.name()));
		// Request code and user data are set after construction but before execute, so they are on
		// the entity by the time the background task reads it.
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.DFHSIGN.getValue());
		httpRequestEntity.setRequestCode(TAG);
		// The whole input map is attached, so the reportor can see every order field that was sent
		// alongside the reply.
		httpRequestEntity.setUserData(map);//返回数据
		// A fresh task per call is required because an Android AsyncTask instance can be executed
		// only once; reusing one would throw on the second request.
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(actvity, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}

	/**
	 * Sends only the login name; unlike httpDfhSign, the user data is that single value rather
	 * than the whole map.
	 */
	public static void httpFastLogin(Context context, String TAG, IContentReportor iContentReportor, Map<String, Object> map){
		RequestContentTemplate reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name()));
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.FASTLOGIN.getValue());
		httpRequestEntity.setRequestCode(TAG);
		httpRequestEntity.setUserData(map.get(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name()));//返回数据
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}

	/**
	 * Sends login name and password; no user data is set on the entity, so the reportor gets only
	 * the TAG to identify the reply.
	 */
	public static void httpLogin(Context context, String TAG, IContentReportor iContentReportor, Map<String, Object> map){
		RequestContentTemplate reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.password.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.password.name()));
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.LOGIN.getValue());
		httpRequestEntity.setRequestCode(TAG);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}
	
	/**
	 * Takes no map: the only body field is the fixed Contants.ADF_SMK_CODE sent as cardpCode, so
	 * every call sends the same body.
	 */
	public static void httpGetProcess(Context context, String TAG, IContentReportor iContentReportor){
		RequestContentTemplate reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.cardpCode.name(), Contants.ADF_SMK_CODE);
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.GET_PROGRESS.getValue());
		httpRequestEntity.setRequestCode(TAG);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}
	
	/**
	 * Card face number, transaction amount and merchant code are each read from the map under
	 * their enum names.
	 */
	public static void httpConsume(Context context, String TAG, IContentReportor iContentReportor, Map<String, Object> map){
		RequestContentTemplate reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.txnAmt.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.txnAmt.name()));
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.mctCode.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.mctCode.name()));
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.CONSUME.getValue());
		httpRequestEntity.setRequestCode(TAG);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}
	
	/**
	 * The template stays empty, so the request carries only the command; the map parameter is not
	 * read.
	 */
	public static void httGetuserinfo(Context context, String TAG, IContentReportor iContentReportor, Map<String, Object> map){
		RequestContentTemplate reqContent = new RequestContentTemplate();
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.GET_USERINFO.getValue());
		httpRequestEntity.setRequestCode(TAG);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}
	
	/**
	 * 请求发行方充值初始化
	 * @param context
	 * @param TAG
	 * @param iContentReportor
	 * @param map
	 */
	public static void httpEpLoadInit(Context context, String TAG, IContentReportor iContentReportor, Map<String, Object> map){
		// Only cardFaceNo uses an enum name; amt, tranNo and random are plain string keys, and the
		// caller's map must use those exact spellings.
		RequestContentTemplate reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name()));
		reqContent.appendData("amt", map.get("amt"));
		reqContent.appendData("tranNo", map.get("tranNo"));
		reqContent.appendData("random", map.get("random"));
	
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.CARD_EPLOAD_INIT.getValue());
		httpRequestEntity.setRequestCode(TAG);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}
	/**
	 * 请求发行方充值
	 * @param context
	 * @param TAG
	 * @param iContentReportor
	 * @param map
	 */
	public static void httpEpLoad(Context context, String TAG, IContentReportor iContentReportor, Map<String, Object> map){
		// Sends the card face number and amt; tranNo and random, which the init request sends, are
		// not included here.
		RequestContentTemplate reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), map.get(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name()));
		reqContent.appendData("amt", map.get("amt"));

		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.CARD_EPLOAD.getValue());
		httpRequestEntity.setRequestCode(TAG);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, iContentReportor);
		httpAsyncTask.execute(httpRequestEntity);
	}
	
	
}
