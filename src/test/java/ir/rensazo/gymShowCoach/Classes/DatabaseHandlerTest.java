/*
 * Runs DatabaseHandler under Robolectric on the application context, and each test gets a handler
 * opened before it and closed after it. Each test then drives one query path. These are saving,
 * listing and deleting bank cards; reading the equipment list; filtering movements by the
 * difficulty flags held in the static TrainingFilterActivity.diff; and a barcode lookup followed
 * by that food's unit details. The equipment and food checks insert nothing first, so they depend
 * on rows the database already holds: twenty-one equipment entries, and a food under the barcode
 * used.
 */
package ir.rensazo.gymShowCoach.Classes;

import static org.junit.Assert.assertEquals;

import ir.rensazo.gymShowCoach.Activities.TrainingFilterActivity;
import ir.rensazo.gymShowCoach.Model.BankCard;
import ir.rensazo.gymShowCoach.Model.FilterCheckEquip;
import ir.rensazo.gymShowCoach.Model.FoodDetail;
import ir.rensazo.gymShowCoach.Model.FoodExItem;
import ir.rensazo.gymShowCoach.Model.MovementIntro;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local database, copied from the asset the build makes, as the jobs use it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private DatabaseHandler db;

    @Before
    public void open() {
        // Built and opened in every @Before and closed in the matching @After, so no test leaves
        // the handler open for the next one.
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void aSavedBankCardIsListedAndDeleted() {
        // The size checks assume no bank card exists before this insert.
        db.addToBankCardList("6037991234567890", "Sara Ahmadi");
        List<BankCard> cards = db.getBankCardList();
        assertEquals(1, cards.size());
        assertEquals("6037991234567890", cards.get(0).getNumber());
        assertEquals("Sara Ahmadi", cards.get(0).getOwner());
        // Deleting goes by the id the list returned, not by the card number.
        db.deleteBankCardItem(cards.get(0).getId());
        assertEquals(0, db.getBankCardList().size());
    }

    @Test
    public void equipmentComesInTheOrderOfTheMovementColumns() {
        List<FilterCheckEquip> equipment = db.getTableOfMoveEquipments();
        assertEquals(21, equipment.size());
        assertEquals("barbell", equipment.get(0).getCatNameEn());
        assertEquals("other", equipment.get(20).getCatNameEn());
    }

    @Test
    public void theEasyLevelAlonePicksOnlyEasyMoves() {
        db.addToMovesItemList(Arrays.asList(new MovementIntro(1, "Push-up", "Push-up", 1, 1),
                new MovementIntro(2, "Deadlift", "Deadlift", 3, 1)));
        // getTableOfMoveIntro reads this static array. {1, 0, 0, 0} turns on only the first flag,
        // which keeps the entry built with level 1 and drops the one built with 3.
        TrainingFilterActivity.diff = new int[]{1, 0, 0, 0};
        try {
            List<MovementIntro> easy = db.getTableOfMoveIntro();
            assertEquals(1, easy.size());
            assertEquals("Push-up", easy.get(0).getMoveName());
        } finally {
            // Reset in finally because the array is static: otherwise a failed assertion would
            // leave the filter on for later tests in the same run.
            TrainingFilterActivity.diff = new int[]{0, 0, 0, 0};
        }
    }

    @Test
    public void aBarcodeFindsItsFoodAndTheFoodItsUnit() {
        List<FoodExItem> found = db.getFoodFromBarcode("6260100700011");
        assertEquals(1, found.size());
        assertEquals("Milk", found.get(0).getFoodExName());
        // The id from the barcode result feeds getFoodDetails. Unit energy is a double, so it is
        // compared within 0.001.
        FoodDetail milk = db.getFoodDetails(found.get(0).getFoodExId());
        assertEquals("Glass", milk.getUnitName());
        assertEquals(149.0, milk.getUnitEnergy(), 0.001);
    }
}
