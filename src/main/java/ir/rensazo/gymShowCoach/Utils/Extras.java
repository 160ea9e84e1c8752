/*
 * Wraps the app's one SharedPreferences store, fetched from AppController.getmPreferences() on
 * every call, in typed get and save pairs, one pair per fixed key string. Each getter reads its
 * key with a hard-coded default, so a value reads as that default until its saver has run once.
 * Each saver opens an editor, puts one value and calls apply(), which updates the in-memory store
 * at once and writes to disk in the background. Nothing is cached in this class, so every instance
 * and every call see the same stored data. Callers reach the shared object through init() or, once
 * init() has run, getInstance().
 */
package ir.rensazo.gymShowCoach.Utils;

import android.content.SharedPreferences;

import ir.rensazo.gymShowCoach.AppController;

import java.util.List;
import java.util.Set;

/**
 * Holds no per-instance data; every method delegates to the store returned by AppController, so an
 * object made with the public constructor reads and writes exactly the same values as the shared
 * one.
 */
public class Extras {

    /**
     * Set lazily by init() and stays null until init() is first called.
     */
    private static Extras instance;
    private static List<String> sugList;

    public Extras() {
    }

    /**
     * Returns the shared object without creating it, so it yields null if init() has not run yet;
     * code that may run before init() should call init() instead.
     */
    public static Extras getInstance() {
        return instance;
    }

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call, so calling it repeatedly is harmless.
     */
    public static Extras init() {
        if (instance == null) {
            instance = new Extras();
        }
        return instance;
    }

    /**
     * Defaults to false, unlike most flags here, which default to true, so a fresh install reads
     * this one as off. Key "show_notif_per".
     */
    public Boolean getNotifPerShow() {
        return AppController.getmPreferences().getBoolean("show_notif_per", false);
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so passing null throws NullPointerException
     * before anything is written; the same holds for every Boolean saver in this class.
     */
    public void saveNotifPerShow(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("show_notif_per", aBoolean);
        editor.apply();
    }

    /**
     * Uses key "program-sent-per" with default false, separate from getProgramSent's
     * "program-sent" with default true, so the two flags change independently.
     */
    public Boolean getProgramSentPer() {
        return AppController.getmPreferences().getBoolean("program-sent-per", false);
    }

    public void saveProgramSentPer(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("program-sent-per", aBoolean);
        editor.apply();
    }

    /**
     * Key "add-program" is distinct from "add-training-program" used by getAddTrainingProgram, so
     * these two similarly named flags never share a value.
     */
    public Boolean getAddedTrainingProgram() {
        return AppController.getmPreferences().getBoolean("add-program", true);

    }

    public void saveAddedTrainingProgram(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-program", aBoolean);
        editor.apply();
    }

    /**
     * Key "add-nutrition" is likewise separate from "add-nutrition-program" used by
     * getAddNutritionProgram.
     */
    public Boolean getAddedNutritionProgram() {
        return AppController.getmPreferences().getBoolean("add-nutrition", true);

    }

    public void saveAddedNutritionProgram(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-nutrition", aBoolean);
        editor.apply();
    }

    /**
     * Reads false until saveAppRegister(true) has run once.
     */
    public Boolean getAppRegister(){
        return  AppController.getmPreferences().getBoolean("app_register",false);
    }

    /**
     * Exposes the raw store, so callers can read or edit any key directly; writes made that way
     * bypass the fixed keys and defaults that the typed methods rely on.
     */
    public SharedPreferences getmPreferences() {
        return AppController.getmPreferences();
    }

    public void saveAppRegister(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("app_register", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true until saveAppOpinion stores a value under "app-opinion".
     */
    public Boolean getAppOpinion(){
        return  AppController.getmPreferences().getBoolean("app-opinion",true);
    }

    public void saveAppOpinion(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("app-opinion", aBoolean);
        editor.apply();
    }

    /**
     * "add-news" and "add-news-final" are separate keys; saving one leaves the other at its own
     * stored value or default.
     */
    public Boolean getAddNews(){
        return  AppController.getmPreferences().getBoolean("add-news",true);
    }

    public void saveAddNews(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-news", aBoolean);
        editor.apply();
    }

    public Boolean getAddNewsFinal(){
        return  AppController.getmPreferences().getBoolean("add-news-final",true);
    }

    public void saveAddNewsFinal(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-news-final", aBoolean);
        editor.apply();
    }

    /**
     * Writes any key as a String. SharedPreferences keeps one type per key, so if name matches a
     * key that a typed getter here reads as boolean or int, that getter then throws
     * ClassCastException.
     */
    public void putString(String name, String value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Defaults to true until saveInstagramFlag stores a value under "instagram_flag".
     */
    public Boolean getInstagramFlag() {
        return AppController.getmPreferences().getBoolean("instagram_flag", true);
    }

    public void saveInstagramFlag(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("instagram_flag", aBoolean);
        editor.apply();
    }

    /**
     * Reads "add-nutrition-program", defaulting to true; see getAddedNutritionProgram for the
     * separate, similarly named key.
     */
    public Boolean getAddNutritionProgram(){
        return  AppController.getmPreferences().getBoolean("add-nutrition-program",true);
    }

    public void saveAddNutritionProgram(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-nutrition-program", aBoolean);
        editor.apply();
    }

    public Boolean getAddTrainingProgram(){
        return  AppController.getmPreferences().getBoolean("add-training-program",true);
    }

    public void saveAddTrainingProgram(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-training-program", aBoolean);
        editor.apply();
    }

    /**
     * Each of the add-* flags from here down ("add-sans", "add_gym", "add-price", "add-movement")
     * defaults to true; note "add_gym" uses an underscore while its neighbours use hyphens, and
     * the key must be matched exactly.
     */
    public Boolean getAddSans(){
        return  AppController.getmPreferences().getBoolean("add-sans",true);
    }

    public void saveAddSans(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-sans", aBoolean);
        editor.apply();
    }

    public Boolean getAddGym(){
        return  AppController.getmPreferences().getBoolean("add_gym",true);
    }

    public void saveAddGym(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add_gym", aBoolean);
        editor.apply();
    }

    public Boolean getAddPrice(){
        return  AppController.getmPreferences().getBoolean("add-price",true);
    }

    public void saveAddPrice(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-price", aBoolean);
        editor.apply();
    }

    /**
     * Reads true until saveAddMovement(false) is called.
     */
    public Boolean getAddMovement(){
        return  AppController.getmPreferences().getBoolean("add-movement",true);
    }

    public void saveAddMovement(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-movement", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true, while getCoachAthletePer on key "add-coach-athlete-per" defaults to false;
     * the keys are separate.
     */
    public Boolean getCoachAthlete(){
        return  AppController.getmPreferences().getBoolean("add-coach-athlete",true);
    }

    public void saveCoachAthlete(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-coach-athlete", aBoolean);
        editor.apply();
    }

    public Boolean getCoachAthletePer(){
        return  AppController.getmPreferences().getBoolean("add-coach-athlete-per",false);
    }

    public void saveCoachAthletePer(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-coach-athlete-per", aBoolean);
        editor.apply();
    }
    /**
     * Key "add-coach-profile" is longer than the method name suggests; changing either string
     * orphans the value already stored under the old key, and every existing install would read
     * the default true again.
     */
    public Boolean getCoachProf(){
        return  AppController.getmPreferences().getBoolean("add-coach-profile",true);
    }

    public void saveCoachProf(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("add-coach-profile", aBoolean);
        editor.apply();
    }


    /**
     * Defaults to true until saveGymDetail stores a value under "gym-detail".
     */
    public Boolean getGymDetail(){
        return  AppController.getmPreferences().getBoolean("gym-detail",true);
    }

    public void saveGymDetail(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("gym-detail", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true; "program-request", "program-sent" and "program-sync" are three independent
     * keys.
     */
    public Boolean getProgramRequest(){
        return  AppController.getmPreferences().getBoolean("program-request",true);
    }

    public void saveProgramRequest(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("program-request", aBoolean);
        editor.apply();
    }

    public Boolean getProgramSent(){
        return  AppController.getmPreferences().getBoolean("program-sent",true);
    }

    public void saveProgramSent(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("program-sent", aBoolean);
        editor.apply();
    }

    public Boolean getProgramSync(){
        return  AppController.getmPreferences().getBoolean("program-sync",true);
    }

    public void saveProgramSync(Boolean aBoolean){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("program-sync", aBoolean);
        editor.apply();
    }


    /**
     * "nutrition-program" and "nutrition-program-item" (below) are independent flags; saving one
     * does not touch the other.
     */
    public Boolean getNutritionProgram() {
        return AppController.getmPreferences().getBoolean("nutrition-program", true);
    }

    public void saveNutritionProgram(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("nutrition-program", aBoolean);
        editor.apply();
    }

    public Boolean getNutritionProgramItem() {
        return AppController.getmPreferences().getBoolean("nutrition-program-item", true);
    }

    public void saveNutritionProgramItem(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("nutrition-program-item", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true until saveGymItem writes "gym-item".
     */
    public Boolean getGymItem() {
        return AppController.getmPreferences().getBoolean("gym-item", true);
    }

    public void saveGymItem(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("gym-item", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true until saveDashboardSwitch writes "dashboard-switch".
     */
    public Boolean getDashboardSwitch() {
        return AppController.getmPreferences().getBoolean("dashboard-switch", true);
    }

    public void saveDashboardSwitch(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("dashboard-switch", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true; stored as a boolean, not a version number, under "athlete-version".
     */
    public Boolean getAthleteVersion() {
        return AppController.getmPreferences().getBoolean("athlete-version", true);
    }

    public void saveAthleteVersion(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("athlete-version", aBoolean);
        editor.apply();
    }

    /**
     * The training-program family uses seven distinct keys, from "training-program" to
     * "training-program-filter-item-coach", all defaulting to true; each save affects only its own
     * key.
     */
    public Boolean getTrainingProgram() {
        return AppController.getmPreferences().getBoolean("training-program", true);
    }

    public void saveTrainingProgram(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("training-program", aBoolean);
        editor.apply();
    }

    public Boolean getTrainingProgramFilter() {
        return AppController.getmPreferences().getBoolean("training-program-filter", true);
    }

    public void saveTrainingProgramFilter(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("training-program-filter", aBoolean);
        editor.apply();
    }

    public Boolean getTrainingProgramItem() {
        return AppController.getmPreferences().getBoolean("training-program-item", true);
    }

    public void saveTrainingProgramItem(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("training-program-item", aBoolean);
        editor.apply();
    }

    /**
     * Key "training-program-item-setting" is separate from "training-program-item" and
     * "training-program-item-desc".
     */
    public Boolean getTrainingProgramItemSetting() {
        return AppController.getmPreferences().getBoolean("training-program-item-setting", true);
    }

    public void saveTrainingProgramItemSetting(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("training-program-item-setting", aBoolean);
        editor.apply();
    }

    public Boolean getTrainingProgramItemDesc() {
        return AppController.getmPreferences().getBoolean("training-program-item-desc", true);
    }

    public void saveTrainingProgramItemDesc(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("training-program-item-desc", aBoolean);
        editor.apply();
    }

    public Boolean getTrainingProgramFilterItem() {
        return AppController.getmPreferences().getBoolean("training-program-filter-item", true);
    }

    public void saveTrainingProgramFilterItem(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("training-program-filter-item", aBoolean);
        editor.apply();
    }

    public Boolean getTrainingProgramFilterItemCoach() {
        return AppController.getmPreferences().getBoolean("training-program-filter-item-coach", true);
    }

    public void saveTrainingProgramFilterItemCoach(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("training-program-filter-item-coach", aBoolean);
        editor.apply();
    }

    /**
     * Getter and saver are spelled differently (Dif and Diff) but both use key "dif_level", so
     * they read and write the same value.
     */
    public Boolean getDifLevel() {
        return AppController.getmPreferences().getBoolean("dif_level", true);
    }

    public void saveDiffLevel(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("dif_level", aBoolean);
        editor.apply();
    }

    /**
     * Reads key "save_char", defaulting to true; getFirstChar and saveFirstChar must keep using
     * this exact string to see each other's value.
     */
    public Boolean getFirstChar() {
        return AppController.getmPreferences().getBoolean("save_char", true);
    }

    public void saveFirstChar(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("save_char", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true until saveAssignGym writes "assign_gym".
     */
    public Boolean getAssignGym() {
        return AppController.getmPreferences().getBoolean("assign_gym", true);
    }

    public void saveAssignGym(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("assign_gym", aBoolean);
        editor.apply();
    }

    /**
     * Returns "11" when nothing is saved; the value is stored and returned as a String and never
     * parsed here.
     */
    public String getPrevProvCoach() {
        return AppController.getmPreferences().getString("save_prov_coach", "11");
    }

    public void savePrevProvCoach(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("save_prov_coach", string);
        editor.apply();
    }

    /**
     * Defaults to "14", the same default as getDefProvCoach, while getPrevProvCoach defaults to
     * "11".
     */
    public String getPrevProvGym() {
        return AppController.getmPreferences().getString("save_prov_gym", "14");
    }

    public void savePrevProvGym(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("save_prov_gym", string);
        editor.apply();
    }

    /**
     * Reads "default_prov_coach", a different key from "save_prov_coach", so saving one never
     * changes the other.
     */
    public String getDefProvCoach() {
        return AppController.getmPreferences().getString("default_prov_coach", "14");
    }

    public void saveDefProvCoach(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("default_prov_coach", string);
        editor.apply();
    }

    /**
     * Int stored under "update_check", reading 1 before any save.
     */
    public int getUpdateChecker() {
        return AppController.getmPreferences().getInt("update_check", 1);
    }

    public void saveUpdateChecker(int integer) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putInt("update_check", integer);
        editor.apply();
    }

    /**
     * Defaults to false, as does getUpdateAvailableDialog; the two flags live under separate keys.
     */
    public Boolean getUpdateAvailable() {
        return AppController.getmPreferences().getBoolean("update_available", false);
    }

    public void saveUpdateAvailable(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("update_available", aBoolean);
        editor.apply();
    }

    /**
     * Reads false until saveUpdateAvailableDialog(true) has run once.
     */
    public Boolean getUpdateAvailableDialog() {
        return AppController.getmPreferences().getBoolean("update_available_dialog", false);
    }

    public void saveUpdateAvailableDialog(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("update_available_dialog", aBoolean);
        editor.apply();
    }

    /**
     * Returns the given default rather than null when the key has never been saved; the same holds
     * for getUpgradeVersion and getUpgradeText.
     */
    public String getUpgradeType() {
        return AppController.getmPreferences().getString("update_type", "");
    }

    public void saveUpgradeType(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("update_type", string);
        editor.apply();
    }

    /**
     * "update_version" holds a String and is a different key from the int "update_version_new"
     * read by getNewVersion, so the two can hold unrelated values.
     */
    public String getUpgradeVersion() {
        return AppController.getmPreferences().getString("update_version", "");
    }

    public void saveUpgradeVersion(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("update_version", string);
        editor.apply();
    }

    public String getUpgradeText() {
        return AppController.getmPreferences().getString("update_text", "");
    }

    public void saveUpgradeText(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("update_text", string);
        editor.apply();
    }

    /**
     * getUpgradeFlag defaults to false while getUpgradeNewFlag on "new_upgrade_flag" defaults to
     * true.
     */
    public Boolean getUpgradeFlag() {
        return AppController.getmPreferences().getBoolean("update_flag", false);
    }

    public void saveUpgradeFlag(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("update_flag", aBoolean);
        editor.apply();
    }
    public Boolean getUpgradeNewFlag() {
        return AppController.getmPreferences().getBoolean("new_upgrade_flag", true);
    }

    public void saveUpgradeNewFlag(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("new_upgrade_flag", aBoolean);
        editor.apply();
    }


    /**
     * Returns 34 until saveNewVersion stores a value.
     */
    public int getNewVersion() {
        return AppController.getmPreferences().getInt("update_version_new",34);
    }

    public void saveNewVersion(int integer) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putInt("update_version_new", integer);
        editor.apply();
    }

    /**
     * Returns 0 until saveNewVersionDay stores a value.
     */
    public int getNewVersionDay() {
        return AppController.getmPreferences().getInt("update_version_new_day",0);
    }

    public void saveNewVersionDay(int integer) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putInt("update_version_new_day", integer);
        editor.apply();
    }


    /**
     * Like getTokenId and getIdentifier, falls back to the given default rather than null when
     * unset; all three are kept in the same store as the flags.
     */
    public String getPushId() {
        return AppController.getmPreferences().getString("push_id", "");
    }

    public void savePushId(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("push_id", string);
        editor.apply();
    }

    public String getTokenId() {
        return AppController.getmPreferences().getString("token_id", "");
    }

    public void saveTokenId(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("token_id", string);
        editor.apply();
    }

    public String getIdentifier() {
        return AppController.getmPreferences().getString("identifier", "");
    }

    public void saveIdentifier(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("identifier", string);
        editor.apply();
    }

    /**
     * Defaults to false until saveResetMoveList(true) has run.
     */
    public Boolean getResetMoveList() {
        return AppController.getmPreferences().getBoolean("reset_move_list", false);
    }

    public void saveResetMoveList(Boolean aBoolean) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("reset_move_list", aBoolean);
        editor.apply();
    }

    /**
     * The number is kept as a String with default "0", so callers that need it as an integer must
     * parse it themselves.
     */
    public String getUpdateNumber() {
        return AppController.getmPreferences().getString("update-number", "0");
    }

    public void saveUpdateNumber(String string) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("update-number", string);
        editor.apply();
    }


    /**
     * Both the intro flag and the signup flag below default to false, under keys "app_intro" and
     * "app_signup".
     */
    public Boolean getAppIntroFlag() {
        return AppController.getmPreferences().getBoolean("app_intro", false);
    }
    public Boolean getAppSignupFlag() {
        return AppController.getmPreferences().getBoolean("app_signup", false);
    }
    public void saveAppIntroFlag(Boolean value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("app_intro", value);
        editor.apply();
    }
    public void saveAppSignupFlag(Boolean value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("app_signup", value);
        editor.apply();
    }

    /**
     * Int under "voice_cleaner", reading 1 before any save.
     */
    public int getVoiceCleaner() {
        return AppController.getmPreferences().getInt("voice_cleaner",1);
    }
    public void saveVoiceCleaner(int value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putInt("voice_cleaner", value);
        editor.apply();
    }
    /**
     * Defaults to true; its saver is named setAppDefaultCoach rather than save..., but it writes
     * "app_default" the same way the other savers do.
     */
    public Boolean getAppDefaultCoach() {
        return AppController.getmPreferences().getBoolean("app_default",true);
    }
    public void setAppDefaultCoach(Boolean value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("app_default", value);
        editor.apply();
    }


    /**
     * Defaults to true; this boolean key "primary_move_count_flag" is separate from the String key
     * "primary_move_count" read by getPrimaryMoveCount.
     */
    public Boolean getPrimaryMoveCountFlag() {
        return AppController.getmPreferences().getBoolean("primary_move_count_flag",true);
    }
    public void savePrimaryMoveCountFlag(Boolean value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("primary_move_count_flag", value);
        editor.apply();
    }

    /**
     * Defaults to false until saveDatabaseCleared(true) has run.
     */
    public Boolean getDatabaseCleared() {
        return AppController.getmPreferences().getBoolean("database_cleared",false);
    }
    public void saveDatabaseCleared(Boolean value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putBoolean("database_cleared", value);
        editor.apply();
    }

    /**
     * Returns "908" as a String when unset.
     */
    public String getPrimaryMoveCount() {
        return AppController.getmPreferences().getString("primary_move_count", "908");
    }

    public void savePrimaryMoveCount(String value) {
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("primary_move_count", value);
        editor.apply();
    }


    /**
     * Returns null, not an empty set, when "sug_list" has never been saved, so callers must check
     * for null before iterating. To change the list, copy the returned set, edit the copy and pass
     * the copy to saveToSug, since SharedPreferences may treat the same set instance as unchanged.
     */
    public Set<String> getFromSug() {
        return AppController.getmPreferences().getStringSet("sug_list", null);
    }


    /**
     * Replaces the whole set under "sug_list" with no merge, so adding one item means reading,
     * copying and extending the current set first.
     */
    public void saveToSug(Set<String> set) {

        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putStringSet("sug_list", set);

        // Commit the changes.
        editor.apply();
    }


    /**
     * The name defaults to the given String default, while the int under "app_version" read by
     * getAppVersion defaults to 17; the two keys are separate.
     */
    public String getAppVersionName(){
        return AppController.getmPreferences().getString("app_version_name","");
    }
    public void saveAppVersionName( String string){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("app_version_name", string);
        editor.apply();
    }

    public int getAppVersion(){
        return AppController.getmPreferences().getInt("app_version",17);
    }
    public void saveAppVersion( int int1){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putInt("app_version", int1);
        editor.apply();
    }

    /**
     * "coach_link" is a String read with the given default when unset.
     */
    public String getCoachLink(){
        return AppController.getmPreferences().getString("coach_link","");
    }

    public void saveCoachLink(String string){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putString("coach_link", string);
        editor.apply();
    }

    /**
     * Int under "coach_status", reading 0 before saveCoachStatus is called.
     */
    public int getCoachStatus(){
        return AppController.getmPreferences().getInt("coach_status",0);
    }

    public void saveCoachStatus(int integer){
        SharedPreferences.Editor editor = AppController.getmPreferences().edit();
        editor.putInt("coach_status", integer);
        editor.apply();
    }

}
