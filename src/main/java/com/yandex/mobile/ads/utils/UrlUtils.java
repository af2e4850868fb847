/*
 * Classifies a link by its scheme so callers can tell web links from app-store links.
 */
package com.yandex.mobile.ads.utils;

public final class UrlUtils {
	
	/**
	 * @return true for http and https links, false for null
	 */
	public static boolean isWebUrl(String url) {
		return hasScheme(url, "http:") || hasScheme(url, "https:");
	}
	
	/**
	 * @return true for app-store download links (the market: scheme), false for null
	 */
	public static boolean isDownloadUrl(String url) {
		return hasScheme(url, "market:");
	}
	
	private static boolean hasScheme(String url, String scheme) {
		return null != url && url.regionMatches(true, 0, scheme, 0, scheme.length());
	}
}
