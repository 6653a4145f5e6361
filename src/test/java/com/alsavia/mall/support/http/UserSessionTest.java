/*
 * Tests UserSession and JsonResponseParser under Robolectric, with AppRule resetting the app
 * singletons before each test. The signing tests rebuild the md5 header from the other headers and
 * compare; the error-code test watches the login state, the EventBus page event and the latest
 * toast; the parser test feeds JSON strings with generic target types.
 */
package com.alsavia.mall.support.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.alsavia.mall.model.Token;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.ui.main.MainActivity;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.alsavia.mall.AppRule;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

/** The rules under every request: header signing, error codes, response parsing. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

  @Rule public final AppRule app = new AppRule();

  /**
   * %032x pads with leading zeros, so a digest whose first byte is 0x0a gives "0a..." and keeps
   * all 32 characters.
   */
  private static String md5(String s) throws Exception {
    byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
    return String.format("%032x", new BigInteger(1, d));
  }

  private static Map<String, String> headers(RequestParams p) {
    // Header values are turned into strings, and a repeated key keeps its last value.
    Map<String, String> m = new HashMap<>();
    for (RequestParams.Header h : p.getHeaders()) {
      m.put(h.key, String.valueOf(h.value));
    }
    return m;
  }

  @Test
  public void headersAreSignedWithoutLogin() throws Exception {
    RequestParams p = new RequestParams("https://api.mall.example/General/AdInfo");
    long t = 1700000000000L;
    UserSession.addHeaders(p, t);
    Map<String, String> h = headers(p);
    String time = AppHelper.formatTimestamp("yyyy-MM-dd HH:mm:ss", t);
    String device = AppHelper.getDeviceId();
    assertEquals(time, h.get("time"));
    assertFalse(h.containsKey("token"));
    // The signed string joins each key and value with no separators, keys in alphabetical order:
    // device, deviceid, time, ver.
    assertEquals(md5("deviceandroiddeviceid" + device + "time" + time + "ver2.6.2"), h.get("md5"));
    boolean bybt = false;
    for (KeyValue kv : p.getQueryStringParams()) {
      // The same millisecond value also goes out unformatted as the bybt query parameter.
      bybt |= "bybt".equals(kv.key) && String.valueOf(t).equals(String.valueOf(kv.value));
    }
    assertTrue(bybt);
  }

  @Test
  public void headersAreSignedWithLogin() throws Exception {
    Token token = new Token();
    token.setToken("tk1");
    token.setUid(7);
    token.setUguid("g-7");
    UserSession.saveLogin(token, "13800000001");
    RequestParams p = new RequestParams("https://api.mall.example/Consumer/Home");
    long t = 1700000000000L;
    UserSession.addHeaders(p, t);
    Map<String, String> h = headers(p);
    // Taken from the header rather than formatted again, so this test checks the token fields, not
    // the time format.
    String time = h.get("time");
    assertEquals("tk1", h.get("token"));
    assertEquals("7", h.get("uid"));
    // With a login, token, uguid and uid fall between time and ver, keeping the alphabetical key
    // order; uid 7 is signed as the text 7.
    assertEquals(md5("deviceandroiddeviceid" + AppHelper.getDeviceId() + "time" + time
        + "tokentk1uguidg-7uid7ver2.6.2"), h.get("md5"));
  }

  public static class PageEvents {
    int received;

    @Subscribe
    public void onPage(MainActivity.PageEvent e) {
      received++;
    }
  }

  private final PageEvents events = new PageEvents();

  @After
  public void unregister() {
    // Only one test registers the subscriber, so the check skips unregistering an object that was
    // never registered.
    if (EventBus.getDefault().isRegistered(events)) EventBus.getDefault().unregister(events);
  }

  @Test
  public void sessionEndingCodesLogOutAndRestart() {
    EventBus.getDefault().register(events);
    // The logged-in state here comes from the saved user_token preference alone, without a full
    // login.
    PreferenceUtils.saveString("user_token", "tk");
    assertTrue(UserSession.handleErrorCode(0));
    assertTrue(UserSession.handleErrorCode(341));
    assertTrue(UserSession.isLoggedIn());
    assertEquals(0, events.received);

    // -91 ends the session: it returns false, clears the login, posts one PageEvent and shows the
    // token-invalid toast, while 0 and 341 changed none of these.
    assertFalse(UserSession.handleErrorCode(-91));
    assertFalse(UserSession.isLoggedIn());
    assertEquals(1, events.received);
    assertEquals(RuntimeEnvironment.getApplication().getString(com.alsavia.mall.R.string.text_token_invalid),
        ShadowToast.getTextOfLatestToast());
  }

  public static class Row {
    public String name;
  }

  @Test
  public void parserReadsObjectsAndLists() throws Throwable {
    JsonResponseParser parser = new JsonResponseParser();
    // The anonymous TypeReference subclass keeps the full generic type, so the nested rows are
    // parsed as Row objects.
    java.lang.reflect.Type type = new TypeReference<BaseResult<ListInfo<Row>>>() {}.getType();
    @SuppressWarnings("unchecked")
    BaseResult<ListInfo<Row>> r = (BaseResult<ListInfo<Row>>) parser.parse(type, BaseResult.class,
        "{\"code\":0,\"msg\":\"\",\"data\":{\"rows\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"total\":5}}");
    assertEquals(5, r.getData().getTotal());
    assertEquals("b", r.getData().getRows().get(1).name);

    java.lang.reflect.Type listType = new TypeReference<List<Row>>() {}.getType();
    @SuppressWarnings("unchecked")
    List<Row> rows = (List<Row>) parser.parse(listType, List.class, "[{\"name\":\"c\"}]");
    assertEquals("c", rows.get(0).name);
    // A body with only a code still parses, leaving data null.
    assertNull(((BaseResult<?>) parser.parse(BaseResult.class, BaseResult.class, "{\"code\":-91}")).getData());
  }
}
