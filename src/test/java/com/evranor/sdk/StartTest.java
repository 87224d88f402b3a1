package com.evranor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evranor.sdk.plugin.activity.PublishActivity;
import com.evranor.sdk.ui.LoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkTestBase {

    @Test
    public void initSdkOpensTheLoginPage() {
        PublishActivity page = initSdk();
        assertTrue(top(page) instanceof LoginView);
        assertNotNull(find(top(page), "登录"));
        assertNotNull(find(top(page), "手机号码/邮箱"));
    }
}
