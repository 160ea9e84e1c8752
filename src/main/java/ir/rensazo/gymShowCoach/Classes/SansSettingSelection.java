/*
 * Shows a form dialog for one sans (title, day, coach, genre, start and end time), fills it from a
 * string map, and writes the edits back into that same map when the user confirms. `select` builds
 * the dialog, pre-fills it and wires the listeners. The confirm button checks the input and then
 * calls `applyChange`, which either asks `AddSans2Activity` to add a new entry or copies the
 * values into `Sans2Adapter.sansItem` and refreshes the list. The context must be an
 * `AddSans2Activity`, since it is cast to that type both for those callbacks and to show the time
 * pickers. The dialog is kept in a static field, so each call to `select` replaces the one that
 * `applyChange` and the dismiss button close.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.rensazo.gymShowCoach.Activities.AddSans2Activity;
import ir.rensazo.gymShowCoach.Adapters.Sans2Adapter;
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SansSettingSelection {

    private List<Type> types;
    private Button timeFromBtn, timeToBtn;
    private ImageView deleteFromTime,deleteToTime;
    private TextView dismissBtn, verifyBtn;
    private String timeFromTxt, timeToTxt;
    private Context context;
    private AppCompatEditText sansTitle, sansDay, sansCoach;
    private RadioGroup genreGroup;
    private RadioButton genreMale, genreFemale;

    private AlertDialog.Builder builder;
    public static AlertDialog alertDialog;
    private int hourFromVal, minuteFromVal = -1, hourToVal, minuteToVal = -1, edit;
    private HashMap<String, String> sansData = new HashMap<>();

    /**
     * Deletes every code point outside the Unicode letter, number, punctuation and space-separator
     * categories. That removes symbols and also control characters such as line breaks, so
     * "Gym\nA" becomes "GymA".
     */
    private String checkChars(String input){
        return input.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");                       // Emoji Filter
    }

    /**
     * Writes the text fields and the stored time strings into `sansData`, which is the caller's
     * own map, so the caller sees the changes. `sansGenre` is not read from the radio buttons
     * here: it holds whatever the genre listener last wrote, or the value the map came in with.
     * When `edit` is 0 the activity adds a new entry; any other value updates
     * `Sans2Adapter.sansItem` in place and also stores the genre in the activity's static
     * `sansGenre`.
     */
    public void applyChange() {
        this.sansData.put("sansTopic", sansTitle.getText().toString());
        this.sansData.put("sansDay", sansDay.getText().toString());
        this.sansData.put("sansCoach", sansCoach.getText().toString());
        this.sansData.put("sansFromTime", timeFromTxt);
        this.sansData.put("sansToTime", timeToTxt);
        if (edit == 0) {
            ((AddSans2Activity) context).addSans();
        } else {
            Sans2Adapter.sansItem.setTitle(sansData.get("sansTopic"));
            Sans2Adapter.sansItem.setDay(sansData.get("sansDay"));
            Sans2Adapter.sansItem.setCoach(sansData.get("sansCoach"));
            Sans2Adapter.sansItem.setGenre(sansData.get("sansGenre"));
            Sans2Adapter.sansItem.setFrom(sansData.get("sansFromTime"));
            Sans2Adapter.sansItem.setTo(sansData.get("sansToTime"));
            AddSans2Activity.sansGenre = sansData.get("sansGenre");
            ((AddSans2Activity) context).resetList();
        }
        // Closes the static dialog, which is the one created by the latest `select` call.
        alertDialog.dismiss();
    }

    /**
     * The map must contain non-null values for sansTopic, sansDay, sansCoach, sansGenre,
     * sansFromTime and sansToTime, because each one is compared with "" and a missing key throws a
     * NullPointerException. Time values must look like "HH : MM"; anything that is not an integer
     * throws a NumberFormatException.
     */
    public void select(Context context, Display display, HashMap<String, String> sansData, int edit) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_sans_spec_layout, null);
        this.types = new ArrayList<Type>();

        this.context = context;
        // Keeps a reference to the caller's map rather than a copy, so both `applyChange` and the
        // genre listener write straight into it.
        this.sansData = sansData;
        this.edit = edit;

        this.timeFromBtn = (Button) view.findViewById(R.id.time_from_btn);
        this.timeToBtn = (Button) view.findViewById(R.id.time_to_btn);
        this.deleteFromTime = (ImageView) view.findViewById(R.id.delete_from_time);
        this.deleteToTime = (ImageView) view.findViewById(R.id.delete_to_time);
        this.dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        this.verifyBtn = (TextView) view.findViewById(R.id.accept_btn);
        this.sansTitle = (AppCompatEditText) view.findViewById(R.id.sans_title);
        this.sansDay = (AppCompatEditText) view.findViewById(R.id.sans_day);
        this.sansCoach = (AppCompatEditText) view.findViewById(R.id.sans_coach);
        this.genreGroup = (RadioGroup) view.findViewById(R.id.genre_group);
        this.genreMale = (RadioButton) view.findViewById(R.id.genre_male);
        this.genreFemale = (RadioButton) view.findViewById(R.id.genre_female);

        this.builder = new AlertDialog.Builder(context);
        this.builder.setView(view);
        this.builder.setCancelable(true);
        alertDialog = this.builder.create();
        // The layout direction is set to right-to-left on the window's decor view, which also
        // covers every view inflated into it.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The background and, at the end of the method, the size are set only after `show()`, once
        // the dialog has its window content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A transparent colour filter in SRC_IN mode makes the edit fields' background drawables
        // fully invisible, which hides the default underline.
        this.sansTitle.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        this.sansDay.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
        this.sansCoach.getBackground().setColorFilter(context.getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        this.sansTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    sansTitle.removeTextChangedListener(this);
                    final String input = sansTitle.getText().toString();
                    if (!input.equals("") && input.startsWith(" ")) {
                        sansTitle.setText("");
                    }
                    sansTitle.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    sansTitle.addTextChangedListener(this);
                }
            }
        });
        this.sansDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    sansDay.removeTextChangedListener(this);
                    final String input = sansDay.getText().toString();
                    if (!input.equals("") && input.startsWith(" ")) {
                        sansDay.setText("");
                    }
                    sansDay.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    sansDay.addTextChangedListener(this);
                }
            }
        });
        this.sansCoach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    sansCoach.removeTextChangedListener(this);
                    final String input = sansCoach.getText().toString();
                    if (!input.equals("") && input.startsWith(" ")) {
                        sansCoach.setText("");
                    }
                    sansCoach.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    sansCoach.addTextChangedListener(this);
                }
            }
        });

        // Reset here so that a time from an earlier call on the same instance does not carry over
        // when the map has no time.
        this.timeFromTxt = "";
        this.timeToTxt = "";

        // The watchers are already attached at this point, so a stored value that starts with a
        // space is cleared as soon as it is loaded.
        if (!sansData.get("sansTopic").equals("")) {
            this.sansTitle.setText(sansData.get("sansTopic"));
        }
        if (!sansData.get("sansDay").equals("")) {
            this.sansDay.setText(sansData.get("sansDay"));
        }
        if (!sansData.get("sansCoach").equals("")) {
            this.sansCoach.setText(sansData.get("sansCoach"));
        }
        // "1" checks the male button and "2" the female one; any other value leaves both
        // unchecked. The genre listener is only attached further down, so checking a button here
        // does not rewrite the map.
        if (!sansData.get("sansGenre").equals("")) {
            String input = sansData.get("sansGenre");
            if (input.equals("1")) {
                this.genreMale.setChecked(true);
            } else if (input.equals("2")) {
                this.genreFemale.setChecked(true);
            }
        }
        if (!sansData.get("sansFromTime").equals("")) {
            this.timeFromTxt = sansData.get("sansFromTime");
            this.timeFromBtn.setText(timeFromTxt);
            // Splits on exactly " : ", which is the format the pickers produce. "08 : 30" gives an
            // hour of 8 and a minute of 30. If there is no minute part, the minute keeps its
            // previous value, which is -1 from the field initialiser on the first call.
            String[] time = this.timeFromTxt.split(" : ");
            this.hourFromVal = Integer.parseInt(time[0]);
            if (time.length == 2) {
                this.minuteFromVal = Integer.parseInt(time[1]);
            }
        }else{
            // -1 marks that no time has been chosen; the delete buttons use the same marker.
            this.hourFromVal = -1;
            this.minuteFromVal = -1;
        }
        if (!sansData.get("sansToTime").equals("")) {
            this.timeToTxt = sansData.get("sansToTime");
            this.timeToBtn.setText(timeToTxt);
            String[] time = this.timeToTxt.split(" : ");
            this.hourToVal = Integer.parseInt(time[0]);
            if (time.length == 2) {
                this.minuteToVal = Integer.parseInt(time[1]);
            }
        }else{
            this.hourToVal = -1;
            this.minuteToVal = -1;
        }

        this.timeFromBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current hour and minute read from a PersianCalendar.
                final Calendar c = new PersianCalendar();

                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                hourFromVal = hourOfDay;
                                minuteFromVal = minute;

                                String hour, min;
                                // Pads both parts to two digits, so 9 and 5 become "09 : 05". This
                                // is the same " : " format that the pre-fill step splits, so saved
                                // values can be read back in.
                                if (hourOfDay < 10) {
                                    hour = "0" + hourOfDay;
                                } else {
                                    hour = "" + hourOfDay;
                                }
                                if (minute < 10) {
                                    min = "0" + minute;
                                } else {
                                    min = "" + minute;
                                }
                                timeFromBtn.setText(hour + " : " + min);
                                timeFromTxt = hour + " : " + min;
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                timePickerDialog.setThemeDark(true);
                timePickerDialog.setTypeface("IRANSans(FaNum).ttf");
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                // Showing the picker needs the activity's fragment manager, which is one more
                // reason the context must be an `AddSans2Activity`.
                timePickerDialog.show(((AddSans2Activity) context).getFragmentManager(), "TimePickerDialog");
            }
        });

        this.timeToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-time picker but writes the end-time fields.
                final Calendar c = new PersianCalendar();

                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                hourToVal = hourOfDay;
                                minuteToVal = minute;

                                String hour, min;
                                // Same zero-padding as the start time: 14 and 0 give "14 : 00".
                                if (hourOfDay < 10) {
                                    hour = "0" + hourOfDay;
                                } else {
                                    hour = "" + hourOfDay;
                                }
                                if (minute < 10) {
                                    min = "0" + minute;
                                } else {
                                    min = "" + minute;
                                }
                                timeToBtn.setText(hour + " : " + min);
                                timeToTxt = hour + " : " + min;
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                timePickerDialog.setThemeDark(true);
                timePickerDialog.setTypeface("IRANSans(FaNum).ttf");
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                timePickerDialog.show(((AddSans2Activity) context).getFragmentManager(), "TimePickerDialog");
            }
        });

        this.genreGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(genreMale.isChecked()){
                    sansData.put("sansGenre", "1");
                }else{
                    sansData.put("sansGenre", "2");
                }
            }
        });

        this.deleteFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the chosen start time and puts the button text back to its "select"
                // label. An empty string is what `applyChange` then saves for this time.
                timeFromTxt = "";
                timeFromBtn.setText(context.getString(R.string.select_btn));
                hourFromVal = -1;
                minuteFromVal = -1;
            }
        });

        this.deleteToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same clearing for the end time.
                timeToTxt = "";
                timeToBtn.setText(context.getString(R.string.select_btn));
                hourToVal = -1;
                minuteToVal = -1;
            }
        });

        this.dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without touching the map; any genre change has already been
                // written to it by the radio listener.
                alertDialog.dismiss();
            }
        });

        this.verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filtered text is written back into the fields, so the leading-space watchers
                // run on it too, before the emptiness checks read the text.
                sansTitle.setText(checkChars(sansTitle.getText().toString()));
                sansDay.setText(checkChars(sansDay.getText().toString()));
                sansCoach.setText(checkChars(sansCoach.getText().toString()));

                // The checks run in a fixed order: title, then day, then genre, and only the first
                // failure is shown as a toast. Coach and both times are optional, and an empty
                // time is saved as "".
                if (sansTitle.getText().toString().equals("")){
                    Toast.makeText(context, context.getString(R.string.sans_title_error), Toast.LENGTH_SHORT).show();
                }else if (sansDay.getText().toString().equals("")){
                    Toast.makeText(context, context.getString(R.string.sans_day_error), Toast.LENGTH_SHORT).show();
                }else if (!genreMale.isChecked() & !genreFemale.isChecked()) {
                    Toast.makeText(context, context.getString(R.string.sans_genre_error), Toast.LENGTH_SHORT).show();
                } else {
                    applyChange();
                }
            }
        });

        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // Sizes the dialog to about 94% of the display width and 92% of its height, with the
        // results truncated to whole pixels. A 1080×1920 display gives 1015×1766.
        alertDialog.getWindow().setLayout((int) (width * 0.9400000000000001), (int) (height * 0.9199999999999999));
    }
}
