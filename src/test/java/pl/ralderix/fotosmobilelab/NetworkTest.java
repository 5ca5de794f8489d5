/*
 * Tests call ApiCall with the application context, outside any activity, collect each callback
 * into a list, and poll with waitFor until the expected count arrives. The second test gets a real
 * order id from the remote interface. It then checks that OrderUploader writes each unsent photo
 * into a folder named by that id, under a file name led by the photo's 1-based position in four
 * digits, and reports once per photo it sends.
 */
package pl.ralderix.fotosmobilelab;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.ralderix.fotosmobilelab.controller.AppConstants;
import pl.ralderix.fotosmobilelab.model.Company;
import pl.ralderix.fotosmobilelab.model.Order;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.model.PhotoInfo;
import pl.ralderix.fotosmobilelab.network.ApiCall;
import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.OrderUploader;
import pl.ralderix.fotosmobilelab.network.RemoteManager;
import pl.ralderix.fotosmobilelab.network.ResponseListener;
import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.request.RequestAuth;
import pl.ralderix.fotosmobilelab.network.response.Response;
import pl.ralderix.fotosmobilelab.network.response.ResponseAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The network layer for any caller, and OrderUploader's file names.
 */
public class NetworkTest extends AppTest {

    @Test
    public void authWithLoginAndPasswordAndRecall() {
        // Success records the user's name and failure records the Error itself, so one list shows
        // the order and kind of every outcome.
        final List<Object> results = new ArrayList<>();
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess(Request request, Response response) {
                results.add(((ResponseAuth) response).getUser().getName());
            }

            @Override
            public void onError(Request request, Error error) {
                results.add(error);
            }
        };
        ApiCall.call(RuntimeEnvironment.getApplication(), new RequestAuth("lab", "secret", 1), listener);
        waitFor(() -> results.size() == 1);
        // recallLastRequest repeats the request just made, giving the same user name a second
        // time.
        ApiCall.recallLastRequest(RuntimeEnvironment.getApplication(), listener);
        waitFor(() -> results.size() == 2);
        // A wrong password ends in onError with Error.FATAL instead of a user.
        ApiCall.call(RuntimeEnvironment.getApplication(), new RequestAuth("lab", "wrong", 1), listener);
        waitFor(() -> results.size() == 3);
        assertEquals(Arrays.asList("Lab Customer", "Lab Customer", Error.FATAL), results);
    }

    @Test
    public void uploaderNamesFilesByOrderPositionAndSkipsSentPhotos() throws Exception {
        Company company = (Company) startAndPickCompany(0).getSerializableExtra(AppConstants.EXTRA_COMPANY);
        // execute runs the call on the test thread and returns its response directly, so the id is
        // known before any upload starts.
        long orderId = RemoteManager.getRemoteInterface().getOrderId(company.getId(), 1, 3, 0, "500100200")
                .execute().body().getOrderId();
        List<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            Photo photo = new Photo(imageFile(name).getPath());
            photo.setPhotoInfo(new PhotoInfo(2, company.getFormats().get(1), company.getPapers().get(1), false));
            photos.add(photo);
        }
        // The first photo is already marked sent, so the uploader skips it. That gives two reports
        // and no 0001_a.jpg, while b and c keep their positions, 0002 and 0003.
        photos.get(0).sent.set(true);
        Order order = new Order(orderId, photos, 0, Order.Status.UPLOADING);
        // Reports go into a synchronized list so adds from the uploader's callback are serialized.
        // The assertions read it right after upload returns.
        List<Boolean> reports = Collections.synchronizedList(new ArrayList<Boolean>());

        new OrderUploader().upload(order, reports::add);
        assertEquals(Arrays.asList(true, true), reports);
        assertFalse(new File(uploads, orderId + "/0001_a.jpg").exists());
        assertTrue(new File(uploads, orderId + "/0002_b.jpg").exists());
        assertTrue(new File(uploads, orderId + "/0003_c.jpg").exists());
        assertTrue(order.isAllPhotosSent());
    }
}
