/*
 * Lets the user choose interest tags for one channel in a grid and save the choice. onCreate reads
 * channel_id and asks HomeManager for the channel's tags. The success callback fills mList with
 * every tag and preselects each tag whose id equals the parent id of one of the user's current
 * tags. Grid taps toggle a tag's isSelect flag and keep mSelectList, a list of grid positions into
 * mList, in step with it. Save first turns those positions into id strings through getId, then
 * doSave posts them with channel_id and closes the screen once the request succeeds.
 */
package com.telvizo.client.ym.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.manager.impl.HomeManager;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.beans.dto.InterestLabelDto;
import com.telvizo.client.beans.home.ChannelTags;
import com.telvizo.client.beans.param.InterestTagParam;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.libs.MGridView;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.network.ErrorMsg;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.home.adapter.InterestGridViewAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class InterestContentActivity extends BaseMvpActivity implements View.OnClickListener {
    @InjectView(R.id.gv_label)
    MGridView gv_label;
    /**
     * Backs the grid, so every position stored in mSelectList is an index into this list.
     */
    private List<InterestLabelDto> mList = new ArrayList<InterestLabelDto>();
    private List<ChannelTags.ChannelResult> mRusultList = new ArrayList<ChannelTags.ChannelResult>();
    private List<ChannelTags.ChannelResult> mMetaList = new ArrayList<ChannelTags.ChannelResult>();
    private List<ChannelTags.ChannelResult> mCommonList = new ArrayList<ChannelTags.ChannelResult>();
    private long channel_id ;
    InterestGridViewAdapter mScientificAdapter;
    List<Integer> mSelectList = new ArrayList<Integer>();
    /**
     * Filled by getId from mSelectList and read by doSave, so getId must run before each save.
     */
    ArrayList<String> mSubmitList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_home_interest_content);
        // If the extra is missing, -10 is used and later sent to the server as the string "-10".
        channel_id = getIntent().getLongExtra("channel_id",-10);
        getChannelTags();
        mScientificAdapter = new InterestGridViewAdapter(this);
        gv_label.setAdapter(mScientificAdapter);
        gv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ImageView img = (ImageView) view.findViewById(R.id.iv_select);
                // The flag on the dto decides the direction of the toggle. The tick image and
                // mSelectList are updated to match it.
                if (mList.get(position).isSelect) {
                    if (mSelectList.contains(position)) {
                        // Walks backwards so that removing an entry does not shift the entries
                        // still to be checked, and every copy of this position is removed. Because
                        // i is an int, remove(i) removes by index, not by value.
                        for (int i = mSelectList.size() - 1; i >= 0; i--) {
                            if(mSelectList.get(i)==position){
                                mSelectList.remove(i);
                            }
                        }
                    }
                    
                    img.setVisibility(View.GONE);
                    mList.get(position).isSelect = false;
                } else {
                    img.setVisibility(View.VISIBLE);
                    mList.get(position).isSelect = true;
                    // Appended at the end, so the order of selection is kept and getId sends ids
                    // in that order.
                    mSelectList.add(position);
                }
            }

        });

    }

    @Override
    public void onError(int requestCode, int resultCode, String data) {
    }

    @Override
    public void onClick(View v) {
        // 按钮快速点击返回
        if (ClickHelperUtils.isFastClick())
            return;
        switch (v.getId()) {
        case R.id.tv_cancel_interest:
            //点击取消按钮
            finish();
            break;
        case R.id.tv_save:
            // Refreshes mSubmitList from the current selection before the emptiness check and
            // before doSave reads it.
            getId();
            if (mSelectList.size()==0||mSelectList==null) {
               showToast(getString(R.string.no_choose_tag));
            }else {
                try {
                    doSave();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts the screen for a channel without expecting a result. The method below passes the same
     * extra but returns a result to the caller under requestCode.
     */
    public static void showActivity(Activity activity, long channel_id) {
        activity.startActivity(new Intent(activity, InterestContentActivity.class).putExtra("channel_id", channel_id));
    }
    
    public static void startActivityForResult(Activity activity,int requestCode, long channel_id) {
        activity.startActivityForResult(new Intent(activity, InterestContentActivity.class).putExtra("channel_id", channel_id), requestCode);
    }

    public void getChannelTags() {
        HomeManager myManager = new HomeManager();
        myManager.getInterestTag(this, ChannelTags.class, new RequestCallback<ChannelTags>() {

            @Override
            public void success(ChannelTags channelTags) {
                // Empties the lists before refilling them from the new response.
                mRusultList.clear();
                mMetaList.clear();
                mSubmitList.clear();
                mList.clear();
                // A null response leaves the lists empty and does not notify the adapter.
                if (channelTags != null) {
                    mRusultList = channelTags.getResult();
                    mMetaList = channelTags.getMeta().getMytags();
                    List<InterestLabelDto> list_total_tag = new ArrayList<InterestLabelDto>();
                    // Response tags keep their own ids, while the user's tags are converted with
                    // flag true and carry their parent ids. The loop below therefore matches a
                    // grid tag against the parent id of each user tag. For example, a grid tag
                    // with id 7 at position 3 and a user tag with parent_id 7 put 3 into
                    // mSelectList.
                    list_total_tag = convertList(mRusultList, false);
                    List<InterestLabelDto> list_mytag = new ArrayList<InterestLabelDto>();
                    list_mytag = convertList(mMetaList, true);
                    List<InterestLabelDto>  list_display = new ArrayList<InterestLabelDto>();
                    
                    for (int i = 0; i < list_total_tag.size(); i++) {
                        mList.add(list_total_tag.get(i));
                    }
                    
                    for (int i = 0; i < list_total_tag.size(); i++) {
                        InterestLabelDto dto = list_total_tag.get(i);
                        long id = dto.getId();
                        for (int j = 0; j < list_mytag.size(); j++) {
                            Long tagid = list_mytag.get(j).getId();
                            // The Long is unboxed, so ids are compared by value, not by reference.
                            if (tagid.longValue() == id) {
                                // A position is added once per matching user tag. Two user tags
                                // with the same parent add it twice, and the tap handler removes
                                // every copy.
                                mSelectList.add(i);
                                mList.get(i).setSelect(true);
                            }
                        }
                    }
                    
                    
                    mScientificAdapter.notifyList(mList);
                } 
            }
            
            @Override
            public void failed(ErrorMsg error) {
                // The error object is appended to the message in its string form.
                showToast(getString(R.string.get_interest_tags_fail)+error);
            }
        }, channel_id+"");
    }

    /**
     * Sends mSubmitList as it stands, so getId must have filled it first, as the save branch of
     * onClick does. A failure only writes a log entry, and the screen stays open.
     */
    private void doSave() throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        InterestTagParam param = new InterestTagParam(channel_id, mSubmitList);
        // An UnsupportedEncodingException raised while building the parameters is passed on to
        // onClick, which catches it.
        RequestParams params = ParamsUtils.getPostParams(param, this);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_SET_INTERSET, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showToast(getString(R.string.save_success));
                finish();
            }
            
            @Override
            public void onFailure(HttpException error, String msg) {
                logError("doSave HTTP失败了！！！" + msg.toString(), error);
            }
        });
    }

    /**
     * Refills the list with one string id per selected position, in selection order, and returns the same list.
     */
    public ArrayList<String> getId() {
        mSubmitList.clear();
        for (int position : mSelectList) {
            mSubmitList.add(mList.get(position).getId() + "");
        }
        return mSubmitList;
    }
    
    /**
     * flag chooses which id goes into each dto: the parent id when true, the item's own id when
     * false. The name is copied in both cases. Order is kept, and an empty input gives an empty
     * list.
     */
    public List<InterestLabelDto> convertList(List<ChannelTags.ChannelResult> list,boolean flag){
        List<InterestLabelDto> list_dto = new ArrayList<InterestLabelDto>();
        for (int j = 0; j < list.size(); j++) {
            ChannelTags.ChannelResult channelResult = list.get(j);
            InterestLabelDto dto = new InterestLabelDto();
            if (flag) { // list 是我的标签，取父标签 id
                dto.id = channelResult.getParent_id();
            } else {
                dto.id = channelResult.getId();
            }
            dto.name = channelResult.getName();
            list_dto.add(dto);
        }
        return list_dto;
        
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
