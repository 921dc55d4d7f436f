package com.evralin.louyu;

import android.content.Intent;

import com.evralin.louyu.service.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void serviceOpensADoorByItsMac() {
        loginAs("13800000001", "123456");
        Robolectric.buildService(MainService.class).create();
        Intent open = new Intent(MainService.OPEN_DOOR).putExtra("lockMac", "AA:BB:CC:00:00:01")
                .putExtra("lockId", "1").putExtra("communityId", "1");
        RuntimeEnvironment.getApplication().sendBroadcast(open);
        waitForToast("开门成功");
        RuntimeEnvironment.getApplication().sendBroadcast(open.putExtra("lockId", "2"));
        waitForToast("门锁不存在");
    }
}
