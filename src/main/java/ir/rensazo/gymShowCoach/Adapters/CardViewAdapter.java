/*
 * Turns a list of bank cards into RecyclerView rows, each showing the card number in
 * dash-separated groups, the owner name and a bank logo. The logo is picked from the first six
 * characters of the card number and read from the asset file "bank_logo/<prefix>.jpg". The decoded
 * image is re-encoded to JPEG bytes and handed to Glide. When the asset cannot be opened, the byte
 * buffer stays empty and the row shows the bank_icon drawable instead. Number grouping comes from
 * the static getDecimalFormattedString, which callers can also use on its own.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.BankCard;
import ir.rensazo.gymShowCoach.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.StringTokenizer;

import timber.log.Timber;

public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.sansViewHolder> {
    private List<BankCard> bankCardList;
    private Context context;
    private Display display;
    /**
     * Overwritten on every bind, so it only ever holds the card most recently bound, not the card
     * of any particular row.
     */
    private BankCard bankCard;
    private AssetManager assetManager;
    private DatabaseHandler databaseHandler;

    public CardViewAdapter(List<BankCard> cardList, Context context, Display display) {
        this.bankCardList = cardList;
        this.context = context;
        this.display = display;
        assetManager = context.getAssets();
        databaseHandler = new DatabaseHandler(context);
    }

    /**
     * Splits on "." and groups the part before it into fours from the right, e.g.
     * "6037991234567890" becomes "6037-9912-3456-7890". The input must not be empty, since
     * charAt(length - 1) is read unconditionally.
     */
    public static String getDecimalFormattedString(String cardNumber) {
        String decimalSeprator = ".";
        StringTokenizer lst = new StringTokenizer(cardNumber, decimalSeprator);
        String str1 = cardNumber;
        String str2 = "";
        // Only when a "." splits the text are the first two tokens used, e.g. "1234.56" gives str1
        // "1234" and str2 "56"; any third token is dropped.
        if (lst.countTokens() > 1) {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = str1.length() - 1;
        // A single trailing separator leaves one token, so str1 keeps the dot. For "1234." the dot
        // is skipped and kept as the seed of str3, giving "1234.".
        if (str1.charAt(str1.length() - 1) == decimalSeprator.charAt(0)) {
            i--;
            str3 = decimalSeprator;
        }
        int j = 0;

        // insert a dash after every four digits, counting from the right
        for (; i >= 0; i--, j++) {

            // The dash is added before the fifth, ninth, ... digit rather than after every fourth,
            // so it never leads the result, e.g. "12345" gives "1-2345".
            if (j == 4) {
                str3 = "-" + str3;
                j = 0;
            }
            str3 = str1.charAt(i) + str3;
        }

        if (str2.length() > 0) // has digits right of the decimal separator
            str3 = str3 + decimalSeprator + str2;
        return str3;
    }

    @Override
    public int getItemCount() {
        return bankCardList.size();
    }

    @NonNull
    @Override
    public sansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.card_view_item_layout, parent, false);

        return new sansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull sansViewHolder holder, final int position) {

        bankCard = bankCardList.get(position);
        String cardNum = getDecimalFormattedString(bankCard.getNumber());

        holder.cardNumber.setText(cardNum);
        holder.cardOwner.setText(bankCard.getOwner());

        String catImageFileName;
        // Requires a number of at least six characters; substring throws otherwise.
        String cardPrefix = bankCard.getNumber().substring(0, 6);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            catImageFileName = "bank_logo/" + cardPrefix + ".jpg";
            InputStream imgStream = null;
            Timber.tag("catImg").i(catImageFileName);

            // Throws IOException when no logo exists for this prefix; the catch leaves bytes
            // empty, which selects the default icon below.
            imgStream = assetManager.open(catImageFileName);
            try {
                Bitmap cameraImg = BitmapFactory.decodeStream(imgStream);
                // Quality 100 re-encodes the decoded logo into the byte buffer that Glide loads
                // from.
                cameraImg.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            } finally {
                imgStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A non-empty buffer means a logo asset was found and decoded for this card.
        if (bytes.size() > 0) {
            Glide.with(context)
                    .load(bytes.toByteArray())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.bank_icon)
                    .skipMemoryCache(false)
                    .into(holder.bankImg);
        } else {
            Glide
                    .with(context)
                    .load(R.drawable.bank_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(holder.bankImg);
        }

    }

    public class sansViewHolder extends RecyclerView.ViewHolder {

        private TextView cardNumber, cardOwner;
        private ImageView bankImg;
        private LinearLayout cardLayout;

        public sansViewHolder(View itemView) {
            super(itemView);
            cardNumber = itemView.findViewById(R.id.card_number);
            cardOwner = itemView.findViewById(R.id.card_owner);
            bankImg = itemView.findViewById(R.id.bank_img);
            cardLayout = itemView.findViewById(R.id.card_layout);
        }
    }

}
