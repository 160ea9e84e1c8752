/*
 * Lets the user pick a city of the province already chosen in ContactFragment, using a list
 * dialog. createZoneData reads the static ContactFragment.provState. It loads two parallel
 * resource arrays, the city names shown and the city codes stored, and records the province
 * through Extras. select calls createZoneData after showing the dialog and fills a RecyclerView
 * from the names. On a tap it writes the matching code to ContactFragment.cityState and to
 * data_gym under "gymCity", recolours the caller's layout, sets slot 3 of checker_cont and
 * update_cont, and closes the dialog. Back presses and outside taps cannot close it; only a row
 * tap or the dismiss image does.
 */
package ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Adapters.CityItemAdapter;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.ContactFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CitySelect {

    /**
     * Fixed-size list view built by Arrays.asList over zoneNames. Its positions are the adapter
     * positions the click handler receives.
     */
    List<String> cities;
    /**
     * Entry i of zoneNumbers must be the code of the city at entry i of zoneNames, because a tap
     * at position i reads the name from one array and the code from the other.
     */
    String[] zoneNames;
    String[] zoneNumbers;
    RecyclerView cityList;
    CityItemAdapter adapter;
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Holds the last tapped position; the click handler sets it just before indexing zoneNumbers
     * with it.
     */
    int selectedIndex;
    ImageView dismissImage;


    /**
     * Compares provState as a string against "11" through "41" in order, and at most one branch
     * can match. If none matches, cities, zoneNames and zoneNumbers keep the values from an
     * earlier call. context must already be set, which select does before calling this.
     */
    public void createZoneData() {
        if (ContactFragment.provState.equals("11")) {
            // The list created and cleared here is replaced by Arrays.asList(zoneNames) a few
            // lines down, so the final list is backed by the resource array.
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.eastAzerbaijanName);
            zoneNumbers = context.getResources().getStringArray(R.array.eastAzerbaijanNumber);
            cities = Arrays.asList(zoneNames);

            // The province is saved to Extras only when it differs from the stored one, so
            // reopening the dialog for the same province writes nothing.
            if (!Extras.getInstance().getPrevProvGym().equals("11"))
                Extras.getInstance().savePrevProvGym("11");
        } else if (ContactFragment.provState.equals("12")) {
            // Code "12" follows the same steps as "11"; only the array resources and the saved
            // code differ.
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.westAzerbaijanName);
            zoneNumbers = context.getResources().getStringArray(R.array.westAzerbaijanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("12"))
                Extras.getInstance().savePrevProvGym("12");
        } else if (ContactFragment.provState.equals("13")) {
            cities = new ArrayList<>();
            cities.clear();
            // For "13", a tap at position 0 later shows ardeilName[0] and stores ardeilNumber[0]
            // as the city code.
            zoneNames = context.getResources().getStringArray(R.array.ardeilName);
            zoneNumbers = context.getResources().getStringArray(R.array.ardeilNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("13"))
                Extras.getInstance().savePrevProvGym("13");
        } else if (ContactFragment.provState.equals("14")) {
            // Matching is exact: "14" reaches this branch, but " 14" or "014" matches no branch at
            // all.
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.esfahanName);
            zoneNumbers = context.getResources().getStringArray(R.array.esfahanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("14"))
                Extras.getInstance().savePrevProvGym("14");
        } else if (ContactFragment.provState.equals("15")) {
            cities = new ArrayList<>();
            cities.clear();
            // zoneNames is assigned before cities is built, because Arrays.asList wraps whichever
            // array zoneNames holds at that moment.
            zoneNames = context.getResources().getStringArray(R.array.alborzName);
            zoneNumbers = context.getResources().getStringArray(R.array.alborzNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("15"))
                Extras.getInstance().savePrevProvGym("15");
        } else if (ContactFragment.provState.equals("16")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.ilamName);
            zoneNumbers = context.getResources().getStringArray(R.array.ilamNumber);
            cities = Arrays.asList(zoneNames);

            // If the stored province is "11" and provState is "16", this overwrites it with "16";
            // a second call with "16" skips the save.
            if (!Extras.getInstance().getPrevProvGym().equals("16"))
                Extras.getInstance().savePrevProvGym("16");
        } else if (ContactFragment.provState.equals("17")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.bushehrName);
            zoneNumbers = context.getResources().getStringArray(R.array.bushehrNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("17"))
                Extras.getInstance().savePrevProvGym("17");
        } else if (ContactFragment.provState.equals("18")) {
            cities = new ArrayList<>();
            cities.clear();
            // With provState "18", a tap at position 2 shows tehranName[2] in the caller's
            // TextView and stores tehranNumber[2] in cityState and under "gymCity".
            zoneNames = context.getResources().getStringArray(R.array.tehranName);
            zoneNumbers = context.getResources().getStringArray(R.array.tehranNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("18"))
                Extras.getInstance().savePrevProvGym("18");
        } else if (ContactFragment.provState.equals("19")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.chaharmahalName);
            zoneNumbers = context.getResources().getStringArray(R.array.chaharmahalNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("19"))
                Extras.getInstance().savePrevProvGym("19");
        } else if (ContactFragment.provState.equals("20")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.southKhorasanName);
            zoneNumbers = context.getResources().getStringArray(R.array.southKhorasanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("20"))
                Extras.getInstance().savePrevProvGym("20");
        } else if (ContactFragment.provState.equals("21")) {
            cities = new ArrayList<>();
            cities.clear();
            // The two khorasanRazavi arrays need matching lengths: a tap at position n reads
            // zoneNumbers[n], which throws if the codes array is shorter than the names array.
            zoneNames = context.getResources().getStringArray(R.array.khorasanRazaviName);
            zoneNumbers = context.getResources().getStringArray(R.array.khorasanRazaviNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("21"))
                Extras.getInstance().savePrevProvGym("21");
        } else if (ContactFragment.provState.equals("22")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.northKhorasanName);
            zoneNumbers = context.getResources().getStringArray(R.array.northKhorasanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("22"))
                Extras.getInstance().savePrevProvGym("22");
        } else if (ContactFragment.provState.equals("23")) {
            cities = new ArrayList<>();
            cities.clear();
            // Cities appear in resource order with no sorting, so the list shows khozestanName
            // exactly as it is declared.
            zoneNames = context.getResources().getStringArray(R.array.khozestanName);
            zoneNumbers = context.getResources().getStringArray(R.array.khozestanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("23"))
                Extras.getInstance().savePrevProvGym("23");
        } else if (ContactFragment.provState.equals("24")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.zanjanName);
            zoneNumbers = context.getResources().getStringArray(R.array.zanjanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("24"))
                Extras.getInstance().savePrevProvGym("24");
        } else if (ContactFragment.provState.equals("25")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.semnanName);
            zoneNumbers = context.getResources().getStringArray(R.array.semnanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("25"))
                Extras.getInstance().savePrevProvGym("25");
        } else if (ContactFragment.provState.equals("26")) {
            cities = new ArrayList<>();
            cities.clear();
            // The list cannot grow or shrink because Arrays.asList gives a fixed-size list. Adding
            // a city means editing both sistanVaBalochestan arrays at the same index.
            zoneNames = context.getResources().getStringArray(R.array.sistanVaBalochestanName);
            zoneNumbers = context.getResources().getStringArray(R.array.sistanVaBalochestanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("26"))
                Extras.getInstance().savePrevProvGym("26");
        } else if (ContactFragment.provState.equals("27")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.farsName);
            zoneNumbers = context.getResources().getStringArray(R.array.farsNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("27"))
                Extras.getInstance().savePrevProvGym("27");
        } else if (ContactFragment.provState.equals("28")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.qazvinName);
            zoneNumbers = context.getResources().getStringArray(R.array.qazvinNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("28"))
                Extras.getInstance().savePrevProvGym("28");
        } else if (ContactFragment.provState.equals("29")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.qomName);
            zoneNumbers = context.getResources().getStringArray(R.array.qomNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("29"))
                Extras.getInstance().savePrevProvGym("29");
        } else if (ContactFragment.provState.equals("30")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.kordestanName);
            zoneNumbers = context.getResources().getStringArray(R.array.kordestanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("30"))
                Extras.getInstance().savePrevProvGym("30");
        } else if (ContactFragment.provState.equals("31")) {
            cities = new ArrayList<>();
            cities.clear();
            // Codes "31" and "32" load different pairs (kerman and kermanshah), so a wrong
            // provState lists another province's cities without any error.
            zoneNames = context.getResources().getStringArray(R.array.kermanName);
            zoneNumbers = context.getResources().getStringArray(R.array.kermanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("31"))
                Extras.getInstance().savePrevProvGym("31");
        } else if (ContactFragment.provState.equals("32")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.kermanshahName);
            zoneNumbers = context.getResources().getStringArray(R.array.kermanshahNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("32"))
                Extras.getInstance().savePrevProvGym("32");
        } else if (ContactFragment.provState.equals("33")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.kohgiloyehName);
            zoneNumbers = context.getResources().getStringArray(R.array.kohgiloyehNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("33"))
                Extras.getInstance().savePrevProvGym("33");
        } else if (ContactFragment.provState.equals("34")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.golestanName);
            zoneNumbers = context.getResources().getStringArray(R.array.golestanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("34"))
                Extras.getInstance().savePrevProvGym("34");
        } else if (ContactFragment.provState.equals("35")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.gilanName);
            zoneNumbers = context.getResources().getStringArray(R.array.gilanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("35"))
                Extras.getInstance().savePrevProvGym("35");
        } else if (ContactFragment.provState.equals("36")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.lorestanName);
            zoneNumbers = context.getResources().getStringArray(R.array.lorestanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("36"))
                Extras.getInstance().savePrevProvGym("36");
        } else if (ContactFragment.provState.equals("37")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.mazandaranName);
            zoneNumbers = context.getResources().getStringArray(R.array.mazandaranNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("37"))
                Extras.getInstance().savePrevProvGym("37");
        } else if (ContactFragment.provState.equals("38")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.arakName);
            zoneNumbers = context.getResources().getStringArray(R.array.arakNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("38"))
                Extras.getInstance().savePrevProvGym("38");
        } else if (ContactFragment.provState.equals("39")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.hormozganName);
            zoneNumbers = context.getResources().getStringArray(R.array.hormozganNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("39"))
                Extras.getInstance().savePrevProvGym("39");
        } else if (ContactFragment.provState.equals("40")) {
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.hamedanName);
            zoneNumbers = context.getResources().getStringArray(R.array.hamedanNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("40"))
                Extras.getInstance().savePrevProvGym("40");
        } else if (ContactFragment.provState.equals("41")) {
            // "41" is the last code tested. Any other value leaves the fields as an earlier call
            // left them.
            cities = new ArrayList<>();
            cities.clear();
            zoneNames = context.getResources().getStringArray(R.array.yazdName);
            zoneNumbers = context.getResources().getStringArray(R.array.yazdNumber);
            cities = Arrays.asList(zoneNames);

            if (!Extras.getInstance().getPrevProvGym().equals("41"))
                Extras.getInstance().savePrevProvGym("41");
        }
    }

    /**
     * display is used only to size the dialog window. provState should already hold one of the
     * codes "11" to "41", because cities is read right after createZoneData.
     */
    public void select(final Context context, final Display display, final TextView textView, final RelativeLayout relativeLayout) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.location_city_dialog, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(toastView);
        // With cancelable false, back presses and outside touches do not close the dialog.
        dialogBuilder.setCancelable(false);

        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after show() and after context is assigned, so the list reflects the province
        // current at this call.
        createZoneData();
        // The adapter and layout manager are attached only when the province has at least one
        // city.
        if (!cities.isEmpty()) {
            adapter = new CityItemAdapter(context, cities);
            cityList = (RecyclerView) toastView.findViewById(R.id.city_recyclerView);

            cityList.setLayoutManager(new LinearLayoutManager(context));
            cityList.setAdapter(adapter);
        }
        // RecyclerItemClickListener turns row touches into adapter positions. Each position
        // indexes cities and, by the parallel-array rule, zoneNumbers.
        cityList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                textView.setText(cities.get(position));
                relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                // The code, not the visible name, is stored: the name goes to textView, while
                // cityState and data_gym "gymCity" receive zoneNumbers[position].
                ContactFragment.cityState = zoneNumbers[selectedIndex];
                AddGymActivity.checker_cont[3] = 1;
                AddGymActivity.update_cont[3] = 1;

                AddGymActivity.data_gym.put("gymCity", ContactFragment.cityState);

                dialog.dismiss();
            }
        }));
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Sizes the window after show() to 60% of the display width and 80% of its height. On a
        // 1080 x 1920 display that is 648 x 1536, with the int casts dropping any fraction.
        dialog.getWindow().setLayout((int) (width * 0.6), (int) (height * 0.8));

        // Closing through this image leaves cityState, data_gym and the flag arrays unchanged.
        dismissImage = (ImageView) toastView.findViewById(R.id.dismiss_img);
        dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
