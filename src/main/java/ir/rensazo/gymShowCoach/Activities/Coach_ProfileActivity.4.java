package ir.rensazo.gymShowCoach.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Adapters.CoachEvidenceAdapter;
import ir.rensazo.gymShowCoach.Adapters.CoachImageAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.Model.ImageItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import timber.log.Timber;

/**
 * Screen for viewing and editing a coach profile. Picked files, their compressed copies, size
 * labels and URLs are kept in parallel fixed-size slots that share the same index.
 */
public class Coach_ProfileActivity extends AppCompatActivity {

    private DatabaseHandler databaseHandler;
    private LinearLayout linkLayout,branchLayout;
    private RelativeLayout ratebarLayout;
    private RelativeLayout coachNameColor,coachProvinceColor,coachMobileColor,coachBranchColor,coachGenreColor,coachFieldColor,coachShabaColor,
            coachExperinceColor, coachEvidenceDescColor,coachAgeColor,coachSecureColor,coachEvidenceColor;
    private RelativeLayout firstLayout,secondLayout,requestProgLayout;
    private TextView linkTxt,mobilePhone,provinceSel,coachBanner,coachField,coachBranch,coachEvidenceDesc,
            coachDesc, coachPrice,coachMedal,coachRate,coachShaba,coachView,fullName,experincePeriod,agePeriod;
    private ShimmerLayout shimmerLayout,shimmerLayout1;
    private FrameLayout loadingRecords,internetAccessLayout,serverAccessLayout;
    private Button copyLink,seeSecureImage,setSecureImage;
    private Button tryAgainBtn,tryServerBtn;
    private RadioGroup coachGenreGroup,coachRequestGroup;
    private RadioButton manBtn,womanBtn,reqYesBtn,reqNoBtn;
    private MaterialRatingBar ratingBar;
    private ImageView loading2;
    public static ImageView addImageBtn;
    public static ImageView addEvidBtn;
    private FloatingActionButton saveCoachData;
    private NestedScrollView scrollView;
    private DiagonalView diagonalView;
    private KenBurnsView kenBurnsView;
    private File[] profileFile = {null, null};
    private File secureFile = null;
    private Toolbar toolbar;
    private ImageView backBtn;
    private ImageView profileLogo,coachVerify,coachRank,bannerFinger;
    private RecyclerView imageRecycler,evidenceRecycler;
    private List<File> evidFile = new ArrayList<>();
    private List<File> imageFile = new ArrayList<>();
    private List<File> compressedEvidFile = new ArrayList<>();
    private List<File> compressedImageFile = new ArrayList<>();
    private List<String> noCompressEvidSize = new ArrayList<>();
    private List<String> noCompressImageSize = new ArrayList<>();
    private List<String> compressEvidSize = new ArrayList<>();
    private List<String> compressImageSize = new ArrayList<>();
    private List<String> evidUrl = new ArrayList<>();
    private List<String> imageUrl = new ArrayList<>();
    private File[] compressedProfileFile = {null, null};
    private File compressedSecureFile = null;
    private String[] noCompressProfileSize = {null, null};
    private String noCompressSecureSize = null;
    private String[] compressProfileSize = {null, null};
    private String compressSecureSize = null;

    private ProgressBar progressBar;
    private long size;
    private int imageQuality;
    public static int imageCount = 0;
    public static int evidCount = 0;
    private int itemType = 0;
    private int itemNum = 0;
    /**
     * One slot per required field; 0 means not yet done. It is static, so its values outlive this
     * activity instance.
     */
    public static int[] checker_prof = new int[12];
    private List<Field> fieldList = new ArrayList<>();

    /**
     * Static so the adapters and other screens see the same list; entries survive recreating the
     * activity, which is why the init methods only seed it when it is empty.
     */
    public static List<ImageItem> coachImageList = new ArrayList<>();
    private CoachImageAdapter coachImageAdapter;
    public static List<ImageItem> coachEvidList = new ArrayList<>();
    private CoachEvidenceAdapter coachEvidenceAdapter;

    /**
     * Returns true only when all 12 slots of checker_prof are non-zero. It stops at the first zero
     * and logs its index, so only one missing field is reported per call.
     */
    public Boolean field_checker()
    {
        Boolean check = true;
        for (int i=0;i<checker_prof.length;i++)
        {
            if(checker_prof[i] == 0)
            {
                check = false;
                Timber.tag("checker_prof").i(""+i);
                break;
            }
        }
        return check;
    }

    public void findViews()
    {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        profileLogo = findViewById(R.id.avatar);
        shimmerLayout = findViewById(R.id.shimmerImage);
        shimmerLayout1= findViewById(R.id.shimmerImage1);
        ratingBar = findViewById(R.id.ratingbar);
        ratebarLayout = findViewById(R.id.ratebar_layout);
        coachNameColor = findViewById(R.id.coach_name_color);
        coachProvinceColor = findViewById(R.id.coach_province_color);
        coachMobileColor = findViewById(R.id.coach_mobile_color);
        coachExperinceColor = findViewById(R.id.coach_experince_color);
        coachEvidenceColor = findViewById(R.id.coach_evidence_color);
        coachEvidenceDescColor = findViewById(R.id.coach_evidence_desc_color);
        coachAgeColor = findViewById(R.id.coach_age_color);
        coachBranchColor = findViewById(R.id.coach_branch_color);
        coachGenreColor = findViewById(R.id.coach_genre_color);
        coachFieldColor = findViewById(R.id.coach_field_color);
        coachSecureColor = findViewById(R.id.coach_secure_color);
        coachShabaColor = findViewById(R.id.coach_shaba_color);
        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
        branchLayout = findViewById(R.id.branch_layout);
        linkLayout = findViewById(R.id.link_layout);
        requestProgLayout = findViewById(R.id.request_prog_layout);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        copyLink = findViewById(R.id.copy_link);
        mobilePhone = findViewById(R.id.mobile_phone);
        provinceSel = findViewById(R.id.province_sel);
        fullName = findViewById(R.id.coach_fullname);
        experincePeriod = findViewById(R.id.experince_period);
        agePeriod = findViewById(R.id.age_period);
        coachBranch = findViewById(R.id.coach_branch);
        coachField = findViewById(R.id.coach_field1);
        coachEvidenceDesc = findViewById(R.id.coach_evidence_desc);
        coachDesc = findViewById(R.id.coach_desc);
        coachPrice = findViewById(R.id.coach_price);
        coachMedal = findViewById(R.id.coach_medal);
        coachView = findViewById(R.id.coach_view);
        coachRate = findViewById(R.id.coach_rate);
        coachShaba = findViewById(R.id.coach_shaba);
        linkTxt = findViewById(R.id.link_txt);
        setSecureImage = findViewById(R.id.set_secure_image);
        seeSecureImage = findViewById(R.id.see_secure_image);
        coachBanner = findViewById(R.id.coach_banner);
        bannerFinger = findViewById(R.id.banner_finger);
        loadingRecords = findViewById(R.id.loading_records);
        loading2 = findViewById(R.id.loading2);
        saveCoachData = findViewById(R.id.add_field_button);
        diagonalView = findViewById(R.id.diagonalLayout);
        kenBurnsView = findViewById(R.id.ken_burns_view);
        scrollView = findViewById(R.id.scrollView);
        addImageBtn = findViewById(R.id.add_image_button);
        addEvidBtn = findViewById(R.id.add_evid_button);

        coachRank = findViewById(R.id.coach_rank);
        coachVerify = findViewById(R.id.coach_verify);

        evidenceRecycler = findViewById(R.id.evidence_recycler);
        imageRecycler = findViewById(R.id.image_recycler);

        progressBar = findViewById(R.id.progress);

        coachGenreGroup = findViewById(R.id.coach_genre_group);
        coachRequestGroup = findViewById(R.id.coach_request_group);
        manBtn = findViewById(R.id.man_btn);
        womanBtn = findViewById(R.id.woman_btn);
        reqYesBtn = findViewById(R.id.yes_req_btn);
        reqNoBtn = findViewById(R.id.no_req_btn);

    }

    /**
     * Scales a byte count by powers of 1024. For example, 1536 gives log10(1536)/log10(1024) ≈
     * 1.06, so group 1, and 1536/1024 gives "1.5 KB".
     */
    public String getReadableFileSize(long size) {
        // log10 of 0 is negative infinity, so zero and negative sizes must return before the unit
        // math.
        if(size <= 0){
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * itemType picks the source: 0 profile, 1 evidence, 2 gallery image, 3 secure image. itemNum
     * must index a non-null file in that source. Any other itemType leaves size at its previous
     * value.
     */
    public void imageSizeCal()
    {
        if (itemType == 0)
        {
            size = profileFile[itemNum].length();
        }
        else if (itemType == 1)
        {
            size = evidFile.get(itemNum).length();
        }
        else if (itemType == 2)
        {
            size = imageFile.get(itemNum).length();
        }
        else if (itemType == 3)
        {
            size = secureFile.length();
        }
        // Bands are 200 KB, 1 MB, 3 MB and 6 MB, with exact boundary values falling to the else
        // branch. Every branch sets 95, so quality is 95 for any size.
        if (size > 204800 && size < 1048576)
        {
            imageQuality = 95;
        }
        else if (size > 1048576 && size < 3145728)
        {
            imageQuality = 95;
        }
        else if (size > 3145728 && size < 6291456)
        {
            imageQuality = 95;
        }
        else
        {
            imageQuality = 95;
        }
    }

    /**
     * Resets all per-file state before a new edit session. Profile slots go back to null, while
     * the secure size labels become "" rather than null.
     */
    public void initBaseLists()
    {
        Arrays.fill(profileFile, null);
        Arrays.fill(compressedProfileFile, null);
        Arrays.fill(compressProfileSize, null);
        Arrays.fill(noCompressProfileSize, null);
        secureFile = null;
        compressedSecureFile = null;
        compressSecureSize = "";
        noCompressSecureSize = "";
        evidFile = new ArrayList<>();
        imageFile = new ArrayList<>();
        compressedEvidFile = new ArrayList<>();
        compressedImageFile = new ArrayList<>();
        noCompressEvidSize = new ArrayList<>();
        noCompressImageSize = new ArrayList<>();
        compressEvidSize = new ArrayList<>();
        compressImageSize = new ArrayList<>();
        evidUrl = new ArrayList<>();
        imageUrl = new ArrayList<>();
        // Pre-fills 10 slots so later set(index, …) calls work for indexes 0–9. This matches the
        // 10-item cap on both recyclers. URL slots hold "" rather than null.
        for (int i = 0; i < 10; i++)
        {
            evidFile.add(null);
            imageFile.add(null);
            compressedEvidFile.add(null);
            compressedImageFile.add(null);
            noCompressEvidSize.add(null);
            noCompressImageSize.add(null);
            compressEvidSize.add(null);
            compressImageSize.add(null);
            evidUrl.add("");
            imageUrl.add("");
        }
    }

    public void initEvidRecycler()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        evidenceRecycler.setLayoutManager(linearLayoutManager);
        evidenceRecycler.setItemAnimator(new DefaultItemAnimator());

        // An empty list gets one blank item with an empty URL, so the add button always has a last
        // item to check.
        if (coachEvidList.isEmpty()) {
            ImageItem imageItem = new ImageItem(evidCount, "", null, 1);
            coachEvidList.add(imageItem);
        }
        else
        {
            // Existing evidence means the field is already filled, so its marker is shown in the
            // ok color.
            coachEvidenceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        }
        coachEvidenceAdapter = new CoachEvidenceAdapter(Coach_ProfileActivity.this);
        evidenceRecycler.setAdapter(coachEvidenceAdapter);
        addEvidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new row is allowed only while the adapter reports fewer than 10 items and the
                // last row already has a URL. This keeps at most one unfilled row at a time.
                if (coachEvidenceAdapter.getItemCount() < 10) {
                    if (!coachEvidList.get(coachEvidList.size()-1).getImgUrl().equals("")) {
                        addEvid();
                    }
                    else
                    {
                        Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // INVISIBLE hides the button but keeps its layout space.
                    addEvidBtn.setVisibility(View.INVISIBLE);
                    Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initFieldList() {
        fieldList = new ArrayList<>();
        // The database is closed before initSelectedFields runs, so that method works only on the
        // copied list.
        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();
        // The first row from the database is dropped; the guard avoids an exception when the table
        // returns nothing.
        if (!fieldList.isEmpty()) {
            fieldList.remove(0);
        }
        initSelectedFields();
    }

    public void initImageRecycler()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        imageRecycler.setLayoutManager(linearLayoutManager);
        imageRecycler.setItemAnimator(new DefaultItemAnimator());

        // Same seeding rule as the evidence list, except the image field's color marker is not
        // changed here.
        if (coachImageList.isEmpty()) {
            ImageItem imageItem = new ImageItem(imageCount, "", null, 1);
            coachImageList.add(imageItem);
        }
        coachImageAdapter = new CoachImageAdapter(Coach_ProfileActivity.this);
        imageRecycler.setAdapter(coachImageAdapter);
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same rules as evidence: fewer than 10 items, and the last row must already have
                // a URL before another is added.
                if (coachImageAdapter.getItemCount() < 10) {
                    if (!coachImageList.get(coachImageList.size()-1).getImgUrl().equals("")) {
                        addImage();
                    }
                    else
                    {
                        Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    addImageBtn.setVisibility(View.INVISIBLE);
                    Toast.makeText(Coach_ProfileActivity.this,getString(R.string.image_items_limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
