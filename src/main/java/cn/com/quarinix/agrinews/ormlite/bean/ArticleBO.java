/*
 * Maps one row of the ORMLite table "article", plus the advertisement fields inherited from
 * AdvtBO, onto a plain object. Most instances are built by the converter from getMapProcessor. It
 * reads each value from a loosely typed Map through TypeConvert with fallback defaults, turns
 * epoch-millisecond times into formatted text, and splits comma-separated media paths and
 * semicolon-separated video strings into separate fields. It then copies ad fields from an AdvtBO
 * converted from the same map. Several getters turn relative image paths into absolute ones by
 * prefixing SessionUtils.getServerURL() and store the result back in the field, so the first read
 * changes the object's state. Report status is derived by comparing the JSON list held in reports
 * against reportValidCount.
 */
package cn.com.quarinix.agrinews.ormlite.bean;

import cn.com.quarinix.agrinews.bo.AdvtBO;
import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.ormlite.dao.ArticleDao;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Only fields annotated with DatabaseField are persisted, so mediaUrlList and isRead live only in
 * memory and are rebuilt after loading.
 */
@DatabaseTable(tableName = "article")
 public class ArticleBO extends AdvtBO {
	 
	  /**
	   * Holds -1 when the source map has no usable id, and that -1 is then passed to
	   * ArticleDao.isExist by the converter.
	   */
	  @DatabaseField(columnName = "articleId")
	  private Integer articleId;
	  
	  @DatabaseField(columnName = "title")
	  private String title;
	  
	  @DatabaseField(columnName = "briefly")
	  private String briefly;
	  
	  @DatabaseField(columnName = "content")
	  private String content;
	  
	  @DatabaseField(columnName = "createUserId")
	  private Integer createUserId;
	  
	  @DatabaseField(columnName = "sourceId")
	  private Integer sourceId;
	  
	  @DatabaseField(columnName = "subjectId")
	  private Integer subjectId;
	  
	  @DatabaseField(columnName = "floatReadCount")
	  private Integer floatReadCount;
	  
	  @DatabaseField(columnName = "readCount")
	  private Integer readCount;
	  
	  @DatabaseField(columnName = "floatUpCount")
	  private Integer floatUpCount;
	  
	  /**
	   * Holds text already formatted with DateUtil.FORMAT_YMDHMS rather than the raw timestamp,
	   * and getCreateDate parses it back with that same format.
	   */
	  @DatabaseField(columnName = "createTime")
	  private String createTime;
	  
	  @DatabaseField(columnName = "updateTime")
	  private String updateTime;
	  
	  @DatabaseField(columnName = "remark")
	  private String remark;
	  
	  @DatabaseField(columnName = "sourceLink")
	  private String sourceLink;
	  
	  /**
	   * isVideo treats only the value 1 as true.
	   */
	  @DatabaseField(columnName = "video")
	  private Integer video;
	  
	  @DatabaseField(columnName = "tencentVideo")
	  private Integer tencentVideo;
	  
	  @DatabaseField(columnName = "createUserName")
	  private String createUserName;
	  
	  @DatabaseField(columnName = "subjectName")
	  private String subjectName;
	  
	  @DatabaseField(columnName = "subjectKey")
	  private String subjectKey;
	  
	  @DatabaseField(columnName = "sourceName")
	  private String sourceName;
	  
	  /**
	   * Raw comma-separated list of media paths; mediaUrlList holds the parsed, absolute form.
	   */
	  @DatabaseField(columnName = "mediaUrls")
	  private String mediaUrls;
	  
	  @DatabaseField(columnName = "commentCount")
	  private Integer commentCount;
	  
	  @DatabaseField(columnName = "youkuId")
	  private String youkuId;
	  
	  @DatabaseField(columnName = "youkuCoverUrl")
	  private String youkuCoverUrl;
	  
	  /**
	   * Third segment of youkuVideoUrls, or 0 when that segment cannot be parsed.
	   */
	  @DatabaseField(columnName = "duration")
	  private int duration;
	  
	  @DatabaseField(columnName = "subjectMediaUrl")
	  private String subjectMediaUrl;
	  
	  @DatabaseField(columnName = "isUp")
	  private boolean isUp;
	 
	  @DatabaseField(columnName = "isLike")
	  private boolean isLike;
	 
	  @DatabaseField(columnName = "isLikeSubject")
	  private boolean isLikeSubject;
	 
	  @DatabaseField(columnName = "isLikeAuthor")
	  private boolean isLikeAuthor;
 
	  @DatabaseField(columnName = "upCount")
	  private int upCount;
	  
	  @DatabaseField(columnName = "collectCount")
	  private int collectCount;
	  
	  /**
	   * Split by the converter into youkuCoverUrl, youkuId and duration; the raw string is kept as
	   * well.
	   */
	  @DatabaseField(columnName = "youkuVideoUrls")
	  private String youkuVideoUrls;
	  
	  @DatabaseField(columnName = "tencentVideoUrls")
	  private String tencentVideoUrls;
	  
	  @DatabaseField(columnName = "tencentCoverUrl")
	  private String tencentCoverUrl;
	  
	  @DatabaseField(columnName = "tencentFileId")
	  private String tencentFileId;
	  
	  /**
	   * Not persisted; getMediaUrlList rebuilds it from mediaUrls whenever it is null or empty.
	   */
	  private List<String> mediaUrlList;
	  
	  @DatabaseField(columnName = "tencentDuration")
	  private int tencentDuration;
	  
	  @DatabaseField(columnName = "articleType")
	  private int articleType;
	  
	  @DatabaseField(columnName = "articleSubType")
	  private int articleSubType;
	  
	  /**
	   * Not persisted; the converter fills it from ArticleDao.isExist, while readTime below is a
	   * stored column.
	   */
	  private boolean isRead = false;
	  
	  @DatabaseField(columnName = "readTime")
	  private String readTime;
	  
	  /**
	   * The converter stores -1.0 for a missing coordinate, so -1 marks an absent position rather
	   * than a real one.
	   */
	  @DatabaseField(columnName = "coordX")
	  private float coordX;
	  
	  @DatabaseField(columnName = "coordY")
	  private float coordY;
	  
	  @DatabaseField(columnName = "location")
	  private String location;
	  
	  @DatabaseField(columnName = "userMediaUrl")
	  private String userMediaUrl;
	  
	  @DatabaseField(columnName = "userType")
	  private int userType;
	  
	  @DatabaseField(columnName = "identityId")
	  private int identityId;
	  
	  @DatabaseField(columnName = "identityName")
	  private String identityName;
	  
	  @DatabaseField(columnName = "isReport")
	  private boolean isReport;
	  
	  /**
	   * JSON array text; getReportList parses it and isReportValid compares its length with
	   * reportValidCount.
	   */
	  @DatabaseField(columnName = "reports")
	  private String reports;
	  
	  @DatabaseField(columnName = "reportValidCount")
	  private int reportValidCount;
	  
	  /**
	   * Each call returns a new anonymous converter, and that converter creates a new ArticleDao
	   * for every row it converts.
	   */
	  public static IMapProcessor<ArticleBO> getMapProcessor() {
		    return new IMapProcessor<ArticleBO>() {
		      @Override
		      public ArticleBO convert(Map<String, Object> map) {
		    	  ArticleBO bo = new ArticleBO();
		          // The id must be set before the next line because isExist reads it back through
		          // getArticleId.
		          bo.setArticleId(TypeConvert.parseInt(map.get("articleId"), -1));
		          bo.setRead((new ArticleDao()).isExist(bo.getArticleId()));
		          bo.setTitle(TypeConvert.parseString(map.get("title")));
		          bo.setBriefly(TypeConvert.parseString(map.get("briefly")));
		          bo.setCommentCount(Integer.valueOf(TypeConvert.parseInt(map.get("commentCount"), 0)));
		          bo.setContent(TypeConvert.parseString(map.get("content")));
		          bo.setCreateUserId(Integer.valueOf(TypeConvert.parseInt(map.get("createUserId"), -1)));
		          bo.setUserType(TypeConvert.parseInt(map.get("userType"), 0));
		          bo.setIdentityId(TypeConvert.parseInt(map.get("identityId"), -1));
		          // identityName falls back to an explicit null, unlike the other text fields,
		          // which use the single-argument parseString.
		          bo.setIdentityName(TypeConvert.parseString(map.get("identityName"), (String)null));
		          bo.setSourceId(Integer.valueOf(TypeConvert.parseInt(map.get("sourceId"), -1)));
		          bo.setSubjectId(Integer.valueOf(TypeConvert.parseInt(map.get("subjectId"), -1)));
		          bo.setFloatReadCount(Integer.valueOf(TypeConvert.parseInt(map.get("floatReadCount"), 0)));
		          bo.setReadCount(Integer.valueOf(TypeConvert.parseInt(map.get("readCount"), 0)));
		          bo.setFloatUpCount(Integer.valueOf(TypeConvert.parseInt(map.get("floatUpCount"), 0)));
		          // The map value is read as text holding epoch milliseconds; parseTime returns
		          // null when it parses to 0 or less.
		          bo.setCreateTime(ArticleBO.parseTime(TypeConvert.parseString(map.get("createTime"))));
		          bo.setUpdateTime(ArticleBO.parseTime(TypeConvert.parseString(map.get("updateTime"))));
		          bo.setRemark(TypeConvert.parseString(map.get("remark")));
		          bo.setSourceLink(TypeConvert.parseString(map.get("sourceLink")));
		          bo.setVideo(Integer.valueOf(TypeConvert.parseInt(map.get("video"), 0)));
		          bo.setTencentVideo(Integer.valueOf(TypeConvert.parseInt(map.get("tencentVideo"), 0)));
		          bo.setCreateUserName(TypeConvert.parseString(map.get("createUserName")));
		          bo.setSubjectName(TypeConvert.parseString(map.get("subjectName")));
		          bo.setSubjectKey(TypeConvert.parseString(map.get("subjectKey")));
		          bo.setSourceName(TypeConvert.parseString(map.get("sourceName")));
		          // mediaUrls must be set first because the next line parses it, and the video
		          // blocks below read the parsed list.
		          bo.setMediaUrls(TypeConvert.parseString(map.get("mediaUrls")));
		          bo.setMediaUrlList(ArticleBO.parseMediaUrls(bo.getMediaUrls()));
		          bo.setCommentCount(Integer.valueOf(TypeConvert.parseInt(map.get("commentCount"), 0)));
		          bo.setSubjectMediaUrl(TypeConvert.parseString(map.get("subjectMediaUrl")));
		          // Flags arrive as numbers and any value above 0 counts as true, so 2 gives true
		          // and the default 0 gives false.
		          bo.setUp(TypeConvert.parseInt(map.get("isUp"), 0) > 0);
		          bo.setLike(TypeConvert.parseInt(map.get("isLike"), 0) > 0);
		          bo.setLikeSubject(TypeConvert.parseInt(map.get("isLikeSubject"), 0) > 0);
		          bo.setLikeAuthor(TypeConvert.parseInt(map.get("isLikeAuthor"), 0) > 0);
		          bo.setReport(TypeConvert.parseInt(map.get("isReport"), 0) > 0);
		          bo.setUpCount(TypeConvert.parseInt(map.get("upCount"), 0));
		          bo.setCollectCount(TypeConvert.parseInt(map.get("collectCount"), 0));
		          bo.setArticleType(TypeConvert.parseInt(map.get("articleType"), 0));
		          bo.setArticleSubType(TypeConvert.parseInt(map.get("articleSubType"), 0));
		          // Missing coordinates default to -1.0, matching the -1 sentinel noted on the
		          // field.
		          bo.setCoordX(TypeConvert.parseFloat(map.get("coordX"), -1.0F));
		          bo.setCoordY(TypeConvert.parseFloat(map.get("coordY"), -1.0F));
		          bo.setLocation(TypeConvert.parseString(map.get("location")));
		          bo.setUserMediaUrl(TypeConvert.parseString(map.get("userMediaUrl")));
		          bo.setReports(TypeConvert.parseString(map.get("reports")));
		          bo.setReportValidCount(TypeConvert.parseInt(map.get("reportValidCount"), 0));
		          // video url strings are "cover;id;duration"
		          String youkuVideoUrls = TypeConvert.parseString(map.get("youkuVideoUrls"));
		          bo.setYoukuVideoUrls(youkuVideoUrls);
		          // At least three segments are required, or cover, id and duration stay unset.
		          // "c.jpg;v1;125" gives cover c.jpg, id v1, duration 125. "c.jpg;v1;" splits into
		          // only two parts because String.split drops trailing empties, so it is skipped.
		          if(!StringUtils.isEmpty(youkuVideoUrls)) {
		        	  String[] url = youkuVideoUrls.split(";");
		        	  if(url != null && url.length > 2) {
		        		  bo.setYoukuCoverUrl(url[0]);
		        		  // When the article has media, its first absolute media URL replaces the
		        		  // cover segment. A cover taken from the segment stays relative until
		        		  // getYoukuCoverUrl prefixes it.
		        		  List<String> mediaUrls = bo.getMediaUrlList();
		        		  if(mediaUrls!=null && mediaUrls.size()>0) {
		        			  bo.setYoukuCoverUrl(mediaUrls.get(0));
		        		  }
		        		  bo.setYoukuId(url[1]);
		        		  bo.setDuration(TypeConvert.parseInt(url[2], 0));
		        	  }
		          }
		          // Same three-segment rule as the Youku block, filling tencentCoverUrl,
		          // tencentFileId and tencentDuration instead.
		          String tencentVideoUrls = TypeConvert.parseString(map.get("tencentVideoUrls"));
		          bo.setTencentVideoUrls(tencentVideoUrls);
		          if(!StringUtils.isEmpty(tencentVideoUrls)) {
		        	  String[] url = tencentVideoUrls.split(";");
		        	  if(url != null && url.length > 2) {
		        		  bo.setTencentCoverUrl(url[0]);
		        		  List<String> mediaUrls = bo.getMediaUrlList();
		        		  if(mediaUrls!=null && mediaUrls.size()>0) {
		        			  bo.setTencentCoverUrl(mediaUrls.get(0));
		        		  }
		        		  bo.setTencentFileId(url[1]);
		        		  bo.setTencentDuration(TypeConvert.parseInt(url[2], 0));
		        	  }
		          }
		          // The same map goes through AdvtBO's own converter. setAdvt always runs, but the
		          // remaining ad fields are copied only when that result is an ad, so non-ad
		          // articles keep default ad values.
		          AdvtBO advt = AdvtBO.getAdvtMapProcessor().convert(map);
		    	  bo.setAdvt(advt.isAdvt());
		    	  if(bo.isAdvt()) {
		    		  bo.setAdvtId(advt.getAdvtId());
		    		  bo.setAdvtUp(advt.getAdvtUp());
		    		  bo.setAdvtKey(advt.getAdvtKey());
		    		  bo.setAdvtTitle(advt.getAdvtTitle());
		    		  bo.setAdvtDesc(advt.getAdvtDesc());
		    		  bo.setAdvtMediaUrls(advt.getAdvtMediaUrls());
		    		  bo.setAdvtMediaUrlList(advt.getAdvtMediaUrlList());
		    		  bo.setAdvtSourceName(advt.getAdvtSourceName());
		    		  bo.setAdvtStartTime(advt.getAdvtStartTime());
		    		  bo.setAdvtEndTime(advt.getAdvtEndTime());
		    		  bo.setAdvtWeight(advt.getAdvtWeight());
		    		  bo.setAdvtHitCount(advt.getAdvtHitCount());
		    		  bo.setAdvtStartCount(advt.getAdvtStartCount());
		    		  bo.setAdvtEndCount(advt.getAdvtEndCount());
		    		  bo.setAdvtUpdateTime(advt.getAdvtUpdateTime());
		    		  bo.setAdvtCreateTime(advt.getAdvtCreateTime());
		    		  bo.setAdvtArgs(advt.getAdvtArgs());
		    	  }
		        return bo;
		      }
		    };
		  }

	  
	  /**
	   * Treats the text as milliseconds since the epoch and formats it with
	   * DateUtil.FORMAT_YMDHMS. Any value that parses to 0 or less, including the 0 fallback,
	   * yields null instead of a 1970 date.
	   */
	  public static String parseTime(String timeStr) {
		  long timestamp = TypeConvert.parseLong(timeStr, 0L);
		  if(timestamp > 0){
			  return DateUtil.format(new Date(timestamp), DateUtil.FORMAT_YMDHMS);
		  }
		  return null;
	  }
	  
	  private String parseDate(String timeStr) {
		  long timestamp = TypeConvert.parseLong(timeStr, 0L);
		  return DateUtil.format(new Date(timestamp), DateUtil.FORMAT_YMD);
	  }
	  
	  private static List<String> parseMediaUrls(String mediaUrls) {
		  List<String> mediaUrlList = new ArrayList<>();
		  if(!StringUtils.isEmpty(mediaUrls)) {
			  String[] urls = mediaUrls.split(",");
			  if(urls != null) {
				  for (int i = 0; i < urls.length; i++) {
					  String url = urls[i];
					  if(!StringUtils.isEmpty(url)) {
						  if(!url.contains("http://") && !url.contains("https://")) {
							  url = SessionUtils.getServerURL() + "/" + url;
						  }
					  }
					  mediaUrlList.add(url);
				  }
			  }
		  }
		  return mediaUrlList;
	  }
	  
	  public void setMediaUrlList(List<String> mediaUrlList) {
		  this.mediaUrlList = mediaUrlList;
	  }
	  
	  /**
	   * Lazily parses mediaUrls when the list is null or empty. An empty mediaUrls produces a
	   * fresh empty list on every call, and a list set empty through the setter is replaced by the
	   * parsed list.
	   */
	  public List<String> getMediaUrlList() {
		  if(mediaUrlList == null || mediaUrlList.size() == 0) {
			  mediaUrlList = parseMediaUrls(getMediaUrls());
		  }
		  return mediaUrlList;
	  }

	  
	  public Integer getArticleId() {
	    return articleId;
	  }

	  public void setArticleId(Integer articleId) {
	    this.articleId = articleId;
	  }
	  
	  public String getTitle() {
	    return title;
	  }

	  public void setTitle(String title) {
	    this.title = title;
	  }
	  
	  public String getBriefly() {
	    return briefly;
	  }

	  public void setBriefly(String briefly) {
	    this.briefly = briefly;
	  }
	  
	  public String getContent() {
	    return content;
	  }

	  public void setContent(String content) {
	    this.content = content;
	  }
	  
	  public Integer getCreateUserId() {
	    return createUserId;
	  }

	  public void setCreateUserId(Integer createUserId) {
	    this.createUserId = createUserId;
	  }
	  
	  public Integer getSourceId() {
	    return sourceId;
	  }

	  public void setSourceId(Integer sourceId) {
	    this.sourceId = sourceId;
	  }
	  
	  public Integer getSubjectId() {
	    return subjectId;
	  }

	  public void setSubjectId(Integer subjectId) {
	    this.subjectId = subjectId;
	  }
	  
	  public Integer getFloatReadCount() {
	    return floatReadCount;
	  }

	  public void setFloatReadCount(Integer floatReadCount) {
	    this.floatReadCount = floatReadCount;
	  }
	  
	  public Integer getReadCount() {
	    return readCount;
	  }

	  public void setReadCount(Integer readCount) {
	    this.readCount = readCount;
	  }
	  
	  public Integer getFloatUpCount() {
	    return floatUpCount;
	  }

	  public void setFloatUpCount(Integer floatUpCount) {
	    this.floatUpCount = floatUpCount;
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
	  
	  public String getRemark() {
	    return remark;
	  }

	  public void setRemark(String remark) {
	    this.remark = remark;
	  }
	  
	  public String getSourceLink() {
	    return sourceLink;
	  }

	  public void setSourceLink(String sourceLink) {
	    this.sourceLink = sourceLink;
	  }
	  
	  public Integer getVideo() {
	    return video;
	  }

	  public void setVideo(Integer video) {
	    this.video = video;
	  }

	  public Integer getTencentVideo() {
		    return tencentVideo;
	  }

	  public void setTencentVideo(Integer tencentVideo) {
		    this.tencentVideo = tencentVideo;
	  }

	  /**
	   * Only the value 1 counts as a Tencent video; any other number, such as 2, gives false.
	   */
	  public boolean isTencentVideo() {
		    return this.tencentVideo == 1;
	  }

	  public boolean isVideo() {
	    return this.video == 1;
	  }
	  
	  public String getCreateUserName() {
	    return createUserName;
	  }

	  public void setCreateUserName(String createUserName) {
	    this.createUserName = createUserName;
	  }
	  
	  public String getSubjectName() {
	    return subjectName;
	  }

	  public void setSubjectName(String subjectName) {
	    this.subjectName = subjectName;
	  }
	  
	  
	  public String getSourceName() {
	    return sourceName;
	  }

	  public void setSourceName(String sourceName) {
	    this.sourceName = sourceName;
	  }
	  
	  public String getYoukuVideoUrls() {
	    return youkuVideoUrls;
	  }

	  public void setYoukuVideoUrls(String youkuVideoUrls) {
	    this.youkuVideoUrls = youkuVideoUrls;
	  }
	  
	  public String getMediaUrls() {
	    return mediaUrls;
	  }
	  
	  public void setMediaUrls(String mediaUrls) {
		    this.mediaUrls = mediaUrls;
	  }

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public String getYoukuId() {
		return youkuId;
	}

	public void setYoukuId(String youkuId) {
		this.youkuId = youkuId;
	}

	/**
	 * Prefixes the server URL to a relative cover path and writes it back, so "c.jpg" becomes
	 * server + "/c.jpg" and later calls return that without prefixing again. A relative value set
	 * later through the setter is prefixed again on its next read.
	 */
	public String getYoukuCoverUrl() {
		if(!StringUtils.isEmpty(youkuCoverUrl) && !youkuCoverUrl.contains("http://") && !youkuCoverUrl.contains("https://")) {
			youkuCoverUrl = SessionUtils.getServerURL() + "/" + youkuCoverUrl;
		}
		return youkuCoverUrl;
	}

	public void setYoukuCoverUrl(String youkuCoverUrl) {
		this.youkuCoverUrl = youkuCoverUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Same write-back prefixing as getYoukuCoverUrl, applied to the subject image path.
	 */
	public String getSubjectMediaUrl() {
		if(!StringUtils.isEmpty(subjectMediaUrl) && !subjectMediaUrl.contains("http://") && !subjectMediaUrl.contains("https://")) {
			subjectMediaUrl = SessionUtils.getServerURL() + "/" + subjectMediaUrl;
		}
		return subjectMediaUrl;
	}

	public void setSubjectMediaUrl(String subjectMediaUrl) {
		this.subjectMediaUrl = subjectMediaUrl;
	}

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public boolean isLikeSubject() {
		return isLikeSubject;
	}

	public void setLikeSubject(boolean isLikeSubject) {
		this.isLikeSubject = isLikeSubject;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}
	

	public boolean isLikeAuthor() {
		return isLikeAuthor;
	}

	public void setLikeAuthor(boolean isLikeAuthor) {
		this.isLikeAuthor = isLikeAuthor;
	}

	/**
	 * Re-parses the stored createTime with FORMAT_YMDHMS and reformats it with FORMAT_YMD. It
	 * returns null when createTime is empty or DateUtil.parse returns null.
	 */
	public String getCreateDate() {
		if(!StringUtils.isEmpty(createTime)){
			Date time = DateUtil.parse(createTime, DateUtil.FORMAT_YMDHMS);
			if(time != null) {
				return DateUtil.format(time, DateUtil.FORMAT_YMD);
			}
		}
		return null;
	}

	public String getSubjectKey() {
		return subjectKey;
	}

	public void setSubjectKey(String subjectKey) {
		this.subjectKey = subjectKey;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	/**
	 * Reflects only what the converter or setRead stored, since this flag is not persisted.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getTencentVideoUrls() {
		return tencentVideoUrls;
	}

	public void setTencentVideoUrls(String tencentVideoUrls) {
		this.tencentVideoUrls = tencentVideoUrls;
	}

	/**
	 * Same write-back prefixing as getYoukuCoverUrl, so the cover chosen in the converter becomes
	 * absolute on its first read.
	 */
	public String getTencentCoverUrl() {
		if(!StringUtils.isEmpty(tencentCoverUrl) && !tencentCoverUrl.contains("http://") && !tencentCoverUrl.contains("https://")) {
			tencentCoverUrl = SessionUtils.getServerURL() + "/" + tencentCoverUrl;
		}
		return tencentCoverUrl;
	}

	public void setTencentCoverUrl(String tencentCoverUrl) {
		this.tencentCoverUrl = tencentCoverUrl;
	}

	public String getTencentFileId() {
		return tencentFileId;
	}

	public void setTencentFileId(String tencentFileId) {
		this.tencentFileId = tencentFileId;
	}

	public int getTencentDuration() {
		return tencentDuration;
	}

	public void setTencentDuration(int tencentDuration) {
		this.tencentDuration = tencentDuration;
	}

	public int getArticleType() {
		return articleType;
	}

	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public int getArticleSubType() {
		return articleSubType;
	}

	public void setArticleSubType(int articleSubType) {
		this.articleSubType = articleSubType;
	}

	public float getCoordX() {
		return coordX;
	}

	public void setCoordX(float coordX) {
		this.coordX = coordX;
	}

	public float getCoordY() {
		return coordY;
	}

	public void setCoordY(float coordY) {
		this.coordY = coordY;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Same write-back prefixing as the other image getters, applied to the author's image path.
	 */
	public String getUserMediaUrl() {
		if(!StringUtils.isEmpty(userMediaUrl) && !userMediaUrl.contains("http://") && !userMediaUrl.contains("https://")) {
			userMediaUrl = SessionUtils.getServerURL() + "/" + userMediaUrl;
		}
		return userMediaUrl;
	}

	public void setUserMediaUrl(String userMediaUrl) {
		this.userMediaUrl = userMediaUrl;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getIdentityId() {
		return identityId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public String getIdentityName() {
		return identityName;
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public boolean isReport() {
		return isReport;
	}

	public void setReport(boolean isReport) {
		this.isReport = isReport;
	}

	public String getReports() {
		return reports;
	}

	public void setReports(String reports) {
		this.reports = reports;
	}
	
	/**
	 * Parses reports as a JSON array through JsonUtil.getList into a raw List. It returns a new
	 * empty list when reports is empty, so callers get a list even without any reports.
	 */
	public List<Map<String, Object>> getReportList() {
		List list = new ArrayList<>();
		if(!StringUtils.isEmpty(reports)) {
			list = JsonUtil.getList(reports, List.class);
		}
		return list;
	}
	
	/**
	 * The null check covers JsonUtil returning null, so an unparseable reports string counts as 0
	 * reports.
	 */
	public int getReportCount() {
		List<Map<String, Object>> reports = getReportList();
		return reports!=null?reports.size():0;
	}

	public int getReportValidCount() {
		return reportValidCount;
	}

	public void setReportValidCount(int reportValidCount) {
		this.reportValidCount = reportValidCount;
	}
	
	/**
	 * True only when a positive threshold is set and at least that many reports exist. With
	 * reportValidCount 3, three entries give true and two give false, and a threshold of 0 always
	 * gives false.
	 */
	public boolean isReportValid() {
		int reportCount = getReportCount();
		return this.reportValidCount > 0 && reportCount >= this.reportValidCount;
	}
}
