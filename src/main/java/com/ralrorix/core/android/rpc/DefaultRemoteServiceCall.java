/*
 * Sends GET and JSON POST requests through one lazily built, process-wide pooled client and
 * returns the response body as UTF-8 text. Both public calls rewrite the url with resolveUrl, then
 * share execute, which attaches the shared cookie store, rejects non-2xx statuses and maps I/O
 * failures to rpc exceptions by catch order. The nested SocketFactory opens plain or TLS sockets
 * for the pool and reports a connect time-out as InterruptedIOException, so execute maps it to
 * RequestTimeoutException.
 */
package com.ralrorix.core.android.rpc;

import com.ralrorix.core.android.rpc.exception.ConnectionException;
import com.ralrorix.core.android.rpc.exception.NetworkException;
import com.ralrorix.core.android.rpc.exception.NoConnectionException;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RequestTimeoutException;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.rpc.exception.UnknowHostException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP call of the remote services (Apache HttpClient). Cookies are kept in
 * {@link #cookieStore} when one is set. Failures become the rpc exceptions: time-out, no connection,
 * connection refused, unknown host, or an error status as a RemoteServerException with that status.
 * The system property "tianqi.server" (e.g. http://127.0.0.1:8080), when set, sends every request
 * to that server with the path and query kept.
 */
public class DefaultRemoteServiceCall
{
	public static final String SERVER_PROPERTY = "tianqi.server";

	/**
	 * Milliseconds to open a connection; the request config hands it to
	 * SocketFactory.connectSocket as connectTimeout.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	/**
	 * Milliseconds a read may wait; its SocketTimeoutException is an InterruptedIOException, so
	 * execute reports it as RequestTimeoutException too.
	 */
	private static final int SOCKET_TIMEOUT = 30000;

	/**
	 * Public and static: when set, each request's context carries it, so all instances and threads
	 * share the same cookies.
	 */
	public static CookieStore cookieStore;

	private static CloseableHttpClient httpClient;

	public DefaultRemoteServiceCall()
	{
	}

	/**
	 * Posts body as application/json; charset=utf-8 and returns the response body.
	 */
	public String post(String url, String body) throws RpcException
	{
		HttpPost post = new HttpPost(resolveUrl(url));
		// A null body is sent as an empty string, encoded in UTF-8 to match the declared content
		// type.
		StringEntity entity = new StringEntity(body == null ? "" : body, StandardCharsets.UTF_8);
		entity.setContentType("application/json; charset=utf-8");
		post.setEntity(entity);
		return execute(post);
	}

	public String get(String url) throws RpcException
	{
		return execute(new HttpGet(resolveUrl(url)));
	}

	/**
	 * Puts the server of the "tianqi.server" property, when set, in place of the url's own.
	 */
	static String resolveUrl(String url)
	{
		String server = System.getProperty(SERVER_PROPERTY);
		// An empty value counts as unset, so the url goes out unchanged.
		if (server == null || server.length() == 0)
		{
			return url;
		}
		int start = url.indexOf("://");
		// start skips past the scheme's "://"; without a scheme it stays 0, so "host/v1" is read
		// as host "host" and path "/v1".
		start = start < 0 ? 0 : start + 3;
		int end = start;
		// The host part, with any port, ends at the first '/', '?' or '#'; with none of them all
		// of the url is dropped and only the server remains.
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0)
		{
			end++;
		}
		if (server.endsWith("/"))
		{
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}

	private String execute(HttpRequestBase request)
	{
		// A fresh context per request keeps per-call state apart; only the cookie store, when set,
		// is shared into it.
		HttpClientContext context = HttpClientContext.create();
		if (cookieStore != null)
		{
			context.setCookieStore(cookieStore);
		}
		// Catch order matters: InterruptedIOException, which covers read and connect time-outs,
		// comes first, and ConnectException is caught before SocketException, its superclass; any
		// other IOException ends as NetworkException.
		try
		{
			CloseableHttpResponse response = getHttpClient().execute(request, context);
			try
			{
				int status = response.getStatusLine().getStatusCode();
				// Only 2xx is success: 204 returns, while 404 or 500 throws with that status.
				if (status < 200 || status >= 300)
				{
					throw new RemoteServerException(status);
				}
				HttpEntity entity = response.getEntity();
				// A response without an entity gives an empty string; the bytes are decoded as
				// UTF-8 whatever charset the server declares.
				return entity == null ? "" : new String(EntityUtils.toByteArray(entity), StandardCharsets.UTF_8);
			}
			finally
			{
				// Closing in finally releases the connection to the pool on both the return and
				// the error-status path.
				response.close();
			}
		}
		catch (InterruptedIOException e)
		{
			throw new RequestTimeoutException(e);
		}
		catch (UnknownHostException e)
		{
			throw new UnknowHostException(e);
		}
		catch (ConnectException e)
		{
			throw new ConnectionException(e);
		}
		catch (SocketException | NoHttpResponseException e)
		{
			throw new NoConnectionException(e);
		}
		catch (IOException e)
		{
			throw new NetworkException(e);
		}
	}

	/**
	 * Synchronized so concurrent first calls build a single client. The pool allows 20 connections
	 * in all and 10 per route.
	 */
	private static synchronized CloseableHttpClient getHttpClient()
	{
		if (httpClient == null)
		{
			// Own socket factories: HttpClient's SSL factory and connect time-out exception clash
			// with the older org.apache.http classes the Android platform carries.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", new SocketFactory(false)).register("https", new SocketFactory(true)).build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
					.setSocketTimeout(SOCKET_TIMEOUT).build();
			httpClient = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}

	/**
	 * Plain or TLS sockets (the platform's, checking the host name); a connect time-out is thrown
	 * as a plain InterruptedIOException.
	 */
	private static class SocketFactory implements LayeredConnectionSocketFactory
	{
		private final boolean tls;

		SocketFactory(boolean tls)
		{
			this.tls = tls;
		}

		public Socket createSocket(HttpContext context)
		{
			return new Socket();
		}

		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException
		{
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null)
			{
				sock.bind(localAddress);
			}
			try
			{
				sock.connect(remoteAddress, connectTimeout);
			}
			catch (SocketTimeoutException e)
			{
				// The timed-out socket is closed before rethrowing so it is not left open; the
				// SocketTimeoutException stays as the cause.
				sock.close();
				InterruptedIOException timeout = new InterruptedIOException("Connect to " + host + " timed out");
				timeout.initCause(e);
				throw timeout;
			}
			// TLS uses the host name from HttpHost, not the resolved address, so the certificate
			// is checked against the name in the url.
			return tls ? createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context) : sock;
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException
		{
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// The HTTPS algorithm makes the handshake itself check the server certificate against
			// target.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// Handshaking here makes TLS failures surface as IOExceptions during connect, which
			// execute maps like other network errors.
			ssl.startHandshake();
			return ssl;
		}
	}
}
