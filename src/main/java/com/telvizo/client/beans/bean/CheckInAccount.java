package com.telvizo.client.beans.bean;

import java.io.Serializable;

/**
 * 签到结果中的积分账户。
 */
public class CheckInAccount implements Serializable {
}
