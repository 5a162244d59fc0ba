/*
 * Carries one page of list data together with the total count, or an error description in place of
 * data.
 */
package cn.com.quarinix.agrinews.bo;

import java.util.List;

/**
 * 列表数据：本次加载的数据及总数（allCount 小于0表示出错，此时 desc 为说明）
 */
public class DataListBO<T> {

	private List<T> dataList;
	private int allCount;
	private String desc;

	/**
	 * The no-argument and one-argument constructors leave allCount at 0, which is outside the
	 * error range below 0.
	 */
	public DataListBO() {
	}

	public DataListBO(List<T> dataList) {
		this.dataList = dataList;
	}

	public DataListBO(List<T> dataList, int allCount) {
		this.dataList = dataList;
		this.allCount = allCount;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
