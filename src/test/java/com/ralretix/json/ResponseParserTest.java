/*
 * Checks that parseInfo builds the user model from a reply's result object, and that it returns
 * null when there is no result, including for text that is not JSON at all.
 */
package com.ralretix.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralretix.model.InfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void parseInfoReadsUserFromResult() {
        // availableBalance arrives as a JSON number and balance as a string, yet both must come
        // back as equal BigDecimal values, so the parser accepts either form.
        InfoModel user = ResponseParser.parseInfo("{\"code\":\"200\",\"result\":{\"token\":\"tk\","
                + "\"availableBalance\":12.5,\"balance\":\"20\",\"phone\":\"13800000000\",\"id\":\"7\"}}");
        assertEquals("tk", user.getToken());
        assertEquals(new BigDecimal("12.5"), user.getAvailableBalance());
        assertEquals(new BigDecimal("20"), user.getBalance());
        assertEquals("13800000000", user.getPhone());
        assertEquals("7", user.getId());
    }

    @Test
    public void parseInfoWithoutResultIsNull() {
        assertNull(ResponseParser.parseInfo("{\"code\":\"400\",\"message\":\"手机号或密码错误\"}"));
        assertNull(ResponseParser.parseInfo("网络异常！"));
    }
}
