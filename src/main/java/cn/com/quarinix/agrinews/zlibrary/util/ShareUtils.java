/*
 * Opens the OnekeyShare panel for a plain link, an article or a subject. Each show builds a title
 * from the item and the app name, together with a share link and an image URL. It sets that one
 * link as the title URL, URL and site URL, then shows the panel on the given Context. Articles and
 * subjects get their links from the getLinkUrl overloads and their images from the
 * getShareMediaUrl overloads, which fall back to a fixed logo.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {
	

	public static void show(Context context, String title, String linkUrl) {
		// An empty link leaves nothing to share, so the method returns without showing the panel.
		if(StringUtils.isEmpty(linkUrl)) return;
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String appName = context.getString(R.string.app_name);
		String shareTitle;
		// For example, the title 玉米 gives 玉米-appName, and an empty title gives 【链接】-appName.
		if(!StringUtils.isEmpty(title)){
			shareTitle = title+"-"+appName;
		}else{
			shareTitle = "【链接】-"+appName;
		}
		// 直播链接使用固定标题，正文仍为普通标题
		if(linkUrl.indexOf("wx.vzan.com")>=0){
			oks.setTitle("看直播，学农技，抢红包，快来围观吧！");
		}else{
			oks.setTitle(shareTitle);
		}
		oks.setTitleUrl(linkUrl);
		oks.setText(shareTitle);
		oks.setImageUrl("https://www.agri-share.example/upload/logo.png");
		oks.setUrl(linkUrl);
		oks.setComment("让禾苗快报成为您的农资资讯的私人订制");
		oks.setSite(appName);
		oks.setSiteUrl(linkUrl);
		oks.show(context);
	}
	
	public static void show(Context context,ArticleBO articleBO) {
		if(articleBO == null ) return;
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String appName = context.getString(R.string.app_name);
		String shareTitle = appName;
		if(articleBO !=null){
			shareTitle = articleBO.getTitle()+"-"+appName;
		}
		// Type 1 with subtype 0 gets a prefix before the usual title. Type 1 with subtype 1
		// replaces the article title with the creator's name. Every other combination keeps
		// title-appName.
		if(articleBO.getArticleType()==1&&articleBO.getArticleSubType()==0){
			shareTitle = "【农友圈帖子】" + shareTitle;
		}else if(articleBO.getArticleType()==1&&articleBO.getArticleSubType()==1){
			shareTitle = articleBO.getCreateUserName()+"分享了一条农友圈动态，快去围观吧-"+appName;
		}
		String linkUrl = getLinkUrl(articleBO.getArticleId());
		oks.setTitle(shareTitle);
		oks.setTitleUrl(linkUrl);
		oks.setText(shareTitle);
		String imageUrl = getShareMediaUrl(articleBO);
		oks.setImageUrl(imageUrl);
		oks.setUrl(linkUrl);
		oks.setComment("让禾苗快报成为您的农资资讯的私人订制");
		oks.setSite(appName);
		oks.setSiteUrl(linkUrl);
		oks.show(context);
	}
	
	public static void show(Context context,SubjectBO subjectBO) {
		if(subjectBO == null ) return;
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String appName = context.getString(R.string.app_name);
		String shareTitle = "【专栏】" + subjectBO.getSubjectName()+"-"+appName;
		String linkUrl = getLinkUrl(subjectBO.getSubjectKey());
		oks.setTitle(shareTitle);
		oks.setTitleUrl(linkUrl);
		oks.setText(shareTitle);
		String imageUrl = getShareMediaUrl(subjectBO);
		oks.setImageUrl(imageUrl);
		oks.setUrl(linkUrl);
		oks.setComment("让禾苗快报成为您的农资资讯的私人订制");
		oks.setSite(appName);
		oks.setSiteUrl(linkUrl);
		oks.show(context);
	}
	
    /**
     * Appends the current time in milliseconds followed by the text randomend, so each call yields
     * a different URL; e.g. id 42 ends in ?articleId=42&random=<millis>randomend.
     */
    private static String getLinkUrl(int articleId){
    	StringBuilder stringBuilder = new StringBuilder();
    	stringBuilder.append("https://www.agri-share.example/weixin-new/index.html");
    	stringBuilder.append("?articleId=");
    	stringBuilder.append(articleId);
    	stringBuilder.append("&random=");
    	stringBuilder.append(System.currentTimeMillis());
    	stringBuilder.append("randomend");
    	return stringBuilder.toString();
    }
    
    private static String getLinkUrl(String subjectKey){
    	StringBuilder stringBuilder = new StringBuilder();
    	stringBuilder.append("https://www.agri-share.example/weixin-new/subject/index.html");
    	stringBuilder.append("?subjectKey=");
    	// The key is appended as it is, with no URL encoding.
    	stringBuilder.append(subjectKey);
    	stringBuilder.append("&random=");
    	stringBuilder.append(System.currentTimeMillis());
    	stringBuilder.append("randomend");
    	return stringBuilder.toString();
    }
    
    /**
     * Uses the cover when isTencentVideo is true and a cover URL is set. Otherwise it uses a 200
     * by 200 thumbnail of the first media URL, and otherwise the fixed logo.
     */
    private static String getShareMediaUrl(ArticleBO articleBO){
    	if(articleBO!=null){
    		if(articleBO.isTencentVideo()&&!StringUtils.isEmpty(articleBO.getTencentCoverUrl())){
    			return articleBO.getTencentCoverUrl();
           	}
           	if(articleBO.getMediaUrlList()!= null&&articleBO.getMediaUrlList().size()>0){
    			return FileUtil.getAliyunOssThumbnailUrl(articleBO.getMediaUrlList().get(0), 200, 200);
    		}
    	}
    	return "https://www.agri-share.example/upload/logo.png";
    }
    
    /**
     * A subject with a media URL gets its 200 by 200 thumbnail; any other subject gets the fixed
     * logo.
     */
    private static String getShareMediaUrl(SubjectBO subjectBO){
    	if(subjectBO!=null&&!StringUtils.isEmpty(subjectBO.getMediaUrl())){
			return FileUtil.getAliyunOssThumbnailUrl(subjectBO.getMediaUrl(), 200, 200);
    	}else{
    		return "https://www.agri-share.example/upload/logo.png";
    	}
    }
}
