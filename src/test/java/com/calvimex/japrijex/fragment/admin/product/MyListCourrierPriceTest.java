/*
 * Opens courier price tiers for the place item "sari-2" in MainActivity, which shows the fragment
 * named in its extra. The tests type into the greater-than and price fields, act through the
 * toolbar menu and read back the stub server's tiers for that item. They check that the check and
 * delete items are disabled while a request runs. They also check that these items come back
 * enabled after an empty form, a declined or cancelled dialog, a refusal, or a stop and restart. A
 * successful save or delete must finish the activity with RESULT_OK.
 */
package com.calvimex.japrijex.fragment.admin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.TestSupport;
import com.calvimex.japrijex.act.MainActivity;
import com.calvimex.japrijex.stub.StubServer;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Courier price tiers through MainActivity against the stub. */
@RunWith(RobolectricTestRunner.class)
public class MyListCourrierPriceTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.loggedIn();
    }

    /**
     * Tier extras are added only for an update: the tier id with its current values, greater than
     * 10 and price 8000, which the update fragment shows in its fields. The looper is idled once
     * so work queued during setup runs before the test reads views.
     */
    private void open(Class<?> fragment, String tierId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(ConstantsExtras.EXTRA_SELECTED_FRAGMENT, fragment.getName())
                .putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, "sari-2");
        if (tierId != null) {
            intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_ID, tierId)
                    .putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_GREATER_THAN, 10)
                    .putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_PRICE, 8000);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void fill(String greaterThan, String price) {
        field(R.id.button_greater_than).setText(greaterThan);
        field(R.id.button_price).setText(price);
    }

    /** Taps the toolbar's own item, so the item the fragment disables is the one shown. */
    private Menu click(int id) {
        // The fragment disables this same item while a request runs, so tests keep the returned
        // menu to check its enabled state afterwards.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(id, 0);
        return menu;
    }

    /** The tiers of Antar Kota, the courier item of the seller's place. */
    private JSONArray tiers() throws Exception {
        // Reads the tiers straight from the stub's data, so checks see what was stored rather than
        // what the screen shows. The item starts with two tiers, cp-1 and cp-2.
        return TestSupport.SERVER.placeItem("unique_id", "sari-2").getJSONArray("courrier_prices");
    }

    private void finishesOk() {
        // Saves and deletes answer asynchronously, so the wait ends only when the activity
        // finishes.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void createStoresTheTier() throws Exception {
        open(MyListCourrierPriceCreateFragment.class, null);
        fill("20", "12000");
        click(R.id.check);
        finishesOk();

        // The new tier is appended after the two existing ones, at index 2.
        JSONObject tier = tiers().getJSONObject(2);
        assertEquals(20, tier.getInt("greater_than"));
        assertEquals(12000, tier.getInt("price"));
    }

    @Test
    public void leavingWhileTheSaveIsPendingLeavesTheCheckUsable() {
        open(MyListCourrierPriceCreateFragment.class, null);
        fill("20", "12000");
        Menu menu = click(R.id.check);
        // Takes the activity through stop and restart while the save is pending, then runs all
        // queued and delayed tasks. Afterwards the check must be usable again and the activity
        // must not have finished.
        controller.pause().stop().start().resume();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        assertTrue(menu.findItem(R.id.check).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsShowBothErrorsAndSendNothing() throws Exception {
        open(MyListCourrierPriceCreateFragment.class, null);
        Menu menu = click(R.id.check);
        ShadowLooper.idleMainLooper();

        // Both empty fields get their error in one pass, nothing is sent, and the tier count stays
        // at two.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.button_greater_than_layout)).getError());
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.button_price_layout)).getError());
        assertTrue(menu.findItem(R.id.check).isEnabled());
        assertFalse(activity.isFinishing());
        assertEquals(2, tiers().length());
    }

    @Test
    public void updateShowsTheTierAndSavesTheChange() throws Exception {
        open(MyListCourrierPriceUpdateFragment.class, "cp-2");
        assertEquals("10", field(R.id.button_greater_than).getText().toString());
        assertEquals("8000", field(R.id.button_price).getText().toString());

        // Only the price changes, so greater than must keep the shown 10 while the price becomes
        // 9000.
        field(R.id.button_price).setText("9000");
        click(R.id.check);
        finishesOk();

        JSONObject tier = StubServer.find(tiers(), "unique_id", "cp-2");
        assertEquals(10, tier.getInt("greater_than"));
        assertEquals(9000, tier.getInt("price"));
    }

    @Test
    public void deleteAsksThenRemovesTheTierAndCancelOrBackKeepsItDeletable() throws Exception {
        open(MyListCourrierPriceUpdateFragment.class, "cp-2");
        Menu menu = click(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining with the negative button deletes nothing and must re-enable the delete item.
        assertTrue(menu.findItem(R.id.delete).isEnabled());
        click(R.id.delete);
        // Cancelling the dialog must also re-enable the item, and neither path removes a tier.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.findItem(R.id.delete).isEnabled());
        assertEquals(2, tiers().length());

        click(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishesOk();
        assertEquals(1, tiers().length());
        assertEquals("cp-1", tiers().getJSONObject(0).getString("unique_id"));
    }

    @Test
    public void refusalToastsTheMessageAndEnablesTheItem() throws Exception {
        open(MyListCourrierPriceUpdateFragment.class, "cp-2");
        // "ten" is sent as typed, and the check is disabled right after the tap, before the reply.
        field(R.id.button_greater_than).setText("ten");
        Menu menu = click(R.id.check);
        assertFalse(menu.findItem(R.id.check).isEnabled());

        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Greater than and price must be numbers", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.findItem(R.id.check).isEnabled());
        assertFalse(activity.isFinishing());
        // The refusal leaves the stored tier's greater than at 10.
        assertEquals(10, StubServer.find(tiers(), "unique_id", "cp-2").getInt("greater_than"));
    }
}
