package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 当前用户的资料（由界面持有，尚无字段被读取）。
 */
public class UserProfile implements Serializable {
}
