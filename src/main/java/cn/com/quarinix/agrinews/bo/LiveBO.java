/*
 * Holds one live session, filled from a server map by its map processor. No field changes after
 * conversion.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;

import java.io.Serializable;
import java.util.Map;

/**
 * 直播
 */
public class LiveBO implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 直播间id，拼在直播页地址之后 */
	private String liveId;
	private String title;
	/** 封面图片地址 */
	private String cover;
	/** 类型：0 讲座，1 图文，2 视频，4 语音，5 图片 */
	private int modelType;
	private String tplName;
	/** 开始时间，格式 DateUtil.FORMAT_YMDHMS */
	private String startTime;
	private int viewCount;
	/** 状态：-1 预告，0 结束（回放），其他 直播中 */
	private int status;
	private int picCount;
	/** 回放视频地址 */
	private String videoSrc;

	/**
	 * 键：liveId、title、cover、modelType、tplName、startTime（原样）、viewCount、status、picCount、videoSrc；
	 * 数值缺省为0
	 */
	public static IMapProcessor<LiveBO> getMapProcessor() {
		return new IMapProcessor<LiveBO>() {
			@Override
			public LiveBO convert(Map<String, Object> map) {
				LiveBO bo = new LiveBO();
				bo.liveId = TypeConvert.parseString(map.get("liveId"));
				bo.title = TypeConvert.parseString(map.get("title"));
				// The cover address is kept as received. Unlike CarouselBO, no server prefix is
				// added for relative paths.
				bo.cover = TypeConvert.parseString(map.get("cover"));
				// A missing modelType becomes 0, the lecture type.
				bo.modelType = TypeConvert.parseInt(map.get("modelType"), 0);
				bo.tplName = TypeConvert.parseString(map.get("tplName"));
				// Kept as the server string, without the time formatting that CommentBO applies to
				// createTime.
				bo.startTime = TypeConvert.parseString(map.get("startTime"));
				bo.viewCount = TypeConvert.parseInt(map.get("viewCount"), 0);
				// A missing status becomes 0, which by the field's meaning reads as ended
				// (replay), not as preview or live.
				bo.status = TypeConvert.parseInt(map.get("status"), 0);
				bo.picCount = TypeConvert.parseInt(map.get("picCount"), 0);
				bo.videoSrc = TypeConvert.parseString(map.get("videoSrc"));
				return bo;
			}
		};
	}

	public String getLiveId() {
		return liveId;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public int getModelType() {
		return modelType;
	}

	public String getTplName() {
		return tplName;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getStatus() {
		return status;
	}

	public int getPicCount() {
		return picCount;
	}

	public String getVideoSrc() {
		return videoSrc;
	}
}
