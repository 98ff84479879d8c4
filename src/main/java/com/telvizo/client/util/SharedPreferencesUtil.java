/*
 * Keeps the signed-in user's app state in Android SharedPreferences, with one preferences file per
 * user. saveLoginUserName records the user name in a fixed file. All other reads and writes then
 * open the file named by getLogInUserName, so the name must be saved before any per-user data is
 * handled. Objects are stored as JSON strings, either under a key derived from their class
 * (saveObject/getObject) or under fixed keys such as the merged user list ALL_USER_INFO. The tag,
 * like-status and home-page helpers load a stored object, change it in memory and write the whole
 * object back.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.telvizo.client.beans.bean.Home;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.TagInfo;
import com.telvizo.client.beans.param.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {
	public static final String ALL_USER_INFO = "all_user_info";

	/**
	 * This string is both the name of the fixed file that holds the login name and the key inside
	 * that file.
	 */
	private static final String PREFERENCES_LOG_NAME = "preferences_log_name";
	/**
	 * Fallback for string and list reads when their key is absent.
	 */
	public static final String DEFAULT_ACCOUNT_ID = "0";
	private static final String PREFERENCES_HAS_LOGGED = "has_logged";


	public static final int ADD = 1;
	public static final int DEL = 2;
	public static final int PRAISE = 3;
	/**
	 * Values for TAG_USER_TYPE; when it holds neither, changeAcademicTag and changeNormalTag
	 * change the object but save nothing.
	 */
	public static final int TAG_TYPE_MY_SELF=11;
	public static final int TAG_TYPE_OTHER_ONE=22;
	/**
	 * Mutable shared flag that callers set before a tag change; it decides where the edited
	 * UserInfo is saved.
	 */
	public static int TAG_USER_TYPE;
	public static final String KEY_CIRCLE_MY_FRIEND = "key_circle_my_friend";
	public static final String NEW_FRIEND_UNREAD = "NEW_FRIEND_UNREAD";
	public static final String NOTICE_NOTIFY = "NOTICE_NOTIFY";
	public static final String EVENT="event";

	public static final String UN_READ = "UN_READ";



	private static String TEMPORARY_TOKEN = "temporary_token";
	private static String TIME="time";

	private static SharedPreferences.Editor getEditor(Context applicationContext, String preferencesName) {
		SharedPreferences preferences = applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		return preferences.edit();
	}

	private static SharedPreferences getPreferences(Context applicationContext, String preferencesName) {
		return applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}

	public static String getLogInUserName(Context context) {
		// The name is kept in its own fixed file so it can be read before the per-user file is
		// known.
		return getPreferences(context, PREFERENCES_LOG_NAME).getString(PREFERENCES_LOG_NAME, "");
	}

	public static void saveLoginUserName(Context context, String userName) {
		SharedPreferences.Editor editor = getEditor(context, PREFERENCES_LOG_NAME);
		editor.putString(PREFERENCES_LOG_NAME, userName);
		editor.commit();
	}

	/**
	 * The key comes from the runtime class, so the object must be read back by passing that same
	 * class to getObject.
	 */
	private static void saveObject(Context context, Object object) {
		String json = JSON.convertObjectToJson(object);
		String key = getKeyFromClass(object.getClass());
		saveJsonInSharedPreferences(context, key, json);
	}

	/**
	 * Synchronized on the class, so this cannot interleave with saveUserInfo, saveUserInfoList or
	 * another getObject call.
	 */
	private synchronized static <T> T getObject(Context context, Class<T> clazz) {
		String json = getJsonFromSharedPreferences(context, getKeyFromClass(clazz));
		return JSON.convertJsonToObject(json, TypeToken.get(clazz));
	}

	private static String getJsonFromSharedPreferences(Context context, String key) {
		return getPreferences(context, getLogInUserName(context)).getString(key, "");
	}

	private static void saveJsonInSharedPreferences(Context context, String key, String json) {
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		editor.putString(key, json);
		editor.commit();
	}

	/**
	 * For example UserInfo is stored under "COM.TELVIZO.CLIENT.BEANS.PARAM.USERINFO", so renaming
	 * or moving a saved class leaves its old data unreachable.
	 */
	private static String getKeyFromClass(Class<?> clazz) {
		return clazz.getName().toUpperCase();
	}

	public synchronized static void saveUserInfo(final Context context, final UserInfo userInfo) {
		saveObject(context, userInfo);
	}

	/**
	 * Applies one TagSwitch edit to userInfo's academic tag list in place, then saves userInfo
	 * according to TAG_USER_TYPE.
	 */
	public static void changeAcademicTag(Context context, List<TagInfo> add_taglist, TagInfo praise_tag, int position,int change_type,UserInfo userInfo){
		List<TagInfo> mList = userInfo.getAcademic_tags();
		TagSwitch(add_taglist, praise_tag, position, change_type, mList);
	userInfo.setAcademic_tags(mList);
	if(TAG_USER_TYPE==TAG_TYPE_MY_SELF){
		saveUserInfo(context, userInfo);
	}
	// Another user's profile is merged into ALL_USER_INFO, replacing the stored entry with the
	// same id.
	if(TAG_USER_TYPE == TAG_TYPE_OTHER_ONE){
		List<UserInfo>list=new ArrayList<UserInfo>();
		list.add(userInfo);
		saveUserInfoList(context, list);
	}
	}
	public static void changeNormalTag(Context context, List<TagInfo> add_taglist, TagInfo praise_tag, int position,int change_type,UserInfo userInfo){
		List<TagInfo> mList = userInfo.getUser_tags();
			TagSwitch(add_taglist, praise_tag, position, change_type, mList);
	userInfo.setUser_tags(mList);
	if(TAG_USER_TYPE==TAG_TYPE_MY_SELF){
		saveUserInfo(context, userInfo);
	}
	if(TAG_USER_TYPE==TAG_TYPE_OTHER_ONE){
		List<UserInfo>list=new ArrayList<UserInfo>();
		list.add(userInfo);
		saveUserInfoList(context, list);
	}
	}

	public static UserInfo getUserInfo(Context context) {
		return getObject(context, UserInfo.class);
	}

	public static void saveHasLogged(Context context, boolean b) {
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		editor.putBoolean(PREFERENCES_HAS_LOGGED, b);
		editor.commit();
	}

	public static boolean hasLogged(Context context) {
		return getPreferences(context, getLogInUserName(context)).getBoolean(PREFERENCES_HAS_LOGGED, false);
	}
	/**
	 * Edits mList in place. ADD appends all of add_taglist, DEL removes the tag at position, and
	 * PRAISE replaces that tag with praise_tag. Any other change_type leaves the list unchanged.
	 */
	private static void TagSwitch(List<TagInfo> add_taglist, TagInfo praise_tag, int position, int change_type,
			List<TagInfo> mList) {
		switch (change_type) {
		case ADD:
			mList.addAll(add_taglist);
			break;
		case DEL:
			// Only the upper bound is checked; with three tags, position 3 changes nothing while
			// position 1 removes the second tag.
			if (position < mList.size()) {
				mList.remove(position);
			}
			break;
		case PRAISE:
			if (position < mList.size()) {
				mList.remove(position);
				mList.add(position, praise_tag);
			}
			break;
		}
	}
	/**
	 * Besides the Home object itself, the profiles in its meta section are merged into the shared
	 * user list so they can later be found by id.
	 */
	public static void saveHomePage(Context context,Home home){
		saveObject(context, home);
		saveUserInfoList(context, home.getMeta().profiles);
	}
	public static Home getHomePage(Context context){
		return getObject(context, Home.class);
	}


	/**
	 * Reloads the stored page, flips isliked on the item at position and saves the whole page
	 * again, which also re-merges its profiles; position must be a valid index.
	 */
	public static void changeLikedStatus(Context context,int position){
		Home home=getHomePage(context);
		List<Subject>list=home.getResult();
		Subject dynamic=list.get(position);
		dynamic.isliked=!dynamic.isliked;
		saveHomePage(context, home);
	}
	public static boolean getLikeStatus(Context context,int position){
		Home home=getHomePage(context);
		List<Subject> list=home.getResult();
		Subject dynamic=list.get(position);
		return dynamic.isliked;
	}

	/**
	 * Stores the list as one JSON string under KEY_CIRCLE_MY_FRIEND and also merges the same
	 * profiles into ALL_USER_INFO.
	 */
	public static void saveFriends(Context context, List<UserInfo> list) {
		String results = JSON.convertObjectToJson(list);
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		editor.putString(KEY_CIRCLE_MY_FRIEND, results);
		editor.commit();
		saveUserInfoList(context, list);
	}

	/**
	 * Stored entries that share an id with an incoming entry are removed, and then all incoming
	 * entries are appended, so the newer data wins; for example, stored [id 1, id 2] plus incoming
	 * [id 2'] gives [id 1, id 2'].
	 */
	public synchronized static void saveUserInfoList(final Context context,
			final List<UserInfo> incoming) {
		// run() is called directly, not start(), so the body executes on the calling thread while
		// the lock is held, and the list is saved before the method returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<UserInfo> list = getUserInfoList(context);
				for (UserInfo info : incoming) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == info.getId()) {
							list.remove(i);
						}
					}
				}// 删除重复的旧数据
				list.addAll(incoming);
				String results = JSON.convertObjectToJson(list);
				SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
				editor.putString(ALL_USER_INFO, "");
				editor.commit();
				editor.putString(ALL_USER_INFO, results);
				editor.commit();
			}
		}).run();
	}

	/**
	 * Linear search that compares each long id, in decimal form, with user_id; returns null when
	 * no cached profile matches.
	 */
	public static UserInfo getUserInfoByUserId(Context context, final String user_id) {
		List<UserInfo> userinfos = getUserInfoList(context);
		UserInfo info = null;
		for (UserInfo user : userinfos) {
			long id = user.getId();
			String idString = String.valueOf(id);
			if (idString.equals(user_id)) {
				return user;
			}
		}
		return info;
	}// 获取用户的个人信息

	/**
	 * Returns the cached profile with userInfo's id, or userInfo itself when none is cached; if
	 * several entries match, the last one wins.
	 */
	public static UserInfo getOtherInfoFromList(Context context, UserInfo userInfo) {
		UserInfo temp = userInfo;
		List<UserInfo> infos = getUserInfoList(context);
		for (UserInfo info : infos) {
			if (userInfo.getId() == info.getId()) {
				temp = info;
			}
		}
		return temp;
	}

	/**
	 * Reads the merged list written by saveUserInfoList; when the key is absent,
	 * DEFAULT_ACCOUNT_ID is handed to the parser instead of JSON.
	 */
	public static List<UserInfo> getUserInfoList(Context applicationContext) {
		String json = getPreferences(applicationContext, getLogInUserName(applicationContext))
				.getString(ALL_USER_INFO, DEFAULT_ACCOUNT_ID);
		return JSON.convertObjectListFromJson(json, new TypeToken<List<UserInfo>>() {
		});
	}

	/**
	 * Marks an event as seen by storing its id under a key equal to the id itself.
	 */
	public static void saveEventFirst(Context context,String event_id) {
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		editor.putString(event_id, event_id);
		editor.commit();
	}
	public static boolean isEventFirst(Context context,String event_id) {
		String id=getPreferences(context, getLogInUserName(context))
				.getString(event_id, "");
		// Returns true until saveEventFirst has stored this id under its own key.
		if(id==null||!event_id.equals(id))
		return true;
		else return false;
	}
	public static List<UserInfo> getFriends(Context context) {

		String json = getPreferences(context, getLogInUserName(context))
				.getString(KEY_CIRCLE_MY_FRIEND, DEFAULT_ACCOUNT_ID);
		return JSON.convertObjectListFromJson(json, new TypeToken<List<UserInfo>>() {
		});
	}

	/**
	 * With isFirst, the list replaces whatever is stored for timeLine_id; otherwise it is appended
	 * to the stored list, so stored [5, 7] plus [9] gives [5, 7, 9].
	 */
	public static void saveCommentCount(Context context, List<Long> list,
			boolean isFirst,String timeLine_id) {
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		String results = "";
		if (isFirst) {
			
			results = JSON.convertObjectToJson(list);
			editor.putString(timeLine_id, results);
		} else {
			List<Long> savedList = getCommentCount(context,timeLine_id);
			savedList.addAll(list);
			results = JSON.convertObjectToJson(savedList);
			editor.putString(timeLine_id, results);
		}
		editor.commit();
	}

	public static List<Long> getCommentCount(Context context,String timeLine_id) {
		String json = getPreferences(context, getLogInUserName(context))
				.getString(timeLine_id, DEFAULT_ACCOUNT_ID);
		return JSON.convertObjectListFromJson(json,
				new TypeToken<List<Long>>() {
				});
	}

	/**
	 * Wraps the addresses so that saveObject keys them by the nested class's name in the per-user
	 * file.
	 */
	public static void saveIMServers(Context context, String[] server_ips) {
		ServerIP serverIP = new ServerIP(server_ips);
		saveObject(context, serverIP);
	}

	/**
	 * Holder that gives the array a class for saveObject's class-name key and an object shape in
	 * the JSON.
	 */
	private static class ServerIP {
		private final String[] strings;

		public ServerIP(String[] strings) {
			this.strings = strings;
		}

		public String[] getStrings() {
			return strings;
		}
	}

	/**
	 * Stores the id string as given; getMSGNewFriends returns DEFAULT_ACCOUNT_ID when nothing has
	 * been saved.
	 */
	public static void saveMSGNewFriends(Context context, String ids) {
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		editor.putString(NEW_FRIEND_UNREAD, ids);
		editor.commit();
	}

	public static String getMSGNewFriends(Context context) {
		return getPreferences(context, getLogInUserName(context)).getString(
				NEW_FRIEND_UNREAD, DEFAULT_ACCOUNT_ID);
	}

	public static void saveMSGNoticeNotify(Context context, String ids) {
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		editor.putString(NOTICE_NOTIFY, ids);
		editor.commit();
	}

	public static String getMSGNoticeNotify(Context context) {
		return getPreferences(context, getLogInUserName(context)).getString(
				NOTICE_NOTIFY, DEFAULT_ACCOUNT_ID);
	}

	public static void saveUnRead(Context context,int UnRead){
		SharedPreferences.Editor editor=getEditor(context, getLogInUserName(context));
		editor.putInt(UN_READ, UnRead);
		editor.commit();
	}
	/**
	 * The token is kept per user, so it is returned only while the same login name is saved.
	 */
	public static void saveAccessToken(Context context, String accessToken) {
		SharedPreferences.Editor editor = getEditor(context, getLogInUserName(context));
		editor.putString(TEMPORARY_TOKEN, accessToken);
		editor.commit();
	}

	public static String getAccessToken(Context context) {
		SharedPreferences preferences = getPreferences(context, getLogInUserName(context));
		return preferences.getString(TEMPORARY_TOKEN, "0");
	}
	
	public static void saveTime(Context context,long millis){
		SharedPreferences.Editor editor=getEditor(context, getLogInUserName(context));
		editor.putLong(TIME, millis);
		editor.commit();
	}
	
	public static long getTime(Context context){
		SharedPreferences preferences=getPreferences(context, getLogInUserName(context));
		// A result of -1 means no time has been saved for the current user.
		return preferences.getLong(TIME, -1);
	}
}
