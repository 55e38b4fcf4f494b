/*
 * Checks buying a cloud-course series from BuyServiceActivityCloudCourse_, run under Robolectric
 * against the in-process ExampleServer and the seeded TestData family. setUp logs the parent in
 * with the first child chosen, clears GlobalParam.orderID and registers the test on the default
 * EventBus, so onEvent records any BuyCloudCourseSuccessEvent the app posts. buy() opens the
 * screen with the extras the course player passes, checks the two price labels and taps buy. Each
 * test then waits for a toast and reads the pay server's order through GlobalParam.orderID. The
 * paid case first makes PaidAlipay write a paid orderSeries row for the trade number.
 */
package com.torrevan.joycampus.parent.view.parent;

import static com.torrevan.joycampus.parent.TestData.waitFor;
import static com.torrevan.joycampus.parent.view.parent.BuyServiceTest.click;
import static com.torrevan.joycampus.parent.view.parent.BuyServiceTest.order;
import static com.torrevan.joycampus.parent.view.parent.BuyServiceTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PaidAlipay;
import com.torrevan.joycampus.common.event.BuyCloudCourseSuccessEvent;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import example.server.ExampleServer;

@RunWith(RobolectricTestRunner.class)
public class BuyCloudCourseTest {
    TestData d;
    /**
     * Assigned only in buy(), and tearDown destroys it without a null check, so each test must
     * call buy().
     */
    ActivityController<BuyServiceActivityCloudCourse_> screen;
    public BuyCloudCourseSuccessEvent bought;

    /**
     * EventBus calls this on the posting thread because setUp registers the test; bought stays
     * null unless the app posts the success event.
     */
    public void onEvent(BuyCloudCourseSuccessEvent e) {
        bought = e;
    }

    @Before
    public void setUp() throws Exception {
        ExampleServer.start();
        d = TestData.family();
        BuyServiceTest.login(d.babyId);
        // Cleared so that only an order created by this test's own tap can be looked up.
        GlobalParam.orderID = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Undoes any answerPaid a test set before the next test runs.
        PaidAlipay.restore();
        EventBus.getDefault().unregister(this);
        screen.destroy();
    }

    /** Opened as the course player opens it, then 立即购买. */
    private BuyServiceActivityCloudCourse_ buy() {
        // Both extras are strings; classPrice "99" is what the two labels below must show, as
        // "￥99/一学期" and "￥99".
        screen = Robolectric.buildActivity(BuyServiceActivityCloudCourse_.class, BuyServiceActivityCloudCourse_
                .intent(RuntimeEnvironment.getApplication()).extra("courseSeriesId", "series1").extra("classPrice", "99").get()).setup();
        BuyServiceActivityCloudCourse_ a = screen.get();
        assertEquals("￥99/一学期", a.tv_favourable_price.getText().toString());
        assertEquals("￥99", a.tv_pay_money.getText().toString());
        click(a.findViewById(R.id.bt_buy));
        return a;
    }

    @Test
    public void unpaidSeriesOrder() {
        BuyServiceActivityCloudCourse_ a = buy();
        // The unpaid toast marks the end of the payment attempt, and only then is the order id
        // read.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> o = order(GlobalParam.orderID);
        assertEquals("series", o.get("kind"));
        assertEquals("series1", o.get("seriesId"));
        assertEquals(d.userId, o.get("userId"));
        assertNull(bought);
        assertFalse(a.isFinishing());
    }

    @Test
    public void paidSeriesOrderTellsTheCourseAndCloses() {
        // The callback gets the trade number and seeds orderSeries with it as objectId, this user,
        // series1 and payStatus 2, which the cloud functions count as paid.
        PaidAlipay.answerPaid(tradeNo -> seed("orderSeries", "objectId", tradeNo, "userId", d.userId, "seriesId", "series1", "payStatus", 2));
        BuyServiceActivityCloudCourse_ a = buy();
        // The event and the closing can come in either order, so the wait needs both.
        waitFor(() -> bought != null && a.isFinishing());
        assertEquals("series1", bought.getSeriesId());
        waitFor(() -> ShadowToast.showedToast("服务购买成功"));
        // showedToast looks at every toast shown, not only the latest, so the earlier payment
        // toast still counts.
        assertTrue(ShadowToast.showedToast("支付成功"));
    }
}
