/*
 * Holds one media record that ORMLite persists to the media table, plus in-memory flags for
 * selection, camera and add-media entries and an IM message. Server data arrives as JSON, which
 * parseListFromJson turns into maps and hands to the processor from getMapProcessor to build each
 * bean. Several getters derive values rather than returning fields. The name falls back to the
 * last path segment of the local path or URL. The extension and GIF check build on that name, and
 * the thumbnail URL builds on the URL that getMediaUrl makes absolute.
 */
package cn.com.quarinix.agrinews.ormlite.bean;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.model.Message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多媒体文件
 * 
 */
@DatabaseTable(tableName = "media")
public class MediaBO extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "mediaId")
	private Integer mediaId;

	@DatabaseField(columnName = "mediaName")
	private String mediaName;

	@DatabaseField(columnName = "mediaType")
	private int mediaType;

	@DatabaseField(columnName = "mediaUrl")
	private String mediaUrl;

	@DatabaseField(columnName = "classId")
	private Integer classId;

	@DatabaseField(columnName = "subClassId")
	private Integer subClassId;

	@DatabaseField(columnName = "createTime")
	private String createTime;

	@DatabaseField(columnName = "updateTime")
	private String updateTime;

	@DatabaseField(columnName = "relationId")
	private Integer relationId;

	@DatabaseField(columnName = "localPath")
	private String localPath;

	/**
	 * Fields without DatabaseField, such as this flag, the camera and add-media flags and the
	 * message, are not stored by ORMLite and live only on the in-memory object.
	 */
	private boolean isSelected = false;

	private boolean isCamera = false;

	private boolean isAddMedia = false;

	private Message message;

	public static IMapProcessor<MediaBO> getMapProcessor() {
		return new IMapProcessor<MediaBO>() {
			@Override
			public MediaBO convert(Map<String, Object> map) {
				// Integer fields that are absent from the map or cannot be parsed become -1 rather
				// than null; text fields go through parseString.
				MediaBO bo = new MediaBO();
				bo.setMediaId(TypeConvert.parseInt(map.get("mediaId"), -1));
				bo.setMediaName(TypeConvert.parseString(map.get("mediaName")));
				bo.setMediaType(TypeConvert.parseInt(map.get("mediaType"), -1));
				bo.setMediaUrl(TypeConvert.parseString(map.get("mediaUrl")));
				bo.setClassId(TypeConvert.parseInt(map.get("classId"), -1));
				bo.setSubClassId(TypeConvert.parseInt(map.get("subClassId"), -1));
				bo.setRelationId(TypeConvert.parseInt(map.get("relationId"), -1));
				bo.setCreateTime(TypeConvert.parseString(map.get("createTime")));
				bo.setUpdateTime(TypeConvert.parseString(map.get("updateTime")));
				return bo;
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static List<MediaBO> parseListFromJson(String json) {
		// Empty input yields null, while non-empty input that JsonUtil cannot turn into a list
		// yields an empty list, so callers must handle both.
		if (!StringUtils.isEmpty(json)) {
			List mapList = JsonUtil.getList(json, List.class);
			List<MediaBO> boList = new ArrayList<MediaBO>();
			if (mapList != null) {
				// Each element is treated as a map of field names to values; the unchecked cast is
				// only checked when an element is read.
				for (Map<String, Object> map : (List<Map<String, Object>>) mapList) {
					MediaBO bo = MediaBO.getMapProcessor().convert(map);
					boList.add(bo);
				}
			}
			return boList;
		}
		return null;
	}

	public boolean isGif() {
		String extName = getMediaExtName();
		// Groups as (extension is gif) or (mediaType is 3), so type 3 counts as GIF whatever the
		// name.
		return !StringUtils.isEmpty(extName) && extName.equalsIgnoreCase("gif") || mediaType == 3;
	}

	public boolean isLongPhoto() {
		return mediaType == 2;
	}

	/**
	 * 获取媒体文件扩展名
	 */
	public String getMediaExtName() {
		// Uses the derived name, so a record with no stored name still gets an extension from its
		// path or URL.
		String name = getMediaName();
		if (!StringUtils.isEmpty(name)) {
			int index = name.lastIndexOf(".");
			// Checking index > 0 skips a dot in first position: "a.jpg" gives "jpg", but ".gif"
			// and "photo" give null.
			if (index > 0) {
				return name.substring(index + 1);
			}
		}
		return null;
	}

	/**
	 * 获取本地文件输入流
	 */
	public InputStream getLocalInputStream() {
		// Returns null when there is no local path or the file cannot be opened; the error is
		// logged, not thrown. The caller must close the returned stream.
		try {
			if (!StringUtils.isEmpty(localPath)) {
				return new FileInputStream(new File(localPath));
			}
		} catch (Exception e) {
			Logger.error("获取本地多媒体流失败", e);
		}
		return null;
	}

	public Integer getMediaId() {
		return mediaId;
	}

	public void setMediaId(Integer mediaId) {
		this.mediaId = mediaId;
	}

	private String getFileName(String path) {
		if (!StringUtils.isEmpty(path)) {
			int index = path.lastIndexOf("/");
			// A slash at index 0, or no slash at all, returns null, so "/a.png" yields null while
			// "/sdcard/a.png" yields "a.png".
			if (index > 0) {
				return path.substring(index + 1);
			}
		}
		return null;
	}

	public String getMediaName() {
		// Falls back to the local path first and only then to the URL; the fallback is computed on
		// each call and never written back to mediaName.
		if (StringUtils.isEmpty(mediaName)) {
			if (!StringUtils.isEmpty(localPath)) {
				return getFileName(localPath);
			} else if (!StringUtils.isEmpty(mediaUrl)) {
				return getFileName(mediaUrl);
			}
		}
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public Integer getMediaType() {
		return mediaType;
	}

	/**
	 * Unboxes into the primitive field, so a null argument throws.
	 */
	public void setMediaType(Integer mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaUrl() {
		// relative paths are resolved against the media server
		if(!StringUtils.isEmpty(mediaUrl) && !mediaUrl.startsWith("http://") && !mediaUrl.startsWith("https://")) {
			return "https://media.example/" + mediaUrl;
		}
		return mediaUrl;
	}

	/**
	 * 获取缩略图
	 */
	public String getThumbnailUrl() {
		String url = getMediaUrl();
		if (!StringUtils.isEmpty(url)) {
			// Inserts a thumbnail directory before the last path segment, so a URL ending in
			// /p/a.jpg becomes one ending in /p/thumbnail/a.jpg; index 0 is accepted here, unlike
			// in getFileName.
			int index = url.lastIndexOf("/");
			if (index >= 0) {
				return url.substring(0, index) + "/thumbnail/" + url.substring(index + 1);
			}
		}
		return null;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public Integer getClassId() {
		return classId;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public Integer getSubClassId() {
		return subClassId;
	}

	public void setSubClassId(Integer subClassId) {
		this.subClassId = subClassId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getRelationId() {
		return relationId;
	}

	public void setRelationId(Integer relationId) {
		this.relationId = relationId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean isCamera() {
		return isCamera;
	}

	public void setCamera(boolean isCamera) {
		this.isCamera = isCamera;
	}

	public boolean isAddMedia() {
		return isAddMedia;
	}

	public void setAddMedia(boolean isAddMedia) {
		this.isAddMedia = isAddMedia;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

}
