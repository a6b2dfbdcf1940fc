/*
 * Tests hand DataUtil.getBean_fromResult replies built by read, which wraps a status and a data
 * JSON into one envelope as UTF-8 bytes and asks for a UserInfo stored under "user_detail". They
 * then check the bean, the stored preference and any toast.
 */
package com.example.administrator.ylyx_user.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** How DataUtil reads the server's reply envelope {"status":{"code","msg"},"data"}. */
public class DataUtilTest extends AppTestBase {
    private static Object read(String status, String data, SharedPreferences sp) {
        String reply = "{\"status\":" + status + ",\"data\":" + data + "}";
        return DataUtil.getInstance().getBean_fromResult(reply.getBytes(StandardCharsets.UTF_8), UserInfo.class, null, sp, "user_detail");
    }

    @Test
    public void successGivesTheBeanFromAnObjectOrItsTextAndNoneFromEmptyData() {
        SharedPreferences sp = MainApplication.getMainApplication().getSharedPreferences("user_share", Context.MODE_PRIVATE);
        // The numeric player_id 7 comes back as the string "7".
        UserInfo user = (UserInfo) read("{\"code\":0,\"msg\":\"成功\"}", "{\"player_id\":7,\"name\":\"李\"}", sp);
        assertEquals("7", user.getPlayer_id());
        assertEquals("李", user.getName());
        // The data is kept encrypted under the "user" name.
        assertEquals("{\"player_id\":7,\"name\":\"李\"}", SharedUtil.getAESInfo(sp, "user_detail"));
        // The raw preference value must not hold the plain JSON.
        assertFalse(sp.getString("user_detail", "").contains("player_id"));

        // Data given as a JSON string that holds an object is parsed like the object itself.
        user = (UserInfo) read("{\"code\":0,\"msg\":\"成功\"}", "\"{\\\"name\\\":\\\"王\\\"}\"", null);
        assertEquals("王", user.getName());
        // An empty string or an empty array gives no bean, and none of these successes shows a
        // toast.
        assertNull(read("{\"code\":0,\"msg\":\"成功\"}", "\"\"", null));
        assertNull(read("{\"code\":0,\"msg\":\"成功\"}", "[]", null));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void errorWithoutMessageShowsItsCodeOnce() {
        assertNull(read("{\"code\":3}", "\"\"", null));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("3", lastToast());
    }
}
