/*
 * Contract for home-screen requests: channel contents, interest tags narrowed by a filter string,
 * publishing an article with a channel, status, images and keywords, and filing a report. No
 * method returns a value; each delivers a response of type clazz through its RequestCallback.
 */
package com.telvizo.client.api.manager;

import android.content.Context;

import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.service.RequestCallback;

import java.util.List;

public interface IHome {
    /**
     * 获取频道
     */
    public <T> void getChannelContents(final Context context, final Class<T> clazz, RequestCallback<T> requestCallback);

    /**
     * 获取兴趣标签
     */
    public <T> void getInterestTag(final Context context, final Class<T> clazz, RequestCallback<T> requestCallback, String filter);

    /**
     * 发布文章/病例
     */
    public <T> void releaseArticle(final Context context, final Class<T> clazz, RequestCallback<T> requestCallback, long channelId, String title, String content, int status,List<String> imgs, List<String> keywords);

    /**
     * 举报
     */
    public <T> void report(final Context context, final Class<T> clazz, ReportRequest reportRequest, RequestCallback<T> requestCallback);
}
