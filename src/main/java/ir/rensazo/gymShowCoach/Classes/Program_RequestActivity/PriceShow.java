/*
 * Shows the prices of a program request in a right-to-left dialog, with one line for each of three
 * price slots plus a payment note. select reads the three price strings from the request and turns
 * each into a number with tryParse. It then picks one of four presentations for each slot from
 * that number. The note appears only when at least one slot holds a positive price, and its
 * wording and colour then follow the request's payment way and result fields. Only the dismiss
 * button gets a listener.
 */
package ir.rensazo.gymShowCoach.Classes.Program_RequestActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.rensazo.gymShowCoach.Model.ProgramRequestIntro;
import ir.rensazo.gymShowCoach.R;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceShow {
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Display myDisplay;
    private Context myContext;
    /**
     * The English locale makes the number formatter use Latin digits and comma grouping, so 250000
     * shows as 250,000.
     */
    private Locale locale = Locale.ENGLISH;

    private TextView acceptBtn, dismissBtn, alertTitle, price1, price2, price3, priceDesc;

    // ساخت آبجکت //
    public void select(Context context, Display display, ProgramRequestIntro requestIntro) {
        myContext = context;
        myDisplay = display;
        View dialogView = LayoutInflater.from(myContext).inflate(R.layout.alert_dialog_show_price_layout, null);
        builder = new AlertDialog.Builder(myContext);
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
        price1 = (TextView) dialogView.findViewById(R.id.price1);
        price2 = (TextView) dialogView.findViewById(R.id.price2);
        price3 = (TextView) dialogView.findViewById(R.id.price3);
        priceDesc = (TextView) dialogView.findViewById(R.id.price_desc);

        // The light font is loaded from assets on every call and applied only to the payment note.
        Typeface yekanLight = Typeface.createFromAsset(myContext.getAssets(), "IRANSans(FaNum)_Light.ttf");
        priceDesc.setTypeface(yekanLight);

        String price;
        // Becomes true only when some slot parses to a positive value. The codes -1 and -2 do not
        // count, so a request whose slots are only "not sent" or "free" shows no payment note.
        boolean isPrice = false;
        // Each slot follows the same rule. A positive value shows the label with the formatted
        // amount and the currency word, -1 shows the label with the not-sent text, and -2 shows it
        // with the free text. Zero, any other negative number, or text that fails to parse hides
        // the line. For example "120000" shows the amount as 120,000, while "abc" parses to 0 and
        // hides the line.
        if (tryParse(requestIntro.getRequestPrice1()) > 0 ) {
            price = myContext.getString(R.string.training_price1) + "  " + NumberFormat.getNumberInstance(locale).format(tryParse(requestIntro.getRequestPrice1())) + " " + myContext.getString(R.string.price);
            price1.setText(price);
            price1.setVisibility(View.VISIBLE);
            isPrice = true;
        } else {
            if (tryParse(requestIntro.getRequestPrice1()) == -1) {
                price = myContext.getString(R.string.training_price1) + "  " + myContext.getString(R.string.not_send);
                price1.setText(price);
                price1.setVisibility(View.VISIBLE);
            } else if (tryParse(requestIntro.getRequestPrice1()) == -2) {
                price = myContext.getString(R.string.training_price1) + "  " + myContext.getString(R.string.send_free);
                price1.setText(price);
                price1.setVisibility(View.VISIBLE);
            } else {
                price1.setVisibility(View.GONE);
            }
        }

        // Same four-way choice for the second slot, from getRequestPrice2.
        if (tryParse(requestIntro.getRequestPrice2()) > 0) {
            price = myContext.getString(R.string.nutrition_price1) + "  " + NumberFormat.getNumberInstance(locale).format(tryParse(requestIntro.getRequestPrice2())) + " " + myContext.getString(R.string.price);
            price2.setText(price);
            price2.setVisibility(View.VISIBLE);
            isPrice = true;
        } else {
            if (tryParse(requestIntro.getRequestPrice2()) == -1) {
                price = myContext.getString(R.string.nutrition_price1) + "  " + myContext.getString(R.string.not_send);
                price2.setText(price);
                price2.setVisibility(View.VISIBLE);
            } else if (tryParse(requestIntro.getRequestPrice2()) == -2) {
                price = myContext.getString(R.string.nutrition_price1) + "  " + myContext.getString(R.string.send_free);
                price2.setText(price);
                price2.setVisibility(View.VISIBLE);
            } else {
                price2.setVisibility(View.GONE);
            }
        }

        // Same four-way choice for the third slot, from getRequestPrice3.
        if (tryParse(requestIntro.getRequestPrice3()) > 0) {
            price = myContext.getString(R.string.mokamel_price1) + "  " + NumberFormat.getNumberInstance(locale).format(tryParse(requestIntro.getRequestPrice3())) + " " + myContext.getString(R.string.price);
            price3.setText(price);
            price3.setVisibility(View.VISIBLE);
            isPrice = true;
        } else {
            if (tryParse(requestIntro.getRequestPrice3()) == -1) {
                price = myContext.getString(R.string.mokamel_price1) + "  " + myContext.getString(R.string.not_send);
                price3.setText(price);
                price3.setVisibility(View.VISIBLE);
            } else if (tryParse(requestIntro.getRequestPrice3()) == -2) {
                price = myContext.getString(R.string.mokamel_price1) + "  " + myContext.getString(R.string.send_free);
                price3.setText(price);
                price3.setVisibility(View.VISIBLE);
            } else {
                price3.setVisibility(View.GONE);
            }
        }

        // Payment way "2" is checked first and wins regardless of the result. Otherwise result "1"
        // gives the second yellow note, and any other result gives the green note.
        if (isPrice) {
            if (requestIntro.getPaymentWay().equals("2")) {
                priceDesc.setText(myContext.getString(R.string.check_payment1));
                priceDesc.setTextColor(myContext.getResources().getColor(R.color.color_yellow));
            } else{
                if (requestIntro.getRequestRes().equals("1")) {
                    priceDesc.setText(myContext.getString(R.string.check_payment2));
                    priceDesc.setTextColor(myContext.getResources().getColor(R.color.color_yellow));
                } else {
                    priceDesc.setText(myContext.getString(R.string.check_payment));
                    priceDesc.setTextColor(myContext.getResources().getColor(R.color.color_green));
                }
            }
        } else {
            // With no positive price the note is hidden entirely rather than left blank.
            priceDesc.setVisibility(View.GONE);
        }

        // بستن دودیالوگ //
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the string as a long, or 0 when it is not a whole number within long range. That
     * covers null, empty text, decimals such as "99.5" and values past Long.MAX_VALUE. Because 0
     * means hidden, such input simply removes its price line.
     */
    public long tryParse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
