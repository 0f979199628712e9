/*
 * Exercises the five image slots of the item form, shown as pages of a ViewPager. It uses
 * MyListUpdateActivity for an existing item and MyListActivity for a new one. Helpers find the
 * page holding a slot, judge from its scale type and delete button whether it is filled, and
 * confirm the delete dialog. For the existing item, deletes go through the stub server and are
 * checked by reopening the item; a bad token produces a toast, and a missing login opens
 * LoginActivity. For a new item, tapping a slot runs the crop activity on a picked file, and
 * deleting happens locally without a dialog.
 */
package com.calvimex.japrijex.adapter.admin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.TestSupport;
import com.calvimex.japrijex.act.admin.product.MyListActivity;
import com.calvimex.japrijex.act.admin.product.MyListUpdateActivity;
import com.calvimex.japrijex.act.auth.LoginActivity;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.canhub.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyListImageAdapterTest {

    private MyListActivity activity;

    @Before
    public void setUp() {
        TestSupport.loggedIn();
    }

    /**
     * Builds the activity directly from an intent. A null listId leaves out both extras, as the
     * new-item test does; any other id is paired with the fixed place id "place-sari". It is
     * static and package-private so the variant test can reuse it.
     */
    static MyListActivity open(Class<? extends MyListActivity> cls, String listId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (listId != null) {
            intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, "place-sari").putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, listId);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void openKopi() {
        activity = open(MyListUpdateActivity.class, "item-kopi");
        // Waits until slot 4, the last slot the tests check, has a page before any assertion runs.
        TestSupport.idleUntil(() -> page(4) != null);
    }

    /** The page of the pager showing slot i. */
    private MyListImageAdapter.ViewHolder page(int i) {
        // ViewPager children need not be in slot order, so each child's slot is read from the
        // private position field of its layout params through reflection, and its holder is taken
        // from the view's tag. Returns null while no child shows slot i, which the idle conditions
        // rely on.
        ViewPager pager = activity.findViewById(R.id.pager);
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int c = 0; c < pager.getChildCount(); c++) {
                View child = pager.getChildAt(c);
                if (position.getInt(child.getLayoutParams()) == i) {
                    return (MyListImageAdapter.ViewHolder) child.getTag();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private void assertSlot(int i, boolean filled, boolean deletable) {
        // A filled slot is drawn FIT_XY and an empty one CENTER_INSIDE, so the scale type is the
        // signal for filled; the delete button is visible only on deletable slots.
        assertEquals(filled ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_INSIDE, page(i).image.getScaleType());
        assertEquals(deletable ? View.VISIBLE : View.GONE, page(i).fabDelete.getVisibility());
    }

    private void deleteAndConfirm(int i) {
        page(i).fabDelete.performClick();
        // button1 is the AlertDialog's positive button, the yes answer.
        ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void existingItemShowsImagesAndDeletesSlotOnServerAfterYes() {
        openKopi();
        // Slot 0 is filled but offers no delete, slots 1 and 2 can be deleted, and slots 3 and 4
        // are empty.
        assertSlot(0, true, false);
        assertSlot(1, true, true);
        assertSlot(2, true, true);
        assertSlot(3, false, false);
        assertSlot(4, false, false);

        deleteAndConfirm(2);
        // The delete completes only after the reply, so the test waits for the button to hide. The
        // emptied slot then shows ic_add_pic, and the activity's result becomes RESULT_OK.
        TestSupport.idleUntil(() -> page(2).fabDelete.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_add_pic, shadowOf(page(2).image.getDrawable()).getCreatedFromResId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Reopening loads the item again, which proves slot 2 was removed on the server and not
        // only on screen.
        openKopi();
        assertSlot(1, true, true);
        assertSlot(2, false, false);
    }

    @Test
    public void refusedDeleteToastsAndLoggedOutDeleteOpensLogin() {
        openKopi();
        // Stores a login the stub rejects, so the confirmed delete is refused. The slot must stay
        // filled and its button enabled for another try.
        new PrefManager(activity).setLogin("bad", "bad");
        deleteAndConfirm(1);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
        assertTrue(page(1).fabDelete.isEnabled());
        assertSlot(1, true, true);

        // Clearing the app's preferences removes the stored login, so the next confirmed delete
        // starts LoginActivity instead.
        activity.getSharedPreferences("japrijex", 0).edit().clear().commit();
        deleteAndConfirm(1);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newItemCropsAPickedFileIntoTappedSlotAndDeletesLocally() throws Exception {
        activity = open(MyListActivity.class, null);
        TestSupport.idleUntil(() -> page(4) != null);
        // A new item starts in state 0 with every slot empty, slot 0 included.
        assertEquals(0, activity.getState());
        assertSlot(0, false, false);

        // Tapping an empty slot starts the crop activity for a result, and that activity in turn
        // starts a content picker.
        page(3).image.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), started.getComponent().getClassName());

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        // The picked file is 300 by 100 pixels. The square crop keeps its 100-pixel height and
        // trims the width from 300 to 100.
        ImageIO.write(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        // centre-cropped to the 1:1 aspect ratio of the slots
        BufferedImage image = ImageIO.read(new File(cropped.getData().getPath()));
        assertEquals(100, image.getWidth());
        assertEquals(100, image.getHeight());

        // The crop's result is handed back to the item screen as the answer to its original
        // request, which fills slot 3.
        shadowOf(activity).receiveResult(started, shadowOf(crop).getResultCode(), cropped);
        TestSupport.idleUntil(() -> page(3) != null && page(3).fabDelete.getVisibility() == View.VISIBLE);
        assertSlot(3, true, true);

        page(3).fabDelete.performClick();
        // For a new item the delete shows no dialog and empties the slot at once. It uses
        // ic_add_picture rather than the ic_add_pic seen after a server delete.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertSlot(3, false, false);
        assertEquals(R.drawable.ic_add_picture, shadowOf(page(3).image.getDrawable()).getCreatedFromResId());
    }
}
