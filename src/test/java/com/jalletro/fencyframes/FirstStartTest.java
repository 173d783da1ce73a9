package com.jalletro.fencyframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.jalletro.fencyframes.activities.MainActivity;
import com.jalletro.fencyframes.activities.MultiplePermissionsActivity;
import com.jalletro.fencyframes.activities.SplashActivity;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.AppUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: a first start against the stand-in backend seeds the catalogue and reaches home. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartSeedsTheCatalogueAndReachesHome() throws Exception {
        List<Activity> seen = AppRun.startToHome(20000);

        assertEquals(Arrays.asList(SplashActivity.class, MultiplePermissionsActivity.class, MainActivity.class),
                Arrays.asList(seen.get(0).getClass(), seen.get(1).getClass(), seen.get(2).getClass()));
        assertFalse(AppRun.rows("SELECT PipFrame FROM PipMaster").isEmpty());
        assertEquals(Arrays.asList("nature1.zip|0", "nature2.zip|0", "nature3.zip|0", "nature4.zip|0",
                        "nature5.zip|0", "nature6.zip|0", "nature7.zip|1"),
                AppRun.rows("SELECT DirName, LockFlag FROM PhotoFrameMaster WHERE CategoryName = ? ORDER BY Id", "Nature"));
        assertEquals(Arrays.asList("Hearts|1|false"),
                AppRun.rows("SELECT DISTINCT CategoryName, LockFlag, DownloadFlag FROM StickerCategories"));
        assertEquals(Arrays.asList("Letters|1|false"),
                AppRun.rows("SELECT DISTINCT CategoryName, LockFlag, DownloadFlag FROM ABCCategories"));
        assertEquals(Arrays.asList("Love Frames", "Nature"), AppUtils.categoryNameList);
        assertEquals(2, AppUtils.categoryFrameList.size());
        assertFalse(AppUtils.pipFrameList.isEmpty());
    }
}
