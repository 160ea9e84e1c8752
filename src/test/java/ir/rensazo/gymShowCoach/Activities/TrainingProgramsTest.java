/*
 * Covers the coach's training programs: made in the editor and stored on the device, deleted along
 * with their voice files, sent for a paid request, edited or replaced within the edit days, and
 * backed up and restored. verifiedCoach prepares a coach whose profile screen has recorded the
 * verified status; NutritionTest uses it too. newProgram and newMove lead from the program list to
 * a named first move's settings. storeProgram writes the PROGRAM JSON straight into the device
 * database, and request adds a request to the stub server that the test keeps as a shared map.
 * Tests wait on server and view changes with AppRun.until, and on dialogs read right after the
 * click that opens them.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shawnlin.numberpicker.NumberPicker;

import ir.rensazo.gymShowCoach.Adapters.ProgramMoveAdapter;
import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Fragments.ProgramItemSettingActivity.DescFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Training programs: made day by day and kept on the device, deleted with their voices, sent for a paid request, edited while
 * their edit days last, and backed up and restored. */
@RunWith(RobolectricTestRunner.class)
public class TrainingProgramsTest {

    /** A signed-in coach whose verified profile, with a bank account, the profile screen has loaded. */
    static State.User verifiedCoach() throws Exception {
        // CoachProfileTest.savedCoach gives a signed-in coach with a saved profile, which is then
        // marked verified with a bank account in the server's record.
        State.User user = CoachProfileTest.savedCoach();
        user.profile.put("status", "1");
        user.profile.put("shaba", "IR000000000000000000000001");
        Coach_ProfileActivity profile = Robolectric.buildActivity(Coach_ProfileActivity.class).setup().get();
        // The profile screen loads the server profile and stores the status in Extras; the wait
        // ends when that status reads 1.
        AppRun.until(() -> Extras.getInstance().getCoachStatus() == 1);
        // The profile screen is finished, leaving later screens to be opened fresh by each test.
        profile.finish();
        return user;
    }

    private static int storedPrograms() {
        // Counts the training programs stored in the device database.
        return AppRun.fromDatabase(DatabaseHandler::getSqlProgramNum);
    }

    private static void type(Dialog dialog, int field, String value) {
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.findViewById(R.id.accept_btn).performClick();
    }

    /** The editor of a new program, at its first day. */
    private static CreateTrainingProgramActivity newProgram() throws Exception {
        verifiedCoach();
        Program_TrainingActivity programs = Robolectric.buildActivity(Program_TrainingActivity.class).setup().get();
        // The create link exists only after the list screen has loaded.
        AppRun.until(() -> programs.findViewById(R.id.create_txt) != null);
        programs.findViewById(R.id.create_txt).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.alert_text, "Strength A");
        CreateTrainingProgramActivity editor = AppRun.next(programs);
        // The editor has opened on its first day when the add_move view exists.
        AppRun.until(() -> editor.findViewById(R.id.add_move) != null);
        return editor;
    }

    /** The settings of a first move named in the editor. */
    private static ProgramItemSettingActivity newMove(CreateTrainingProgramActivity editor) {
        // The new move is the first row of the day list.
        editor.findViewById(R.id.add_move).performClick();
        RecyclerView day = editor.findViewById(R.id.day_prog);
        // The row is laid out before its name is set, and again after, because the row is rebound
        // with the new name.
        AppRun.laidOut(day).getChildAt(0).findViewById(R.id.datetime_layout).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.move_name, "Bench press");
        AppRun.laidOut(day).getChildAt(0).findViewById(R.id.spec_layout).performClick();
        // The move's settings screen is the one the spec click starts.
        return AppRun.next(editor);
    }

    @Test
    public void aProgramIsMadeDayByDayAndKeptOnTheDevice() throws Exception {
        CreateTrainingProgramActivity editor = newProgram();
        ProgramItemSettingActivity setting = newMove(editor);
        RecyclerView day = editor.findViewById(R.id.day_prog);
        // The settings' floating button saves the move, and the day list is laid out again to take
        // it.
        setting.findViewById(R.id.floatingActionButton).performClick();
        AppRun.laidOut(day);
        // The editor's floating button stores the program and goes back to the program list.
        editor.findViewById(R.id.floatingActionButton).performClick();
        AppRun.until(() -> ".Activities.Program_TrainingActivity".equals(AppRun.nextName(editor)));
        // Exactly one program is then stored on the device.
        assertEquals(1, storedPrograms());
    }

    /** A move's set count switched off is saved off, and a space typed before its description keeps the description. */
    @Test
    public void aMovesSettingsKeepASetCountSwitchedOffAndTheDescription() throws Exception {
        ProgramItemSettingActivity setting = newMove(newProgram());
        // The first row of the image list carries the move's set controls.
        View row = AppRun.laidOut(setting.findViewById(R.id.image_recycler)).getChildAt(0);
        row.findViewById(R.id.check_set).performClick();
        // Switching the set check off disables the set wheel.
        assertFalse(row.findViewById(R.id.number_picker_set).isEnabled());
        ((ViewPager) setting.findViewById(R.id.tabs_viewPager_id)).setCurrentItem(1);
        EditText desc = setting.findViewById(R.id.desc_txt);
        desc.setText("Keep the back straight");
        // A space inserted at the start is removed again, and the text stays as typed.
        desc.getText().insert(0, " ");
        assertEquals("Keep the back straight", desc.getText().toString());
        setting.findViewById(R.id.floatingActionButton).performClick();
        // The move's stored sets then record the set count as "0".
        assertTrue(ProgramMoveAdapter.itemSetting.getMoveSets().toString().contains("\"set\":\"0\""));
    }

    /** The rest wheels share one picked value: a move rest turned and cancelled leaves the set rest at what its wheel shows. */
    @Test
    public void aCancelledMoveRestLeavesTheSetRestAtItsOwnWheel() throws Exception {
        CreateTrainingProgramActivity editor = newProgram();
        editor.findViewById(R.id.move_rest).performClick();
        Dialog moveRest = ShadowDialog.getLatestDialog();
        NumberPicker wheel = moveRest.findViewById(R.id.number_picker);
        // The wheel's private change listener is reached by reflection and called directly, which
        // stands for a turn that Robolectric cannot scroll.
        Field turned = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        turned.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) turned.get(wheel)).onValueChange(wheel, 19, 15);
        // Dismissing the move rest dialog cancels the turned value.
        moveRest.findViewById(R.id.dismiss_btn).performClick();
        editor.findViewById(R.id.set_rest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        // The set rest, accepted without a turn, shows 30, the value its own wheel showed.
        assertEquals("30", ((TextView) editor.findViewById(R.id.set_rest_txt)).getText().toString());
    }

    /** A voice recorded after the move's first one was deleted plays from the device. */
    @Test
    public void aVoiceRecordedAfterADeleteIsPlayedWhereItLies() throws Exception {
        // Recording needs the audio permission granted, or the record button would ask for it
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 5000 ms length, so the shadow player can prepare the
        // recorded voice.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ProgramItemSettingActivity setting = newMove(newProgram());
        ((ViewPager) setting.findViewById(R.id.tabs_viewPager_id)).setCurrentItem(1);
        View record = setting.findViewById(R.id.record);
        // The first press starts recording and the second stops it.
        record.performClick();
        record.performClick();
        // restart, confirmed, deletes the move's first voice before the second recording.
        setting.findViewById(R.id.restart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        record.performClick();
        record.performClick();
        setting.findViewById(R.id.play).performClick();
        // The static player is set only when playback of the new voice has begun.
        assertNotNull(DescFragment.mPlayer);
    }

    /** One day, one move: as the editor writes a program. */
    static final String PROGRAM = "[{\"desc\":\"\",\"prog\":[{\"day\":\"1\",\"setRest\":\"30\",\"moveRest\":\"120\",\"items\":[{\"day\":\"1\","
            + "\"pos\":\"0\",\"type\":\"0\",\"name\":\"Bench press\",\"id\":\"0\",\"workout\":\"0\",\"sets\":[{\"pos\":\"0\",\"set\":\"3\","
            + "\"repeat\":\"10\"}],\"time\":\"-1\",\"desc\":\"\",\"voice\":\"\"}]}]}]";

    private static void storeProgram(String name) {
        storeProgram(name, PROGRAM);
    }

    private static void storeProgram(String name, String json) {
        // progDay "1" matches the single day in PROGRAM.
        HashMap<String, String> program = new HashMap<>();
        program.put("progName", name);
        program.put("progDay", "1");
        program.put("progJson", json);
        AppRun.fromDatabase(db -> db.addToProgramList(program));
    }

    /** A copy names its original's voice: deleting the copy everywhere keeps the voice, deleting the last program takes it. */
    @Test
    public void aProgramDeletedFromTheDeviceTakesItsVoiceWithIt() throws Exception {
        verifiedCoach();
        // The voice name is unique per run, so earlier files and database rows cannot match it.
        String voice = "v" + System.nanoTime() + ".3gp";
        storeProgram("Voiced", PROGRAM.replace("\"voice\":\"\"", "\"voice\":\"" + voice + "\""));
        AppRun.fromDatabase(db -> {
            db.addToVoiceList(voice);
            // fromDatabase takes a function with a result, so null is returned after registering
            // the voice.
            return null;
        });
        // The file lies in the app's voices directory, where the delete is expected to remove it.
        File file = new File(RuntimeEnvironment.getApplication().getDir("voices", 0), voice);
        assertTrue(file.createNewFile());
        Program_TrainingActivity programs = Robolectric.buildActivity(Program_TrainingActivity.class).setup().get();
        RecyclerView list = programs.findViewById(R.id.my_program_list_recycler);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Copying the stored program lists a second program that names the same voice.
        AppRun.laidOut(list).getChildAt(0).findViewById(R.id.copy_program_img).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.alert_text, "Voiced Copy");
        // The copy reloads the list into a new view.
        RecyclerView copies = programs.findViewById(R.id.my_program_list_recycler);
        AppRun.until(() -> copies.getAdapter().getItemCount() == 2);
        // delete_total on the first row removes the copy everywhere.
        AppRun.laidOut(copies).getChildAt(0).findViewById(R.id.delete_total).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> copies.getAdapter().getItemCount() == 1);
        // The voice survives, because the remaining program still names it.
        assertTrue(file.exists());
        // checkVoiceExistCleaner still finds the voice after the copy is gone.
        assertTrue(AppRun.fromDatabase(db -> db.checkVoiceExistCleaner(voice)));
        // delete_storage on the last program removes it from the device, and its voice goes with
        // it.
        AppRun.laidOut(copies).getChildAt(0).findViewById(R.id.delete_storage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        assertFalse(file.exists());
        // The voice is no longer registered in the database.
        assertFalse(AppRun.fromDatabase(db -> db.checkVoiceExist(voice)));
    }

    /** A request of the seeded athlete 101 to this coach, in the given state. */
    static Map<String, String> request(State.User coach, String result) {
        // A copy of the first seeded request, so the seed itself is left unchanged for other
        // tests.
        Map<String, String> request = new HashMap<>(AppRun.state.programRequests.get(0));
        request.put("coachId", coach.id);
        // The id is built from the coach's id, so each test's request is distinct.
        request.put("requestId", "t" + coach.id);
        request.put("requestRes", result);
        request.put("requestPrice1", "100000");
        // Added while holding the state's lock, the same lock other tests hold around changes to
        // the shared state.
        synchronized (AppRun.state) {
            AppRun.state.programRequests.add(request);
        }
        return request;
    }

    static RecyclerView firstList(Program_RequestActivity screen, int list) {
        AppRun.until(() -> {
            // The list is looked up on every poll, since a page may create or replace it after
            // loading.
            RecyclerView rows = screen.findViewById(list);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
        });
        // The list is looked up again for the layout, so the row clicked belongs to the current
        // view.
        return AppRun.laidOut(screen.findViewById(list));
    }

    @Test
    public void aPaidRequestIsAnsweredWithAStoredProgramThatTheAthletesProgramsThenShow() throws Exception {
        State.User user = verifiedCoach();
        storeProgram("Strength A");
        Map<String, String> request = request(user, "2");
        Program_RequestActivity requests = Robolectric.buildActivity(Program_RequestActivity.class).setup().get();
        RecyclerView list = firstList(requests, R.id.my_athlete_list_recycler);
        // Result "2" is the state in which the row offers the pay button that opens the select
        // dialog.
        list.getChildAt(0).findViewById(R.id.pay_money_btn).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.sel_training_program).performClick();
        // Taps the single stored program in the list that the training choice opens.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.health_recyclerView), 0);
        select.findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> "3".equals(request.get("requestRes")));
        // The server stores the sent program's JSON, which names its move.
        assertTrue(request.get("training").contains("Bench press"));
        // The athlete is told by a push whose body names the program.
        AppRun.until(() -> AppRun.state.pushes.stream().anyMatch(push -> push.get("body").contains("Strength A")));

        AppRun.laidOut(list).getChildAt(0).findViewById(R.id.default_program).performClick();
        // The athlete programs entry opens a dialog listing the programs sent to this athlete.
        ShadowDialog.getLatestDialog().findViewById(R.id.athlete_programs_layout).performClick();
        AppRun.until(() -> {
            RecyclerView programs = ShadowDialog.getLatestDialog().findViewById(R.id.training_recycler);
            return programs != null && programs.getAdapter() != null && programs.getAdapter().getItemCount() == 1;
        });
        AppRun.laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.training_recycler)).getChildAt(0)
                .findViewById(R.id.prog_layout).performClick();
        // Clicking the sent program starts the screen that shows it.
        ShowProgramActivity program = AppRun.next(requests);
        AppRun.until(() -> "Strength A".equals(((TextView) program.findViewById(R.id.program_name)).getText().toString()));
    }

    @Test
    public void aSentProgramIsEditedAndReplacedWhileItsEditDaysLastAndNotAfter() throws Exception {
        State.User user = verifiedCoach();
        storeProgram("Strength B");
        Map<String, String> request = request(user, "3");
        // The request already holds a sent program, wrapped as the server stores it.
        request.put("training", "[{\"progName\":\"Strength A\",\"progDay\":\"1\",\"progJson\":" + PROGRAM + "}]");
        // A response two days old falls within the edit days.
        request.put("responseDate", LocalDate.now().minusDays(2) + " 10:00:00");
        Program_RequestActivity requests = Robolectric.buildActivity(Program_RequestActivity.class).setup().get();
        ((ViewPager) requests.findViewById(R.id.tabs_viewPager_id)).setCurrentItem(1);
        firstList(requests, R.id.my_program_list_recycler).getChildAt(0).findViewById(R.id.program_edit_img).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sel_training_program) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sel_training_program).performClick();
        // Choosing the training program from the edit dialog starts the editor on the sent
        // program.
        CreateTrainingProgramActivity editor = AppRun.next(requests);
        // Waits until the sent program's single move is listed in the editor's day.
        AppRun.until(() -> {
            RecyclerView day = editor.findViewById(R.id.day_prog);
            return day != null && day.getAdapter() != null && day.getAdapter().getItemCount() == 1;
        });
        RecyclerView day = editor.findViewById(R.id.day_prog);
        AppRun.laidOut(day).getChildAt(0).findViewById(R.id.datetime_layout).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.move_name, "Incline press");
        // The day list is laid out again so the renamed move is taken before saving.
        AppRun.laidOut(day);
        editor.findViewById(R.id.floatingActionButton).performClick();
        // Saving sends the edited program back to the request.
        AppRun.until(() -> request.get("training").contains("Incline press"));
        // The replace button sends a different stored program in place of the sent one.
        AppRun.laidOut(requests.findViewById(R.id.my_program_list_recycler)).getChildAt(0).findViewById(R.id.program_replace_img).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sel_training_program) != null);
        Dialog replace = ShadowDialog.getLatestDialog();
        replace.findViewById(R.id.sel_training_program).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.health_recyclerView), 0);
        replace.findViewById(R.id.accept_btn).performClick();
        // The send_program_ok toast confirms the replacement, which then names the other stored
        // program.
        AppRun.until(() -> requests.getString(R.string.send_program_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(request.get("training").contains("Strength B"));

        // Eight days after the response, the edit days have passed.
        request.put("responseDate", LocalDate.now().minusDays(8) + " 10:00:00");
        // A fresh screen is built so that it reads the new response date.
        Program_RequestActivity later = Robolectric.buildActivity(Program_RequestActivity.class).setup().get();
        ((ViewPager) later.findViewById(R.id.tabs_viewPager_id)).setCurrentItem(1);
        firstList(later, R.id.my_program_list_recycler).getChildAt(0).findViewById(R.id.program_edit_img).performClick();
        // The edit button then only shows the edit_time_ended toast.
        assertEquals(later.getString(R.string.edit_time_ended), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedProgramsAreBackedUpAndRestored() throws Exception {
        State.User user = verifiedCoach();
        storeProgram("Strength A");
        Program_SyncActivity sync = Robolectric.buildActivity(Program_SyncActivity.class).setup().get();
        sync.findViewById(R.id.backup_btn).performClick();
        // The backup is stored on the user's server record under programData.
        AppRun.until(() -> user.backup.getOrDefault("programData", "").contains("Strength A"));
        sync.findViewById(R.id.restore_btn).performClick();
        // Restoring adds the backed-up program beside the one already stored, making two.
        AppRun.until(() -> storedPrograms() == 2);
    }

    /** A voice that the server fails to send is not taken as restored. */
    @Test
    public void aVoiceTheServerFailsToSendIsNotKeptAsRestored() throws Exception {
        State.User user = verifiedCoach();
        String voice = "v" + System.nanoTime() + ".3gp";
        // The stored program names a voice that has no file on the device.
        storeProgram("Voiced", PROGRAM.replace("\"voice\":\"\"", "\"voice\":\"" + voice + "\""));
        Program_SyncActivity sync = Robolectric.buildActivity(Program_SyncActivity.class).setup().get();
        sync.findViewById(R.id.backup_btn).performClick();
        // The backup must name the voice before restoring can ask for it.
        AppRun.until(() -> user.backup.getOrDefault("programData", "").contains(voice));
        synchronized (AppRun.state) {
            // The server holds bytes for the voice under its voice path.
            AppRun.state.files.put("voice//" + voice, new byte[]{1, 2, 3, 4});
        }
        // The download address is kept so that it can be put back after the test.
        String download = Constants.DOWNLOAD_URL;
        // An address on the server that answers 404.
        Constants.DOWNLOAD_URL = Constants.SERVER + "/media";
        try {
            sync.findViewById(R.id.restore_btn).performClick();
            // Restoring still adds the program, and the wait ends once its dialog is no longer
            // showing.
            AppRun.until(() -> storedPrograms() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The address is restored in finally, so a failed wait leaves no changed address for
            // later tests.
            Constants.DOWNLOAD_URL = download;
        }
        // The voice whose download failed is not registered as existing.
        assertFalse(AppRun.fromDatabase(db -> db.checkVoiceExist(voice)));
    }
}
