/*
 * Checks how ArticleBO's map processor turns one server row into either an article or an ad,
 * depending on the isAdvt flag.
 */
package cn.com.quarinix.agrinews.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Rules the news lists rest on. */
public class NewsRulesTest extends AppTest {

    @Test
    public void aListRowIsAnAdOnlyWhenItsIsAdvtFlagIsSet() {
        Map<String, Object> row = new HashMap<>();
        row.put("articleId", 7);
        row.put("title", "文章");
        row.put("advtTitle", "广告");
        row.put("advtMediaUrls", "media/ad.png");
        row.put("isAdvt", 0);
        ArticleBO article = ArticleBO.getMapProcessor().convert(row);
        assertFalse(article.isAdvt());
        // With isAdvt 0, the ad fields present in the same map are ignored, so getAdvtTitle stays
        // null.
        assertNull(article.getAdvtTitle());

        // The same map is converted again with isAdvt 1. This time the ad title is kept, and the
        // relative media path is joined to the server URL with a slash.
        row.put("isAdvt", 1);
        ArticleBO ad = ArticleBO.getMapProcessor().convert(row);
        assertTrue(ad.isAdvt());
        assertEquals("广告", ad.getAdvtTitle());
        assertEquals(SessionUtils.getServerURL() + "/media/ad.png", ad.getAdvtMediaUrlList().get(0));
    }
}
