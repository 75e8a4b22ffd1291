/*
 * Builds absolute URLs from the configured base URL and reports the country code of the default
 * locale, through a lazily created singleton.
 */
package com.prirovik.http;

import android.net.Uri;

import com.prirovik.http.util.AppConfig;

import java.util.Locale;

public class UrlHelper
{
	private static UrlHelper instance;

	private UrlHelper()
	{

	}

	/**
	 * Double-checked locking; the field is not volatile.
	 */
	public static UrlHelper getInstance()
	{
		if (instance == null)
		{
			synchronized (UrlHelper.class)
			{
				if (instance == null)
				{
					instance = new UrlHelper();
				}
			}
		}

		return instance;
	}

	public StringBuilder buildUrl(String url)
	{

		final Uri uri = Uri.parse(AppConfig.getBaseUrl());
		final StringBuilder buffer = new StringBuilder(uri.getScheme());
		buffer.append("://");
		buffer.append(uri.getHost());

		if (uri.getPort() != -1)
		{
			buffer.append(":").append(uri.getPort());
		}

		return buffer.append(url);
	}

	/**
	 * Simply gets the country code from current user's locale
	 */
	public String getCountry()
	{
		return Locale.getDefault().getCountry();
	}




}
