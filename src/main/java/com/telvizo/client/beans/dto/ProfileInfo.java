package com.telvizo.client.beans.dto;

import com.telvizo.client.beans.param.UserInfo;

/**
 * 动态列表附带的用户资料，与 UserInfo 相同。
 */
public class ProfileInfo extends UserInfo {
}
