/*
 * Holds one advertisement record in two ways: as an ORMLite row, where each annotated field maps
 * to the column of the same name, and as an object built from a key/value map by the converter
 * from getAdvtMapProcessor. The converter first sets the visibility flag and fills the other
 * fields only when that flag is true. Along the way it turns millisecond timestamps into formatted
 * date strings through parseTime. It also splits the comma-separated media string into an absolute
 * URL list through parseMediaUrls, which getAdvtMediaCount then counts.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IAdvt;
import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.ormlite.bean.BaseBean;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AdvtBO extends BaseBean implements IAdvt
{

	@DatabaseField(columnName = "advtId")
	private int advtId;// 广告ID
	@DatabaseField(columnName = "advtUp")
	private int advtUp;// 广告顺序
	@DatabaseField(columnName = "advtKey")
	private String advtKey;// 广告位置
	@DatabaseField(columnName = "advtTitle")
	private String advtTitle;// 广告标题
	@DatabaseField(columnName = "advtDesc")
	private String advtDesc;// 广告描述
	@DatabaseField(columnName = "advtMediaUrls")
	private String advtMediaUrls;// 广告图片链接
	@DatabaseField(columnName = "advtSourceName")
	private String advtSourceName;// 广告来源名称
	/**
	 * The converter fills this field with a string formatted by parseTime, not with raw
	 * milliseconds, and leaves it null when the value parses to 0 or less; the end, update and
	 * create times work the same way.
	 */
	@DatabaseField(columnName = "advtStartTime")
	private String advtStartTime;// 广告开始时间
	@DatabaseField(columnName = "advtEndTime")
	private String advtEndTime;// 广告结束时间
	@DatabaseField(columnName = "advtWeight")
	private int advtWeight;// 广告权重
	@DatabaseField(columnName = "advtHitCount")
	private int advtHitCount;// 广告产生效果
	@DatabaseField(columnName = "advtStartCount")
	private int advtStartCount;// 广告播放次数
	@DatabaseField(columnName = "advtEndCount")
	private int advtEndCount;// 广告播放结束次数
	@DatabaseField(columnName = "advtUpdateTime")
	private String advtUpdateTime;// 广告更新时间
	@DatabaseField(columnName = "advtCreateTime")
	private String advtCreateTime;// 广告创建时间
	@DatabaseField(columnName = "advtArgs")
	private String advtArgs;// 广告参数
	@DatabaseField(columnName = "isAdvt")
	private boolean isAdvt;// 是否显示广告

	/**
	 * Absolute media URLs derived from advtMediaUrls. The field has no DatabaseField, so it is not
	 * stored in a column and is only filled where setAdvtMediaUrlList is called, as the map
	 * converter does.
	 */
	private List<String> advtMediaUrlList;

	@Override
	public boolean isAdvt()
	{
		return isAdvt;
	}

	@Override
	public void setAdvt(boolean isAdvt)
	{
		this.isAdvt = isAdvt;
	}

	public static IMapProcessor<AdvtBO> getAdvtMapProcessor()
	{
		return new IMapProcessor<AdvtBO>() {

			@Override
			public AdvtBO convert(Map<String, Object> map)
			{
				AdvtBO advt = new AdvtBO();
				// The flag is true only when the value parses to an int greater than 0, for
				// example 1 or 2; 0 or a negative number leaves it false.
				advt.setAdvt(TypeConvert.parseInt(map.get("isAdvt"), 0) > 0);
				// When the flag is false, the returned object keeps Java defaults: ids and counts
				// are 0 and strings and the media list are null, so getAdvtMediaCount returns 0.
				if(advt.isAdvt())
				{
					// Fallbacks differ per field: the id falls back to -1, the order to 1, and
					// weight and counts to 0.
					advt.setAdvtId(TypeConvert.parseInt(map.get("advtId"), -1));
					advt.setAdvtUp(TypeConvert.parseInt(map.get("advtUp"), 1));
					advt.setAdvtKey(TypeConvert.parseString(map.get("advtKey")));
					advt.setAdvtTitle(TypeConvert.parseString(map.get("advtTitle")));
					advt.setAdvtDesc(TypeConvert.parseString(map.get("advtDesc")));
					advt.setAdvtMediaUrls(TypeConvert.parseString(map.get("advtMediaUrls")));
					// This must run after setAdvtMediaUrls, because it reads the raw string back
					// through the getter; swapping the two lines would parse the field before it
					// is set.
					advt.setAdvtMediaUrlList(parseMediaUrls(advt.getAdvtMediaUrls()));
					advt.setAdvtSourceName(TypeConvert.parseString(map.get("advtSourceName")));
					advt.setAdvtStartTime(parseTime(TypeConvert.parseString(map.get("advtStartTime"))));
					advt.setAdvtEndTime(parseTime(TypeConvert.parseString(map.get("advtEndTime"))));
					advt.setAdvtWeight(TypeConvert.parseInt(map.get("advtWeight"), 0));
					advt.setAdvtHitCount(TypeConvert.parseInt(map.get("advtHitCount"), 0));
					advt.setAdvtStartCount(TypeConvert.parseInt(map.get("advtStartCount"), 0));
					advt.setAdvtEndCount(TypeConvert.parseInt(map.get("advtEndCount"), 0));
					advt.setAdvtUpdateTime(parseTime(TypeConvert.parseString(map.get("advtUpdateTime"))));
					advt.setAdvtCreateTime(parseTime(TypeConvert.parseString(map.get("advtCreateTime"))));
					advt.setAdvtArgs(TypeConvert.parseString(map.get("advtArgs")));
				}
				return advt;
			}
		};
	}

	/**
	 * 返回广告媒体数量
	 */
	public int getAdvtMediaCount()
	{
		// Counts the derived list, not the raw string, so a record whose list was never set
		// reports 0 even when advtMediaUrls holds text.
		return advtMediaUrlList != null ? advtMediaUrlList.size() : 0;
	}

	/**
	 * 毫秒数转换，转换成时间字符串。
	 * 
	 * @param time 毫秒数
	 */
	public static String parseTime(String time)
	{
		String date = null;
		// A value of 0 or less, including the 0 fallback, gives null rather than a formatted epoch
		// date; for example "0" gives null, while a positive count is formatted with
		// DateUtil.FORMAT_YMDHMS.
		long timeMill = TypeConvert.parseLong(time, 0);
		if(timeMill > 0)
			date = DateUtil.format(new Date(timeMill), DateUtil.FORMAT_YMDHMS);
		return date;
	}

	/**
	 * 解析图片链接
	 * 
	 * @param urls
	 */
	private static List<String> parseMediaUrls(String urls)
	{
		// Always returns a list, which is empty when urls is empty, so a visible record from the
		// converter gets a non-null list.
		List<String> list = new ArrayList<String>();
		if(!StringUtils.isEmpty(urls))
		{
			// Splitting on commas keeps inner empty entries: "a.jpg,,b.jpg" gives three entries,
			// and the middle empty one is added without a prefix. String.split drops trailing
			// empty entries.
			String[] urlarr = urls.split(",");
			if(urlarr != null)
			{
				String url;
				for(int i = 0; i < urlarr.length; i++)
				{
					url = urlarr[i];
					if(!StringUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://"))
					{
						url = SessionUtils.getServerURL() + "/" + url;
					}
					list.add(url);
				}
			}
		}
		return list;
	}

	public int getAdvtId()
	{
		return advtId;
	}

	public void setAdvtId(int advtId)
	{
		this.advtId = advtId;
	}

	public int getAdvtUp()
	{
		return advtUp;
	}

	public void setAdvtUp(int advtUp)
	{
		this.advtUp = advtUp;
	}

	public String getAdvtTitle()
	{
		return advtTitle;
	}

	public void setAdvtTitle(String advtTitle)
	{
		this.advtTitle = advtTitle;
	}

	public String getAdvtMediaUrls()
	{
		return advtMediaUrls;
	}

	public void setAdvtMediaUrls(String advtMediaUrls)
	{
		this.advtMediaUrls = advtMediaUrls;
	}

	public String getAdvtSourceName()
	{
		return advtSourceName;
	}

	public void setAdvtSourceName(String advtSourceName)
	{
		this.advtSourceName = advtSourceName;
	}

	public String getAdvtCreateTime()
	{
		return advtCreateTime;
	}

	public void setAdvtCreateTime(String advtCreateTime)
	{
		this.advtCreateTime = advtCreateTime;
	}

	public String getAdvtArgs()
	{
		return advtArgs;
	}

	public void setAdvtArgs(String advtArgs)
	{
		this.advtArgs = advtArgs;
	}

	public List<String> getAdvtMediaUrlList()
	{
		return advtMediaUrlList;
	}

	public void setAdvtMediaUrlList(List<String> advtMediaUrlList)
	{
		this.advtMediaUrlList = advtMediaUrlList;
	}

	public String getAdvtKey()
	{
		return advtKey;
	}

	public void setAdvtKey(String advtKey)
	{
		this.advtKey = advtKey;
	}

	public String getAdvtDesc()
	{
		return advtDesc;
	}

	public void setAdvtDesc(String advtDesc)
	{
		this.advtDesc = advtDesc;
	}

	public String getAdvtStartTime()
	{
		return advtStartTime;
	}

	public void setAdvtStartTime(String advtStartTime)
	{
		this.advtStartTime = advtStartTime;
	}

	public String getAdvtEndTime()
	{
		return advtEndTime;
	}

	public void setAdvtEndTime(String advtEndTime)
	{
		this.advtEndTime = advtEndTime;
	}

	public int getAdvtWeight()
	{
		return advtWeight;
	}

	public void setAdvtWeight(int advtWeight)
	{
		this.advtWeight = advtWeight;
	}

	public int getAdvtHitCount()
	{
		return advtHitCount;
	}

	public void setAdvtHitCount(int advtHitCount)
	{
		this.advtHitCount = advtHitCount;
	}

	public int getAdvtStartCount()
	{
		return advtStartCount;
	}

	public void setAdvtStartCount(int advtStartCount)
	{
		this.advtStartCount = advtStartCount;
	}

	public int getAdvtEndCount()
	{
		return advtEndCount;
	}

	public void setAdvtEndCount(int advtEndCount)
	{
		this.advtEndCount = advtEndCount;
	}

	public String getAdvtUpdateTime()
	{
		return advtUpdateTime;
	}

	public void setAdvtUpdateTime(String advtUpdateTime)
	{
		this.advtUpdateTime = advtUpdateTime;
	}

}
