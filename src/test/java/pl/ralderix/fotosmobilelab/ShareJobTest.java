/*
 * StartActivity, opened with a share intent, adds the shared images to the Cart singleton, each by
 * the file path that MediaProvider holds for its content URI.
 */
package pl.ralderix.fotosmobilelab;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import pl.ralderix.fotosmobilelab.model.Cart;

import static org.junit.Assert.assertEquals;

/**
 * Images shared to the app land in the cart; a path inside the app's data folder is
 * refused.
 */
public class ShareJobTest extends AppTest {

    @Test
    public void sharedImagesLandInTheCart() throws Exception {
        String picture = imageFile("shared.jpg").getPath();
        // A single image comes in as EXTRA_STREAM on ACTION_SEND and lands as one photo with the
        // registered path.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, MediaProvider.register(picture));
        Robolectric.buildActivity(StartActivity.class, send).setup();
        assertEquals(1, Cart.getInstance().getPhotos().size());
        assertEquals(picture, Cart.getInstance().getPhotos().get(0).getFilePath());
        // An item that the provider no longer holds is skipped.
        Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99"))).setup();
        // The unregistered id 99 adds nothing, so the count stays at 1.
        assertEquals(1, Cart.getInstance().getPhotos().size());

        File dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        File inside = new File(dataDir, "private.jpg");
        // A real file is written inside the app's data folder, so the refusal cannot come from a
        // missing file.
        Files.createDirectories(dataDir.toPath());
        Files.write(inside.toPath(), new byte[]{1});
        // Of the three URIs, one points into the data folder and one reaches it through a .. step.
        // Only second.jpg joins the cart, at index 1.
        Intent multiple = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(
                        MediaProvider.register(inside.getPath()),
                        MediaProvider.register(dataDir.getPath() + "/../" + dataDir.getName() + "/x.jpg"),
                        MediaProvider.register(imageFile("second.jpg").getPath()))));
        Robolectric.buildActivity(StartActivity.class, multiple).setup();
        assertEquals(2, Cart.getInstance().getPhotos().size());
        assertEquals("second.jpg", new File(Cart.getInstance().getPhotos().get(1).getFilePath()).getName());
    }
}
