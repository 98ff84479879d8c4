/*
 * Shows the channel's recommended subjects as a list with pull-down reload and pull-up paging,
 * inside a host that must be a CareerDevelopmentActivity. onCreateView builds the views and starts
 * the first request. Pull-down runs ChannelContentsListAsyncTask, which replaces the list. Pull-up
 * runs MoreChannelContentsListAsyncTask, which appends to it. Both tasks fill mSubjectList and
 * userInfoList in place, because the adapter holds those same lists, and both cache comment counts
 * under "recommend_comment_count". onResume copies those cached counts back into the subjects on
 * every resume after the first.
 */
package com.telvizo.client.ym.view.home.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpFragment;
import com.telvizo.client.beans.bean.ChannelContent;
import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.home.UserProfileList;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.home.activity.ArticleContentActivity;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;
import com.telvizo.client.ym.view.home.activity.InterestContentActivity;
import com.telvizo.client.ym.view.home.view.SubjectItem;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;
import com.telvizo.client.ym.view.my.adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业发展—推荐列表
 *
 */
public class RecommendedFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Used as the number of items per request and as the step by which the paging offset grows, so
     * the two always match.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Matched against Subject.type to choose the detail screen and which counter is cached; any
     * other type opens nothing.
     */
    private final int TYPE_DISCUSS = 1;
    private final int TYPE_ARTICLE = 2;
    private LinearLayout ll_recommended_no_data;
    private RelativeLayout ll_interest_content;
    PullToRefreshListView mRefreshWidget;
    private ListView subject_ListView;
    private SubjectAdapter adapter;
    /**
     * Shared by reference with SubjectAdapter, so the list must be changed in place with clear and
     * addAll, never reassigned, or the adapter would keep showing the old list.
     */
    private List<Subject> mSubjectList = new ArrayList<Subject>();
    private List<UserInfo> userInfoList = new ArrayList<UserInfo>();
    private int mPageIndex = 0;
    private Channel channel;
    private CareerDevelopmentActivity activity;
    /**
     * The offset for the first page; nothing in this class changes it, so pull-down always asks
     * for offset 0.
     */
    private int index_default = 0;
    /**
     * Counts resumes: 0 until the first onResume, then 1 for good, which lets onResume skip the
     * resume that follows creation.
     */
    private int enterCount = 0;
    /**
     * Fragment被创建，第一步执行
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the container.
        View view = inflater.inflate(R.layout.ym_fragment_home_recommended, null);
        // The cast fails if the fragment is hosted by any other activity; the channel it supplies
        // is used for every request and click.
        activity = (CareerDevelopmentActivity) getActivity();
        channel = activity.getChannel();
        initView(view);
        initListener();
        initRefreshWidget();
        initListView();
        handleRefreshEvent();
        // The request runs in the background, so the empty cache saved just below is written
        // before the task's onPostExecute stores the real counts.
        getData();
        List<Long> commentCountList = new ArrayList<Long>();
        //进入时重置评论数缓存
        SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(),commentCountList,true,"recommend_comment_count");
        return view;
    }

    /**
     * 调用异步任务获取数据
     */
    private void getData() {
        new ChannelContentsListAsyncTask().execute();
    }

    /**
     * 加载更多
     */
    private void getMoreData() {
        new MoreChannelContentsListAsyncTask().execute();
    }

    /**
     * Errors from this callback are ignored; request failures are handled in each task's
     * onPostExecute.
     */
    @Override
    public void onError(int taskId, int type, String errorMsg) {

    }

    /**
     * 点击跳转切换页面
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if( !ClickHelperUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.ll_interest_content:
                    // Opens the interest screen for the same channel id that the list requests
                    // use.
                    InterestContentActivity.showActivity(getActivity(),channel.id);
                    break;
            }
        }
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        ll_interest_content.setOnClickListener(this);
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        ll_recommended_no_data = (LinearLayout) view.findViewById(R.id.ll_recommended_no_data);
        ll_interest_content = (RelativeLayout)view.findViewById(R.id.ll_interest_content);
        mRefreshWidget = (PullToRefreshListView) view.findViewById(R.id.ym_fragment_recommend_subject_list);
    }

    /**
     * 事件--点击item事件监听
     */
    private void handleListViewItemEvent() {
        // Called again after every successful load; setOnItemClickListener replaces the previous
        // listener, so only one listener is ever attached. Before the first successful load, rows
        // have no click handling.
        subject_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if( !ClickHelperUtils.isFastClick()){
                    // Assumes each row view from SubjectAdapter is a SubjectItem; the row itself
                    // supplies the subject and author placed in the bundle.
                    SubjectItem item = (SubjectItem) view;
                    UserInfo user = item.getUserInfo();
                    Subject subject = item.getSubject();

                    Bundle params = new Bundle();
                    params.putSerializable("subject", subject);
                    params.putSerializable("USER_INFO", user);
                    // Tapped row 1 becomes subject index 0; the detail screen receives this index,
                    // not the raw list position.
                    params.putInt("subject_index", position-1);
                    params.putInt(Constants.FROM_MESSAGE_AND_HOME, Constants.FROM_MESSAGE_SUPPORT);
                    goToActivityBySubjectType(position-1, params);  // 上移position处从0开始
                }

            }
        });
    }

    /**
     * 不同的subject类型，跳转到不同的activity中
     */
    private void goToActivityBySubjectType(int position, Bundle bundle) {
        // The subject is looked up again only to read its type; the bundle already carries the
        // row's own subject.
        Subject subject = mSubjectList.get(position);
        bundle.putString("accessory_path", "推荐页面，讨论/文章详情页面");
        bundle.putInt("FROM", 137);
        if (subject != null) {
            int subjectType = subject.type;

            switch (subjectType) {
                case TYPE_DISCUSS: // 讨论详情页
                    goToNext(YMApplication.getInstance(), DiscussContentActivity.class, bundle);
                    break;

                case TYPE_ARTICLE: // 文章详情页
                    goToNext(YMApplication.getInstance(), ArticleContentActivity.class, bundle);
                    break;
            }
        }
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshWidget() {
        // BOTH turns on pull-down and pull-up, which reach the two callbacks registered in
        // handleRefreshEvent.
        mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);

    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        subject_ListView = mRefreshWidget.getRefreshableView();
        adapter = new SubjectAdapter(getActivity(), mSubjectList, userInfoList);
        subject_ListView.setAdapter(adapter);
    }

    /**
     * 为下拉、上拉添加监听事件
     */
    private void handleRefreshEvent() {
        // 为listView添加上下拉事件监听
        mRefreshWidget.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();//请求默认显示的数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreData();//加载更多
            }
        });
    }

    /**
     * 请求网络异步任务获取默认数据
     */
    private class ChannelContentsListAsyncTask extends AsyncTask<Integer, String, ChannelContent> {

        @Override
        protected ChannelContent doInBackground(Integer... params) {
            // Runs off the main thread; the result is handed to onPostExecute on the main thread,
            // where all list and view changes happen.
            ChannelContent channelContent = RemotingFeedService.getChannelRecommend(channel.id,index_default,PAGE_SIZE);
            return  channelContent;
        }

        @Override
        protected void onPostExecute(ChannelContent channelContent) {
            // Stops the refresh spinner before the result is checked, so it also stops on failure.
            mRefreshWidget.onRefreshComplete();
            // 返回正确
            if (channelContent != null && channelContent.isSuccess()) {
                // mPageIndex is an item offset, not a page number. After the first page it is 10, so
                // load-more asks for offset 10, then 20, 30 and so on. A failed reload keeps it.
                mPageIndex = 0;
                mPageIndex += PAGE_SIZE;
                // Builds one cached count per subject, in result order: discussions use
                // comment_count and articles use virtual_count. For example, a discussion with 3
                // comments followed by an article with virtual_count 40 gives [3, 40].
                List<Long> commentCountList = new ArrayList<Long>();
                if (channelContent.getResult() != null && channelContent.getResult().size() > 0) {
                    for (Subject subject : channelContent.getResult()) {
                        switch (subject.type) {
                            case TYPE_DISCUSS://讨论
                                commentCountList.add(subject.comment_count);
                                break;

                            case TYPE_ARTICLE://文章
                                commentCountList.add(subject.virtual_count);
                                break;

                            default:
                                commentCountList.add(subject.comment_count);
                                break;
                        }
                    }
                    // Passes true, the same flag as the reset in onCreateView; the load-more task
                    // passes false.
                    SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(), commentCountList, true, "recommend_comment_count");
                }

                // Clearing first makes a pull-down replace the list instead of adding to it.
                mSubjectList.clear();
                userInfoList.clear();
                // Treats meta as a UserProfileList, and caches profiles only when at least one is
                // present.
                if (channelContent.getMeta() != null && ((UserProfileList) channelContent.getMeta()).profiles != null && ((UserProfileList) channelContent.getMeta()).profiles.size() > 0) {
                    SharedPreferencesUtil.saveUserInfoList(getActivity(), ((UserProfileList) channelContent.getMeta()).profiles);
                }
                if (channelContent.getResult() != null) {
                    mSubjectList.addAll(channelContent.getResult());
                }
                if (channelContent.getMeta() != null && ((UserProfileList) channelContent.getMeta()).profiles != null) {
                    userInfoList.addAll(((UserProfileList) channelContent.getMeta()).profiles);
                }
                adapter.notifyDataSetChanged();
                handleListViewItemEvent(); // 事件监听
                // Exactly one of these two checks applies, so the empty-state view is shown only
                // when no subjects are loaded.
                if (mSubjectList.size() == 0) {
                    ll_recommended_no_data.setVisibility(View.VISIBLE);
                }
                if (mSubjectList.size() > 0) {
                    ll_recommended_no_data.setVisibility(View.GONE);
                }
            }else{
                // On failure the current list is kept, so the empty-state view reflects whatever
                // the earlier loads left.
                if (mSubjectList.size() == 0) {
                    ll_recommended_no_data.setVisibility(View.VISIBLE);
                }
                if (mSubjectList.size() > 0) {
                    ll_recommended_no_data.setVisibility(View.GONE);
                }
                // 请求失败，返回认证首页
                ViewUtil.closeActivity(getActivity());
                ViewUtil.showActivity(getActivity(), CertificateIndexActivity.class);
            }
        }
    }

    /**
     * 请求网络异步任务获取更多数据
     */
    private class MoreChannelContentsListAsyncTask extends AsyncTask<Integer, String, ChannelContent> {

        @Override
        protected ChannelContent doInBackground(Integer... params) {
            // Requests PAGE_SIZE items starting at mPageIndex. After one successful first page
            // that offset is 10.
            return RemotingFeedService.getChannelRecommend(channel.id,mPageIndex,PAGE_SIZE);
        }

        @Override
        protected void onPostExecute(ChannelContent channelContent) {
            mPageIndex += PAGE_SIZE;
            mRefreshWidget.onRefreshComplete();
            // 返回正确
            if (channelContent != null && channelContent.isSuccess()) {
                // Same profile caching rule as the first-page task: only a non-empty profile list
                // is saved.
                if(channelContent.getMeta() != null && ((UserProfileList)channelContent.getMeta()).profiles != null && ((UserProfileList)channelContent.getMeta()).profiles.size() > 0){
                    SharedPreferencesUtil.saveUserInfoList(getActivity(),((UserProfileList)channelContent.getMeta()).profiles);
                }
                if (channelContent.getResult() != null && channelContent.getResult().size() > 0) {
                    List<Long> commentCountList = new ArrayList<Long>();
                    for (Subject subject : channelContent.getResult()) {
                        switch (subject.type) {
                            case TYPE_DISCUSS://讨论
                                commentCountList.add(subject.comment_count);
                                break;

                            case TYPE_ARTICLE://文章
                                commentCountList.add(subject.virtual_count);
                                break;

                            default:
                                commentCountList.add(subject.comment_count);
                                break;
                        }
                    }
                    // The same one-entry-per-subject rule is used here, but with false as the
                    // third argument, unlike the first-page path.
                    SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(), commentCountList, false, "recommend_comment_count");
                }
                if (channelContent.getResult() != null) {
                    // Appends after the subjects already shown; unlike the first-page task,
                    // nothing is cleared.
                    mSubjectList.addAll(channelContent.getResult());
                }
                if (channelContent.getMeta() != null && ((UserProfileList) channelContent.getMeta()).profiles != null) {
                    userInfoList.addAll(((UserProfileList) channelContent.getMeta()).profiles);
                }
                adapter.notifyDataSetChanged();
                // Re-registers the item listener so taps keep reaching goToActivityBySubjectType.
                handleListViewItemEvent(); // 事件监听
                if (mSubjectList.size() == 0) {
                    ll_recommended_no_data.setVisibility(View.VISIBLE);
                }
                if (mSubjectList.size() > 0) {
                    ll_recommended_no_data.setVisibility(View.GONE);
                }
            }else{
                // Failure handling matches the first-page task: the list is kept, then the host
                // closes and the certificate screen opens.
                if (mSubjectList.size() == 0) {
                    ll_recommended_no_data.setVisibility(View.VISIBLE);
                }
                if (mSubjectList.size() > 0) {
                    ll_recommended_no_data.setVisibility(View.GONE);
                }
                // 请求失败，返回认证首页
                ViewUtil.closeActivity(getActivity());
                ViewUtil.showActivity(getActivity(), CertificateIndexActivity.class);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The first resume, right after onCreateView, only bumps the counter. Later resumes, such
        // as returning from a detail screen, refresh the counts from the cache.
        if(enterCount == 1){
            // Reads back the counts that the load tasks wrote, and that the detail screens may
            // also have updated under the same key.
            List<Long> commentCount = SharedPreferencesUtil.getCommentCount(YMApplication.getInstance(), "recommend_comment_count");
            if(commentCount != null && commentCount.size()>0  && mSubjectList != null && mSubjectList.size()>0) {
                // Every subject's comment_count is overwritten, so for an article it takes the
                // cached value, which came from virtual_count.
                for (int i=0;i<mSubjectList.size();i++) {
                        // Assumes the cache holds one count per subject, in the same order as
                        // mSubjectList, and at least as many entries as the list. Every subject
                        // adds one entry when caching, so each index lines up.
                        mSubjectList.get(i).comment_count = commentCount.get(i);
                }
                // Redraws the rows so the restored counts appear without a new network request.
                adapter.notifyDataSetChanged();
            }
        }else{
            // Runs only once, moving the counter from 0 to 1, which every later resume then sees.
            enterCount ++;
        }
    }
}
