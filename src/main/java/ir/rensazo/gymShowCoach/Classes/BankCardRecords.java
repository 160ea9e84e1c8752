/*
 * Opens a dialog listing the bank cards read from DatabaseHandler and lets the user pick one. The
 * entry point is select, which sets the context, display, target TextView and result map used by
 * the other methods. Tapping a row writes that card's number and owner into the caller's map,
 * shows the grouped number in the target view and closes the dialog. The add-card row closes the
 * dialog and opens WalletActivity instead.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.WalletActivity;
import ir.rensazo.gymShowCoach.Adapters.CardViewAdapter;
import ir.rensazo.gymShowCoach.Adapters.ProgramRecordsAdapter;
import ir.rensazo.gymShowCoach.Model.BankCard;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class BankCardRecords {
    private Display display;
    private DatabaseHandler databaseHandler;
    private TextView selectedTextView;
    /**
     * The click handler indexes into this list by adapter position, so while the dialog is open it
     * must be the same list CardViewAdapter was built with.
     */
    private List<BankCard> bankCardList = new ArrayList<>();
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ImageView dismsssBtn;
    private LinearLayout addCardLayout;
    private Context myContext;
    private TextView dismissBtn;
    private TextView acceptBtn;
    private String selectedId;
    private int reqPositin;
    /**
     * After select runs, this is the caller's own map, so the entries written on a click reach the
     * caller.
     */
    private HashMap<String, String> progIds = new HashMap<>();
    private RecyclerView recordRecyclerView;
    private ProgramRecordsAdapter adapter;
    private CardViewAdapter cardViewAdapter;
    private TextView alertTitle;
    private TextView alertTxt;
    private BankCard bankCard;
    private int type;

    /**
     * Puts a dash before every fourth digit of the whole part, counting from the right, and keeps
     * the fraction after the first dot. For example, "1234567812345678" gives
     * "1234-5678-1234-5678", "12345" gives "1-2345", and "1234.56" stays "1234.56".
     */
    public static String getDecimalFormattedString(String value) {
        StringTokenizer lst = new StringTokenizer(value, ".");
        String str1 = value;
        String str2 = "";
        if (lst.countTokens() > 1) {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = 0;
        int j = 0;
        int k = str1.length() - 1;
        // A trailing dot leaves only one token, so the dot is skipped during grouping and kept at
        // the end. For example, "12345." gives "1-2345.".
        if (str1.charAt(str1.length() - 1) == '.') {
            k--;
            str3 = ".";
        }
        for (i = k; i >= 0; i--) {
            // j counts the characters placed in the current group. The dash is added before the
            // fifth character, so the result never starts with a dash.
            if (j == 4) {
                str3 = "-" + str3;
                j = 0;
            }
            str3 = str1.charAt(i) + str3;
            j++;
        }
        if (str2.length() > 0)
            str3 = str3 + '.' + str2;
        return str3;
    }

    public void getMyBankCardRecords() {
        // A new list is made rather than clearing the old one, so an adapter still holding the
        // previous list is not emptied.
        bankCardList = new ArrayList<>();
        // The database is opened just for this read and closed straight after.
        databaseHandler.open();
        bankCardList.addAll(databaseHandler.getBankCardList());
        databaseHandler.close();
    }

    public boolean isConnectingToInternet() {
        // Uses myContext, which only select sets, so select must be called first.
        ConnectivityManager cm =
                (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public void recyclerItemTouchListener(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(myContext, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position comes from the adapter that select built on this same list.
                        bankCard = bankCardList.get(position);
                        progIds.put("cardNumber", bankCard.getNumber());
                        progIds.put("cardOwner", bankCard.getOwner());
                        String select = myContext.getString(R.string.selected_card) + " " + getDecimalFormattedString(bankCard.getNumber());
                        selectedTextView.setText(select);
                        selectedTextView.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                        // Drops only this reference; the adapter keeps the list it was given.
                        bankCardList = new ArrayList<>();
                    }
                })
        );
    }

    /**
     * The order matters here. The cards must be loaded before the adapter is built from them, and
     * the touch listener reads the fields set at the top.
     */
    public void select(final Context context, Display display, TextView selectedView, HashMap<String, String> progId) {
        myContext = context;
        this.display = display;
        selectedTextView = selectedView;
        progIds = progId;
        databaseHandler = new DatabaseHandler(context);
        View rowView = LayoutInflater.from(context).inflate(R.layout.card_record_list, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(rowView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // Lays the dialog out right to left.
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        // The window draws no background of its own behind the inflated layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addCardLayout = rowView.findViewById(R.id.add_card_layout);
        recordRecyclerView = rowView.findViewById(R.id.health_recyclerView);
        recordRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        getMyBankCardRecords();
        cardViewAdapter = new CardViewAdapter(bankCardList, context, display);
        recordRecyclerView.setAdapter(cardViewAdapter);
        recyclerItemTouchListener(recordRecyclerView);
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Sizes the dialog to 80% of the screen width and 70% of its height, truncated to whole
        // pixels. For example, a 1080 by 1920 display gives 864 by 1344.
        alertDialog.getWindow().setLayout((int) (width * 0.8), (int) (height * 0.7));

        dismsssBtn = (ImageView) rowView.findViewById(R.id.dismiss_btn);
        dismsssBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a choice leaves the caller's map and text view unchanged.
                bankCardList = new ArrayList<>();
                alertDialog.dismiss();
            }
        });
        addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankCardList = new ArrayList<>();
                alertDialog.dismiss();
                // Opens WalletActivity with enterType "2". The card list is not reloaded here, so
                // a new card appears only when select runs again.
                Intent loginIntent = new Intent(context, WalletActivity.class);
                loginIntent.putExtra("enterType", "2");
                context.startActivity(loginIntent);
            }
        });
    }

}
