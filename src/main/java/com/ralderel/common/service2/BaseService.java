/*
 * Sends requests to two servers, a platform and a tenant, each through its own HttpClient2 with a
 * primary and a fallback URL. callPlatform and callTenant post to the current URL. On a null
 * result or a code other than 200 they retry on the other configured URL, and if that works they
 * make it current and save it under LastPlatformUrl or LastTenantAddr, which resolvePlatformUrl
 * and resolveTenantUrl read back on the next init. Results become ServerResponse objects through
 * buildResponse, and paged replies are continued with getNextPartData requests.
 */
package com.ralderel.common.service2;

import android.content.Context;
import android.util.Log;

import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.http.HttpClient2;
import com.ralderel.core.http.HttpResult;
import com.ralderel.core.http.factory.HttpUtils;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.StringUtils;

/**
 * 基础服务访问类，
 * 负责与平台服务器及租户服务器之间的请求，
 * 请求失败时切换到备用地址
 */
public abstract class BaseService {
	
	/**
	 * 是否计时
	 */
	protected boolean timingEnabled = false;
	
	/** 系统Session是否破坏 */
	protected boolean sessionBroken = false;
	
	/** 当前Session标识号 */
	protected String sessionKey;
	/** 登录账号 */
	protected String username;
	
	/** 上下文 */
	protected Context context;
	
	/** 日志主题前缀*/
	protected String logTag = "";
	
	/** 基础全局类，主要是配置信息 */
	protected BaseGlobal globals;
	
	/** token值 */
	protected String token;
	
	/** 平台调用HttpClient */
	protected HttpClient2 platformClient;
	
	/** 租户调用HttpClient */
	protected HttpClient2 tenantClient;

	/** 文件存放路径 */
	protected String filesDir;
	
	/** 默认服务器连接地址 */
	protected String defaultPlatformUrl;
	/** 备用服务器的连接地址 */
	protected String fallbackPlatformUrl;
	/** 是否已缺省平台地址加载地址已进行检测 */
	protected boolean urlLoaded;
	/** 当前平台连接地址 */
	protected String currentPlatformUrl;
	
	/**
	 * Configured primary tenant URL, normalized. callTenant compares the current URL against it to
	 * pick the backup.
	 */
	protected String tenantUrl;
	/**
	 * Normalized fallback tenant URL; an empty value means a failed tenant call gets no second
	 * try.
	 */
	protected String fallbackTenantUrl;
	
	/** 默认平台地址 */
	protected final String defaultUrl = "http://b.platform.example/";
	protected String currentTenantUrl = "";
	
	/**
	 * 初始化，并从配置文件中加载最新的连接信息
	 * @param config 系统配置信息
	 */
	public BaseService(BaseGlobal config) {
		globals = config;
		context = globals.getApplicationContext();
		globals.loadDeviceInfo(context);
		filesDir = context.getFilesDir().getAbsolutePath() + "/";
		logTag = globals.getAppCode();
		//新建访问公共平台的httpclient
		platformClient = HttpUtils.createClient("httppost", "");
		tenantClient = HttpUtils.createClient("httppost", "");
		
		platformClient.init(context, globals.getAppCode(), globals.getDevId());
		tenantClient.init(context, globals.getAppCode(), globals.getDevId());
		token = "";
		sessionKey = "";
		username = "";
		tenantUrl = "";
		fallbackTenantUrl = "";
		// Starts with only the built-in platform URL and no fallback. The current URL then comes
		// from the saved LastPlatformUrl only if it equals that default.
		initPlatformUrls(defaultUrl, "");
		Log.d(logTag, "BaseService Create");
	}
	
	/**
	 * 调用业务服务
	 * @param serviceName 服务名称
	 * @param kv 请求参数
	 * @return ServerResponse类型的数据
	 */
	public abstract ServerResponse callService(String serviceName, String kv,
			String reqNo, String reqType, String netInfo);
		
	/**
	 * 初始化平台连接地址
	 * @param defaultUrl 连接地址
	 * @param altUrl 备用连接地址
	 */
	public final void initPlatformUrls(String defaultUrl, String altUrl) {
		// Both URLs are normalized so the equality checks in resolvePlatformUrl and callPlatform
		// compare the same forms.
		defaultPlatformUrl = normalizeUrl(defaultUrl);
		fallbackPlatformUrl = normalizeUrl(altUrl);
		resolvePlatformUrl();
	}

	/**
	 * 获取后续数据，最多尝试3次
	 * @param nextUrl 下一部分数据的请求编号
	 * @param isPlatform 是否从平台请求数据
	 * @return 服务器返回的结果
	 */
	private ServerResponse requestNextPart(String nextUrl, boolean isPlatform) {
		// Builds {"getNextPartData":{"NextReqNo":"<nextUrl>"}} with nextUrl inserted as given.
		StringBuilder sbMsg = new StringBuilder("{");
		sbMsg.append("\"getNextPartData\":{\"NextReqNo\":\"").append(nextUrl).append("\"}");
		sbMsg.append("}");
		ServerResponse response = null;
		int cnt = 3;
		// Makes up to 3 attempts and stops at the first code 200, and each attempt may itself post
		// twice through failover. The last response is returned even if no attempt worked.
		while(cnt-- > 0) {
			String request = sbMsg.toString();
			if(isPlatform)
				response = callPlatform("getNextPartData", request);
			else
				response = callTenant("getNextPartData", request);
			if(response.code == 200)
				break;
		}
		return response;
	}
	
	
	/**
	 * 设置token信息
	 * @param token Token信息 
	 */
	public final void setToken(String token) {
		// The token is pushed into both clients so later posts on either one carry it.
		this.token = token;
		if(platformClient != null)
			platformClient.setToken(this.token);
		if(tenantClient != null)
			tenantClient.setToken(this.token);
	}
	
	/**
	 * 初始化租户连接地址
	 * @param defaultUrl 连接地址
	 * @param altUrl 备用连接地址
	 */
	public final void initTenantUrls(String defaultUrl, String altUrl) {
		tenantUrl = normalizeUrl(defaultUrl);
		fallbackTenantUrl = normalizeUrl(altUrl);
		// Switching tenant clears the token on both clients and re-resolves both current URLs from
		// the saved values.
		urlLoaded = false;
		setToken("");
		resolvePlatformUrl();
		resolveTenantUrl();
	}
	
	/**
	 * 是否已加载平台地址
	 * @return true 已加载
	 */
	public final boolean isUrlLoaded() {
		return urlLoaded;
	}
	
	/**
	 * 校证连接地址是否为默认连接地址
	 * @param url 连接地址
	 * @return true 是默认连接地址
	 */
	public static boolean isDefaultUrl(String url) {
		url = normalizeUrl(url);
		// The input is normalized before a case-insensitive compare, so a bare host or one without
		// the trailing slash also matches.
		if("http://b.platform.example/".equalsIgnoreCase(url))
			return true;
		return false;
	}
	
	/**
	 * 取得平台连接地址
	 * @return 当前连接地址
	 */
	public final String getPlatformUrl() {
		return currentPlatformUrl;
	}
	
	/**
	 * 取得当前租户连接地址
	 * @return 当前租户连接地址
	 */
	public final String getTenantUrl() {
		return currentTenantUrl;
	}
	
	/**
	 * 取得token信息
	 * @return Token信息
	 */
	public final String getToken() {
		return token;
	}
	
	/**
	 * 设置username
	 * @param username 登录账号 
	 */
	public final void setUsername(String username) {
		globals.getConfig().setValue("username", username);
		this.username = username;
	}
	
	/**
	 * 取得username
	 */
	public final String getUsername() {
		return username;
	}
	
	/**
	 * 调用平台的任何Function
	 * @param function 功能名称
	 * @param kv 请求参数
	 * @return ServerResponse类型的数据
	 */
	public final ServerResponse callPlatform(String function, String kv) {
		String lastError = "";
		// With a broken session and no token, every platform call except getSvrList is refused
		// without any network request.
		if(sessionBroken && StringUtils.isEmpty(token)) {
			if(!"getSvrList".equals(function))
				return new ServerResponse("用户信息异常，请注销后重新登录！");
		}
			
		Long startTime = 0L;
        if (timingEnabled) {
            startTime = System.currentTimeMillis();
        }
        try {
        	String platformUrl = currentPlatformUrl;
			// The current URL is read once, so the failover choice is measured against the URL
			// actually tried.
			HttpResult result = platformClient.post(platformUrl, function, kv);
			if (result == null || result.code != 200) {
				// The backup is the other configured URL: the fallback when on the default, the
				// default otherwise. An empty backup means no second try.
				String bakUrl = platformUrl.equals(defaultPlatformUrl) ? fallbackPlatformUrl : defaultPlatformUrl;
				if (!StringUtils.isEmpty(bakUrl)) {
					try {
						result = platformClient.post(bakUrl, function, kv);
						if (result != null && result.code == 200) {
							// A backup that works becomes current and is saved, so
							// resolvePlatformUrl picks it on the next init.
							setPlatformUrl(bakUrl);
							globals.getConfig().setValue("LastPlatformUrl", bakUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
						lastError = String.valueOf(e.getMessage());
					}
				}
			}
			// When timing is on, elapsed covers both attempts.
			if (timingEnabled && result != null)
				result.elapsed = System.currentTimeMillis() - startTime;

			if (result != null)
				return buildResponse(result);
			// lastError only holds a message when the backup post threw.
			Log.d(logTag, lastError);
			return new ServerResponse("调用服务失败！");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(logTag, lastError);
			return new ServerResponse("调用服务失败！");
		}
	}
	
	/** App-level functions (saveAppTraceLog, QryInfo) go to the platform. */
	public final ServerResponse call(String function, String kv) {
		return callPlatform(function, kv);
	}

	/**
	 * Every platform URL change clears urlLoaded and repoints the client.
	 */
	private void setPlatformUrl(String url) {
		urlLoaded = false;
		currentPlatformUrl = url;
		Log.d(logTag, "PlatformUrl:" + currentPlatformUrl);
		platformClient.setUrl(currentPlatformUrl);
	}

	/**
	 * 调用服务器端上面的服务
	 * @param function 功能名称
	 * @param kv 请求参数
	 * @return ServerResponse类型的数据
	 */
	public final ServerResponse callTenant(String function, String kv) {
		try {
			if(sessionBroken && StringUtils.isEmpty(token)) {
				return new ServerResponse("用户信息异常，请注销后重新登录！");
			}
			Long startTime = 0L;
			if (timingEnabled) {
				startTime = System.currentTimeMillis();
			}
			String tenantUrl = currentTenantUrl;
		      Log.d(logTag, "cur Url:" + tenantUrl + "," + function);
			HttpResult result = tenantClient.post(tenantUrl, function, kv);
			// Only getNextPartData gets one extra try on the same URL, and only when the first
			// post returns code -1.
			if (result != null && result.code == -1 && "getNextPartData".equals(function)) {
			      Log.d(logTag, "getNextData tryagain");
				result = tenantClient.post(tenantUrl, function, kv);
			}
			if (result == null || result.code != 200) {
				// this.tenantUrl is the configured primary, while the local tenantUrl is the one
				// just tried. The other URL of the pair is the backup.
				String bakUrl = tenantUrl.equals(this.tenantUrl) ? fallbackTenantUrl : this.tenantUrl;
			      Log.d(logTag, "check NextUrl:" + bakUrl);
				if (!StringUtils.isEmpty(bakUrl)) {
					result = tenantClient.post(bakUrl, function, kv);
					if (result != null && result.code == 200) {
						setTenantUrl(bakUrl);
						globals.getConfig().setValue("LastTenantAddr", bakUrl);
					}
				}
			}
			if (timingEnabled && result != null)
				result.elapsed = System.currentTimeMillis() - startTime;

			if (result != null)
				return buildResponse(result);
			return new ServerResponse("调用服务失败！");
		} catch (Exception e) {
			e.printStackTrace();
			return new ServerResponse("调用服务失败！");
		}
	}

	
	public void updateTenantUrl(String key, String value) {
        // Sets the current tenant URL without saving it under LastTenantAddr.
        setTenantUrl(value);
		
	}

	private void setTenantUrl(String url) {
		currentTenantUrl = url;
		Log.d(logTag, "TenantUrl:" + currentTenantUrl);
		tenantClient.setUrl(currentTenantUrl);		
	}

	private ServerResponse buildResponse(HttpResult result) {
        Long startTime = 0L;
		if (timingEnabled)
			startTime = System.currentTimeMillis();
		
		ServerResponse response;
		if (result.code == -1) {
			// With timing on, result.detail is appended to the response content.
			response = new ServerResponse(result.content + (timingEnabled ? result.detail : ""), (byte) 0);
		} else
			response = new ServerResponse(result.content + (timingEnabled ? result.detail : ""), (byte) 0);
		response.code = result.code;
		response.serviceName = result.serviceName;
		response.requestInfo = result.requestInfo;
		// The HttpResult is released once its fields are copied into the response.
		result.release();
		if (timingEnabled) {
			// networkTime is the elapsed time the caller measured around the posts, and parseTime
			// covers building this response.
			response.networkTime = result.elapsed;
			response.parseTime = System.currentTimeMillis() - startTime;
		}
		return response;
	}
	
	
	public final ServerResponse fetchNextPartPlatform(String nextUrl) {
		return requestNextPart(nextUrl, true);
	}
	
	public final ServerResponse fetchNextPartTenant(String nextUrl) {
		return requestNextPart(nextUrl, false);
	}

	protected final void resolvePlatformUrl() {
		String url = globals.getConfig().getValue("LastPlatformUrl");
		
		// A saved URL is used only if it still equals the configured default or fallback.
		// Otherwise, or when nothing is saved, the default is used.
		if (StringUtils.isEmpty(url)
				|| (!defaultPlatformUrl.equals(url) && !fallbackPlatformUrl
						.equals(url))) {
			url = defaultPlatformUrl;
		}
		setPlatformUrl(url);
	}

	protected final void resolveTenantUrl() {
		String url = globals.getConfig().getValue("LastTenantAddr");
        Log.d(logTag, "LastTenantUrl:" + url);
		
		if (StringUtils.isEmpty(url)
				|| (!tenantUrl.equals(url) && !fallbackTenantUrl
						.equals(url))) {
			url = tenantUrl;
		}
		setTenantUrl(url);
	}

	protected static String normalizeUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			url = "";
		} else {
			if (!url.regionMatches(true, 0, "http://", 0, 7)
					&& !url.regionMatches(true, 0, "https://", 0, 8)) {
				url = "http://" + url;
			}
			if (!url.endsWith("/")) {
				url += "/";
			}
		}
		return url;
	}

	/**
	 * 取得访问平台的httpclient的platform信息
	 * @return platform信息
	 */
	public final String getPlatformInfo() {
		return platformClient.getInfo();
	}
	
	
	public final String getFilesPath() {
		return filesDir;
	}
	
	/**
	 * 释放资源
	 * @throws Throwable 抛出异常
	 */
	@Override
	protected void finalize() throws Throwable {
		// Drops the references to the config, context and both clients when the object is
		// finalized.
		globals = null;
		context = null;
		platformClient = null;
		tenantClient = null;
		Log.d(logTag, "BaseService finalize");
		super.finalize();
	}
}
