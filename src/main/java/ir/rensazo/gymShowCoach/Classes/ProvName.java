/*
 * Maps a number string to a name using two parallel string-array resources, where the entry at
 * index i in the number array belongs to the name at index i.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;

import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvName {

    String selectedName;
    String [] provNameArray, provNumberArray;
    List<String> provNames;

    public String getName(Context context, String num) {

        provNames = new ArrayList<>();
        provNameArray = context.getResources().getStringArray(R.array.provName);
        provNumberArray = context.getResources().getStringArray(R.array.provNumber);


        provNames = Arrays.asList(provNameArray);

        List provNumbers = Arrays.asList(provNumberArray);
        // indexOf compares with equals, so num must match an entry exactly. A match at index 2
        // returns the third name, and no match returns an empty string.
        int index = provNumbers.indexOf(num);
        if (index != -1){
            selectedName = provNames.get(index);
        }else {
            selectedName = "";
        }

        return selectedName;
    }
}
