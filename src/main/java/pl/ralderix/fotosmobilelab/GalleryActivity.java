/*
 * Lets the user pick device images in two steps and returns their paths. On creation it queries
 * MediaStore for every external image path and groups the paths by parent directory; directories
 * are sorted and each directory's list is in descending path order. The directory fragment reads
 * that map through getParents. Choosing a directory stores it in selectedParent and stacks the
 * picture fragment, which reads its list through getPictures. onPicturesSelected sends the chosen
 * paths back under SELECTED_PATHS with RESULT_OK.
 */
package pl.ralderix.fotosmobilelab;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pl.ralderix.fotosmobilelab.fragment.FragmentGallery;
import pl.ralderix.fotosmobilelab.fragment.FragmentGalleryParent;
import pl.ralderix.fotosmobilelab.model.Picture;

public class GalleryActivity extends AppCompatActivity
        implements FragmentGalleryParent.FragmentGalleryParentListener , FragmentGallery.FragmentGalleryListener {
    public static final String TAG = "pl.ralderix.fotosmobilelab.GalleryActivity";

    /**
     * Result extra key for the ArrayList of selected absolute file paths.
     */
    public static final String SELECTED_PATHS = "GalleryActivity.SELECTED_PATHS";

    /**
     * Directory-to-pictures map built once in onCreate and handed to both fragments through the
     * listener methods.
     */
    private Map<File, List<Picture>> picturesMap;
    /**
     * Directory chosen in the list; it is null until onParentSelected runs.
     */
    private File selectedParent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        picturesMap = getSortedPictures();
        selectedParent = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // replace swaps whatever is in the container for a fresh directory list on each resume.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_gallery_fragment_container, new FragmentGalleryParent()).commit();
    }

    @Override
    public void onPicturesSelected(List<Picture> pictureList) {
        Intent intent = new Intent();
        List<String> paths = new ArrayList<>();
        for(Picture picture : pictureList)
        {
            paths.add(picture.getPath());
        }
        // The raw cast holds because paths was created as an ArrayList.
        intent.putStringArrayListExtra(SELECTED_PATHS, (ArrayList) paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCancel() {
        // Cancel behaves like Back: it pops the picture fragment off the back stack or, at the
        // directory list, finishes the activity.
        onBackPressed();
    }

    @Override
    public List<Picture> getPictures() {
        // Returns an empty list rather than null when no directory is chosen or the map has no
        // entry for it, so callers need no null check.
        if (selectedParent != null) {
            List<Picture> pictures = picturesMap.get(selectedParent);
            if (pictures != null)
                return pictures;
            else return new ArrayList<>();
        } else return new ArrayList<>();
    }

    @Override
    public Map<File, List<Picture>> getParents() {
        return picturesMap;
    }

    @Override
    public void onParentSelected(File parentFile) {
        selectedParent = parentFile;
        // add together with addToBackStack keeps the directory list underneath, so Back returns to
        // it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_gallery_fragment_container, new FragmentGallery()).addToBackStack(FragmentGallery.class.getName()).commit();
    }

    private Map<File, List<Picture>> getSortedPictures() {
        List<File> fileList = new ArrayList<>();
        Map<File, List<Picture>> parentMap = new HashMap<>();
        Cursor cursor;
        int column_index_data;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the DATA column, the file path, is requested.
        String[] projection = {MediaStore.MediaColumns.DATA};
        cursor = getContentResolver().query(uri, projection, null, null, null);
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {
            fileList.add(new File(cursor.getString(column_index_data)));
        }
        cursor.close();

        for (File imageFile : fileList) {
            // Files without a parent directory are left out of the map.
            if (imageFile.getParentFile() != null) {
                if (parentMap.get(imageFile.getParentFile()) == null) {
                    parentMap.put(imageFile.getParentFile(), new ArrayList<>());
                }
                parentMap.get(imageFile.getParentFile()).add(new Picture(imageFile.getAbsolutePath()));
                // The directory's list is re-sorted after each insertion; the comparator negates
                // String.compareTo, so paths sort in descending order, for example a/2.jpg before
                // a/1.jpg.
                Collections.sort(parentMap.get(imageFile.getParentFile()), new Comparator<Picture>() {
                    @Override
                    public int compare(Picture picture1, Picture picture2) {
                        return picture1.getPath().compareTo(picture2.getPath()) * -1;
                    }
                });
            }
        }
        // TreeMap orders the directories by File's natural ordering, which compares path names.
        return new TreeMap<>(parentMap);
    }
}
