/*
 * Robolectric tests that start MainActivity with an intent extra naming the form fragment to show,
 * then click its component, form and list rows to open picker dialogs. Each picker is found by its
 * fragment tag after the main looper idles, and its list is checked once it has loaded. The tests
 * check row counts, search filtering, the text and field a pick writes back to the form, and that
 * each picker closes after a pick or after the activity is recreated. setUp runs before every
 * test, and the logged-out test then overwrites the login through PrefManager.
 */
package com.calvimex.japrijex.fragment.mylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.TestSupport;
import com.calvimex.japrijex.act.MainActivity;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.calvimex.japrijex.widget.dialog.SelectComponentAdminDialog;
import com.calvimex.japrijex.widget.dialog.SelectComponentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListFormFragmentTest {

    /**
     * Set by start and replaced after recreate, because open and text read views from it; start
     * must run before either helper.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.loggedIn();
    }

    /**
     * The fragment is chosen by its class name in EXTRA_SELECTED_FRAGMENT. setup() takes the
     * activity through create, start and resume. The controller is returned so a test can recreate
     * the activity.
     */
    private ActivityController<MainActivity> start(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(ConstantsExtras.EXTRA_SELECTED_FRAGMENT, fragment.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    private DialogFragment open(int row, String tag) {
        activity.findViewById(row).performClick();
        // Runs work the click posted to the main looper, such as a pending fragment transaction,
        // so the tag lookup can find the dialog. The cast fails if the tag names a fragment that
        // is not a DialogFragment.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Shared by the user and admin form tests, which differ only in the fragment started and the
     * dialog class expected. The search narrows three components to two, and the second match is
     * picked.
     */
    private void pickComponent(Class<?> fragment, Class<?> dialogClass) {
        start(fragment);
        DialogFragment dialog = open(R.id.component_row, "select_component");
        assertTrue(dialogClass.isInstance(dialog));
        RecyclerView list = dialog.getView().findViewById(R.id.component_list);
        // The adapter is still absent right after the dialog opens, so the count is read only once
        // it is attached.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // the other app's component is left out
        assertEquals(3, list.getAdapter().getItemCount());

        ((SearchView) dialog.getView().findViewById(R.id.search_menu)).setQuery("tA", false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("TAMAN Bunga", text(R.id.component_text));
        MyListFormFragment form = (MyListFormFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("cmp-2", form.item.component_unique_id);
        // A pick must also dismiss the picker, not only fill in the row.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_component"));
    }

    @Test
    public void componentDialogSearchesAndSetsTheComponent() {
        pickComponent(MyListFormFragment.class, SelectComponentDialog.class);
    }

    @Test
    public void adminFormPicksThroughTheAdminDialog() {
        pickComponent(com.calvimex.japrijex.fragment.admin.product.MyListFormFragment.class, SelectComponentAdminDialog.class);
    }

    @Test
    public void pickersRecreatedByTheSystemClose() {
        ActivityController<MainActivity> controller = start(MyListFormFragment.class);
        open(R.id.component_row, "select_component");
        open(R.id.form_row, "select_form");
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_component"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_form"));
    }

    /**
     * Opens a ListView picker, waits for its adapter and checks the row count before handing the
     * list back.
     */
    private ListView names(int row, String tag, int count) {
        ListView list = open(row, tag).getView().findViewById(R.id.list);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void formAndListPickersWriteTheChosenRow() {
        start(MyListFormFragment.class);
        ListView forms = names(R.id.form_row, "select_form", 2);
        // The row is built straight from the adapter and clicked, so the pick only happens if the
        // adapter puts a click listener on each row view; ListView's item click listener is not
        // involved.
        forms.getAdapter().getView(1, null, forms).performClick();
        // the items of the seller's place
        ListView lists = names(R.id.list_row, "select_list", 5);
        lists.getAdapter().getView(3, null, lists).performClick();
        ShadowLooper.idleMainLooper();

        // Each expected text joins two fields of the chosen entry with a tilde.
        assertEquals("Survey~8", text(R.id.form_text));
        assertEquals("Kopi Gayo~kopi-gayo", text(R.id.list_text));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_form"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_list"));
    }

    @Test
    public void loggedOutOrRefusedListsNothing() {
        start(MyListFormFragment.class);
        PrefManager prefManager = new PrefManager(activity);
        prefManager.setLogin(null, null);
        RecyclerView components = open(R.id.component_row, "select_component").getView().findViewById(R.id.component_list);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertNull(components.getAdapter());

        prefManager.setLogin("bad", "bad");
        ListView forms = open(R.id.form_row, "select_form").getView().findViewById(R.id.list);
        // With a login the server refuses, the refusal comes back later, so the test waits for the
        // toast before checking that no adapter was set.
        TestSupport.idleUntil(() -> "Invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(forms.getAdapter());
    }
}
