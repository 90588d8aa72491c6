/*
 * Builds and runs OkHttp requests from a URL and a parameter map. Builder collects the url,
 * params, method and sessionId, and build() turns them into a Call on the one static client.
 * HttpCall.execute() runs that call synchronously on the caller's thread and rejects non-2xx
 * answers, and HttpResult hands back the body text.
 */
package com.telmerex.library.network;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * 网络请求：OkHttpManager.newBuilder(url).params(..).method(..).sessionId(..).build().execute().
 * Parameter values are written as given, without further URL encoding: GET puts them in the query
 * string, POST in a form body, or in a multipart/form-data body when any value is a File. The
 * sessionId is sent as the "sessionId" header and is the request's tag for cancelByTag.
 */
public final class OkHttpManager {

	private static final int METHOD_GET = 0;
	private static final int METHOD_POST = 1;

	/**
	 * Shared by every Builder; setClient replaces it only for calls built afterwards, so
	 * cancelByTag no longer reaches calls already built on the old client.
	 */
	private static OkHttpClient client = new OkHttpClient();

	private OkHttpManager() {
	}

	public static void setClient(OkHttpClient okHttpClient) {
		client = okHttpClient;
	}

	public static Builder newBuilder(String url) {
		return new Builder(url);
	}

	// 取消tag（即sessionId）下所有未完成的请求
	public static void cancelByTag(Object tag) {
		client.cancel(tag);
	}

	public static class Builder {
		private final String url;
		private Map<String, Object> params;
		private int method = METHOD_GET;
		private String sessionId;

		private Builder(String url) {
			this.url = url;
		}

		public Builder params(Map<String, Object> params) {
			this.params = params;
			return this;
		}

		// 0 = GET, 1 = POST
		public Builder method(int method) {
			this.method = method;
			return this;
		}

		public Builder sessionId(String sessionId) {
			this.sessionId = sessionId;
			return this;
		}

		public HttpCall build() {
			Request.Builder request = new Request.Builder().tag(sessionId);
			// An empty sessionId adds no header but is still set as the tag on the line above.
			if (sessionId != null && sessionId.length() > 0) {
				request.header("sessionId", sessionId);
			}
			if (method == METHOD_POST) {
				request.url(url).post(body());
			} else {
				// url must parse as an http or https URL; otherwise HttpUrl.parse returns null and
				// newBuilder throws NullPointerException.
				HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
				if (params != null) {
					for (Map.Entry<String, Object> param : params.entrySet()) {
						// The value is not percent-encoded here, so callers pass text that is
						// already encoded; String.valueOf turns a null value into the text "null".
						query.addEncodedQueryParameter(param.getKey(), String.valueOf(param.getValue()));
					}
				}
				request.url(query.build()).get();
			}
			return new HttpCall(client.newCall(request.build()));
		}

		private RequestBody body() {
			boolean multipart = false;
			if (params != null) {
				for (Object value : params.values()) {
					// A single File anywhere switches the whole body to multipart; for example,
					// {name: "x", avatar: someFile} sends both entries as form-data parts.
					multipart |= value instanceof File;
				}
			}
			if (multipart) {
				MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
				for (Map.Entry<String, Object> param : params.entrySet()) {
					if (param.getValue() instanceof File) {
						File file = (File) param.getValue();
						// The type is guessed from the file name's extension, for example "a.jpg"
						// gives image/jpeg; an unknown extension falls back to
						// application/octet-stream.
						String type = URLConnection.guessContentTypeFromName(file.getName());
						body.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(
								MediaType.parse(type == null ? "application/octet-stream" : type), file));
					} else {
						body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
					}
				}
				return body.build();
			}
			FormEncodingBuilder body = new FormEncodingBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> param : params.entrySet()) {
					body.addEncoded(param.getKey(), String.valueOf(param.getValue()));
				}
			}
			return body.build();
		}
	}

	public static class HttpCall {
		private final Call call;

		private HttpCall(Call call) {
			this.call = call;
		}

		// 同步执行；HTTP状态码不是2xx时抛出IOException
		public HttpResult execute() throws IOException {
			Response response = call.execute();
			if (!response.isSuccessful()) {
				// The caller never receives this Response, so the body is closed here before
				// throwing to free the connection.
				response.body().close();
				throw new IOException("HTTP " + response.code() + " " + response.message());
			}
			return new HttpResult(response);
		}
	}

	public static class HttpResult {
		private final Response response;

		private HttpResult(Response response) {
			this.response = response;
		}

		// 读取并关闭响应体
		public String bodyString() throws IOException {
			// string() loads the whole body into one String in memory, and the body cannot be read
			// a second time.
			return response.body().string();
		}
	}
}
