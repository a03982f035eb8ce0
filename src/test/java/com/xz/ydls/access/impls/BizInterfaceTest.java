/*
 * Drives the verify-code flow of the IBizInterface from BizInterfaceFactory against the in-process
 * GatewayStub. TestUtil.gateway() starts the stub and routes HTTP to it through the proxy
 * properties. The test reads back from the stub the code it issued for the number, so it can send
 * both a wrong code and the right one.
 */
package com.xz.ydls.access.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xz.stub.GatewayStub;
import com.xz.ydls.TestUtil;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.SetCrbtResp;
import com.xz.ydls.domain.enums.EnumShowType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BizInterfaceTest {

    @Test
    public void verifySetRefusesAWrongCodeAndAnswersTheRightOne() throws Exception {
        GatewayStub gateway = TestUtil.gateway();
        IBizInterface biz = BizInterfaceFactory.getBizInterface(RuntimeEnvironment.getApplication());
        String mobile = "13800000007";

        assertTrue(biz.sendSms(mobile, 1, "101").isFlag());
        // getLastCode returns the six-digit code that the stub generated for this number on
        // sendSms.
        String code = gateway.getLastCode(mobile);
        assertEquals(6, code.length());

        // Picks a wrong code that cannot equal the real one: 111111 if the real code happens to be
        // 000000, else 000000.
        SetCrbtResp refused = biz.verifySet(mobile, code.equals("000000") ? "111111" : "000000", 1, "101");
        assertFalse(refused.isFlag());
        assertNotNull(refused.getMsg());

        // 账户未开通, 验证码正确: 无验证码订购页面
        SetCrbtResp resp = biz.verifySet(mobile, code, 1, "101");
        // The accepted response carries the user and a show_type, and the show_type selects the
        // order page.
        assertTrue(resp.isFlag());
        assertEquals(mobile, resp.getUser().getMobile());
        assertEquals(EnumShowType.无验证码订购页面.getValue(), resp.getShow_type());
    }
}
