/*
 * Static access layer over an ORMLite SQLite helper with two tables: contact rows, and typed info
 * rows that hold JSON. setContext must run first, because the helper is built lazily from that
 * context on the first data call. Server contacts are matched to local rows by hashed phone
 * numbers, given a display state, and then upserted; reads turn rows back into ContactInfo
 * objects. Per-user data such as the contact summary is keyed by the current Membership user id.
 * Errors are logged and reported as false, null or -1 rather than thrown.
 */
package com.telvizo.client.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.db.ContactInfo;
import com.telvizo.client.beans.db.ContactStates;
import com.telvizo.client.beans.db.ContactSummary;
import com.telvizo.client.beans.db.RelationTypes;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.provider.JsonProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocalRepository {
	private static final String TAG = LocalRepository.class.getName();

	protected static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	private static DbContext.DbHelper mDataHelper = null;

	/**
	 * Builds the helper only once a context exists; while mContext is null this returns null, and
	 * every DAO accessor below depends on it.
	 */
	private static DbContext.DbHelper getDataHelper() {
		if (mDataHelper == null && mContext != null) {
			mDataHelper = OpenHelperManager.getHelper(mContext, DbContext.DbHelper.class);
		}
		return mDataHelper;
	}

	private static Dao<ContactDao, String> getContactDaos() throws SQLException {
		return getDataHelper().getContactDao();
	}

	private static Dao<InfoDao, String> getInfoDaos() throws SQLException {
		return getDataHelper().getInfoDao();
	}

	/**
	 * Empties the whole contact table and leaves the info table intact; returns false only if the
	 * clear throws SQLException.
	 */
	public static boolean clearPrivateDate(String uid) {
		boolean success = true;
		try {
			getDataHelper().clearTable(ContactDao.class);
		} catch (SQLException e) {
			success = false;
			LogUtil.e(TAG, "clearPrivateDate error", e);
		}
		return success;
	}

	public static boolean clearAllDate(String uid) {
		return clearPrivateDate(uid);
	}

	private static final String CONTACT_SUMMARY_TYPE = "ContactSum";

	/**
	 * Reads the info row whose type is CONTACT_SUMMARY_TYPE and whose key is the current user id,
	 * then decodes its JSON. Returns null when the id string is empty, no row exists or the query
	 * fails.
	 */
	public static ContactSummary getContactSummary() {
		ContactSummary info = null;
		if (BaseUtils.isEmpty("" + Membership.getUserId())) {
			return null;
		}
		try {
			QueryBuilder<InfoDao, String> queryBuilder = getInfoDaos().queryBuilder();
			queryBuilder.where().eq("type", CONTACT_SUMMARY_TYPE).and().eq("key", "" + Membership.getUserId());
			InfoDao infoDao = getInfoDaos().queryForFirst(queryBuilder.prepare());
			if (infoDao != null) {
				String str = infoDao.getJson(); 
				info = JsonProvider.toObject(str, ContactSummary.class);
				return info;
			}
		} catch (SQLException e) {
			LogUtil.e(TAG, "getContactSummary error", e);
		}
		return null;
	}

	/**
	 * Replaces the current user's summary by deleting every matching type/key row and then
	 * inserting one new row, so repeated saves leave one row per user. Returns true only when the
	 * insert reports a created row; null input returns false without touching the table.
	 */
	public static boolean saveContactSummary(ContactSummary contactSummary) {
		boolean isSuccess = false;
		if (contactSummary == null) {
			return isSuccess;
		}
		try {
			DeleteBuilder<InfoDao, String> deleteBuilder = getInfoDaos().deleteBuilder();
			deleteBuilder.where().eq("type", CONTACT_SUMMARY_TYPE).and().eq("key", "" + Membership.getUserId());
			getInfoDaos().delete(deleteBuilder.prepare());
			InfoDao infoDao = new InfoDao();
			infoDao.setType(CONTACT_SUMMARY_TYPE);
			infoDao.setKey("" + Membership.getUserId());
			infoDao.setJson(JsonProvider.toJson(contactSummary));
			int result = getInfoDaos().create(infoDao);
			if (result > 0)
				isSuccess = true;
		} catch (SQLException e) {
			LogUtil.e(TAG, "saveContactSummary error", e);
		}
		return isSuccess;
	}

	/**
	 * Splits contacts on the state column at 10: joined selects state >= 10, otherwise state < 10.
	 * Rows are sorted by name with SQLite's LOCALIZED collation. An empty result returns null, not
	 * an empty list.
	 */
	public static List<ContactInfo> getContactList(boolean joined) {
		try {
			QueryBuilder<ContactDao, String> queryBuilder = getContactDaos().queryBuilder();
			if (joined) {
				queryBuilder.where().ge("state", 10);
			} else {
				queryBuilder.where().lt("state", 10);
			}
			queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");

			List<ContactDao> daos = getContactDaos().query(queryBuilder.prepare());
			if (daos != null && daos.size() > 0) {
				List<ContactInfo> chatItems = new ArrayList<ContactInfo>();
				for (ContactDao item : daos) {
					ContactInfo chatItem = item.toContactInfo();
					chatItems.add(chatItem);
				}
				return chatItems;
			}
		} catch (SQLException e) {
			LogUtil.e(TAG, "getContactList error", e);
		}
		return null;
	}

	/**
	 * Returns the first contact whose marked_user_id equals the argument, or null when nothing
	 * matches or the query fails.
	 */
	public static ContactInfo findContactByMarkedID(String markedid) {
		try {
			QueryBuilder<ContactDao, String> queryBuilder = getContactDaos().queryBuilder();
			queryBuilder.where().eq("marked_user_id", markedid);
			List<ContactDao> daos = getContactDaos().query(queryBuilder.prepare());
			if (daos != null && daos.size() > 0) {
				return daos.get(0).toContactInfo();
			}
		} catch (SQLException e) {
			LogUtil.e(TAG, "findContactByMarkedID error", e);
		}

		return null;
	}

	public static void clearContactList() {
		try {
			getDataHelper().clearTable(ContactDao.class);
		} catch (SQLException e) {
			LogUtil.e(TAG, "clearContactList error", e);
		}
	}

	/**
	 * Merges server contacts into local rows. Each contact with hashes is matched by an OR of
	 * substring LIKE tests on the phonesEncryptedList column; for example, hashes [a, b] give LIKE
	 * '%a%' OR LIKE '%b%'. A SQLException ends the loop, so the contacts after it are not saved.
	 */
	public static boolean saveJoinedContactList(List<ContactInfo> infos) {
		if (infos != null && infos.size() > 0) {
			try {
				for (ContactInfo info : infos) {
					if (info.getPhones_encrypted() != null && info.getPhones_encrypted().size() > 0) {
						QueryBuilder<ContactDao, String> queryBuilder = getContactDaos().queryBuilder();
						Where<ContactDao, String> where = queryBuilder.where().like("phonesEncryptedList", "%" + info.getPhones_encrypted().get(0) + "%");
						for(int i = 1 ; i < info.getPhones_encrypted().size(); i++){
							where.or().like("phonesEncryptedList", "%" + info.getPhones_encrypted().get(i) + "%");							
						}
						List<ContactDao> daos = getContactDaos().query(queryBuilder.prepare());
						if (daos != null&& daos.size()>0) {
							// For each matching local row, the server contact takes that row's
							// local id, name, state and raw phones, rebuilds its hashes from those
							// phones, and is upserted; several matches therefore write several
							// times, once per local id.
							for( ContactDao dao:  daos){
								ContactInfo localInfo=dao.toContactInfo();
								info.setLocal_id(localInfo.getLocal_id());
								info.setName(localInfo.getName());
								info.setFriend_state(localInfo.getFriend_state());
								info.setPhones(localInfo.getPhones());
								resetPhonesEncrypt(info);
								setContactInfoState(info);
								saveContact(info);
							}
						} else {
							// With no local match, the server id is used as the local id.
							info.setLocal_id(info.getId());
							setContactInfoState(info);

							saveContact(info);
						}
					}
				}
			} catch (SQLException e) {
				LogUtil.e(TAG, "saveJoinedContactList error", e);
			}
		}
		return false;
	}

	private static void setContactInfoState(ContactInfo info) {
		switch (info.getMatch_type()) {
		case 2:
			if (BaseUtils.isEmpty(info.getMarked_user_id())) {
				// With no marked user, an existing TagIgnor state is kept and any other state
				// becomes NoTag.
				if (info.getFriend_state() != ContactStates.TagIgnor)
					info.setFriend_state(ContactStates.NoTag);
			} else {
				// 已标注的用户信息
				info.setFriend_state(ContactStates.Taged);
				// Copies the organization of the matched user whose id equals the marked id; if
				// none matches, the org name is set to null.
				if (info.getMatched_users() != null) {
					String markedUserOrg = null;
					for (UserInfo user : info.getMatched_users()) {
						if (info.getMarked_user_id().equals(user.getId())) {
							markedUserOrg = user.getOrganization_name();
							break;
						}
					}
					info.setMarked_user_org_name(markedUserOrg);
				}

			}
			break;
		default:
			// For every match type other than 2, the state is Friend when relation equals the
			// Friends value and Mobile otherwise.
			if (info.getRelation() == RelationTypes.Friends.getValue()) {
				info.setFriend_state(ContactStates.Friend);
			} else {
				info.setFriend_state(ContactStates.Mobile);
			}
			break;
		}
	}

	/**
	 * Rebuilds the hash list as the MD5 of each phone with its spaces removed; for example, "12
	 * 34" is hashed as "1234", so spacing differences give the same hash. Null phones leave the
	 * existing list unchanged.
	 */
	private static void resetPhonesEncrypt(ContactInfo contact) {
		if (contact.getPhones() != null) {
			List<String> encryptedList = new ArrayList<String>();
			for (String phone : contact.getPhones()) {
				encryptedList.add(BaseUtils.getMD5(phone.replace(" ", "")));
			}
			contact.setPhones_encrypted(encryptedList);
		}

	}

	/**
	 * Upserts each non-null contact that has phones, rebuilding its hashes first; contacts without
	 * phones are skipped and do not affect the result. Returns true only if the list is non-empty
	 * and every upsert changed a row; an exception abandons the remaining items and returns false.
	 */
	public static boolean saveContactList(List<ContactInfo> infos) {

		boolean isSuccess = false;
		if (infos != null && infos.size() > 0) {
			isSuccess = true;
			try {
				for (ContactInfo info : infos) {
					if (info != null && info.getPhones() != null) {
						resetPhonesEncrypt(info);
						ContactDao contactDao = new ContactDao(info);
						Dao.CreateOrUpdateStatus status = getContactDaos().createOrUpdate(contactDao);
						if (!(status.getNumLinesChanged() > 0))
							isSuccess = false;
					}
				}
			} catch (SQLException e) {
				isSuccess = false;
				LogUtil.e(TAG, "saveContactList error", e);
			}
		}
		return isSuccess;
	}

	/**
	 * Upserts by the ContactDao id through createOrUpdate, so saving twice updates the row instead
	 * of duplicating it; returns true only when a row was created or changed.
	 */
	public static boolean saveContact(ContactInfo info) {

		boolean isSuccess = false;
		if (info == null)
			return isSuccess;
		isSuccess = true;
		try {
			ContactDao contactDao = new ContactDao(info);
			Dao.CreateOrUpdateStatus status = getContactDaos().createOrUpdate(contactDao);
			if (!(status.getNumLinesChanged() > 0))
				isSuccess = false;
		} catch (SQLException e) {
			isSuccess = false;
			LogUtil.e(TAG, "saveContact error", e);
		}
		return isSuccess;
	}

	/**
	 * Counts every contact row across all states; -1 means the query failed, which keeps it apart
	 * from an empty table's 0.
	 */
	public static long getContactsCount() {
		long result = -1;
		try {
			result = getContactDaos().countOf();
		} catch (SQLException e) {
			LogUtil.e(TAG, "getContactsCount error", e);
		}
		return result;
	}
}
