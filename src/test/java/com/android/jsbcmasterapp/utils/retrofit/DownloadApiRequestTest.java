/*
 * Drives DownloadApiRequest against a local BackendServer serving a file of SIZE bytes. One test
 * lets a forced download finish and checks the saved file, the sequence of progress reports and
 * the install intent that follows; another cancels on the first progress report and expects a
 * reported failure, no saved file and no install; the third expects onFailure from downloadWgt for
 * a refused connection and for a file the server does not have. The tests wait on latches with a
 * 20 second limit, and the install intent shows up only once the main looper is drained.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadApiRequestTest {

    /**
     * Byte length the served file is expected to have; the saved file and every checked progress
     * total must equal it.
     */
    private static final long SIZE = 262144;

    private BackendServer server;
    private String url;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        url = server.start(0) + "/download/jsbc.apk";
        // A real set-up activity is needed because the install is started from it and read back
        // through its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forcedDownloadSavesTheFileWithProgressThenInstallsIt() throws Exception {
        // Each report is kept as {current, total} so the sequence can be checked after the latch
        // opens.
        final List<long[]> progress = Collections.synchronizedList(new ArrayList<long[]>());
        final CountDownLatch done = new CountDownLatch(1);
        // true forces the download; the latch opens on the report whose complete flag is set.
        new DownloadApiRequest().download(activity, url, true, (complete, total, current) -> {
            progress.add(new long[]{current, total});
            if (complete) done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // FileUtils.createFile maps the activity and URL to the saved file, whose length must be
        // the full size.
        assertEquals(SIZE, FileUtils.Companion.createFile(activity, url).length());
        // More than two reports show progress came in steps, not just once at the start and once
        // at the end.
        assertTrue(progress.size() > 2);
        // From the second report on, current never goes down and total is the full size; the last
        // report reaches it.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i)[0] >= progress.get(i - 1)[0]);
            assertEquals(SIZE, progress.get(i)[1]);
        }
        assertEquals(SIZE, progress.get(progress.size() - 1)[0]);

        // The listener hears of completion just before the install starts
        Intent install = null;
        // Up to 200 rounds of 20 ms, about four seconds, drain the main looper until the install
        // activity start is recorded.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over through the app's FileProvider authority with read permission
        // granted, so the installer can open a file it does not own.
        assertEquals("com.android.jsbcmasterapp.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void cancelStopsTheDownloadAndNothingIsInstalled() throws Exception {
        final DownloadApiRequest request = new DownloadApiRequest();
        final AtomicBoolean completed = new AtomicBoolean();
        final CountDownLatch first = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        request.download(activity, url, true, new DownloadApiRequest.OnDownloadListener() {
            @Override
            public void onDownload(boolean complete, long total, long current) {
                if (complete) completed.set(true);
                // Only the first report cancels, so later reports from the same transfer do not
                // call cancel again.
                if (first.getCount() > 0) {
                    request.cancel();
                    first.countDown();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                failed.countDown();
            }
        });
        assertTrue(first.await(20, TimeUnit.SECONDS));
        // The broken transfer is reported, and its part of the file is gone
        assertTrue(failed.await(20, TimeUnit.SECONDS));

        // No report carried the complete flag, so the transfer never finished.
        assertFalse(completed.get());
        assertFalse(FileUtils.Companion.createFile(activity, url).exists());
        // A cancelled download starts no installer.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedConnectionAndMissingFileAreReported() throws Exception {
        // Two failures are expected, one per downloadWgt call, so the latch opens only when both
        // are reported.
        final CountDownLatch failed = new CountDownLatch(2);
        DownloadApiRequest.OnDownWgtloadListener listener = new DownloadApiRequest.OnDownWgtloadListener() {
            @Override
            public void onDownload(boolean complete, long total, long current, String path, String name) {
            }

            @Override
            public void onFailure(Throwable t) {
                failed.countDown();
            }
        };
        // Nothing listens on port 1, so this call fails at the connection.
        new DownloadApiRequest().downloadWgt(activity, "http://127.0.0.1:1/download/jsbc.apk", listener);
        // Same server, but a file name it does not serve.
        new DownloadApiRequest().downloadWgt(activity, url.replace("jsbc.apk", "none.wgt"), listener);
        assertTrue(failed.await(20, TimeUnit.SECONDS));
    }
}
