/*
 * Robolectric tests that drive PlayerController through real downloads from a local HTTP server
 * and check the callbacks it makes. Each callback appends a word to events, so waitFor and the
 * assertions compare whole event sequences. prepare fakes the platform level during construction.
 * The tests expect level 35 to open ExoVideoActivity and level 15 to open VideoActivity.
 */
package com.mivetro.video.playvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.mivetro.R;
import com.mivetro.utilities.ActivityFactory;
import com.mivetro.utilities.resources.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.Random;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest implements PlayerControllerListener {
    private final byte[] data = new byte[100_000];
    /**
     * Holds back the body of /s paths until it is counted down, which keeps those downloads in
     * progress meanwhile.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final ResourceManager resources = ResourceManager.getInstance();
    private String events = "", url;

    // Serves the data, under /s once the gate opens, or 404 under /x.
    @Before
    public void setUp() throws Exception {
        new Random().nextBytes(data);
        // Port 0 takes any free port, which is read back when url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The headers, with the full length, go out before the gate, so held downloads already
            // know their size; /x answers 404, and ResourceManager fails that load before reading
            // a body.
            exchange.sendResponseHeaders(path.startsWith("/x") ? 404 : 200, data.length);
            try {
                if (path.startsWith("/s")) gate.await();
                exchange.getResponseBody().write(data);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        // A pooled executor, so a request held at the gate does not block the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        resources.init(RuntimeEnvironment.getApplication());
        ActivityFactory.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadsArePreparedOnceOrAtOnceAboveTheBufferOrWholeBelowJellyBeanAndFailOrStopQuietly() throws Exception {
        PlayerController known = prepare("a", 35);
        waitFor(" prepared loaded");
        PlayerController unknown = prepare("a", 35), old = prepare("a", 15);
        prepare("x", 35);
        // Stopped while its body is held; the assertion below expects no file left for s.
        prepare("s", 35).stop();
        // sb starts twice, and the pauses let each load open its file and wait at the gate. The
        // replaced first load writes nothing into the newer file, which must hold exactly the
        // data.
        prepare("sb", 35);
        Thread.sleep(300);
        prepare("sb", 35);
        Thread.sleep(300);
        gate.countDown();
        waitFor(" prepared loaded prepared prepared error 0 prepared loaded");
        assertFalse(new File(resources.pathToFile("s")).exists());
        assertArrayEquals(data, Files.readAllBytes(Paths.get(resources.pathToFile("sb"))));

        FileInfoStatus status = resources.getLoadInfo("a");
        // The public volatile fields let the test fake a partly loaded download of unknown length.
        status.isReady = false;
        status.fullSize = -1;
        unknown.startLoading("a");
        // The expected thresholds match Constants: 20,000 is 0.2 of the 100,000-byte file and
        // 524,288 is 512 × 1024, and each is crossed by one more byte.
        status.loadedSize = 20_000;
        assertFalse(known.isPrepared());
        status.loadedSize++;
        assertTrue(known.isPrepared() && !unknown.isPrepared() && !old.isPrepared());
        status.loadedSize = 512 * 1024 + 1;
        assertTrue(unknown.isPrepared());
    }

    @Test
    public void playsWithSoundAndPauseToTheEnd() throws Exception {
        PlayerController controller = prepare("g", 35);
        // Registers a 10-second media info with no preparation delay, so the shadow player can
        // prepare and play g.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(resources.pathToFile("g")), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        controller.setAllowSkipAfter(3);
        ActivityController<ExoVideoActivity> player = open(controller, ExoVideoActivity.class);
        controller.setSoundEnable(false);
        assertEquals(0f, shadowOf(mediaPlayer(player)).getLeftVolume(), 0);
        player.get().findViewById(R.id.soundButton).performClick();
        assertEquals(1f, shadowOf(mediaPlayer(player)).getRightVolume(), 0);
        // 2.9 s of playback is still under the 3-second skip limit set above.
        idle(2_900);
        assertEquals(View.GONE, player.get().findViewById(R.id.skipButton).getVisibility());
        int position = mediaPlayer(player).getCurrentPosition();
        // idleFor advances the clock the shadow player runs on, so only the 600 ms idled below
        // count toward the position, within 50 ms.
        player.pause().resume();
        idle(600);
        assertEquals(position + 600, mediaPlayer(player).getCurrentPosition(), 50);
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.skipButton).getVisibility());
        assertEquals("8", ((TextView) player.get().findViewById(R.id.remainingButton)).getText().toString());
        idle(7_000);
        controller.closeView();
        player.pause().stop().destroy();
        assertEquals(" prepared loaded window shown finished", events);
    }

    @Test
    public void unplayableFileIsAPlaybackErrorAndSystemDestroyIsReported() throws Exception {
        // No media info is registered for j, and this teardown, with no closeView first, is
        // expected to end the events with " destroyed".
        open(prepare("j", 35), ExoVideoActivity.class).pause().stop().destroy();
        assertEquals(" prepared loaded window shown error 1 destroyed", events);
    }

    @Test
    public void belowJellyBeanVideoViewPlaysTheFile() throws Exception {
        VideoActivity player = open(prepare("l", 15), VideoActivity.class).get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(resources.pathToFile("l"), video.getVideoPath());
        // Calls the listeners that VideoActivity registered directly, to simulate preparation and
        // completion.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, player.findViewById(R.id.topContainer).getVisibility());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(" prepared loaded window shown finished", events);
    }

    // PlayerController reads the platform version when it is constructed.
    private PlayerController prepare(String fileName, int sdk) {
        int current = Build.VERSION.SDK_INT;
        // Restored straight after construction, so the rest of the test sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        PlayerController controller = new PlayerController();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", current);
        controller.setListener(this);
        controller.prepareFromURL(url + fileName, fileName);
        return controller;
    }

    private <T extends VideoActivity> ActivityController<T> open(PlayerController controller, Class<T> type) throws Exception {
        // Requires exactly " prepared loaded" so far, so open suits only the first controller of a
        // test.
        waitFor(" prepared loaded");
        controller.play();
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        idle(0);
        return activity;
    }

    private static MediaPlayer mediaPlayer(ActivityController<ExoVideoActivity> activity) {
        // Reads the private field named player by reflection.
        return ReflectionHelpers.getField(activity.get(), "player");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private void waitFor(String expected) throws InterruptedException {
        // Polls every 5 ms and runs main-looper tasks each time, for at most about 10 s; it runs
        // at least once and then asserts.
        for (int i = 0; i == 0 || i < 2_000 && !events.equals(expected); i++) {
            Thread.sleep(5);
            idle(0);
        }
        assertEquals(expected, events);
    }

    public void playerControllerPrepared() { events += " prepared"; }
    public void finishLoadingFile() { events += " loaded"; }
    public void errorPlayingVideo(int code) { events += " error " + code; }
    public void videoWindowWillDisplay() { events += " window"; }
    public void didShowView() { events += " shown"; }
    public void tapCloseView() { events += " tap"; }
    public void finishedPlaying() { events += " finished"; }
    public void videoActivityForceDestroyed() { events += " destroyed"; }
}
