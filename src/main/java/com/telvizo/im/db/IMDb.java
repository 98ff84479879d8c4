package com.telvizo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;
import com.telvizo.im.db.dao.User;
import com.telvizo.im.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class IMDb {

	private final Context mContext;
	private final Logger mLogger = Logger.getLogger(this);

	public static final String TABLE_SESSION = "im_session";
	public static final String COLUMN_ID = "row_id";
	public static final String COLUMN_SESSION_ID = "session_id";
	public static final String COLUMN_SESSION_USER_ID = "user_id";
	public static final String COLUMN_SESSION_INFO = "info";
	public static final String COLUMN_UPDATE_TIME = "update_time";
	public static final String COLUMN_SESSION_REMOTE_ID = "remote_id";
	public static final String COLUMN_SESSION_UNREAD = "unread";
	public static final String COLUMN_Reservation1 = "Reservation1";
	public static final String COLUMN_Reservation2 = "Reservation2";
	public static final String COLUMN_Reservation3 = "Reservation3";

	public static final String TABLE_MESSAGE = "im_message";
	public static final String COLUMN_MSG_STATUS = "status";
	public static final String COLUMN_MSG_SESSION_ID = "session_id";
	public static final String COLUMN_MSG_MESSAGE_ID = "message_id";
	public static final String COLUMN_MSG_REMOTE_ID = "remote_id";
	public static final String COLUMN_MSG_INFO = "info";
	public static final String COLUMN_MSG_CREATE_TIME = "create_time";
	public static final String COLUMN_MSG_LOCAL_USER_ID="local_user_id";
	private SQLiteOpenHelper mHelper;

	
	public IMDb(Context context) {
		mContext = context;
	}




	public void open(final User user) {
		mHelper =new SQLiteOpenHelper(mContext, String.format("im_%s_%s.db", user.userId,user.chatId), null, 1) {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL(String.format("DROP TABLE IF EXISTS %s;", TABLE_SESSION));
				db.execSQL(String.format("DROP TABLE IF EXISTS %s;", TABLE_MESSAGE));
				onCreate(db);

			}

			@Override
			public synchronized void close() {
				super.close();
				LogUtil.i("im_db", "DB Close!");
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TIMESTAMP, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT);",
						TABLE_SESSION, COLUMN_ID, COLUMN_SESSION_ID, COLUMN_SESSION_USER_ID, COLUMN_SESSION_INFO, COLUMN_UPDATE_TIME, COLUMN_SESSION_REMOTE_ID, COLUMN_SESSION_UNREAD, COLUMN_Reservation1, COLUMN_Reservation2, COLUMN_Reservation3));
				db.execSQL(String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY, %s INTEGER, %s TEXT, %s INTEGER, %s TEXT, %s TIMESTAMP, %s TIMESTAMP, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT);",
						TABLE_MESSAGE, COLUMN_ID, COLUMN_MSG_STATUS, COLUMN_MSG_SESSION_ID, COLUMN_MSG_MESSAGE_ID, COLUMN_MSG_INFO,COLUMN_MSG_CREATE_TIME,COLUMN_UPDATE_TIME,COLUMN_MSG_REMOTE_ID,COLUMN_MSG_LOCAL_USER_ID, COLUMN_Reservation1, COLUMN_Reservation2, COLUMN_Reservation3));   
			}

		};




	}
	/**
	 * Session
	 */

	/**
	 *  用户新开会话
	 * @param cachedMsg
	 */
	public synchronized void insertSession(Message cachedMsg) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_SESSION_ID,cachedMsg.session_id);
		cv.put(COLUMN_SESSION_USER_ID,cachedMsg.to_user_id);
		cv.put(COLUMN_SESSION_INFO, JSON.convertObjectToJson(cachedMsg));
		cv.put(COLUMN_UPDATE_TIME, cachedMsg.update_time);
		cv.put(COLUMN_SESSION_REMOTE_ID,cachedMsg.remote_id);

		SQLiteDatabase db = mHelper.getWritableDatabase();
		long row = db.insertWithOnConflict(TABLE_SESSION, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("insert Session: " + row);

	}

	/**
	 * 保存未读的Session
	 * @param session
	 * @param deltaTime
	 */

	public synchronized void insertUnreadSession(Session session, Double deltaTime ) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_SESSION_ID,session.session_id);
		cv.put(COLUMN_SESSION_USER_ID,session.remote_user_id);
		cv.put(COLUMN_SESSION_INFO,JSON.convertObjectToJson(session));
		cv.put(COLUMN_UPDATE_TIME, session.update_time+deltaTime);
		cv.put(COLUMN_SESSION_REMOTE_ID,session.last_msg.remote_id);
		cv.put(COLUMN_SESSION_UNREAD, session.unread_count);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long row = db.insertWithOnConflict(TABLE_SESSION, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("insert Session: " + row);

	}

	/**
	 * 用消息更新Session,仅当消息较新或尚无remote_id时更新
	 * @param cachedMsg
	 * @param deltaTime
	 * @param isReceived
	 */
	public synchronized void updateSession(Message cachedMsg,Double deltaTime,boolean isReceived) {
		SQLiteDatabase readableDb = mHelper.getReadableDatabase();
		double originalUpdateTime = System.currentTimeMillis();
		Cursor cursor = readableDb.query(
				TABLE_SESSION, // The table to query
				new String[]{COLUMN_UPDATE_TIME}, // The columns to return
				COLUMN_SESSION_ID + "=?", // The columns for the WHERE
				new String[]{cachedMsg.session_id} ,// The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
		);
		try {
			if (cursor.moveToFirst() ) {
				originalUpdateTime = cursor.getDouble(0);
			}
		} finally {
			cursor.close();
		}
		double updateTime = isReceived?(cachedMsg.update_time+deltaTime):cachedMsg.update_time;
		if(originalUpdateTime<updateTime || cachedMsg.remote_id == 0 ){



		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_SESSION_INFO,JSON.convertObjectToJson(cachedMsg));
		cv.put(COLUMN_UPDATE_TIME, updateTime);
			cv.put(COLUMN_SESSION_REMOTE_ID,cachedMsg.remote_id);
		String[] sessionIDs = { cachedMsg.session_id};
		long row = db.updateWithOnConflict(TABLE_SESSION, cv, COLUMN_SESSION_ID + "=?", sessionIDs,SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("update Session send msg: " + row);
		}

	}


	/**
	 * 更新update_time, info, remote_id,并清空未读
	 * @param session
	 */
	public synchronized void updateSession(Session session) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_SESSION_INFO, JSON.convertObjectToJson(session));
		cv.put(COLUMN_UPDATE_TIME, session.update_time);
		cv.put(COLUMN_SESSION_REMOTE_ID, session.last_msg.remote_id);
		cv.put(COLUMN_SESSION_UNREAD,0);
		String[] sessionIDs = {session.session_id};


		SQLiteDatabase db = mHelper.getWritableDatabase();
		long row = db.updateWithOnConflict(TABLE_SESSION, cv, COLUMN_SESSION_ID + "=?", sessionIDs,SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("update exit Session send msg: " + row);

	}


	/**
	 * 同步的Session的remote_id较大时更新
	 */
    public synchronized void updateUnreadSession(Session session, Double deltaTime ) {
		SQLiteDatabase readableDb = mHelper.getReadableDatabase();
		long orignalRemoteID =0;
		Cursor cursor = readableDb.query(
				TABLE_SESSION, // The table to query
				new String[]{COLUMN_SESSION_REMOTE_ID}, // The columns to return
				COLUMN_SESSION_ID + "=?", // The columns for the WHERE
				new String[]{session.session_id} ,// The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
		);
		try {
			if (cursor.moveToFirst() ) {
				orignalRemoteID = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		if(orignalRemoteID<session.last_msg.remote_id){


		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_SESSION_INFO,JSON.convertObjectToJson(session));
		cv.put(COLUMN_UPDATE_TIME, session.update_time+deltaTime);
		cv.put(COLUMN_SESSION_REMOTE_ID,session.last_msg.remote_id);
		cv.put(COLUMN_SESSION_UNREAD,session.unread_count);
		String[] sessionIDs = { session.session_id};
		long row = db.updateWithOnConflict(TABLE_SESSION, cv, COLUMN_SESSION_ID + "=?", sessionIDs,SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("update Session sync: " + row);
		}

	}
	
	/**
	 * 服务端ID+timeoffset
	 * @param cachedMsg
	 */
	public synchronized void updateSessionRemoteId(Message cachedMsg,Double deltaTime) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_UPDATE_TIME, cachedMsg.update_time+deltaTime);
		cv.put(COLUMN_SESSION_REMOTE_ID,cachedMsg.remote_id);
		String[] whereArgs = {cachedMsg.session_id, cachedMsg.remote_id + ""};
		long row = db.updateWithOnConflict(TABLE_SESSION, cv, COLUMN_SESSION_ID + "=?"
						+ " AND "
						+ COLUMN_SESSION_REMOTE_ID + "<?", whereArgs,SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("update Session remoteid: " + row);
	}

	/**
	 * 清空未读
	 * @param sessionID
	 */
	public synchronized void clearUnreadCount(String sessionID) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_SESSION_UNREAD, 0);
		String[] sessionIDs = {sessionID};
		long row = db.updateWithOnConflict(TABLE_SESSION, cv, COLUMN_SESSION_ID + "=?", sessionIDs,SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("clear Session unread: " + row);
	}

	/**
	 * 删除会话
	 * @param session_id
	 */
	public synchronized void deleteSession(String session_id) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String[] sessionIDs = {session_id};
		long row = db.delete(TABLE_SESSION, COLUMN_SESSION_ID + "=?", sessionIDs);
		mLogger.debug("clear Session unread: " + row);
	}

	/**
	 * 得到所有session的ID
	 * @return
	 */
	public synchronized List<String> selectAllSessionIDs() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_SESSION, // The table to query
				new String[]{COLUMN_SESSION_ID}, // The columns to return
				null, // The columns for the WHERE clause
				null,
				null,// The values for the WHERE clause
				null, // don't group the rows
				null // The sort order
		);

		try {
			List<String> sessions = new ArrayList<String>(cursor.getCount());
			while (cursor.moveToNext()) {
				String session_id = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_ID));
				sessions.add(session_id);
			}
			return sessions;
		} finally {
			cursor.close();
		}
	}






	/**
	 * 得到所有的session(按照时间降序)
	 * @return
	 */
	public synchronized List<Session> selectAllSessions() {
		LogUtil.e("im_db", "IMDB : "+this+"mHelper : "+mHelper);
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
		Cursor cursor = db.query(
				TABLE_SESSION, // The table to query
				new String[] { COLUMN_SESSION_ID, COLUMN_SESSION_USER_ID, COLUMN_SESSION_INFO,COLUMN_UPDATE_TIME,COLUMN_SESSION_UNREAD}, // The columns to return
				null, // The columns for the WHERE clause
				null,
				null,// The values for the WHERE clause
				null, // don't group the rows
				COLUMN_UPDATE_TIME+" DESC" // The sort order
		);
		
		try {
			List<Session> sessions = new ArrayList<Session>(cursor.getCount());
			while (cursor.moveToNext()) {
				Session s = Session.toSession(cursor);
				sessions.add(s);
			}
			return sessions;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 得到所有未读
	 * @return
	 */
	public synchronized int getAllUnreadCount() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_SESSION, // The table to query
				new String[] {String.format("SUM(%s)",COLUMN_SESSION_UNREAD)}, // The columns to return
				null, // The columns for the WHERE clause
				null,
				null,// The values for the WHERE clause
				null, // don't group the rows
				null // The sort order
		);

		try {
			if (cursor.moveToFirst()){
				return cursor.getInt(0);
			}else{
				return 0;
			}
		} finally {
			cursor.close();
		}
	}



	/**
	 * Message
	 */


	/**
	 * 保存用户发送消息
	 * @param cachedMsg
	 */
	public synchronized void insertMessage(Message cachedMsg ) {
		ContentValues cv = new ContentValues();

		cv.put(COLUMN_MSG_STATUS, cachedMsg.status);
		cv.put(COLUMN_MSG_SESSION_ID, cachedMsg.session_id);
		cv.put(COLUMN_MSG_MESSAGE_ID, cachedMsg.message_id);
		cv.put(COLUMN_MSG_INFO, JSON.convertObjectToJson(cachedMsg));
		cv.put(COLUMN_MSG_CREATE_TIME, cachedMsg.create_time);
		cv.put(COLUMN_UPDATE_TIME,cachedMsg.update_time);
		cv.put(COLUMN_MSG_REMOTE_ID, cachedMsg.remote_id);
		cv.put(COLUMN_MSG_LOCAL_USER_ID, cachedMsg.remote_to_id);
		// 仅保存尚无remote_id的消息
		if (cachedMsg.remote_id == 0) {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			long row = db.insertWithOnConflict(TABLE_MESSAGE, null, cv,SQLiteDatabase.CONFLICT_REPLACE);
			mLogger.debug("insert insertMessage: " + row);
		}
	}


	/**
	 * 更新消息状态
	 * @param cachedMsg
	 */
	public synchronized void updateMsgStatus(Message cachedMsg) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_UPDATE_TIME, cachedMsg.update_time);
		cv.put(COLUMN_SESSION_REMOTE_ID, cachedMsg.remote_id);
		cv.put(COLUMN_MSG_STATUS, cachedMsg.status);
		String[] whereArgs = {cachedMsg.message_id + "", cachedMsg.session_id};
		long row = db.updateWithOnConflict(TABLE_MESSAGE, cv, COLUMN_MSG_MESSAGE_ID + "=?" + " AND " + COLUMN_MSG_SESSION_ID + "=?", whereArgs,SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("update updateMsgStatus: " + row);
	}

	/**
	 * 更新消息
	 * @param cachedMsg
	 */
	public synchronized void updateMessage(Message cachedMsg) {

		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_MSG_INFO, JSON.convertObjectToJson(cachedMsg));
		cv.put(COLUMN_UPDATE_TIME, cachedMsg.update_time);
		cv.put(COLUMN_MSG_STATUS, cachedMsg.status);
		cv.put(COLUMN_MSG_REMOTE_ID, cachedMsg.remote_id);

		String[] whereArgs = {cachedMsg.message_id + "",  cachedMsg.session_id,cachedMsg.remote_to_id};
		long row = db.updateWithOnConflict(TABLE_MESSAGE, cv, COLUMN_MSG_MESSAGE_ID + "=?" + " AND " + COLUMN_MSG_SESSION_ID + "=?" + " AND "+COLUMN_MSG_LOCAL_USER_ID+"=?", whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("update updateMsg: " + row);
	}

	/**
	 * 判断消息是否已经在数据库中存入了

	 * @param cachedMsg
	 * @return
	 */
	private synchronized boolean checkIsHave(Message cachedMsg) {

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_MESSAGE, // The table to query
				new String[] {COLUMN_MSG_REMOTE_ID}, // The columns to return
				COLUMN_MSG_SESSION_ID+"=?"+" AND " + COLUMN_MSG_REMOTE_ID + "=?", // The columns for the WHERE
				// clause
				new String[] { cachedMsg.session_id ,cachedMsg.remote_id + ""}, // The values for the
				// WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				null// The sort order
		);
		try {
			boolean exists = cursor.moveToNext();
			LogUtil.i("im_db", "check status :"+exists);
			return exists;
		} finally {
			cursor.close();
		}
	}

	/**
	 *  消息同步 插入最新消息
	 * @param messages
	 */
	public synchronized boolean insertNewMessages(Message[] messages){
		LogUtil.i("im_db", "IMDB : insertNewMessages");

		SQLiteDatabase db = mHelper.getWritableDatabase();
		boolean insertSuccess = false;
		try {
			for (Message cachedMsg : messages) {
				if (!checkIsHave(cachedMsg)) {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_MSG_STATUS, cachedMsg.status);
					cv.put(COLUMN_MSG_SESSION_ID, cachedMsg.session_id);
					cv.put(COLUMN_MSG_MESSAGE_ID, cachedMsg.message_id);
					cv.put(COLUMN_MSG_INFO, JSON.convertObjectToJson(cachedMsg));
					cv.put(COLUMN_MSG_CREATE_TIME, System.currentTimeMillis());
					cv.put(COLUMN_UPDATE_TIME,cachedMsg.update_time);
					cv.put(COLUMN_MSG_REMOTE_ID, cachedMsg.remote_id);
					cv.put(COLUMN_MSG_LOCAL_USER_ID, cachedMsg.remote_to_id);
					long row = db.insert(TABLE_MESSAGE, null, cv);

					mLogger.debug("insert insertNewMessages: " + row);
				}

			}
			insertSuccess = true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return insertSuccess;
	}

	/**
	 * 插入一页历史聊天记录
	 * @param messages
	 * @param deltaTime
	 * @return
	 */
	public synchronized boolean insertOldMessages(Message[] messages,Double deltaTime){
		LogUtil.i("im_db", "IMDB : insertOldMessages");
		SQLiteDatabase db = mHelper.getWritableDatabase();
		boolean insertSuccess = false;
		for (Message cachedMsg : messages) {
			if (!checkIsHave(cachedMsg)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_MSG_STATUS, cachedMsg.status);
				cv.put(COLUMN_MSG_SESSION_ID, cachedMsg.session_id);
				cv.put(COLUMN_MSG_MESSAGE_ID, cachedMsg.message_id);
				cv.put(COLUMN_MSG_INFO, JSON.convertObjectToJson(cachedMsg));
				cv.put(COLUMN_MSG_CREATE_TIME, cachedMsg.update_time+deltaTime);
				cv.put(COLUMN_UPDATE_TIME,cachedMsg.update_time);
				cv.put(COLUMN_MSG_REMOTE_ID, cachedMsg.remote_id);
				cv.put(COLUMN_MSG_LOCAL_USER_ID, cachedMsg.remote_to_id);
				long row = db.insert(TABLE_MESSAGE, null, cv);
				if (row>0){
					insertSuccess=true;
				}

				mLogger.debug("insert insertNewMessages: " + row);
			}

		}
		return insertSuccess;
	}

	/**
	 *  消息同步 会话 指定某个remote_id
	 * @param messages
	 */
	public synchronized void insertPointMessages(Message[] messages,Double deltaTime){
		SQLiteDatabase db = mHelper.getWritableDatabase();
		for (Message cachedMsg : messages) {
			if (!checkIsHave(cachedMsg)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_MSG_STATUS, cachedMsg.status);
				cv.put(COLUMN_MSG_SESSION_ID, cachedMsg.session_id);
				cv.put(COLUMN_MSG_MESSAGE_ID, cachedMsg.message_id);
				cv.put(COLUMN_MSG_INFO, JSON.convertObjectToJson(cachedMsg));
				cv.put(COLUMN_MSG_CREATE_TIME, cachedMsg.update_time+deltaTime);
				cv.put(COLUMN_UPDATE_TIME,cachedMsg.update_time);
				cv.put(COLUMN_MSG_REMOTE_ID, cachedMsg.remote_id);
				cv.put(COLUMN_MSG_LOCAL_USER_ID, cachedMsg.remote_to_id);
				long row = db.insert(TABLE_MESSAGE, null, cv);
				mLogger.debug("insert insertPointMessages: " + row);
			}

		}
	}

	/**
	 * 删除一条消息
	 * @param cachedMsg
	 */
	public synchronized void deleteMessage(Message cachedMsg) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String[] whereArgs = {cachedMsg.message_id + "", cachedMsg.session_id, cachedMsg.remote_id + ""};
		long row = db.delete(TABLE_MESSAGE, COLUMN_MSG_MESSAGE_ID + "=? AND " + COLUMN_MSG_SESSION_ID + "=? AND " + COLUMN_MSG_REMOTE_ID + "=?", whereArgs);
		mLogger.debug("delete deleteMessage: " + row);
	}

	/**
	 * 清空本地聊天信息,(不影响session)
	 * @param session_id
	 */
	public synchronized void deleteMessages(String session_id) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			String[] sessionIDs = {session_id};
			long row = db.delete(TABLE_MESSAGE, COLUMN_MSG_SESSION_ID + "=?", sessionIDs);
			mLogger.debug("clear deleteMessages: " + row);
		} finally {
			db.close();
		}
	}


	/**
	 * 分页取聊天记录
	 * @param session_id
	 * @return
	 */
	public synchronized List<Message> selectMessages(String session_id) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_MESSAGE, // The table to query
				new String[] {"*"}, // The columns to return
				COLUMN_MSG_SESSION_ID+"=?", // The columns for the WHERE clause
				new String[] { session_id }, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				COLUMN_MSG_CREATE_TIME+" DESC,"+COLUMN_MSG_REMOTE_ID+" DESC", // The sort order
				"0, 10"
		);
		try {
			List<Message> messages = new ArrayList<Message>(cursor.getCount());
			while (cursor.moveToNext()) {
				Message m = Message.toMessage(cursor);
				messages.add(m);
			}
			return messages;
		} finally {
			cursor.close();
		}
	}

	public synchronized List<Message> selectMessages(String session_id,long create_time) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_MESSAGE, // The table to query
				new String[] {"*"}, // The columns to return
				COLUMN_MSG_SESSION_ID+"=?"+" AND "+COLUMN_MSG_CREATE_TIME+"<?", // The columns for the WHERE clause
				new String[] {session_id,create_time+""}, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				COLUMN_MSG_CREATE_TIME + " DESC," + COLUMN_MSG_REMOTE_ID + " DESC", // The sort order
				"0, 10"
		);
		try {
			List<Message> messages = new ArrayList<Message>(cursor.getCount());
			while (cursor.moveToNext()) {
				Message m = Message.toMessage(cursor);
				messages.add(m);
			}
			return messages;
		} finally {
			cursor.close();
		}
	}







	/**
	 * 得到本地聊天记录,加以条件判断
	 * @param session_id
	 * @return
	 */
	public synchronized List<Message> selectMessages(String session_id,long create_time,long remote_id) {

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor countCursor = db.query(
				TABLE_MESSAGE, // The table to query
				new String[] { "count(*)" }, // The columns to return
				COLUMN_MSG_SESSION_ID+"=?"+" AND "+COLUMN_MSG_REMOTE_ID+"!=?", // The columns for the WHERE clause
				new String[] { session_id,"0" }, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				null	// The sort order

		);
		List<Message> messages = new ArrayList<Message>();
		try{
			if(countCursor.moveToNext()){
				int count = countCursor.getInt(0);
				//单个用户表中条数小于服务端给的id值
				if(count<remote_id){
					return messages;
				}else{

					Cursor messageCursor = db.query(
							TABLE_MESSAGE, // The table to query
							new String[] {"*"}, // The columns to return
							COLUMN_MSG_SESSION_ID+"=?"+" AND "+COLUMN_MSG_CREATE_TIME+"<?", // The columns for the WHERE clause
							new String[] {session_id,create_time+""}, // The values for the WHERE clause
							null, // don't group the rows
							null, // don't filter by row groups
							COLUMN_MSG_CREATE_TIME+" DESC,"+COLUMN_MSG_REMOTE_ID+" DESC", // The sort order
							"0, 10"
					);
					try {
						while (messageCursor.moveToNext()) {
							Message m = Message.toMessage(messageCursor);
							messages.add(m);
						}
						return messages;
					} finally {
						messageCursor.close();
					}
				}
			}
		} finally {
			countCursor.close();
		}


		return messages;


	}


	/**
	 * 取create_time之后的新消息
	 * @param session_id
	 * @return
	 */
	 public synchronized List<Message> selectNewMessages(String session_id,long create_time) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_MESSAGE, // The table to query
				new String[] {"*"}, // The columns to return
				COLUMN_MSG_SESSION_ID+"=?"+" AND "+COLUMN_MSG_CREATE_TIME+">?"+" AND "+COLUMN_MSG_LOCAL_USER_ID+"=?", // The columns for the WHERE clause
				new String[] {session_id,create_time+"",""}, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				COLUMN_MSG_CREATE_TIME + " DESC," + COLUMN_MSG_REMOTE_ID + " DESC", // The sort order
				"0, 10" //返回十条
		);
		try {
			List<Message> messages = new ArrayList<Message>(cursor.getCount());
			while (cursor.moveToNext()) {
				Message m = Message.toMessage(cursor);
				messages.add(m);
			}
			return messages;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 获取当前某session中最近一条消息的remote_id
	 * @param session_id
	 * @return
	 */
	 public synchronized long selectRemoteLastRemoteID(String session_id) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_MESSAGE, // The table to query
				new String[] { COLUMN_MSG_REMOTE_ID }, // The columns to return
				COLUMN_MSG_SESSION_ID + "=? AND "+COLUMN_MSG_LOCAL_USER_ID+"=?", // The columns for the WHERE
				// clause
				new String[] { session_id ,""}, // The values for the
				// WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				COLUMN_MSG_CREATE_TIME+" DESC" // The sort order
		);
		try {
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 获取当前某session中最大的remote_id
	 * @param session_id
	 * @return
	 */
	public synchronized long selectMaxRemoteID(String session_id) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_MESSAGE, // The table to query
				new String[] { "max(" + COLUMN_MSG_REMOTE_ID + ")"}, // The columns to return
				COLUMN_MSG_SESSION_ID + "=? ", // The columns for the WHERE
				// clause
				new String[] { session_id}, // The values for the
				// WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
		);
		try {
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}


	/**
	 * 标记该消息状态
	 * @param requestId
	 * @param status
	 */
	public synchronized void markMessageStatus(long requestId, int status) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_MSG_STATUS, status);
		String[] msgIDs = { requestId + "" };
		long row = db.updateWithOnConflict(TABLE_MESSAGE, cv, COLUMN_MSG_MESSAGE_ID + "=?", msgIDs,SQLiteDatabase.CONFLICT_REPLACE);
		mLogger.debug("update markMessageStatus: " + row);
	}

}
