/*
 * Uploads an order's photos on a background thread through OrderUploader and reports to an
 * OrderUploadListener on the main thread: onStart before the work, photoUploaded for each
 * successful photo and onFinish at the end.
 */
package pl.ralderix.fotosmobilelab.network;

import android.os.AsyncTask;

import pl.ralderix.fotosmobilelab.model.Order;

public class UploadOrderTask extends AsyncTask<Void, UploadOrderTask.ProgressUpdate, Void> {

    private final OrderUploadListener listener;
    private final Order order;

    public UploadOrderTask(Order order, OrderUploadListener listener) {
        this.listener = listener;
        this.order = order;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        new OrderUploader().upload(order, new ProgressListener() {
            @Override
            public void photoUploaded(boolean success) {
                publishProgress(new ProgressUpdate(success));
            }
        });
        return null;
    }

    @Override
    protected void onProgressUpdate(ProgressUpdate... values) {
        // Failed photo uploads are dropped here, so the listener hears only about successes.
        if (values[0].success) {
            listener.photoUploaded(true);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Success of the whole order is read from the photos' sent flags, not from the progress
        // updates.
        listener.onFinish(order.isAllPhotosSent());
    }

    class ProgressUpdate {
        private boolean success;

        ProgressUpdate(boolean success) {
            this.success = success;
        }
    }
}
