/*
 * Request body for a contact upload: a list of Data entries, each with a name, a remark and a list
 * of phone numbers, filled only through setters.
 */
package com.telvizo.client.beans.bean;

import java.util.List;

/**
 * 上传通讯录（connection/contacts/import）：{data:[{name, remark, phones:[]}]}
 */
public class ContactUploadInfo {
	private List<Data> data;

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * 非静态内部类，创建方式：new ContactUploadInfo().new Data()
	 */
	public class Data {
		private String name;
		private String remark;
		private List<String> phones;

		public void setName(String name) {
			this.name = name;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setPhones(List<String> phones) {
			this.phones = phones;
		}
	}
}
