/*
 * Holds the gym's free-text description step: an edit text with a hint label and a delete button
 * that asks for confirmation. In edit mode it pre-fills the stored gymDesc, and any later text
 * change or delete press sets AddGymActivity.update_equi[0] to 1. A watcher keeps the hint visible
 * only while the text is empty and clears input that starts with a space, newline or carriage
 * return. The edit text is static, so it is shared through the class and cleared when the view is
 * destroyed.
 */
package ir.rensazo.gymShowCoach.Fragments.AddGymActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.R;

import timber.log.Timber;

public class EquipmentsFragment extends Fragment {

    /**
     * Static, so it can be reached through the class; set in onCreateView and nulled in
     * onDestroyView.
     */
    public static AppCompatEditText editText;
    private Activity activity;
    private View view;
    private AlertDialog alertDialog;
    private TextView acceptBtn;
    private TextView cancelBtn;
    private TextView dismissBtn;
    private AlertDialog.Builder builder;
    private TextView alertTitle;
    private TextView alertTxt;
    private ImageView deleteDesc;
    private TextView descHintTxt;

    /**
     * Needs a non-null Activity; callers check for null first.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_equipment_layout, container, false);
        editText = view.findViewById(R.id.desc_txt);
        descHintTxt = view.findViewById(R.id.desc_hint_txt);
        deleteDesc = view.findViewById(R.id.delete_desc);
        // Runs before the watcher is attached, so neither this reset nor the gymDesc pre-fill sets
        // update_equi[0].
        editText.setText("");

        if (AddGymActivity.enterType == 2 & activity != null) {
            // Both "null" and "" count as no description and leave the hint visible.
            if (!AddGymActivity.data_gym.get("gymDesc").equals("null") & !AddGymActivity.data_gym.get("gymDesc").equals("")) {
                editText.setText(AddGymActivity.data_gym.get("gymDesc"));
                descHintTxt.setVisibility(View.GONE);
                Timber.tag("editText").i("2");
            } else {
                Timber.tag("editText").i("1");
                editText.setText("");
                descHintTxt.setVisibility(View.VISIBLE);
            }
        }
        // A transparent SRC_IN filter hides the edit text's default background line.
        editText.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.hasFocus();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().toString().isEmpty()) {
                    // Visible Empty
                    descHintTxt.setVisibility(View.VISIBLE);
                } else {
                    // Visible !Empty
                    descHintTxt.setVisibility(View.GONE);
                }

                // Every change, including clearing, marks the description as updated.
                AddGymActivity.update_equi[0] = 1;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The watcher removes itself first so the setText below cannot call it again.
                    editText.removeTextChangedListener(this);
                    String value = editText.getText().toString();
                    if (!value.equals("")) {
                        // Any text whose first character is a space, newline or carriage return is
                        // cleared in full; for example " gym" becomes "". The hint is set by hand
                        // because the watcher is detached during the clear.
                        if (value.startsWith(" ") | value.startsWith("\n") | value.startsWith("\r")) {
                            editText.setText("");
                            descHintTxt.setVisibility(View.VISIBLE);
                        }
                    }
                    editText.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reattached in the catch as well, so the watcher stays active if the block
                    // throws.
                    editText.addTextChangedListener(this);
                }
            }
        });

        deleteDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update flag is set even if the user then dismisses the dialog without
                // deleting.
                editText.clearFocus();
                if (activity != null) {
                    onDelDesc();
                    EquipmentsFragment.hideKeyboard(activity);
                }
                AddGymActivity.update_equi[0] = 1;
            }
        });
        return view;
    }

    /**
     * Builds a cancelable confirm dialog from alert_dialog_on_back_layout with a right-to-left
     * layout. The transparent background is set after show, when the window exists. Accept clears
     * the text, which runs the watcher and sets update_equi[0]; dismiss only closes the dialog.
     */
    public void onDelDesc() {
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_on_back_layout, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.del_desc_txt));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                descHintTxt.setVisibility(View.VISIBLE);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so it does not keep the destroyed view.
        editText = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null)
            activity = null;
    }


}
