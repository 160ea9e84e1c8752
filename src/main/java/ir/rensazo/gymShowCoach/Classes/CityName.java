/*
 * Turns a province code and a city code into a city name using pairs of string-array resources.
 * getName picks a name array and a number array for province codes "11" to "41". It then finds the
 * city code's position in the number array and returns the name at the same position. An unknown
 * province or city code gives an empty string, and the fields only hold working values within a
 * single call.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;

import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityName {
    /**
     * These are parallel arrays for the chosen province, so the code at position i in numberArray
     * belongs to the name at position i in nameArray.
     */
    String[] nameArray, numberArray;
    /**
     * Reset to empty at the start of every call, so a miss never returns the previous call's name.
     */
    String cityName = "";
    /**
     * Stays an empty list when no branch matches, and the check after the chain uses that to skip
     * the lookup.
     */
    List<String> cityNames ;

    /**
     * province must not be null, because every branch calls equals on it. Matching is exact, so
     * "011" or " 11" selects no arrays.
     */
    public String getName(Context context, String province, String number) {
        cityNames = new ArrayList<>();
        cityName = "";
        // Codes "11" to "41" each have one branch. Every branch loads its own name and number
        // arrays and makes cityNames a view of the names.
        if (province.equals("11")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            // The two arrays must line up entry by entry, because a position found in the numbers
            // is used to read the names.
            nameArray = context.getResources().getStringArray(R.array.eastAzerbaijanName);
            numberArray = context.getResources().getStringArray(R.array.eastAzerbaijanNumber);
            // Arrays.asList gives a fixed-size list backed by nameArray, so an index found in
            // numberArray maps straight onto it.
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("12")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.westAzerbaijanName);
            numberArray = context.getResources().getStringArray(R.array.westAzerbaijanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("13")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.ardeilName);
            numberArray = context.getResources().getStringArray(R.array.ardeilNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("14")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.esfahanName);
            numberArray = context.getResources().getStringArray(R.array.esfahanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("15")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.alborzName);
            numberArray = context.getResources().getStringArray(R.array.alborzNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("16")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.ilamName);
            numberArray = context.getResources().getStringArray(R.array.ilamNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("17")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.bushehrName);
            numberArray = context.getResources().getStringArray(R.array.bushehrNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("18")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            // For example, province "18" with a city code at position 3 of tehranNumber returns
            // element 3 of tehranName.
            nameArray = context.getResources().getStringArray(R.array.tehranName);
            numberArray = context.getResources().getStringArray(R.array.tehranNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("19")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.chaharmahalName);
            numberArray = context.getResources().getStringArray(R.array.chaharmahalNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("20")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.southKhorasanName);
            numberArray = context.getResources().getStringArray(R.array.southKhorasanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("21")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.khorasanRazaviName);
            numberArray = context.getResources().getStringArray(R.array.khorasanRazaviNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("22")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.northKhorasanName);
            numberArray = context.getResources().getStringArray(R.array.northKhorasanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("23")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.khozestanName);
            numberArray = context.getResources().getStringArray(R.array.khozestanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("24")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.zanjanName);
            numberArray = context.getResources().getStringArray(R.array.zanjanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("25")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.semnanName);
            numberArray = context.getResources().getStringArray(R.array.semnanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("26")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.sistanVaBalochestanName);
            numberArray = context.getResources().getStringArray(R.array.sistanVaBalochestanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("27")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.farsName);
            numberArray = context.getResources().getStringArray(R.array.farsNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("28")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.qazvinName);
            numberArray = context.getResources().getStringArray(R.array.qazvinNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("29")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.qomName);
            numberArray = context.getResources().getStringArray(R.array.qomNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("30")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.kordestanName);
            numberArray = context.getResources().getStringArray(R.array.kordestanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("31")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.kermanName);
            numberArray = context.getResources().getStringArray(R.array.kermanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("32")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.kermanshahName);
            numberArray = context.getResources().getStringArray(R.array.kermanshahNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("33")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.kohgiloyehName);
            numberArray = context.getResources().getStringArray(R.array.kohgiloyehNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("34")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.golestanName);
            numberArray = context.getResources().getStringArray(R.array.golestanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("35")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.gilanName);
            numberArray = context.getResources().getStringArray(R.array.gilanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("36")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.lorestanName);
            numberArray = context.getResources().getStringArray(R.array.lorestanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("37")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.mazandaranName);
            numberArray = context.getResources().getStringArray(R.array.mazandaranNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("38")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.arakName);
            numberArray = context.getResources().getStringArray(R.array.arakNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("39")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.hormozganName);
            numberArray = context.getResources().getStringArray(R.array.hormozganNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("40")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.hamedanName);
            numberArray = context.getResources().getStringArray(R.array.hamedanNumber);
            cityNames = Arrays.asList(nameArray);
        } else if (province.equals("41")) {
            cityNames = new ArrayList<>();
            cityNames.clear();
            nameArray = context.getResources().getStringArray(R.array.yazdName);
            numberArray = context.getResources().getStringArray(R.array.yazdNumber);
            cityNames = Arrays.asList(nameArray);
        }
        // Skips the lookup both for an unknown province and for a province whose name array is
        // empty.
        if (!cityNames.isEmpty()) {
            // Reached only after a branch has run, so numberArray belongs to the same province as
            // cityNames.
            List<String> list = Arrays.asList(numberArray);
            // indexOf compares with equals, so the city code must match a stored entry exactly,
            // and the first match wins if a code appears twice.
            int index = list.indexOf(number);
            // A code not found in the array leaves cityName as the empty string set at the top.
            if (index != -1)
                cityName = cityNames.get(index);
        }
        // Returns "" rather than null on every miss, so callers test for the empty string.
        return cityName;
    }
}
