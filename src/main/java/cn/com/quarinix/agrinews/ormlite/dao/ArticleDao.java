/*
 * Adds article queries on top of BaseDao: an existence check by article id, an insert-or-update
 * save, and paged reads ordered by read time.
 */
package cn.com.quarinix.agrinews.ormlite.dao;

import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.util.List;

public class ArticleDao extends BaseDao<ArticleBO> {

	public ArticleDao() {
		super(ArticleBO.class);
	}

	public boolean isExist(int articleId) {
		// Ids of zero or below return false without touching the database; a failed query also
		// returns false.
		if (articleId > 0) {
			try {
				List<ArticleBO> list = queryBuilder().where().eq("articleId", articleId).query();
				return list != null && list.size() > 0 ? true : false;
			} catch (Exception e) {
				Logger.error("查询本地文章失败:" + articleId, e);
			}
		}
		return false;
	}

	public void save(ArticleBO bo) {
		createOrUpdate(bo);
	}

	public List<ArticleBO> querySubList(long offset, long limit) {
		try {
			// Orders by readTime descending, newest first; offset 20 with limit 10 returns the
			// 21st to 30th rows. Returns null on failure.
			return queryBuilder().offset(offset).limit(limit).orderBy("readTime", false).query();
		} catch (Exception e) {
			Logger.error("分页查询记录失败", e);
		}
		return null;
	}

}
