/*
 * Opens MainActivity on a place's item list. With no place id it shows the seller's own place,
 * otherwise the named stub place. The tests check how rows are laid out and filled for the list,
 * detail and two grid layouts. Helpers find a row by adapter position through the layout manager
 * and check visibility, text and text size. The first test also follows a service item into
 * MyListUpdateActivity and saves a variant in its dialog. It then renames the item in the stub
 * data and checks that coming back reloads the list from the server. The last test covers an
 * unknown place.
 */
package com.calvimex.japrijex.fragment.admin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.TestSupport;
import com.calvimex.japrijex.act.MainActivity;
import com.calvimex.japrijex.act.admin.product.MyListUpdateActivity;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListPlaceUpdateFragmentTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.loggedIn();
    }

    private void open(String placeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (placeId != null) {
            intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, placeId);
        }
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Without a place id MainActivity shows the seller's place, "Warung Sari", whose rows open
        // items of "place-sari".
        list = activity.findViewById(R.id.list);
    }

    private void openRows(String placeId) {
        open(placeId);
        // Rows appear only after the place loads, so the wait is on the list having children.
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
    }

    private TextView view(int position, int id) {
        // findViewByPosition only finds rows that are laid out, so a far row such as position 4
        // needs a scroll and an idle first.
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private void assertText(String expected, int position, int id) {
        assertEquals(View.VISIBLE, view(position, id).getVisibility());
        assertEquals(expected, view(position, id).getText().toString());
    }

    private void assertGone(int position, int... ids) {
        for (int id : ids) {
            assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(position).findViewById(id).getVisibility());
        }
    }

    private void assertSize(int dimen, int position, int... ids) {
        for (int id : ids) {
            // Text sizes are float pixel values compared with the dimension resource, hence the
            // 0.01 tolerance.
            assertEquals(activity.getResources().getDimension(dimen), view(position, id).getTextSize(), 0.01);
        }
    }

    @Test
    public void sellersPlaceInListLayoutOpensAServiceItemAndReloadsAfterItsVariantIsSaved() throws Exception {
        openRows(null);

        assertEquals("Warung Sari", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertText("Kopi Susu", 0, R.id.title);
        assertText("IDR 15,000", 0, R.id.detail);
        assertText("IDR 18,000", 0, R.id.price_before_discount);
        // The earlier price of a discounted row must be struck through, which is checked on its
        // paint flags.
        assertTrue((view(0, R.id.price_before_discount).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertText("Sari", 0, R.id.partner_name);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cart_layout).getVisibility());
        assertText("IDR 2,500/km", 1, R.id.detail);
        // Row 1 has no discount, partner or cart, so all three are gone rather than empty.
        assertGone(1, R.id.price_before_discount, R.id.partner_name, R.id.cart_layout);
        assertGone(2, R.id.cart_layout);

        // Car wash, a service: its item screen shows the service form, whose variant saves in a dialog
        list.scrollToPosition(4);
        // Scrolling needs a looper idle so row 4 is laid out before it is clicked.
        ShadowLooper.idleMainLooper();
        list.getLayoutManager().findViewByPosition(4).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The click starts the item screen for a result, carrying the place id and the item id.
        assertEquals("place-sari", started.getStringExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID));
        assertEquals("item-cuci", started.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID));
        MyListUpdateActivity item = Robolectric.buildActivity(MyListUpdateActivity.class, started).setup().get();
        // A service item gets MyListServiceUpdateFragment in the container.
        assertTrue(item.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyListServiceUpdateFragment);
        RecyclerView variants = item.findViewById(R.id.variants);
        TestSupport.idleUntil(() -> variants.getChildCount() > 0);
        variants.getChildAt(0).findViewById(R.id.update_button).performClick();
        ShadowLooper.idleMainLooper();
        // The variant form is a DialogFragment held by the service fragment's child fragment
        // manager under the tag "251".
        View form = ((DialogFragment) item.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("251")).requireView();
        assertEquals("Basic", ((EditText) form.findViewById(R.id.name)).getText().toString());
        // The service form hides quantity, so the saved row reads only name and price: "Basic ·
        // 75,000".
        assertEquals(View.GONE, form.findViewById(R.id.quantity_layout).getVisibility());
        ((EditText) form.findViewById(R.id.price)).setText("75000");
        form.findViewById(R.id.button_save).performClick();
        TestSupport.idleUntil(() -> variants.getChildCount() > 0 && ((TextView) variants.getChildAt(0)
                .findViewById(R.id.description)).getText().toString().equals("Basic · 75,000"));

        // The title is changed in the stub's data after the save, so the row can show "Car wash
        // plus" only if the list is fetched again.
        TestSupport.SERVER.data.getJSONArray("my_list_places").getJSONObject(0)
                .getJSONArray("items").getJSONObject(4).put("title", "Car wash plus");
        // The adapter is kept so the wait can tell a rebuilt list from the old one still on
        // screen.
        RecyclerView.Adapter<?> before = list.getAdapter();
        item.onBackPressed();
        // The item screen's result code and data from the back press are passed on as the answer
        // to the original request, which triggers the reload.
        shadowOf(activity).receiveResult(started, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        TestSupport.idleUntil(() -> list.getAdapter() != before && list.getChildCount() > 0);
        list.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        assertText("Car wash plus", 4, R.id.title);
    }

    @Test
    public void detailLayoutShowsContentOrItsHintAndNoPriceForType3() {
        openRows("place-detail");

        assertEquals("Toko Roti", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertText("Roti Tawar", 0, R.id.title);
        assertText("IDR 12,000", 0, R.id.detail);
        assertText("Fresh every morning", 0, R.id.content);
        assertText("IDR 14,000", 0, R.id.price_before_discount);
        assertTrue((view(0, R.id.price_before_discount).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertText("Budi", 0, R.id.partner_name);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cart_layout).getVisibility());
        // Row 1's detail is visible but empty, and its content falls back to the "No description"
        // hint.
        assertText("", 1, R.id.detail);
        assertText("No description", 1, R.id.content);
        assertGone(1, R.id.price_before_discount, R.id.partner_name, R.id.cart_layout);
    }

    @Test
    public void gridInfoWithFourColumnsShrinksTitleAndPrice() {
        openRows("place-grid-info");

        // Four columns switch the top and bottom texts to very small and the partner name to
        // small.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertText("Motor", 0, R.id.top_text);
        assertText("IDR 2,000/km", 0, R.id.bottom_text);
        assertText("Kilat", 0, R.id.partner_name);
        assertSize(R.dimen.text_size_very_small, 0, R.id.top_text, R.id.bottom_text);
        assertSize(R.dimen.text_size_small, 0, R.id.partner_name);
        // Row 1 shows only its top text.
        assertGone(1, R.id.bottom_text, R.id.partner_name);
    }

    @Test
    public void gridSpaceWithFiveColumnsShrinksAllThreeTexts() {
        openRows("place-grid-space");

        // At five columns all three texts drop to the xvery small size.
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertText("Espresso", 0, R.id.title);
        assertText("IDR 10,000", 0, R.id.price);
        assertText("Kedai", 0, R.id.partner_name);
        assertSize(R.dimen.text_size_xvery_small, 0, R.id.title, R.id.price, R.id.partner_name);
        assertGone(1, R.id.price, R.id.partner_name);
    }

    @Test
    public void unknownPlaceToastsTheServerMessage() {
        open("nowhere");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Place not found", ShadowToast.getTextOfLatestToast());
        // After the error the list has no rows.
        assertEquals(0, list.getChildCount());
    }
}
