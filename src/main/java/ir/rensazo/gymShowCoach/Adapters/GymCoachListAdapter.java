/*
 * Feeds a RecyclerView with coach summary rows and a progress row, which is shown wherever the
 * list holds a null entry. The constructor attaches a scroll listener to the list's linear or grid
 * layout manager. Once the user scrolls near the end, that listener calls onLoadMore and sets
 * loading, and it will not fire again until the owner calls setLoaded. Binding a row fills in the
 * coach's name, an age and experience line, field names looked up from the local database, a
 * rating and a round thumbnail. Tapping a row opens Coach_SeeProfileActivity when a network is
 * available.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.Coach_SeeProfileActivity;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.Classes.FieldName;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.BankCoachIntro;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class GymCoachListAdapter extends RecyclerView.Adapter {

    private ArrayList<BankCoachIntro> coachesList;
    private Context context;

    /**
     * Holds the entry currently being bound or clicked. It is reassigned in onBindViewHolder and
     * in each click handler, and initSelectedFields reads the coach's field string from it.
     */
    private BankCoachIntro bankCoachIntro;

    /**
     * Written by the scroll listeners on every scroll event and compared against visibleThreshold
     * there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * View type codes: getItemViewType returns VIEW_ITEM for a non-null entry and VIEW_PROG for a
     * null one, and onCreateViewHolder inflates a layout to match.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private FieldName fieldName = new FieldName();
    private DatabaseHandler databaseHandler;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true as soon as a load-more is triggered, and stays true until setLoaded is called,
     * so further scrolling cannot fire onLoadMore again meanwhile.
     */
    private boolean loading;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    private Calendar calendar = Calendar.getInstance();
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;
    /**
     * The token is read once when the adapter is built and is reused in every thumbnail URL.
     */
    private String token = Extras.getInstance().getTokenId();
    private RecyclerView recyclerView;

    //**** field
    private List<Field> fieldList = new ArrayList<>();
    /**
     * Fields loaded from the database, minus the first entry, against which a coach's field ids
     * are matched.
     */
    private List<Field> mainFieldList = new ArrayList<>();
    /**
     * The coach's field ids, split from the field string in initSelectedFields; fieldNameStr
     * collects the matching names.
     */
    private List<String> selectedFieldList = new ArrayList<>();
    private String fieldNameStr = "";

    public GymCoachListAdapter(ArrayList<BankCoachIntro> coachesList, Context context, RecyclerView recyclerView) {
        this.coachesList = coachesList;
        this.context = context;
        this.recyclerView = recyclerView;
        // With a null context there is no database handler and fieldList stays empty, so no field
        // names are produced later.
        if (context != null) {
            databaseHandler = new DatabaseHandler(context);
            initMainFieldList();
        }

        // A listener is added only for these two layout manager types; with any other manager
        // onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // For example, with 10 items, the last visible position at 9 and a threshold
                    // of 1, the test 10 <= 10 holds and a load is triggered. loading is set even
                    // when no listener is registered.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager) {

            gridLayoutManager = (WrapContentGridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return coachesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at a position makes that row a progress spinner, for example the one
        // appended at the end while the next page is loading.
        return coachesList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    //*******************************init main field list
    public void initMainFieldList() {
        fieldList = new ArrayList<>();
        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();
        if (!fieldList.isEmpty()) {
            //**** drop the first entry
            fieldList.remove(0);
        }
    }

    /**
     * Splits the current coach's field string on the character "g" into ids. For each id it takes
     * the first field in fieldList with an equal id, appends that field's name and marks the field
     * with setFieldSel("1"). Names after the first are joined with the comma string resource plus
     * a space, so ids "3g5" matching fields A and B give "A, B". Ids with no match are skipped.
     */
    public void initSelectedFields() {
        selectedFieldList = new ArrayList<>();
        selectedFieldList = Arrays.asList(bankCoachIntro.getField().split("g"));
        fieldNameStr = "";
        if (!selectedFieldList.isEmpty()) {
            for (int i = 0; i < selectedFieldList.size(); i++) {
                String f1 = selectedFieldList.get(i);
                if (!fieldList.isEmpty()) {
                    for (int j = 0; j < fieldList.size(); j++) {
                        if (f1.equals(fieldList.get(j).getFieldId())) {
                            if (fieldNameStr.equals("")) {
                                fieldNameStr = fieldNameStr + fieldList.get(j).getFieldName();

                            } else {
                                fieldNameStr = fieldNameStr + context.getString(R.string.coma) + " " + fieldList.get(j).getFieldName();
                            }
                            fieldList.get(j).setFieldSel("1");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Only coach rows get data; any other holder is the progress row created for a null entry.
        if (holder instanceof CoachIntroViewHolder) {
            bankCoachIntro = coachesList.get(position);

            //**** coach intro initializing
            CoachIntroViewHolder coachIntroViewHolder = (CoachIntroViewHolder) holder;

            coachIntroViewHolder.coachName.setText(bankCoachIntro.getName());

            // Reads today's date from the device clock and passes the year, month and day fields,
            // as Calendar gives them, to the converter.
            Date dateServer = Calendar.getInstance().getTime();
            calendar.setTime(dateServer);
            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

//            **** date convertor
            DateConverter dateConverter = new DateConverter();
            dateConverter.gregorianToPersian(year, month, day);

            // The age is the converted current year minus the stored age value. For example, a
            // converted year of 1402 and a stored value of 1370 give 32. Integer.parseInt throws
            // if the stored value is not numeric.
            int age = dateConverter.getYear() - Integer.parseInt(bankCoachIntro.getAge());
            // Builds "age, year label, age label, comma" followed by " experience, year label,
            // experience label" into one line of text.
            String coachAge = age + " " + context.getString(R.string.year) + " " + context.getString(R.string.coach_age) + context.getString(R.string.coma);
            String expStr = " " + bankCoachIntro.getExperience() + " " + context.getString(R.string.year) + " " + context.getString(R.string.coach_experince3);
            coachAge = coachAge + expStr;

            coachIntroViewHolder.coachAge.setText(coachAge);

            // The field text is cleared when there is no field string, because recycled holders
            // would otherwise keep the previous row's text.
            if (bankCoachIntro.getField() != null) {
                //**** field list init
                initSelectedFields();
                coachIntroViewHolder.coachField.setText(fieldNameStr);
            } else {
                coachIntroViewHolder.coachField.setText("");
            }

            // Float.parseFloat throws on a non-numeric priority value.
            coachIntroViewHolder.ratingBar.setRating(Float.parseFloat(bankCoachIntro.getPriority()));

            // The thumbnail URL joins the base constant, the token, the coach user id and the
            // profile image name with a "_thumb" suffix.
            String profileUrl = Constants.SHOW_COACH_IMAGE_URL_1 + token + ""
                    + "&coachId=" + bankCoachIntro.getCoachUserId()
                    + "&fileName=" + bankCoachIntro.getProfileImg() + "_thumb";

            // Glide skips the disk cache but keeps the memory cache. It shows the placeholder
            // until the image arrives and crops the image to a circle.
            Glide.with(context)
                    .load(profileUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.nocoachimg)
                    .bitmapTransform(new CircleTransform(context))
                    .into(coachIntroViewHolder.coachImg);


//**** rate bar layout
            coachIntroViewHolder.ratebarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-reads the entry at the bound position when tapped and, if online, opens
                    // the profile screen with coachUserId and coachName extras; otherwise it shows
                    // a short no-connection toast.
                    if (isConnectingToInternet()) {
                        //******see coach profile
                        bankCoachIntro = coachesList.get(position);
                        String coachId = bankCoachIntro.getCoachUserId();
                        String coachName = bankCoachIntro.getName();

                        //**** intent
                        Intent intent = new Intent(context, Coach_SeeProfileActivity.class);
                        intent.putExtra("coachUserId", coachId);
                        intent.putExtra("coachName", coachName);
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            //**** coach layout
            coachIntroViewHolder.coachLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the coach layout behaves the same as tapping the rating bar area.
                    if (isConnectingToInternet()) {
                        //******see coach profile
                        bankCoachIntro = coachesList.get(position);
                        String coachId = bankCoachIntro.getCoachUserId();
                        String coachName = bankCoachIntro.getName();

                        //**** intent
                        Intent intent = new Intent(context, Coach_SeeProfileActivity.class);
                        intent.putExtra("coachUserId", coachId);
                        intent.putExtra("coachName", coachName);
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // VIEW_ITEM inflates the coach summary layout; every other type gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.coach_intro_layout, parent, false);

            vh = new CoachIntroViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * The owner must call this after new data is added, or the scroll listeners will never request
     * another page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Caches the views of one coach row and sets their fonts.
     */
    public class CoachIntroViewHolder extends RecyclerView.ViewHolder {

        private ImageView coachImg;
        private TextView coachName;
        private TextView coachAge;
        private TextView coachField;
        private MaterialRatingBar ratingBar;
        private LinearLayout coachLayout;
        private RelativeLayout ratebarLayout;


        public CoachIntroViewHolder(View itemView) {
            super(itemView);

            coachImg = itemView.findViewById(R.id.coach_img);
            coachName = itemView.findViewById(R.id.coach_name);
            coachAge = itemView.findViewById(R.id.coach_age);
            coachField = itemView.findViewById(R.id.coach_field);
            coachLayout = itemView.findViewById(R.id.coach_layout);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            ratebarLayout = itemView.findViewById(R.id.ratebar_layout);

            // Both typefaces are loaded from the app's assets each time a holder is created.
            Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");

            coachName.setTypeface(tfBold);
            coachField.setTypeface(tfLight);
        }
    }


    /**
     * Holds the spinner shown for a null entry; binding sets it to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }
}
