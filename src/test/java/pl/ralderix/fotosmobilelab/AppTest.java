package pl.ralderix.fotosmobilelab;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import labserver.LabServer;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.session.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the lab server replacement, started once on a free port
 * of 127.0.0.1 before RemoteManager reads its root.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final File uploads;
    protected static final LabServer server;
    protected static ActivityController<LegacyMainActivity> cartController;

    static {
        try {
            uploads = Files.createTempDirectory("uploads").toFile();
            server = LabServer.start(0, new File("stubs/server/lab-data.json"), uploads);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("mobilelab.api.root", "http://127.0.0.1:" + server.getPort() + "/mobilelab/v1/");
    }

    @Before
    public void emptyCart() {
        Cart.getInstance().clearCart();
        MediaProvider.paths.clear();
    }

    /**
     * Runs the main looper until the condition holds, while the network and upload threads work.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks the view and returns the intent that the click started at once.
     */
    protected static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Launches the app as its launcher does and taps the company at the given row; returns the
     * intent that opens LoginActivity.
     */
    protected static Intent startAndPickCompany(int row) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ListView list = start.findViewById(R.id.activity_start_list_view);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(row);
        return nextStarted(start);
    }

    /**
     * Start, first company, Google sign-in with a token that the server knows; returns the
     * intent that opens LegacyMainActivity.
     */
    protected static Intent signedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, startAndPickCompany(0)).setup().get();
        shadowOf(login).receiveResult(click(login, R.id.activity_login_google_btn), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-token-anna"));
        return nextStarted(login);
    }

    /**
     * Signs in with the given pictures already in the cart, as sharing leaves them, and shows the
     * cart.
     */
    protected static LegacyMainActivity openCart(String... pictures) throws IOException {
        for (String picture : pictures) {
            Cart.getInstance().addPhoto(new Photo(imageFile(picture).getPath()));
        }
        cartController = Robolectric.buildActivity(LegacyMainActivity.class, signedIn()).setup();
        ShadowLooper.idleMainLooper();
        return cartController.get();
    }

    /**
     * Leaves the cart screen as the system does, so that it stops listening to the shared cart.
     */
    @After
    public void closeCart() {
        if (cartController != null) {
            cartController.pause().stop().destroy();
            cartController = null;
        }
    }

    protected static File imageFile(String name) throws IOException {
        File file = new File(Files.createTempDirectory("pictures").toFile(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /**
     * Presses the positive button of the latest dialog and runs what its click posted.
     */
    protected static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * MediaStore's images for the tests: content://media/.../N is the row of paths[N], any other
     * uri gives every row.
     */
    public static class MediaProvider extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        static Uri register(String path) {
            if (paths.isEmpty()) {
                Robolectric.setupContentProvider(MediaProvider.class, "media");
            }
            paths.add(path);
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size() - 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            String last = uri.getLastPathSegment();
            for (int i = 0; i < paths.size(); i++) {
                if (!last.matches("\\d+") || Integer.parseInt(last) == i) {
                    cursor.addRow(new Object[]{paths.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
