/*
 * Edits a gym's price range and price description, reading starting values from
 * AddGymActivity.data_gym and writing them back there when the floating button's check passes.
 * onCreate binds the views, sets right-to-left layout and immersive full screen, and fills the
 * three fields. It then attaches text watchers: the two price watchers reformat input with
 * thousands separators through getDecimalFormattedString, and the description watcher toggles a
 * hint and flags update_char[15]. On save, separators are stripped before storing, the shared
 * flags at index 15 are set, and the CharacteristicsFragment row is marked as done before the
 * activity finishes. activityIntro runs last and may show a tap-target tutorial.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.CharacteristicsFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class GymPriceActivity extends AppCompatActivity
{
    private Display display;

    private FloatingActionButton actionButton;

    /**
     * Static, so it holds the description box of the most recently created instance, and every
     * listener in this class reaches the view through this field.
     */
    public static AppCompatEditText editText;
    private AppCompatEditText minPrice, maxPrice;
    private TextView descHintTxt;
    private ImageView deleteDesc;
    private ImageView backBtn;
    /**
     * Captured once in onCreate and reused by onWindowFocusChanged to decide whether to reapply
     * the immersive flags.
     */
    private int currentApiVersion;

    /**
     * The dialog fields below are reassigned on every onDelDesc call, so they refer only to the
     * latest confirmation dialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView acceptBtn;
    private TextView dismissBtn;
    private TextView alertTitle,alertTxt;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_price);
        // Must run first, because every view field is dereferenced further down in onCreate.
        findViews();
        display=getWindowManager().getDefaultDisplay();
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is forced on every API level except 26, where the requested orientation is left
        // unchanged.
        if(currentApiVersion !=26){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Sticky immersive mode hides the navigation bar; the listener below and
        // onWindowFocusChanged both reapply the same four flags when the system brings the bars
        // back.
        if (currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

            // add listener to detect if the system bars are back and hide them again
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int flags) {
                            // A cleared FULLSCREEN bit is taken as the bars having reappeared.
                            if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                // The system bars are visible
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }
        // data_gym must already hold values for gymPriceDesc, gymMinPrice and gymMaxPrice, since
        // equals is called on each without a null check. An empty stored description shows the
        // hint instead.
        if(!AddGymActivity.data_gym.get("gymPriceDesc").equals("")){
            editText.setText(AddGymActivity.data_gym.get("gymPriceDesc"));
            descHintTxt.setVisibility(View.GONE);
            Timber.tag("editText").i("2");
        }else {
            Timber.tag("editText").i("1");
            editText.setText("");
            descHintTxt.setVisibility(View.VISIBLE);

        }

            // The price watchers are only attached further down, so this initial text is formatted
            // by hand here. A stored minimum of empty or "0" leaves the field blank; otherwise,
            // for example, 1500000 is shown as 1,500,000, with the cursor placed at the end.
            if(!AddGymActivity.data_gym.get("gymMinPrice").equals("")&!AddGymActivity.data_gym.get("gymMinPrice").equals("0")){
                minPrice.setText(AddGymActivity.data_gym.get("gymMinPrice"));
                String originalString = minPrice.getText().toString();
                String longval = minPrice.getText().toString().replaceAll(",", "");
                if (!originalString.equals("")) {
                    minPrice.setText(getDecimalFormattedString(longval));
                }
                minPrice.setSelection(minPrice.getText().toString().length());
            }

        // The same treatment is applied to the stored maximum.
        if(!AddGymActivity.data_gym.get("gymMaxPrice").equals("")&!AddGymActivity.data_gym.get("gymMaxPrice").equals("0")){
            maxPrice.setText(AddGymActivity.data_gym.get("gymMaxPrice"));
            String originalString = maxPrice.getText().toString();
            String longval = maxPrice.getText().toString().replaceAll(",", "");
            if (!originalString.equals("")) {
                maxPrice.setText(getDecimalFormattedString(longval));
            }
            maxPrice.setSelection(maxPrice.getText().toString().length());
        }

        // Tinting the background transparent with SRC_IN hides the edit box's underline.
        editText.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean EditTextFocus = editText.hasFocus();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The hint is visible exactly when the description is empty, and any edit marks
                // slot 15 of update_char as changed.
                if(editText.getText().toString().isEmpty()){
                    descHintTxt.setVisibility(View.VISIBLE);
                }else{
                    descHintTxt.setVisibility(View.GONE);
                }

                AddGymActivity.update_char[15]=1;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try
                {
                    // removing listener to prevents loop
                    editText.removeTextChangedListener(this);
                    String value = editText.getText().toString();

                    // A value starting with a space, newline or carriage return is wiped
                    // completely rather than trimmed, so the description cannot begin with
                    // whitespace.
                    if (!value.equals(""))
                    {
                        if(value.startsWith(" ")|value.startsWith("\n")){
                            editText.setText("");
                        }
                        if(value.startsWith("\r")|value.startsWith("\r") )
                        {
                            editText.setText("");
                        }
                    }
                    // The listener is re-attached on both the normal path and the catch path, so
                    // the watcher never stays detached.
                    editText.addTextChangedListener(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // re adding listener
                    editText.addTextChangedListener(this);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GymPriceActivity.this.finish();
            }
        });
        // Focus is dropped and the keyboard hidden at once, while the confirmation dialog from
        // onDelDesc is still open; the text is only cleared if the user accepts.
        deleteDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.clearFocus();
                onDelDesc();
                hideKeyboard(GymPriceActivity.this);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved unless all three fields pass fieldChecker, which shows its own
                // toast on failure.
                if(fieldChecker()){
                    AddGymActivity.data_gym.put("gymPriceDesc",editText.getText().toString());
                    String gymMinPriceVal=minPrice.getText().toString();
                    String gymMaxPriceVal=maxPrice.getText().toString();
                    // Everything except digits and dots is stripped, so "12,500" is stored as
                    // "12500".
                    String minPriceS = gymMinPriceVal.replaceAll("[^\\d.]", "");
                    String maxPriceS = gymMaxPriceVal.replaceAll("[^\\d.]", "");
                    AddGymActivity.data_gym.put("gymMinPrice",minPriceS);
                    AddGymActivity.data_gym.put("gymMaxPrice",maxPriceS);
                    // Slot 15 of both shared arrays is the one this activity sets: checker_char
                    // marks it as filled and update_char as changed.
                    AddGymActivity.checker_char[15]=1;
                    AddGymActivity.update_char[15]=1;
                    // These views are reached through static fields of CharacteristicsFragment,
                    // which must be non-null at this point.
                    CharacteristicsFragment.gymPriceSelect.setText(getString(R.string.worktime_set));
                    CharacteristicsFragment.gymPriceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                    finish();
                }
            }
        });
        maxPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try
                {
                    // removing listener to prevents loop
                    maxPrice.removeTextChangedListener(this);
                    String originalString = maxPrice.getText().toString();

                    if (!originalString.equals(""))
                    {
                        // A leading dot becomes "0.". A leading zero not followed by a dot clears
                        // the field, so "05" leaves an empty box while "0.5" stays.
                        if (originalString.startsWith("."))
                        {
                            maxPrice.setText("0.");
                        }
                        if (originalString.startsWith("0") && !originalString.startsWith("0."))
                        {
                            maxPrice.setText("");
                        }

                        // Existing commas are removed and regrouped from the new digits. For
                        // example, typing 5 after "1,234" gives "1,2345", which becomes "12,345",
                        // and the cursor is moved back to the end.
                        String longval;
                        longval = maxPrice.getText().toString().replaceAll(",", "");

                        if(!originalString.equals("")){
                            maxPrice.setText(getDecimalFormattedString(longval));
                        }

                        maxPrice.setSelection(maxPrice.getText().toString().length());
                    }
                    maxPrice.addTextChangedListener(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // re adding listener
                    maxPrice.addTextChangedListener(this);
                }
            }
        });
        minPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try
                {
                    // removing listener to prevents loop
                    minPrice.removeTextChangedListener(this);
                    String originalString = minPrice.getText().toString();

                    if (!originalString.equals(""))
                    {
                        // Same normalisation as the maximum-price watcher above.
                        if (originalString.startsWith("."))
                        {
                            minPrice.setText("0.");
                        }
                        if (originalString.startsWith("0") && !originalString.startsWith("0."))
                        {
                            minPrice.setText("");
                        }

                        String longval;
                        longval = minPrice.getText().toString().replaceAll(",", "");

                        if(!originalString.equals("")){
                            minPrice.setText(getDecimalFormattedString(longval));
                        }

                        minPrice.setSelection(minPrice.getText().toString().length());
                    }
                    minPrice.addTextChangedListener(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // re adding listener
                    minPrice.addTextChangedListener(this);
                }
            }
        });
        activityIntro();
    }
    /**
     * Removes every character outside Unicode letters, numbers, punctuation and separators, apart
     * from newline and carriage return. Symbols such as emoji and control characters such as tabs
     * are therefore dropped.
     */
    private String checkChars(String input){
        Pattern p2 = Pattern.compile("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]");
        Matcher m = p2.matcher(input);
        return m.replaceAll("");
    }

    /**
     * Shows the tap-target tutorial over the save button only while Extras reports the add-price
     * hint as pending. The two IRANSans fonts are loaded from assets for its title and description
     * text.
     */
    public void activityIntro(){
        Typeface face = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        Typeface faceBold = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");
        if(Extras.getInstance().getAddPrice()){
            TapTargetView.showFor(this,                 // `this` is an Activity
                    TapTarget.forView(actionButton, getString(R.string.assign_gym_price), getString(R.string.assign_gym_price_txt))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(0.9f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(25)                  // Specify the size of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .titleTypeface(faceBold)
                            .descriptionTextSize(19)            // Specify the size of the description text
                            .descriptionTextAlpha(1)
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.white)
                            .textTypeface(face)
                            .dimColor(R.color.screenBackground)            // Dim behind the view with the given color
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent
                            .targetRadius(50),                  // Specify the target radius
            new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    // Clearing the flag stops later launches from showing the tutorial again; it
                    // is cleared only by a tap on the target itself.
                    Extras.getInstance().saveAddPrice(false);
                    super.onTargetClick(view);
                }
            });




        }

    }
    /**
     * The base context is wrapped first by LocaleManager and then by ViewPump, so the ViewPump
     * wrapper sits on top of the locale-adjusted context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }
    /**
     * Sanitises the description with checkChars, then checks minimum, maximum and description in
     * that order, stopping at the first failure with its own toast. Lengths count the formatted
     * text, so "1,000" (5 characters) passes the more-than-3 test while "999" fails. The
     * description needs more than 20 characters after sanitising.
     */
    public  boolean fieldChecker(){
        boolean res=false;
        editText.setText(checkChars(editText.getText().toString()));
        if(!(minPrice.getText().toString().equals(""))  & minPrice.getText().toString().length()>3){
            if(!(maxPrice.getText().toString().equals(""))  & maxPrice.getText().toString().length()>3){
                if(!(editText.getText().toString().equals(""))  & editText.getText().toString().length()>20){
                    res=true;
                }else{
                    Toast.makeText(this, getString(R.string.enter_price_txt), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, getString(R.string.enter_max_price_txt), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, getString(R.string.enter_min_price_txt), Toast.LENGTH_SHORT).show();
        }

        return res;
    }
    /**
     * Groups the integer part in threes from the right with commas and keeps the part after the
     * first dot. For "1234.5", the tokenizer yields "1234" and "5", the loop builds "1,234" digit
     * by digit, and ".5" is appended to give "1,234.5". The input must be non-empty, because its
     * last character is read unconditionally.
     */
    public static String getDecimalFormattedString(String value)
    {
        StringTokenizer lst = new StringTokenizer(value, ".");
        String str1 = value;
        String str2 = "";

        // Only the first two tokens are used, so "1.2.3" becomes "1.2". "12." forms a single
        // token, and the trailing-dot check below keeps the dot, giving "12.".
        if (lst.countTokens() > 1)
        {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = 0;
        int j = -1 + str1.length();
        if (str1.charAt(-1 + str1.length()) == '.')
        {
            j--;
            str3 = ".";
        }
        for (int k = j; ; k--)
        {
            if (k < 0)
            {
                if (str2.length() > 0)
                    str3 = str3 + "." + str2;
                return str3;
            }
            // i counts the digits emitted since the last comma, so a comma is prefixed before the
            // 4th, 7th and later digits counted from the right.
            if (i == 3)
            {
                str3 = "," + str3;
                i = 0;
            }
            str3 = str1.charAt(k) + str3;
            i++;
        }
    }
    public void findViews(){
        actionButton = (FloatingActionButton)findViewById(R.id.floatingActionButton);
        editText=(AppCompatEditText)findViewById(R.id.desc_txt);
        descHintTxt=(TextView)findViewById(R.id.desc_hint_txt);
        deleteDesc=(ImageView)findViewById(R.id.delete_desc);
        backBtn=(ImageView)findViewById(R.id.back_btn);
        minPrice=(AppCompatEditText)findViewById(R.id.min_price);
        maxPrice=(AppCompatEditText)findViewById(R.id.max_price);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies immersive mode whenever the window regains focus, for example after the
        // confirmation dialog closes.
        if (currentApiVersion >= 19 && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }
    /**
     * Builds a fresh confirmation dialog on each call from alert_dialog_on_back_layout, filling
     * its title and text views with the delete-description message. Only the accept button changes
     * anything; dismissing or cancelling leaves the description as it was.
     */
    public void onDelDesc() {

        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection( View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The transparent window background lets the custom layout's own shape show through.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        acceptBtn = (TextView) dialogLayout.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) dialogLayout.findViewById(R.id.dismiss_btn);
        alertTitle=(TextView)dialogLayout.findViewById(R.id.alert_title);
        alertTxt=(TextView)dialogLayout.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.del_desc_txt));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the description watcher, which itself shows the
                // hint and sets update_char[15].
                editText.setText("");
                AddGymActivity.update_char[15]=1;
                descHintTxt.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
