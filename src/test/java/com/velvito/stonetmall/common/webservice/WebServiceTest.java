/*
 * Checks how WebService signs request URLs and decrypts answers, under Robolectric. The first test
 * fixes the device id and builds a login URL. It then splits that URL back into the real URL and
 * the Base64 header, and recomputes the MD5 token from the URL without its scheme, the time, the
 * device id and the key. The second test encrypts a JSON body with AESOperator under the request's
 * key joined to the answer's skey, and wraps it in a BaseResponse through GsonUtils. It expects
 * getRealData to recover the body only for the request that made the key.
 */
package com.velvito.stonetmall.common.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.velvito.stonetmall.common.app.AESOperator;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The signed request URL (log-in, auto-login) and the decryption of the answer with the request's key. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    @Test
    public void theLoginRequestIsSignedAndSplitsBackIntoItsUrl() throws Exception {
        // ANDROID_ID is set before signing so the header's device field is a known value; head[3],
        // the token input and the appended ",a1b2c3d4" all depend on it.
        Settings.Secure.putString(MyApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String pwd = Utility.getMD5Value("abc123");
        // The password goes in as its MD5 value, and the empty session IP shows up below as an
        // empty sessionIp parameter.
        String signed = WebService.login("李,石", pwd, "", "24.5", "118.1");

        // A comma in the user name must not cut the URL that BingoFinalHttp takes out again.
        String real = WebService.getSplitRealUrl(signed);
        assertEquals(WebService.AddressUrl + "login&userName=" + URLEncoder.encode("李,石", "UTF-8") + "&userPasswd=" + pwd
                + "&sessionFrom=1&sessionIp=&latitude=24.5&longitude=118.1", real);

        // The SG-Api-STM header: key & token & time & device, the token signing this very URL.
        String[] head = new String(Base64.decode(WebService.getSplitHead(signed), Base64.DEFAULT), StandardCharsets.US_ASCII).split("&");
        assertEquals(4, head.length);
        // The signed string's first comma-separated part is the key, and the header repeats it as
        // its first field.
        assertEquals(signed.substring(0, signed.indexOf(',')), head[0]);
        assertTrue(head[0].matches("\\d{7}"));
        // The header time is seconds since the epoch; a one-minute window allows for the gap
        // between signing and this check.
        assertTrue(Math.abs(Long.parseLong(head[2]) - System.currentTimeMillis() / 1000) < 60);
        assertEquals("a1b2c3d4", head[3]);
        assertEquals(Utility.getMD5Value(real.substring("https://".length()) + head[2] + head[3] + head[0]), head[1]);
        assertEquals("a1b2c3d4", WebService.getSplitSgApiUaUrl(signed + ",a1b2c3d4"));
    }

    @Test
    public void theAnswerOpensOnlyWithItsRequestsKey() throws Exception {
        String signed = WebService.autoLogin("", "0", "0");
        String json = "{\"userId\":\"7\",\"userName\":\"stone01\"}";
        // The server encrypts data with "<the request's key>stm<skey>" and a fixed vector.
        String data = AESOperator.getInstance().getDesEncrypt(json, signed.split(",")[0] + "stm" + "s9", "0102030405060708");
        // Line breaks in the encrypted text are removed so it fits inside one JSON string literal.
        BaseResponse<String> response = GsonUtils.getMutileBean(
                "{\"errno\":\"0\",\"skey\":\"s9\",\"data\":\"" + data.replace("\n", "") + "\"}",
                new TypeToken<BaseResponse<String>>() { }.getType());

        assertEquals(json, WebService.getRealData(signed, response));
        String other = WebService.autoLogin("", "0", "0");
        // Two autoLogin calls can return the same key, so the mismatch is only checked when the
        // keys differ.
        if (!other.split(",")[0].equals(signed.split(",")[0])) {
            assertNotEquals(json, WebService.getRealData(other, response));
        }
    }
}
