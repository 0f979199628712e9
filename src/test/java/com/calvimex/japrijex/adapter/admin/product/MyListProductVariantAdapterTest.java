/*
 * Checks the variant rows of an existing item in MyListUpdateActivity and their edit screen,
 * MyListProductVariantUpdateActivity. A row's update button starts the form for a result. The test
 * builds that form from the started intent and saves through it. It then feeds RESULT_OK back, so
 * the item screen reloads its list and sets its own result. A second test covers the empty-name
 * check, which sends nothing, and a price that is refused with a toast.
 */
package com.calvimex.japrijex.adapter.admin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.TestSupport;
import com.calvimex.japrijex.act.admin.product.MyListActivity;
import com.calvimex.japrijex.act.admin.product.MyListUpdateActivity;
import com.calvimex.japrijex.act.mylistproductvariant.MyListProductVariantUpdateActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListProductVariantAdapterTest {

    private MyListActivity activity;

    @Before
    public void setUp() {
        TestSupport.loggedIn();
    }

    private void open(String listId) {
        activity = MyListImageAdapterTest.open(MyListUpdateActivity.class, listId);
        // Rows bind only after the item loads, so opening waits for the holder at position 0.
        TestSupport.idleUntil(() -> row(0) != null);
    }

    private View row(int i) {
        // findViewHolderForAdapterPosition gives null for rows not yet bound, so row returns null
        // until the list is filled.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.variants)).findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    private String rowText(int i) {
        return ((TextView) row(i).findViewById(R.id.description)).getText().toString();
    }

    /**
     * Sets name and price on the given form view and clicks save, leaving the quantity as it was
     * loaded.
     */
    private static void fill(View form, String name, String price) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.price)).setText(price);
        form.findViewById(R.id.button_save).performClick();
    }

    @Test
    public void productVariantIsSavedInItsActivityAndTheListReloads() {
        open("item-kopi");
        // Each row joins the name, the price grouped with commas and the stock, so a price of
        // 25000 reads 25,000.
        assertEquals("Small · 25,000 · stock 5", rowText(0));
        assertEquals("Large · 40,000 · stock 2", rowText(1));

        row(0).findViewById(R.id.update_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        MyListProductVariantUpdateActivity form = Robolectric.buildActivity(MyListProductVariantUpdateActivity.class, started).setup().get();
        assertEquals("Small", ((EditText) form.findViewById(R.id.name)).getText().toString());
        // The form is prefilled from the variant, and the price is shown ungrouped as 25000.
        assertEquals("25000", ((EditText) form.findViewById(R.id.price)).getText().toString());
        assertEquals("5", ((EditText) form.findViewById(R.id.quantity)).getText().toString());
        // Quantity is shown for this variant, unlike the service variant dialog in the place
        // tests, where it is gone.
        assertEquals(View.VISIBLE, form.findViewById(R.id.quantity_layout).getVisibility());

        fill(form.findViewById(android.R.id.content), "Small cup", "27000");
        TestSupport.idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The form's result data is not forwarded; RESULT_OK with null data is enough to reload
        // the list to "Small cup · 27,000 · stock 5".
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> row(0) != null && rowText(0).equals("Small cup · 27,000 · stock 5"));
        // the place that opened the item reloads on this result
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyNameSendsNothingAndRefusedPriceToasts() {
        open("item-kopi");
        row(1).findViewById(R.id.update_button).performClick();
        MyListProductVariantUpdateActivity form = Robolectric.buildActivity(MyListProductVariantUpdateActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        View content = form.findViewById(android.R.id.content);

        // An empty name only sets an error on its field, and save stays enabled, so no request is
        // pending.
        fill(content, "", "40000");
        assertNotNull(((TextInputLayout) form.findViewById(R.id.name_layout)).getError());
        assertTrue(form.findViewById(R.id.button_save).isEnabled());

        // "4O000" contains the letter O. It is sent and refused, the message is toasted, and the
        // form stays open.
        fill(content, "Large", "4O000");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Price must be a number", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
