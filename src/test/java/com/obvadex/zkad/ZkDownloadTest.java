/*
 * Tests the multi-block download service and the single-file DownloadTask against two local
 * servers. One is StandInServer; the other is a slow HttpServer that sends StandInServer's apk
 * bytes in 1 KB pieces and records every Range header it receives. Service tests start downloads
 * through NewAdDownLoadService.instance with a Calls recorder. They check callback order, that the
 * saved file equals the apk byte for byte, and the database rows left behind in thread_info,
 * FileInfoTable, DownloadedTable and WaitingQueueTable. DownloadTask tests call doInBackground and
 * onPostExecute directly on the test thread and read the Last recorder.
 */
package com.obvadex.zkad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvadex.zkad.download.DownloadTask;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.DownLoadInterface;
import com.obvadex.zkad.morethreads.db.DatabaseUtil;
import com.obvadex.zkad.morethreads.db.DownloadedTable;
import com.obvadex.zkad.morethreads.db.FileInfoTable;
import com.obvadex.zkad.morethreads.db.WaitingQueueTable;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.obvadex.zkad.utils.AppUtil;
import com.obvadex.zkad.utils.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZkDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private HttpServer slow;
    /**
     * Range headers seen by the slow server, with null where none was sent. Handler threads add to
     * it, hence the synchronized list.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * The bytes that every saved apk must equal.
     */
    private final byte[] apk = StandInServer.apkBytes();

    /** Records what the service hands on, in order. */
    static class Calls implements DownLoadInterface {
        /**
         * Download threads append to this, so it is synchronized.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        public void downStart(FileInfoTable b) { seen.add("start"); }
        public void downProcess(FileInfoTable b) { seen.add("process"); }
        public void downPause(FileInfoTable b) { seen.add("pause"); }
        public void downCancel(FileInfoTable b) { seen.add("cancel"); }
        public void downError(FileInfoTable b) { seen.add("error"); }
        public void downComplete(FileInfoTable b) { seen.add("complete"); }
    }

    @Before
    public void setUp() throws Exception {
        // Each test saves into its own temporary directory, which is set before the service is
        // created.
        ZkGlobal.getInstance().path = Files.createTempDirectory("zk").toString();
        AppUtil.getInstance().setContext(app);
        Robolectric.buildService(NewAdDownLoadService.class).create();
        server = new StandInServer(0);
        // serves the same apk slowly, in small pieces, so that a download can be paused midway
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int start = 0, end = apk.length - 1;
            // Applies only to broken.apk, and only to the request whose range ends at the apk's
            // last byte, i.e. the final block.
            if (ex.getRequestURI().getPath().equals("/broken.apk") && range != null && range.endsWith("-" + end)) {
                // the last block fails once the others are done
                try { Thread.sleep(2500); } catch (InterruptedException ignored) { }
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            // "whole" files are sent whole, whatever the Range
            Matcher m = range == null || ex.getRequestURI().getPath().startsWith("/whole") ? null : Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
            // With no Range header, or a /whole path, m stays null and the full file goes out with
            // status 200.
            if (m != null && m.matches()) {
                start = Integer.parseInt(m.group(1));
                // An end past the file is clamped. For "bytes=100000-" followed by the apk length,
                // the last index sent is length - 1, so length - 100000 bytes go out.
                end = Math.min(end, Integer.parseInt(m.group(2)));
            }
            ex.sendResponseHeaders(m == null ? 200 : 206, end - start + 1);
            try (OutputStream out = ex.getResponseBody()) {
                // A 15 ms pause per 1 KB keeps transfers slow: 10 KB takes about 150 ms, which
                // leaves time to pause or cancel midway.
                for (int i = start; i <= end; i += 1024) {
                    out.write(apk, i, Math.min(1024, end + 1 - i));
                    out.flush();
                    Thread.sleep(15);
                }
            } catch (Exception ignored) {
            }
        });
        slow.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // A delay of 0 stops the server at once, without waiting for transfers still running.
        slow.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.port() + "/files/" + name;
    }

    private String slowUrl(String name) {
        return "http://127.0.0.1:" + slow.getAddress().getPort() + "/" + name;
    }

    /**
     * Runs up to 3000 rounds of 10 ms, longer than the SDK test's wait, because slow transfers
     * need the time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private byte[] saved(String url) throws Exception {
        // The stored name is taken from FileInfoTable rather than rebuilt here.
        String name = new FileInfoTable(url, MD5Util.MD5(url) + ".apk").getFileName();
        return Files.readAllBytes(new File(ZkGlobal.getInstance().path, name).toPath());
    }

    private int threadRows(String url) {
        // There is one row per block while a download is unfinished, and none once it completes or
        // is cancelled.
        return DatabaseUtil.getInstance().queryListMap("select * from thread_info where url = ?", new String[]{url}).size();
    }

    @Test
    public void fiveBlocksLandWholeThenSecondDownloadLeavesTheQueue() throws Exception {
        String first = url("a.apk"), second = url("b.apk");
        Calls a = new Calls(), b = new Calls();
        NewAdDownLoadService.instance.download(first, MD5Util.MD5(first) + ".apk", a);
        NewAdDownLoadService.instance.download(second, MD5Util.MD5(second) + ".apk", b);
        // the main looper is not run yet, so the running one cannot end: the other has to wait
        for (int i = 0; i < 500 && !WaitingQueueTable.dao.isExistWithUrl(second) && !WaitingQueueTable.dao.isExistWithUrl(first); i++) Thread.sleep(10);
        // Whichever url ended up queued is renamed second, together with its recorder, so the
        // checks below hold either way.
        if (WaitingQueueTable.dao.isExistWithUrl(first)) {
            String u = first; first = second; second = u;
            Calls c = a; a = b; b = c;
        }
        assertTrue(WaitingQueueTable.dao.isExistWithUrl(second));
        // A queued download gets no callbacks until it leaves the queue.
        assertTrue(b.seen.isEmpty());

        // A final copy for the lambda, because b may have been reassigned.
        Calls waiting = b;
        // Pumping the main looper here lets the running download end, which frees the way for the
        // queued one.
        waitFor(() -> waiting.seen.contains("complete"));
        assertEquals("start", a.seen.get(0));
        assertTrue(a.seen.contains("process"));
        assertEquals("complete", a.seen.get(a.seen.size() - 1));
        assertArrayEquals(apk, saved(first));
        assertArrayEquals(apk, saved(second));
        assertTrue(DownloadedTable.dao.isStoreByUrl(first));
        // A finished download leaves no block rows and no FileInfoTable entry, but it is listed in
        // DownloadedTable.
        assertEquals(0, threadRows(first));
        assertFalse(new FileInfoTable().isSavedUrl(first));
        assertFalse(WaitingQueueTable.dao.isExistWithUrl(second));
        String name = new FileInfoTable(first, null).getFileName();
        boolean progress = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Progress broadcasts use the action "downloadcontent" plus the saved name without its
            // four-character ".apk" suffix. They carry a "progress" extra ending in "%".
            progress |= intent.getAction().equals("downloadcontent" + name.substring(0, name.length() - 4)) && intent.getStringExtra("progress").endsWith("%");
        }
        assertTrue(progress);
    }

    @Test
    public void pauseThenContinueResumesFromSavedBlocks() throws Exception {
        String u = slowUrl("p.apk");
        Calls calls = new Calls();
        NewAdDownLoadService.instance.download(u, MD5Util.MD5(u) + ".apk", calls);
        waitFor(() -> calls.seen.contains("process"));
        NewAdDownLoadService.instance.task.pause();
        // Gives the block threads time to stop and store their counts.
        Thread.sleep(300);
        assertTrue(calls.seen.contains("pause"));
        List<java.util.Map> rows = DatabaseUtil.getInstance().queryListMap("select * from thread_info where url = ?", new String[]{u});
        // Five blocks, one row each, kept while the download is paused.
        assertEquals(5, rows.size());
        List<String> resumedFrom = new ArrayList<>();
        for (java.util.Map row : rows) {
            // A block resumes at its start plus the bytes it already has. A row with start 20000,
            // finish 3072 and end 29999 is asked for as "bytes=23072-29999".
            long start = Long.parseLong(String.valueOf(row.get("start"))) + Long.parseLong(String.valueOf(row.get("finish")));
            resumedFrom.add("bytes=" + start + "-" + row.get("end"));
        }
        // Only the requests made after continuing are compared.
        ranges.clear();

        NewAdDownLoadService.instance.task.continueDown();
        waitFor(() -> calls.seen.contains("complete"));
        assertArrayEquals(apk, saved(u));
        // Blocks make their requests in parallel, so both lists are sorted before comparing.
        Collections.sort(resumedFrom);
        List<String> asked = new ArrayList<>(ranges);
        Collections.sort(asked);
        assertEquals(resumedFrom, asked);
    }

    @Test
    public void cancelDropsRowsAndFailingUrlReportsError() throws Exception {
        String u = slowUrl("c.apk");
        Calls calls = new Calls();
        NewAdDownLoadService.instance.download(u, MD5Util.MD5(u) + ".apk", calls);
        waitFor(() -> calls.seen.contains("process"));
        // Cancel reports and drops the block rows and the saved entry before it returns, so the
        // checks follow at once.
        NewAdDownLoadService.instance.task.cancel();
        assertTrue(calls.seen.contains("cancel"));
        assertEquals(0, threadRows(u));
        assertFalse(new FileInfoTable().isSavedUrl(u));

        Calls missing = new Calls();
        // missing.txt ends in downError rather than a stored file.
        NewAdDownLoadService.instance.download(url("missing.txt"), "m.apk", missing);
        waitFor(() -> missing.seen.contains("error"));

        // a block failing after the others are done: the file is not reported whole
        String b = slowUrl("broken.apk");
        Calls broken = new Calls();
        NewAdDownLoadService.instance.download(b, MD5Util.MD5(b) + ".apk", broken);
        // The other blocks finish first; then the last one fails with status 500 after 2.5 s.
        waitFor(() -> broken.seen.contains("error"));
        assertFalse(broken.seen.contains("complete"));
    }

    /** Records the single-file task's last report. */
    static class Last implements DownloadTask.DownloadListener {
        /**
         * Holds only the latest report, because each callback overwrites it.
         */
        String last;
        public void onUpdate(int progress, String apkPath) { }
        public void onSuccess(String apkPath) { last = "success " + apkPath; }
        public void onFailed(int progress, String apkPath) { last = "failed"; }
        public void onPaused(int progress, String apkPath) { last = "paused"; }
        public void onCancel(String apkPath) { last = "cancel"; }
        public void onSDcardMiss(String apkPath) { last = "miss"; }
    }

    @Test
    public void singleFileTaskResumesFailsAndCancels() throws Exception {
        String u = slowUrl("s.apk");
        File part = new File(ZkGlobal.getInstance().path, MD5Util.MD5(u) + ".apk");
        // A partial file holding the first 100000 bytes sits where the task saves, so the task
        // should resume rather than start over.
        Files.write(part.toPath(), java.util.Arrays.copyOf(apk, 100000));
        Last last = new Last();
        DownloadTask task = new DownloadTask(app, u, null, last);
        // The AsyncTask steps are called directly, so the whole task runs synchronously on the
        // test thread.
        task.onPostExecute(task.doInBackground());
        assertEquals("success " + part.getPath(), last.last);
        assertArrayEquals(apk, Files.readAllBytes(part.toPath()));
        // The resume asked from byte 100000. The end it names is the apk length, which the server
        // clamps.
        assertTrue(ranges.contains("bytes=100000-" + apk.length));

        // a server that ignores Range sends the whole file again: written from the start
        String w = slowUrl("whole.apk");
        File wholePart = new File(ZkGlobal.getInstance().path, MD5Util.MD5(w) + ".apk");
        Files.write(wholePart.toPath(), java.util.Arrays.copyOf(apk, 100000));
        DownloadTask whole = new DownloadTask(app, w, null, last);
        whole.onPostExecute(whole.doInBackground());
        // If the whole response had been appended, the file would hold 100000 bytes too many;
        // instead it is rewritten from the start.
        assertArrayEquals(apk, Files.readAllBytes(wholePart.toPath()));

        // nothing to download is no success
        DownloadTask missing = new DownloadTask(app, url("missing.txt"), null, last);
        missing.onPostExecute(missing.doInBackground());
        assertEquals("failed", last.last);

        // A url that cannot be fetched also reports failed.
        DownloadTask failing = new DownloadTask(app, "http://127.0.0.1:1/x.apk", null, last);
        failing.onPostExecute(failing.doInBackground());
        assertEquals("failed", last.last);

        String c = slowUrl("cancel.apk");
        DownloadTask cancelled = new DownloadTask(app, c, null, last);
        // Cancelled before it runs, the task reports cancel and leaves no file behind.
        cancelled.cancel();
        cancelled.onPostExecute(cancelled.doInBackground());
        assertEquals("cancel", last.last);
        assertFalse(new File(ZkGlobal.getInstance().path, MD5Util.MD5(c) + ".apk").exists());
        // the cancel was that task's alone
        DownloadTask next = new DownloadTask(app, url("next.apk"), null, last);
        next.onPostExecute(next.doInBackground());
        assertTrue(last.last.startsWith("success"));
    }
}
