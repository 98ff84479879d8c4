/*
 * Channel tag reply: result is the full tag list and meta.mytags the user's own tags, both in the
 * same ChannelResult shape of id, parent id and name.
 */
package com.telvizo.client.beans.home;

import com.telvizo.client.beans.rpc.RPCObjectWithMeta;

import java.util.List;

/**
 * 频道标签（channel/tags）的返回：{result:[{id, parent_id, name}], meta:{mytags:[{id, parent_id, name}]}}
 */
public class ChannelTags extends RPCObjectWithMeta<List<ChannelTags.ChannelResult>, ChannelTags.Meta> {

	/**
	 * 非静态内部类，创建方式：channelTags.new ChannelResult()
	 */
	public class ChannelResult {
		private long id;
		private long parent_id;
		private String name;

		public long getId() {
			return id;
		}

		public long getParent_id() {
			return parent_id;
		}

		public String getName() {
			return name;
		}

		/**
		 * The name is the only field that can change after the object is built.
		 */
		public void setName(String name) {
			this.name = name;
		}
	}

	public static class Meta {
		private List<ChannelResult> mytags;

		public List<ChannelResult> getMytags() {
			return mytags;
		}
	}
}
