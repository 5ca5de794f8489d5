/*
 * Robolectric tests follow an order from the summary dialog, through the order id request and the
 * upload service, to the dialog that closes it. Robolectric only records a startService call, so
 * the service is built and started by hand with the recorded intent. The test then polls with
 * waitFor for the dialog message that reports the outcome. Upload progress is observed through
 * local broadcasts on PROGRESS_ACTION.
 */
package pl.ralderix.fotosmobilelab;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.ralderix.fotosmobilelab.controller.AppConstants;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Paper;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.model.PhotoInfo;
import pl.ralderix.fotosmobilelab.service.OrderUploadingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending an order: summary, order id, the upload service, and the dialog that ends it.
 */
public class SendOrderJobTest extends AppTest {

    /**
     * Taps send and keeps the summary dialog before confirming it, since confirmLatestDialog acts
     * on whichever dialog is newest.
     */
    private static Dialog sendAndConfirmSummary(LegacyMainActivity main) {
        main.findViewById(R.id.fragment_cart_send_order_button).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        confirmLatestDialog();
        return summary;
    }

    /**
     * Starts the upload service as the system does, with the intent that the activity asked for;
     * returns its order id.
     */
    private static long startUploadingService(LegacyMainActivity main) {
        // The activity asks for the service only after the order id arrives, so the test waits for
        // a recorded start before taking it.
        waitFor(() -> shadowOf(main).peekNextStartedService() != null);
        Intent service = shadowOf(main).getNextStartedService();
        Robolectric.buildService(OrderUploadingService.class, service).create().startCommand(0, 1);
        // A missing order id extra reads as 0.
        return service.getLongExtra(AppConstants.EXTRA_ORDER_ID, 0);
    }

    @Test
    public void orderIsUploadedAndEndsInTheSuccessDialog() throws Exception {
        LegacyMainActivity main = openCart("a.jpg", "b.jpg");
        main.findViewById(R.id.fragment_cart_send_order_button).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        // The summary for two default photos shows their count, the price 1.00 and a prefilled
        // phone number. It is dismissed here and opened again through the helper.
        assertEquals("Photos: 2", ((TextView) summary.findViewById(R.id.dialog_summary_count_text)).getText().toString());
        assertEquals("Price: 1.00", ((TextView) summary.findViewById(R.id.dialog_summary_price_text)).getText().toString());
        assertEquals("500100200", ((EditText) summary.findViewById(R.id.dialog_summary_phone_edit)).getText().toString());
        summary.dismiss();

        sendAndConfirmSummary(main);
        long orderId = startUploadingService(main);

        String sent = main.getString(R.string.order_sent_successfuly, String.valueOf(orderId));
        // Success ends with the cart emptied, one file per photo named by its position, and the
        // server marking the order closed.
        waitFor(() -> sent.equals(latestDialogMessage()));
        assertEquals(0, Cart.getInstance().getPhotos().size());
        assertTrue(new File(uploads, orderId + "/0001_a.jpg").exists());
        assertTrue(new File(uploads, orderId + "/0002_b.jpg").exists());
        waitFor(() -> server.isClosed(orderId));

        // Sending the now empty cart only says so; no progress is left on screen.
        main.onSendOrder();
        confirmLatestDialog();
        assertEquals(main.getString(R.string.cart_is_empty), latestDialogMessage());
        // No ProgressDialog may still be showing among all the dialogs shown during the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void withoutNetworkTheOrderIdFailureShows() throws Exception {
        LegacyMainActivity main = openCart("a.jpg");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the order id request fails and its failure message is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sendAndConfirmSummary(main);
        String failure = main.getString(R.string.request_order_id_failure);
        waitFor(() -> failure.equals(latestDialogMessage()));
    }

    @Test
    public void failingUploadIsRetriedThreeTimesThenTheFailureDialogRetriesTheSameOrder() throws Exception {
        LegacyMainActivity main = openCart("a.jpg");
        Photo photo = Cart.getInstance().getPhotos().get(0);
        PhotoInfo chosen = photo.getPhotoInfo();
        // A paper that is not the company's: the server refuses the photo.
        photo.setPhotoInfo(new PhotoInfo(1, chosen.getFormat(), new Paper(), true));
        // Every broadcast status is recorded so the number of upload attempts can be counted.
        final List<String> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra(AppConstants.EXTRA_PROGRESS_STATUS));
            }
        }, new IntentFilter(AppConstants.PROGRESS_ACTION));

        sendAndConfirmSummary(main);
        long orderId = startUploadingService(main);
        String failure = main.getString(R.string.order_sent_failure);
        waitFor(() -> failure.equals(latestDialogMessage()));
        // Four STATUS_STARTED broadcasts mean one first attempt plus three retries before the
        // failure dialog.
        assertEquals(4, Collections.frequency(statuses, AppConstants.STATUS_STARTED));

        // Restoring the company's own settings before confirming lets the retry succeed. The
        // service then starts again with the same order id, and the file is written.
        photo.setPhotoInfo(chosen);
        confirmLatestDialog();
        assertEquals(orderId, startUploadingService(main));
        String sent = main.getString(R.string.order_sent_successfuly, String.valueOf(orderId));
        waitFor(() -> sent.equals(latestDialogMessage()));
        assertTrue(new File(uploads, orderId + "/0001_a.jpg").exists());
    }
}
