/*
 * Channel record with created and creator held as longs, plus a has_power_into flag that Channel
 * lacks; it has no accessors.
 */
package com.telvizo.client.beans.home;

/**
 * @功能: 文章频道模型
 */
public class ChannelsDto {
	public long id;
	public long created;
	public boolean client_publish;
	public boolean user_has_tag;
	public boolean has_tag;
	public boolean has_power_into;
	public long creator;
	public String avatar;
	public String name;
}
