package ir.rensazo.gymShowCoach.Activities;

import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Medal;
import ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes.Verify;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.Classes.ProvName;
import ir.rensazo.gymShowCoach.Model.CoachMedal;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import timber.log.Timber;

/**
 * Profile screen for the coach. The static fields hold the profile data and image lists that
 * fetchData reads and fills.
 */
public class Coach_ProfileActivity extends AppCompatActivity {

    public static String provState = "10";
    /**
     * A value of 1 marks a required field as filled and 0 as missing. fetchData rewrites every
     * entry.
     */
    public static int[] checker_prof = new int[12]; //0 => Coach Name   1 => Coach Province   3 => Coach Experience   4 => Coach Evidence   5 => Coach Age   6 => Coach Branch   7 => Coach Genre   8 => Coach Field   9 => Coach Evidence Image   10 => Secure Image   11 => Profile Image
    /**
     * fetchData resets every entry to zero, both before and after filling the views.
     */
    public static int[] update_prof = new int[19];
    public static HashMap<String, String> data_prof = new HashMap<>();
    public static List<ImageItem> coachProfileList = new ArrayList<>();
    public static List<ImageItem> coachSecureList = new ArrayList<>();
    public static List<ImageItem> coachImageList = new ArrayList<>();
    public static ImageView addImageBtn;
    public static List<ImageItem> coachEvidList = new ArrayList<>();
    public static ImageView addEvidBtn;
    public static List<CoachMedal> coachMedalList = new ArrayList<>();
    public static int imageCount = 0;
    public static int evidCount = 0;
    private final Calendar calendar = Calendar.getInstance();
    private TextView coachMedal, agePeriod;
    private TextView coachBranch, coachEvidenceDesc;
    private TextView provinceSel, experincePeriod, coachField;
    private Display display;
    private LinearLayout branchLayout;
    private RelativeLayout coachNameColor, coachProvinceColor, coachExperinceColor, coachEvidenceDescColor, coachAgeColor, coachFieldColor, ratebarLayout, coachBranchColor, coachGenreColor, coachSecureColor;
    private ImageView profileLogo, coachRank;
    private TextView fullName;
    private MaterialRatingBar ratingBar;
    private RadioGroup coachGenreGroup;
    private RadioButton manBtn, womanBtn, reqYesBtn, reqNoBtn;
    private FloatingActionButton saveCoachData;
    private ImageView coachVerify;
    private TextView mobilePhone;
    private RelativeLayout firstLayout, secondLayout;
    private boolean containBody = false;
    private FrameLayout loadingRecords;
    private DiagonalView diagonalView;
    private TextView coachPrice, coachDesc, coachShaba, coachView, coachRate, coachBanner, linkTxt;
    private KenBurnsView kenBurnsView;
    private ImageView bannerFinger;
    private Button setSecureImage, seeSecureImage, copyLink;
    private Medal medal = new Medal();
    private Verify verify = new Verify();
    private ProvName provName = new ProvName();
    private int bronzeCount = 0, silverCount, goldCount;
    private String token = Extras.getInstance().getTokenId();
    private String secureUrlImg = "";

    /**
     * Fills every profile view from data_prof and records in checker_prof which required fields
     * are filled. Every key read here must be present, because a missing key makes get return null
     * and the equals call throws. Both "" and the text "null" mean the value is absent.
     */
    public void fetchData() {
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        saveCoachData.show();
        diagonalView.setVisibility(View.VISIBLE);
        loadingRecords.setVisibility(View.GONE);
        // Every field starts as filled (1), and each missing field is set to 0 below. Index 2 is
        // never cleared here, so it stays 1.
        Arrays.fill(checker_prof, 1);
        // update_prof starts at zero before the views are filled.
        Arrays.fill(update_prof, 0);
        if (!data_prof.get("coachName").equals(""))  //coachName
        {
            String fullName_str = data_prof.get("coachName");
            fullName.setText(fullName_str);
            coachNameColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[0] = 0;
        }

        String ratebar = data_prof.get("coachPriority");
        // coachPriority must be numeric; "" or "null" makes parseFloat throw.
        float rating = Float.parseFloat(ratebar);
        ratingBar.setRating(rating);
        // The rating bar is display only, so its layout takes no clicks.
        ratebarLayout.setOnClickListener(null);

        String genre = data_prof.get("coachGenre");
        // "1" selects man and "2" selects woman. Any other value leaves both unchecked and marks
        // the genre field missing.
        if (genre.equals("1")) {
            manBtn.setChecked(true);
            coachGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else if (genre.equals("2")) {
            womanBtn.setChecked(true);
            coachGenreColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[7] = 0;
            coachGenreColor.setBackgroundColor(getResources().getColor(R.color.orange));
        }
        // "1" checks the No button; any other value checks Yes.
        if (data_prof.get("coachRequest").equals("1")) {
            reqNoBtn.setChecked(true);
        } else {
            reqYesBtn.setChecked(true);
        }

        // Gender can be changed only while coachUpdatable is "1".
        if (data_prof.get("coachUpdatable").equals("1")) {
            manBtn.setEnabled(true);
            womanBtn.setEnabled(true);
            coachGenreGroup.setEnabled(true);
        } else {
            manBtn.setEnabled(false);
            womanBtn.setEnabled(false);
            coachGenreGroup.setEnabled(false);
        }

        // provState is static, so the province code read here stays visible to other code after
        // this activity ends.
        provState = data_prof.get("coachProv");
        String provName_Str = provName.getName(this, provState);
        if (!provName_Str.equals("")) {
            provinceSel.setText(provName_Str);
            coachProvinceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            provinceSel.setText(getString(R.string.field_enter));
            coachProvinceColor.setBackgroundColor(getResources().getColor(R.color.orange));
            checker_prof[1] = 0;
        }

        if (!data_prof.get("coachField").equals("") & !data_prof.get("coachField").equals("null")) {
            initFieldList();
        } else {
            coachField.setText(getString(R.string.field_enter));
            coachFieldColor.setBackgroundColor(getResources().getColor(R.color.orange));
            checker_prof[8] = 0;
        }

        mobilePhone.setText(data_prof.get("coachMobile"));

        // Statuses 0, 1 and -1 each show an icon and store the status through Extras. Any other
        // value changes neither.
        if (data_prof.get("coachStatus").equals("0")) {
            // With caching off for both disk and memory, every load in this method reads the
            // source again, so a file replaced under the same name is not shown stale.
            Glide.with(this)
                    .load(R.drawable.coach_wait)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
            Extras.getInstance().saveCoachStatus(0);
        } else if (data_prof.get("coachStatus").equals("1")) {
            Glide.with(this)
                    .load(R.drawable.coach_verified)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
            Extras.getInstance().saveCoachStatus(1);
        } else if (data_prof.get("coachStatus").equals("-1")) {
            Glide.with(this)
                    .load(R.drawable.coach_denied)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachVerify);
            Extras.getInstance().saveCoachStatus(-1);
        }

        // The stored link carries the prefix string. An empty link is saved as "", so a link from
        // an earlier load does not remain.
        if (!data_prof.get("coachLink").equals("") & !data_prof.get("coachLink").equals("null")) {
            String temp4 = getString(R.string.link_enter5) + data_prof.get("coachLink");
            linkTxt.setText(temp4);
            copyLink.setVisibility(View.VISIBLE);
            Extras.getInstance().saveCoachLink(temp4);
        } else {
            Extras.getInstance().saveCoachLink("");
        }
        if (!data_prof.get("coachExperience").equals("") & !data_prof.get("coachExperience").equals("null")) {
            String experince = data_prof.get("coachExperience") + " " + getString(R.string.year);
            experincePeriod.setText(experince);
            coachExperinceColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[3] = 0;
        }

        // A "null" view count is shown as 1.
        if (data_prof.get("coachView").equals("null"))
            coachView.setText("1");
        else
            coachView.setText(data_prof.get("coachView"));

        // "null" and "-1" mean no rating yet. Otherwise the value must parse as a float. Only a
        // value strictly above 4 gets the high rank; 4 itself shows medium.
        if (data_prof.get("coachRate").equals("null") | data_prof.get("coachRate").equals("-1")) {
            coachRate.setText("--");
            Glide.with(this)
                    .load(R.drawable.rank_medium)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachRank);
        } else {
            String tempRate = data_prof.get("coachRate");
            coachRate.setText(tempRate);
            if (Float.parseFloat(tempRate) > 4) {
                Glide.with(this)
                        .load(R.drawable.rank_high)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(coachRank);
            } else {
                Glide.with(this)
                        .load(R.drawable.rank_medium)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(coachRank);
            }

        }

        if (!data_prof.get("coachAge").equals("") & !data_prof.get("coachAge").equals("null"))  //coachAge
        {
            String tempAge = data_prof.get("coachAge");
            Date current = Calendar.getInstance().getTime();
            calendar.setTime(current);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DateConverter dateConverter = new DateConverter();
            dateConverter.gregorianToPersian(year, month, day);
            int nowYear = dateConverter.getYear();
            // coachAge holds a birth year on the Persian calendar, and the age is the current
            // Persian year minus that year. Example: a birth year 30 below the current year shows
            // "30 " followed by the year string. The value must parse as an int.
            tempAge = nowYear - Integer.parseInt(tempAge) + " " + getString(R.string.year);
            agePeriod.setText(tempAge);
            coachAgeColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[5] = 0;
        }

        // Branches are shown and checked only when containBody is true. Otherwise checker_prof[6]
        // keeps its 1.
        if (containBody) {
            branchLayout.setVisibility(View.VISIBLE);
            String br1 = data_prof.get("coachBranch1");
            String br2 = data_prof.get("coachBranch2");
            String br3 = data_prof.get("coachBranch3");
            String br4 = data_prof.get("coachBranch4");

            String coachBranch1;
            // "2" marks a branch as selected.
            if (br1.equals("2")) {
                coachBranch1 = getString(R.string.coach_branch1);
            } else {
                coachBranch1 = "";
            }
            String coachBranch2;
            if (br2.equals("2")) {
                coachBranch2 = getString(R.string.coach_branch2);
            } else {
                coachBranch2 = "";
            }
            String coachBranch3;
            if (br3.equals("2")) {
                coachBranch3 = getString(R.string.coach_branch3);
            } else {
                coachBranch3 = "";
            }
            String coachBranch4;
            if (br4.equals("2")) {
                coachBranch4 = getString(R.string.coach_branch4);
            } else {
                coachBranch4 = "";
            }
            // Any branch text of two characters or fewer counts as empty. Each step carries the
            // list built so far into the next variable, so coachBranch4 ends up as the
            // comma-joined list of all selected branches. Example: with only branches 1 and 3 set
            // to "2", coachBranch2 becomes branch1, coachBranch3 becomes branch1 + coma + " " +
            // branch3, and coachBranch4 takes that value.
            if (coachBranch1.length() <= 2) {
                coachBranch1 = "";
            }
            if (coachBranch2.length() > 2) {
                if (coachBranch1.length() > 2) {
                    coachBranch2 = coachBranch1 + getString(R.string.coma) + " " + coachBranch2;
                }
            } else {
                coachBranch2 = coachBranch1;
            }
            if (coachBranch3.length() > 2) {
                if (coachBranch2.length() > 2) {
                    coachBranch3 = coachBranch2 + getString(R.string.coma) + " " + coachBranch3;
                }
            } else {
                coachBranch3 = coachBranch2;
            }
            if (coachBranch4.length() > 2) {
                if (coachBranch3.length() > 2) {
                    coachBranch4 = coachBranch3 + getString(R.string.coma) + " " + coachBranch4;
                }
            } else {
                coachBranch4 = coachBranch3;
            }
            Timber.tag("branch2").i(coachBranch4);
            if (!coachBranch4.equals("")) {
                coachBranch.setText(coachBranch4);
                coachBranchColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
            } else {
                checker_prof[6] = 0;
                coachBranch.setText(getString(R.string.field_enter));
                coachBranchColor.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        } else {
            branchLayout.setVisibility(View.GONE);
        }

        if (!data_prof.get("coachEvidence").equals("") & !data_prof.get("coachEvidence").equals("null")) {
            String temp3 = data_prof.get("coachEvidence");
            coachEvidenceDesc.setText(temp3);
            coachEvidenceDescColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
        } else {
            checker_prof[4] = 0;
        }

        if (!data_prof.get("coachPrice").equals("") & !data_prof.get("coachPrice").equals("null")) {
            String temp = data_prof.get("coachPrice");
            coachPrice.setText(temp);
        } else {
            coachPrice.setText(getString(R.string.coach_price_hint));
        }
        if (!data_prof.get("coachDesc").equals("") & !data_prof.get("coachDesc").equals("null")) {
            String temp2 = data_prof.get("coachDesc");
            coachDesc.setText(temp2);
        } else {
            coachDesc.setText(getString(R.string.coach_bio_hint));
        }
        if (!data_prof.get("coachShaba").equals("") & !data_prof.get("coachShaba").equals("null")) {
            // The account number is held without its country prefix, and "IR" is added only for
            // display.
            String temp2 = "IR" + data_prof.get("coachShaba");
            coachShaba.setText(temp2);
        } else {
            coachShaba.setText(getString(R.string.field_enter));
        }
        // "0" also means no medals.
        if (!data_prof.get("coachMedal").equals("") & !data_prof.get("coachMedal").equals("null") & !data_prof.get("coachMedal").equals("0")) {
            String coachMedalCount = data_prof.get("coachMedal");
            parseMedalJson(coachMedalCount);
            // The counters are reset so that calling fetchData again does not add to the previous
            // totals.
            bronzeCount = 0;
            silverCount = 0;
            goldCount = 0;
            for (int i = 0; i < coachMedalList.size(); i++) {
                CoachMedal Medal = coachMedalList.get(i);
                // Medal id 1 is bronze, 2 is silver and 3 is gold; other ids are not counted.
                if (Medal.getMedalId() == 1) {
                    bronzeCount++;
                } else if (Medal.getMedalId() == 2) {
                    silverCount++;
                } else if (Medal.getMedalId() == 3) {
                    goldCount++;
                }
            }

            String temp = "";

            // Lines are ordered gold, silver, bronze, and medal types with no count are left out.
            // Example: ids 3, 1, 1 give one gold line, then a line with 2 bronze.
            if (goldCount > 0) {
                temp = goldCount + " " + getString(R.string.gold_medal);
            }
            if (silverCount > 0) {
                if (temp.equals("")) {
                    temp = silverCount + " " + getString(R.string.silver_medal);
                } else {
                    temp = temp + "\n" + silverCount + " " + getString(R.string.silver_medal);
                }
            }
            if (bronzeCount > 0) {
                if (temp.equals("")) {
                    temp = bronzeCount + " " + getString(R.string.bronze_medal);
                } else {
                    temp = temp + "\n" + bronzeCount + " " + getString(R.string.bronze_medal);
                }
            }

            if (!temp.equals("")) {
                coachMedal.setText(temp);
            } else {
                coachMedal.setText(getString(R.string.field_enter));
            }

        } else {
            // A fresh list keeps medals from an earlier load from remaining.
            coachMedalList = new ArrayList<>();
            coachMedal.setText(getString(R.string.field_enter));
        }

        // A denied coach (status -1) gets the verify prompt each time the data loads.
        if (data_prof.get("coachStatus").equals("-1")) {
            verify.select(this, display);
        }
        Timber.tag("secureUrlImg1").i(data_prof.get("coachSecureImg"));
        // Both lists are replaced before parsing, so imageCount and evidCount below count only
        // what this call parses.
        coachEvidList = new ArrayList<>();
        coachImageList = new ArrayList<>();
        // The profile and secure lists must already hold items at index 0 (and index 1 for the
        // profile list), or get throws. Setting imgfile to null drops any locally picked file, so
        // the server file name is what gets shown.
        coachSecureList.get(0).setImgUrl(data_prof.get("coachSecureImg"));
        coachSecureList.get(0).setImgfile(null);
        Timber.tag("secureUrlImg2").i(coachSecureList.get(0).getImgUrl() + "  null");
        coachProfileList.get(0).setImgUrl(data_prof.get("coachProfImg"));
        coachProfileList.get(0).setImgfile(null);
        if (!data_prof.get("coachProfImg").equals("") & !data_prof.get("coachProfImg").equals("null")) {
            checker_prof[11] = 1;
            Timber.tag("coachProfImg").i("1");
            Timber.tag("coachProfImg").i(data_prof.get("coachProfImg") + "  1");
        } else {
            checker_prof[11] = 0;
            Timber.tag("coachProfImg").i("0");
        }
        coachProfileList.get(1).setImgUrl(data_prof.get("coachBannerImg"));
        coachProfileList.get(1).setImgfile(null);

        parseImageJson(data_prof.get("coachEvidImg"), 1);
        parseImageJson(data_prof.get("coachImg"), 2);

        imageCount = coachImageList.size();
        evidCount = coachEvidList.size();
        // At 10 or more images the add button is hidden. This method never shows it again.
        if (imageCount >= 10) {
            addImageBtn.setVisibility(View.INVISIBLE);
        }
        if (evidCount >= 10) {
            addEvidBtn.setVisibility(View.INVISIBLE);
        }
        // An empty evidence list marks the evidence-image field as missing.
        if (coachEvidList.isEmpty()) {
            checker_prof[9] = 0;
        }
        Timber.tag("secureUrlImg4").i(coachSecureList.get(0).getImgUrl() + "  null");
        initEvidRecycler();
        initImageRecycler();
        Timber.tag("secureUrlImg5").i(coachSecureList.get(0).getImgUrl() + "  null");
        initSentImageList();
        Timber.tag("secureUrlImg6").i(coachSecureList.get(0).getImgUrl() + "  null");
        secureUrlImg = coachSecureList.get(0).getImgUrl();
        Timber.tag("secureUrlImg7").i(secureUrlImg);
        Timber.tag("secureUrlImg8").i(coachSecureList.get(0).getImgUrl() + "  null");

        if (!coachSecureList.isEmpty()) {
            if (!coachSecureList.get(0).getImgUrl().equals("") & !coachSecureList.get(0).getImgUrl().equals("null")) {
                secureUrlImg = coachSecureList.get(0).getImgUrl();
                Timber.tag("secureUrlImg").i(secureUrlImg);
                // "[]" is also treated as no secure image.
                if (!secureUrlImg.equals("") & !secureUrlImg.equals("[]")) {
                    if (data_prof.get("coachUpdatable").equals("1")) {
                        setSecureImage.setBackground(takeColor(R.drawable.location_selection_button_green));
                        setSecureImage.setText(getString(R.string.change_image));
                        seeSecureImage.setAlpha(1f);
                        seeSecureImage.setEnabled(true);
                        setSecureImage.setAlpha(1f);
                        setSecureImage.setEnabled(true);
                    } else {
                        setSecureImage.setBackground(takeColor(R.drawable.location_selection_button_yellow));
                        setSecureImage.setText(getString(R.string.locked_img));
                        seeSecureImage.setAlpha(1f);
                        seeSecureImage.setEnabled(true);
                        setSecureImage.setEnabled(true);
                    }
                    coachSecureColor.setBackgroundColor(getResources().getColor(R.color.field_ok));
                }
            } else {
                checker_prof[10] = 0;
            }
        } else {
            checker_prof[10] = 0;
        }

        if (!coachProfileList.isEmpty()) {
            for (int i = 0; i < coachProfileList.size(); i++) {
                ImageItem Image = coachProfileList.get(i);
                // Position 0 is the profile picture, drawn as a circle. Position 1 is the banner.
                if (Image.getImgPos() == 0 & (!Image.getImgUrl().equals("") | !Image.getImgUrl().equals("null"))) {
                    // The image URL passes the token, coach id and file name as query parameters.
                    String imgUri = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + data_prof.get("coachId") + "&fileName=" + Image.getImgUrl();
                    Glide.with(this)
                            .load(imgUri)
                            .bitmapTransform(new CircleTransform(this))
                            .placeholder(R.drawable.profile_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(profileLogo);
                } else if (Image.getImgPos() == 1 & (!Image.getImgUrl().equals("") & !Image.getImgUrl().equals("null") & Image.getImgUrl() != null)) {
                    String imgUri = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + data_prof.get("coachId") + "&fileName=" + Image.getImgUrl();
                    // Once a banner exists, the banner hint text and pointer are removed.
                    coachBanner.setVisibility(View.GONE);
                    bannerFinger.setImageResource(0);
                    bannerFinger.setVisibility(View.GONE);
                    // The banner goes into the KenBurnsView through an ImageView target.
                    GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(kenBurnsView);
                    Glide.with(this)
                            .load(imgUri)
                            .placeholder(R.drawable.gym_banner)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageViewTarget);
                }
                // Without a banner, the pointer icon points the user to where a banner can be
                // added.
                if ((Image.getImgPos() == 1) & (Image.getImgUrl().equals("") | Image.getImgUrl().equals("null"))) {
                    Glide.with(this)
                            .load(R.drawable.pointer_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(bannerFinger);
                }
            }
        }

        // Resets update_prof again after all setText and setChecked calls. Whatever these calls
        // triggered, update_prof is zero once loading ends.
        Arrays.fill(update_prof, 0);
    }

}
