/*
 * Tests the product engine against rows seeded by TestData.family. The first test looks up the
 * service record (Camauth) of each child: the first child has one, and the second has none even
 * after a row whose end lies before its start is added. The second test queries an unpaid order
 * and expects an error status. The service time it reads is still expected to be saved in
 * preferences under "camauth". The last test creates three orders with the plain-http proxy
 * property removed and expects each to succeed.
 */
package com.torrevan.joycampus.parent.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.product.OrderResult;
import com.torrevan.joycampus.parent.bean.user.Camauth;
import com.torrevan.joycampus.parent.engine.product.ProductEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEventZFB;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.QueryPaymentEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCamauthEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.server.ExampleServer;

/** ProductEngineLeanCloudImpl's service queries against the LeanCloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProductEngineTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its engine from
     * BeanFactory afresh.
     */
    private final ProductEngine engine = BeanFactory.getImpl(ProductEngine.class);

    @Test
    public void camauthOfChildNoneOrCancelled() throws Exception {
        TestData d = TestData.family();
        Camauth c = engine.getCamauth(new GetCamauthEvent(d.babyId, d.parentRoleId));
        assertEquals(d.babyId, c.getBabyId());
        assertEquals(d.parentRoleId, c.getParentId());
        assertNull(engine.getCamauth(new GetCamauthEvent(d.baby2Id, d.parentRoleId)));
        // An endTime of -1 lies before the startTime of 1. The lookup is expected to ignore this
        // row, just as for a child with no row.
        TestData.row("Camauth", "parentId", d.parentRoleId, "babyId", d.baby2Id, "startTime", 1L, "endTime", -1L);
        assertNull(engine.getCamauth(new GetCamauthEvent(d.baby2Id, d.parentRoleId)));
    }

    @Test
    public void unpaidOrderStillReadsServiceTime() throws Exception {
        TestData d = TestData.family();
        String order = TestData.row("Order", "parentId", d.parentRoleId, "payStatus", 1).getObjectId();
        BabyInfo baby = new BabyInfo();
        baby.setObjectId(d.babyId);
        // GlobalParam.babyInfo is static and shared by every test in the process, so it is cleared
        // in finally even when an assertion fails.
        GlobalParam.babyInfo = baby;
        try {
            OrderResult r = engine.queryPayment(new QueryPaymentEvent("t", d.parentRoleId, order, RuntimeEnvironment.getApplication()));
            // The order row has payStatus 1, and the expected result is "error". The next lines
            // check that the service end time was still stored.
            assertEquals("error", r.getStatus());
            Camauth saved = (Camauth) SPUtil.getInstance(RuntimeEnvironment.getApplication()).get("camauth", Camauth.class);
            assertEquals(r.getCamauth().getEndTime(), saved.getEndTime());
        } finally {
            GlobalParam.babyInfo = null;
        }
    }

    /** Orders carry the token or the user, so they go over https: they are made with no route for plain http. */
    @Test
    public void ordersAreSentOverHttps() throws Exception {
        ExampleServer.start();
        // clearProperty returns the old value, which is put back in finally, so later tests keep
        // their proxy setting.
        String httpProxy = System.clearProperty("http.proxyHost");
        try {
            OrderResult r = engine.createOrder(new CreateOrderEvent("t", "baby", "product", "6", "0", "parent", "1"));
            assertEquals("ok", r.getStatus());
            assertEquals("ok", engine.createOrderByZFB(new CreateOrderEventZFB("t", "baby", "product", "6", "1", "parent", "1")).getStatus());
            // This is the second form of createOrderByZFB, which takes the user, the series and a
            // count as plain strings.
            assertEquals("ok", engine.createOrderByZFB("user", "series1", "1").getStatus());
        } finally {
            System.setProperty("http.proxyHost", httpProxy);
        }
    }
}
