/*
 * Home-screen calls built on the inherited MedManager request helpers. report posts a
 * ReportRequest body, while getInterestTag and getChannelContents issue GETs whose URLs carry
 * channel parameters. Each of these passes clazz and the callback through, so the parsed result
 * reaches the caller. releaseArticle assembles a header map and a parameter map from its
 * arguments.
 */
package com.telvizo.client.api.manager.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.telvizo.client.api.manager.IHome;
import com.telvizo.client.api.manager.MedManager;
import com.telvizo.client.api.service.BaseService;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.TokenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeManager extends MedManager implements IHome {

	@Override
	public <T> void report(Context context, final Class<T> clazz, ReportRequest reportRequest, final RequestCallback<T> resultCallback) {
		postRequest(context, UrlConfig.URL_V1_REPORT, clazz, getBody(reportRequest), resultCallback);
	}

	@Override
	public <T> void releaseArticle(Context context, final Class<T> clazz, final RequestCallback<T> resultCallback, long channel_id, String title, String content, int is_anonymous, List<String> tags, List<String> images) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(BaseService.AUTH_TOKEN, TokenUtils.getToken());
		headers.put(BaseService.CONTENT_TYPE, "application/json");

		// Every value is a string: numbers are concatenated onto an empty string, and Gson encodes
		// the tag and image lists as JSON array text, for example ["a","b"].
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel_id", "" + channel_id);
		params.put("title", title);
		params.put("content", content);
		params.put("tags", new Gson().toJson(tags));
		params.put("is_anonymous", "" + is_anonymous);
		params.put("images", new Gson().toJson(images));
	}

	@Override
	public <T> void getInterestTag(Context context, final Class<T> clazz, final RequestCallback<T> resultCallback,String channel_id) {
		// The id is appended without encoding, so channel_id "7" gives URL_V1_CHANNEL_TAGS +
		// "?channel_id=7", and a null id gives the text null.
		String url =UrlConfig.URL_V1_CHANNEL_TAGS  + "?channel_id="+ channel_id;
        getRequest(context, url, clazz, resultCallback);
    }

	@Override
	public <T> void getChannelContents(Context context, final Class<T> clazz,final RequestCallback<T> resultCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel_id", "10086");
		params.put("tag", "tag001");
		params.put("keyword", "示例");
		// getParamsUrl combines the base URL with the three fixed entries before the GET is sent.
		String url = getParamsUrl(UrlConfig.URL_V1_CHANNEL_CONTENTS, params);
		getRequest(context, url, clazz, resultCallback);
	}

}
