package pl.ralderix.fotosmobilelab;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.ralderix.fotosmobilelab.controller.AppConstants;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Format;
import pl.ralderix.fotosmobilelab.model.Paper;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.model.PhotoInfo;
import pl.ralderix.fotosmobilelab.service.OrderUploadingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: summary, order id, the upload service, and the dialog that ends it.
 */
public class SendOrderJobTest extends AppTest {

    private static Dialog sendAndConfirmSummary(LegacyMainActivity main) {
        main.findViewById(R.id.fragment_cart_send_order_button).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        ((AlertDialog) summary).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return summary;
    }

    @Test
    public void orderIsUploadedAndEndsInTheSuccessDialog() throws Exception {
        LegacyMainActivity main = openCart("a.jpg", "b.jpg");
        main.findViewById(R.id.fragment_cart_send_order_button).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("Photos: 2", ((TextView) summary.findViewById(R.id.dialog_summary_count_text)).getText().toString());
        assertEquals("Price: 1.00", ((TextView) summary.findViewById(R.id.dialog_summary_price_text)).getText().toString());
        assertEquals("500100200", ((EditText) summary.findViewById(R.id.dialog_summary_phone_edit)).getText().toString());
        summary.dismiss();

        sendAndConfirmSummary(main);
        waitFor(() -> shadowOf(main).peekNextStartedService() != null);
        Intent service = shadowOf(main).getNextStartedService();
        long orderId = service.getLongExtra(AppConstants.EXTRA_ORDER_ID, 0);
        Robolectric.buildService(OrderUploadingService.class, service).create().startCommand(0, 1);

        String sent = main.getString(R.string.order_sent_successfuly, String.valueOf(orderId));
        waitFor(() -> sent.equals(latestDialogMessage()));
        assertEquals(0, Cart.getInstance().getPhotos().size());
        assertTrue(new File(uploads, orderId + "/0001_a.jpg").exists());
        assertTrue(new File(uploads, orderId + "/0002_b.jpg").exists());
        waitFor(() -> server.isClosed(orderId));
    }

    @Test
    public void withoutNetworkTheOrderIdFailureShows() throws Exception {
        LegacyMainActivity main = openCart("a.jpg");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sendAndConfirmSummary(main);
        String failure = main.getString(R.string.request_order_id_failure);
        waitFor(() -> failure.equals(latestDialogMessage()));
    }

    @Test
    public void failingUploadIsRetriedThreeTimesThenPublishesFailure() throws Exception {
        Photo photo = new Photo(imageFile("a.jpg").getPath());
        photo.setPhotoInfo(new PhotoInfo(1, new Format(), new Paper(), false));
        Cart.getInstance().addPhoto(photo);
        final List<String> statuses = new ArrayList<>();
        final boolean[] result = {true};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra(AppConstants.EXTRA_PROGRESS_STATUS));
                result[0] = intent.getBooleanExtra(AppConstants.EXTRA_PROGRESS_RESULT, true);
            }
        }, new IntentFilter(AppConstants.PROGRESS_ACTION));

        Robolectric.buildService(OrderUploadingService.class, new Intent().putExtra(AppConstants.EXTRA_ORDER_ID, 999999L))
                .create().startCommand(0, 1);
        waitFor(() -> statuses.contains(AppConstants.STATUS_FINISHED));
        assertEquals(4, Collections.frequency(statuses, AppConstants.STATUS_STARTED));
        assertEquals(false, result[0]);
    }
}
