/*
 * Describes an app release record stored by ORMLite in the version table, built from a server map
 * by the processor from getMapProcessor. During conversion, parseTime reads the server's
 * updateTime as a millisecond count and formats it as text before it is stored. getMediaUrl makes
 * a relative download URL absolute against the session's server URL and keeps the result in the
 * field.
 */
package cn.com.quarinix.agrinews.ormlite.bean;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Map;

/**
 * 应用版本
 * 
 */
@DatabaseTable(tableName = "version")
public class VersionBO extends BaseBean {

	@DatabaseField(columnName = "versionId")
	private int versionId;

	@DatabaseField(columnName = "versionCode")
	private String versionCode;

	@DatabaseField(columnName = "versionDesc")
	private String versionDesc;

	@DatabaseField(columnName = "mediaName")
	private String mediaName;

	@DatabaseField(columnName = "mediaUrl")
	private String mediaUrl;

	@DatabaseField(columnName = "mediaSize")
	private int mediaSize;

	@DatabaseField(columnName = "remark")
	private String remark;

	@DatabaseField(columnName = "forceUpdate")
	private int forceUpdate;

	@DatabaseField(columnName = "updateTime")
	private String updateTime;

	public static IMapProcessor<VersionBO> getMapProcessor() {
		return new IMapProcessor<VersionBO>() {
			@Override
			public VersionBO convert(Map<String, Object> map) {
				VersionBO bo = new VersionBO();
				// A missing id becomes -1, while a missing size or forceUpdate becomes 0.
				bo.setVersionId(TypeConvert.parseInt(map.get("versionId"), -1));
				bo.setVersionCode(TypeConvert.parseString(map.get("versionCode")));
				bo.setVersionDesc(TypeConvert.parseString(map.get("versionDesc")));
				bo.setMediaName(TypeConvert.parseString(map.get("mediaName")));
				bo.setMediaUrl(TypeConvert.parseString(map.get("mediaUrl")));
				bo.setMediaSize(TypeConvert.parseInt(map.get("mediaSize"), 0));
				bo.setRemark(TypeConvert.parseString(map.get("remark")));
				bo.setForceUpdate(TypeConvert.parseInt(map.get("forceUpdate"), 0));
				// updateTime is not copied as given: it is converted from milliseconds to
				// DateUtil.FORMAT_YMDHMS text.
				bo.setUpdateTime(parseTime(TypeConvert.parseString(map.get("updateTime"))));
				return bo;
			}
		};
	}

	public static String parseTime(String time) {
		// Input that parseLong cannot read, including null, becomes 0, so the result is the
		// formatted epoch start rather than null.
		return DateUtil.format(new Date(TypeConvert.parseLong(time, 0)), DateUtil.FORMAT_YMDHMS);
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getMediaUrl() {
		// Uses contains, not startsWith, so any URL holding a scheme anywhere is left alone.
		if (!StringUtils.isEmpty(mediaUrl) && !mediaUrl.contains("http://") && !mediaUrl.contains("https://")) {
			// Writes the prefixed value back into the field, so the object changes on first read
			// and later calls return the absolute URL; "apk/app.apk" becomes the server URL plus
			// "/apk/app.apk".
			mediaUrl = SessionUtils.getServerURL() + "/" + mediaUrl;
		}
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public int getMediaSize() {
		return mediaSize;
	}

	public void setMediaSize(int mediaSize) {
		this.mediaSize = mediaSize;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
