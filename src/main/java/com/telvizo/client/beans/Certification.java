package com.telvizo.client.beans;

import java.io.Serializable;

/**
 * 用户资料中的一项认证。
 */
public class Certification implements Serializable {
}
