/*
 * Drives the coaches' move screens through real activities and checks the results in the shared
 * server state held by AppRun.state. Each test starts a session with a signed-in user or a
 * verified coach, then builds a screen with Robolectric. It waits on AppRun.until for data that
 * loads asynchronously, and follows each click into the activity it starts with AppRun.next. It
 * then asserts on the maps in AppRun.state.coachMoves and AppRun.state.files. The last test also
 * plays the device's part for video: it registers an extractor track, metadata, player info and a
 * frame with Robolectric's media shadows, each before the code that reads it.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity.ThreeFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.State;

/** Coaches' shared moves: every coach's moves, one move with its coach's card, my own moves (edited,
 * and new ones only with a verified profile), and a coach's moves from their profile. */
@RunWith(RobolectricTestRunner.class)
public class CoachMovesTest {

    /**
     * Opens the all-moves list, where the one shared sample move is expected, and checks that
     * opening that move raises its stored view count by exactly one.
     */
    @Test
    public void aSharedMoveOpensWithItsCoachAndCountsAView() throws Exception {
        AppRun.start();
        // The mobile number gets up to seven digits from nanoTime, so repeated runs against the
        // same state seldom collide; a remainder of 1234567 gives "09221234567".
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0922" + System.nanoTime() % 10_000_000, "pass1").token);
        // The -1 ids and the name "All" are the extras under which this list is expected to hold
        // exactly the one sample move.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingSectionCoachActivity.class)
                .putExtra("catId", "-1").putExtra("catName", "All").putExtra("coachId", "-1");
        TrainingSectionCoachActivity moves = Robolectric.buildActivity(TrainingSectionCoachActivity.class, intent).setup().get();
        RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
        // The item count must reach 1 before layout; laying out an empty adapter would leave
        // getChildAt(0) null below.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child views only during layout, so it is measured and laid
        // out by hand before any row is read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Sample Coach", ((TextView) list.getChildAt(0).findViewById(R.id.coach_name)).getText().toString());
        // The count is read before the click, because opening the move is what changes it.
        String views = AppRun.state.coachMoves.get(0).get("view");
        list.getChildAt(0).findViewById(R.id.movement_layout).performClick();
        TrainingCoachItemActivity move = AppRun.next(moves);
        TextView name = move.findViewById(R.id.move_item_name);
        // The move's details arrive after the activity starts, so the name is only checked once it
        // is non-empty.
        AppRun.until(() -> name.getText().length() > 0);
        assertEquals("Kettlebell swing", name.getText().toString());
        // The count is stored as text, so both values are parsed; a stored "5" must become "6".
        assertEquals(Integer.parseInt(views) + 1, Integer.parseInt(AppRun.state.coachMoves.get(0).get("view")));
    }

    /**
     * Opens a coach's profile with coach id "1" and checks that its workout entry leads to a move
     * list holding one move.
     */
    @Test
    public void aCoachsProfileOpensTheirSharedMoves() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0924" + System.nanoTime() % 10_000_000, "pass1").token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Coach_SeeProfileActivity.class)
                .putExtra("coachUserId", "1").putExtra("coachName", "Sample Coach");
        Coach_SeeProfileActivity profile = Robolectric.buildActivity(Coach_SeeProfileActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.coach_fullname);
        // The name is filled from the server; clicking before that could open the list without the
        // loaded profile.
        AppRun.until(() -> name.getText().length() > 0);
        profile.findViewById(R.id.coach_workout).performClick();
        TrainingSectionCoachActivity moves = AppRun.next(profile);
        RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    /**
     * Covers both sides of adding and editing a move: the coach's own private move can be opened
     * and renamed, and the add button acts differently depending on the profile's status.
     */
    @Test
    public void aCoachsOwnPrivateMoveIsListedAndEditedAndANewOneWaitsForAVerifiedProfile() throws Exception {
        State.User user = TrainingProgramsTest.verifiedCoach();
        // A copy of the sample move, so the sample itself stays as it was for other tests; this
        // same map object is added below, so later server edits can be read through it.
        Map<String, String> mine = new HashMap<>(AppRun.state.coachMoves.get(0));
        // Prefixing "8" to the user id gives an id unlikely to clash with others; user id 42 gives
        // "842".
        mine.put("moveId", "8" + user.id);
        mine.put("coachId", user.id);
        mine.put("secure", "1");
        AppRun.state.coachMoves.add(mine);
        TrainingMeActivity moves = Robolectric.buildActivity(TrainingMeActivity.class).setup().get();
        RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
        // The list is expected to show only this coach's moves, hence exactly one row.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppRun.laidOut(list).getChildAt(0).findViewById(R.id.movement_layout).performClick();
        CreateMovementActivity editor = AppRun.next(moves);
        // The name field belongs to a page that attaches after start, so findViewById can return
        // null at first and both cases are checked.
        AppRun.until(() -> {
            EditText name = editor.findViewById(R.id.move_name);
            return name != null && name.getText().length() > 0;
        });
        ((EditText) editor.findViewById(R.id.move_name)).setText("Two-hand kettlebell swing");
        // Four clicks walk the editor past its last page, which is when the edited move is sent.
        for (int page = 0; page < 4; page++) {
            editor.findViewById(R.id.next_page).performClick();
        }
        // The server writes into the map added above, so its name changing shows the edit arrived.
        AppRun.until(() -> "Two-hand kettlebell swing".equals(mine.get("name")));
        // After an edit the stored status is expected to be "0".
        assertEquals("0", mine.get("status"));

        moves.findViewById(R.id.add_move_button).performClick();
        AppRun.until(() -> AppRun.nextName(moves) != null);
        // With a verified profile the add button starts the next screen and passes the profile's
        // name as coachName.
        assertEquals(user.profile.get("name"), shadowOf(moves).getNextStartedActivity().getStringExtra("coachName"));
        // Setting status to "0" makes the profile unverified, so the second click must show the
        // verification dialog instead of opening a screen.
        user.profile.put("status", "0");
        moves.findViewById(R.id.add_move_button).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.coach_verify) != null);
    }

    /**
     * Builds a new move through every wizard page: texts, a category and difficulty, a gallery
     * clip that is trimmed, a frame picked from it, then checks the saved move and its three
     * uploaded files.
     */
    @Test
    public void aNewMoveIsMadeWithATrimmedVideoAndOneOfItsFramesAndSent() throws Exception {
        State.User user = TrainingProgramsTest.verifiedCoach();
        // The permission is granted before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TrainingMeActivity moves = Robolectric.buildActivity(TrainingMeActivity.class).setup().get();
        moves.findViewById(R.id.add_move_button).performClick();
        AppRun.until(() -> AppRun.nextName(moves) != null);
        CreateMovementActivity wizard = AppRun.next(moves);
        ((EditText) wizard.findViewById(R.id.move_name)).setText("Goblet squat");
        ((EditText) wizard.findViewById(R.id.move_desc)).setText("Hold the bell at the chest and sit down between the knees.");
        ((RadioButton) wizard.findViewById(R.id.radio_2)).setChecked(true);
        wizard.findViewById(R.id.next_page).performClick();
        // The second page attaches after the click, so its category list is waited for.
        AppRun.until(() -> wizard.findViewById(R.id.main_cat_recycler) != null);
        AppRun.open(wizard.findViewById(R.id.nice_spinner));
        AppRun.choose("Legs");
        // Each list is laid out before its first row is read; the muscle and difficulty chosen are
        // the first rows.
        AppRun.laidOut(wizard.findViewById(R.id.main_cat_recycler)).getChildAt(0).findViewById(R.id.muscle_img).performClick();
        AppRun.laidOut(wizard.findViewById(R.id.main_dif_recycler)).getChildAt(0).findViewById(R.id.status_img).performClick();
        wizard.findViewById(R.id.next_page).performClick();

        // The device's part: a clip in the gallery, and what its decoder and player read from it.
        File clip = new File(wizard.getCacheDir(), "squat.mp4");
        // The clip only needs to exist as a file; its 2048 zero bytes are never decoded.
        Files.write(clip.toPath(), new byte[2048]);
        // Registers a 64 by 64 AVC video track for the clip's path, so a media extractor opened on
        // that path finds a track to read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), MediaFormat.createVideoFormat("video/avc", 64, 64), new byte[2048]);
        // The video page attaches asynchronously, so its gallery button may not exist yet.
        AppRun.until(() -> wizard.findViewById(R.id.galleryButton) != null);
        wizard.findViewById(R.id.galleryButton).performClick();
        // The gallery is started for a result; the test replies to that exact intent with the
        // clip's file URI and RESULT_OK.
        Intent gallery = shadowOf(wizard).getNextStartedActivityForResult().intent;
        shadowOf(wizard).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        TrimmerActivity trimmer = AppRun.next(wizard);
        // Reaches into the timeline view's own layout: its first child, that child's fourth child,
        // and from there the second button is clicked.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) trimmer.findViewById(R.id.timeLine)).getChildAt(0)).getChildAt(3);
        buttons.getChildAt(1).performClick();
        // One-element array that holds the first trimmed file found, or null.
        File[] trimmed = new File[1];
        long end = System.currentTimeMillis() + 10_000;
        // Polls the cache directory every 20 ms for up to 10 seconds for a file whose name starts
        // with "trimmed_"; if none appears, the null path below throws.
        while (trimmed[0] == null && System.currentTimeMillis() < end) {
            File[] found = wizard.getCacheDir().listFiles((dir, name) -> name.startsWith("trimmed_"));
            trimmed[0] = found != null && found.length > 0 ? found[0] : null;
            Thread.sleep(20);
        }
        DataSource video = DataSource.toDataSource(trimmed[0].getPath());
        // The trimmed file is reported as 20000 ms long to metadata readers, and any source the
        // player opens reports 600000 ms with no preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // The trimmer finishing hands the result back to the wizard, so the video player is only
        // used after it.
        AppRun.until(trimmer::isFinishing);
        ThreeFragment.videoPlayer.startVideo();
        // The player gets a surface here; without it playback would not begin.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
        // The device draws the video's first frame, and the player says so.
        JZMediaSystem media = (JZMediaSystem) JZMediaManager.instance().jzMediaInterface;
        AppRun.until(() -> media.mediaPlayer != null && media.mediaPlayer.isPlaying());
        MediaPlayer player = media.mediaPlayer;
        // Plays the device telling the player its first frame is drawn.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        AppRun.until(() -> ThreeFragment.videoPlayer.getCurrentPositionWhenPlaying() > 0);
        ThreeFragment.videoPlayer.startButton.performClick();
        // Frame times in MediaMetadataRetriever are in microseconds while the player's position is
        // in milliseconds, so the frame is registered at at * 1000; 1500 ms becomes 1500000.
        long at = ThreeFragment.videoPlayer.getCurrentPositionWhenPlaying();
        ShadowMediaMetadataRetriever.addFrame(video, at * 1000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        wizard.findViewById(R.id.btn_select).performClick();
        // The flag turning true shows the frame was taken as the move's picture.
        AppRun.until(() -> ThreeFragment.checkImage);
        wizard.findViewById(R.id.next_page).performClick();
        wizard.findViewById(R.id.next_page).performClick();
        // The new move is found by the coach's id, since its move id is chosen by the server.
        AppRun.until(() -> AppRun.state.coachMoves.stream().anyMatch(move -> user.id.equals(move.get("coachId"))));
        Map<String, String> made = AppRun.state.coachMoves.stream().filter(move -> user.id.equals(move.get("coachId"))).findFirst().get();
        assertEquals("Goblet squat", made.get("name"));
        // Compared with the category chosen from the spinner above.
        assertEquals("6", made.get("main_muscle"));
        String id = made.get("moveId");
        // Each uploaded path repeats the move id; id "77" needs "movevideo/77/77",
        // "moveimage/77/77" and "moveimage/77/77_thumb". The path is the failure message, so a
        // miss names the file.
        for (String file : new String[]{"movevideo/" + id + "/" + id, "moveimage/" + id + "/" + id, "moveimage/" + id + "/" + id + "_thumb"}) {
            assertTrue(file, AppRun.state.files.containsKey(file));
        }
    }
}
