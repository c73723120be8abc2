/*
 * Wraps OkHttp calls in RxJava 1 Observables that each emit one response string. getNet and
 * callNet defer all work until subscription, then build a Request with signed headers from
 * getHeaders and enqueue it on a client built from the shared builder. For callNet, buildRequest
 * supplies the body, either JSON or a multipart form. Both methods route OkHttp's asynchronous
 * callbacks through netOnResponse and netOnFailure, which turn HTTP outcomes into onNext, onError
 * and onCompleted signals, including a synthetic JSON result for expired tokens.
 */
package mm.com.yanketianxia.android.net;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mm.com.yanketianxia.android.bean.user.TokenBean;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.EncryptUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class NetConn {
	/**
	 * Holds the timeouts; a fresh client is built from it for every request.
	 */
	private OkHttpClient.Builder clientBuilder;
	private final int CONNECT_TIMEOUT = 30; // second
	private final int READ_TIMEOUT = 60; // second
	private final int WRITE_TIMEOUT = 40; // second

	/**
	 * Values for callNet's methodType; GET requests go through getNet instead.
	 */
	public final int MethodType_Get = 1;
	public final int MethodType_Post = 2;
	public final int MethodType_Delete = 3;
	public final int MethodType_Put = 4;

	public NetConn() {
		clientBuilder = new OkHttpClient.Builder()
				.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
				.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
	}

	/**
	 * Nothing is sent until subscription, and a subscriber that has already unsubscribed triggers
	 * no request. The path is appended to the server address.
	 */
	public Observable<String> getNet(final Context context, final String path) {
		return Observable.create(
				new rx.Observable.OnSubscribe<String>() {
					@Override
					public void call(final Subscriber<? super String> subscriber) {
						if (!subscriber.isUnsubscribed()) {
							Long currTimeStamp = System.currentTimeMillis()/1000;
							Request request = new Request.Builder()
									.get()
									.url(AppUtils.serverAddress("https://api.service.example/", "") + path)
									.headers(getHeaders(context))
									.build();
							CMELog.log("网络请求地址 --> https://api.service.example/" + path);
							// enqueue runs asynchronously, so the subscriber receives its signals
							// on an OkHttp worker thread, not on the caller's thread.
							clientBuilder.build().newCall(request).enqueue(new Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									netOnFailure(e, subscriber);
								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
									netOnResponse(response, subscriber);
								}
							});
						}
					}
				}
		);

	}

	/**
	 * Works like getNet but for requests with a body. isToJson chooses a JSON body over a
	 * multipart form, and methodType should be one of the POST, DELETE or PUT constants above.
	 */
	public Observable<String> callNet(final Context context, final String url,
								  final Map<String, Object> params, final boolean isToJson,
								  final int methodType){
		Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(final Subscriber<? super String> subscriber) {
				if (!subscriber.isUnsubscribed()) {
					Request request = buildRequest(context, AppUtils.serverAddress("https://api.service.example/", "") + url, params, isToJson, methodType);
					CMELog.log("网络请求地址 --> https://api.service.example/" + url);
					clientBuilder.build().newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							netOnFailure(e, subscriber);
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							netOnResponse(response, subscriber);
						}
					});
				}
			}
		});

		return observable;
	}


	/**
	 * Maps one HTTP response to stream signals. A 2xx response emits the body text. A 401 emits a
	 * synthetic JSON result, so expired logins arrive through normal result parsing rather than
	 * onError. Other codes emit the error body, or an error when that body is empty.
	 */
	private void netOnResponse(Response response, Subscriber<? super String> subscriber) throws IOException {
		if (response.isSuccessful()){
			subscriber.onNext(response.body().string());
		} else if (401 == response.code()){
			// The body is unread on this branch, so it is closed here to release the connection.
			response.body().close();
			Map<String, Object> map = new HashMap<>();
			map.put("resultCode", NetResultOperate.Net_TokenOfNoAvail);
			map.put("errorCode", NetResultOperate.Net_TokenOfNoAvail);
			map.put("errorMsg", "登录过期或您已在其他设备登录！");
			// Serialized as a JSON object with resultCode and errorCode both 1019, matching
			// NetResultOperate.Net_TokenOfNoAvail.
			Gson gson = new Gson();
			subscriber.onNext(gson.toJson(map));
		} else {
			CMELog.log(response.toString());
			// string() consumes and closes the body, so it can be read only once.
			String data = response.body().string();

			if (StringUtils.isEmpty(data)){
				subscriber.onError(new Exception("网络异常"));
			}else {
				subscriber.onNext(data);
				CMELog.log("网络请求失败(onResponse) --> " + data);
			}
		}
		// Each subscription carries a single request, so the stream ends after this one response.
		subscriber.onCompleted();
	}

	/**
	 * Transport failures such as no connection or a timeout reach the subscriber as onError with
	 * the original IOException.
	 */
	private void netOnFailure(IOException e, Subscriber<? super String> subscriber) {
		CMELog.log("网络请求失败(onFailure) --> \t" + e.toString());
		e.printStackTrace();
		subscriber.onError(e);
	}

	/**
	 * JSON mode serializes the whole params map with Gson. Form mode builds multipart parts,
	 * adding String values as text fields and File values as image/png file parts; values of any
	 * other type are dropped.
	 */
	private Request buildRequest(Context context, String url, Map<String, Object> params,
								 boolean isToJson, int methodType) {
		RequestBody requestBody;
		Request.Builder requestBuilder;
		if (isToJson){
			CMELog.log("网络请求参数 --> " + new Gson().toJson(params));
			requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
					new Gson().toJson(params));
			requestBuilder = new Request.Builder()
					.url(url)
					.headers(getHeaders(context));
		}else {
			// Null params give an empty form rather than a NullPointerException in the loop below.
			if (params == null) {
				params = new HashMap<>();
			}

			MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
					.setType(MultipartBody.FORM);
			Set<Map.Entry<String, Object>> entrySet = params.entrySet();
			for (Map.Entry<String, Object> entry : entrySet){
				Object objVal = entry.getValue();
				if (objVal instanceof String){
					multipartBodyBuilder.addFormDataPart(entry.getKey(), (String) objVal);
				}else if (objVal instanceof File){
					File file = (File) objVal;
					multipartBodyBuilder.addFormDataPart(entry.getKey(), file.getName(),
							RequestBody.create(MediaType.parse("image/png"), file));
				}
			}

			requestBuilder = new Request.Builder()
					.url(url)
					.headers(getHeaders(context));
			requestBody = multipartBodyBuilder.build();
		}


		// Only POST, DELETE and PUT attach the body; any other methodType returns null.
		Request request = null;
		if (MethodType_Post == methodType){
			request = requestBuilder.post(requestBody).build();
		}else if (MethodType_Delete == methodType){
			request = requestBuilder.delete(requestBody).build();
		}else if (MethodType_Put == methodType){
			request = requestBuilder.put(requestBody).build();
		}

		return request;
	}

	/**
	 * Builds the headers sent with every request. The timestamp is in seconds, and the signature
	 * is computed from that same value, so both describe one instant. The bearer token is added
	 * only when one is stored.
	 */
	private Headers getHeaders(Context context) {
		Long timestamp = System.currentTimeMillis()/1000;

		Map<String, String> headerMap = new HashMap<>();
		headerMap.put("Content-Type", "application/json");
		headerMap.put("source", "com.yanketianxia.android");
		headerMap.put("timestamp", timestamp.toString());
		headerMap.put("signature", EncryptUtils.hmacSHA1Encrypt(timestamp));
		headerMap.put("appVersion", CommUtils.getVersionName(context));

		TokenBean tokenInfo = SharePreferenceUtils_.getInstance_(context).getToken();
		if (tokenInfo != null){
			headerMap.put("authorization", "Bearer " + tokenInfo.getAccessToken());
			CMELog.log("authorization --> Bearer ***");
		}

		// the access token is kept out of the log
		Map<String, String> logHeaderMap = new HashMap<>(headerMap);
		logHeaderMap.remove("authorization");
		CMELog.log("请求头 --> " + logHeaderMap.toString());
		return Headers.of(headerMap);
	}
}
