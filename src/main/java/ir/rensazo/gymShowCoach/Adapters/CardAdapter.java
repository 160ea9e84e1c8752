/*
 * Displays saved bank cards, each with a dash-grouped number, the owner's name and a bank logo
 * chosen by the card's first six digits. Each row also lets the user delete its card. The logo is
 * read from the app's assets, re-encoded to JPEG bytes and given to Glide; a generic bank icon is
 * used when no matching asset opens. Deleting removes the card from the local database and from
 * the backing list, rebinds all rows, and toggles the wallet screen's static empty-state view.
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

import ir.rensazo.gymShowCoach.Activities.WalletActivity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.BankCard;
import ir.rensazo.gymShowCoach.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.StringTokenizer;

import timber.log.Timber;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.sansViewHolder> {
    private List<BankCard> bankCardList;
    private BankCard bankCard;
    private Context context;
    private AssetManager assetManager;
    private Display display;

    /**
     * Database helper created once per adapter; each delete opens it, deletes the card and closes
     * it again.
     */
    private DatabaseHandler databaseHandler;

    public class sansViewHolder extends RecyclerView.ViewHolder {
        private TextView cardNumber, cardOwner;
        private ImageView bankImg;
        private LinearLayout deleteLayout;

        public sansViewHolder(View itemView) {
            super(itemView);

            cardNumber = itemView.findViewById(R.id.card_number);
            cardOwner = itemView.findViewById(R.id.card_owner);
            bankImg = itemView.findViewById(R.id.bank_img);
            deleteLayout = itemView.findViewById(R.id.delete_layout);

        }
    }

    public CardAdapter(List<BankCard> bankCardList, Context context, Display display) {
        this.bankCardList = bankCardList;
        this.context = context;
        this.display = display;

        assetManager = context.getAssets();
        databaseHandler = new DatabaseHandler(context);

    }

    // Splits the integer part into groups of four digits separated by dashes
    public static String getDecimalFormattedString(String value) {

        // A value containing a '.' is split into integer and fraction parts. Only the integer part
        // is grouped, and the fraction is appended after a dot at the end.
        StringTokenizer lst = new StringTokenizer(value, ".");
        String str1 = value;
        String str2 = "";
        if (lst.countTokens() > 1) {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = 0;
        // The value must be non-empty, since the next line reads the character at length - 1.
        int j = -1 + str1.length();
        // This matches only when the tokenizer found at most one token, as with "1234.", and the
        // trailing dot is then kept at the end.
        if (str1.charAt(-1 + str1.length()) == '.') {
            j--;
            str3 = ".";
        }
        // Walks right to left, putting a dash in front once four digits have been placed. Example:
        // "6037991234567890" becomes "6037-9912-3456-7890", and "123456.78" becomes "12-3456.78".
        for (int k = j; ; k--) {
            // The dash check runs only before adding a digit, so no leading dash appears when the
            // digit count is a multiple of four.
            if (k < 0) {
                if (str2.length() <= 0) break;

                str3 = str3 + "." + str2;
                break;
            }
            if (i == 4) {
                str3 = "-" + str3;
                i = 0;
            }
            str3 = str1.charAt(k) + str3;
            i++;
        }

        return str3;
    }


    @Override
    public int getItemCount() {
        return bankCardList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull sansViewHolder holder, final int position) {

        bankCard = bankCardList.get(position);

        String cardNumber = getDecimalFormattedString(bankCard.getNumber());

        holder.cardNumber.setText(cardNumber);

        holder.cardOwner.setText(bankCard.getOwner());

        // The first six digits identify the issuing bank
        String bankNumber = bankCard.getNumber().substring(0, 6);

        // The prefix above needs a number at least six characters long or substring throws. This
        // stream stays empty if the logo asset cannot be opened, which selects the fallback icon
        // below.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            String bankImg = "bank_logo/" + bankNumber + ".jpg";
            Timber.tag("catImg").i(bankImg);

            // The asset name is the six-digit prefix plus ".jpg" under bank_logo; a missing file
            // throws IOException, which is caught below.
            InputStream in = assetManager.open(bankImg);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // Re-encoded at full JPEG quality into the byte stream that Glide loads.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // A non-empty stream means a logo asset was found and decoded.
        if (stream.size() > 0) {
            Glide.with(context)
                    .load(stream.toByteArray())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.bank_icon)
                    .skipMemoryCache(false)
                    .into(holder.bankImg);

        } else {
            Glide.with(context)
                    .load(R.drawable.bank_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(holder.bankImg);
        }


        // Delete uses the bind-time position: the card's database row is removed by its id, then
        // the list entry at that position is removed.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankCard = bankCardList.get(position);

                databaseHandler.open();
                databaseHandler.deleteBankCardItem(bankCard.getId());
                databaseHandler.close();

                bankCardList.remove(position);
                // A full refresh rebinds every row, so the positions captured by the other rows'
                // handlers match the shortened list.
                notifyDataSetChanged();

                // noCardFound is a static view on WalletActivity, so that screen must have
                // assigned it before any delete happens.
                if (bankCardList.isEmpty()) {
                    WalletActivity.noCardFound.setVisibility(View.VISIBLE);
                } else {
                    WalletActivity.noCardFound.setVisibility(View.GONE);
                }

            }
        });
    }

    @NonNull
    @Override
    public sansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every card row uses the same layout; there is a single view type.
        View view = LayoutInflater.from(context).inflate(R.layout.card_item_layout, parent, false);
        return new sansViewHolder(view);
    }
}
