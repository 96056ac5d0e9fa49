/*
 * Sends GET and form-encoded POST requests to the base URL in ApiUrls through one shared OkHttp
 * client, and reports each outcome back on the main thread. Callers get the shared object from
 * getInstance and then call request, which picks one of three private senders by method type. Each
 * sender builds the URL or body from a parameter map, adds the headers from newRequestBuilder and
 * enqueues the call. The asynchronous OkHttp callbacks classify the reply with parseResult and
 * hand it to notifySuccess, notifyFailure or notifyStatus, which all post through one Handler
 * bound to the main looper. The Authorization header and the 403 handling both read the token held
 * by RalreTixLocation.
 */
package com.ralretix.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralretix.app.MainActivity;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.model.ResultModel;

import log.util.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static Context appContext;
    private final static String TAG = ApiClient.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a client
     * whose fields are fully set.
     */
    private static volatile ApiClient instance;


    /**
     * Content type of every POST body; that body is the same key=value&key=value string that the
     * GET paths put into the query.
     */
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse(
            "application/x-www-form-urlencoded; charset=utf-8");

    /**
     * One client serves every request; a connect, read or write that exceeds 10 seconds ends in
     * onFailure.
     */
    private OkHttpClient okHttpClient;
    /**
     * Bound to the main looper because OkHttp runs onResponse and onFailure on its own worker
     * threads, while callers expect their callback on the UI thread.
     */
    private Handler mainHandler;

    public ApiClient(Context context) {
        okHttpClient = new OkHttpClient().newBuilder()
                                         .connectTimeout(10, TimeUnit.SECONDS)
                                         .readTimeout(10, TimeUnit.SECONDS)
                                         .writeTimeout(10, TimeUnit.SECONDS)
                                         .build();
        // getInstance passes the application context, whose main looper is the UI thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * The unlocked read serves the common case. The second read inside the lock stops two threads
     * that both saw null from each building a client. Only the first successful call's context is
     * used to build the client.
     */
    public static ApiClient getInstance(Context context) {
        ApiClient inst = instance;
        if (inst == null) {
            synchronized (ApiClient.class) {
                inst = instance;
                appContext = context;
                if (inst == null) {
                    inst = new ApiClient(context.getApplicationContext());
                    instance = inst;
                }
            }
        }

        return inst;
    }

    /**
     * Encodes params as UTF-8 query pairs, e.g. {city: "a b"} gives ...?city=a+b. HashMap order is
     * unspecified, so the pair order can change between calls. With null or empty params the URL
     * still ends in "?". Returns the enqueued Call so the caller can cancel it, or null when
     * building the request threw.
     */
    private Call sendGetRequest(String service, HashMap<String, String> params,
            final DownloadCallback callback) {
        StringBuilder postParams = new StringBuilder();
        Call call = null;
        try {
            if (params != null) {
                Iterator<String> iterator = params.keySet().iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    // The separator goes only before the second and later pairs, so the query
                    // never starts or ends with &.
                    if (i > 0) {
                        postParams.append("&");
                    }
                    postParams.append(String.format("%s=%s", name,
                            URLEncoder.encode(params.get(name), "utf-8")));
                    i++;
                }
            }

            String url = String.format("%s%s?%s", ApiUrls.mobileTacticsUrl,
                    service, postParams.toString());
            Log.e("HttpRequest", url);

            Request.Builder requestBuilder = newRequestBuilder();

            requestBuilder.url(url);

            Request request = requestBuilder.build();

            call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    notifyFailure("网络异常！ ", callback);
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a 200 reply is parsed and reported; any other 2xx code passes through
                    // this branch with no callback.
                    if (response.isSuccessful()) {
                        // A response body can be read only once, so this one string is used both
                        // for parsing and for the success callback.
                        String resultString = response.body()
                                                      .string();
                        LogUtil.log("response:%s", response.code());
                        int resultCode = response.code();
                        if (resultCode == 200) {
                            ResultModel resultModel = parseResult(
                                    resultString);
                            // An HTTP 200 can still carry an application failure: the JSON code
                            // must also be "200", otherwise the server's message is reported as a
                            // failure.
                            if (resultModel.isDone())
                                notifySuccess(resultString, callback);
                            else
                                notifyFailure(resultModel.getMessage(), callback);
                        }
                    }
                    else if (response.code() == 403) {
                        // A 403 with no stored token reports status 0. With a token, the saved
                        // user is cleared first and then status 1 is reported.
                        if (getToken().length() == 0) {
                            notifyStatus(callback, 0);
                        }
                        else {
                            RalreTixLocation.getInstance()
                                             .saveUser(null);
                            notifyStatus(callback, 1);
                        }
                    }
                    else {
                        notifyFailure("网络异常，请稍后重试！", callback);
                    }
                    // Releases the connection after the outcome has been posted.
                    response.close();
                }
            });
        } catch (Exception e) {
            // Catches failures while building the request. For example, a null map value makes
            // URLEncoder.encode throw. The caller gets the network-error text and a null Call.
            notifyFailure("网络异常！ ", callback);
            Log.e(TAG, e.toString());
            call = null;
        }
        return call;
    }

    /**
     * Posts an integer status to the callback on the main thread. The null check runs inside the
     * posted task, so a null callback is allowed.
     */
    private void notifyStatus(final DownloadCallback callback,
            final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(status);
                }
            }
        });
    }

    /**
     * Posts the full raw response string, not the parsed model, to the callback on the main
     * thread, and skips a null callback there.
     */
    private void notifySuccess(final String result,
            final DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(result);
                }
            }
        });
    }

    /**
     * Builds the URL and handles 200 and 2xx replies the same way as sendGetRequest, but does not
     * log the URL. Any 403 reports status 0 without checking the token or clearing the saved user.
     * An exception while building is only logged: the callback hears nothing and null is returned.
     */
    private Call sendGetRequestSilent(String service,
            HashMap<String, String> params, final DownloadCallback callback) {
        StringBuilder postParams = new StringBuilder();
        Call call = null;
        try {
            if (params != null) {
                Iterator<String> iterator = params.keySet().iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    if (i > 0) {
                        postParams.append("&");
                    }
                    postParams.append(String.format("%s=%s", name,
                            URLEncoder.encode(params.get(name), "utf-8")));
                    i++;
                }
            }

            String url = String.format("%s%s?%s", ApiUrls.mobileTacticsUrl,
                    service, postParams.toString());

            Request.Builder requestBuilder = newRequestBuilder();

            requestBuilder.url(url);

            Request request = requestBuilder.build();

            call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    notifyFailure("网络异常！ ", callback);
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String resultString = response.body()
                                                      .string();
                        LogUtil.log("response:%s", response.code());
                        int resultCode = response.code();
                        if (resultCode == 200) {
                            ResultModel resultModel = parseResult(
                                    resultString);
                            if (resultModel.isDone())
                                notifySuccess(resultString, callback);
                            else
                                notifyFailure(resultModel.getMessage(), callback);
                        }
                    }
                    else if (response.code() == 403) {
                        notifyStatus(callback, 0);
                    }
                    else {
                        notifyFailure("网络异常！", callback);
                    }
                    response.close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            call = null;
        }
        return call;
    }

    /**
     * Posts a user-facing message to the callback on the main thread. The message is either the
     * server's text or a fixed network-error string.
     */
    private void notifyFailure(final String result,
            final DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Sends params as a form body to the base URL plus service, with no query string. Unlike
     * sendGetRequest, a 403 with a token reports status 1 without clearing the saved user, and a
     * transport failure is not logged. An exception while building is logged but not reported to
     * the callback.
     */
    private Call sendPostRequest(String service, HashMap<String, String> params,
            final DownloadCallback callback) {
        Call call = null;
        try {
            StringBuilder postParams = new StringBuilder();
            if (params != null) {
                Iterator<String> iterator = params.keySet().iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    if (i > 0) {
                        postParams.append("&");
                    }
                    postParams.append(String.format("%s=%s", name,
                            URLEncoder.encode(params.get(name), "utf-8")));
                    i++;
                }
            }
            // Encoded the same way as the GET query; null or empty params give an empty body.
            RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE,
                    postParams.toString());

            String url = String.format("%s%s", ApiUrls.mobileTacticsUrl,
                    service);
            Request.Builder requestBuilder = newRequestBuilder();
            requestBuilder.url(url)
                          .post(requestBody);

            Request request = requestBuilder.build();

            call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    notifyFailure("网络异常！", callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String resultString = response.body()
                                                      .string();
                        LogUtil.log("response:%s", response.code());
                        int resultCode = response.code();
                        if (resultCode == 200) {
                            ResultModel resultModel = parseResult(
                                    resultString);
                            if (resultModel.isDone())
                                notifySuccess(resultString, callback);
                            else
                                notifyFailure(resultModel.getMessage(), callback);
                        }
                    }
                    else if (response.code() == 403) {
                        if (getToken().length() == 0) {
                            notifyStatus(callback, 0);
                        }
                        else {
                            notifyStatus(callback, 1);
                        }
                    }
                    else {
                        notifyFailure("网络异常！", callback);
                    }
                    response.close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            call = null;
        }
        return call;
    }

    /**
     * Built anew for each request, so a changed token takes effect on the next call. Without
     * loaded user info, the Authorization value is an empty string.
     */
    private Request.Builder newRequestBuilder() {
        return new Request.Builder().addHeader("Authorization", getToken())
                                    .addHeader("endType", "A");
    }

    /**
     * Reads the top-level code as a string and treats only "200" as done. For example,
     * {"code":"500","message":"x"} is not done, with message x. A body that is not JSON, or lacks
     * code, lands in the catch and gets the generic retry message. A non-200 reply without a
     * message also lands there, after being marked not done.
     */
    public ResultModel parseResult(String string) {
        ResultModel resultModel = new ResultModel();
        try {
            JSONObject jsonObject = new JSONObject(string);
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
                resultModel.setDone(true);
            }
            else {
                resultModel.setDone(false);
                resultModel.setMessage(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            resultModel.setMessage("网络异常，请稍后重试！");
        }
        return resultModel;
    }

    /**
     * Returns an empty string when no info model is loaded. The 403 handlers test the length of
     * this value to choose the status they report.
     */
    public String getToken() {
        if (RalreTixLocation.getInstance()
                             .getInfoModel() == null) {
            return "";
        }
        else {
            return RalreTixLocation.getInstance()
                                    .getInfoModel()
                                    .getToken();
        }
    }

    //请求方式: 0 - GET 1 - POST 2-GetSilent
    public Call request(String url, int methodType,
            HashMap<String, String> params, DownloadCallback callback) {
        // Returns null with no callback at all when MainActivity reports no network, or when
        // methodType matches none of the three TypeCodes. Otherwise it returns the sender's Call,
        // which is itself null if building the request failed.
        Call call = null;
        if (MainActivity.networkConnected) {
            switch (methodType) {
                case TypeCodes.typeGet:
                    call = sendGetRequest(url, params, callback);
                    break;
                case TypeCodes.typePost:
                    call = sendPostRequest(url, params, callback);
                    break;
                case TypeCodes.typeSilentGet:
                    call = sendGetRequestSilent(url, params, callback);
                    break;
            }
        }
        return call;
    }

}
