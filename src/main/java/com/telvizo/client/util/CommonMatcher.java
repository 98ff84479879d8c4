/*
 * Turns numeric and string codes into display text and drawable resource ids. Each public lookup
 * builds a fresh HashMap on every call, reading localized strings through the YMApplication
 * singleton, and then does one get. Missing keys give null for the string lookups.
 * getCertificateUserType falls back to the entry for 0, and getPostType throws
 * NullPointerException when unboxing a missing key.
 */
package com.telvizo.client.util;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.YMApplication;

import java.util.HashMap;

public class CommonMatcher {

	/**
	 * Keys are the relationship codes 0, 1, 2, 3, 10, 12, 13, 20, 22, 30, 90 and 100, the same
	 * numbers CircleTypes uses as strings; both 0 and 100 map to the same strange text.
	 */
	private static HashMap<Integer, String> buildRelationship() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();

		YMApplication context = YMApplication.getInstance();
		map.put(STRANGE, context.getString(R.string.strange));
		map.put(Constants.FRIEND, context.getString(R.string.friends));
		map.put(ONE_SELF, context.getString(R.string.oneself));
		map.put(SECRET_FRIEND, context.getString(R.string.secret_friends));
		map.put(CLASS_MATE, context.getString(R.string.student));
		map.put(Constants.SCHOOL_MATE, context.getString(R.string.college_mate));
		map.put(MASTER, context.getString(R.string.master));

		map.put(Constants.COLLEAGUE, context.getString(R.string.colleague));
		map.put(Constants.SAME_TRADE, context.getString(R.string.same_trade));
		map.put(SOCIETY_MEMBER, context.getString(R.string.society_member));
		map.put(Constants.FRIEND_OF_FRIEND, context.getString(R.string.friend_of_friend));
		map.put(100, context.getString(R.string.strange));
		return map;
	}

	/**
	 * These codes fill the gaps in Constants; CLASS_MATE equals Constants.CLASS_MATE, both 10.
	 */
	public static final int STRANGE = 0;
	public static final int ONE_SELF = 2;
	public static final int SECRET_FRIEND = 3;
	public static final int CLASS_MATE = 10;
	public static final int MASTER = 13;
	public static final int SOCIETY_MEMBER = 30;

	/**
	 * Keys are localized channel names, so getGuideWord only matches a name given in the current
	 * locale's text.
	 */
	private static HashMap<String, String> buildGuideWord() {
		HashMap<String, String> map = new HashMap<String, String>();

		YMApplication context = YMApplication.getInstance();
		map.put(context.getString(R.string.clinical), context.getString(R.string.clinical_guide_word));
		map.put(context.getString(R.string.scientific_research), context.getString(R.string.scientific_research_guide_word));
		map.put(context.getString(R.string.career_development), context.getString(R.string.career_development_guide_word));
		map.put(context.getString(R.string.entrepreneurship_development), context.getString(R.string.entrepreneurship_development_guide_word));
		map.put(context.getString(R.string.medical_humanities), context.getString(R.string.medical_humanities_guide_word));
		map.put(context.getString(R.string.more_practice), context.getString(R.string.more_practice_guide_word));
		map.put(context.getString(R.string.mobile_medical), context.getString(R.string.mobile_medical_guide_word));
		map.put(context.getString(R.string.study_abroad), context.getString(R.string.study_abroad_guide_word));
		map.put(context.getString(R.string.medical_health_care), context.getString(R.string.medical_health_care_guide_word));
		map.put(context.getString(R.string.deceased_father_grind), context.getString(R.string.deceased_father_grind_guide_word));
		map.put(context.getString(R.string.big_world), context.getString(R.string.big_world_guide_word));
		return map;
	}

	/**
	 * Uses the same numbers 1 to 4 that buildPostType1 uses as keys, so post_type_article gives 2,
	 * and getPostType1(2) then gives "文章".
	 */
	private static HashMap<String, Integer> buildPostType() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();

		map.put(Constants.POST_TYPE_DISCUSS, 1);
		map.put(Constants.POST_TYPE_ARTICLE, 2);
		map.put(Constants.POST_TYPE_DYNAMIC, 3);
		map.put(Constants.POST_TYPE_EVENT, 4);
		return map;
	}

	/**
	 * Keys are the identity codes from Constants; key 0 maps to -1, the value returned for any
	 * unlisted code.
	 */
	private static HashMap<Integer, Integer> buildCertificateUserType() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(Constants.IDENTITY_DOCTOR, R.drawable.ic_doctor_vv);
		map.put(Constants.IDENTITY_DOCTOR_OTHER, R.drawable.ic_doctor_other_vv);
		map.put(Constants.IDENTITY_NURSE, R.drawable.ic_nurse_vv);
		map.put(Constants.IDENTITY_STUDENT, R.drawable.ic_student_vv);
		map.put(Constants.IDENTITY_STUDENT_OTHER, R.drawable.ic_student_other_vv);
		map.put(Constants.IDENTITY_MANAGER, R.drawable.ic_manager_vv);
		map.put(0, -1);
		return map;
	}

	private static HashMap<Integer, String> buildPostType1() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "未设置");
		map.put(1, "讨论");
		map.put(2, "文章");
		map.put(3, "好友动态");
		map.put(4, "活动");
		return map;
	}
	
	/**
	 * Codes outside 0 to 4 return null.
	 */
	public static String getPostType1(int post_type) {
		HashMap<Integer, String> postTypes = buildPostType1();
		return postTypes.get(post_type);
	}

	public static String getRelationship(int relationType) {
		HashMap<Integer, String> relationship = buildRelationship();
		return relationship.get(relationType);
	}

	/**
	 * Codes 1 and 2 come from Constants, and 10 and 20 map to the comment-after variants; any
	 * other code returns null.
	 */
	public static String getSubjectType(int type) {
		HashMap<Integer, String> subjectMap = new HashMap<Integer, String>();
		YMApplication context = YMApplication.getInstance();
		subjectMap.put(Constants.SUBJECT_TYPE_DISCUSS, context.getString(R.string.discuss));
		subjectMap.put(Constants.SUBJECT_TYPE_ARTICLE, context.getString(R.string.article));
		subjectMap.put(10, context.getString(R.string.comment_after_discuss));
		subjectMap.put(20, context.getString(R.string.comment_after_article));
		return subjectMap.get(type);
	}

	public static String getGuideWord(String channel_name) {
		HashMap<String, String> guideWords = buildGuideWord();
		return guideWords.get(channel_name);
	}

	/**
	 * For example type 2 returns ic_doctor_vv, while type 5 has no entry and returns the value
	 * stored under 0, which is -1.
	 */
	public static int getCertificateUserType(int type) {
		HashMap<Integer, Integer> map = buildCertificateUserType();
		Integer value = map.get(type);
		if (value == null) {
			// unknown types fall back to the entry for 0
			return map.get(0);
		}
		return map.get(type);
	}

	/**
	 * Unboxing the Integer from get throws NullPointerException for any key other than the four
	 * POST_TYPE strings, including null.
	 */
	public static int getPostType(String post_type) {
		HashMap<String, Integer> postTypes = buildPostType();
		return postTypes.get(post_type);
	}

	public String getContentType(String contentType) {
		return "";
	}

}
