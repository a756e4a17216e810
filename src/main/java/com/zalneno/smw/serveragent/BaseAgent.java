package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.Constants;
import com.zalneno.smw.serveragent.newAgen.CTHttpClient;
import com.zalneno.smw.serveragent.newAgen.CTHttpDownloader;
import com.zalneno.smw.utils.DataUtil;
import com.zalneno.smw.utils.LogUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: Base class for agents. This class provides client-side application with basic
 * communication services that uses HTTP GET and POST operations. The subclasses call the send
 * methods (usually sendPostRequest or sendGetRequest) to send http request to server.
 */
@NBSInstrumented
public abstract class BaseAgent {
    protected enum HttpMethod {GET, POST, DELETE}

    protected enum DataType {dtInt, dtLong, dtDouble, dtBoolean, dtString, dtObject}
    protected RestCreator mRestCreator;

    public static final String TAG = "BaseAgent";

    public static final String SPLITCHAR = ",";

    protected BaseAgent() {
    }

    /**
     * Function: the callback method that use specifies to receive response from agent.
     */
    public interface AgentCallback {
        void onObjectReceived(int rspId, JSONObject object);
    }

    public interface AgentStringCallback {
        void onObjectReceived(int rspId, String object);
    }

    /**
     * Maps an HTTP failure to the app-level code passed to callbacks. Used only for responses
     * other than 200 and 201.
     */
    protected int parseError(int responseCode, String responseMessage) {
        // 702 is the fallback code for any error the rules below do not map. 404 maps to 701, 503
        // to 700, and 403 to 2276, the code checkInvalidToken reacts to. 600 passes through
        // unchanged.
        int code = 702;

        if (404 == responseCode) {
            code = 701;
        } else if (503 == responseCode) {
            code = 700;
        } else if (403 == responseCode) {
            code = 2276;
        } else if (600 == responseCode) {
            return responseCode;
        } else if (responseMessage != null && !"".equals(responseMessage)) {
            try {
                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(responseMessage);
                int errCode = jsonObj.getInt("errCode");
                // The errMsg value is read but discarded, so a body without errMsg throws and
                // falls back to 702 even when errCode is present.
                jsonObj.getString("errMsg");
                code = errCode;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * <p>
     * This method is used to send and download a file in a http POST connection.
     * </p>
     *
     * @param url        Specify a path or URL which describes HTTP service location.
     * @param params     Specify a JSON string to post.
     * @param cb         Specify a callback to receive request.
     * @param dealType   Specify local data deal Type
     */
    @SuppressWarnings("unchecked")
    public void sendDownloadFileRequest(String url, HashMap<String, Object> params, final DownloadCallback cb, int dealType) {
        // Without a callback there is no way to report a result, so the request is never sent.
        if (cb == null) {
            return;
        }

        CTHttpDownloader paHttpDownloader = CTHttpDownloader.getInstance();

        // A null url throws a NullPointerException here rather than reporting 702.
        if (url.isEmpty()) {
            LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
            // With an empty url, 702 and a null file name are reported straight to the caller.
            // Unlike onDownloadCompleted on the wrapper callback, this path skips
            // checkInvalidToken.
            cb.onDownloadCompleted(702, null);
        } else {
            Gson gson = new Gson();
            String message;
            // Gson never fails this test, so the else branch always runs; the JSON goes through
            // the NBS instrumentation wrapper, while plain gson.toJson is unreachable.
            if (!(gson instanceof Gson)) {
              message = gson.toJson(params);
              } else {
              message = NBSGsonInstrumentation.toJson((Gson) gson,params) ;
              }

            CTHttpDownloader.DownloadResponseCallback dlResponseCallback = createDownloadResponseCallback(cb);

            paHttpDownloader.excutePostToDownLoad(url, message, dlResponseCallback);
        }
    }

    /**
     * <p>
     * This method is used to download a file in a http GET connection.
     * </p>
     *
     * @param url      Specify a path or URL which describes HTTP service location.
     * @param cb       Specify a callback to receive request.
     */
    public void sendDownloadGetRequest(String url, DownloadCallback cb) {
        if (cb == null) {
            return;
        }

        CTHttpDownloader paHttpDownloader = CTHttpDownloader.getInstance();
        CTHttpDownloader.DownloadResponseCallback dlResponseCallback = createDownloadResponseCallback(cb);
        paHttpDownloader.excuteGetToDownLoad(url, dlResponseCallback);
    }

    /**
     * it is a callback from CTHttpDownloader
     * call different method of cb for different status
     *
     * @return it is a callback from CTHttpDownloader
     */
    private CTHttpDownloader.DownloadResponseCallback createDownloadResponseCallback(final DownloadCallback cb) {
        CTHttpDownloader.DownloadResponseCallback downloadResponseCallback = new CTHttpDownloader.DownloadResponseCallback() {
            // This stays null until onResponse finds a quoted name in Content-Disposition, so a
            // response without one completes with a null file name.
            String fileName = null;

            @Override
            public void onDownloadProgressUpdated(byte[] dataBuffer, int dataLength, long downloadedDataSize) {
                cb.onDownloadProgressUpdated(dataBuffer, dataLength, downloadedDataSize);
            }

            @Override
            public void onResponse(Header[] headers) {
                // The header name is compared with case. A later Content-Disposition header
                // overwrites an earlier name.
                for (int i = 0, n = headers.length; i < n; i++) {
                    if ("Content-Disposition".equals(headers[i].getName())) {
                        String headerContent = headers[i].getValue();
                        // The name is taken between the first and last double quote. For
                        // attachment; filename="a.pdf" this gives a.pdf. With fewer than two
                        // quotes, nameEnd is not greater than nameBegin and the name stays unset.
                        int nameBegin = headerContent.indexOf("\"");
                        int nameEnd = headerContent.lastIndexOf("\"");
                        if (nameEnd > nameBegin) {
                            this.fileName = headerContent.substring(nameBegin + 1, nameEnd);
                        }
                    }
                }
            }

            @Override
            public void onDownloadCompleted(int rspCode) {
                // The caller is told first, then the invalid-token listeners run if the code is
                // 2276.
                cb.onDownloadCompleted(rspCode, this.fileName);
                checkInvalidToken(rspCode);
            }

            @Override
            public void onRetry() {
                cb.onRetry();
            }
        };
        return downloadResponseCallback;
    }
    /**
     * <p>
     * This method is used to send a HTTP DELETE request. Client-side application interacts
     * with REST services through agents. All of these agents are subclasses of BaseAgent.
     * Some protected methods for sending different HTTP requests (DELETE, GET, POST, etc.) are
     * provided by BaseAgent for implementation of these agents.
     * </p>
     *
     * @param url      Specify a path or URL which describes HTTP service location.
     * @param cb       Specify a callback to receive response.
     */
    protected void sendDeleteRequest(String url, HashMap<String, Object> params, AgentCallback cb, int dealType) {
        sendHttpRequest(url, params, HttpMethod.DELETE, cb, dealType, null, false);
    }

    /**
     * <p>
     * This method is used to send a HTTP POST request. Client-side application interacts
     * with REST services through agents. All of these agents are subclasses of BaseAgent.
     * Some protected methods for sending different HTTP requests (DELETE, GET, POST, etc.) are
     * provided by BaseAgent for implementation of these agents.
     * </p>
     *
     * @param url      Specify a path or URL which describes HTTP service location.
     * @param bodyparams     Specify a JSON string to post.
     * @param cb       Specify a callback to receive response.
     * @param dealType Specify local data deal Type
     * @param headparams Specify a set param to header.
     */
    protected void sendPostRequest(String url, HashMap<String, Object> bodyparams, AgentCallback cb, int dealType, ContentValues headparams) {
        sendHttpRequest(url, bodyparams, HttpMethod.POST, cb, dealType, headparams, false);
    }

    protected void sendPostRequestByJson(String url, String bodyjson, AgentCallback cb, int dealType, ContentValues headparams) {
        sendHttpRequest(url, bodyjson, HttpMethod.POST, cb, dealType, headparams, false);
    }

    /**
     * <p>
     * This method is used to send a HTTP POST request. Client-side application interacts
     * with REST services through agents. All of these agents are subclasses of BaseAgent.
     * Some protected methods for sending different HTTP requests (DELETE, GET, POST, etc.) are
     * provided by BaseAgent for implementation of these agents.
     * </p>
     *
     * @param url      Specify a path or URL which describes HTTP service location.
     * @param bodyparams     Specify a JSON string to post.
     * @param cb       Specify a callback to receive response.
     * @param dealType Specify local data deal Type
     * @param headparams Specify a set param to header.
     */
    protected void sendSimplePostRequest(String url, HashMap<String, Object> bodyparams, AgentCallback cb, int dealType, ContentValues headparams) {
        sendHttpRequest(url, bodyparams, HttpMethod.POST, cb, dealType, headparams, true);
    }

    /**
     * <p>
     * This method is used to send a HTTP POST request. Client-side application interacts
     * with REST services through agents. All of these agents are subclasses of BaseAgent.
     * Some protected methods for sending different HTTP requests (DELETE, GET, POST, etc.) are
     * provided by BaseAgent for implementation of these agents.
     * </p>
     *
     * @param url      Specify a path or URL which describes HTTP service location.
     * @param bodyparams     Specify a JSON string to post.
     * @param cb       Specify a callback to receive response.
     * @param dealType Specify local data deal Type
     * @param headparams Specify a set param to header.
     */
    protected void sendSimplePostRequest(String url, HashMap<String, Object> bodyparams, AgentStringCallback cb, int dealType, ContentValues headparams) {
        sendHttpRequest(url, bodyparams, HttpMethod.POST, cb, dealType, headparams, true);
    }

    /**
     * <p>
     * This method is used to send a HTTP GET request. Client-side application interacts
     * with REST services through agents. All of these agents are subclasses of BaseAgent.
     * Some protected methods for sending different HTTP requests (DELETE, GET, POST, etc.) are
     * provided by BaseAgent for implementation of these agents.
     * </p>
     *
     * @param url      Specify a path or URL which describes HTTP service location.
     * @param cb       Specify a callback to receive response.
     */
    protected void sendGetRequest(String url, HashMap<String, Object> bodyparams, final AgentCallback cb, final int dealType) {
        // A null url or null map returns silently: cb is never called and no listener runs.
        if (null == url || null == bodyparams) {
            return;
        }
        CTHttpClient httpClient = CTHttpClient.getInstance();

        // Both the client and a RestCreator set by the subclass are required. When either is
        // missing, 702 goes to the callback.
        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            callAgentCallback(cb, 702, null);
            return;
        }

        if (url.isEmpty()) {
            LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
            callAgentCallback(cb, 702, null);
        } else {
            StringBuffer sb = new StringBuffer("?");
            for (Map.Entry<String, Object> entry : bodyparams.entrySet()) {
                sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
            }
            Log.d(TAG, sb.toString());
            CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                @Override
                public void onResponse(int responseCode, String responseMessage) {
                    if (responseMessage != null) {
                        Log.d(TAG, "Response: " + responseMessage);
                    }
                    JSONObject rootJSONObject = null;

                    // Only 200 and 201 count as success. A success with an empty body still
                    // reports the status with a null object.
                    if (responseCode == 200 || responseCode == 201) {
                        if (responseMessage != null && !"".equals(responseMessage)) {
                            rootJSONObject = mRestCreator.parseResponseStr(responseMessage, dealType);
                        }
                    } else {
                        // The code is replaced with the mapped one, so the callback never sees the
                        // raw failure status.
                        responseCode = parseError(responseCode, responseMessage);
                    }

                    callAgentCallback(cb, responseCode, rootJSONObject);
                }
            };

            // drop the trailing "&" (or the lone "?" when there are no params)
            httpClient.executeGetRequest(url + sb.substring(0, sb.length() - 1), responseCallback);
        }
    }

    /**
     * <p>
     * This method provides default implementations for sending different kinds of HTTP requests.
     * This method parses request parameters to a JSON string. Both POST and DELETE methods uses
     * this method in data transfer.
     * </p>
     *
     * @param url        Specify a path or URL which describes HTTP service location.
     * @param bodyparams       Specify a JSON string to post.
     * @param cb         Specify a callback to receive response.
     * @param httpMethod Specify httpMethod for this request. Supports GET, POST and DELETE.
     * @param dealType    Specify local data deal Type
     * @param headparams Specify a set param to header.
     */
    @SuppressWarnings("unchecked")
    private void sendHttpRequest(String url, HashMap<String, Object> bodyparams, HttpMethod httpMethod, final AgentCallback cb, final int dealType, ContentValues headparams, boolean isSimpleMode) {
        CTHttpClient httpClient = CTHttpClient.getInstance();

        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            callAgentCallback(cb, 702, null);
            return;
        }

        // url is not checked for null; only an empty string is rejected with 702.
        if (url.isEmpty()) {
            LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
            callAgentCallback(cb, 702, null);
        } else {
            Gson gson = new Gson();
            // With no params, "{}" is what gets signed and sent, so the signature always covers a
            // JSON object.
            String requeStr = "{}";// 无参时默认为{}
            if (bodyparams != null) {
                if (!(gson instanceof Gson)) {
                    requeStr = gson.toJson(bodyparams);
                }else{
                    requeStr = NBSGsonInstrumentation.toJson((Gson)gson, bodyparams);
                }

            }

            // The header is built from the exact body string placed in the envelope. Changing
            // requeStr after this point would break the sign header computed from it.
            HashMap<String, String> head = mRestCreator.createHttpHeaderStr(requeStr, headparams);
            StringBuffer headsb = new StringBuffer();
            // The request is Constants.POST_HEAD + header JSON + Constants.POST_BODY + body JSON +
            // Constants.POST_END. The body map is serialized on its own and inserted as raw text.
            headsb.append(Constants.POST_HEAD)
                    .append(gson instanceof Gson ? NBSGsonInstrumentation.toJson((Gson)gson, head) : gson.toJson(head))
                    .append(Constants.POST_BODY)
                    .append(requeStr)
                    .append(Constants.POST_END);

            String jsonmessage = headsb.toString();
            Log.d(TAG, "Request URL: " + url);

            CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                @Override
                public void onResponse(int responseCode, String responseMessage) {
                    if (responseMessage != null) {
                        Log.d(TAG, "Response: " + responseMessage);
                    }
                    JSONObject rootJSONObject = null;

                    if (responseCode == 200 || responseCode == 201) {
                        if (responseMessage != null && !"".equals(responseMessage)) {
                            rootJSONObject = mRestCreator.parseResponseStr(responseMessage, dealType);
                        }
                    } else {
                        responseCode = parseError(responseCode, responseMessage);
                    }

                    callAgentCallback(cb, responseCode, rootJSONObject);
                }
            };

            if (HttpMethod.DELETE == httpMethod) {
                httpClient.executeDeleteRequest(url, jsonmessage, responseCallback);
            } else if (HttpMethod.POST == httpMethod) {
                // Simple mode posts with no payload at all, so the built envelope and its
                // signature are not sent.
                if (isSimpleMode) {
                    httpClient.executeSimplePostRequest(url, responseCallback);
                } else {
                    httpClient.executePostRequest(url, jsonmessage, responseCallback);
                }
            } else if (HttpMethod.GET == httpMethod) {
                // GET through this path sends no body; the envelope built above goes unused.
                httpClient.executeGetRequest(url, responseCallback);
            } else {
                LogUtil.logE(TAG, "Unsupported HTTP method: " + httpMethod);
            }
        }
    }

    /**
     * <p>
     * This method provides default implementations for sending different kinds of HTTP requests.
     * This method parses request parameters to a JSON string. Both POST and DELETE methods uses
     * this method in data transfer.
     * </p>
     *
     * @param url        Specify a path or URL which describes HTTP service location.
     * @param bodyparams       Specify a JSON string to post.
     * @param cb         Specify a callback to receive response.
     * @param httpMethod Specify httpMethod for this request. Supports GET, POST and DELETE.
     * @param headparams Specify a set param to header.
     */
    @SuppressWarnings("unchecked")
    private void sendHttpRequest(String url, HashMap<String, Object> bodyparams, HttpMethod httpMethod, final AgentStringCallback cb, final int dealType, ContentValues headparams, boolean isSimpleMode) {
        CTHttpClient httpClient = CTHttpClient.getInstance();

        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            callAgentCallback(cb, 702, null);
            return;
        }

        if (url.isEmpty()) {
            LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
            callAgentCallback(cb, 702, null);
        } else {
            Gson gson = new Gson();
            String requeStr = "{}";// 无参时默认为{}
            if (bodyparams != null) {
                if (!(gson instanceof Gson)) {
                    requeStr = gson.toJson(bodyparams);
                }else{
                    requeStr = NBSGsonInstrumentation.toJson((Gson)gson, bodyparams);
                }

            }

            HashMap<String, String> head = mRestCreator.createHttpHeaderStr(requeStr, headparams);
            StringBuffer headsb = new StringBuffer();
            headsb.append(Constants.POST_HEAD)
                    .append(gson instanceof Gson ? NBSGsonInstrumentation.toJson((Gson)gson, head) : gson.toJson(head))
                    .append(Constants.POST_BODY)
                    .append(requeStr)
                    .append(Constants.POST_END);

            String jsonmessage = headsb.toString();
            Log.d(TAG, "Request URL: " + url);

            CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                @Override
                public void onResponse(int responseCode, String responseMessage) {
                    if (responseMessage != null) {
                        Log.d(TAG, "Response: " + responseMessage);
                    }

                    // Success leaves the raw response string unchanged; the string callback does
                    // its own parsing.
                    if (responseCode == 200 || responseCode == 201) {
                        if (responseMessage != null && !"".equals(responseMessage)) {
                        }
                    } else {
                        responseCode = parseError(responseCode, responseMessage);
                    }

                    // For success the raw text is passed on as is. For failure, the mapped code is
                    // passed together with the raw error body.
                    callAgentCallback(cb, responseCode, responseMessage);
                }
            };

            if (HttpMethod.DELETE == httpMethod) {
                httpClient.executeDeleteRequest(url, jsonmessage, responseCallback);
            } else if (HttpMethod.POST == httpMethod) {
                if (isSimpleMode) {
                    httpClient.executeSimplePostRequest(url, responseCallback);
                } else {
                    httpClient.executePostRequest(url, jsonmessage, responseCallback);
                }
            } else if (HttpMethod.GET == httpMethod) {
                httpClient.executeGetRequest(url, responseCallback);
            } else {
                LogUtil.logE(TAG, "Unsupported HTTP method: " + httpMethod);
            }
        }
    }

    /**
     * <p>
     * This method provides default implementations for sending different kinds of HTTP requests.
     * The request body is given as a ready JSON string. Both POST and DELETE methods uses
     * this method in data transfer.
     * </p>
     *
     * @param url        Specify a path or URL which describes HTTP service location.
     * @param requeStr       Specify a JSON string to post.
     * @param cb         Specify a callback to receive response.
     * @param httpMethod Specify httpMethod for this request. Supports GET, POST and DELETE.
     */
    @SuppressWarnings("unchecked")
    private void sendHttpRequest(String url, String requeStr, HttpMethod httpMethod, final AgentCallback cb, final int dealType, ContentValues headparams, boolean isSimpleMode) {
        CTHttpClient httpClient = CTHttpClient.getInstance();

        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            callAgentCallback(cb, 702, null);
            return;
        }

        if (url.isEmpty()) {
            LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
            callAgentCallback(cb, 702, null);
        } else {
            Gson gson = new Gson();
            HashMap<String, String> head = mRestCreator.createHttpHeaderStr(requeStr, headparams);
            StringBuffer headsb = new StringBuffer();
            headsb.append(Constants.POST_HEAD)
                    .append(gson instanceof Gson ? NBSGsonInstrumentation.toJson((Gson)gson, head) : gson.toJson(head))
                    .append(Constants.POST_BODY)
                    .append(requeStr)
                    .append(Constants.POST_END);

            String jsonmessage = headsb.toString();
            Log.d(TAG, "Request URL: " + url);

            CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                @Override
                public void onResponse(int responseCode, String responseMessage) {
                    if (responseMessage != null) {
                        Log.d(TAG, "Response: " + responseMessage);
                    }
                    JSONObject rootJSONObject = null;

                    if (responseCode == 200 || responseCode == 201) {
                        if (responseMessage != null && !"".equals(responseMessage)) {
                            rootJSONObject = mRestCreator.parseResponseStr(responseMessage, dealType);
                        }
                    } else {
                        responseCode = parseError(responseCode, responseMessage);
                    }

                    callAgentCallback(cb, responseCode, rootJSONObject);
                }
            };

            if (HttpMethod.DELETE == httpMethod) {
                httpClient.executeDeleteRequest(url, jsonmessage, responseCallback);
            } else if (HttpMethod.POST == httpMethod) {
                if (isSimpleMode) {
                    httpClient.executeSimplePostRequest(url, responseCallback);
                } else {
                    httpClient.executePostRequest(url, jsonmessage, responseCallback);
                }
            } else if (HttpMethod.GET == httpMethod) {
                httpClient.executeGetRequest(url, responseCallback);
            } else {
                LogUtil.logE(TAG, "Unsupported HTTP method: " + httpMethod);
            }
        }
    }

    /**
     * Always returns {fieldName:[...]} when contentValues is non-null, with an empty array when
     * the key is absent. Items are split on SPLITCHAR.
     */
    protected JSONObject setJsonArrayRequestField(ContentValues contentValues, String fieldName, DataType dataType) throws JSONException {
        if (null == contentValues) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        if (contentValues.containsKey(fieldName)) {

            String strArrayValue = contentValues.getAsString(fieldName);
            jsonArray = mRestCreator.convertToJsonArray(strArrayValue, dataType);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(fieldName, jsonArray);

        return jsonObject;
    }

    /**
     * Function: Check if the member of contentValues is valid. It is valid if the member's type is
     * matched with its name and no any missed member.
     */
    protected void setJSONRequestField(ContentValues contentValues, String fieldName, JSONObject jsonObject, boolean bMandatory, DataType dataType) throws RequestInvalidException, JSONException {
        String exceptionInfo = "RequestInvalidException Invalid parameters:" + fieldName;
        // If either holder is null, only a mandatory field throws; an optional field is silently
        // skipped.
        if (null == contentValues ||
                null == jsonObject) {
            if (bMandatory) {
                throw new RequestInvalidException(exceptionInfo);
            }

            return;
        }

        if (contentValues.containsKey(fieldName)) {
            Object value = contentValues.get(fieldName);
            if (null == value) {
                if (bMandatory) {
                    throw new RequestInvalidException(exceptionInfo);
                }
            } else {
                try {
                    switch (dataType) {
                        case dtBoolean:
                            // The casts require the exact boxed type. An Integer stored for dtLong
                            // fails here, and the ClassCastException becomes
                            // RequestInvalidException.
                            boolean boolValue = (Boolean) value;
                            jsonObject.put(fieldName, boolValue);
                            break;
                        case dtDouble:
                            double doubleValue = (Double) value;
                            jsonObject.put(fieldName, doubleValue);
                            break;
                        case dtInt:
                            int intValue = (Integer) value;
                            jsonObject.put(fieldName, intValue);
                            break;
                        case dtLong:
                            long longValue = (Long) value;
                            jsonObject.put(fieldName, longValue);
                            break;
                        case dtString:
                            // dtString accepts any type and stores its toString.
                            jsonObject.put(fieldName, value.toString());
                            break;
                        case dtObject:
                            jsonObject.put(fieldName, value);
                            break;
                        default:
                            break;
                    }
                } catch (ClassCastException e) {
                    throw new RequestInvalidException(exceptionInfo);
                }
            }
        } else if (bMandatory) {
            LogUtil.logE(TAG, "Error,the requested field is empty:" + fieldName);
            throw new RequestInvalidException(exceptionInfo);
        }
    }

    /**
     * Function:. RestCreator of each agent should subclass from base class RestCreator.
     */
    @NBSInstrumented
    protected abstract class RestCreator {
        protected static final String REQEST_STR = "requestStr";
        protected static final String URL = "url";

        protected abstract JSONObject parseResponseStr(String strResponse, int dealType);

        /**
         * Function: Convert byte array to Base64 string. MIME input stream should be used when Base64 data
         * is transferred when posting contents to server.
         */
        protected String encodeBase64(byte[] fileContentInBytes) {
            if (null == fileContentInBytes) {
                return null;
            }

            // Base64.DEFAULT adds line breaks to long output.
            return Base64.encodeToString(fileContentInBytes, Base64.DEFAULT);
        }

        /**
         * Function: Read specified file from storage and output its content as an byte array. Return
         * null if the file path is null.
         */
        protected byte[] readFileToByteArray(String filePath) throws IOException {
            if (null == filePath) {
                LogUtil.logD(TAG, "File path error.");
                return null;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fs = null;

            try {
                byte[] buf = new byte[1024];
                File file = new File(filePath);
                fs = new FileInputStream(file);
                int readLen = 0;

                while ((readLen = fs.read(buf)) != -1) {
                    bos.write(buf, 0, readLen);
                }
            } finally {
                if (null != fs) {
                    try {
                        fs.close();
                    } catch (IOException ex) {
                        LogUtil.logD(TAG, "Close file stream failed: " + ex.toString());
                    }
                }

                // bos is never null at this point. Closing a ByteArrayOutputStream has no effect,
                // so toByteArray still works afterwards.
                if (null != bos) {
                    try {
                        bos.close();
                    } catch (IOException ex) {
                        LogUtil.logD(TAG, "Close file stream failed: " + ex.toString());
                    }
                }
            }

            return bos.toByteArray();
        }

        /**
         * Function: Parse server response message to JSONObject.
         */
        protected JSONObject parseDefault(String strResponse) {
            JSONObject rootJSONObject = null;

            try {
                rootJSONObject = NBSJSONObjectInstrumentation.init(strResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rootJSONObject;
        }

        protected JSONArray convertToJsonArray(String strJsonArray, DataType dataType) {
            JSONArray jsonArray = new JSONArray();

            if (strJsonArray != null) {
                // "1,x,3" with dtInt gives [1,3]. Entries that fail to parse are dropped, not set
                // to null, so indexes can shift. Booleans never fail: anything but "true" becomes
                // false.
                String[] arrayItem = strJsonArray.split(SPLITCHAR);
                for (int i = 0; i < arrayItem.length; ++i) {
                    String strItem = arrayItem[i];
                    try {
                        switch (dataType) {
                            case dtBoolean:
                                boolean boolItem = Boolean.parseBoolean(strItem);
                                jsonArray.put(boolItem);
                                break;
                            case dtDouble:
                                Double doubleItem = Double.parseDouble(strItem);
                                jsonArray.put(doubleItem);
                                break;
                            case dtInt:
                                int intItem = Integer.parseInt(strItem);
                                jsonArray.put(intItem);
                                break;
                            case dtLong:
                                Long longItem = Long.parseLong(strItem);
                                jsonArray.put(longItem);
                                break;
                            case dtString:
                                jsonArray.put(strItem);
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException ex) {
                        LogUtil.logD(TAG, "Ignore the invalid item when convertToJsonArray" + ex.toString());
                    }
                }
            }

            return jsonArray;
        }

        /**
         * Builds the header map: sign, appid, optional accessTicket, and version with a default of
         * "2.0".
         */
        protected HashMap<String, String> createHttpHeaderStr(String requeStr, ContentValues headparams){
            HashMap<String,String> head = new HashMap<>();
            // -----基础参数配置-----Start
            String appKey = AppConfig.appkey;
            String appId  = AppConfig.APP_ID;
            // The defaults from AppConfig are replaced only when both HTTP_APP_KEY and HTTP_APP_ID
            // are present. A single one of them is ignored.
            if(headparams!=null && headparams.getAsString("HTTP_APP_KEY")!=null && headparams.getAsString("HTTP_APP_ID")!=null) {
                appKey = headparams.getAsString("HTTP_APP_KEY");
                appId  = headparams.getAsString("HTTP_APP_ID");
            }
            try {
                // The sign covers the appId, the exact body string and the key. If signing throws,
                // the header has no sign entry and the request is still sent.
                String sign = DataUtil.signRequest(appId, requeStr, appKey);
                head.put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String version = "2.0";
            head.put("appid", appId);
            if(headparams!=null){
                // -----身份验票据配置-----Start
                String at_ticket = headparams.getAsString("current_access_ticket");
                if(at_ticket!=null) {
                    head.put("accessTicket", headparams.getAsString("current_access_ticket"));
                }
                // -----身份验票据配置-----End
                if(headparams.getAsString("version")!=null){
                    // -----个性化配置-----Start
                    version = headparams.getAsString("version");
                    // -----个性化配置-----End
                }
            }
            head.put("version", version);

            return head;
        }


    }

    /**
     * <p>
     * This method is used to invoke a download callback for receiving data response of a
     * upload/download/export operation.
     * </p>
     */
    public interface DownloadCallback {
        /**
         * <p>
         * This method is called when the downlaod operation is completed. Developers can access the
         * response data through this method.
         * </p>
         *
         * @param status   Return the HTTP status code for this download operation.
         * @param fileName Return the file name for this download and save action.
         */
        public void onDownloadCompleted(int status, String fileName);

        /**
         * <p>
         * This method is called on download in progress. Data of http response body will be buffered
         * and send back here in batches. Traffic data are needed when user wants to know the download
         * progress.
         * </p>
         *
         * @param buffer         source data in http response body.
         * @param dataLength     specify the valid length of buffer when data are filled in.
         * @param fileTotalSize specify the size of this http response body.
         */
        public void onDownloadProgressUpdated(byte[] buffer,
                                              int dataLength,
                                              long fileTotalSize);

        public void onRetry();
    }

    /**
     * Listeners are notified whenever any agent callback receives code 2276.
     */
    public static interface InvalidTokenListener {

        void onInvalidToken();

    }

    /**
     * Every access below locks on this list. A listener that registers or unregisters from inside
     * onInvalidToken on the same thread would change the list during iteration and throw
     * ConcurrentModificationException.
     */
    public static ArrayList<InvalidTokenListener> sInvalidTokenListeners = new ArrayList<InvalidTokenListener>();

    private void callAgentCallback(AgentCallback obj, int rspId, JSONObject retObject) {
        if (obj != null) {
            obj.onObjectReceived(rspId, retObject);
        }
        // This runs after the caller's callback, so the caller sees the 2276 code before the
        // listeners act on it.
        checkInvalidToken(rspId);
    }

    private void callAgentCallback(AgentStringCallback obj, int rspId, String retObject) {
        if (obj != null) {
            obj.onObjectReceived(rspId, retObject);
        }

        checkInvalidToken(rspId);
    }

    private void checkInvalidToken(int rspId) {
        if (2276 == rspId) {
            synchronized (sInvalidTokenListeners) {
                for (InvalidTokenListener tokenInvalidListener : sInvalidTokenListeners) {
                    if (tokenInvalidListener != null) {
                        tokenInvalidListener.onInvalidToken();
                    }
                }
            }
        }
    }

    public static void registerInvalidTokenListener(InvalidTokenListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (sInvalidTokenListeners) {
            // A listener is registered only once, by equals, so repeated registration gives one
            // notification.
            if (!sInvalidTokenListeners.contains(listener)) {
                sInvalidTokenListeners.add(listener);
            }
        }
    }

    public static void unRegisterInvalidTokenListener(InvalidTokenListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (sInvalidTokenListeners) {
            if (sInvalidTokenListeners.contains(listener)) {
                sInvalidTokenListeners.remove(listener);
            }
        }
    }


    /**
     * Sends a fixed sample push message to a local endpoint. The response is logged and parsed,
     * but the result is not passed on.
     */
    public void sendHttpRequestTest(String userId, String cityCode) throws Exception {
        String url = "http://localhost:8080/pushserver/service/CW0109";
        HttpMethod httpMethod = HttpMethod.POST;
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> body = new HashMap<String,Object>();

        String title = "通知";
        String msg = "通知02";
        String createTime = dateformat.format(new Date());
        String msgType = "1";
        String msgSender = "通知02";
        String senderId = "8";
        String isTaskbar = "3";
        String destCityCode = cityCode;
        String destId = userId;
        String redirect = "";
        String appIcon = "/system/default/116c2155b3f8aa5e1e8fd2448bd6537a.jpg";
        String articleId = "52";
        String commentTime = dateformat.format(new Date());
        String parentcontent = "我的评论";
        String content = "评论我的评论";

        JSONObject messagejson = new JSONObject();
        messagejson.put("title", title);
        messagejson.put("msg", msg);
        messagejson.put("createTime", createTime);
        messagejson.put("msgType", msgType);
        messagejson.put("msgSender", msgSender);
        messagejson.put("senderId", senderId);
        messagejson.put("isTaskbar", isTaskbar);
        messagejson.put("cityCode", destCityCode);
        messagejson.put("userId", destId);
        messagejson.put("url", redirect);
        messagejson.put("icon", appIcon);

        JSONObject messagestr = new JSONObject();
        messagestr.put("articleId",articleId);
        messagestr.put("commentTime",commentTime);
        messagestr.put("parentcontent",parentcontent);
        messagestr.put("content",content);
        messagejson.put("obligate",messagestr);
        body.put("ContentBody",messagejson);

        Gson gson = new Gson();
        String requeStr;
        if (!(gson instanceof Gson)) {
            requeStr = gson.toJson(body);
        } else {
            requeStr = NBSGsonInstrumentation.toJson((Gson)gson, body);
        }
        // mRestCreator is used here before the null check below, so a missing RestCreator throws a
        // NullPointerException instead of being logged.
        HashMap<String, String> hourlist = mRestCreator.createHttpHeaderStr(requeStr,null);

        CTHttpClient httpClient = CTHttpClient.getInstance();

        if (httpClient == null || mRestCreator == null) {
            LogUtil.logE(TAG, "Agent error.");
            return;
        }

        if (url.isEmpty()) {
            LogUtil.logE(TAG, "Agent error: request parameter is invalid.");
        } else {
            StringBuffer headsb = new StringBuffer();
            headsb.append(Constants.POST_HEAD)
                    .append(gson instanceof Gson ? NBSGsonInstrumentation.toJson((Gson)gson, hourlist) : gson.toJson(hourlist))
                    .append(Constants.POST_BODY)
                    .append(requeStr)
                    .append(Constants.POST_END);
            
            String jsonmessage = headsb.toString();
            Log.d("ABCD", "Request URL: " + url + ",jsonmessage:" + jsonmessage);
            // The envelope is logged under TAG only when shorter than 300 characters.
            if (jsonmessage.length() < 300) {
                Log.d(TAG, jsonmessage);
            }

            CTHttpClient.ResponseCallback responseCallback = new CTHttpClient.ResponseCallback() {
                @Override
                public void onResponse(int responseCode, String responseMessage) {
                    if (responseMessage != null) {
                        Log.d(TAG, "Response: " + responseMessage);
                    }

                    // Only 200 counts as success here, unlike the 200 and 201 used by the main
                    // paths.
                    if (responseCode == 200) {
                        if (responseMessage != null && !"".equals(responseMessage)) {
                            mRestCreator.parseDefault(responseMessage);
                        }
                    } else {
                        parseError(responseCode, responseMessage);
                    }
                }
            };

            if (HttpMethod.DELETE == httpMethod) {
                httpClient.executeDeleteRequest(url, jsonmessage, responseCallback);
            } else if (HttpMethod.POST == httpMethod) {
                httpClient.executePostRequest(url, jsonmessage, responseCallback);
            } else if (HttpMethod.GET == httpMethod) {
                httpClient.executeGetRequest(url, responseCallback);
            } else {
                LogUtil.logE(TAG, "Unsupported HTTP method: " + httpMethod);
            }
        }
    }
}
