/*
 * Holds one report reason, an id and a name, filled from a key/value map by the converter that
 * getMapProcessor returns.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;

import java.io.Serializable;
import java.util.Map;

public class ReportReasonBO implements Serializable
{
	private static final long serialVersionUID = -8978056725144569444L;

	public static IMapProcessor<ReportReasonBO> getMapProcessor()
	{
		return new IMapProcessor<ReportReasonBO>() {

			@Override
			public ReportReasonBO convert(Map<String, Object> obj)
			{
				ReportReasonBO reasonBO = new ReportReasonBO();
				// -1 is passed as the fallback for the id, which keeps it apart from any
				// non-negative id in the map; the name goes through parseString with no default.
				reasonBO.setReasonId(TypeConvert.parseInt(obj.get("reasonId"), -1));
				reasonBO.setReasonName(TypeConvert.parseString(obj.get("reasonName")));
				return reasonBO;
			}
		};
	}

	/**
	 * 举报ID
	 */
	private int reasonId;
	/**
	 * 举报名称
	 */
	private String reasonName;

	public int getReasonId()
	{
		return reasonId;
	}

	public void setReasonId(int reasonId)
	{
		this.reasonId = reasonId;
	}

	public String getReasonName()
	{
		return reasonName;
	}

	public void setReasonName(String reasonName)
	{
		this.reasonName = reasonName;
	}

}
