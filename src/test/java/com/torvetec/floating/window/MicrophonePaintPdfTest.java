/*
 * Robolectric tests that drive the microphone recorder, paint and PDF viewer floating windows
 * through their real views. Each test opens a tool's service with WindowTestSupport.open, takes
 * the window body from window(), then clicks or touches views. It checks files under external
 * storage, shadow recorder and player states, toasts, drawn pixels or started intents. Most flows
 * depend on the order of taps: the recording list exists only after "Load", and a played file must
 * have media info registered before its tap. The helpers at the end create dated recordings,
 * register and check playback, read share intents, simulate touches, sample pixels and read
 * private fields by reflection.
 */
package com.torvetec.floating.window;

import static com.torvetec.floating.window.WindowTestSupport.app;
import static com.torvetec.floating.window.WindowTestSupport.idle;
import static com.torvetec.floating.window.WindowTestSupport.open;
import static com.torvetec.floating.window.WindowTestSupport.tapMenuEntry;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetec.floating.window.torvetec_Microphone.torvetec_Microphoneservice;
import com.torvetec.floating.window.torvetec_PDFviewer.PDFviwer;
import com.torvetec.floating.window.torvetec_Paint.torvetec_PaintView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MicrophonePaintPdfTest {
    /**
     * JUnit makes a fresh instance for each test, so every test reads Robolectric's emulated
     * external storage directory anew; recordings, paintings and PDFs are all placed or looked for
     * under it.
     */
    File root = Environment.getExternalStorageDirectory();

    /**
     * The framework's own recorder with its native half doing nothing, as on a device: prepare
     * opens the output file (and fails where it cannot), stop writes the file's index.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder {
        /**
         * The MediaRecorder this shadow replaces; stop reads its private mPath to find the file
         * that prepare opened.
         */
        @RealObject
        MediaRecorder real;
        /**
         * Set by start so that stop can refuse to run first, as the framework's recorder does.
         */
        boolean started;

        @Implementation
        protected void start() {
            started = true;
        }

        @Implementation
        protected void stop() throws IOException {
            if (!started) {
                throw new IllegalStateException("stop before start");
            }
            // Opens the file for appending. The recorded file ends up holding exactly "moov" only
            // if prepare left it empty, and
            // recordingAfterPlayingAFileGoesToANewFileWhichStopFinishes relies on that.
            try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(real, "mPath"), true)) {
                out.write("moov".getBytes());
            }
        }
    }

    @Before
    public void setUp() {
        // Every test starts with storage mounted; loadWithoutStorageSaysSoInsteadOfCrashing
        // switches it to removed afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void recordWritesAnMp4AndStopShowsPlayWhichPlaysIt() throws Exception {
        Object mic = open(torvetec_Microphoneservice.class, 20).get();
        View body = window().body;
        View play = body.findViewById(R.id.play_button);
        body.findViewById(R.id.record_button).performClick();
        // The service's private recorder is read after the first click and wrapped in its shadow,
        // whose state and output path the checks below use.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(mic, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File out = new File(recorder.getOutputPath());
        assertEquals(new File(root, "AudioRecord/Audio"), out.getParentFile());
        // The name must be digits followed by "audio.mp4", for example "123audio.mp4".
        assertTrue(out.getName().matches("\\d+audio\\.mp4"));
        assertEquals(View.GONE, play.getVisibility());

        body.findViewById(R.id.record_button).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        // The play click is passed as the tap so that assertPlays registers the file's media info
        // before the player loads it.
        assertPlays(mic, out, play::performClick);
    }

    @Test
    public void loadListsRecordingsNewestFirstAndATapPlaysOne() throws Exception {
        // The modified times of 1000 and 2000 ms fix the order; the list shows the file with the
        // larger time first.
        File older = recording("1audio.mp4", 1000);
        recording("2audio.mp4", 2000);
        Object mic = open(torvetec_Microphoneservice.class, 20).get();
        tapMenuEntry(window(), "Load");
        ListView list = window().body.findViewById(R.id.recordlist);
        assertEquals("2audio.mp4", rowText(list, 0, R.id.name));
        assertEquals("1audio.mp4", rowText(list, 1, R.id.name));
        assertPlays(mic, older, () -> list.performItemClick(null, 1, 0));
    }

    @Test
    public void longPressOnARecordingDeletesItOrSharesIt() throws Exception {
        File older = recording("1audio.mp4", 1000);
        File newer = recording("2audio.mp4", 2000);
        open(torvetec_Microphoneservice.class, 20);
        View body = window().body;
        tapMenuEntry(window(), "Load");
        ListView list = body.findViewById(R.id.recordlist);
        // The long press goes to row 0, which is the newer file, so the delete below must remove
        // 2audio.mp4.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        body.findViewById(R.id.deletemusic).performClick();
        // Lets work posted to the main looper run before the file and the list are checked.
        idle();
        assertFalse(newer.exists());
        assertEquals(1, list.getCount());
        assertEquals("1audio.mp4", rowText(list, 0, R.id.name));

        // After the delete, row 0 holds the older file, so this long press selects it for sharing.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        body.findViewById(R.id.sharemusic).performClick();
        assertEquals("audio/mp4", assertShared(older).getType());
    }

    @Test
    public void loadWithoutStorageSaysSoInsteadOfCrashing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        open(torvetec_Microphoneservice.class, 20);
        tapMenuEntry(window(), "Load");
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recordingAfterPlayingAFileGoesToANewFileWhichStopFinishes() throws Exception {
        File older = recording("1audio.mp4", 1000);
        Files.write(older.toPath(), "older".getBytes());
        Object mic = open(torvetec_Microphoneservice.class, 20).get();
        View body = window().body;
        tapMenuEntry(window(), "Load");
        ListView list = body.findViewById(R.id.recordlist);
        // Plays the older file first, then taps play and records twice (start and stop). The older
        // file must keep its "older" bytes, and the recording must go to a second file.
        assertPlays(mic, older, () -> list.performItemClick(null, 0, 0));
        body.findViewById(R.id.play_button).performClick();
        body.findViewById(R.id.record_button).performClick();
        body.findViewById(R.id.record_button).performClick();

        assertEquals("older", new String(Files.readAllBytes(older.toPath())));
        File[] files = older.getParentFile().listFiles();
        assertEquals(2, files.length);
        // listFiles gives no fixed order, so the recorded file is whichever of the two is not the
        // older one.
        File recorded = files[0].equals(older) ? files[1] : files[0];
        assertEquals("moov", new String(Files.readAllBytes(recorded.toPath())));
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recordIntoAFolderThatCannotBeMadeStopsAgain() throws Exception {
        root.mkdirs();
        // A plain file named AudioRecord stops the recording folder from being created under that
        // name.
        new File(root, "AudioRecord").createNewFile();
        Object mic = open(torvetec_Microphoneservice.class, 20).get();
        window().body.findViewById(R.id.record_button).performClick();
        assertNull(field(mic, "recorder"));
        assertFalse((Boolean) field(mic, "recording"));
    }

    @Test
    public void playingRecordingsInTurnReleasesEachPlayer() throws Exception {
        File older = recording("1audio.mp4", 1000);
        File newer = recording("2audio.mp4", 2000);
        Object mic = open(torvetec_Microphoneservice.class, 20).get();
        tapMenuEntry(window(), "Load");
        ListView list = window().body.findViewById(R.id.recordlist);
        assertPlays(mic, newer, () -> list.performItemClick(null, 0, 0));
        MediaPlayer first = (MediaPlayer) field(mic, "player");
        // Row 0 is tapped a second time before the other row is played. The first player must then
        // have been released, which the END state shows.
        list.performItemClick(null, 0, 0);
        assertPlays(mic, older, () -> list.performItemClick(null, 1, 0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void loadWhenTheRecordingFolderCannotBeMadeShowsAnEmptyList() throws Exception {
        root.mkdirs();
        new File(root, "AudioRecord").createNewFile();
        open(torvetec_Microphoneservice.class, 20);
        tapMenuEntry(window(), "Load");
        assertEquals(0, ((ListView) window().body.findViewById(R.id.recordlist)).getCount());
    }

    @Test
    public void paintStrokesAppearAndUndoRedoClearActOnThem() {
        open(torvetec_PaintView.class, 12);
        View body = window().body;
        View canvas = body.findViewById(R.id.your_id);
        // The stroke runs along y 100 from x 50 to 250, so the sampled point (150, 100) lies on
        // it. A sample of 0 means nothing was drawn there in the fresh bitmap.
        stroke(canvas, 100);
        assertEquals(Color.BLACK, pixel(canvas, 150, 100));
        body.findViewById(R.id.undorel).performClick();
        assertEquals(0, pixel(canvas, 150, 100));
        body.findViewById(R.id.redorel).performClick();
        assertEquals(Color.BLACK, pixel(canvas, 150, 100));
        body.findViewById(R.id.clearrel).performClick();
        assertEquals(0, pixel(canvas, 150, 100));
    }

    @Test
    public void paintStripColourSetsPenAndPreviewAndWidthBarSetsPenWidth() {
        open(torvetec_PaintView.class, 12);
        View body = window().body;
        View canvas = body.findViewById(R.id.your_id);
        // The colour at palette index 3 matches the fourth cell tapped in the strip below.
        int colour = (Integer) torvetec_PaintView.buildColorPalette().get(3);
        body.findViewById(R.id.colorpickrel).performClick();
        // Lets the colour strip lay out its children before getChildAt(3) is read.
        idle();
        RecyclerView strip = body.findViewById(R.id.horizontal_recycler_view);
        strip.getChildAt(3).findViewById(R.id.imageview).performClick();
        // PorterDuffColorFilter compares colour and mode, so this checks that the preview is
        // tinted with exactly the chosen colour.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) body.findViewById(R.id.colorim)).getColorFilter());

        body.findViewById(R.id.penwidthrel).performClick();
        idle();
        View bar = body.findViewById(R.id.rangeSeekbar1);
        // Pressing and lifting at the bar's last pixel sets the width to its maximum, which the
        // label shows as "100".
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, 5);
        assertEquals("100", ((TextView) body.findViewById(R.id.textMin1)).getText().toString());
        stroke(canvas, 100);
        // The sample is 40 px below the stroke's centre line, so it is coloured only if the pen is
        // at least 80 px wide. With the default width it stays 0.
        assertEquals(colour, pixel(canvas, 150, 140));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // NATIVE decodeFile needs java.io opened to Robolectric
    public void paintSaveWritesAJpegThatLoadShowsAndATapSharesOrDeletes() throws Exception {
        open(torvetec_PaintView.class, 12);
        View body = window().body;
        tapMenuEntry(window(), "Save");
        body.findViewById(R.id.okrel).performClick();
        File[] saved = new File(root, "FloatingPaint").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // A JPEG starts with the bytes FF D8. Each byte is masked because Java bytes are signed:
        // 0xFF reads as -1, so (0xFF << 8) | 0xD8 gives 0xFFD8 only after masking.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

        tapMenuEntry(window(), "Load");
        GridView grid = body.findViewById(R.id.gridviewimage);
        assertEquals(1, grid.getCount());
        // Each tap on the single cell selects that painting before the share or delete button acts
        // on it.
        grid.performItemClick(null, 0, 0);
        body.findViewById(R.id.sharepaint).performClick();
        assertShared(saved[0]);
        grid.performItemClick(null, 0, 0);
        body.findViewById(R.id.deletepaint).performClick();
        assertFalse(saved[0].exists());
        assertEquals(0, grid.getCount());
    }

    @Test
    public void paintSaveAndLoadWithAFileWhereTheFolderGoesSayNothingIsThere() throws Exception {
        root.mkdirs();
        // A plain file takes the FloatingPaint name, so the folder cannot be made; saving must
        // report that, and loading must show nothing.
        new File(root, "FloatingPaint").createNewFile();
        open(torvetec_PaintView.class, 12);
        View body = window().body;
        tapMenuEntry(window(), "Save");
        body.findViewById(R.id.okrel).performClick();
        assertEquals("Image could not be saved into FloatingPaint Folder", ShadowToast.getTextOfLatestToast());
        tapMenuEntry(window(), "Load");
        assertEquals(0, ((GridView) body.findViewById(R.id.gridviewimage)).getCount());
    }

    @Test
    public void pdfListTakesFilesAddedAfterItIsShown() throws Exception {
        root.mkdirs();
        new File(root, "a.pdf").createNewFile();
        new File(root, "b.pdf").createNewFile();
        open(PDFviwer.class, 11);
        // Advances the main looper clock by 6 s so the PDF scan finishes and the list is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = window().body.findViewById(R.id.lv);
        for (String name : new String[]{"c.pdf", "d.pdf"}) {
            // Files are added straight to the static pdfFiles list that the adapter reads, and the
            // adapter is notified. This shows that rows added after the first display also appear.
            PDFviwer.pdfFiles.add(new File(root, name));
            ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
            idle();
        }
        assertEquals("d.pdf", rowText(list, 3, R.id.tv_name));
    }

    @Test
    public void pdfListShowsEachPdfNameOnceAndATapHandsThatFileToTheView() throws Exception {
        File b = new File(root, "docs/b.pdf");
        b.getParentFile().mkdirs();
        // a.pdf appears twice under different folders and c.txt is not a PDF, so the list must
        // show just a.pdf and b.pdf.
        for (String name : new String[]{"a.pdf", "docs/a.pdf", "docs/b.pdf", "c.txt"}) {
            new File(root, name).createNewFile();
        }
        open(PDFviwer.class, 11);
        View body = window().body;
        // The loading indicator shows while the scan runs and is hidden once it is done.
        assertEquals(View.VISIBLE, body.findViewById(R.id.avi).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, body.findViewById(R.id.avi).getVisibility());
        ListView list = body.findViewById(R.id.lv);
        assertEquals(2, list.getCount());
        // The order of the two rows is not fixed, so the test finds the row that shows b.pdf.
        int at = "b.pdf".equals(rowText(list, 0, R.id.tv_name)) ? 0 : 1;
        assertEquals("a.pdf", rowText(list, 1 - at, R.id.tv_name));

        list.performItemClick(null, at, at);
        idle();
        assertEquals(View.GONE, list.getVisibility());
        // The view's renderer is native code for devices only: on the JVM its load reports an error.
        Object task = field(body.findViewById(R.id.pdfView), "decodingAsyncTask");
        // The decoding task's document source must point at docs/b.pdf, the file that was tapped,
        // and not at the root a.pdf.
        assertEquals(b, field(field(task, "docSource"), "file"));
        body.findViewById(R.id.backbtn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * Creates an empty recording in the folder the service lists. The modified time, in
     * milliseconds, sets its place in the newest-first order.
     */
    private File recording(String name, long modified) throws Exception {
        File file = new File(root, "AudioRecord/Audio/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private static void assertPlays(Object mic, File file, Runnable tap) throws Exception {
        DataSource source = DataSource.toDataSource(file.getPath());
        // Registers a 1000 ms duration and no preparation delay for this path before the tap, so
        // the shadow player can load and start the file.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap.run();
        // The player field is read after the tap, because the tap may replace the player.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field(mic, "player"));
        assertEquals(source, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private static Intent assertShared(File file) {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    private static String rowText(ListView list, int position, int id) {
        // getChildAt counts only laid-out rows, so the position matches the adapter position only
        // while the list shows its rows from the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        // Converts the view-local point to window coordinates and dispatches through the window
        // host, so the event is hit-tested down to the view as a finger's would be.
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
        window().dispatchTouchEvent(event);
        // MotionEvent.obtain takes an event from a pool, so it is given back once dispatch has
        // finished.
        event.recycle();
    }

    private static void stroke(View canvas, float y) {
        // The middle point at x 150 is the one that pixel samples.
        touch(canvas, MotionEvent.ACTION_DOWN, 50, y);
        touch(canvas, MotionEvent.ACTION_MOVE, 150, y);
        touch(canvas, MotionEvent.ACTION_UP, 250, y);
    }

    private static int pixel(View view, int x, int y) {
        // createBitmap fails on a zero width or height, so the view must already be laid out. The
        // new bitmap starts fully transparent, so unpainted points read 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so fields that a superclass
        // declares are not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
