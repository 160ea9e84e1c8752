/*
 * Holds the first step of the movement form: name, description, calorie, repeat count and a
 * two-option radio group. Each text field gets a watcher that clears it when its text starts with
 * whitespace, and every edit or radio change sets CreateMovementActivity.dataUpdated. setData
 * copies the fields into the shared static map CreateMovementActivity.move_data, and getData
 * writes them back, so the map is the hand-off between steps. checker strips characters, then
 * validates. Every public method here uses views that are set only in onCreateView, so that must
 * run first. btn1 and btn2 are static so other fragments can read the choice.
 */
package ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import ir.rensazo.gymShowCoach.Activities.CreateMovementActivity;
import ir.rensazo.gymShowCoach.R;

import timber.log.Timber;

public class OneFragment extends Fragment {

    private View view;
    private Display display;

    private Activity activity;

    private AppCompatEditText moveName, moveDesc, moveCalorie, moveRepeat;
    private TextView moveCalorieDesc, moveRepeatDesc;
    private RadioGroup radioGroup;

    /**
     * Each onCreateView replaces these with the new view's buttons.
     */
    public static RadioButton btn1, btn2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.movement_page_first, container, false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        display = activity.getWindowManager().getDefaultDisplay();

        moveName = view.findViewById(R.id.move_name);
        moveDesc = view.findViewById(R.id.move_desc);
        moveCalorie = view.findViewById(R.id.move_calorie);
        moveRepeat = view.findViewById(R.id.move_repeat);
        moveCalorieDesc = view.findViewById(R.id.move_calorie_desc);
        moveRepeatDesc = view.findViewById(R.id.move_repeat_desc);
        radioGroup = view.findViewById(R.id.radio_group);
        btn1 = view.findViewById(R.id.radio_1);
        btn2 = view.findViewById(R.id.radio_2);


        // The font is loaded from the app's assets on every view creation and is applied only to
        // the two description labels.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "IRANSans(FaNum)_UltraLight.ttf");
        moveCalorieDesc.setTypeface(font);
        moveRepeatDesc.setTypeface(font);


        // Any color filter on the background drawables of the name and description fields is
        // removed.
        moveName.getBackground().clearColorFilter();
        moveDesc.getBackground().clearColorFilter();

        // The watcher removes itself before it may call setText and re-adds itself afterwards, on
        // the catch path too, so its own clearing does not re-enter afterTextChanged. Only the
        // first character is checked: " a" or "\na" clears the field, while "a " is kept.
        moveName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    moveName.removeTextChangedListener(this);
                    String value = moveName.getText().toString();

                    if (!value.equals("")) {
                        // Both startsWith calls always run, because single | does not
                        // short-circuit.
                        if (value.startsWith(" ") | value.startsWith("\n")) {
                            moveName.setText("");
                        }

                        if (value.startsWith("\r")) {
                            moveName.setText("");
                        }
                    }
                    moveName.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    moveName.addTextChangedListener(this);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires for every change, including setText from getData and
                // checker, so restoring or sanitizing data also marks it as updated.
                CreateMovementActivity.dataUpdated = true;

            }
        });

        // Same leading-whitespace clearing and update flag as the name field.
        moveDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    moveDesc.removeTextChangedListener(this);
                    String value = moveDesc.getText().toString();

                    if (!value.equals("")) {
                        if (value.startsWith(" ") | value.startsWith("\n")) {
                            moveDesc.setText("");
                        }

                        if (value.startsWith("\r")) {
                            moveDesc.setText("");
                        }
                    }
                    moveDesc.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    moveDesc.addTextChangedListener(this);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CreateMovementActivity.dataUpdated = true;
            }
        });


        // Same pattern for the calorie field.
        moveCalorie.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    moveCalorie.removeTextChangedListener(this);
                    String value = moveCalorie.getText().toString();

                    if (!value.equals("")) {
                        if (value.startsWith(" ") | value.startsWith("\n")) {
                            moveCalorie.setText("");
                        }

                        if (value.startsWith("\r")) {
                            moveCalorie.setText("");
                        }
                    }
                    moveCalorie.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    moveCalorie.addTextChangedListener(this);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CreateMovementActivity.dataUpdated = true;
            }
        });

        // Same pattern for the repeat field.
        moveRepeat.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    moveRepeat.removeTextChangedListener(this);
                    String value = moveRepeat.getText().toString();

                    if (!value.equals("")) {
                        if (value.startsWith(" ") | value.startsWith("\n")) {
                            moveRepeat.setText("");
                        }

                        if (value.startsWith("\r")) {
                            moveRepeat.setText("");
                        }
                    }
                    moveRepeat.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    moveRepeat.addTextChangedListener(this);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CreateMovementActivity.dataUpdated = true;
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                CreateMovementActivity.dataUpdated = true;
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public void setData() {
        // Name and description are stored as typed, even when empty.
        CreateMovementActivity.move_data.put("name", moveName.getText().toString());
        CreateMovementActivity.move_data.put("desc", moveDesc.getText().toString());


        // An empty calorie is stored as "0". getData leaves the field untouched for "0", so a
        // typed "0" comes back as a blank field.
        String calorie = moveCalorie.getText().toString();
        if (calorie.equals(""))
            CreateMovementActivity.move_data.put("calorie", "0");
        else
            CreateMovementActivity.move_data.put("calorie", calorie);

        String repeat = moveRepeat.getText().toString();
        if (repeat.equals(""))
            CreateMovementActivity.move_data.put("repeat", "0");
        else
            CreateMovementActivity.move_data.put("repeat", repeat);


        // btn1 maps to "2"; anything else maps to "1", including when neither button is checked.
        if (btn1.isChecked())
            CreateMovementActivity.move_data.put("secure", "2");
        else
            CreateMovementActivity.move_data.put("secure", "1");
    }

    /**
     * Returns the parsed int, or 0 when parsing fails: "12" gives 12, while "12a" or null gives 0.
     */
    public int tryParseI(String s) {
        int result = 0;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * move_data must hold "calorie", "repeat" and "secure", or the equals calls on their values
     * throw. For "0" the field keeps whatever text it already had.
     */
    public void getData() {
        moveName.setText(CreateMovementActivity.move_data.get("name"));
        moveDesc.setText(CreateMovementActivity.move_data.get("desc"));
        if (!CreateMovementActivity.move_data.get("calorie").equals("0")) {
            moveCalorie.setText(CreateMovementActivity.move_data.get("calorie"));
        }

        if (!CreateMovementActivity.move_data.get("repeat").equals("0")) {
            moveRepeat.setText(CreateMovementActivity.move_data.get("repeat"));

        }

        String secure = CreateMovementActivity.move_data.get("secure");

        Timber.tag("name111").i(CreateMovementActivity.move_data.get("name") + "  null");
        Timber.tag("desc111").i(CreateMovementActivity.move_data.get("desc") + "  null");

        Timber.tag("secure111").i(secure + "  null");

        // A secure value other than "1" or "2" leaves both radio buttons unchanged.
        if (secure.equals("1")) {
            btn2.setChecked(true);
        } else
            if (secure.equals("2")) {
            btn1.setChecked(true);
        }
    }

    private String checkChars(String s) {
        // Keeps letters, digits, punctuation, space separators, \n and \r, and removes everything
        // else, such as symbols and tabs: "10+ reps" becomes "10 reps".
        return (s.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\n\\r]", ""));
    }

    /**
     * Length is counted in UTF-16 chars. Empty shows name_hint1, 1 to 4 chars shows name_hint3,
     * and 5 or more passes.
     */
    public boolean checkName() {
        String beEntered = moveName.getText().toString();

        if (beEntered.length() == 0) {
            Toast.makeText(activity, getString(R.string.name_hint1), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (beEntered.length() < 5) {
            Toast.makeText(activity, getString(R.string.name_hint3), Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * More than 20 chars is needed: exactly 20 shows desc_hint2.
     */
    public boolean checkDesc() {
        String beEntered = moveDesc.getText().toString();

        if (beEntered.length() == 0) {
            Toast.makeText(activity, getString(R.string.desc_hint1), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (beEntered.length() <= 20) {
            Toast.makeText(activity, getString(R.string.desc_hint2), Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * Passes if either button is checked; otherwise it shows security_hint.
     */
    public boolean checkGroup() {
        if (btn1.isChecked() | btn2.isChecked())
            return true;

        Toast.makeText(activity, getString(R.string.security_hint), Toast.LENGTH_SHORT).show();
        return false;

    }

    /**
     * Each setText fires that field's watcher, so dataUpdated is set and the leading-whitespace
     * clearing runs again on the sanitized text.
     */
    public boolean checker() {
        moveName.setText(checkChars(moveName.getText().toString()));
        moveDesc.setText(checkChars(moveDesc.getText().toString()));
        moveCalorie.setText(checkChars(moveCalorie.getText().toString()));
        moveRepeat.setText(checkChars(moveRepeat.getText().toString()));


        // && stops at the first failure, so only one toast shows, in the order name, group,
        // description.
        return checkName() && checkGroup() && checkDesc();
    }
}
