/*
 * Builds, signs, encrypts and sends gateway API commands, and parses each JSON reply into the
 * command's response type. A subclass supplies a BaseRequest whose public fields become the
 * parameters. init turns them into a signed, sorted parameter set, and send passes that set to
 * OkHttpManager, fetching a temporary token and retrying once when the gateway returns 10000001.
 * sendAsync wraps send in a cached Observable that runs on a five-thread pool, and shares it with
 * identical requests made within 500 ms through the static requestMapper. A static subject raises
 * a single re-login dialog when a logged-in user's token is rejected.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.AESUtil;
import com.telmerex.library.util.AppUtil;
import com.telmerex.library.util.Base64;
import com.telmerex.library.util.LogUtil;
import com.telmerex.library.util.MD5Util;
import com.telmerex.library.util.Reflect;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.GsonHelper;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.LoadingActivity;
import com.telmerex.winsharemusic.ui.TabMainActivity;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * API命令基类
 */
public abstract class BaseCmd<T extends BaseCmd.BaseResponse> {

	/**
	 * HTTPS服务器地址
	 */
	private static final String REQUEST_HTTPS_URL = System.getProperty("winsharemusic.gateway", "http://api.service.example:9000/gateway");
	/**
	 * HTTP服务器地址
	 */
	private static final String REQUEST_HTTP_URL = System.getProperty("winsharemusic.gateway", "http://api.service.example:9000/gateway");

	/**
	 * These values are returned by getMethod and passed to OkHttpManager's method(). GET is the
	 * default.
	 */
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	/**
	 * Every command's sendAsync shares this pool, so at most five sends run at once and any
	 * further ones queue.
	 */
	private static final Executor netExecutor = Executors.newFixedThreadPool(5);
	/**
	 * send pushes the application context here whenever a logged-in user's token is rejected. The
	 * static subscriber below consumes it.
	 */
	private static final PublishSubject<Context> loginAgainSubject = PublishSubject.create();
	/**
	 * Keyed by requestFlag, it holds the Observable and request timestamp of each recent
	 * sendAsync, so identical requests within 500 ms reuse one call. Every sendAsync first prunes
	 * entries older than 500 ms.
	 */
	static final ConcurrentHashMap<String, RequestInfo> requestMapper = new ConcurrentHashMap<>(5);

	private static class RequestInfo<T> {
		public final Observable<T> observable;
		public final long timestamp;

		public RequestInfo(Observable<T> observable, long timestamp) {
			this.observable = observable;
			this.timestamp = timestamp;
		}
	}

	public BaseCmd() {
	}

	/**
	 * 基础请求类
	 */
	public static class BaseRequest {
		private static final String partnerKey = "PARTNER_KEY";
		public static String appenv;

		static {
			appenv = "V" + AppUtil.getVersionName(WinsharemusicApplication.getInstance());
		}

		public BaseRequest(String method) {
			this.method = method;
		}

		/**
		 * 协议版本 ProtocolVersion=2.0
		 */
		public String ProtocolVersion = "2.0";

		/**
		 * 客户端ID	appid=ANDROID
		 */
		public String appid = "ANDROID";

		/**
		 * 编码方式	inputCharset=utf-8
		 */
		public String inputCharset = "utf-8";

		/**
		 * 合作伙伴ID
		 */
		public String partner = "PARTNER_ID";

		/**
		 * 请求方法
		 */
		public String method;

		/**
		 * 签名
		 */
		public String sign;

		/**
		 * 时间戳
		 */
		public String timestamp;

		/**
		 * 随机串
		 */
		public String nonceStr;
		/**
		 * A sorted key=value string of every parameter except sign, timestamp and nonceStr. Two
		 * requests with the same fields therefore get the same flag no matter when they were made.
		 * It is set by init.
		 */
		private String requestFlag;
		private HashMap<String, Object> requestParams;
		/**
		 * Makes init run only once. send clears it through isInit(false) after changing
		 * accessToken, so the next init signs again.
		 */
		private boolean isInit = false;

		public void isInit(boolean isInit) {
			this.isInit = isInit;
		}

		public String requestFlag() {
			return requestFlag;
		}

		/**
		 * Reads every public non-final field into a map, including fields declared by subclasses.
		 * Null becomes an empty string, arrays spread into name[i] keys, File values go through
		 * compressImage, and everything else is URL-encoded as UTF-8. For example, a Req with
		 * worksId 12 and content "a b" yields worksId=12 and content=a+b.
		 */
		private HashMap<String, Object> getAllFieldValues() {

			HashMap<String, Object> m = new HashMap<>();
			List<Field> fields;
			Reflect reflect = Reflect.on(this);
			// 公共且非final的字段
			fields = reflect.fields().withModifiers(Modifier.PUBLIC).withoutModifiers(Modifier.FINAL).list();

			try {
				for (Field field : fields) {
					String name = field.getName();
					Reflect ref = reflect.field(field);
					Object value = ref.get();
					// Unset fields are sent as empty strings rather than dropped, so they still
					// take part in the signature and the flag.
					if (value == null) value = "";
					if (field.getType().isArray())
						addRequestParamArray(m, name, value);
					else if (value instanceof File)
						m.put(name, WinsharemusicApplication.compressImage((File) value));
					else
						m.put(name, URLEncoder.encode(value.toString(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.warnMessage(e);
			}
			return m;
		}

		/**
		 * Order matters here. timestamp and nonceStr must be set before the field values are read
		 * so that they are signed, and sign must be added before requestFlag and requestParams are
		 * built. Calling init again does nothing until isInit(false) is called.
		 */
		public void init() {
			if (isInit) {
				return;
			}
			isInit = true;
			timestamp = String.valueOf(System.currentTimeMillis());
			nonceStr = UUID.randomUUID().toString().replaceAll("-", "");
			HashMap<String, Object> hashReq = getAllFieldValues();
			genSign(hashReq);
			HashMap<String, Object> logParams = new HashMap<>(hashReq);
			// Only the logged copy is masked; the real token stays in hashReq.
			if (logParams.containsKey("accessToken"))
				logParams.put("accessToken", "***");
			LogUtil.debug("请求参数", logParams);

			{
				// request flag
				ArrayList<String> request = new ArrayList<>(hashReq.size());
				for (Map.Entry<String, Object> reqParam : hashReq.entrySet()) {
					// These three change on every call, so leaving them out lets identical
					// requests match.
					if (Arrays.asList(new String[]{"sign", "timestamp", "nonceStr"}).contains(reqParam.getKey()))
						continue;
					request.add(
							reqParam.getKey() +
									"=" +
									reqParam.getValue().toString()
					);
				}
				Collections.sort(request);
				requestFlag = StringUtil.join(request, "&");
			}

			{
				requestParams = new HashMap<>();
				// Upload requests send every parameter, including sign, in plain form. All other
				// methods pack their non-File parameters into one encrypted field.
				if ("telmerex.commons.uploadFile".equals(hashReq.get("method").toString()))
					requestParams.putAll(hashReq);
				else {
					ArrayList<String> request = new ArrayList<>(hashReq.size());
					for (Map.Entry<String, Object> reqParam : hashReq.entrySet()) {
						// File values cannot be joined into the text, so they travel as separate
						// parameters beside package.
						if (reqParam.getValue() instanceof File)
							requestParams.put(reqParam.getKey(), reqParam.getValue());
						else
							request.add(
									reqParam.getKey() +
											"=" +
											reqParam.getValue().toString()
							);
					}
					// The sorted k=v pairs are joined with &, AES-encrypted, Base64-encoded and
					// sent as the single package parameter. If encryption throws, the error is
					// logged and requestParams holds only the File entries.
					Collections.sort(request);
					String key = "";
					key += "REPLACE_WITH_32_CHAR_AES_KEY_XXX";
					String jsonBodyEncode = StringUtil.join(request, "&");
					try {
						byte[] jsonbodyByte = AESUtil.encrypt(key, jsonBodyEncode);
						String jsonbodyBase64 = Base64.encode(jsonbodyByte);
						requestParams.put("package", jsonbodyBase64);
					} catch (Exception e) {
						LogUtil.warnMessage(e);
					}
				}
			}

		}

		public HashMap<String, Object> getRequestParams() {
			return requestParams;
		}

		/**
		 * Signs the already URL-encoded values. It leaves out File values and partner, sign,
		 * method and ProtocolVersion, sorts the key=value pairs, ends each with &, appends
		 * partnerKey and takes the MD5. For example, if only appid=ANDROID, timestamp=5 and
		 * worksId=7 remained, the hashed text would be "appid=ANDROID&timestamp=5&worksId=7&"
		 * followed by the key. The sign is also written into the map.
		 */
		protected void genSign(HashMap<String, Object> value) {
			final ArrayList<String> l = new ArrayList<>();
			for (Map.Entry<String, Object> entry : value.entrySet())
				if (!(entry.getValue() instanceof File) && !Arrays.asList(new String[]{"partner", "sign", "method", "ProtocolVersion"}).contains(entry.getKey()))
					l.add(entry.getKey() + "=" + entry.getValue());

			Collections.sort(l);

			StringBuilder s = new StringBuilder();
			for (String c : l) {
				s.append(c).append("&");
			}

			s.append(partnerKey);
			sign = MD5Util.md5OfString(s.toString());
			value.put("sign", sign);
		}

		/**
		 * Null elements are skipped but keep their index, so an array tags of {"a", null, "c"}
		 * yields tags[0]=a and tags[2]=c.
		 */
		protected void addRequestParamArray(HashMap<String, Object> m, String array, Object value) {
			int count = Array.getLength(value);
			try {
				for (int i = 0; i < count; i++) {
					Object v = Array.get(value, i);
					if (v == null)
						continue;
					m.put(String.format("%s[%d]", array, i), URLEncoder.encode(v.toString(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.warnMessage(e);
			}
		}

	}

	/**
	 * 基础请求类
	 */
	public static class BaseRequestToken extends BaseRequest {
		public BaseRequestToken(String method) {
			super(method);
		}

		/**
		 * 用户接口访问令牌
		 */
		public String accessToken = UserManager.getAccessToken();
	}

	/**
	 * 基础请求类
	 */
	public static class BaseRequestUserIDAndToken extends BaseRequestToken {

		public BaseRequestUserIDAndToken(String method) {
			super(method);
		}

		/**
		 * 用户ID
		 */
		public String userId = UserManager.getUserId();
	}

	/**
	 * 基础响应类
	 */
	public static class BaseResponse {
		public String resCode;
		public String resInfo;

		/**
		 * Only resCode "0" counts as success, so a missing resCode is a failure.
		 */
		public boolean isSuccess() {
			return "0".equals(resCode);
		}

		/**
		 * A hook that send calls after a successful reply, on the thread that ran send. It does
		 * nothing by default.
		 */
		public void doOnSuccess() {

		}
	}

	/**
	 * 获取请求对象
	 */
	public abstract BaseRequest getRequest();

	protected boolean isHttps() {
		return false;
	}

	protected int getMethod() {
		return METHOD_GET;
	}

	/**
	 * 发送请求
	 *
	 * @param responseClass 响应类
	 * @param sessionId     Session ID
	 */
	public final T send(Class<T> responseClass, String sessionId) throws IOException {

		// getRequest is called again here. A command whose getRequest builds a new object
		// therefore sends that new object, not the one sendAsync initialised.
		BaseRequest request = getRequest();
		if (request instanceof BaseRequestToken) {
			BaseRequestToken reqUserBalance = (BaseRequestToken) request;
			// A token request with no access token first fetches a temporary one synchronously on
			// this thread. It then clears isInit so that init signs with the new token.
			if (StringUtil.isBlankOrNull(reqUserBalance.accessToken)) {
				CmdGetTmpToken.Response response = new CmdGetTmpToken().send(CmdGetTmpToken.Response.class, sessionId);
				reqUserBalance.accessToken = response.result.accessToken;
				request.isInit(false);
			}
		}
		request.init();

		String url = isHttps() ? REQUEST_HTTPS_URL : REQUEST_HTTP_URL;
		String result = OkHttpManager.newBuilder(url).params(request.getRequestParams()).method(getMethod()).sessionId(sessionId).build().execute().bodyString();
		// Replies to the temporary-token request are not logged.
		if (!(this instanceof CmdGetTmpToken))
			LogUtil.debug(getClass().getName() + " 响应", result);
		T response = GsonHelper.fromJson(result, responseClass);

		/*
		token无效时：已登录则注销并提示重新登录，否则重取token并重新请求一次。
		 */
		if ("10000001".equals(response.resCode)) {
			// A token-fetch reply carrying this code is returned unchanged, so no retry loop
			// arises. The retry below happens exactly once, and the second reply is returned
			// whatever its code.
			if (!(response instanceof CmdGetTmpToken.Response)) {
				if (UserManager.isLoggedIn()) {
					UserManager.logout();
					loginAgainSubject.onNext(WinsharemusicApplication.getInstance());
				} else {
					CmdGetTmpToken.Response tokenResponse = new CmdGetTmpToken().send(CmdGetTmpToken.Response.class, sessionId);
					// For a request without accessToken, isInit stays true, so the init below does
					// nothing and the same parameters are sent again.
					if (request instanceof BaseRequestToken) {
						((BaseRequestToken) request).accessToken = tokenResponse.result.accessToken;
						request.isInit(false);
						request.timestamp = String.valueOf(System.currentTimeMillis());
					}
					request.init();
					url = isHttps() ? REQUEST_HTTPS_URL : REQUEST_HTTP_URL;
					result = OkHttpManager.newBuilder(url)
							.params(request.getRequestParams())
							.method(getMethod())
							.sessionId(sessionId)
							.build()
							.execute()
							.bodyString();
					response = GsonHelper.fromJson(result, responseClass);
				}
			}
		}

		// doOnSuccess runs before the response reaches the caller or any subscriber.
		if (response.isSuccess()) {
			response.doOnSuccess();
		}
		return response;
	}

	static {
		/*
		登录失效时提示重新登录
		 */
		loginAgainSubject
				.throttleFirst(500, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Context>() {
					@Override
					public void call(Context context) {
						// This runs on the main thread. throttleFirst passes only the first
						// context in each 500 ms, so several requests rejected together show one
						// dialog. Nothing is shown while the app is in the background or the
						// loading screen is on top.
						if (!AppUtil.isAppOnForeground(context))
							return;
						ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
						if (LoadingActivity.class.getName().equals(runningTasks.get(0).topActivity.getClassName()))
							return;

						DialogManager.createBuilder(context)
								.setSystemAlert()
								.setTitle("提示")
								.setMessage("登录无效，请重新登录！")
								.setPositiveText("确定")
								.setPositiveListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogManager.dismissDialog();
										Context context = v.getContext();
										Intent intent = new Intent(context, LoginActivity.class);
										// The context here may not be an Activity, and starting an
										// activity from a non-Activity context needs
										// FLAG_ACTIVITY_NEW_TASK.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								})
								.setNegativeText("取消")
								.setNegativeListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogManager.dismissDialog();
										Context context = v.getContext();
										Intent intent = new Intent(context, TabMainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								})
								.show();
					}
				});
	}

	/**
	 * Drops every cached entry whose request timestamp is more than 500 ms older than the current
	 * time.
	 */
	private void checkCacheRequest() {
		Iterator<Map.Entry<String, RequestInfo>> it = requestMapper.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, RequestInfo> entry = it.next();
			if (entry == null || (System.currentTimeMillis() - entry.getValue().timestamp) > 500) {
				it.remove();
			}
		}
	}

	/**
	 * Returns a cold Observable, so nothing is sent until it is subscribed. cache() makes the
	 * first subscriber trigger one send and replays its result or error to every later subscriber,
	 * which lets a reused Observable serve duplicate callers. For example, identical calls at 1000
	 * and 1300 ms share one call. A third call at 1600 ms finds the entry pruned (600 > 500) and
	 * sends anew.
	 */
	public Observable<T> sendAsync(final Class<T> responseClass, final String sessionId) {
		checkCacheRequest();
		final BaseRequest request = getRequest();
		// init fixes timestamp and requestFlag before the lookup. On a request that is already
		// initialised, they keep their earlier values.
		request.init();
		RequestInfo<T> reqInfo = requestMapper.get(request.requestFlag());
		long timestamp = Long.parseLong(request.timestamp);
		Observable<T> reval;
		if (reqInfo != null && timestamp - reqInfo.timestamp <= 500) {
			LogUtil.warn("500ms 内重复请求：" + request.requestFlag());
			reval = reqInfo.observable;
		} else {
			reval = Observable.create(
					new Observable.OnSubscribe<T>() {
						@Override
						public void call(Subscriber<? super T> subscriber) {
							try {
								T t = send(responseClass, sessionId);
								subscriber.onNext(t);
								subscriber.onCompleted();
							} catch (IOException e) {
								LogUtil.warnMessage(e);
								subscriber.onError(e);
								// Removing the entry means a retry after a network error is not
								// served the cached failure.
								requestMapper.remove(getRequest().requestFlag());
							}
						}
					}
			)
					.cache()
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtil.warnTrace(throwable);
						}
					})
					.subscribeOn(Schedulers.from(netExecutor))
					.observeOn(AndroidSchedulers.mainThread());

			requestMapper.put(request.requestFlag(), new RequestInfo<T>(reval, timestamp));
		}
		return reval;
	}

	/**
	 * Only ConnectException gets the network-connection message. Any other error, including other
	 * IOExceptions, yields defaultMsg.
	 */
	public static String errorMsg(@NonNull Context context, @NonNull Throwable throwable, String defaultMsg) {
		String reval;
		if (throwable instanceof ConnectException) {
			reval = context.getString(R.string.msg_network_connection_error);
		} else {
			reval = defaultMsg;
		}
		return reval;
	}
}
