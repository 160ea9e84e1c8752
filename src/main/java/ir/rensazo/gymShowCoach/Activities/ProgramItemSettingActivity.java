/*
 * Edits one program move item: its sets or timer in the settings tab, and a text description and
 * voice note in the description tab. The result is written into ProgramMoveAdapter.itemSetting,
 * and the row that was edited is refreshed. The two fragments, and their static fields (setList,
 * timer flags, editText, mRecorder, mPlayer, mFileName), form the shared state. onCreate must
 * create both fragments before initTabLayout adds them to the pager. The verify button saves,
 * refreshes and finishes; the back paths either finish at once or, when activeAlert is set, first
 * show a discard dialog that removes voice files that were not saved.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ProgramMoveAdapter;
import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ProgramHelp;
import ir.rensazo.gymShowCoach.Fragments.ProgramItemSettingActivity.DescFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramItemSettingActivity.SettingFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.FiveFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.FourFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.OneFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.SevenFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.SixFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.ThreeFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.TwoFragment;
import ir.rensazo.gymShowCoach.Model.Set;
import ir.rensazo.gymShowCoach.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramItemSettingActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ScrollView firstLayout;
    private ImageView backBtn;
    private FloatingActionButton verifyBtn;


    private int currentApiVersion;
    private DatabaseHandler databaseHandler;
    private FragmentTransaction transaction;
    private int currentPage = 1;
    private ProgramHelp programHelp = new ProgramHelp();
    public static TabLayout tabLayout;
    private ViewPager fragsViewPager;
    public static ViewPagerAdapter adapter;
    public static SettingFragment settingFragment;
    public static DescFragment descFragment;
    public static ImageView helpBtn;
    private AlertDialog.Builder builder;
    /**
     * When true, the back button and the back icon open the discard dialog instead of finishing.
     * It is static, so onCreate resets it to false for each new screen.
     */
    public static boolean activeAlert;
    private TextView acceptBtn, dismissBtn, alertTitle, alertTxt;
    private AlertDialog alertDialog;
    private Display display;
    public static String descTxtStr = "";


    /**
     * Keeps only Unicode letters, digits, punctuation, separators, and \n and \r. Everything else
     * is removed, such as symbols, emoji and tabs. For example, "Row 3×10 💪" becomes "Row 310 ",
     * because × and the emoji are symbol characters.
     */
    private String checkChars(String str) {

        String newStr = str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", "");

        return newStr;
    }

    /**
     * Static, so any activity can use it. Here it is called from the tab listener, so a keyboard
     * opened for the description field closes when the user switches tabs.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first, so the ViewPump wrapper sits outermost over the
        // localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Turns SettingFragment.setList into a JSON array of {pos, set, repeat} objects in list order
     * and stores it as the item's move sets. Two sets give two objects; an empty list stores [].
     */
    public void createSetsJson() {
        JSONObject object = new JSONObject();
        JSONArray mJsonArray = new JSONArray();

        for (int i = 0; i < SettingFragment.setList.size(); i++) {
            Set set = SettingFragment.setList.get(i);
            JSONObject j = new JSONObject();
            try {
                j.put("pos", set.getPos());
                j.put("set", set.getSet());
                j.put("repeat", set.getRepeat());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mJsonArray.put(j);
        }

        // The stored array replaces the item's whole sets value, whatever was there before.
        ProgramMoveAdapter.itemSetting.setMoveSets(mJsonArray);
    }

    /**
     * Voice notes are files inside the app-private "voices" directory, named by the given string.
     * If no file has that name, nothing happens.
     */
    private void deleteVoiceOutputFile(String movesVoiceStr) {
        File path = this.getDir("voices", Context.MODE_PRIVATE);
        File myFile = new File(path, movesVoiceStr);

        if (myFile.exists()) {
            myFile.delete();
        }
    }

    /**
     * helpBtn and tabLayout are written to public static fields. The other views stay private to
     * this instance.
     */
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        firstLayout = (ScrollView) findViewById(R.id.first_layout);
        helpBtn = (ImageView) findViewById(R.id.help_btn);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        verifyBtn = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_id);
        fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);
    }

    /**
     * The settings page comes first and the description page second. With two pages and an
     * offscreen limit of 1, both fragments stay created, and setValueToItemList reads widgets from
     * both.
     */
    public void initTabLayout() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(settingFragment, getString(R.string.setting_btn_txt));
        adapter.addFragment(descFragment, getString(R.string.desc_btn_txt));
        fragsViewPager.setOffscreenPageLimit(1);
        fragsViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(fragsViewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard(ProgramItemSettingActivity.this);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must run after setupWithViewPager, because the tabs only exist once the pager is
        // attached.
        setTablayoutTypeface();
    }

    /**
     * Returns false when there is no active network; otherwise it reports whether that network is
     * connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Builds a cancelable dialog from a custom layout in RTL direction. Its window background is
     * made transparent, so only the layout's own drawing shows.
     */
    public void onBackAlert() {

        View dialogView = LayoutInflater.from(ProgramItemSettingActivity.this).inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(ProgramItemSettingActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        alertTxt = (TextView) dialogView.findViewById(R.id.alert_text);

        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.add_gym_on_back_alert));

        //accept
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Online mode: a recording made in this session is deleted, because discarding
                // means it will never be saved.
                if (CreateTrainingProgramActivity.online & DescFragment.newRec) {
                    deleteVoiceOutputFile(DescFragment.mFileName);
                }

                // Offline mode: the file is deleted only if the database has no voice with that
                // name. For example, a voice already saved with the program returns true from
                // checkVoiceExist and is kept. An empty name skips the check entirely.
                if (!CreateTrainingProgramActivity.online && !DescFragment.mFileName.equals("")) {
                    databaseHandler.open();
                    boolean result = databaseHandler.checkVoiceExist(DescFragment.mFileName);
                    databaseHandler.close();

                    if (!result)
                        deleteVoiceOutputFile(DescFragment.mFileName);
                }

                finish();

                alertDialog.dismiss();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Follows the same rule as the back icon in onCreate.
     */
    @Override
    public void onBackPressed() {

        if (activeAlert) {
            onBackAlert();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_item_detail2);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;
        // Locks portrait orientation on every API level except 26, which keeps the default
        // orientation.
        if (currentApiVersion != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Applies the flag mask 4866 to the decor view. The listener applies it again whenever
            // the FULLSCREEN bit is cleared, for example after the system bars are swiped in.
            getWindow().getDecorView().setSystemUiVisibility(4866);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Note that system bars will only be "visible" if none of the
                            // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(4866);
                            }
                        }
                    });
        }

        findViews();

        // Created before initTabLayout, which adds these static instances to the pager. In the
        // reverse order, the pager would receive null fragments.
        settingFragment = new SettingFragment();
        descFragment = new DescFragment();

        setSupportActionBar(toolbar);

        databaseHandler = new DatabaseHandler(this);

        display = getWindowManager().getDefaultDisplay();
        activeAlert = false;

        initTabLayout();

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProgramHelp for this screen with its display and the fixed arguments 3 and
                // 0.
                programHelp.select(ProgramItemSettingActivity.this, display, 3, 0);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeAlert) {
                    onBackAlert();
                } else {
                    finish();
                }
            }
        });

        //verify button
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are written first, so the notified row rebinds with the new data.
                setValueToItemList();

                // fragNum from 1 to 7 selects which day fragment's adapter refreshes the row at
                // specPositon. Any other value refreshes nothing, but the screen still finishes.
                if (ProgramMoveAdapter.fragNum == 1) {
                    OneFragment.moveAdapter.notifyItemChanged(ProgramMoveAdapter.specPositon);
                } else if (ProgramMoveAdapter.fragNum == 2) {
                    TwoFragment.moveAdapter.notifyItemChanged(ProgramMoveAdapter.specPositon);
                } else if (ProgramMoveAdapter.fragNum == 3) {
                    ThreeFragment.moveAdapter.notifyItemChanged(ProgramMoveAdapter.specPositon);
                } else if (ProgramMoveAdapter.fragNum == 4) {
                    FourFragment.moveAdapter.notifyItemChanged(ProgramMoveAdapter.specPositon);
                } else if (ProgramMoveAdapter.fragNum == 5) {
                    FiveFragment.moveAdapter.notifyItemChanged(ProgramMoveAdapter.specPositon);
                } else if (ProgramMoveAdapter.fragNum == 6) {
                    SixFragment.moveAdapter.notifyItemChanged(ProgramMoveAdapter.specPositon);
                } else if (ProgramMoveAdapter.fragNum == 7) {
                    SevenFragment.moveAdapter.notifyItemChanged(ProgramMoveAdapter.specPositon);
                }
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (DescFragment.mRecorder != null) {
            DescFragment.mRecorder.release();
            DescFragment.mRecorder = null;
        }

        if (DescFragment.mPlayer != null) {
            DescFragment.mPlayer.release();
            DescFragment.mPlayer = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static references to this instance's views and fragments, so they do not
        // point at a destroyed screen.
        super.onDestroy();

        tabLayout = null;
        adapter = null;
        settingFragment = null;
        // descFragment stays: a voice download started from it reports to it when it ends.
        helpBtn = null;
    }

    /**
     * full screen
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Applies the immersive flags again when focus returns, for example after the dialog
        // closes.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(4866);
        }
    }

    /**
     * Gives each tab a custom centered TextView in white, using the asset font. getTabAt is
     * non-null here because i stays below getTabCount.
     */
    public void setTablayoutTypeface() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab3, null);
            Typeface font = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
            tv.setTypeface(font);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
    }

    /**
     * Timer-free mode stores the sets JSON and the time "-1". Timer mode stores "0" when
     * checkTimer is checked; otherwise it stores the picker value times 60, so a value of 3 gives
     * "180", and it replaces the sets with ["-1"]. If both flags are false, time and sets are left
     * untouched. If both are true, the timer branch runs last and its values win.
     */
    public void setValueToItemList() {

        if (SettingFragment.noTimerStatus) {
            createSetsJson();
            ProgramMoveAdapter.itemSetting.setMoveTime("-1");
        }

        if (SettingFragment.timerStatus) {

            if (SettingFragment.checkTimer.isChecked()) {
                ProgramMoveAdapter.itemSetting.setMoveTime("0");

            } else {
                int seconds = SettingFragment.timeNumberPicker.getValue();
                ProgramMoveAdapter.itemSetting.setMoveTime(seconds * 60 + "");
            }

            JSONArray mJsonArray = new JSONArray();
            mJsonArray.put("-1");
            ProgramMoveAdapter.itemSetting.setMoveSets(mJsonArray);
        }

        // The filtered text is shown in the field and also stored, so what the user sees matches
        // what is saved.
        DescFragment.editText.setText(checkChars(DescFragment.editText.getText().toString()));
        ProgramMoveAdapter.itemSetting.setMoveDesc(DescFragment.editText.getText().toString());

        // The recorder and player are released before the voice name is stored.
        if (DescFragment.mRecorder != null) {
            DescFragment.mRecorder.release();
            DescFragment.mRecorder = null;
        }

        if (DescFragment.mPlayer != null) {
            DescFragment.mPlayer.release();
            DescFragment.mPlayer = null;
        }

        ProgramMoveAdapter.itemSetting.setMoveVoice(DescFragment.mFileName);

    }
}
