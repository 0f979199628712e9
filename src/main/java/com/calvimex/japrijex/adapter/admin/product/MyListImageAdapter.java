/*
 * Shows a list item's images as a horizontal pager whose pages are slots in the item's parallel
 * image arrays, and lets the user replace or delete them. Tapping a page records its index in the
 * fragment, then opens a cropper whose result goes to that fragment. A filled page other than the
 * first gets a delete button. An unsaved list clears the slot locally; a saved one asks for
 * confirmation, checks connection and login, and then posts a Volley delete request. On success
 * the slot is cleared, the page looks empty again and the hosting activity's result is set to OK.
 */
package com.calvimex.japrijex.adapter.admin.product;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.canhub.cropper.CropImage;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.admin.product.MyListActivity;
import com.calvimex.japrijex.act.auth.LoginActivity;
import com.calvimex.japrijex.fragment.admin.product.MyListFragment;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.Item;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for Gallery in MyListActivity
 *
 * Adapter for the image pager on the list edit screen. Page i shows slot i of the parallel
 * arrays item.images (stored file names) and item.imagesUri (local picks); a slot with both
 * null is empty.
 */
public class MyListImageAdapter extends PagerAdapter {

    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = MyListImageAdapter.class.getSimpleName();

    /**
     * Used both as the prefix in delete log lines and as the request-queue tag passed to
     * AppController.
     */
    private static final String TAG_MY_LIST_IMAGE_DELETE = "my_list_image_delete";
    /**
     * Form field names sent with the delete POST, together with the shared token and language
     * keys.
     */
    private static final String TAG_COMPONENT_UNIQUE_ID = "component_unique_id";
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_POSITION = "position";

    private final Context context;
    private final LayoutInflater inflater;
    private final MyListFragment myListFragment;
    private final PrefManager prefManager;
    private final Item item;
    /**
     * Replaced by a new request on every online delete, so the request given to the constructor is
     * overwritten once a delete runs.
     */
    private StringRequest strReq;

    public MyListImageAdapter(Context context,
                              Item item,
                              MyListFragment myListFragment,
                              StringRequest strReq,
                              PrefManager prefManager) {
        this.context = context;
        this.item = item;
        this.myListFragment = myListFragment;
        this.inflater = LayoutInflater.from(context);
        this.strReq = strReq;
        this.prefManager = prefManager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view; this works because instantiateItem returns the inflated view
        // itself as the page's key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the length of images, yet instantiateItem also indexes imagesUri by
        // the same position, so imagesUri must be at least as long as images.
        if (item != null && item.images != null) {
            return item.images.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view = inflater.inflate(R.layout.list_my_list_image, container, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        final String image = item.images[position];
        final Uri imageUri = item.imagesUri[position];
        // A local URI wins over a stored name, so a freshly picked image shows even when the slot
        // still holds an older stored file name.
        if (imageUri != null) {
            viewHolder.image.setImageURI(imageUri);
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (image != null) {
            // The stored file name is appended to the item image base URL and loaded by Glide with
            // corners rounded by 15 pixels.
            final String image_url = ConstantsUrl.URL_ITEM_IMAGE + image;
            Glide.with(context)
                    .load(image_url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                    .into(viewHolder.image);

            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Hidden first because a page with both slots null, or page 0, must show no delete button;
        // only filled pages at position 1 or higher turn it on.
        viewHolder.fabDelete.setVisibility(View.GONE);
        if (imageUri != null || image != null) {
            if (position != 0) {
                viewHolder.fabDelete.setVisibility(View.VISIBLE);
                viewHolder.fabDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click only acts when the context is MyListActivity; in any other
                        // context it does nothing.
                        if (context instanceof MyListActivity) {
                            int state = ((MyListActivity) context).getState();
                            // State 0: the list is not saved yet, so the image is only removed locally
                            if (state == 0) {
                                item.images[position] = null;
                                item.imagesUri[position] = null;
                                // Resets the page to the same empty look as an unfilled slot and
                                // re-enables the button.
                                viewHolder.fabDelete.setVisibility(View.GONE);
                                viewHolder.fabDelete.setEnabled(true);
                                viewHolder.image.setImageResource(R.drawable.ic_add_picture);
                                viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {
                                // For a saved list, Yes runs deleteImage for this page; No has no
                                // listener and only closes the dialog.
                                AlertDialog alertDialog = new AlertDialog.Builder(context)
                                        .setTitle(context.getString(R.string.my_list_delete_image_confirmation_title))
                                        .setMessage(context.getString(R.string.my_list_delete_image_confirmation_message))
                                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteImage(viewHolder.fabDelete, position, viewHolder.image);
                                            }
                                        })
                                        .setNegativeButton(context.getString(R.string.no), null)
                                        .create();
                                // The shared show listener from FunctionsGlobal is attached before
                                // show() so it runs when the dialog appears.
                                alertDialog.setOnShowListener(FunctionsGlobal.getDefaultOnShowListener(context, alertDialog));
                                alertDialog.show();
                            }
                        }
                    }
                });
            }
        }

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop aspect ratio comes from integer resources, so it can change without
                // code edits.
                int image_aspect_x = context.getResources().getInteger(R.integer.my_list_image_aspect_x);
                int image_aspect_y = context.getResources().getInteger(R.integer.my_list_image_aspect_y);

                // The page index is stored in the fragment before cropping starts, because the
                // crop result is delivered to that fragment, which is passed to start().
                myListFragment.setImageIndex(position);
                CropImage.activity()
                        .setAspectRatio(image_aspect_x, image_aspect_y)
                        .start(context, myListFragment);
            }
        });

        // Inserting at index 0 puts the page at the front of the container's children.
        container.addView(view, 0);
        return view;
    }

    /**
     * When offline, only a toast is shown. When logged out, the login screen opens and nothing is
     * deleted.
     */
    private void deleteImage(ImageButton fabDelete, int position, ImageView imageView) {
        // Connectivity is checked before login, so an offline user sees only the toast even when
        // logged out.
        if (FunctionsGlobal.isOnline(context)) {
            if (prefManager.isLoggedIn()) {
                deleteImageOnline(fabDelete, position, imageView);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteImageOnline(final ImageButton fabDelete, final int position, final ImageView imageView) {
        // Disabled so repeated taps cannot queue duplicate deletes; the success, server-error,
        // JSON-failure and network-error paths all re-enable it.
        fabDelete.setEnabled(false);
        strReq = new StringRequest(Request.Method.POST,
                ConstantsUrl.URL_MY_LIST_IMAGE_DELETE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_IMAGE_DELETE, ConstantsTag.TAG_LOG_RESPONSE, response));

                        try {
                            // The reply must be a JSON object with a boolean error flag; a missing
                            // key or bad JSON throws JSONException and is handled below.
                            JSONObject jObj = new JSONObject(response);

                            boolean error = jObj.getBoolean(ConstantsTag.TAG_ERROR);
                            if (!error) {
                                // Clearing both slots makes later rebinds of this page show it as
                                // empty.
                                item.images[position] = null;
                                item.imagesUri[position] = null;
                                fabDelete.setVisibility(View.GONE);
                                fabDelete.setEnabled(true);
                                imageView.setImageResource(R.drawable.ic_add_pic);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                ((Activity) context).setResult(Activity.RESULT_OK);
                            } else {
                                // The server's message is logged and shown, and the slot is left
                                // unchanged so the user can retry.
                                String errorMessage = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_IMAGE_DELETE, ConstantsTag.TAG_LOG_ERROR, errorMessage));

                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

                                fabDelete.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            // A reply that cannot be parsed leaves the slot unchanged and only
                            // re-enables the button.
                            e.printStackTrace();

                            fabDelete.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure only the button is restored and no message
                        // is shown to the user.
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_IMAGE_DELETE, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));

                        fabDelete.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends token, language, component id, list id and the page index as a decimal
                // string, so deleting the third page sends position "2".
                Map<String, String> params = new HashMap<>();
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                params.put(TAG_COMPONENT_UNIQUE_ID, item.component_unique_id);
                params.put(TAG_UNIQUE_ID, item.unique_id);
                params.put(TAG_POSITION, String.valueOf(position));

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_MY_LIST_IMAGE_DELETE);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Cancels any Glide load tied to the page object before the base class handles removal.
        Glide.with(context).clear((ImageView) object);
        super.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page key objects are the page views themselves, as returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 38% of the pager width, so about 1 / 0.38 ≈ 2.6 pages are visible at a
        // time.
        return 0.38f;
    }

    /**
     * Holds the image and delete-button lookups for one page; instantiateItem stores it as the
     * view's tag.
     */
    public static class ViewHolder {
        public final ImageView image;
        public final ImageButton fabDelete;

        public ViewHolder(View view) {
            image = view.findViewById(R.id.image);
            fabDelete = view.findViewById(R.id.delete);
        }
    }
}
