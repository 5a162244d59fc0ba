/*
 * Checks how server JSON becomes a ResultInfo envelope and then typed BO rows through each BO's
 * map processor. It also covers JsonUtil's null-on-failure results and the DES and Base64 round
 * trip of request parameters. Missing fields fall back to defaults such as -1, false and null, and
 * numbers are converted through TypeConvert.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.LiveBO;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * Server JSON to ResultInfo and BO rows, as HttpUtils and the list screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void envelopeAndListRowsGoThroughTheMapProcessors() {
        String json = "{\"success\":true,\"code\":0,\"data\":{\"totalCount\":7,\"list\":["
                + "{\"commentId\":5,\"userId\":\"9\",\"userName\":\"13812345678\",\"content\":\"hi\","
                + "\"createTime\":1000,\"upCount\":3,\"isUp\":1},"
                + "{\"commentId\":6,\"content\":\"yo\"}]}}";
        ResultInfo result = JsonUtil.getObject(json, ResultInfo.class);
        assertTrue(result.isSuccess());
        // getData returns the raw value under data. parseInt with default -1 turns it into 7.
        assertEquals(7, TypeConvert.parseInt(result.getData("totalCount"), -1));

        List<CommentBO> rows = result.getDataList(CommentBO.getMapProcessor());
        assertEquals(2, rows.size());
        CommentBO first = rows.get(0);
        assertEquals(5, first.getCommentId());
        // userId arrives as the string "9" and still reads as the int 9.
        assertEquals(9, first.getUserId());
        assertEquals("138****5678", StringUtils.hideTelNo(first.getUserName()));
        assertEquals(3, first.getUpCount());
        assertTrue(first.isUp());
        // createTime comes as epoch ms and is kept in the format the adapters parse back
        assertEquals(new java.util.Date(1000), DateUtil.parse(first.getCreateTime(), DateUtil.FORMAT_YMDHMS));
        CommentBO second = rows.get(1);
        // The second row has no userId, isUp or createTime, so these read as -1, false and null.
        assertEquals(-1, second.getUserId());
        assertFalse(second.isUp());
        assertNull(second.getCreateTime());
    }

    @Test
    public void numericIdsStayWholeInTextFields() {
        ResultInfo result = JsonUtil.getObject("{\"success\":true,\"data\":{\"list\":[{\"liveId\":12345,"
                + "\"startTime\":\"2024-03-05 08:09:10\",\"status\":-1}]}}", ResultInfo.class);
        LiveBO live = result.getDataList(LiveBO.getMapProcessor()).get(0);
        // liveId 12345 is a JSON number but must read back as the text "12345", with no fraction.
        assertEquals("12345", live.getLiveId());
        assertEquals(-1, live.getStatus());
        assertEquals("2024-03-05 08:09:10", DateUtil.format(DateUtil.parse(live.getStartTime())));
    }

    @Test
    public void lostLoginAndBadJson() {
        ResultInfo lost = JsonUtil.getObject("{\"success\":false,\"code\":-404,\"message\":\"x\"}", ResultInfo.class);
        // success false with code -404 counts as a lost login.
        assertTrue(lost.isLoginError());
        // callers test for null (login session, message args, drafts)
        assertNull(JsonUtil.getObject("{not json", Map.class));
        // An object where a list is expected also yields null.
        assertNull(JsonUtil.getList("{\"a\":1}", List.class));
        Map<?, ?> map = JsonUtil.getObject(JsonUtil.toJson(java.util.Collections.singletonMap("k", "v")), Map.class);
        assertEquals("v", map.get("k"));
    }

    @Test
    public void desWrappedParamsRoundTripThroughBase64() {
        String json = "{\"tel\":\"13812345678\",\"password\":\"密码\"}";
        String cipher = DesUtil.encrypt(json);
        assertFalse(cipher.equals(json));
        // The cipher holds no line breaks and must differ from the plain text.
        assertFalse(cipher.contains("\n"));
        assertEquals(json, DesUtil.decrypt(cipher));
        // Text that does not decrypt gives null rather than throwing.
        assertNull(DesUtil.decrypt("not-des!"));
    }
}
