/*
 * Wraps one SQLite file that ships in the app's assets and holds moves with their muscle and
 * equipment tags, favourite moves, voice names, foods and user-made foods, bank cards, training
 * and nutrition programs and a list of news ids. open() must run first: it copies the asset file
 * into the app's private databases directory when the file is missing, and it keeps the opened
 * handle in db, which every query method shares. Most methods build SQL for rawQuery, read result
 * columns by position and catch their own failures, reporting them to Crashlytics and returning an
 * empty list, zero, false or null. Several queries take their filters and page numbers from static
 * fields of activity classes. Voice, program and nutrition rows carry a sync flag of 0, 1 or -1,
 * and the add, remove and sync methods move rows between those values.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ir.rensazo.gymShowCoach.Activities.Program_NutritionActivity;
import ir.rensazo.gymShowCoach.Activities.Program_TrainingActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Activities.TrainingSectionOffActivity;
import ir.rensazo.gymShowCoach.Model.BankCard;
import ir.rensazo.gymShowCoach.Model.Equipment;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.Model.FieldData;
import ir.rensazo.gymShowCoach.Model.FilterCheckEquip;
import ir.rensazo.gymShowCoach.Model.FilterCheckMuscle;
import ir.rensazo.gymShowCoach.Model.FoodDetail;
import ir.rensazo.gymShowCoach.Model.FoodExCat;
import ir.rensazo.gymShowCoach.Model.FoodExItem;
import ir.rensazo.gymShowCoach.Model.FoodMeDetail;
import ir.rensazo.gymShowCoach.Model.MoveCat;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.Model.Muscle;
import ir.rensazo.gymShowCoach.Model.NutritionAllData;
import ir.rensazo.gymShowCoach.Model.NutritionDetail;
import ir.rensazo.gymShowCoach.Model.NutritionIntro;
import ir.rensazo.gymShowCoach.Model.ProgramAllData;
import ir.rensazo.gymShowCoach.Model.ProgramDetail;
import ir.rensazo.gymShowCoach.Model.ProgramIntro;
import ir.rensazo.gymShowCoach.Model.ProgramRecord;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Extends SQLiteOpenHelper but does no schema work in onCreate or onUpgrade: tables and seed data
 * come entirely from the copied asset file, and every query goes through the db field that open()
 * sets rather than through the helper's own getReadableDatabase or getWritableDatabase.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * One name serves three purposes: the asset entry that copyDB reads, the file name under the
     * private databases directory, and the name passed to the superclass constructor.
     */
    private static String DB_NAME = "gymshow_db.db";
    /**
     * Static, but assigned again by each constructor call. Instances built from the same app
     * resolve to the same absolute path, and dbExists, copyDB and open all read it.
     */
    private static String DB_PATH;
    /**
     * Shared handle for every query. It stays null until open() succeeds. Methods that do not open
     * lazily then hit a NullPointerException inside their try block and return their default
     * value.
     */
    private SQLiteDatabase db;
    private Context main_context;
    /**
     * Because onUpgrade is empty and open() copies only when the file is missing, a changed asset
     * file in a later build does not replace a copy that already exists on the device.
     */
    private static int DB_VERSION = 1;


    /**
     * Table names are concatenated straight into SQL. getTableOfMoveIntro and getTableOfFavMoves
     * also spell moves_item_fa, moves_muscles, moves_equipment and fav_moves literally, so
     * changing a constant here does not change those queries.
     */
    private static String DB_TBL_MOVE_ITEM = "moves_item_fa";
    private static String DB_TBL_MOVE_CAT_2 = "moves_cat_2";
    private static String DB_TBL_VOICE_LIST = "voices_list";
    private static String DB_TBL_MOVE_CAT = "moves_cat";
    private static String DB_TBL_MOVE_EQUIPMENTS = "moves_equipment";
    private static String DB_TBL_EQUIPMENTS = "equipments";
    private static String DB_TBL_MOVE_MUSCLES = "moves_muscles";
    private static String DB_TBL_FAV_MOVES = "fav_moves";
    private static String DB_TBL_FOOD_CAT_LIST = "food_cats";
    private static String DB_TBL_FIELD_LIST = "field_list";
    private static String DB_TBL_FOOD_LIST = "foods";
    private static String DB_TBL_FOOD_NAME = "food_name";
    private static String DB_TBL_FOOD_BARCODE = "foods_barcode";
    private static String DB_TBL_FOOD_UNIT_LIST = "food_units";
    private static String DB_TBL_FOOD_ME_LIST = "foods_me";
    private static String DB_TBL_BANK_CARD = "bank_card";

    /**
     * Reads of the program and nutrition tables go by position: column 0 is the id, columns 2 to 4
     * are passed on as name, day or meal count and JSON, columns 5 and 6 hold the date strings,
     * and column 7 goes into the AllData models.
     */
    private static String DB_TBL_PROG_LIST = "programs_list";
    private static String DB_TBL_NUTRITION_LIST = "nutritions_list";
    private static String DB_TBL_NEW_NEWS = "new_news";

    /**
     * Only records the context and computes the file path. Nothing is opened or copied until
     * open() is called.
     */
    public DatabaseHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.main_context = context;
        // getDir creates the directory when needed, and Android stores it under an app_ prefix.
        // This is therefore not where SQLiteOpenHelper would place DB_NAME, and open() works on
        // this path directly.
        File dbPath = context.getDir("databases", Context.MODE_PRIVATE);
        File mypath = new File(dbPath, DB_NAME);
        DB_PATH = mypath.getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Tests only that the file is present, not that it is complete. copyDB deletes a partly
     * written file on failure, so a broken copy does not pass this test on the next call.
     */
    private boolean dbExists() {
        File dbPath = new File(DB_PATH);
        if (dbPath.exists())
            return true;
        return false;
    }

    // Copies the prepackaged database from the assets to DB_PATH
    private boolean copyDB() {
        FileOutputStream out = null;
        InputStream in = null;
        try {
            // Creating the output stream truncates or creates the target file before any asset
            // byte is read.
            out = new FileOutputStream(DB_PATH);
            in = main_context.getAssets().open(DB_NAME);

            // Copies through a 1 KB buffer until read reports no more bytes, so memory use stays
            // flat however large the asset is.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            // On the success path both streams are closed here. The catch block closes each in its
            // own try, so a failing close on one does not skip the other.
            out.flush();
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            try {
                if (out != null)
                    out.close();
            } catch (Exception ignored) {
            }
            try {
                if (in != null)
                    in.close();
            } catch (Exception ignored) {
            }
            // Deleting the partial file makes dbExists false again, so the next open() retries the
            // copy instead of opening a truncated database.
            new File(DB_PATH).delete();
            return false;
        }
    }

    /**
     * Call this before the query methods. When the file is missing it copies the asset and then
     * calls itself once. After a successful copy dbExists is true, so the recursion ends at depth
     * one. If the copy fails, db keeps its previous value.
     */
    public void open() {
        if (dbExists()) {
            try {
                // Opens the file read-write at the private path. A failure here is only reported,
                // so db stays null on first use and later queries fall into their catch blocks.
                this.db = SQLiteDatabase.openDatabase(new File(DB_PATH).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // Recursion happens only when copyDB returns true, so a copy that keeps failing cannot
            // loop.
            if (copyDB())
                open();
        }
    }

    @Override
    public synchronized void close() {
        try {
            db.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Toggles one move in fav_moves: an existing entry is deleted and 0 is returned, a missing one
     * is inserted and 1 is returned. -1 means a step threw or db was unset. Calling it twice with
     * the same id adds and then removes the move. 1 is returned whenever insert does not throw.
     */
    public int manageFavMoves(String moveId) {
        String query = "";
        try {
            query = "SELECT * FROM " + DB_TBL_FAV_MOVES + " WHERE moveId = ? ";
            Cursor cursor = db.rawQuery(query, new String[]{moveId});
            // getCount runs the SELECT. Any matching row, even one of several duplicates, sends
            // the call down the delete branch, and that branch removes every row with this moveId.
            if (cursor.getCount() > 0) {
                try {
                    db.delete(DB_TBL_FAV_MOVES, "moveId = ?", new String[]{moveId});
                    cursor.close();
                    return 0;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("moveId", moveId);
                try {
                    db.insert(DB_TBL_FAV_MOVES, null, values);
                    return 1;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return -1;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return -1;
    }

    /**
     * Deletes each named voice row outright, whatever its sync value. deleteVoiceListTotal instead
     * keeps synced rows and marks them -1. Names with no row are skipped, and a failure on one
     * name is reported before the loop moves to the next name.
     */
    public void deleteVoiceListStorage(List<String> voicesList) {
        for (int i = 0; i < voicesList.size(); i++) {
            String voiceName = voicesList.get(i);
            String query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =?";
            try {
                Cursor cursor = db.rawQuery(query, new String[]{voiceName});
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    cursor.close();
                    // The DELETE goes through rawQuery. That statement only executes once its
                    // cursor is stepped, which is why moveToFirst is called before the cursor is
                    // closed. The same pattern runs every UPDATE and DELETE in this class.
                    query = "DELETE FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =?";
                    try {
                        cursor = db.rawQuery(query, new String[]{voiceName});
                        cursor.moveToFirst();
                        cursor.close();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    cursor.close();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Per name: a row with sync 0 is deleted at once. A row with sync 1 is set to -1, so
     * getVoiceListForRemoveFromServer lists it and deleteVoiceItemsComplete drops it later. A row
     * already at -1, or a missing row, is left alone. This is the list form of deleteVoiceItem.
     */
    public void deleteVoiceListTotal(List<String> voicesList) {
        for (int i = 0; i < voicesList.size(); i++) {
            String voiceName = voicesList.get(i);
            String query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =?";
            try {
                Cursor cursor = db.rawQuery(query, new String[]{voiceName});
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    // Column 2 is the sync flag. Parsing its string means a NULL there throws, and
                    // the outer catch skips that name.
                    int sync = Integer.parseInt(cursor.getString(2));
                    cursor.close();
                    if (sync == 0) {
                        query = "DELETE FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =?";
                        try {
                            cursor = db.rawQuery(query, new String[]{voiceName});
                            cursor.moveToFirst();
                            cursor.close();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (sync == 1) {
                        query = "UPDATE " + DB_TBL_VOICE_LIST + " SET sync =-1 WHERE voiceName =?";
                        try {
                            cursor = db.rawQuery(query, new String[]{voiceName});
                            cursor.moveToFirst();
                            cursor.close();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    cursor.close();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * count() always yields exactly one row, so an empty table gives 0. 0 is also returned when db
     * is unset or the query fails.
     */
    public int getMoveListCount() {
        int totalCount = 0;
        String query = "SELECT count(moveId) as total FROM " + DB_TBL_MOVE_ITEM;
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(0);
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return totalCount;
    }

    /**
     * max() over an empty table yields NULL, which getInt reads as 0. A result of 0 therefore
     * means either no moves or a failed query.
     */
    public int getMoveListMaxId() {
        int maxId = 0;
        String query = "SELECT max(moveId) as maximum FROM " + DB_TBL_MOVE_ITEM;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            maxId = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return maxId;
    }

    /**
     * Empties moves_item_fa, then moves_muscles, then moves_equipment. Each delete is nested in
     * the previous one's try, so when one fails, the tables after it keep their rows.
     */
    public void deleteMoveListComplete() {
        String query = "DELETE FROM " + DB_TBL_MOVE_ITEM;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
            query = "DELETE FROM " + DB_TBL_MOVE_MUSCLES;
            try {
                cursor = db.rawQuery(query, null);
                cursor.moveToFirst();
                cursor.close();
                query = "DELETE FROM " + DB_TBL_MOVE_EQUIPMENTS;
                try {
                    cursor = db.rawQuery(query, null);
                    cursor.moveToFirst();
                    cursor.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Inserts only moves whose moveId is not stored yet. An existing row keeps its old name,
     * difficulty and location even if the incoming object differs. cntInserted only feeds the log
     * and is not returned.
     */
    public void addToMovesItemList(List<MovementIntro> moveItemList) {
        int cntInserted = 0;
        for (int i = 0; i < moveItemList.size(); i++) {
            MovementIntro moveItemObj = moveItemList.get(i);
            int moveId = moveItemObj.getMoveId();
            // moveId is an int, so concatenating it cannot change the query's shape. An id of 7
            // gives WHERE moveId = 7.
            String query = "SELECT * FROM " + DB_TBL_MOVE_ITEM + " WHERE moveId = " + moveId + "" + " ";
            try {
                Cursor cursor = db.rawQuery(query, null);
                // Zero rows means the id is new. If the list holds the same id twice, the second
                // copy finds the row the first one just inserted and is skipped.
                if (cursor.getCount() <= 0) {
                    cursor.moveToFirst();
                    cursor.close();
                    ContentValues values = new ContentValues();
                    values.put("moveId", moveItemObj.getMoveId());
                    values.put("moveName", moveItemObj.getMoveName());
                    values.put("moveNameEn", moveItemObj.getMoveNameEn());
                    values.put("moveDifficulty", moveItemObj.getMoveDif());
                    values.put("moveLocation", moveItemObj.getMoveLoc());
                    Timber.tag("addToMovesItemList0").i(cntInserted + "");
                    try {
                        db.insert(DB_TBL_MOVE_ITEM, null, values);
                        cntInserted++;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    Timber.tag("addToMovesItemList0").i("exist");
                    cursor.close();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    }

    /**
     * Same insert-if-absent rule keyed on moveId, so this method adds at most one muscle row per
     * move and never updates an existing row.
     */
    public void addToMovesMuscleList(List<Muscle> muscleList) {
        int cntInserted = 0;
        for (int i = 0; i < muscleList.size(); i++) {
            Muscle muscleObj = muscleList.get(i);
            int moveId = muscleObj.getMoveId();
            String query = "SELECT * FROM " + DB_TBL_MOVE_MUSCLES + " WHERE moveId = " + moveId + "" + " ";
            try {
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.getCount() <= 0) {
                    cursor.moveToFirst();
                    cursor.close();
                    ContentValues values = new ContentValues();
                    values.put("moveId", muscleObj.getMoveId());
                    values.put("cardio", muscleObj.getCardio());
                    values.put("shoulders", muscleObj.getShoulders());
                    values.put("chest", muscleObj.getChest());
                    values.put("arms", muscleObj.getArms());
                    values.put("back", muscleObj.getBack());
                    values.put("legs", muscleObj.getLegs());
                    values.put("abs", muscleObj.getAbs());

                    values.put("neck", muscleObj.getNeck());
                    values.put("f_arms", muscleObj.getF_arms());
                    values.put("b_arms", muscleObj.getB_arms());
                    values.put("hip", muscleObj.getHip());
                    values.put("aid", muscleObj.getAid());
                    // base_muscle is the column that getTableOfMoveIntro compares with
                    // TrainingFilterActivity.mainMuscle. The other muscle columns are stored but
                    // not queried in this class.
                    values.put("base_muscle", muscleObj.getBase_muscle());

                    Timber.tag("addToMovesItemList1").i(cntInserted + "");
                    try {
                        db.insert(DB_TBL_MOVE_MUSCLES, null, values);
                        cntInserted++;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    cursor.close();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Same insert-if-absent rule for equipment. getTableOfMoveIntro filters with column=1, so a
     * move counts as needing a piece of equipment only when that column holds exactly 1.
     */
    public void addToMovesEquipmentList(List<Equipment> equipmentList) {
        int cntInserted = 0;
        for (int i = 0; i < equipmentList.size(); i++) {
            Equipment moveObj = equipmentList.get(i);
            int moveId = moveObj.getMoveId();
            String query = "SELECT * FROM " + DB_TBL_MOVE_EQUIPMENTS + " WHERE moveId = " + moveId + "" + " ";
            try {
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.getCount() <= 0) {
                    cursor.moveToFirst();
                    cursor.close();
                    ContentValues values = new ContentValues();
                    values.put("moveId", moveObj.getMoveId());
                    values.put("barbell", moveObj.getBarbell());
                    values.put("dumbbells", moveObj.getDumbbells());
                    values.put("kettlebells", moveObj.getKettlebells());
                    values.put("bands", moveObj.getBands());
                    values.put("machine", moveObj.getMachine());
                    values.put("cable", moveObj.getCable());
                    values.put("ez_bar", moveObj.getEz_bar());
                    values.put("medicine_ball", moveObj.getMedicine_ball());
                    values.put("bench", moveObj.getBench());
                    values.put("pull_up_bar", moveObj.getPull_up_bar());
                    values.put("weight_plate", moveObj.getWeight_plate());
                    values.put("rope", moveObj.getRope());
                    values.put("weightedbelt", moveObj.getWeightedbelt());
                    values.put("parallelbars", moveObj.getParallelbars());
                    values.put("sandbag", moveObj.getSandbag());
                    values.put("box", moveObj.getBox());
                    values.put("swiss_bal", moveObj.getSwiss_bal());
                    values.put("foam_roller", moveObj.getFoam_roller());
                    values.put("jump_rope", moveObj.getJump_rope());
                    values.put("suspension_strap", moveObj.getSuspension_strap());
                    values.put("other", moveObj.getOther());
                    Timber.tag("addToMovesItemList2").i(cntInserted + "");
                    try {
                        db.insert(DB_TBL_MOVE_EQUIPMENTS, null, values);
                        cntInserted++;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    cursor.close();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Rows come back sorted by priority. Columns 0 and 1 go into each MoveCat as strings.
     */
    public List<MoveCat> getTableOfMoveCats() {
        List<MoveCat> catList = new ArrayList<>();
        String query = "SELECT * FROM " + DB_TBL_MOVE_CAT_2 + " ORDER BY priority";
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                MoveCat catObj = new MoveCat(cursor.getString(0), cursor.getString(1));
                catList.add(catObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return catList;
    }

    /**
     * Reads every moves_cat row, skips column 0, and passes columns 1 to 4 plus a literal 0 to
     * each FilterCheckMuscle. There is no ORDER BY, so the order is whatever SQLite returns.
     */
    public List<FilterCheckMuscle> getTableOfMoveMuscles() {
        List<FilterCheckMuscle> catList = new ArrayList<>();
        String query = "SELECT * FROM " + DB_TBL_MOVE_CAT;
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                FilterCheckMuscle catObj = new FilterCheckMuscle(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), 0);
                catList.add(catObj);

            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return catList;
    }

    /**
     * Builds the equipment filter list. getTableOfMoveIntro pastes each checked item's
     * getCatNameEn value into SQL as a moves_equipment column name, so those values must match
     * that table's column names exactly.
     */
    public List<FilterCheckEquip> getTableOfMoveEquipments() {
        List<FilterCheckEquip> catList = new ArrayList<>();
        String query = "SELECT * FROM " + DB_TBL_EQUIPMENTS;
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                FilterCheckEquip catObj = new FilterCheckEquip(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), 0);
                catList.add(catObj);
                Timber.tag("filterCheck").i(catObj.getCatName() + " " + catObj.getCatImg());

            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return catList;
    }

    /**
     * Builds one SELECT on moves_item_fa from filter state held in static activity fields. It can
     * add a base-muscle subquery, an equipment subquery that requires every checked equipment
     * column to be 1, a difficulty clause and a name search. Each clause starts with where or and,
     * depending on whether an earlier clause was added. Without a search term, results are paged
     * 30 rows at a time; with one, every match is returned.
     */
    public List<MovementIntro> getTableOfMoveIntro() {
        int mainMuscle = TrainingFilterActivity.mainMuscle;
        int[] diff = TrainingFilterActivity.diff;
        List<FilterCheckEquip> equips = TrainingFilterActivity.allMoveEquipments;
        // Each set flag at index i becomes difficulty i+1, and clear flags stay 0. diff {1,0,1,0}
        // gives {1,0,3,0} and the clause moveDifficulty=1 or moveDifficulty=0 or moveDifficulty=3
        // or moveDifficulty=0, which also admits rows whose difficulty is 0.
        int[] min_diff = {0, 0, 0, 0};
        Boolean existMuscleTable = false;
        Boolean existEquipTable = false;
        Boolean existDiffTable = false;
        Boolean existFilter = false;
        List<MovementIntro> filteredList = new ArrayList<>();
        // Stays null unless a search term is added, since the LIKE pattern is the only bound
        // parameter.
        String[] queryArgs = null;

        String query = "";
        query = "SELECT moveId,moveName,moveNameEn,moveDifficulty,moveLocation FROM  moves_item_fa ";

        // mainMuscle 0 means no muscle filter. A value of 3 yields where moveId in (select moveId
        // from moves_muscles where base_muscle=3 ).
        if (mainMuscle != 0) {
            existMuscleTable = true;
            query += "where moveId in (select moveId from moves_muscles where ";
            query += "base_muscle=" + mainMuscle;
            query += " ) ";
        }
        boolean oneMore = false;
        // This first pass only checks whether any equipment is checked, so an empty subquery with
        // no condition is never emitted.
        for (int i = 0; i < equips.size(); i++) {
            FilterCheckEquip equip = equips.get(i);
            if (equip.getCheck() == 1) {
                oneMore = true;
                existEquipTable = true;
                break;
            }
        }
        // The equipment clause opens with and only after the muscle clause. Otherwise it opens
        // with where.
        if (oneMore) {
            if (existMuscleTable) {
                query += "and moveId in (select moveId from moves_equipment where ";
            } else {
                query += "where moveId in (select moveId from moves_equipment where ";
            }

            String addAnd = "";
            // The second pass joins the checked columns with and. With barbell and bench checked
            // the subquery is barbell=1 and bench=1, so a move must use all checked equipment, not
            // just one of them.
            for (int i = 0; i < equips.size(); i++) {
                FilterCheckEquip equip = equips.get(i);
                if (equip.getCheck() == 1) {
                    query += addAnd + equip.getCatNameEn() + "=" + equip.getCheck();
                    addAnd = " and ";
                }
            }
            query += " ) ";
        }
        if (diff[0] == 1) {
            min_diff[0] = 1;
        }
        if (diff[1] == 1) {
            min_diff[1] = 2;
        }
        if (diff[2] == 1) {
            min_diff[2] = 3;
        }
        if (diff[3] == 1) {
            min_diff[3] = 4;
        }
        // The difficulty clause is added only when at least one flag is set. With all flags clear
        // every difficulty is listed.
        if (!Arrays.equals(diff, new int[]{0, 0, 0, 0})) {
            existDiffTable = true;
            if (existEquipTable || existMuscleTable) {
                query += "and ";
            } else {
                query += "where ";
            }
            query += "(moveDifficulty=" + min_diff[0] + " or moveDifficulty=" + min_diff[1] + " or moveDifficulty=" + min_diff[2] + " or moveDifficulty=" + min_diff[3] + ") ";
        }
        // enCheck chooses moveNameEn for the search, otherwise moveName. Either way the term is
        // bound as a parameter wrapped in %, so it matches anywhere in the name.
        if (TrainingSectionOffActivity.enCheck) {
            if (!TrainingSectionOffActivity.quertTxt.equals("")) {
                String queryTxt = TrainingSectionOffActivity.quertTxt.toString();
                if (existEquipTable || existMuscleTable || existDiffTable) {
                    query += "and ";
                } else {
                    query += "where ";
                }
                query += "moveNameEn LIKE ?";
                queryArgs = new String[]{"%" + queryTxt + "%"};
                existFilter = true;
            }
        } else {
            if (!TrainingSectionOffActivity.quertTxt.equals("")) {
                String queryTxt = TrainingSectionOffActivity.quertTxt.toString();
                if (existEquipTable || existMuscleTable || existDiffTable) {
                    query += "and ";
                } else {
                    query += "where ";
                }
                query += "moveName LIKE ?";
                queryArgs = new String[]{"%" + queryTxt + "%"};
                existFilter = true;
            }
        }
        // Paging applies only when no search term was added. pageNum 2 gives LIMIT 60,30, which is
        // rows 61 to 90.
        if (!existFilter) {
            query += " LIMIT " + (TrainingSectionOffActivity.pageNum * 30) + ",30";
        }

        try {
            Cursor cursor = db.rawQuery(query, queryArgs);
            while (cursor.moveToNext()) {
                MovementIntro moveIntroObj = new MovementIntro(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
                filteredList.add(moveIntroObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return filteredList;
    }

    /**
     * Lists moves whose id appears in fav_moves. The search is on moveName only, since enCheck is
     * not consulted here. Results are paged 30 at a time only when the search text is empty; with
     * search text, every matching favourite is returned.
     */
    public List<MovementIntro> getTableOfFavMoves() {
        Boolean existFilter = false;
        String[] queryArgs = null;
        String query = "SELECT moveId,moveName,moveNameEn,moveDifficulty,moveLocation FROM  moves_item_fa where moveId in (select moveId from fav_moves)";
        if (!TrainingSectionOffActivity.quertTxt.equals("")) {
            query = "SELECT moveId,moveName,moveNameEn,moveDifficulty,moveLocation FROM  moves_item_fa where moveId in (select moveId from fav_moves)";
            query += "and moveName LIKE ?";
            queryArgs = new String[]{"%" + TrainingSectionOffActivity.quertTxt + "%"};
            existFilter = true;
        }
        if (!existFilter) {
            // Uses the same pageNum as getTableOfMoveIntro, so both lists move together through
            // TrainingSectionOffActivity's paging state.
            query += " LIMIT " + (TrainingSectionOffActivity.pageNum * 30) + ",30";
        }

        List<MovementIntro> beforeFilterList = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(query, queryArgs);
            Timber.tag("query111").i(query);
            while (cursor.moveToNext()) {
                MovementIntro moveIntroObj = new MovementIntro(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
                beforeFilterList.add(moveIntroObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return beforeFilterList;
    }

    /**
     * Returns the value in column 1 of each fav_moves row as a move id, in table order, without
     * reading moves_item_fa.
     */
    public List<Integer> getIdOfFavMoves() {
        List<Integer> favList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FAV_MOVES;
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int moveId = cursor.getInt(1);
                favList.add(moveId);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return favList;
    }

    /**
     * Voice sync states as these methods use them: 0 is listed for upload, 1 is synced, and -1 is
     * listed for removal from the server. These three getters each select one state with the same
     * query shape and return column 1, the voice name.
     */
    public List<String> getVoiceListForRemoveFromServer() {
        List<String> voiceNames = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE sync =-1";
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String voiceName = cursor.getString(1);
                    voiceNames.add(voiceName);
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return voiceNames;
    }

    public List<String> getVoiceListForAddToServer() {
        List<String> voiceNames = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE sync =0";
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String voiceName = cursor.getString(1);
                    voiceNames.add(voiceName);
                    Timber.tag("voiceList").i(cursor.getString(1));
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return voiceNames;
    }

    public List<String> getSyncedVoiceList() {
        List<String> voiceNames = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE sync =1";
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String voiceName = cursor.getString(1);
                    voiceNames.add(voiceName);
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return voiceNames;
    }

    /**
     * True for any row with this name, including rows at sync -1. checkVoiceExistCleaner excludes
     * those rows.
     */
    public boolean checkVoiceExist(String voiceName) {
        boolean existState = false;
        String query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =? ";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{voiceName});
            if (cursor.getCount() > 0) {
                existState = true;
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return existState;
    }

    /**
     * True when a stored program other than progId, and not waiting to be removed, names this
     * voice, as a copy names the voices of its original.
     */
    public boolean isVoiceInOtherProgram(String voiceName, String progId) {
        boolean existState = false;
        String query = "SELECT id FROM " + DB_TBL_PROG_LIST + " WHERE id !=? AND sync > -1 AND progJson LIKE ?";
        try {
            // The LIKE matches the name as a substring of the JSON, so v1 also matches a program
            // containing v12, and % or _ inside the name act as wildcards. No identifier clause is
            // added, so programs of every identifier are searched.
            Cursor cursor = db.rawQuery(query, new String[]{progId, "%" + voiceName + "%"});
            existState = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return existState;
    }

    /**
     * Looks only at the first matching row and returns true when its sync is 0 or 1. A voice
     * already marked -1 therefore counts as absent.
     */
    public boolean checkVoiceExistCleaner(String voiceName) {
        boolean existState = false;
        String query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =? ";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{voiceName});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                if (cursor.getInt(2) > -1) {
                    existState = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return existState;
    }

    /**
     * Inserts the name only, leaving sync to the column's default. The row id or -1 that insert
     * returns is not checked.
     */
    public void addToVoiceList(String voiceName) {
        ContentValues values = new ContentValues();
        values.put("voiceName", voiceName);
        try {
            db.insert(DB_TBL_VOICE_LIST, null, values);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Inserts a name received from the server and, only when insert returns a positive row id,
     * sets its sync to 1. When no new row is created, insert returns -1 and any existing row keeps
     * its current sync.
     */
    public void addToVoiceListFromServer(String voiceName) {
        ContentValues values = new ContentValues();
        values.put("voiceName", voiceName);
        try {
            long res = db.insert(DB_TBL_VOICE_LIST, null, values);
            if (res > 0) {
                String query = "UPDATE " + DB_TBL_VOICE_LIST + " SET sync =1 WHERE voiceName =?";
                try {
                    Cursor cursor = db.rawQuery(query, new String[]{voiceName});
                    cursor.moveToFirst();
                    cursor.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Drops every row still flagged -1, across all names at once.
     */
    public void deleteVoiceItemsComplete() {
        String query = "DELETE FROM " + DB_TBL_VOICE_LIST + " WHERE sync =-1";
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets sync to 1 for an existing name. The SELECT before it only means the UPDATE is not
     * issued for unknown names.
     */
    public void updateVoiceItemSync(String voiceName) {
        String query = "";
        query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =? ";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{voiceName});
            if (cursor.getCount() > 0) {
                cursor.close();
                query = "UPDATE " + DB_TBL_VOICE_LIST + " SET sync =1 WHERE voiceName =?";
                try {
                    cursor = db.rawQuery(query, new String[]{voiceName});
                    cursor.moveToFirst();
                    cursor.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Single-name form of deleteVoiceListTotal: an unsynced row (0) is deleted, a synced row (1)
     * becomes -1 to await server removal, and a row already at -1 is left as it is. The second
     * statement uses its own cursor, so the first one is still open until the final close.
     */
    public void deleteVoiceItem(String voiceName) {
        String query = "";
        query = "SELECT * FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =? ";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{voiceName});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                int sync = Integer.parseInt(cursor.getString(2));
                if (sync == 0) {
                    query = "DELETE FROM " + DB_TBL_VOICE_LIST + " WHERE voiceName =?";
                    try {
                        Cursor cursor2 = db.rawQuery(query, new String[]{voiceName});
                        cursor2.moveToFirst();
                        cursor2.close();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (sync == 1) {
                    query = "UPDATE " + DB_TBL_VOICE_LIST + " SET sync =-1 WHERE voiceName =?";
                    try {
                        Cursor cursor2 = db.rawQuery(query, new String[]{voiceName});
                        cursor2.moveToFirst();
                        cursor2.close();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /*==========================================================food presets==============================================================================================*/

    public void upgradeFieldList(List<FieldData> fieldDataList) {
        // Replaces the whole field list: all rows are deleted first, then each item is inserted.
        // fieldId and fieldOrder are parsed inside the outer try, so a non-numeric value ends the
        // loop and leaves the table holding only the items before it.
        String query = "";
        query = "DELETE FROM " + DB_TBL_FIELD_LIST;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();

            for (int i = 0; i < fieldDataList.size(); i++) {
                FieldData fieldData = fieldDataList.get(i);
                ContentValues values = new ContentValues();
                values.put("fieldName", fieldData.getFieldName());
                values.put("fieldId", Integer.parseInt(fieldData.getFieldId()));
                values.put("fieldOrder", Integer.parseInt(fieldData.getFieldOrder()));
                try {
                    db.insert(DB_TBL_FIELD_LIST, null, values);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sorted by fieldOrder, with ties broken by fieldName. Columns 1 and 2 go into each Field with
     * a fixed third argument of "0".
     */
    public List<Field> getFieldList() {
        List<Field> filedList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FIELD_LIST + " ORDER BY fieldOrder,fieldName";
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                Field fieldObj = new Field(cursor.getString(1), cursor.getString(2), "0");
                filedList.add(fieldObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return filedList;
    }

    /**
     * Categories come back sorted by catId, ascending. Column 0 is read as the int id and column 1
     * as the name.
     */
    public List<FoodExCat> getFoodCatsList() {
        List<FoodExCat> foodCatList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FOOD_CAT_LIST + " ORDER BY catId asc";
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                FoodExCat foodCatObj = new FoodExCat(cursor.getInt(0), cursor.getString(1));
                foodCatList.add(foodCatObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodCatList;
    }

    /**
     * unitId 0 is left out of the list. getFoodMeDetails2 also treats unit 0 as having no unit row
     * to look up.
     */
    public List<FoodExCat> getFoodUnitsList() {
        List<FoodExCat> foodUnitList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FOOD_UNIT_LIST + " WHERE unitId > 0 ORDER BY unitId asc";
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                FoodExCat foodCatObj = new FoodExCat(cursor.getInt(0), cursor.getString(1));
                foodUnitList.add(foodCatObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodUnitList;
    }

    /**
     * query_type picks the source. 1 searches foods by name, within category query_id unless it is
     * 0. 2 lists foods with faved = 1, and 3 those with marked = 1. 4 lists the user's own foods
     * that are not soft-deleted, newest id first. Every type is paged 20 rows per page_index, and
     * query_string is used only by type 1.
     */
    public List<FoodExItem> getFoodList(int query_id, int page_index, int query_type, String query_string) {
        String query = "";
        String[] queryArgs = null;
        if (query_type == 1) {
            query = "SELECT * FROM " + DB_TBL_FOOD_LIST;
            if (query_id != 0) {
                // The category id is an int written inside quotes. SQLite compares it with catId
                // using column affinity, so '5' still matches 5.
                query += " WHERE catId = '" + query_id + "'";
                // This test always passes because the query was just set, so the LIKE is added on
                // every type-1 call. An empty query_string becomes %%, which matches every
                // non-null name.
                if (!query.equals("")) {
                    query += " AND foodName LIKE ?";
                    queryArgs = new String[]{"%" + query_string + "%"};
                }
            } else {
                if (!query.equals("")) {
                    query += " WHERE foodName LIKE ?";
                    queryArgs = new String[]{"%" + query_string + "%"};
                }
            }
            query += " ORDER BY foodId asc";
        } else if (query_type == 2) {
            query = "SELECT * FROM " + DB_TBL_FOOD_LIST + " WHERE faved = 1 ORDER BY foodId asc";
        } else if (query_type == 3) {
            query = "SELECT * FROM " + DB_TBL_FOOD_LIST + " WHERE marked = 1 ORDER BY foodId asc";
        } else if (query_type == 4) {
            query = "SELECT * FROM " + DB_TBL_FOOD_ME_LIST + " WHERE deleted=0 ORDER BY foodId desc";
        }

        // page_index 3 gives LIMIT 60,20. A query_type outside 1 to 4 leaves only this LIMIT text,
        // the query fails, and an empty list is returned.
        query += " LIMIT " + (page_index * 20) + ",20";
        Timber.tag("query123").i(query);

        List<FoodExItem> foodList = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(query, queryArgs);
            while (cursor.moveToNext()) {
                FoodExItem foodObj;
                // Catalog rows supply columns 13 and 14 and an empty string. Own-food rows from
                // foods_me supply two zeros and column 8, the same column that getFoodMeDetails
                // passes last into FoodMeDetail.
                if (query_type != 4) {
                    foodObj = new FoodExItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(13), cursor.getInt(14), "");
                } else {
                    foodObj = new FoodExItem(cursor.getInt(0), cursor.getString(1), 0, 0, cursor.getString(8));
                }
                foodList.add(foodObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodList;
    }

    /**
     * Writes the given marked value directly. getFoodList type 3 lists rows where it equals 1, and
     * deleteFoodMark sets it back to 0.
     */
    public void updateFoodMark(int foodId, int foodMarked) {
        String query = "";
        query = "UPDATE " + DB_TBL_FOOD_LIST + " SET marked =" + foodMarked + " WHERE foodId =" + foodId;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * faved = 1 places the food in getFoodList type 2. deleteFoodFav resets it to 0. Calling
     * either twice has the same effect as calling it once.
     */
    public void addToFoodFav(int foodId) {
        String query = "";
        query = "UPDATE " + DB_TBL_FOOD_LIST + " SET faved = 1 WHERE foodId =" + foodId;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void deleteFoodFav(int foodId) {
        String query = "";
        query = "UPDATE " + DB_TBL_FOOD_LIST + " SET faved = 0 WHERE foodId =" + foodId;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void deleteFoodMark(int foodId) {
        String query = "";
        query = "UPDATE " + DB_TBL_FOOD_LIST + " SET marked = 0 WHERE foodId =" + foodId;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads one foods row, takes its unit id from column 7 and looks up the unit name in
     * food_units. A missing food makes getInt throw, so null is returned. A missing unit only
     * leaves the serving name empty. Columns 2 to 5 are passed as doubles in index order.
     */
    public FoodDetail getFoodDetails(int foodId) {
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FOOD_LIST + " WHERE foodId=" + foodId;
        FoodDetail foodDetailObj = null;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            int unit_id = cursor.getInt(7);
            String serving_name = "";

            try {
                String query2 = "SELECT * FROM " + DB_TBL_FOOD_UNIT_LIST + " WHERE unitId=" + unit_id;
                Cursor cursor2 = db.rawQuery(query2, null);
                cursor2.moveToFirst();
                // Column 1 of food_units is the unit name, the same column that getFoodUnitsList
                // reads into FoodExCat.
                serving_name = cursor2.getString(1);
                cursor2.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            foodDetailObj = new FoodDetail(cursor.getInt(0), cursor.getString(1), unit_id, serving_name, cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getDouble(5));
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodDetailObj;
    }

    /**
     * Returns column 1 of every food_name row in table order, with no sort or paging.
     */
    public List<String> getFoodList() {
        List<String> foodList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FOOD_NAME;
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                foodList.add(cursor.getString(1));
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodList;
    }

    /**
     * One barcode can map to several foodIds. Each id is resolved in turn and every matching foods
     * row is added, so the list may be empty or hold one or more items. Only the barcode is bound
     * as a parameter.
     */
    public List<FoodExItem> getFoodFromBarcode(String food_barcode) {
        List<FoodExItem> foodList = new ArrayList<>();
        FoodExItem foodObj = null;
        int foodId = 0;
        String query = "";
        query = "SELECT foodId FROM " + DB_TBL_FOOD_BARCODE + " WHERE barcode=?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{food_barcode});
            while (cursor.moveToNext()) {
                foodId = cursor.getInt(0);
                String query2 = "";
                query2 = "SELECT * FROM " + DB_TBL_FOOD_LIST + " WHERE foodId=" + foodId;
                try {
                    Cursor cursor2 = db.rawQuery(query2, null);
                    while (cursor2.moveToNext()) {
                        foodObj = new FoodExItem(cursor2.getInt(0), cursor2.getString(1), cursor2.getInt(13), cursor2.getInt(14), "");
                        foodList.add(foodObj);
                    }
                    cursor2.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodList;
    }

    /**
     * Inserts a user-made food with addDate set to the current local time. getFoodMeDetails and
     * updateFoodMe later find the row by that addDate string.
     */
    public void addToFoodMe(FoodMeDetail foodMeDetailObj) {
        Calendar c = Calendar.getInstance();
        c.setTime(Calendar.getInstance().getTime());
        // Builds year-month-day-hour-minute-second with dashes and two-digit padding in the
        // device's time zone. The resolution is one second, so rows added within the same second
        // carry equal addDate values.
        String curDate = c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + "-" + String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + "-" + String.format("%02d", c.get(Calendar.MINUTE)) + "-" + String.format("%02d", c.get(Calendar.SECOND));

        ContentValues values = new ContentValues();
        values.put("foodName", foodMeDetailObj.getFoodName());
        values.put("foodCatId", foodMeDetailObj.getFoodCatId());
        values.put("stdEnergy", foodMeDetailObj.getStdEnergy());
        values.put("stdProtein", foodMeDetailObj.getStdProtein());
        values.put("secUnitId", foodMeDetailObj.getUnitId());
        values.put("unitEnergy", foodMeDetailObj.getUnitEnergy());
        values.put("unitProtein", foodMeDetailObj.getUnitProtein());
        values.put("addDate", curDate);
        try {
            db.insert(DB_TBL_FOOD_ME_LIST, null, values);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Finds the row by the addDate the passed object holds and rewrites every field, including
     * addDate, which becomes the current time. After this call the row can only be found by the
     * new value.
     */
    public void updateFoodMe(FoodMeDetail foodMeDetailObj) {
        String query = "";
        Calendar c = Calendar.getInstance();
        c.setTime(Calendar.getInstance().getTime());
        String curDate = c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + "-" + String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + "-" + String.format("%02d", c.get(Calendar.MINUTE)) + "-" + String.format("%02d", c.get(Calendar.SECOND));

        // The food name is bound as the first parameter and the old addDate as the second. The
        // numeric fields are concatenated into the SQL, and the new addDate is quoted inline.
        query = "UPDATE " + DB_TBL_FOOD_ME_LIST + " SET foodName = ?, foodCatId=" + foodMeDetailObj.getFoodCatId()
                + ", stdEnergy=" + foodMeDetailObj.getStdEnergy() + ", stdProtein=" + foodMeDetailObj.getStdProtein() + ", secUnitId=" + foodMeDetailObj.getUnitId()
                + ", unitEnergy=" + foodMeDetailObj.getUnitEnergy() + ", unitProtein=" + foodMeDetailObj.getUnitProtein() + ", addDate='" + curDate + "'" + " WHERE addDate =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{foodMeDetailObj.getFoodName(), foodMeDetailObj.getAddDate()});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Soft delete: deleted = 1 drops the row from getFoodList type 4, but the row stays in
     * foods_me.
     */
    public void deleteFoodMe(int foodMeId) {
        String query = "";
        query = "UPDATE " + DB_TBL_FOOD_ME_LIST + " SET deleted = 1 WHERE foodId =" + foodMeId;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Looks up a user food by its addDate string. An unknown value makes the first getInt throw,
     * and null is returned.
     */
    public FoodMeDetail getFoodMeDetails(String addDate) {
        FoodMeDetail foodMeDetailObj = null;
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FOOD_ME_LIST + " WHERE addDate=?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{addDate});
            cursor.moveToFirst();
            int unitId = cursor.getInt(5);
            if (unitId != 0) {
                try {
                    String query2 = "";
                    query2 = "SELECT * FROM " + DB_TBL_FOOD_UNIT_LIST + " WHERE unitId=" + unitId;
                    Cursor cursor2 = db.rawQuery(query2, null);
                    cursor2.moveToFirst();
                    cursor2.getString(1);
                    cursor2.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // The FoodMeDetail arguments read columns 3, 6, 4 and 7 in that order rather than by
            // rising index, so the constructor's parameter order must stay in step with these
            // positions.
            foodMeDetailObj = new FoodMeDetail(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), unitId, cursor.getDouble(3), cursor.getDouble(6), cursor.getDouble(4), cursor.getDouble(7), cursor.getString(8));
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodMeDetailObj;
    }

    /**
     * Reads the same foods_me row by foodId and returns it as a FoodDetail, the type
     * getFoodDetails gives for catalog foods. A unit id of 0 skips the lookup and leaves the
     * serving name empty.
     */
    public FoodDetail getFoodMeDetails2(int foodId) {
        String query = "";
        query = "SELECT * FROM " + DB_TBL_FOOD_ME_LIST + " WHERE foodId=" + foodId;
        FoodDetail foodDetailObj = null;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            int unit_id = cursor.getInt(5);
            String serving_name = "";
            if (unit_id != 0) {
                try {
                    String query2 = "";
                    query2 = "SELECT * FROM " + DB_TBL_FOOD_UNIT_LIST + " WHERE unitId=" + unit_id;
                    Cursor cursor2 = db.rawQuery(query2, null);
                    cursor2.moveToFirst();
                    serving_name = cursor2.getString(1);
                    cursor2.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Uses the same 3, 6, 4, 7 column order as getFoodMeDetails for the four numeric
            // values.
            foodDetailObj = new FoodDetail(cursor.getInt(0), cursor.getString(1), unit_id, serving_name, cursor.getDouble(3), cursor.getDouble(6), cursor.getDouble(4), cursor.getDouble(7));
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return foodDetailObj;
    }

    /**
     * Stores the card number and owner strings as given. The insert result is not checked.
     */
    public void addToBankCardList(String cardNum, String cardOwner) {
        ContentValues values = new ContentValues();
        values.put("cardNum", cardNum);
        values.put("cardOwner", cardOwner);
        try {
            db.insert(DB_TBL_BANK_CARD, null, values);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public List<BankCard> getBankCardList() {
        List<BankCard> filedList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_BANK_CARD;
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Column 0 is the id that deleteBankCardItem takes, and columns 1 and 2 are
                    // the strings stored by addToBankCardList.
                    BankCard fieldObj = new BankCard(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
                    filedList.add(fieldObj);
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return filedList;
    }

    public void deleteBankCardItem(int bank_card_id) {
        String query = "";
        query = "DELETE FROM " + DB_TBL_BANK_CARD + " WHERE id =" + bank_card_id;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Stores programs from the passed list under the current identifier with sync 1, meaning
     * already synced. No id is put into the values, so each row gets a new local id from SQLite.
     */
    public void addToSqlProgramList(List<ProgramAllData> sqlProgramData) {
        for (int i = 0; i < sqlProgramData.size(); i++) {
            ProgramAllData programAllData = sqlProgramData.get(i);
            ContentValues values = new ContentValues();
            values.put("identifier", Extras.getInstance().getIdentifier());
            values.put("progName", programAllData.getProgName());
            values.put("progDay", programAllData.getProgDay());
            values.put("progJson", programAllData.getProgJson());
            values.put("progDate", programAllData.getProgDate());
            values.put("progEdit", programAllData.getProgEdit());
            values.put("sync", 1);
            try {
                db.insert(DB_TBL_PROG_LIST, null, values);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    /**
     * Nutrition counterpart of addToSqlProgramList, with progMeal in place of progDay, also at
     * sync 1 and with no id set.
     */
    public void addToSqlNutritionList(List<NutritionAllData> sqlProgramData) {
        for (int i = 0; i < sqlProgramData.size(); i++) {
            NutritionAllData programAllData = sqlProgramData.get(i);
            ContentValues values = new ContentValues();
            values.put("identifier", Extras.getInstance().getIdentifier());
            values.put("progName", programAllData.getProgName());
            values.put("progMeal", programAllData.getProgMeal());
            values.put("progJson", programAllData.getProgJson());
            values.put("progDate", programAllData.getProgDate());
            values.put("progEdit", programAllData.getProgEdit());
            values.put("sync", 1);
            try {
                db.insert(DB_TBL_NUTRITION_LIST, null, values);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Returns every program row of the current identifier whatever its sync value, including rows
     * marked -1, with columns 0 and 2 to 7 as strings.
     */
    public List<ProgramAllData> getSqliteProgramList() {
        String iden = Extras.getInstance().getIdentifier();
        List<ProgramAllData> sqlProgramList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_PROG_LIST + " WHERE identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            while (cursor.moveToNext()) {
                ProgramAllData programAllDataObj = new ProgramAllData(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                sqlProgramList.add(programAllDataObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return sqlProgramList;
    }

    /**
     * Same as getSqliteProgramList for nutritions_list. Rows at sync -1 are included here too.
     */
    public List<NutritionAllData> getSqliteNutritionList() {
        String iden = Extras.getInstance().getIdentifier();
        List<NutritionAllData> sqlProgramList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_NUTRITION_LIST + " WHERE identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            while (cursor.moveToNext()) {
                NutritionAllData programAllDataObj = new NutritionAllData(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                sqlProgramList.add(programAllDataObj);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return sqlProgramList;
    }

    /**
     * Adds a locally created program at sync 0. progDay is parsed before the try, so a missing or
     * non-numeric value throws to the caller instead of returning false.
     */
    public boolean addToProgramList(HashMap<String, String> programItem) {
        // A fixed GMT+3:30 zone is used regardless of the device's zone, so every stored program
        // timestamp shares one offset. The yyyy-MM-dd HH:mm:ss shape is what getTableOfPrograms
        // later splits at the space and the dashes.
        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(tz);
        String curDateTime = df.format(new Date());
        Timber.tag("curDateTime").i(curDateTime);

        ContentValues values = new ContentValues();
        values.put("identifier", Extras.getInstance().getIdentifier());
        values.put("progName", programItem.get("progName"));
        values.put("progDay", Integer.parseInt(programItem.get("progDay")));
        values.put("progJson", programItem.get("progJson"));
        values.put("progDate", curDateTime);
        values.put("progEdit", curDateTime);
        values.put("sync", 0);
        try {
            long insData = db.insert(DB_TBL_PROG_LIST, null, values);
            // insert returns -1 on failure and a row id of 1 or more on success, so only a real
            // new row gives true.
            if (insData < 1) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Nutrition counterpart of addToProgramList: same timestamps and sync 0, with progMeal parsed
     * before the try and thrown to the caller if it is invalid.
     */
    public boolean addToNutritionList(HashMap<String, String> nutriItem) {
        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(tz);
        String curDateTime = df.format(new Date());
        Timber.tag("curDateTime").i(curDateTime);

        ContentValues values = new ContentValues();
        values.put("identifier", Extras.getInstance().getIdentifier());
        values.put("progName", nutriItem.get("progName"));
        values.put("progMeal", Integer.parseInt(nutriItem.get("progMeal")));
        values.put("progJson", nutriItem.get("progJson"));
        values.put("progDate", curDateTime);
        values.put("progEdit", curDateTime);
        values.put("sync", 0);
        try {
            long insData = db.insert(DB_TBL_NUTRITION_LIST, null, values);
            if (insData < 1) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Pages the current identifier's live programs (sync 0 or 1) ten at a time, newest id first. A
     * search on progName returns all matches with no ORDER BY or LIMIT. The stored dates are
     * passed through DateConverter.gregorianToPersian and shown as year/month/day.
     */
    public List<ProgramIntro> getTableOfPrograms() {

        Boolean existFilter = false;
        String identifier = Extras.getInstance().getIdentifier();
        String[] queryArgs = null;

        String query = "";
        query = "SELECT * FROM " + DB_TBL_PROG_LIST + " WHERE (sync=1 or sync=0) AND identifier =? ";
        queryArgs = new String[]{identifier};

        if (!Program_TrainingActivity.quertTxt.equals("")) {
            query += "and progName LIKE ?";
            // With a search term, the bound arguments grow to two: the identifier first, then the
            // pattern, matching the order of the ? marks.
            queryArgs = new String[]{identifier, "%" + Program_TrainingActivity.quertTxt + "%"};
            existFilter = true;
        }
        if (!existFilter) {
            // pageNum 1 gives ORDER BY id desc LIMIT 10,10, so the second page holds the 11th to
            // 20th newest programs.
            query += " ORDER BY id desc LIMIT " + (Program_TrainingActivity.pageNum * 10 + "") + ",10";
        }

        List<ProgramIntro> beforeFilterList = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(query, queryArgs);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns 5 and 6 hold yyyy-MM-dd HH:mm:ss strings. The part before the space
                    // is split at dashes into year, month and day. A value in any other shape
                    // throws and ends the loop, but the rows read before it are still returned.
                    String progDateStr = cursor.getString(5);
                    String[] splittedStr = progDateStr.split(" ");
                    String[] progDate = splittedStr[0].split("-");
                    int year = Integer.parseInt(progDate[0]);
                    int month = Integer.parseInt(progDate[1]);
                    int day = Integer.parseInt(progDate[2]);
                    DateConverter date = new DateConverter();
                    date.gregorianToPersian(year, month, day);
                    String persianDate = date.getYear() + "/" + date.getMonth() + "/" + date.getDay();

                    String progDateStrEdit = cursor.getString(6);
                    String[] splittedStrEdit = progDateStrEdit.split(" ");
                    String[] progDateEdit = splittedStrEdit[0].split("-");
                    int yearEdit = Integer.parseInt(progDateEdit[0]);
                    int monthEdit = Integer.parseInt(progDateEdit[1]);
                    int dayEdit = Integer.parseInt(progDateEdit[2]);
                    DateConverter dateEdit = new DateConverter();
                    dateEdit.gregorianToPersian(yearEdit, monthEdit, dayEdit);
                    String persianDateEdit = dateEdit.getYear() + "/" + dateEdit.getMonth() + "/" + dateEdit.getDay();

                    // Only the converted creation date's year is tested. A year of 0 blanks both
                    // shown dates.
                    if (date.getYear() != 0) {
                        ProgramIntro programIntroObj = new ProgramIntro(cursor.getString(0), cursor.getString(2), cursor.getString(3), persianDate, persianDateEdit);
                        beforeFilterList.add(programIntroObj);
                    } else {
                        ProgramIntro programIntroObj = new ProgramIntro(cursor.getString(0), cursor.getString(2), cursor.getString(3), "", "");
                        beforeFilterList.add(programIntroObj);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return beforeFilterList;
    }

    /**
     * Same paging, search and date conversion as getTableOfPrograms, applied to nutritions_list
     * and using Program_NutritionActivity's query text and page number.
     */
    public List<NutritionIntro> getTableOfNutritions() {

        Boolean existFilter = false;
        String identifier = Extras.getInstance().getIdentifier();
        String[] queryArgs = null;

        String query = "";
        query = "SELECT * FROM " + DB_TBL_NUTRITION_LIST + " WHERE (sync=1 or sync=0) AND identifier =? ";
        queryArgs = new String[]{identifier};

        if (!Program_NutritionActivity.quertTxt.equals("")) {
            query += "and progName LIKE ?";
            queryArgs = new String[]{identifier, "%" + Program_NutritionActivity.quertTxt + "%"};
            existFilter = true;
        }
        if (!existFilter) {
            query += " ORDER BY id desc LIMIT " + (Program_NutritionActivity.pageNum * 10 + "") + ",10";
        }
        Timber.tag("query").i(query);

        List<NutritionIntro> beforeFilterList = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(query, queryArgs);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Here date reads column 6 and dateEdit column 5, the reverse of the program
                    // method. The constructor call below passes persianDateEdit before
                    // persianDate, so NutritionIntro still receives column 5's date before column
                    // 6's. The year-0 test, however, checks column 6.
                    String progDateStr = cursor.getString(6);
                    String[] splittedStr = progDateStr.split(" ");
                    Timber.tag("curDate").i(splittedStr[0]);
                    String[] progDate = splittedStr[0].split("-");
                    int year = Integer.parseInt(progDate[0]);
                    int month = Integer.parseInt(progDate[1]);
                    int day = Integer.parseInt(progDate[2]);
                    DateConverter date = new DateConverter();
                    date.gregorianToPersian(year, month, day);
                    String persianDate = date.getYear() + "/" + date.getMonth() + "/" + date.getDay();

                    String progDateStrEdit = cursor.getString(5);
                    String[] splittedStrEdit = progDateStrEdit.split(" ");
                    Timber.tag("curDate1").i(splittedStrEdit[0]);
                    String[] progDateEdit = splittedStrEdit[0].split("-");
                    int yearEdit = Integer.parseInt(progDateEdit[0]);
                    int monthEdit = Integer.parseInt(progDateEdit[1]);
                    int dayEdit = Integer.parseInt(progDateEdit[2]);
                    DateConverter dateEdit = new DateConverter();
                    dateEdit.gregorianToPersian(yearEdit, monthEdit, dayEdit);
                    String persianDateEdit = dateEdit.getYear() + "/" + dateEdit.getMonth() + "/" + dateEdit.getDay();

                    if (date.getYear() != 0) {
                        NutritionIntro nutritionIntroObj = new NutritionIntro(cursor.getString(0), cursor.getString(2), cursor.getString(3), persianDateEdit, persianDate);
                        beforeFilterList.add(nutritionIntroObj);
                    } else {
                        NutritionIntro nutritionIntroObj = new NutritionIntro(cursor.getString(0), cursor.getString(2), cursor.getString(3), "", "");
                        beforeFilterList.add(nutritionIntroObj);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return beforeFilterList;
    }


    /**
     * Counts the live programs (sync 0 or 1) of the current identifier, the same set that
     * getTableOfPrograms pages through. 0 also comes back on failure.
     */
    public int getSqlProgramNum() {
        int totalCount = 0;
        String iden = Extras.getInstance().getIdentifier();
        String query = "SELECT count(id) as total FROM " + DB_TBL_PROG_LIST + " WHERE (sync=1 or sync=0) AND identifier =?";

        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(0);
                cursor.close();
            } else {
                cursor.close();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return totalCount;
    }

    /**
     * Nutrition counterpart of getSqlProgramNum, over the same live set that getTableOfNutritions
     * pages.
     */
    public int getSqlNutritionNum() {
        int totalCount = 0;
        String iden = Extras.getInstance().getIdentifier();

        String query = "SELECT count(id) as total FROM " + DB_TBL_NUTRITION_LIST + " WHERE (sync=1 or sync=0) AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(0);
                cursor.close();

            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return totalCount;
    }

    /**
     * Returns the id and name (columns 0 and 2) of every live program of the current identifier,
     * unpaged and in table order.
     */
    public List<ProgramRecord> getProgramRecords() {
        String iden = Extras.getInstance().getIdentifier();

        List<ProgramRecord> sqlProgramList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_PROG_LIST + " WHERE (sync=1 or sync=0) AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ProgramRecord programAllDataObj = new ProgramRecord(cursor.getString(0), cursor.getString(2));
                    sqlProgramList.add(programAllDataObj);
                }

            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return sqlProgramList;
    }

    /**
     * Same as getProgramRecords for nutritions_list, also built as ProgramRecord objects.
     */
    public List<ProgramRecord> getNutritionRecords() {
        String iden = Extras.getInstance().getIdentifier();

        List<ProgramRecord> sqlProgramList = new ArrayList<>();
        String query = "";
        query = "SELECT * FROM " + DB_TBL_NUTRITION_LIST + " WHERE (sync=1 or sync=0) AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ProgramRecord programAllDataObj = new ProgramRecord(cursor.getString(0), cursor.getString(2));
                    sqlProgramList.add(programAllDataObj);
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return sqlProgramList;
    }

    /**
     * Returns the program with this id only if it belongs to the current identifier, otherwise
     * null. sync is not tested, so a row marked -1 is still returned.
     */
    public ProgramDetail getProgramData(int progId) {
        String iden = Extras.getInstance().getIdentifier();
        String query = "SELECT * FROM " + DB_TBL_PROG_LIST + " WHERE id = " + progId + " AND identifier =?";
        ProgramDetail programDetailObj = null;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            while (cursor.moveToNext()) {
                // The id is echoed from the argument rather than read from column 0. If more than
                // one row matched, the last one read is kept.
                programDetailObj = new ProgramDetail(String.valueOf(progId), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
            cursor.close();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return programDetailObj;
    }

    /**
     * Full row for one program of the current identifier, whatever its sync value, or null. progId
     * is parsed before the try, so a non-numeric id throws to the caller.
     */
    public ProgramAllData getProgramForSendOrReplace(String progId) {
        int progIdInt = Integer.parseInt(progId);
        String iden = Extras.getInstance().getIdentifier();
        String query = "SELECT * FROM " + DB_TBL_PROG_LIST + " WHERE id =" + progIdInt + " AND identifier =?";
        ProgramAllData programNowObj = null;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    programNowObj = new ProgramAllData(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return programNowObj;
    }

    /**
     * Nutrition counterpart of getProgramData: identifier-scoped, sync not tested, null when no
     * row matches.
     */
    public NutritionDetail getNutritionData(int progId) {
        String iden = Extras.getInstance().getIdentifier();
        String query = "SELECT * FROM " + DB_TBL_NUTRITION_LIST + " WHERE id = " + progId + " AND identifier =?";
        NutritionDetail nutritionDetailObj = null;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            while (cursor.moveToNext()) {
                nutritionDetailObj = new NutritionDetail(String.valueOf(progId), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
            cursor.close();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return nutritionDetailObj;
    }

    /**
     * Nutrition counterpart of getProgramForSendOrReplace. The id is likewise parsed outside the
     * try.
     */
    public NutritionAllData getNutritionForSendOrReplace(String progId) {
        int nutriIdInt = Integer.parseInt(progId);
        String iden = Extras.getInstance().getIdentifier();
        String query = "SELECT * FROM " + DB_TBL_NUTRITION_LIST + " WHERE id =" + nutriIdInt + " AND identifier =?";
        NutritionAllData nutritionNowObj = null;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    nutritionNowObj = new NutritionAllData(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                }
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return nutritionNowObj;
    }

    /**
     * Rewrites name, day count and JSON, stamps progEdit with the current GMT+3:30 time, and
     * resets sync to 0, the same state a new local program has. The id and day are parsed first
     * and throw to the caller if they are not numeric.
     */
    public void updateProgramData(ProgramDetail progItem) {
        int progId = Integer.parseInt(progItem.getProgId());
        String progName = progItem.getProgName();
        int progDay = Integer.parseInt(progItem.getProgDay());
        String progJson = progItem.getProgJson();


        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(tz);
        String curDateTime = df.format(new Date());

        String iden = Extras.getInstance().getIdentifier();
        // Name, JSON and identifier are bound in that order to the three ? marks. The numeric
        // values and the timestamp are written inline. progDate is left unchanged.
        String query = "UPDATE " + DB_TBL_PROG_LIST + " SET progName =? ,progDay =" + progDay + " ,progJson =?"
                + " ,progEdit ='" + curDateTime + "',sync =0 WHERE id =" + progId + " AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{progName, progJson, iden});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Nutrition counterpart of updateProgramData. The local named progDay holds the parsed meal
     * count written to progMeal.
     */
    public void updateNutritonData(NutritionDetail progItem) {
        int progId = Integer.parseInt(progItem.getProgId());
        String progName = progItem.getProgName();
        int progDay = Integer.parseInt(progItem.getProgMeal());
        String progJson = progItem.getProgJson();

        TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(tz);
        String curDateTime = df.format(new Date());

        String iden = Extras.getInstance().getIdentifier();
        String query = "UPDATE " + DB_TBL_NUTRITION_LIST + " SET progName =? ,progMeal =" + progDay + " ,progJson =?"
                + " ,progEdit ='" + curDateTime + "' ,sync =0 WHERE id =" + progId + " AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{progName, progJson, iden});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Soft delete: sync -1 hides the program from the listing and count queries while the row
     * stays until syncSqlProgramData or removeFromProgramListStorage deletes it. Returns true
     * whenever the UPDATE does not throw, even if no row matched.
     */
    public boolean removeFromProgramList(String progId) {
        int progIdInt = Integer.parseInt(progId);
        String iden = Extras.getInstance().getIdentifier();

        String query = "UPDATE " + DB_TBL_PROG_LIST + " SET sync=-1 WHERE id =" + progIdInt + " AND identifier =?";
        Timber.tag("query").i(query);

        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            cursor.moveToFirst();
            cursor.close();
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Nutrition counterpart of removeFromProgramList, with the same soft-delete flag and the same
     * true-on-no-exception result.
     */
    public boolean removeFromNutritionList(String nutriId) {
        int progIdInt = Integer.parseInt(nutriId);
        String iden = Extras.getInstance().getIdentifier();

        String query = "UPDATE " + DB_TBL_NUTRITION_LIST + " SET sync=-1 WHERE id =" + progIdInt + " AND identifier =?";
        Timber.tag("query").i(query);

        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            cursor.moveToFirst();
            cursor.close();
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Hard delete of one program row of the current identifier, whatever its sync value.
     */
    public void removeFromProgramListStorage(String progId) {
        int progIdInt = Integer.parseInt(progId);
        String iden = Extras.getInstance().getIdentifier();

        String query = "DELETE FROM " + DB_TBL_PROG_LIST + " WHERE id =" + progIdInt + " AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Hard delete of one nutrition row of the current identifier, whatever its sync value.
     */
    public void removeFromNutritionListStorage(String nutriId) {
        int nutriIdInt = Integer.parseInt(nutriId);
        String iden = Extras.getInstance().getIdentifier();

        String query = "DELETE FROM " + DB_TBL_NUTRITION_LIST + " WHERE id =" + nutriIdInt + " AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Settles the local sync flags for the current identifier: rows marked -1 are deleted first,
     * then every remaining row is set to 1. In the reverse order, removed rows would turn back
     * into live ones. If the delete fails, the update is skipped.
     */
    public void syncSqlProgramData() {
        String iden = Extras.getInstance().getIdentifier();

        String query = "DELETE FROM " + DB_TBL_PROG_LIST + " WHERE sync =-1 AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            cursor.moveToFirst();
            cursor.close();

            query = "UPDATE " + DB_TBL_PROG_LIST + " SET sync =1 WHERE identifier =?";
            try {
                cursor = db.rawQuery(query, new String[]{iden});
                cursor.moveToFirst();
                cursor.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same two ordered steps as syncSqlProgramData, applied to nutritions_list.
     */
    public void syncSqlNutritionData() {
        String iden = Extras.getInstance().getIdentifier();

        String query = "DELETE FROM " + DB_TBL_NUTRITION_LIST + " WHERE sync =-1 AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            cursor.moveToFirst();
            cursor.close();
            query = "UPDATE " + DB_TBL_NUTRITION_LIST + " SET sync =1 WHERE identifier =?";
            try {
                cursor = db.rawQuery(query, new String[]{iden});
                cursor.moveToFirst();
                cursor.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Duplicates a program of the current identifier under a new name, copying the day count and
     * JSON and giving the copy fresh timestamps and sync 0. Returns false when the source is
     * missing, its JSON is empty, or the insert fails.
     */
    public boolean copyProgramItem(String progName, ProgramIntro programIntro) {
        ProgramDetail programDetailObj = null;
        // getId is parsed before the try, so a non-numeric id throws to the caller rather than
        // returning false.
        int progId = Integer.parseInt(programIntro.getId());

        String iden = Extras.getInstance().getIdentifier();
        String query = "SELECT * FROM " + DB_TBL_PROG_LIST + " WHERE id = " + progId + " AND identifier =?";

        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            while (cursor.moveToNext()) {
                programDetailObj = new ProgramDetail(String.valueOf(progId), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
            cursor.close();

            if (programDetailObj != null) {
                String progJson = programDetailObj.getProgJson();
                if (!progJson.equals("")) {

                    TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    df.setTimeZone(tz);
                    String curDateTime = df.format(new Date());
                    Timber.tag("curDateTime").i(curDateTime);

                    Timber.tag("progJson11").i(programDetailObj.getProgJson());

                    ContentValues values = new ContentValues();
                    values.put("identifier", Extras.getInstance().getIdentifier());
                    values.put("progName", progName);
                    // The day count is parsed here inside the outer try, so a non-numeric stored
                    // value makes the method report the error and return false.
                    values.put("progDay", Integer.parseInt(programDetailObj.getProgDay()));
                    values.put("progJson", progJson);
                    values.put("progDate", curDateTime);
                    values.put("progEdit", curDateTime);
                    values.put("sync", 0);
                    try {
                        long insData = db.insert(DB_TBL_PROG_LIST, null, values);
                        if (insData < 1) {
                            return false;
                        } else {
                            return true;
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return false;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same as copyProgramItem for nutrition, except the meal count comes from the NutritionIntro
     * argument rather than the stored row. A value that does not parse is caught and gives false.
     */
    public boolean copyNutritionItem(String progName, NutritionIntro nutritionIntro) {
        NutritionDetail programDetailObj = null;
        int progId = Integer.parseInt(nutritionIntro.getId());

        String iden = Extras.getInstance().getIdentifier();
        String query = "SELECT * FROM " + DB_TBL_NUTRITION_LIST + " WHERE id = " + progId + "  AND identifier =?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{iden});
            while (cursor.moveToNext()) {
                programDetailObj = new NutritionDetail(String.valueOf(progId), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
            cursor.close();

            if (programDetailObj != null) {
                String progJson = programDetailObj.getProgJson();
                if (!progJson.equals("")) {

                    TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    df.setTimeZone(tz);
                    String curDateTime = df.format(new Date());
                    Timber.tag("curDateTime").i(curDateTime);

                    ContentValues values = new ContentValues();
                    values.put("identifier", Extras.getInstance().getIdentifier());
                    values.put("progName", progName);
                    values.put("progMeal", Integer.parseInt(nutritionIntro.getMealCount()));
                    values.put("progJson", progJson);
                    values.put("progDate", curDateTime);
                    values.put("progEdit", curDateTime);
                    values.put("sync", 0);
                    try {
                        long insData = db.insert(DB_TBL_NUTRITION_LIST, null, values);
                        if (insData < 1) {
                            return false;
                        } else {
                            return true;
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return false;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Unlike most methods, this one opens the database itself while db is null, so it works before
     * open() has been called. getNewNewsCount and getNewNewsList do the same, but
     * removeFromNewNewsList does not.
     */
    public void addToNewNews(int what) {
        ContentValues values = new ContentValues();
        values.put("newsId", what);

        if (this.db == null) {
            open();
        }


        try {
            db.insert(DB_TBL_NEW_NEWS, null, values);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Deletes every row with this news id. It relies on db already being open, since it has no
     * lazy open.
     */
    public void removeFromNewNewsList(int what) {
        String query = "";
        query = "DELETE FROM " + DB_TBL_NEW_NEWS + " WHERE newsId =" + what;
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Counts rows, not distinct ids, so the result equals the number of entries in new_news, and 0
     * also comes back when the query fails.
     */
    public int getNewNewsCount() {
        int countRes = 0;
        String query = "SELECT * FROM " + DB_TBL_NEW_NEWS;

        if (this.db == null) {
            open();
        }
        try {
            Cursor cursor = db.rawQuery(query, null);
            countRes = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return countRes;
    }

    /**
     * Column 1 is read as an int and returned as a decimal string, in table order.
     */
    public List<String> getNewNewsList() {
        List<String> idList = new ArrayList<>();
        String query = "SELECT * FROM " + DB_TBL_NEW_NEWS;

        if (this.db == null) {
            open();
        }
        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                idList.add(cursor.getInt(1) + "");
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return idList;
    }
}
