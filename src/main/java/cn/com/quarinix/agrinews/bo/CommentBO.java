/*
 * Holds one comment for display, filled from a server map by its map processor. Setters for the
 * like count and the like flag let both change after loading.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 评论
 */
public class CommentBO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int commentId;
	private int userId;
	private String userName;
	/** 评论人头像 */
	private String mediaUrl;
	private String content;
	/** 评论时间，格式 DateUtil.FORMAT_YMDHMS */
	private String createTime;
	/** 被回复的用户名及评论内容 */
	private String replyUserName;
	private String replyContent;
	private int upCount;
	/** 当前用户是否已点赞 */
	private boolean isUp;

	/**
	 * 键：commentId、userId（缺省-1）、userName、mediaUrl、content、createTime（毫秒数，同 ArticleBO 转为
	 * FORMAT_YMDHMS 字符串）、replyUserName、replyContent、upCount（缺省0）、isUp（大于0为已点赞）
	 */
	public static IMapProcessor<CommentBO> getMapProcessor() {
		return new IMapProcessor<CommentBO>() {
			@Override
			public CommentBO convert(Map<String, Object> map) {
				CommentBO bo = new CommentBO();
				// A missing or unparsable commentId becomes -1, as does userId on the next line.
				bo.commentId = TypeConvert.parseInt(map.get("commentId"), -1);
				bo.userId = TypeConvert.parseInt(map.get("userId"), -1);
				bo.userName = TypeConvert.parseString(map.get("userName"));
				bo.mediaUrl = TypeConvert.parseString(map.get("mediaUrl"));
				bo.content = TypeConvert.parseString(map.get("content"));
				bo.createTime = ArticleBO.parseTime(TypeConvert.parseString(map.get("createTime")));
				bo.replyUserName = TypeConvert.parseString(map.get("replyUserName"));
				bo.replyContent = TypeConvert.parseString(map.get("replyContent"));
				bo.upCount = TypeConvert.parseInt(map.get("upCount"), 0);
				// Only values above 0 mean liked: 1 or 2 give true, while 0, a negative number or
				// an unparsable value give false.
				bo.isUp = TypeConvert.parseInt(map.get("isUp"), 0) > 0;
				return bo;
			}
		};
	}

	public int getCommentId() {
		return commentId;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * 相对路径加上服务器地址（同 UserBO）
	 */
	public String getMediaUrl() {
		// Same rule as CarouselBO: a value containing neither scheme gets the server URL and a
		// slash in front; null or empty stays as it is.
		if (!StringUtils.isEmpty(mediaUrl) && !mediaUrl.contains("http://") && !mediaUrl.contains("https://")) {
			return SessionUtils.getServerURL() + "/" + mediaUrl;
		}
		return mediaUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public int getUpCount() {
		return upCount;
	}

	/**
	 * Changed independently of isUp, so code that toggles a like sets both the count and the flag.
	 */
	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}
}
