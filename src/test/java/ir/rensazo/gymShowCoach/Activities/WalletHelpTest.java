/*
 * Drives the wallet, prize, turnover, help, rules, share and notification-package screens through
 * Robolectric against the stub server in AppRun, and checks each screen against the server's
 * State. Each test signs in a fresh account through home, which starts the server, sets the
 * account's score and saves its token before CoachActivity is built. Later screens are opened from
 * the intent the previous screen started, and AppRun.until runs the main looper until the server's
 * answer shows. The tests find their account as the last entry of state.users, so home must run
 * before that lookup.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The wallet (balance, turnover, a prize claimed with the score, a notification package left unpaid
 * on the bank's page), help, the rules and sharing. */
@RunWith(RobolectricTestRunner.class)
public class WalletHelpTest {

    private static CoachActivity home(int score) throws Exception {
        AppRun.start();
        // The phone number is "0916" plus nanoTime modulo 10,000,000, so repeated calls get
        // different numbers.
        State.User user = AppRun.state.addUserForTest("0916" + System.nanoTime() % 10_000_000, "pass1");
        user.score = score;
        // The token is saved before the activity is built, so it is already in place when the home
        // screen's setup runs.
        Extras.getInstance().saveTokenId(user.token);
        return Robolectric.buildActivity(CoachActivity.class).setup().get();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A spec of 0 means UNSPECIFIED with size 0; the layout then gives the list 1000 by 2000
        // pixels, so its rows are created and getChildAt can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static int count(RecyclerView list) {
        // Gives 0 while no adapter is set, so until can start polling before the first answer
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void aPrizeWithinTheScoreIsClaimedAndShowsAmongTheDebitsBesideTheTariffs() throws Exception {
        CoachActivity home = home(500);
        // The last user in the list is the one home just added.
        State.User user = AppRun.state.users.get(AppRun.state.users.size() - 1);
        home.findViewById(R.id.wallet_layout).performClick();
        WalletActivity wallet = AppRun.next(home);
        TextView money = wallet.findViewById(R.id.money_txt);
        AppRun.until(() -> money.getText().toString().equals("500"));
        wallet.findViewById(R.id.score_layout).performClick();
        PrizeActivity prizes = AppRun.next(wallet);
        RecyclerView list = prizes.findViewById(R.id.prize_recycler);
        // Clicking the second prize and accepting takes the score from 500 to 100, which is a
        // 400-point claim.
        AppRun.until(() -> count(list) == 2);
        laidOut(list).getChildAt(1).findViewById(R.id.prize_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> user.score == 100);

        wallet.findViewById(R.id.notif_layout).performClick();
        // Waits for tariff_desc because the latest dialog is still the prize dialog until the
        // tariffs answer builds the new one.
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tariff_desc) != null);
        assertEquals(AppRun.state.texts.get("tariffs"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tariff_desc)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        wallet.findViewById(R.id.card_layout).performClick();
        // This entry is added after the card tap but before the turnover screen is built. The
        // debit filter later shows 1 row and the full list shows 2: this reward plus the prize
        // claim.
        user.turnover.add(Map.of("value", "2000", "type", "1", "desc", "Reward", "transDate", "2026-12-01 10:00:00", "transCode", "7"));
        // The debits asked for while the server still holds the whole list's answer show alone, once.
        TurnoverActivity turnover;
        synchronized (AppRun.state) {
            turnover = AppRun.next(wallet);
            // Sleeping inside the block lets the screen's first request go out before the debit
            // filter is tapped.
            Thread.sleep(300);
            turnover.findViewById(R.id.negative_money_img).performClick();
        }
        // The button is enabled again once the debit answer has been handled. A count of 1 then
        // shows that the earlier full-list answer did not add to it.
        AppRun.until(turnover.negativeMoney::isEnabled);
        assertEquals(1, count(turnover.findViewById(R.id.turnover_recycler)));
        turnover.findViewById(R.id.all_money_img).performClick();
        AppRun.until(() -> count(turnover.findViewById(R.id.turnover_recycler)) == 2);
    }

    @Test
    public void helpListsItsItemsAndOpensOne() throws Exception {
        CoachActivity home = home(0);
        home.findViewById(R.id.help_layout).performClick();
        HelpActivity help = AppRun.next(home);
        RecyclerView list = help.findViewById(R.id.help_recycler);
        // The seed's help list has two items, and the first opens the profile item.
        AppRun.until(() -> count(list) == 2);
        laidOut(list).getChildAt(0).findViewById(R.id.help_layout).performClick();
        HelpItemActivity item = AppRun.next(help);
        TextView title = item.findViewById(R.id.help_title);
        AppRun.until(() -> title.getText().length() > 0);
        assertEquals("Filling in your profile", title.getText().toString());
    }

    @Test
    public void rulesAndShareShowTheServersTextsAndTheCoachsCode() throws Exception {
        home(0);
        State.User user = AppRun.state.users.get(AppRun.state.users.size() - 1);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        TextView rulesText = rules.findViewById(R.id.rules_txt);
        AppRun.until(() -> rulesText.getText().length() > 0);
        assertEquals(AppRun.state.texts.get("rules"), rulesText.getText().toString());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView code = share.findViewById(R.id.code_txt);
        // The share screen shows the coach's own id as the code.
        AppRun.until(() -> user.id.equals(code.getText().toString()));
    }

    @Test
    public void aGymManagersNotificationPackageOpensTheBanksPageWhichLeavesItUnpaid() throws Exception {
        home(0);
        // userType "2" opens the wallet as a gym manager, so the notif layout only becomes shown
        // after the screen's setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("userType", "2");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        AppRun.until(() -> wallet.findViewById(R.id.notif_layout).isShown());
        wallet.findViewById(R.id.notif_layout).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.nice_spinner) != null);
        Dialog buy = ShadowDialog.getLatestDialog();
        AppRun.open(buy.findViewById(R.id.nice_spinner));
        AppRun.choose("500");
        buy.findViewById(R.id.accept_btn).performClick();
        // Peeks rather than takes, so the intent is still there for getNextStartedActivity below.
        AppRun.until(() -> shadowOf(wallet).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(wallet).peekNextStartedActivity().getAction()));
        Uri page = shadowOf(wallet).getNextStartedActivity().getData();
        Map<String, String> invoice = AppRun.state.invoices.get(AppRun.state.invoices.size() - 1);
        assertEquals(Constants.INVOICE_URL + invoice.get("invoiceId"), page.toString());
        // The page is fetched from the stub server that Constants were pointed at, and it must
        // still read "Unpaid".
        try (InputStream in = new URL(page.toString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Unpaid"));
        }
        assertEquals("0", invoice.get("paid"));
    }
}
