/*
 * Shared string constants: intent-extra keys for user, company and order id, a progress broadcast
 * action with its extra keys, and three progress status values.
 */
package pl.ralderix.fotosmobilelab.controller;

public class AppConstants {
    public static final String EXTRA_USER = "AppConstants.EXTRA_USER";
    public static final String EXTRA_COMPANY = "AppConstants.EXTRA_COMPANY";
    public static final String EXTRA_ORDER_ID = "AppConstants.EXTRA_ORDER_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String PROGRESS_ACTION = "pl.ralderix.mobilelab.PROGRESS_ACTION";
    public static final String EXTRA_PROGRESS_STATUS = "pl.ralderix.mobilelab.EXTRA_PROGRESS_STATUS";
    public static final String EXTRA_PROGRESS_UPDATE = "pl.ralderix.mobilelab.EXTRA_PROGRESS_UPDATE";
    public static final String EXTRA_PROGRESS_RESULT = "pl.ralderix.mobilelab.EXTRA_PROGRESS_RESULT";

    /**
     * Status values meant to be carried in the progress status extra, marking the start, updates
     * and end of a task.
     */
    public static final String STATUS_UPDATED = "STATUS_UPDATED";
    public static final String STATUS_STARTED = "STATUS_STARTED";
    public static final String STATUS_FINISHED = "STATUS_FINISHED";

}
