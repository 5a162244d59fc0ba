/*
 * Holds one carousel banner built from a server map by its map processor, and resolves the banner
 * image address when it is read.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 轮播图：type 为 1 时点击打开 jumpUrl 中 id 的新闻，否则在网页中打开 linkUrl
 */
public class CarouselBO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String mediaUrl;
	private int type;
	private String jumpUrl;
	private String linkUrl;

	/**
	 * 键：title、mediaUrl、type（缺省0）、jumpUrl、linkUrl
	 */
	public static IMapProcessor<CarouselBO> getMapProcessor() {
		return new IMapProcessor<CarouselBO>() {
			@Override
			public CarouselBO convert(Map<String, Object> map) {
				CarouselBO bo = new CarouselBO();
				bo.title = TypeConvert.parseString(map.get("title"));
				bo.mediaUrl = TypeConvert.parseString(map.get("mediaUrl"));
				// A missing or unparsable type becomes 0, which falls into the linkUrl case.
				bo.type = TypeConvert.parseInt(map.get("type"), 0);
				bo.jumpUrl = TypeConvert.parseString(map.get("jumpUrl"));
				bo.linkUrl = TypeConvert.parseString(map.get("linkUrl"));
				return bo;
			}
		};
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 相对路径加上服务器地址
	 */
	public String getMediaUrl() {
		// Looks for either scheme anywhere in the string; null or empty is returned unchanged.
		// Example: "upload/a.jpg" becomes the server URL, a slash, then "upload/a.jpg".
		if (!StringUtils.isEmpty(mediaUrl) && !mediaUrl.contains("http://") && !mediaUrl.contains("https://")) {
			return SessionUtils.getServerURL() + "/" + mediaUrl;
		}
		return mediaUrl;
	}

	public int getType() {
		return type;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
