/*
 * Wraps OkHttp for the app's network calls: JSON POSTs run blocking or queued, plus file download
 * to disk and multipart file upload, each reporting back through a Message or an
 * IProgressCallBack. One lazily created singleton holds a shared client with 10-second read and
 * 30-second write timeouts; most calls use it, while the blocking REQ_CODE_FILE_OPERATE request
 * and the progress-tracked async POST each build a client of their own. Requests are built the
 * same way throughout: URL, optional headers from getHeaders, and the request object serialized
 * into a JSON POST body when given. Downloads and uploads carry the file path as the request tag,
 * which cancleRequest matches to cancel running calls on the shared client.
 */
package com.bellefen.lynx.net;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.bellefen.lynx.App;
import com.bellefen.lynx.R;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.FileUtils;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.DownloadFileRequestVO;
import com.bellefen.lynx.common.vo.request.UploadFileRequestVO;
import com.bellefen.lynx.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class OkHttpUtils {
	private static final String TAG = "OkHttpUtils";
	/**
	 * Built once in the constructor and reused by every call except the two that create a client
	 * of their own.
	 */
	private OkHttpClient mOkHttpClient;
	/**
	 * volatile so a thread that sees a non-null instance in the unlocked check also sees it fully
	 * constructed.
	 */
	private static volatile OkHttpUtils mInstance;
	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static final byte[] LOCKER = new byte[0];

	private OkHttpUtils() {

		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		clientBuilder.readTimeout(10, TimeUnit.SECONDS);// 读取超时
		clientBuilder.writeTimeout(30, TimeUnit.SECONDS);// 写超时
		// No connect timeout is set here, so OkHttp's default applies to the shared client.
		mOkHttpClient = clientBuilder.build();
	}

	/**
	 * Double-checked locking: the first check skips the lock once the instance exists; the second,
	 * inside the lock, stops two threads that both saw null from building two instances.
	 */
	public static OkHttpUtils getInstance() {
		if (mInstance == null) {
			synchronized (LOCKER) {
				if (mInstance == null) {
					mInstance = new OkHttpUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Blocks the calling thread until the call ends and always returns a non-null Message: repCode
	 * is the HTTP status, obj the rspClass object parsed from a 200 body or the raw body text for
	 * any other status; with no response at all it is 404 with the communication-error string.
	 */
	public Message executePostSync(String reqUrl,
			Map<String, String> headersParams, BaseRequestVO requestVO,Class<?> rspClass) {
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(reqUrl);
		Headers headers = getHeaders(headersParams);

		// A null headers map leaves the builder's headers untouched.
		if (headers != null) {
			requestBuilder.headers(headers);
		}
		String requestJson = null;
		// With no request object no body is attached, so the request goes out with the builder's
		// default GET method.
		if (requestVO != null) {
			MediaType mediaType = MediaType
					.parse("application/json; charset=utf-8");
			requestJson = JsonUtils.getInstance().toJson(requestVO);
			RequestBody requestBody = RequestBody.create(mediaType, requestJson);
			requestBuilder.post(requestBody);
		}

		final Request request = requestBuilder.build();
		Log.i(TAG, "executePost ---> reqUrl = " + request.url() + " requestJson = " + requestJson);
		
		Response response = null;

		try {
			// request code 110 uses a client with long timeouts
			if (requestVO != null && requestVO.getRequestCode() == LynxRequest.REQ_CODE_FILE_OPERATE) {
				// A client of its own, so the shared client keeps its shorter timeouts.
				OkHttpClient.Builder newbuilder = new OkHttpClient.Builder();
				newbuilder.connectTimeout(600, TimeUnit.SECONDS);
				newbuilder.readTimeout(600, TimeUnit.SECONDS);
				newbuilder.writeTimeout(600, TimeUnit.SECONDS);
				// A fresh client per call has its own dispatcher, so cancleRequest, which looks
				// only at the shared client, cannot reach this call.
				OkHttpClient longTimeoutClient = newbuilder.build();
				response = longTimeoutClient.newCall(request).execute();
			} else {
				response = mOkHttpClient.newCall(request).execute();
			}
		} catch (IOException e) {
			// An I/O failure leaves response null, which the branch below turns into the 404
			// message.
			Log.e(TAG, "", e);
		}

		Message msg = null;
		if (response != null) {
			msg = new Message();
			msg.repCode = response.code();
			// Only exactly 200 is parsed; other 2xx codes fall to the raw-text branch.
			if (response.code() == 200) {
				String responseStr;
				try {
					// string() reads the whole body and closes it, so the body can be read only
					// once.
					responseStr = response.body().string();
					msg.obj = JsonUtils.getInstance().fromJson(responseStr,
							rspClass);
					Log.i(TAG, "executePost ---> response = " + responseStr);
				} catch (IOException e) {
					Log.e(TAG, "", e);
				} catch(JsonSyntaxException e) {
					// A body that is not valid JSON for rspClass leaves obj null while repCode
					// stays 200.
					Log.e(TAG, "", e);
				}
			} else {
				try {
					String responseStr = response.body().string();
					msg.obj = responseStr;
					Log.i(TAG, "executePost ---> response = " + responseStr);
				} catch (IOException e) {
					Log.e(TAG, "", e);
				}
			}
		} else {
			Log.i(TAG, "executePost ---> response is null");
			msg = new Message();
			// 404 here is set locally to mark a call that got no response, not a status the server
			// sent.
			msg.repCode = 404;
			msg.obj = App.getContext().getString(R.string.communication_error);
		}
		
		return msg;
	}
	
	/**
	 * Queues the POST on a client of its own whose network interceptor wraps each response body in
	 * a ProgressResponseBody built with progressListener; the callback then gets the same Message
	 * shapes as executePostSync, on OkHttp's background thread.
	 */
	public void executePostAync(String reqUrl,
			Map<String, String> headersParams, BaseRequestVO requestVO,
			final Class<?> rspClass, final NetCallback callback,ProgressResponseBody.ProgressListener progressListener) {
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(reqUrl);
		Headers headers = getHeaders(headersParams);
		
		if (headers != null) {
			requestBuilder.headers(headers);
		}
		String requestJson = null;
		if (requestVO != null) {
			MediaType mediaType = MediaType
					.parse("application/json; charset=utf-8");
			requestJson = JsonUtils.getInstance().toJson(requestVO);
			RequestBody requestBody = RequestBody.create(mediaType, requestJson);
			requestBuilder.post(requestBody);
		}

		final Request request = requestBuilder.build();
		Log.i(TAG, "executePost ---> reqUrl = " + request.url() + " requestJson = " + requestJson);
		
		// A new client is built on every call without the shared client's timeouts, so OkHttp
		// defaults apply and cancleRequest cannot see this call.
		OkHttpClient client = new OkHttpClient.Builder()  
			    .addNetworkInterceptor(new Interceptor() {  
			        @Override  
			        public Response intercept(Chain chain) throws IOException {  
			        	LogUtils.d(TAG, "intercept --->");
			            // As a network interceptor it wraps the body of the response from the
			            // network before the callback below reads it.
			            Response originalResponse = chain.proceed(chain.request());  
			            return originalResponse.newBuilder()  
			                    .body(new ProgressResponseBody(originalResponse.body(),progressListener))  
			                    .build();  
			        }  
			    })  
			    .build();  
				
		Call call = client.newCall(request); 
		call.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				// Connection failures yield the same 404 communication-error Message as the
				// blocking path.
				Log.d(TAG, "onFailure ---> " + e.toString());
				Message msg = new Message();
				msg.repCode = 404;
				msg.obj = App.getContext().getString(R.string.communication_error);
				
				if (callback != null) {
					callback.netRequestCallback(request, msg);
				}
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Message msg = null;
				if (response != null) {
					msg = new Message();
					msg.repCode = response.code();
					if (response.code() == 200) {
						String responseStr;
						try {
							responseStr = response.body().string();
							msg.obj = JsonUtils.getInstance().fromJson(responseStr,
									rspClass);
							Log.i(TAG, "executePost ---> response = " + responseStr);
						} catch (IOException e) {
							Log.e(TAG, "", e);
						} catch(JsonSyntaxException e) {
							Log.e(TAG, "", e);
						}
					} else {
						try {
							String responseStr = response.body().string();
							msg.obj = responseStr;
							Log.i(TAG, "executePost ---> response = " + responseStr);
						} catch (IOException e) {
							Log.e(TAG, "", e);
						}
					}
				} else {
					Log.i(TAG, "executePost ---> response is null");
					msg = new Message();
					msg.repCode = 404;
					msg.obj = App.getContext().getString(R.string.communication_error);
				}
				
				// With a null callback the result is dropped after logging.
				if (callback != null) {
					callback.netRequestCallback(request, msg);
				}
			}
		});
	}

	/**
	 * Queued JSON POST on the shared client; passes no URL parameters, so reqUrl is used as given.
	 */
	public void executePost(String reqUrl, Map<String, String> headersParams,
			BaseRequestVO requestVO,final Class<?> rspClass, final NetCallback callback) {
		execute(reqUrl, headersParams, null, requestVO, rspClass, callback);
	}

	/**
	 * Queues the request on the shared client and reports through callback on OkHttp's thread.
	 * Unlike executePostSync, a non-200 status gives obj a fixed error text ending in the code
	 * (500 gives text ending in "-500") instead of the server's body.
	 */
	private void execute(String reqUrl, Map<String, String> headersParams,
			Map<String, String> params, BaseRequestVO requestVO,
			final Class<?> repClass, final NetCallback callback) {
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(reqUrl + setUrlParams(params));

		Headers headers = getHeaders(headersParams);
		if (headers != null) {
			requestBuilder.headers(headers);
		}

		if (requestVO != null) {
			MediaType mediaType = MediaType
					.parse("application/json; charset=utf-8");
			String json = JsonUtils.getInstance().toJson(requestVO);
			RequestBody requestBody = RequestBody.create(mediaType, json);
			requestBuilder.post(requestBody);
		}

		final Request request = requestBuilder.build();
		Log.d(TAG, "executePost ---> reqUrl = " + request.url());
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "onFailure ---> " + e.toString());
				Message msg = new Message();
				msg.repCode = 404;
				msg.obj = App.getContext().getString(R.string.communication_error);
				
				if (callback != null) {
					callback.netRequestCallback(request, msg);
				}
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				Log.d(TAG, "onResponse ---> " + response.code());
				Message msg = new Message();
				if (response.code() == 200) {
					msg.repCode = response.code();
					String responseStr = response.body().string();
					Log.i(TAG, "onResponse ---> responseStr = " + responseStr);
					
					try {
						msg.obj = JsonUtils.getInstance().fromJson(responseStr,
								repClass);
					} catch(JsonSyntaxException e) {
						// A parse failure leaves obj null with repCode 200.
						Log.e(TAG, "", e);
					}
				} else {
					msg.repCode = response.code();
					msg.obj = "通讯异常-" + response.code();
					// The body is not read on this path, so it is closed to release the
					// connection.
					response.close();
				}
				
				if (callback != null) {
					callback.netRequestCallback(request, msg);
				}
			}
		});
	}
	
	
	/**
	 * Queues the download on the shared client and streams the body into targetDir under fileName,
	 * or under the name FileUtils.generateNewFileName returns when that file already exists;
	 * callBack gets onProgress after each read and then onFinish, or onFailed, all on OkHttp's
	 * thread and each passed the request's file URL.
	 */
	public void downLoadFile(String reqUrl, Map<String, String> headersParams,
			Map<String, String> params, final DownloadFileRequestVO requestVO,final IProgressCallBack callBack) {
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(reqUrl + setUrlParams(params));
		// The file URL as tag lets cancleRequest stop this download by that same string.
		requestBuilder.tag(requestVO.getFileUrl());
		Headers headers = getHeaders(headersParams);
		
		if (headers != null) {
			requestBuilder.headers(headers);
		}

		// The request object becomes the JSON POST body.
		if (requestVO != null) {
			MediaType mediaType = MediaType
					.parse("application/json; charset=utf-8");
			String json = JsonUtils.getInstance().toJson(requestVO);
			RequestBody requestBody = RequestBody.create(mediaType, json);
			requestBuilder.post(requestBody);
		}

		final Request request = requestBuilder.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "onFailure ---> " + e.toString(),e);
				callBack.onFailed(requestVO.getFileUrl(),App.getContext().getString(R.string.download_failed));
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// An error status carries no file: nothing is saved, and it fails as a lost
				// connection does.
				if (!response.isSuccessful()) {
					response.close();
					callBack.onFailed(requestVO.getFileUrl(),App.getContext().getString(R.string.download_failed));
					return;
				}
				InputStream is = null;
				// 5 MB buffer allocated per download; each read fills at most this much, and
				// onProgress fires after every read.
				byte[] buf = new byte[1024 * 1024 * 5];
				int len = 0;
				FileOutputStream fos = null;
				// 储存下载文件的目录
				File dir = new File(requestVO.getTargetDir());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(requestVO.getTargetDir(), requestVO.getFileName());
				// An existing file is not overwritten: the new name's file is created by the
				// FileOutputStream below, while a free name is created empty here first.
				if(file.exists()){
					String netFileName = FileUtils.generateNewFileName(file);
					file = new File(requestVO.getTargetDir(), netFileName);
				} else {
					file.createNewFile();
				}
				try {
					// contentLength() is -1 when the server sends no length, and that -1 is passed
					// as total to onProgress.
					long total = response.body().contentLength();
					long current = 0;
					long beginTime = System.currentTimeMillis();
					LogUtils.d(TAG,"total = " +total);
					LogUtils.d(TAG,"beginTime = " +beginTime);
					
					is = response.body().byteStream();
					fos = new FileOutputStream(file);
					while ((len = is.read(buf)) != -1) {
						current += len;
						fos.write(buf, 0, len);
						// current is the running byte count; a 12 MB file read in full 5 MB chunks
						// reports 5, 10, 12 MB, though reads may return fewer bytes.
						callBack.onProgress(requestVO.getFileUrl(), total, current);
					}
					
					long endTime = System.currentTimeMillis();
					LogUtils.d(TAG,"endTime = " +endTime);
					LogUtils.d(TAG,"used time = " +(endTime - beginTime));
					fos.flush();
					// 下载完成
					callBack.onFinish(requestVO.getFileUrl());
				} catch (Exception e) {
					// Any failure mid-stream reports onFailed; whatever was written stays in the
					// file.
					Log.e(TAG, e.toString());
					callBack.onFailed(requestVO.getFileUrl(),App.getContext().getString(R.string.download_failed));
				} finally {
					// Both streams are closed whether the copy finished or failed; a close error
					// is only logged.
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						Log.e(TAG, e.toString());
					}
				}
			}
		});
	}
	
	/**
	 * Checks that the local file exists, then queues a multipart POST on the shared client whose
	 * file part streams through ProgressRequestBody, so callBack.onProgress fires while the body
	 * is written; path, name, length, target dir and recipient also go out as lynx_* headers. Any
	 * 2xx status gives onFinish, anything else onFailed.
	 */
	public void uploadFile(String reqUrl,final UploadFileRequestVO requestVO,final IProgressCallBack callBack) {
		File file = new File(requestVO.getFileUrl());
		if(!file.exists()){
			callBack.onFailed(requestVO.getFileUrl(),App.getContext().getString(R.string.file_not_exist));
			return;
		}
		String fileUrl = null;
		String fileName = null;
		String targetDir =null;
		
	    //post上传文件  
        try{
        	// Uri.encode keeps the listed characters, '%' among them, and percent-encodes the
        	// rest, e.g. a space becomes %20; if one step throws, that value and the ones after it
        	// stay null.
        	fileUrl = Uri.encode(requestVO.getFileUrl(), ":/-![].,%?&=");
        	fileName = Uri.encode(requestVO.getFileName(), ":/-![].,%?&=");
        	targetDir = Uri.encode(requestVO.getTargetDir(), ":/-![].,%?&=");
        } catch(Exception e) {
        	LogUtils.e(TAG,"",e);
        }
        
        long fileLength = file.length();
        LogUtils.d(TAG,"fileUrl = " + fileUrl);
        LogUtils.d(TAG,"fileName = " + fileName);
        LogUtils.d(TAG,"fileLength = " + fileLength);
        LogUtils.d(TAG,"targetDir = " + targetDir);
        
        MultipartBody.Builder multiPartBodyBuilder = new MultipartBody.Builder();  
        multiPartBodyBuilder.setType(MultipartBody.FORM);  
        // The encoded file URL is the form field name and the encoded file name is the part's
        // filename.
        multiPartBodyBuilder.addFormDataPart(fileUrl, fileName, new ProgressRequestBody(MediaType.parse("file/*"),file,callBack));  
        RequestBody requestBody = multiPartBodyBuilder.build();  
        
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.header("lynx_upload", "true");
        requestBuilder.header("lynx_file_url", fileUrl);
        requestBuilder.header("lynx_file_name", fileName);
        // The length is taken from the file on disk before the upload starts.
        requestBuilder.header("lynx_file_length",String.valueOf(fileLength));
        requestBuilder.header("lynx_target_dir",targetDir);
        requestBuilder.header("lynx_to",String.valueOf(requestVO.getTo()));
        // The tag is the raw, unencoded path, which is the string cancleRequest must be given to
        // cancel this upload.
        requestBuilder.tag(requestVO.getFileUrl());
        requestBuilder.post(requestBody);
        
        Request request = requestBuilder.build();
        
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "onFailure ---> " + e.toString(),e);
				callBack.onFailed(requestVO.getFileUrl(),App.getContext().getString(R.string.upload_file_failed));
			}
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// The body is read only for the log; callBack is told of success by the file URL.
				if(response.isSuccessful()){
					String responseStr = response.body().string();
					Log.i(TAG, "response ----->" + responseStr);
					callBack.onFinish(requestVO.getFileUrl());
				} else {
					response.close();
					callBack.onFailed(requestVO.getFileUrl(),App.getContext().getString(R.string.upload_file_failed));
				}
			}
		});
	}
	
	/**
	 * Cancels each running call on the shared client whose tag, as a string, equals tag; queued
	 * calls not yet running and calls on per-call clients are not touched. runningCalls returns a
	 * copy, so cancelling inside the loop does not disturb the iteration.
	 */
	public void cancleRequest(String tag) {
		Dispatcher dispatcher = mOkHttpClient.dispatcher();
		synchronized (dispatcher) {
			for (Call call : dispatcher.runningCalls()) {
				// String.valueOf turns a missing tag into "null", so untagged calls match only the
				// literal string "null".
				if (tag.equals(String.valueOf(call.request().tag())))
					call.cancel();
			}
		}
	}

	/**
	 * Builds "&k=v" for each entry in the map's iteration order with no encoding, e.g. {a=1, b=2}
	 * gives "&a=1&b=2"; a null or empty map gives "".
	 */
	private String setUrlParams(Map<String, String> mapParams) {
		String strParams = "";
		Set<String> keys = null;
		if (mapParams != null) {
			keys = mapParams.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				strParams += "&" + key + "=" + mapParams.get(key);
			}
		}

		return strParams;
	}

	/**
	 * Returns null for a null map, so callers keep the builder's headers; an empty map gives an
	 * empty Headers, and a null value makes Headers.Builder.add throw.
	 */
	private Headers getHeaders(Map<String, String> headersParams) {
		Headers headers = null;
		if (headersParams != null) {

			Headers.Builder headerBuilder = new Headers.Builder();
			Set<String> keys = headersParams.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				headerBuilder.add(key, headersParams.get(key));
				Log.d(TAG, "setHeaders ---> " + key + " = "
						+ headersParams.get(key));
			}

			headers = headerBuilder.build();
		}
		return headers;
	}
	
	/**
	 * Returns a file-backed body that reads 2048 bytes at a time and calls onProgress after each
	 * chunk with the file's absolute path; e.g. a 5000-byte file usually reports 2048, 4096, 5000.
	 */
	public RequestBody createProgressRequestBody(final MediaType contentType, final File file, final IProgressCallBack callBack)
	{

		return new RequestBody()
		{


			@Override
			public MediaType contentType()
			{
				return contentType;
			}


			@Override
			public long contentLength()
			{
				return file.length();
			}


			@Override
			public void writeTo(BufferedSink sink) throws IOException
			{
				Source source = null;
				try
				{
					source = Okio.source(file);
					Buffer buf = new Buffer();
					long total = contentLength();
					long current = 0;
					// Read and write errors are printed and thrown on, so a partial write fails the
					// call.
					for (long readCount; (readCount = source.read(buf, 2048)) != -1; )
					{
						// Writing exactly readCount moves those bytes out of buf, so the buffer is
						// empty again before the next read.
						sink.write(buf, readCount);
						current += readCount;
						Log.i(TAG, "current------>" + current);
						callBack.onProgress(file.getAbsolutePath(), total, current);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
				finally
				{
					// The file source is closed on success and failure alike.
					if (source != null)
					{
						source.close();
					}
				}
			}
		};
	}
}
