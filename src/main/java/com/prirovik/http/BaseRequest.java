/*
 * Builds and runs one OkHttp call through fluent setters, then delivers an HttpResult. `execute`
 * submits work to the client dispatcher's executor, which builds the request and enqueues it with
 * this object as the callback. `onResponse` or `onFailure` wraps the outcome and notifies
 * listeners, then `finish` either retries or hands the result to `deliverResult`. The `canceled`
 * flag, `call` and delivery are guarded by the instance lock, so `cancel` can stop the work at any
 * stage.
 */
package com.prirovik.http;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.http.util.AppConfig;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseRequest implements Callback
{
	/**
	 * Created lazily by `getDefaultClient`; a request with no client of its own gets a clone of it
	 * in `getClient`.
	 */
	private static OkHttpClient sharedClient;

	private Object tag;

	/**
	 * Bound to the looper of the constructing thread so results come back on that thread; it stays
	 * null on a thread without a looper, and then results are delivered on the callback thread.
	 */
	protected Handler handler;
	private Runnable deliverRunnable;
	private Request.Builder requestBuilder = new Request.Builder();
	private Headers.Builder headersBuilder = new Headers.Builder();
	private Request request;
	private OkHttpClient client;
	private String method;
	private String url;
	private Call call;
	/**
	 * Rebuilt on every `addHeader` so that `getHeader` sees every header added so far, including
	 * Content-Type, which `execute` reads.
	 */
	private Headers headers = headersBuilder.build();
	private boolean canceled;
	private int maxRetries;
	/**
	 * Counts failed attempts; it is compared against `maxRetries`, which defaults to 0, meaning no
	 * retries.
	 */
	private int retryCount;
	private ExecutorService executor;
	private HttpResult result;
	private BaseRequest.CompletionListener listener;
	private List<ResponseListener> globalListeners = new ArrayList<ResponseListener>();
	protected List<ResponseListener> listeners = new ArrayList<ResponseListener>();

	public BaseRequest()
	{
		Looper myLooper = Looper.myLooper();
		if (myLooper != null)
		{
			handler = new Handler(myLooper);
		}

		deliverRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				deliverResult();
			}
		};

		get();
	}


	public BaseRequest get()
	{
		this.method = "GET";
		return this;
	}


	public BaseRequest post()
	{
		this.method = "POST";
		return this;
	}

	public BaseRequest setUrl(String url)
	{
		this.url = url;
		this.requestBuilder.url(url);
		return this;
	}

	public BaseRequest setTag(Object tag)
	{
		this.tag = tag;

		return this;
	}

	public BaseRequest addHeader(String key, String value)
	{
		headers = this.headersBuilder.add(key, value).build();

		this.requestBuilder.addHeader(key, value);
		return this;
	}

	public BaseRequest setListener(BaseRequest.CompletionListener listener)
	{
		this.listener = listener;
		return this;
	}

	public BaseRequest setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
		return this;
	}

	/**
	 * Each call adds another interceptor to the given client, so passing the same client twice
	 * installs it twice.
	 */
	public BaseRequest setClient(OkHttpClient client)
	{
		this.client = client;
		this.installInterceptor();
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T getTag()
	{
		return (T)tag;
	}

	/**
	 * Adds a pass-through interceptor to the client.
	 */
	protected void installInterceptor()
	{
		client.interceptors().add(new Interceptor()
		{
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException
			{
				Request request = chain.request();


				return chain.proceed(request);
			}
		});
	}

	public BaseRequest addGlobalListener(ResponseListener listener)
	{
		globalListeners.add(listener);
		return this;
	}

	public BaseRequest addListener(ResponseListener listener)
	{
		listeners.add(listener);
		return this;
	}

	/**
	 * Returns null for a header that was never added.
	 */
	public String getHeader(String key)
	{
		return headers.get(key);
	}

	public OkHttpClient getClient()
	{
		if (client == null)
		{
			setClient(getDefaultClient().clone());
		}

		return client;
	}

	/**
	 * Also removes a delivery that is already posted to the handler, so a result that has arrived
	 * but is not yet delivered is dropped.
	 */
	public synchronized void cancel()
	{

		try
		{
			if (!canceled)
			{
				canceled = true;
				if (call != null)
				{
					call.cancel();
					call = null;
				}

				if (handler != null)
				{
					handler.removeCallbacks(deliverRunnable);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized boolean isCanceled()
	{
		return canceled;
	}

	public void execute()
	{
		if (executor == null)
		{
			executor = getClient().getDispatcher().getExecutorService();
		}

		executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					onPreExecute();
					notifyGlobalStart();

					if (hasBody())
					{
						// For body methods the tag is used as the body bytes: a null tag sends an
						// empty body, and a tag that is not a byte array throws, which ends in
						// `handleException` with REQUEST_FAILED.
						byte[] body = tag == null ? new byte[0] : (byte[])tag;

						String contentType = getHeader("Content-Type");
						MediaType type = contentType == null ? null : MediaType.parse(contentType);
						requestBuilder.method(method, RequestBody.create(type, body));
					}
					else
					{
						requestBuilder.method(method, null);
					}

					request = requestBuilder.build();

					// Checking the flag and creating the call under the same lock as `cancel`
					// leaves two orders: either cancel ran first and no call is made, or the call
					// is already stored and `cancel` cancels it.
					synchronized (BaseRequest.this)
					{
						if (!canceled)
						{
							call = getClient().newCall(request);
							call.enqueue(BaseRequest.this);
						}
					}
				}
				catch (Exception e)
				{
					handleException(e);
				}
			}
		});
	}

	protected void onPreExecute()
	{
	}

	protected void onResult(HttpResult result)
	{
	}

	private boolean hasBody()
	{
		// Any other method, such as GET or DELETE, is built with a null body.
		return method.equals("POST") || method.equals("PUT") || method.equals("SEARCH") || method.equals("PATCH");
	}

	private synchronized void retry()
	{
		if (!canceled)
		{
			// Builds a copy of the same request, since a new Call is needed for each attempt.
			request = request.newBuilder().build();

			call = getClient().newCall(request);
			call.enqueue(BaseRequest.this);
		}
	}

	private void handleException(Exception exception)
	{
		exception.printStackTrace();
		result = new HttpResult(null, HttpError.REQUEST_FAILED);
		finish();
	}

	// Callback
	@Override
	public void onFailure(Request request, IOException e)
	{
		e.printStackTrace();

		// Maps the exception type to an error, so a failed DNS lookup gives UNKNOWN_HOST.
		result = new HttpResult(null, classifyError(e));
		finish();
	}

	@Override
	public void onResponse(Response response)
	{
		int code = response.code();
		HttpError error = new HttpError(code, response.message());

		this.result = new HttpResult(response, error);

		// Only a 200 has its body read into the result; a 201 or 204 leaves the result without a
		// body.
		if (code == HttpURLConnection.HTTP_OK)
		{
			try
			{

				byte[] bytes = response.body().bytes();


				this.result.setBody(bytes);
			}
			catch (IOException exception)
			{
				exception.printStackTrace();

				this.result = new HttpResult(
						  response, classifyError(exception));
			}
			catch (Exception exception)
			{
				exception.printStackTrace();

				this.result = new HttpResult(
						  response, HttpError.REQUEST_FAILED);
			}
		}
		else
		{
			// Other statuses leave the body unread; closing it releases the connection.
			try
			{
				response.body().close();
			}
			catch (IOException exception)
			{
				exception.printStackTrace();
			}
		}

		try
		{
			notifySuccess();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// A throwing listener replaces the result, so `finish` then decides retry and delivery
			// based on LISTENER_FAILED.
			this.result = new HttpResult(response, HttpError.LISTENER_FAILED);
		}

		finish();
	}

	private void finish()
	{
		// A canceled request neither retries nor delivers.
		if (!isCanceled())
		{
			boolean retryable = result.isRetryable();
			if (!retryable || !tryRetry())
			{
				dispatch();
			}
		}
	}

	private boolean tryRetry()
	{
		// With maxRetries 2, the first failure makes the count 1 and retries, the second makes it
		// 2 and retries, and the third makes it 3 and dispatches, so there are three attempts in
		// all.
		if (++retryCount <= maxRetries)
		{
			retry();

			return true;
		}

		return false;
	}

	private void dispatch()
	{
		if (handler == null)
		{
			deliverResult();
		}
		else
		{
			handler.post(deliverRunnable);
		}
	}

	/**
	 * Locked like `cancel`, so a cancel that runs before this point suppresses both `onResult` and
	 * the completion listener.
	 */
	private synchronized void deliverResult()
	{
		if (!canceled)
		{
			try
			{
				onResult(result);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}

			if (listener != null)
			{
				listener.onCompleted(BaseRequest.this, result);
			}
		}

	}

	private void notifyGlobalStart()
	{
		// Global listeners hear only the start of each execution, with a null result.
		notifyAllListeners(this, null);
	}

	protected void notifyAllListeners(
			  BaseRequest request, HttpResult result)
	{

		for (ResponseListener listener : globalListeners)
		{
			listener.onResponse(request, result);
		}
	}

	private void notifySuccess()
	{
		// Per-request listeners run only when the error marks the result deliverable.
		if (result.isDeliverable())
		{
			notifyListeners(this, result);
		}
	}

	protected void notifyListeners(
			  BaseRequest request, HttpResult result)
	{

		for (ResponseListener listener : listeners)
		{
			listener.onResponse(request, result);
		}
	}

	/**
	 * Lazily created once, under the class lock.
	 */
	public static synchronized OkHttpClient getDefaultClient()
	{
		if (sharedClient == null)
		{
			sharedClient = createDefaultClient();
		}

		return sharedClient;
	}

	private static HttpError classifyError(IOException e)
	{
		if (e instanceof UnknownHostException)
		{
			return HttpError.UNKNOWN_HOST;
		}

		if (e instanceof SocketTimeoutException)
		{
			return HttpError.TIMEOUT;
		}

		return HttpError.NETWORK_ERROR;
	}

	public static OkHttpClient createDefaultClient()
	{
		OkHttpClient client = new OkHttpClient();
		// Connect timeout 15 s, read timeout 20 s.
		client.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
		client.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
		client.setFollowRedirects(true);

		Application application = AppConfig.getApplication();
		// Prefers app-specific external storage and falls back to internal files when it is
		// unavailable.
		File dir = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null)
		{
			dir = application.getFilesDir();
		}

		File cacheDir = new File(dir, "apiCache");

		File parent = cacheDir.getParentFile();

		parent.mkdirs();

		// Response cache of 10,000,000 bytes in the "apiCache" subdirectory.
		Cache cache = new Cache(cacheDir, 10000000L);

		client.setCache(cache);
		return client;
	}


	/**
	 * Called once per request, after any retries, on the handler thread when one exists, and not
	 * at all once the request is canceled.
	 */
	public interface CompletionListener
	{
		void onCompleted(BaseRequest request, HttpResult result);
	}
}
