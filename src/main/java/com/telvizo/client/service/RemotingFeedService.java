/*
 * Thin static wrappers over ServiceUtils.request for the client's feed, channel, relation, friend,
 * event, notice, device and update endpoints. Each call passes an HTTP verb from RequestTypes, a
 * relative path, an error message string and a response class, followed by alternating name/value
 * parameter arguments. Most methods return the typed response as is. A few unwrap an inner result
 * or reduce it to a boolean. There is no shared state between methods. A few of them check sign-in
 * first and return null without making any request. The nested classes fix the generic payload of
 * RPCObject or RPCList so that a concrete Class literal can be handed to request.
 */
package com.telvizo.client.service;

import android.os.Build;

import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.ApplyDto;
import com.telvizo.client.beans.bean.AccessToken;
import com.telvizo.client.beans.bean.ChannelContent;
import com.telvizo.client.beans.bean.ChannelFeedMetaList;
import com.telvizo.client.beans.bean.ChannelFeedWithMetaList;
import com.telvizo.client.beans.bean.ChannelPublishWithMetaList;
import com.telvizo.client.beans.bean.CircleObject;
import com.telvizo.client.beans.bean.CircleSearchObject;
import com.telvizo.client.beans.bean.ContactUploadInfo;
import com.telvizo.client.beans.bean.EventFeedMetaList;
import com.telvizo.client.beans.bean.EventLikeObject;
import com.telvizo.client.beans.bean.EventList;
import com.telvizo.client.beans.bean.Home;
import com.telvizo.client.beans.bean.HomeAdver;
import com.telvizo.client.beans.bean.HomePageInfo;
import com.telvizo.client.beans.bean.LikeObject;
import com.telvizo.client.beans.bean.MayKnowPeopleList;
import com.telvizo.client.beans.bean.MetaUserAllInfo;
import com.telvizo.client.beans.bean.NewFriends;
import com.telvizo.client.beans.bean.Post;
import com.telvizo.client.beans.bean.PostList;
import com.telvizo.client.beans.bean.PostMetaList;
import com.telvizo.client.beans.bean.ResponseCheckIn;
import com.telvizo.client.beans.bean.SingleHome;
import com.telvizo.client.beans.bean.UpdateResponse;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.beans.dto.PostAndMetaList;
import com.telvizo.client.beans.dto.PostInfo;
import com.telvizo.client.beans.dto.ProfileInfo;
import com.telvizo.client.beans.param.Notice;
import com.telvizo.client.beans.param.UpdateInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.relation.ResponseContact;
import com.telvizo.client.beans.rpc.RPCList;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.beans.rpc.RPCObject;
import com.telvizo.client.enums.RequestTypes;
import com.telvizo.client.enums.SortTypes;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.MessageUtil;
import com.telvizo.client.util.ServiceUtils;
import com.telvizo.client.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RemotingFeedService extends RemotingAbstractService {

	/**
	 * 获取话题帖子列表
	 */
	public static List<PostInfo> getTopicPostList(int pn, int size, String topic, SortTypes sortType, boolean order, String userID) {
		// A null sort falls back to SortTypes.New. The value sent as "sort" is st.getValue(), not
		// the enum itself.
		SortTypes st = (sortType == null ? SortTypes.New : sortType);
		// The topic is passed through BaseUtils.getURLEncode before it goes into the path, because
		// it becomes a path segment rather than a name/value parameter.
		topic = BaseUtils.getURLEncode(topic);
		// Parameters are given as pairs: each name string is immediately followed by its value.
		// Adding or removing a parameter means adding or removing both arguments together.
		PostList result = ServiceUtils.request(RequestTypes.GET, "feed/topic/" + topic,
				"获取话题帖子列表出错", PostList.class,
				"pn", pn, "size", size, "order", order, "sort", st.getValue(), "user_id", userID);
		// This returns null when the request yields null. Otherwise it returns the inner list,
		// which may itself be null.
		return (result == null ? null : result.getResult());
	}
	
	/**
	 * 发帖
	 */
	public static PostInfo addPost(boolean sync, String content, List<String> imageID, List<String> tagList) {
		PostInfo result = null;
		// When the user is not signed in, no request is sent and the method returns null, the same
		// as a failed request.
		if (Membership.isSignIn()) {
			Post ret = ServiceUtils.request(RequestTypes.POST, "feed", "发帖出错", Post.class, "sync", sync, "content", content, "image_id", imageID, "tag", tagList);
			if (ret != null) {
				result = ret.getResult();
			}
		}
		return result;
	}
	
	/**
	 * 删除帖子
	 */
	public static boolean deletePost(String postID) {
		boolean result = false;
		// A null or empty postID short-circuits to false, so no DELETE is sent to the bare "feed/"
		// path.
		if (!BaseUtils.isEmpty(postID)) {
			RPCMessage ret = ServiceUtils.request(RequestTypes.DELETE, "feed/" + postID, 
					"删除帖子出错", RPCMessage.class);
			if (ret != null) {
				// The result reflects the server's success flag. A null response also leaves it
				// false, so callers cannot tell a failed request from a refused one.
				result = ret.isSuccess();
			}
		}
		return result;
	}
	
	/**
	 * 获取好友动态帖子列表
	 */
	public static PostAndMetaList getFriendPostList(int pn, int size) {
		PostAndMetaList result = null;
		PostMetaList ret = ServiceUtils.request(RequestTypes.GET, "feed/list", 
				"获取好友动态帖子列表出错", PostMetaList.class, "pn", pn, "size", size);
		if (ret != null) {
			// Any non-null response yields a non-null PostAndMetaList, even an empty one. Callers
			// can therefore treat null as a failed request and empty as no posts.
			result = new PostAndMetaList();
			List<PostInfo> list = ret.getResult();
			// Profiles are copied only when the post list is non-empty. A page with no posts
			// returns no profiles, even if the meta carried some.
			if (list != null && !list.isEmpty()) {
				result.getPostInfoList().addAll(list);
				MetaUserAllInfo metaObj = ret.getMeta();
				if (metaObj != null) {
					List<ProfileInfo> profiles = metaObj.profiles;
					if (profiles != null && !profiles.isEmpty()) {
						result.getProfiles().addAll(profiles);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取邀请好友列表
	 */
    public static List<UserInfo> getInviteFriendList(String channel_id) {
        // channel_id is appended to the path as a query string instead of being passed as a
        // name/value pair.
        RPCUserInfoList ret = ServiceUtils.request(RequestTypes.GET, "channel/invitee?channel_id="+channel_id,
        "获取邀请好友列表出错",  RPCUserInfoList.class);
        return (ret == null ? null : ret.getResult());
    }
    
    
	public static RPCMessage getLogin(String user_name,String password) {
		 // The password is hashed with StringUtils.getMd5 before sending, so only the digest
		 // appears among the request parameters.
		 return ServiceUtils.request(RequestTypes.POST, "user/login","登录失败",RPCMessage.class,"username", user_name,"password", StringUtils.getMd5(password)); 
	}
	
	public static Home getHome() {
		 return ServiceUtils.request(RequestTypes.GET, "channel/home_page","获取首页资料失败",Home.class); 
	}
	
	public static Home getHome(int from,int size) {
		 // This overload adds paging to the same home_page endpoint. The pair order (size before
		 // from) does not change which name each value is sent under.
		 return ServiceUtils.request(RequestTypes.GET, "channel/home_page","获取首页资料失败",Home.class,"size",size,"from",from); 
	}
	
	public static ChannelFeedMetaList getChannelContextInfo(long id,int from,int size) {
		 // The channel id goes into the path, while from and size are sent as paging parameters.
		 return ServiceUtils.request(RequestTypes.GET, "channel/feed/"+id,"拉取频道下的内容的评论失败",ChannelFeedMetaList.class,"from",from,"size",size); 
	}
	
	
	public static ChannelContent getChannelContentListInfo(String channel_id,String tag,String keyword,int from,int size) {
		 return ServiceUtils.request(RequestTypes.GET, "channel/contents","拉取广场下的内容列表失败",ChannelContent.class,"tag",tag,"keyword",keyword,"channel_id",channel_id,"from",from,"size",size); 
	}
	
	/**
	 * 取消赞
	 */
	
	public static LikeObject getChannelUnlike(long id,int type) {
		 // The id is sent twice: once in the path and once as the "id" parameter. The unlike and
		 // like calls differ only in the "unlike"/"like" path segment and the error text.
		 return ServiceUtils.request(RequestTypes.PUT, "channel/unlike/" + id,"取消赞内容或评论失败",LikeObject.class,"id",id,"type",type); 
	}
	
	
	public static LikeObject getChannelLike(long id,int type) {
		 return ServiceUtils.request(RequestTypes.PUT, "channel/like/" + id,"赞内容或评论失败",LikeObject.class,"id",id,"type",type); 
	}
	
	public static ChannelContent getChannelRecommend(long channel_id,int from, int size) {
		// This uses the request overload with an extra boolean before the class and an explicit
		// Object[] of name/value pairs, instead of varargs.
		ChannelContent results=ServiceUtils.request(RequestTypes.GET, "channel/recommend","拉取频道下的推荐内容失败",false,ChannelContent.class,new Object[]{"channel_id",channel_id,"from",from,"size",size}); 
		// 失败且服务端返回了消息时，提示先认证
		if (results != null && !results.isSuccess() && !BaseUtils.isEmpty(results.message)) {
			// A fixed prompt is shown instead of the server's message text. The failed result is
			// still returned to the caller.
			MessageUtil.showMessage("请先认证");
		}
		return ( results== null ? null : results);
	}
	
	/**
	 * There are three getChannelFeedPublish overloads, distinguished only by their parameter
	 * lists. This one posts a new feed item with optional images to channel/feed/publish.
	 */
	public static ChannelFeedWithMetaList getChannelFeedPublish(String content, long post_id, boolean is_anonymous, int post_type, String[] images){
		return ServiceUtils.request(RequestTypes.POST, "channel/feed/publish","发表动态失败",ChannelFeedWithMetaList.class,"content",content,"post_id",post_id,"is_anonymous",is_anonymous,"post_type",post_type,"images",images);
	}
	
	
	/**
	 * This overload posts a comment to channel/comment/publish and returns a different response
	 * type from the other two.
	 */
	public static ChannelPublishWithMetaList getChannelFeedPublish(String content, long reply_to_feed_id, long reply_to_user_id,boolean is_anonymous){
		return ServiceUtils.request(RequestTypes.POST, "channel/comment/publish","给动态发表评论失败",ChannelPublishWithMetaList.class,"content",content,"reply_to_feed_id",reply_to_feed_id,"reply_to_user_id",reply_to_user_id,"is_anonymous",is_anonymous);
	}
	
	
	
	/**
	 * This overload posts a certification application to certification/_apply. certi_code is
	 * listed last among the pairs, but it is still sent under its own name.
	 */
	public static ApplyObject getChannelFeedPublish(String user_type,String certification_number,String experience_id,String certi_code,String reason,String images){
		return ServiceUtils.request(RequestTypes.POST, "certification/_apply","申请认证失败",ApplyObject.class,"user_type",user_type,"certification_number",certification_number,"experience_id",experience_id,"reason",reason,"images",images,"certi_code",certi_code);
	}
	
	
	
    public static CircleSearchObject getCircleSearch(String relation_type,String from,String size,boolean fetch_org_details,
    		String keyword,String province,String city,String org_name,
    		String first_dept_name,String second_dept_name,String exp_start_year,String title,String facet ){
        // The encoded values start as null, so a null input field reaches the request as null
        // rather than as an encoded string.
        String encode_province = null;
        String encode_org_name = null;
        String encode_first_dept_name = null;
        String encode_second_dept_name = null;
        String encode_city_name = null;
        // getEncodeString returns its second argument unchanged when the first is null, which here
        // is the null it was initialised with.
        encode_province = getEncodeString(province,encode_province);
        encode_org_name = getEncodeString(org_name,encode_org_name);
        encode_first_dept_name = getEncodeString(first_dept_name, encode_first_dept_name);
        encode_second_dept_name = getEncodeString(second_dept_name, encode_second_dept_name);
        encode_city_name = getEncodeString(city, encode_city_name);
		// relation_type becomes part of the path. Only province, city, org_name and both
		// department names are URL-encoded here; keyword, title, facet, exp_start_year, from and
		// size are passed as given.
		return ServiceUtils.request(RequestTypes.GET, "relation/"+relation_type+"/_search","人脉检索失败",CircleSearchObject.class,"from",from,
				"size",size,"fetch_org_details",fetch_org_details,"keyword",keyword,"province",
				encode_province,"city",encode_city_name,"org_name",encode_org_name,"first_dept_name",encode_first_dept_name,
				"second_dept_name",encode_second_dept_name,"exp_start_year",exp_start_year,"title",title,"facet",facet); 
    }
    
    /**
     * This URL-encodes a string with UTF-8 form encoding. For example, "a b" becomes "a+b" and
     * "北京" becomes "%E5%8C%97%E4%BA%AC". If the input is null, or if an
     * UnsupportedEncodingException is caught, it returns string_encode instead. UTF-8 is a charset
     * every Java platform must support, so in practice the encoded value is returned for any
     * non-null input.
     */
    private static String getEncodeString(String string, String string_encode){
    	if(string!=null){
			try {
				string_encode = URLEncoder.encode(string, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return string_encode;
    }
    
    
    public static CircleObject getRelationStats(){
		 return ServiceUtils.request(RequestTypes.GET, "relation/stats","人脉检索失败",CircleObject.class); 
    }
    
    public static UserInfoObject getUserProfile_v2(String id){
		 return ServiceUtils.request(RequestTypes.GET, "user/profile/"+id,"获取个人资料失败",UserInfoObject.class); 
    }
    
    
    
	public static  RPCMessage getConnectionContactsImport(ContactUploadInfo contacts ) {
		// The contact upload object is converted to a JSON string and sent as the single "data"
		// parameter, not as separate fields.
		String data = JSON.convertObjectToJson(contacts);
		 return ServiceUtils.request(RequestTypes.POST, "connection/contacts/import","导入通讯录失败",RPCMessage.class,"data",data); 
	}
    
	public static  ResponseContact getMatchContacts(int from,int size,long timestamp) {
		 return ServiceUtils.request(RequestTypes.GET, "connection/contacts","获取通讯录失败",ResponseContact.class,"size",size,"from",from,"timestamp",timestamp); 
	}
	
	public static  RPCMessage getConnectionContacts( ) {
		 // This uses the same connection/contacts path as getMatchContacts, but with POST and no
		 // parameters.
		 return ServiceUtils.request(RequestTypes.POST, "connection/contacts","导入通讯录失败",RPCMessage.class); 
	}
	
	
	public static  MayKnowPeopleList getMayKnowPeople(int from,int size) {
		 return ServiceUtils.request(RequestTypes.GET, "discovery/people/_suggest","获取可能认识的人失败",MayKnowPeopleList.class,"from",from,"size",size); 
	}
	
	public static  RPCMessage addFriend(long friend_id,String message,boolean hide_friend) {
		 return ServiceUtils.request(RequestTypes.POST, "friends/request","添加好友失败",RPCMessage.class,"friend_id",friend_id,"message",message,"hide_friend",hide_friend); 
	}
	
	public static  RPCMessage ignoreFriend(long user_id) {
		 return ServiceUtils.request(RequestTypes.POST, "friends/ignore","忽略失败",RPCMessage.class,"user_id",user_id); 
	}
	
	
	public static  CircleSearchObject getCircleFriend() {
		 // This hardcodes relation type "1" in the same relation/{type}/_search path used by
		 // getCircleSearch, and sends no paging or filter parameters.
		 return ServiceUtils.request(RequestTypes.GET, "relation/1/_search","人脉我的好友获取失败",CircleSearchObject.class); 
	}
	
	
	public static RPCMessage DeleteFriend(long id) {
		 return ServiceUtils.request(RequestTypes.DELETE, "friends/" + id,"删除好友失败",RPCMessage.class); 
	}
	
	
	
	public static EventList GetEventList(int zone,int from,int size) {
		 return ServiceUtils.request(RequestTypes.GET, "event/_recent","获取活动列表失败", EventList.class,"from",from,"size",size); 
	}
	
	
	public static EventFeedMetaList GetEventFeedList(String id,int from,int size,int sort,String user_id) {
		 // The event id is part of the path. sort and user_id are forwarded as plain parameters.
		 return ServiceUtils.request(RequestTypes.GET, "event/" + id + "/feeds","获取动态列表失败", EventFeedMetaList.class,"from",from,"size",size,"sort",sort,"user_id",user_id); 
	}
	
	
	
	public static ChannelPublishWithMetaList getEventFeedPublish(String content, long reply_to_feed_id, long reply_to_user_id){
		// reply_to_feed_id is sent under the name "feed_id", unlike the channel comment overload,
		// which uses "reply_to_feed_id".
		return ServiceUtils.request(RequestTypes.POST, "feed/comment","给动态发表评论失败",ChannelPublishWithMetaList.class,"content",content,"feed_id",reply_to_feed_id,"reply_to_user_id",reply_to_user_id);
	}
	
	
	
	/**
	 * This posts to the same "feed" path as addPost, but without the sign-in check or the "sync"
	 * parameter.
	 */
	public static ChannelFeedWithMetaList getEventFeedPublish(String content, String[] image_id , String[] tag){
		return ServiceUtils.request(RequestTypes.POST, "feed","发表动态失败",ChannelFeedWithMetaList.class,"content",content,"image_id",image_id,"tag",tag);
	}
	
	
	
	public static EventLikeObject getEventUnlike(long id) {
		// Unliking and liking share the path feed/{id}/like. The verb alone decides the action:
		// DELETE removes the like and POST adds it.
		return ServiceUtils.request(RequestTypes.DELETE, "feed/" + id + "/like","取消赞内容或评论失败",EventLikeObject.class,"id",id); 
	}
	
	
	public static EventLikeObject getEventLike(long id) {
		return ServiceUtils.request(RequestTypes.POST, "feed/" + id + "/like","赞内容或评论失败",EventLikeObject.class,"id",id); 
	}
	
	
	public static HomeAdver getHomeAd() {
		return ServiceUtils.request(RequestTypes.GET, "advertisement/home_page","获取顶部广告失败",HomeAdver.class); 
	}
	
	public static  NewFriends getNewFriends(int from,int size ) {
		 return ServiceUtils.request(RequestTypes.GET, "connection/friends/requests","获取新朋友失败",NewFriends.class,"from",from,"size",size); 
	}
	
	
	public static Notice getNewNotice() {
		 return ServiceUtils.request(RequestTypes.GET, "message/notify/new","获取新通知失败",Notice.class); 
	}
	
	public static Notice getHistoryNotice() {
		 return ServiceUtils.request(RequestTypes.GET, "message/notify/history","获取历史通知失败",Notice.class); 
	}
	
	
	public static SingleHome getChannelDetail(long id) {
		 return ServiceUtils.request(RequestTypes.GET, "channel/content/"+id,"获取详情失败",SingleHome.class); 
	}
	
	
	public static  EventList getEventDetail(long id) {
		 return ServiceUtils.request(RequestTypes.GET, "event/" + id,"获取活动详情失败",EventList.class); 
	}
	
	
	
	public static RPCMessage modifyCardInfo(String avatar,String realName,int gender,String birthday,String sideline,String achievement) {
		return ServiceUtils.request(RequestTypes.POST, "user/name_card","修改名片信息失败",RPCMessage.class,"avatar",avatar,"realName",realName,"gender",gender,"birthday",birthday,"sideline",sideline,"achievement",achievement); 
	}
	
	public static boolean registerDevice (String regId) {
		boolean isSuccess = false;
		// This uses the request overload with a leading false flag. The numeric push_channel and
		// client values are fixed, and the SDK level is turned into a string with "" +.
		RPCMessage ret = ServiceUtils.request(false, RequestTypes.POST, "message/_register_device", "注册设备失败", RPCMessage.class,
				"push_channel", 5, "version", "" + Build.VERSION.SDK_INT, "token", regId, "client", 2);
		if (ret != null){
			// A null response leaves isSuccess false, so the caller only gets true when the server
			// reports success.
			isSuccess = ret.isSuccess();
		}
		return isSuccess;
	}
	
	public static EventList agreeFriendRequest(String ticket, String action) {
		 // ticket and action are forwarded unchanged to friends/process, and the response is read
		 // as an EventList.
		 return ServiceUtils.request(RequestTypes.POST, "friends/process","同意失败",EventList.class,"ticket",ticket,"action",action); 
	}
	
	public static AccessTokenResult getAccessToken() {
		// This goes through the same request path as every other call. The token payload type
		// comes from the nested AccessTokenResult class.
		return ServiceUtils.request(RequestTypes.GET, "auth/access_token/_refresh", "获取token失败", AccessTokenResult.class);
	
	}
	
	public static UpdateInfo getVersionUpdateInfo() {
		return ServiceUtils.request(RequestTypes.GET, "release/update", "获取更新信息失败", UpdateInfo.class);
	
	}
	
	public static  UpdateResponse updateApp() {
		 // This uses the same leading false flag overload as registerDevice and checkIn. Its path
		 // begins with a slash, unlike the other paths.
		 return ServiceUtils.request(false,RequestTypes.GET, "/release/update","获取更新数据失败",UpdateResponse.class); 
	}
	
	/**
	 * 设置私密好友
	 */
	public static  RPCMessage setPrivateFriend(long id) {
		 // Hiding and showing a friend differ only in the final path segment, "hide" or "show".
		 // Neither call sends a body parameter.
		 return ServiceUtils.request(RequestTypes.POST, "friends/"+id+"/hide","设置私密好友失败",RPCMessage.class); 
	}
	
	/**
	 * 取消 私密友
	 */
	
	public static  RPCMessage canclePrivateFriend(long id) {
		 return ServiceUtils.request(RequestTypes.POST, "friends/"+id+"/show","取消私密好友失败",RPCMessage.class); 
	}
	
	/**
	 * 获取共同好友
	 */
	
	public static  CircleSearchObject getCommonFriends(long id,int from ,int size) {
		 // The other user's id is in the path, and from and size page through the common friends.
		 return ServiceUtils.request(RequestTypes.GET, "friends/"+id+"/common","获取共同好友失败",CircleSearchObject.class,"from",from,"size",size); 
	}
	
	
	
	
	public static  DiscoveryList getDiscoveryList(){
		DiscoveryList result = null;
		// This uses the inherited isSignIn() rather than Membership.isSignIn(). When not signed in
		// it returns null without a request.
		if (isSignIn()) {
		result = ServiceUtils.request(RequestTypes.GET, "discovery/page", "发现 - 获取发现页面的栏目列表出错", DiscoveryList.class);
		}
		return result;
	}
	
	
	public static  ResponseCheckIn checkIn(){
		// This sends a POST with no parameters and passes the same leading false flag as
		// registerDevice.
		return ServiceUtils.request(false, RequestTypes.POST, "daily/checkin", "签到失败", ResponseCheckIn.class);
	}
	
	
	
    /**
     * Generic types cannot be passed as Class literals because of erasure, so this subclass binds
     * the payload to HomePageInfo and gives request a concrete class.
     */
    public class DiscoveryList extends RPCObject<HomePageInfo> {
    	
    }
	
    /**
     * This binds RPCObject's payload to AccessToken for getAccessToken.
     */
    public class AccessTokenResult extends RPCObject<AccessToken> {
    }

    /**
     * This binds RPCObject's payload to ApplyDto for the certification application call.
     */
    public class ApplyObject extends RPCObject<ApplyDto>{
    	
    }
    
    
    
    /**
     * This binds RPCList's element type to UserInfo, so getInviteFriendList can return
     * ret.getResult() as a List<UserInfo>.
     */
    public class RPCUserInfoList extends RPCList<UserInfo> {

    }

}
