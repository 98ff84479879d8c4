/*
 * Drives the home feed: a pull-to-refresh list of subjects beneath a header that holds an ad
 * banner, a closable top container and a scrollable channel strip. A pull down, or the first load,
 * fetches the home page and rebuilds the adapter, the channels and the SharedPreferences caches. A
 * pull up fetches the next page by offset and merges it into the same lists and cache. Requests
 * run through HomeTaskHelper, which calls a HomeCallback's onBackground off the main thread and
 * its onPost on it. Returning from a detail screen makes onResume copy cached comment counts back
 * onto the subjects.
 */
package com.telvizo.client.ym.view.home.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.bean.Home;
import com.telvizo.client.beans.bean.HomeAdver;
import com.telvizo.client.beans.bean.HomeAdverInfo;
import com.telvizo.client.beans.bean.Meta;
import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.home.activity.ArticleContentActivity;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;
import com.telvizo.client.ym.view.home.view.ChannelView;
import com.telvizo.client.ym.view.home.view.SubjectItem;
import com.telvizo.client.ym.view.my.adapter.SubjectAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    private PullToRefreshListView mRefreshWidget;
    private ChannelView mChannelView;
    private ListView mListView;
    private View mHeaderContainer;
    private ImageView mSpannerSwitch;
    private ImageView mDeleteButton;
    private ImageView iv_home_adver;

    private List<Channel> mChannelList;
    private List<Subject> mSubjectList;

    private SubjectAdapter mHomeAdapter;

    /**
     * Created in initData; requestFirstData and addNewData both use it, so neither may run before
     * initData.
     */
    private HomeTaskHelper<Home> mHomeTaskHelper;

    /**
     * Subject type codes: discussions keep their count in comment_count, articles in
     * virtual_count.
     */
    private final int TYPE_DISCUSS = 1;          // 讨论(评论)
    private final int TYPE_ARTICLE = 2;          // 文章

    private RelativeLayout mWebContainer;

    /**
     * Last non-empty ad response; the banner click opens its first entry and does nothing while
     * this is null.
     */
    private HomeAdver adverInfo;
    private List<UserInfo> userInfoList;

    private List<String> HOSTS = Arrays.asList("api.clinic-app.example",
            "m.clinic-app.example",
            "test.m.clinic-app.example");

    private static final int PAGE_SIZE = 10;
    /**
     * Offset of the next page to request. Each successful full load resets it to 10, and a pull up
     * adds PAGE_SIZE only when the page brings subjects: 10, then 20 after a filled page, and
     * still 20 after an empty one, so the same page is asked for again.
     */
    private int mPageIndex = 10;

    // 在返回时刷新ui，而不刷新数据
    private int enterCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ym_fragment_new_home, container, false);

        // 初始化评论数量
        List<Long> countList = new ArrayList<Long>();
        // Starts the cached count list empty before any load, using the same true flag as
        // fillHomeData, while later pages pass false.
        SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(), countList, true, "home_comment_count");

        // Views first, then listeners on those views, then loading, whose callbacks use both.
        this.initView(view);
        this.initEvent();
        this.initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // enterCount goes from 0 to 1 on the first resume, which follows creation and only counts.
        // From then on it stays 1, so every later resume, such as coming back from a detail
        // screen, reapplies cached counts without a network request.
        if (enterCount != 1){
            enterCount ++;
        }else {

            List<Long> countList = SharedPreferencesUtil.getCommentCount(YMApplication.getInstance(), "home_comment_count");

            if (countList == null || countList.size() <= 0)
                return ;

            if (mSubjectList == null || mSubjectList.size() <= 0)
                return ;

            // Count i is applied to subject i. Every subject adds one entry when caching, so each
            // index lines up.
            for (int i = 0; i < mSubjectList.size(); i++){
                Subject subject = mSubjectList.get(i);
                switch (subject.type){
                    case TYPE_DISCUSS:                      // 讨论
                        subject.comment_count = countList.get(i);
                        break;
                    case TYPE_ARTICLE:                     // 文章
                        subject.virtual_count = countList.get(i);
                        break;
                    default:
                        break;
                }
            }
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        this.mRefreshWidget = (PullToRefreshListView) view.findViewById(R.id.fr_home_pull_to_refresh);
        this.initHeaderView();
        this.initRefreshWidget();              // 初始化下拉刷新控件
        // Must follow initHeaderView, since it adds the inflated header to the list.
        this.initListView();
    }

    private void initHeaderView() {
        mHeaderContainer = View.inflate(getActivity(), R.layout.ym_fragment_new_home_header, null);
        iv_home_adver = (ImageView) mHeaderContainer.findViewById(R.id.iv_home_adver);
        mChannelView = (ChannelView) mHeaderContainer.findViewById(R.id.home_channel);
        mSpannerSwitch = (ImageView) mHeaderContainer.findViewById(R.id.ym_home_switch);
        mDeleteButton = (ImageView) mHeaderContainer.findViewById(R.id.iv_home_top_del);
        mWebContainer = (RelativeLayout) mHeaderContainer.findViewById(R.id.ll_home_top_web);
    }

    private void initData() {
        mHomeTaskHelper = new HomeTaskHelper<Home>();
        this.requestFirstData();                // 预请求Home页面接口数据

        // The ad is fetched by its own task, separate from the home request, and only touches the
        // banner and top container.
        new GetHomeAdAsyncTask().execute();
    }

    private void requestFirstData() {
        mHomeTaskHelper.open(new HomeCallback<Home>() {

            @Override
            public void onPre() {

            }

            @Override
            public Home onBackground() {
                return RemotingFeedService.getHome();
            }

            @Override
            public void onPost(Home home) {
                // onPost runs on the main thread; the refresh indicator is stopped even when home
                // is null.
                fillHomeData(home);

                mRefreshWidget.onRefreshComplete();

            }

        });
    }

    /**
     * 填充Home信息
     * @param home 首页数据
     */
    private void fillHomeData(Home home) {

        // Without data nothing is saved or redrawn, and the previous list and paging stay.
        if (home == null)
            return;

        // 重置分页索引
        mPageIndex = 10;

        // 保存评论数量
        if (home.getResult() != null && home.getResult().size() > 0){
            // Discussions store comment_count, articles virtual_count, and other types fall back
            // to comment_count; true is passed for a first page, false when a later page is added.
            List<Long> countList = new ArrayList<Long>();

            for (Subject subject : home.getResult()){
                switch (subject.type){
                    case TYPE_DISCUSS:                      // 讨论
                        countList.add(subject.comment_count);
                        break;
                    case TYPE_ARTICLE:                     // 文章
                        countList.add(subject.virtual_count);
                        break;
                    default:
                        countList.add(subject.comment_count);
                        break;
                }
            }
            SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(),countList,true, "home_comment_count");
        }

        // Keeps references to this page's subject and profile lists; pull-up pages are appended
        // into these same lists.
        mSubjectList = home.getResult();
        userInfoList = ((Meta)home.getMeta()).profiles;
        // 详情页按 subject_index 读写这份缓存中的点赞状态，须与列表一致
        SharedPreferencesUtil.saveHomePage(YMApplication.getInstance(), home);

        // The adapter is rebuilt on every full load rather than updated.
        this.fillListView(home);
        Meta meta = home.getMeta();
        if (meta != null) {
            this.fillChannelView(meta);

            // 把用户数据保存起来
            if (meta.profiles != null && meta.profiles.size() > 0){
                SharedPreferencesUtil.saveUserInfoList(getActivity(),((Meta) home.getMeta()).profiles);
            }
        }
    }

    /**
     * 填充推荐通道数据
     *
     * @param meta
     */
    private void fillChannelView(Meta meta) {
        mChannelList = meta.getChannels();
        // Channels are redrawn only when the response has some; a null list leaves the strip as it
        // was.
        if (mChannelList != null) {
            mChannelView.removeAllView();
            mChannelView.setChannels(mChannelList);
        }
    }

    /**
     * 填充主板数据
     *
     * @param home
     */
    private void fillListView(Home home) {
        mHomeAdapter = new SubjectAdapter(getActivity(), home.getResult(), ((Meta) home.getMeta()).profiles);
        mListView.setAdapter(mHomeAdapter);
    }

    private void initEvent() {
        this.handleChannelViewClickEvent();      // 注册推荐通道点击事件
        this.handleChannelViewScrollEvent();     // 注册推荐通道滑动事件
        this.handleDeleteBtnEvent();
        this.handleListViewItemEvent();
        this.handleRefreshEvent();

        iv_home_adver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickHelperUtils.isFastClick()) {
                    // Opens the first ad entry in the web screen; without a loaded ad the tap does
                    // nothing.
                    if (adverInfo != null && adverInfo.getResult().size() > 0) {
                        Intent it = new Intent(getActivity(), WebActivity.class);
                        it.putExtra("FROM", 19);
                        it.putExtra("adver_info", (Serializable) adverInfo.getResult().get(0));
                        getActivity().startActivity(it);
                    }
                }
            }
        });
    }

    /**
     * Pull down reloads the first page and resets paging; pull up loads the next page.
     */
    private void handleRefreshEvent() {
        this.mRefreshWidget.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addNewData();
            }
        });
    }

    /**
     * 上拉刷新时加载更多的数据
     */
    private void addNewData(){
        // Until a first load has built the adapter and lists there is nothing to append to, so a
        // pull up does a full load instead.
        if (mHomeAdapter == null || mSubjectList == null || userInfoList == null) {
            requestFirstData();
            return;
        }
        mHomeTaskHelper.open(new HomeCallback<Home>() {

            @Override
            public void onPre() {
            }

            @Override
            public Home onBackground() {
                // Asks for PAGE_SIZE subjects starting at the current offset.
                return RemotingFeedService.getHome(mPageIndex,PAGE_SIZE);
            }

            @Override
            public void onPost(Home home) {

                // 处理数据
                updateHomeData(home);

                // 更新分页索引
                if (home != null && home.getResult() != null && home.getResult().size() > 0){
                    mPageIndex += PAGE_SIZE;
                }

                mRefreshWidget.onRefreshComplete();
            }
        });
    }

    /**
     * 更新Home信息
     * @param home 首页数据
     */
    private void updateHomeData(Home home) {

        // A failed page changes nothing here, and addNewData then leaves the offset as it is.
        if (home == null)
            return;

        // 保存评论数量
        if (home.getResult() != null && home.getResult().size() > 0){
            List<Long> countList = new ArrayList<Long>();

            for (Subject subject : home.getResult()){
                switch (subject.type){
                    case TYPE_DISCUSS:                      // 讨论
                        countList.add(subject.comment_count);
                        break;
                    case TYPE_ARTICLE:                     // 文章
                        countList.add(subject.virtual_count);
                        break;
                    default:
                        countList.add(subject.comment_count);
                        break;
                }
            }

            // 存储评论数量
            SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(),countList,false, "home_comment_count");
        }
        // Merge first, so home carries the full feed when it reaches the adapter and the channel
        // code below.
        this.updateSubject(home);
        mHomeAdapter.setData(home);

        Meta meta = home.getMeta();
        if (meta != null ){
            this.updateChannel(home,meta);

            // Redraws the strip from mChannelList; when the page had no channels, the previous
            // ones are drawn again.
            if (mChannelList != null) {
                mChannelView.removeAllView();
                mChannelView.setChannels(mChannelList);
            }
        }
    }

    /**
     * Copies the page's channels into mChannelList in place, keeping the list object the channel
     * click handler reads, and points the page's meta at it.
     */
    private void updateChannel(Home home, Meta meta) {
        List<Channel> newChannelList = meta.getChannels();
        if (newChannelList == null)
            return;
        if (mChannelList == null)
            mChannelList = new ArrayList<Channel>();
        mChannelList.clear();
        mChannelList.addAll(newChannelList);
        meta.setChannels(mChannelList);
        home.setMeta(meta);
    }

    /**
     * Appends the page's subjects and profiles to the first page's lists, then points this page's
     * home at the merged data, e.g. 10 held plus 10 new gives 20, and caches that whole home page.
     */
    private void updateSubject(Home home) {
        // 主板讨论数据更新
        List<Subject> newSubjectList = home.getResult();
        mSubjectList.addAll(newSubjectList);
        userInfoList.addAll(((Meta) home.getMeta()).profiles);
        home.setResult(mSubjectList);
        ((Meta) home.getMeta()).profiles.clear();
        ((Meta) home.getMeta()).profiles.addAll(userInfoList);

        SharedPreferencesUtil.saveHomePage(YMApplication.getInstance(),home);
    }

    private void handleListViewItemEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The header (banner and channel strip) is a row of the list too, but no subject.
                if (!(view instanceof SubjectItem)) return;
                if (!ClickHelperUtils.isFastClick()){
                    SubjectItem subjectItem = (SubjectItem) view;
                    UserInfo userInfo = subjectItem.getUserInfo();
                    Subject subject = subjectItem.getSubject();
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("subject", subject);
                    bundle.putSerializable("USER_INFO", userInfo);

                    // The list position also counts the header rows, and 2 is subtracted to get
                    // the subject's place in mSubjectList and the cached home page.
                    bundle.putInt("subject_index", position - 2);  // 索引(-2)
                    bundle.putInt(Constants.FROM_MESSAGE_AND_HOME, Constants.FROM_HOME_SUPPORT);

                    bundle.putInt("FROM", 19);
                    // Only discussions and articles open a detail screen; other types ignore the
                    // tap.
                    switch (subject.type){
                        case TYPE_DISCUSS:                      // 讨论
                            goToNext(YMApplication.getInstance(), DiscussContentActivity.class, bundle);
                            break;
                        case TYPE_ARTICLE:                     // 文章
                            goToNext(YMApplication.getInstance(), ArticleContentActivity.class, bundle);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void handleDeleteBtnEvent() {
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickHelperUtils.isFastClick()){
                    mWebContainer.setVisibility(View.GONE);
                    // 把焦点转到推荐通道
                    mChannelView.setFocusable(true);
                    mChannelView.setFocusableInTouchMode(true);
                    mChannelView.requestFocus();
                    mChannelView.requestFocusFromTouch();
                }
            }
        });
    }

    private void handleChannelViewScrollEvent() {
        mChannelView.setScrollStatusListener(new ChannelView.ScrollStatusListener() {
            @Override
            public void OnScrolled(boolean isScrollToLeft) {
                mSpannerSwitch.setImageResource(isScrollToLeft ? R.drawable.btn_home_switch1 : R.drawable.btn_home_switch2);
            }
        });
    }

    private void handleChannelViewClickEvent() {
        mChannelView.setChannelClickListener(new ChannelView.ChannelClickedListener() {
            @Override
            public void onChannelClicked(int position) {
                Bundle bundle = new Bundle();
                // Position indexes mChannelList, the list passed to the strip through setChannels.
                bundle.putSerializable("CHANNEL", (Serializable) mChannelList.get(position));
                goToNext(YMApplication.getInstance(), CareerDevelopmentActivity.class, bundle);
            }
        });
    }

    private void initRefreshWidget() {
        // BOTH enables pull down and pull up, the two paths handled in handleRefreshEvent.
        this.mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initListView() {
        this.mListView = mRefreshWidget.getRefreshableView();
        // The header is added here, before fillListView sets any adapter.
        mListView.addHeaderView(mHeaderContainer);

    }

    private class GetHomeAdAsyncTask extends AsyncTask<Void, Void, HomeAdver> {

        @Override
        protected HomeAdver doInBackground(Void... makeParams) {
            return RemotingFeedService.getHomeAd();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(HomeAdver rpcMessage) {
            super.onPostExecute(rpcMessage);
            // A non-empty ad stores adverInfo for the banner click and loads its first image; an
            // empty or null response hides the top container.
            if (rpcMessage != null && rpcMessage.getResult().size() > 0) {
                adverInfo = rpcMessage;
                ImageUtils.display(iv_home_adver, ((HomeAdverInfo) rpcMessage.getResult().get(0)).image_id, ImageSize.S200x200, 1920 * 1080);
            } else {
                mWebContainer.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Starts a new HomeAsyncTask on each open call, since an AsyncTask instance can run only once;
     * nothing here cancels earlier tasks.
     */
    public class HomeTaskHelper<T> {

        public void open(HomeCallback<T> callback) {
            new HomeAsyncTask<T>(callback).execute();
        }


    }

    /**
     * onPre and onPost run on the main thread, before and after the request; onBackground runs on
     * a worker thread, and its result, possibly null, is passed to onPost.
     */
    public interface HomeCallback<T> {

        void onPre();

        T onBackground();

        void onPost(T data);
    }

    public class HomeAsyncTask<T> extends AsyncTask<Void, Void, T> {
        private HomeCallback<T> mCallback;

        public HomeAsyncTask(HomeCallback<T> callback) {
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (mCallback != null) {
                mCallback.onPre();
            }

            super.onPreExecute();
        }


        @Override
        protected T doInBackground(Void... voids) {
            // With no callback the task yields null and skips every hook.
            T data = null;

            if (mCallback != null) {
                data = mCallback.onBackground();
            }

            return data;
        }

        @Override
        protected void onPostExecute(T t) {

            if (mCallback != null) {
                mCallback.onPost(t);
            }
            super.onPostExecute(t);
        }
    }

}
