/*
 * Opens payment fragments in MainActivity from a fragment class and string extras, and checks
 * their screens against the stub server. Purchase tests fill ComponentPPOBConfirmFragment and pay
 * through the pay helper, which returns the toast of the answer. The bill test validates the
 * customer number and region on ComponentPPOBBillFragment, picks a region in its dialog and pays
 * the checked bill. Other tests stop a screen before its reply or rebuild its view and expect the
 * data to stay, and one shows the message for an unknown customer number. Each paid amount and the
 * balance left after it add up to 500,000, for example 11,500 + 488,500.
 */
package com.calvimex.japrijex.fragment.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.TestSupport;
import com.calvimex.japrijex.act.MainActivity;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComponentPPOBTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.loggedIn();
    }

    private Intent intent(Class<?> fragment, String... extras) {
        Intent intent = new Intent().putExtra(ConstantsExtras.EXTRA_SELECTED_FRAGMENT, fragment.getName());
        // Extras are read as key, value pairs, so their count must be even; a trailing key with no
        // value would index past the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private void start(Class<?> fragment, String... extras) {
        activity = Robolectric.buildActivity(MainActivity.class, intent(fragment, extras)).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        // Dialog fragments are added by a later transaction, so this waits until the tag is found
        // before casting.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Confirms the shown screen's payment, a second tap paying nothing, and returns the toast the answer gives. */
    private String pay(String total) {
        activity.findViewById(R.id.button_confirm_payment).performClick();
        DialogFragment dialog = dialog("button_confirm");
        assertEquals(total, ((TextView) dialog.requireView().findViewById(R.id.total_price)).getText().toString());
        // The toast count is taken before the tap, so the wait ends on the answer's toast and not
        // on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        View confirm = dialog.requireView().findViewById(R.id.button_confirm);
        confirm.performClick();
        // The confirm button is disabled straight after the first tap, so a second tap cannot send
        // another payment.
        assertFalse(confirm.isEnabled());
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private void purchase(String title, String code, String productCode) {
        start(ComponentPPOBConfirmFragment.class, "title", title, "code", code, "product_code", productCode,
                "view_uid", "v-ppob", "user_games", "77001234");
        // The screen counts as ready once its total is filled from the reply.
        TestSupport.idleUntil(() -> text(R.id.total_price).length() > 0);
    }

    @Test
    public void purchaseConfirmationFillsAndPays() {
        purchase("Phone credit", "2", "TSEL10");
        assertEquals("Credit 10.000", text(R.id.product_name));
        assertEquals("081234567890", text(R.id.num));
        assertEquals("Rp 10,000", text(R.id.nominal));
        assertEquals("Rp 1,500", text(R.id.service_charge));
        assertEquals(View.GONE, activity.findViewById(R.id.icon_games).getVisibility());

        // The total of 11,500 is the nominal 10,000 plus the 1,500 service charge, and it leaves a
        // balance of 488,500.
        assertEquals("Paid 11500 to 081234567890, balance 488500", pay("Rp 11,500"));
        // A successful payment removes the confirm dialog.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("button_confirm") == null);
    }

    @Test
    public void gameShowsItsIconHidesZeroChargeAndPaysForUserGames() {
        purchase("Games", "1", "ML86");
        assertEquals("Mobile Legends 86 Diamonds", text(R.id.product_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_games).getVisibility());
        // For games the number row is hidden, and so is the service-charge row, so the total
        // equals the 20,000 price and is paid to the user_games id.
        assertEquals(View.GONE, activity.findViewById(R.id.num_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.service_charge_layout).getVisibility());

        assertEquals("Paid 20000 to 77001234, balance 480000", pay("Rp 20,000"));
    }

    @Test
    public void paymentAboveTheBalanceIsRefused() {
        purchase("Electricity token", "3", "PLN1M");
        // 1,002,500 is more than the 500,000 the other payments start from. The payment is refused
        // and the confirm button is enabled again.
        assertEquals("Your balance is not enough", pay("Rp 1,002,500"));
        assertTrue(dialog("button_confirm").requireView().findViewById(R.id.button_confirm).isEnabled());
    }

    @Test
    public void pdamBillPicksRegionChecksAndPays() {
        start(ComponentPPOBBillFragment.class, "code", "PD", "name", "PDAM", "view_uid", "v-bill", "product_code", "PD");
        activity.findViewById(R.id.button_check).performClick();
        // Checking with both inputs empty sets an error on each, and the check does not leave the
        // bill fragment.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.customer_no_layout)).getError());
        assertNotNull(((TextView) activity.findViewById(R.id.region)).getError());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ComponentPPOBBillFragment);

        ((TextView) activity.findViewById(R.id.customer_no)).setText("1002003");
        activity.findViewById(R.id.region).performClick();
        View region = dialog("region_bill").requireView();
        region.findViewById(R.id.button_apply).performClick();
        // Applying with no region chosen only shows a warning.
        assertEquals("Choose a region first", ShadowToast.getTextOfLatestToast());

        ((SearchView) region.findViewById(R.id.search_region)).setQuery("BAND", true);
        RecyclerView list = region.findViewById(R.id.list_region);
        TestSupport.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(list.getChildAt(0).getBackground());
        region.findViewById(R.id.button_apply).performClick();
        assertEquals("Kota Bandung", text(R.id.region));
        // Applying copies the region name into the field and clears its earlier error.
        assertNull(((TextView) activity.findViewById(R.id.region)).getError());

        activity.findViewById(R.id.button_check).performClick();
        // The bill view may not exist until the check's reply changes the screen, so the wait
        // tests for it first.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.total_bill) != null && text(R.id.total_bill).length() > 0);
        assertEquals("PDAM", text(R.id.product_name));
        assertEquals("Kota Bandung", text(R.id.region_value));
        assertEquals("Budi Santoso", text(R.id.name_customer));
        assertEquals("NOV 2026", text(R.id.period_value));
        assertEquals("Rp 90,000", text(R.id.bill_value));
        assertEquals("Rp 182,000", text(R.id.total_payment));
        assertEquals("Rp 2,500", text(R.id.admin_fee));
        // The dialog total, 184,500, is the 182,000 total payment plus the 2,500 admin fee, and it
        // leaves a balance of 315,500.
        assertEquals("Paid 184500 to 1002003, balance 315500", pay("Rp 184,500"));
    }

    /** Stops the screen before its reply comes and starts it again, then builds its view anew. */
    private void comesBackFilled(int totalId, Class<?> fragment, String... extras) {
        // The activity is stopped right after starting, so the reply arrives while the screen is
        // stopped. It is then started, resumed and made visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(fragment, extras)).create().start().stop();
        activity = controller.start().resume().visible().get();
        TestSupport.idleUntil(() -> text(totalId).length() > 0);
        String total = text(totalId);

        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.container);
        // Detaching and attaching the fragment destroys and rebuilds its view, and the total must
        // read the same afterwards.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        assertEquals(total, text(totalId));
    }

    @Test
    public void confirmationsStoppedBeforeTheReplyOrBuiltAgainShowTheirData() {
        // Runs the same check on the purchase confirmation and then on the bill confirmation.
        comesBackFilled(R.id.total_price, ComponentPPOBConfirmFragment.class, "title", "Phone credit", "code", "2",
                "product_code", "TSEL10", "view_uid", "v-ppob");
        comesBackFilled(R.id.total_bill, ComponentPPOBConfirmBillFragment.class, "code_ppob", "PLN", "customer_no", "5300112233",
                "view_uid", "v-bill", "code", "PL", "name", "PLN");
        // the server's amount "240000.00"
        assertEquals("Rp 240,000", text(R.id.bill_value));
    }

    @Test
    public void unknownCustomerNumberShowsTheServerMessage() {
        // The bill confirmation is started directly with customer number "999", which gets no
        // bill.
        start(ComponentPPOBConfirmBillFragment.class, "code_ppob", "PLN", "customer_no", "999", "view_uid", "v-bill",
                "code", "PL", "name", "PLN");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No open bill for this customer number", ShadowToast.getTextOfLatestToast());
    }
}
