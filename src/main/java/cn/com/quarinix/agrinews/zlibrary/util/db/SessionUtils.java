/*
 * Static helpers that keep app state as string key/value pairs through SessionDao: the login user
 * and session key, article drafts, search keywords, splash data, the fans count, a protocol flag
 * and server config values. Objects are stored as JSON through JsonUtil and parsed back on read.
 * Clearing writes an empty string, and the readers that parse treat an empty value as absent. Each
 * call makes its own SessionDao, so the class holds no state besides constants. saveConfigValue
 * fills entries in the background that getConfigValue reads later.
 */
package cn.com.quarinix.agrinews.zlibrary.util.db;

import android.content.Context;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.bo.AdvtBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.dao.SessionDao;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class SessionUtils {
	private final static String TAG = "[SessionUtils]";

	public final static String KEY_SESSION_KEY = "sessionKey";
	public final static String KEY_LOGIN_USER = "loginUser";
	public final static String KEY_KEYWORDS = "keywords";
    public final static String KEY_HTML_ARTICLE_DRAFT = "htmlArticleDraft";
    public final static String KEY_TEXT_ARTICLE_DRAFT = "textArticleDraft";
	public final static String KEY_SPLASH_IMAGE = "splashImage";
	public final static String KEY_SPLASH_ADVT = "splashAdvt";
    public final static String KEY_SIGN_PRIVATE_PROTOCOL = "signPrivateProtocol";
    public final static String KEY_FANS_COUNT = "fansCount_";

	/**
	 * Appends the current version code and name as query parameters to getServerURL(). For
	 * example, code 12 and name "1.2" give
	 * "<server>/api/version/newest?versionCode=12&versionName=1.2".
	 */
	public static String getAppUpdateUrl() {
		return getServerURL() + "/api/version/newest" + "?versionCode=" + App.getAPPVersionCode() + "&versionName="
				+ App.getAPPVersionName();
	}

    /**
     * 保存粉丝数
     */
    public static void saveFansCount(int count) {
        // The count is stored per user under "fansCount_" plus the user id, so user 42 uses
        // "fansCount_42". Nothing is written when no one is logged in.
        UserBO user = getLoginUser();
        if (user != null) {
            SessionDao sessionDao = new SessionDao();
            sessionDao.save(KEY_FANS_COUNT + user.getUserId(), String.valueOf(count));
        }
    }

    /**
     * 获取粉丝数
     */
    public static int getFansCount() {
        UserBO user = getLoginUser();
        if (user != null) {
            SessionDao sessionDao = new SessionDao();
            String value = sessionDao.getSessionValue(KEY_FANS_COUNT + user.getUserId());
            // 0 is passed as the parse fallback, so with a logged-in user and no stored value the
            // caller also gets 0.
            return TypeConvert.parseInt(value, 0);
        } else {
            return 0;
        }
    }

    /**
     * The protocol counts as signed only when the stored value parses to 1, which is what
     * saveSignPrivateProtocol writes.
     */
    public static boolean isSignPrivateProtocol() {
        SessionDao sessionDao = new SessionDao();
        String value = sessionDao.getSessionValue(KEY_SIGN_PRIVATE_PROTOCOL);
        int intValue = TypeConvert.parseInt(value, 0);
        return intValue == 1;
    }

    public static void saveSignPrivateProtocol() {
        SessionDao sessionDao = new SessionDao();
        sessionDao.save(KEY_SIGN_PRIVATE_PROTOCOL, "1");
    }

    public static void saveHtmlArticleDraft(String draft) {
        SessionDao sessionDao = new SessionDao();
        sessionDao.save(KEY_HTML_ARTICLE_DRAFT, draft);
    }

    public static String getHtmlArticleDraft() {
        SessionDao sessionDao = new SessionDao();
        return sessionDao.getSessionValue(KEY_HTML_ARTICLE_DRAFT);
    }

    public static void clearHtmlArticleDraft() {
        SessionDao sessionDao = new SessionDao();
        // Clearing stores an empty string rather than removing the key, so readers of the draft
        // should treat "" as no draft.
        sessionDao.save(KEY_HTML_ARTICLE_DRAFT, "");
    }

    public static void saveTextArticleDraft(String draft) {
        SessionDao sessionDao = new SessionDao();
        sessionDao.save(KEY_TEXT_ARTICLE_DRAFT, draft);
    }

    public static String getTextArticleDraft() {
        SessionDao sessionDao = new SessionDao();
        return sessionDao.getSessionValue(KEY_TEXT_ARTICLE_DRAFT);
    }

    public static void clearTextArticleDraft() {
        SessionDao sessionDao = new SessionDao();
        sessionDao.save(KEY_TEXT_ARTICLE_DRAFT, "");
    }

	/**
	 * 保存当前登录的用户
	 */
	public static void saveLoginUser(UserBO user) {
		// getLoginUser parses this JSON back into a UserBO, so its fields must survive a JsonUtil
		// round trip.
		String userStr = JsonUtil.toJson(user);
		saveLoginUser(userStr);
	}

	public static void saveLoginUser(String userStr) {
		SessionDao sessionDao = new SessionDao();
		sessionDao.save(KEY_LOGIN_USER, userStr);
	}

	public static UserBO getLoginUser() {
		SessionDao sessionDao = new SessionDao();
		String userStr = sessionDao.getSessionValue(KEY_LOGIN_USER);
		// An empty or missing value yields null, which is how the "" written by clearLoginUser
		// reads as logged out. isLogin, getLoginUserId and the fans-count methods all rely on
		// this.
		if (!StringUtils.isEmpty(userStr)) {
			return JsonUtil.getObject(userStr, UserBO.class);
		}
		return null;
	}

	public static boolean isLogin() {
		UserBO user = getLoginUser();
		return user != null;
	}

	public static void clearLoginUser() {
		saveLoginUser("");
		saveSessionKey("");
	}

	public static int getLoginUserId() {
		UserBO user = getLoginUser();
		if (user != null) {
			return user.getUserId();
		}
		// -1 marks that no user is logged in.
		return -1;
	}

	public static void saveSessionKey(String key) {
		SessionDao sessionDao = new SessionDao();
		sessionDao.save(KEY_SESSION_KEY, key);
	}

	public static String getSessionKey() {
		SessionDao sessionDao = new SessionDao();
		return sessionDao.getSessionValue(KEY_SESSION_KEY);
	}

	public static List<String> getSearchKeywordList() {
		SessionDao sessionDao = new SessionDao();
		String keywordsStr = sessionDao.getSessionValue(KEY_KEYWORDS);
		if (!StringUtils.isEmpty(keywordsStr)) {
			// The list is stored as a JSON array and read back as a raw List, then cast.
			return (List<String>) JsonUtil.getObject(keywordsStr, List.class);
		}
		// Returns null, not an empty list, when nothing is stored or after clearSearchKeyword.
		return null;
	}

	public static void clearSearchKeyword() {
		SessionDao sessionDao = new SessionDao();
		sessionDao.save(KEY_KEYWORDS, "");
	}

	/**
	 * Adds the keyword to the stored list unless an equal string is already there. A duplicate
	 * returns false and writes nothing. For example, with ["rice"] stored, "rice" returns false,
	 * while "corn" saves ["rice","corn"] and returns true.
	 */
	public static boolean saveSearchKeyword(String keyword) {
		List<String> keywordList = getSearchKeywordList();

		if (keywordList == null) {
			keywordList = new ArrayList<String>();
			keywordList.add(keyword);
		} else {
			for (String item : keywordList) {
				// compareTo equal to 0 means an exact, case-sensitive match.
				if (item.compareTo(keyword) == 0) {
					return false;
				}
			}
			keywordList.add(keyword);
		}
		SessionDao sessionDao = new SessionDao();
		String keywordsStr = JsonUtil.toJson(keywordList);
		sessionDao.save(KEY_KEYWORDS, keywordsStr);
		return true;
	}

	public static String getSplashImage() {
		SessionDao sessionDao = new SessionDao();
		return sessionDao.getSessionValue(KEY_SPLASH_IMAGE);
	}

	public static void saveSplashImage(String imageURL) {
		SessionDao sessionDao = new SessionDao();
		sessionDao.save(KEY_SPLASH_IMAGE, imageURL);
	}

	public static void saveSplashAdvt(AdvtBO advtBO) {
		// A null ad is ignored, so the ad stored earlier stays.
		if (advtBO != null) {
			SessionDao sessionDao = new SessionDao();
			sessionDao.save(KEY_SPLASH_ADVT, JsonUtil.toJson(advtBO));
		}
	}

	public static AdvtBO getSplashAdvt() {
		SessionDao sessionDao = new SessionDao();
		String advtStr = sessionDao.getSessionValue(KEY_SPLASH_ADVT);
		if (!StringUtils.isEmpty(advtStr)) {
			return JsonUtil.getObject(advtStr, AdvtBO.class);
		}
		return null;
	}

	/**
	 * Returns at once, while the request runs in the background. On success the value is stored
	 * under configKey itself, so getConfigValue(configKey) sees it only after the callback has
	 * run. On failure the server's message is shown as a toast. An empty key does nothing.
	 */
	public static void saveConfigValue(final Context context, final String configKey) {
		if (StringUtils.isEmpty(configKey)) {
			return;
		}
		// 获取配置值
		RequestParam param = new RequestParam("api/config/getConfigValue");
		param.put("configKey", configKey);
		BaseAsyncTask task = new BaseAsyncTask(
				context, new ICallBack<ResultInfo>() {
					@Override
					public void onResult(int requestId, ResultInfo result) {
						if (result.isSuccess()) {
							String configValue = TypeConvert.parseString(result.getData("value"));
							// 保存配置值
							SessionDao sessionDao = new SessionDao();
							sessionDao.save(configKey, configValue);
						} else {
							Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
		task.execute(new RequestParam[]{param});
	}

	public static String getConfigValue(String configKey) {
		return getConfigValue(configKey, null);
	}

	/**
	 * An empty key skips the lookup. Only a null value falls back to defaultValue; a stored "" is
	 * returned as it is.
	 */
	public static String getConfigValue(String configKey, String defaultValue) {
		String value = null;
		if (!StringUtils.isEmpty(configKey)) {
			value = new SessionDao().getSessionValue(configKey);
		}
		return value == null ? defaultValue : value;
	}

	public static String getServerURL() {
		// The system property "agrinews.server" overrides the default host. The update URL is
		// built on this value.
		return System.getProperty("agrinews.server", "https://www.server.example");
	}
}
