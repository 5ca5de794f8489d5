/*
 * Static helpers: fixed column counts and paddings for the cart and gallery grids, the screen
 * width, and three dialogs. Both alert dialogs share one builder that sets the title, the message
 * and a positive button. The two-button version adds a negative button before showing. The summary
 * dialog builds its own view from the cart and the user, and reports the typed phone number
 * through a callback.
 */
package pl.ralderix.fotosmobilelab.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.RoundingMode;

import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.User;

/**
 * Screen measures of the photo grids and the app's dialogs.
 */
public class AppUtils {

    public interface PositiveButtonInterface {
        void onPositiveButtonClicked();
    }

    public interface NegativeButtonInterface {
        void onNegativeButtonClicked();
    }

    public interface OnPhoneNumberProvidedInterface {
        void onPhoneNumberProvided(String phoneNumber);
    }

    public static int getScreenWidth(Context context) {
        // Returned in pixels of the current display, a different unit from the grid paddings.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getCartGridNumOfColumns(Context context) {
        // Fixed at 3 whatever the screen; the context is not consulted.
        return 3;
    }

    public static int getGalleryGridNumOfColumn(Context context) {
        // Fixed at 4 regardless of the context passed in.
        return 4;
    }

    /**
     * In dp.
     */
    public static int getCartGridPadding() {
        return 8;
    }

    /**
     * In dp.
     */
    public static int getGalleryGridPadding() {
        return 8;
    }

    public static void showAlertDialog(Context context, String title, String message, String positiveText, String negativeText,
                                       PositiveButtonInterface positiveButton, final NegativeButtonInterface negativeButton) {
        // Both listeners are called without a null check, so each must be non-null if its button
        // can be pressed.
        alertDialog(context, title, message, positiveText, positiveButton)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negativeButton.onNegativeButtonClicked();
                    }
                })
                .show();
    }

    public static void showAlertDialog(Context context, String title, String message, String positiveText,
                                       PositiveButtonInterface positiveButton) {
        alertDialog(context, title, message, positiveText, positiveButton).show();
    }

    private static AlertDialog.Builder alertDialog(Context context, String title, String message, String positiveText,
                                                   final PositiveButtonInterface positiveButton) {
        // Returns the builder before it is shown, so each caller can add buttons and then call
        // show().
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveButton.onPositiveButtonClicked();
                    }
                });
    }

    /**
     * Shows the number of photos, the cart's total and the user's phone number, which can be
     * changed; OK hands the entered number on, cancel only closes the dialog.
     */
    public static void showSummaryDialog(Context context, User user, Cart cart, final OnPhoneNumberProvidedInterface listener) {
        // The cart's price is rounded half up to two places and written without an exponent, so
        // 12.345 becomes 12.35 and 7 becomes 7.00.
        View view = View.inflate(context, R.layout.dialog_summary, null);
        ((TextView) view.findViewById(R.id.dialog_summary_count_text))
                .setText(context.getString(R.string.summary_photos_count, cart.getPhotos().size()));
        ((TextView) view.findViewById(R.id.dialog_summary_price_text))
                .setText(context.getString(R.string.summary_price, cart.getPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()));
        final EditText phoneEdit = (EditText) view.findViewById(R.id.dialog_summary_phone_edit);
        // Prefilled with the stored number. The user object is not changed here; only the text is
        // passed on.
        phoneEdit.setText(user.getPhoneNumber());
        new AlertDialog.Builder(context)
                .setTitle(R.string.summary_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever is in the field is passed on, including an empty string if the
                        // user cleared it.
                        listener.onPhoneNumberProvided(phoneEdit.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel_button_text, null)
                .show();
    }
}
