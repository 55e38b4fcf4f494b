/*
 * Tests the video-service purchase screens, online (BuyServiceActivity) and offline
 * (BuyServiceActivityOffline), and the WeChat pay callback screen, under Robolectric against the
 * in-process ExampleServer and a seeded family. Tests seed Product rows for the family's school
 * and class, log in through login(), open a screen and wait for its load. They then tap and
 * compare the shown texts with the child's Camauth end time read back from the store. The static
 * helpers login, order, seed and click are also used by BuyCloudCourseTest and PayRemindTest.
 * setUp clears GlobalParam.orderID because the order checks read the id the app last stored there.
 */
package com.torrevan.joycampus.parent.view.parent;

import static com.torrevan.joycampus.parent.TestData.row;
import static com.torrevan.joycampus.parent.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PaidAlipay;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import example.server.ExampleServer;

@RunWith(RobolectricTestRunner.class)
public class BuyServiceTest {
    TestData d;
    /**
     * Holds the last screen a test built; tearDown destroys only that one, so a test that opens a
     * second screen destroys the first one itself.
     */
    ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        ExampleServer.start();
        d = TestData.family();
        GlobalParam.orderID = null;
    }

    @After
    public void tearDown() {
        PaidAlipay.restore();
        if (screen != null) screen.destroy();
    }

    /** Logs the family's parent in as the login screen does, with the given child chosen. */
    static void login(String babyId) throws Exception {
        // Logs in through the app's UserEngine with the fixed test phone and password, then stores
        // token, roleId, userId and roleNum under the SPUtil keys the app reads.
        UserEngine engine = BeanFactory.getImpl(UserEngine.class);
        User u = new User();
        u.setPhonenumber(TestData.PHONE);
        u.setPassword(TestData.PASSWORD);
        LoginResult r = engine.login(u);
        SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.put("token", r.getToken());
        sp.put("roleId", r.getUser().getRoleId());
        sp.put("userId", r.getUser().getUserId());
        sp.put("roleNum", r.getUser().getRole());
        // SettingTest expects logout to set this back to true.
        GlobalParams.visitorState = false;
        // The role comes from the login result and the role id is set separately; the child picked
        // from the returned map becomes GlobalParam.babyInfo, or null when babyId is not in it.
        GetBabyInfoEvent e = new GetBabyInfoEvent("deprecated_token", r.getUser().getRole());
        e.setRoleId(r.getUser().getRoleId());
        GlobalParam.babyInfo = engine.getBabyInfo(e).getBabyMap().get(babyId);
    }

    /** The pay-order server's order of that trade number. */
    static Map<String, String> order(String tradeNo) {
        // Scans every order the pay server holds; a null or unknown trade number gives null.
        for (Map<String, String> o : ExampleServer.orders()) if (o.get("out_trade_no").equals(tradeNo)) return o;
        return null;
    }

    /** Seeds a row as another system would (e.g. the paid order the pay server's notify writes). */
    static void seed(String table, Object... kv) {
        // The checked AVException becomes an AssertionError, so this can be called from the
        // answerPaid lambdas and still fails the test.
        try {
            row(table, kv);
        } catch (AVException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap; the main looper then runs, which also lets ButterKnife take the next tap. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes epoch seconds, the unit Camauth endTime is stored in, and formats them in the default
     * time zone the way the expiry field shows them.
     */
    static String date(long seconds) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * Only the most recent dialog is checked; null means no dialog was shown.
     */
    static boolean dialogOpen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Rows carry the family's school and class ids, so getProductByClass returns them in the order
     * they were created; month is the term length that the order later reports as cnt.
     */
    private String product(int month, String price) throws AVException {
        return row("Product", "schoolId", d.schoolId, "joyclassId", d.classId, "productName", "视频服务", "month", month,
                "productPrices", price).getObjectId();
    }

    /**
     * The wait ends on whichever load outcome appears first: an expiry date, a deadline text
     * starting with "查询", or the can-not-buy panel.
     */
    private BuyServiceActivity open(String babyId) throws Exception {
        login(babyId);
        BuyServiceActivity a = (BuyServiceActivity) (screen = Robolectric.buildActivity(BuyServiceActivity.class).setup()).get();
        waitFor(() -> a.tv_service_maturity.length() > 0 || a.tv_video_deadline.getText().toString().startsWith("查询")
                || a.ll_can_not_buy.getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * End time, in seconds, of the first Camauth row for the family's child.
     */
    private long camauthEnd() throws AVException {
        return AVQuery.getQuery("Camauth").whereEqualTo("babyId", d.babyId).getFirst().getLong("endTime");
    }

    @Test
    public void termsPriceExpiryAndAnUnpaidAlipayOrderOfTheChosenTerm() throws Exception {
        // Created first, so the 3-month product is the default selection, shown as "半学期" at
        // "120元".
        product(3, "120");
        String year = product(9, "300");
        BuyServiceActivity a = open(d.babyId);
        assertEquals(date(camauthEnd()), a.tv_service_maturity.getText().toString());
        assertFalse(dialogOpen());
        assertEquals("半学期", a.tv_month.getText().toString());
        assertEquals("120元", a.tv_money.getText().toString());
        assertTrue(a.btn_buy_now.isEnabled());

        click(a.findViewById(R.id.tv_service_month));
        assertEquals(View.VISIBLE, a.pickerView.getVisibility());
        // Position 1 is the second product, the 9-month one, shown as "1学期" at "300元"; choosing it
        // hides the picker again.
        a.lv_product_month.performItemClick(null, 1, 1);
        assertEquals("1学期", a.tv_month.getText().toString());
        assertEquals("300元", a.tv_money.getText().toString());
        assertEquals(View.INVISIBLE, a.pickerView.getVisibility());

        click(a.findViewById(R.id.tv_terms_of_service));
        assertEquals(TermServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With the default unpaid Alipay answer the order is still created; it records the chosen
        // term as cnt "9" and the product id held in year, and the shown expiry does not change.
        click(a.btn_buy_now);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> o = order(GlobalParam.orderID);
        assertEquals("service", o.get("kind"));
        assertEquals("9", o.get("cnt"));
        assertEquals(year, o.get("productID"));
        assertEquals(d.babyId, o.get("babyID"));
        assertEquals(d.parentRoleId, o.get("parentID"));
        assertFalse(ShadowToast.showedToast("服务购买成功"));
        assertEquals(date(camauthEnd()), a.tv_service_maturity.getText().toString());
    }

    @Test
    public void paidAlipayOrderRenewsTheShownExpiry() throws Exception {
        product(6, "200");
        String camauthId = AVQuery.getQuery("Camauth").whereEqualTo("babyId", d.babyId).getFirst().getObjectId();
        // 180 days past the current end: 86400 × 180 = 15,552,000 seconds later.
        long renewed = camauthEnd() + 86400 * 180;
        // Acting as the pay server's notify, the callback marks the order paid and moves the
        // child's Camauth end, so the screen shows date(renewed) only if it reads Camauth again
        // after paying.
        PaidAlipay.answerPaid(tradeNo -> {
            seed("Order", "objectId", tradeNo, "payStatus", 2);
            seed("Camauth", "objectId", camauthId, "endTime", renewed);
        });
        BuyServiceActivity a = open(d.babyId);
        click(a.btn_buy_now);
        waitFor(() -> ShadowToast.showedToast("服务购买成功"));
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals(date(renewed), a.tv_service_maturity.getText().toString());
    }

    @Test
    public void wechatOrderIsCreatedButNothingIsSentWithoutTheApp() throws Exception {
        product(6, "200");
        BuyServiceActivity a = open(d.babyId);
        // Switching the pay way before buying gives an order with kind "wechat", the 6-month cnt
        // and payMode "0", and no toast at all.
        click(a.tv_pay_way_weixin);
        click(a.btn_buy_now);
        waitFor(() -> GlobalParam.orderID != null);
        Map<String, String> o = order(GlobalParam.orderID);
        assertEquals("wechat", o.get("kind"));
        assertEquals("6", o.get("cnt"));
        assertEquals("0", o.get("payMode"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void schoolWithoutProductsShowsTheCanNotBuyPanelAndClosesTheProgress() throws Exception {
        // No product is seeded here, so the screen takes its can-not-buy outcome and must still
        // close its progress dialog.
        BuyServiceActivity a = open(d.babyId);
        assertEquals(View.VISIBLE, a.ll_can_not_buy.getVisibility());
        assertFalse(dialogOpen());
    }

    @Test
    public void offlineSchoolShowsTheExpiryOnly() throws Exception {
        // For baby2Id the screen shows "查询无结果"; the first screen is destroyed by hand because
        // screen is then reassigned to the second, the only one tearDown sees.
        login(d.baby2Id);
        BuyServiceActivityOffline a = (BuyServiceActivityOffline) (screen = Robolectric.buildActivity(BuyServiceActivityOffline.class).setup()).get();
        waitFor(() -> a.tv_service_maturity.length() > 0);
        assertEquals("查询无结果", a.tv_service_maturity.getText().toString());
        screen.destroy();
        login(d.babyId);
        BuyServiceActivityOffline b = (BuyServiceActivityOffline) (screen = Robolectric.buildActivity(BuyServiceActivityOffline.class).setup()).get();
        waitFor(() -> b.tv_service_maturity.length() > 0);
        assertEquals(date(camauthEnd()), b.tv_service_maturity.getText().toString());
    }

    @Test
    public void offlineScreenWithoutAChildClosesTheProgress() throws Exception {
        login(d.babyId);
        // With no child chosen there is nothing to wait for, so one idle of the main looper lets
        // the screen finish starting before the dialog check.
        GlobalParam.babyInfo = null;
        screen = Robolectric.buildActivity(BuyServiceActivityOffline.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogOpen());
    }

    @Test
    public void wechatCallbackScreenAnswersEachResultCode() throws Exception {
        login(d.babyId);
        WXEntryActivity a = (WXEntryActivity) (screen = Robolectric.buildActivity(WXEntryActivity.class).setup()).get();
        // -2 and -4 are the WeChat SDK's user-cancel and auth-denied codes; each gives its own
        // toast.
        a.onResp(resp(-2));
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        a.onResp(resp(-4));
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Code 0 makes the screen check GlobalParam.orderID: an id never seeded as a paid Order
        // gives the query-failure toast and closes the progress dialog, while a seeded Order with
        // payStatus 2 gives "支付成功".
        GlobalParam.orderID = "20240101000000unpaid";
        a.onResp(resp(0));
        waitFor(() -> "查询支付结果失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogOpen());
        GlobalParam.orderID = row("Order", "payStatus", 2).getObjectId();
        a.onResp(resp(0));
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static BaseResp resp(int code) {
        // BaseResp is abstract, hence the empty anonymous subclass; only errCode is set.
        BaseResp r = new BaseResp() {
        };
        r.errCode = code;
        return r;
    }
}
