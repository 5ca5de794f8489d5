/*
 * Folder list: shows each directory key of the host's directory-to-pictures map and reports the
 * one that is tapped. The host activity implements FragmentGalleryParentListener, which onAttach
 * casts. A tap passes the File at that row to onParentSelected, and the back button calls
 * onCancel.
 */
package pl.ralderix.fotosmobilelab.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.adapter.GalleryParentsItemAdapter;
import pl.ralderix.fotosmobilelab.model.Picture;

public class FragmentGalleryParent extends Fragment {

    public interface FragmentGalleryParentListener{
        void onParentSelected(File parent);
        void onCancel();
        Map<File, List<Picture>> getParents();
    }

    private ListView listView;
    private Button backButton;

    private GalleryParentsItemAdapter adapter;
    private FragmentGalleryParentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host that lacks the interface fails here at attach time, with its class name in
            // the rethrown message.
            listener = (FragmentGalleryParentListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.getClass().getName() + " must implement "+ FragmentGalleryParent.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_parents, null);
        listView = (ListView) view.findViewById(R.id.fragment_gallery_parents_list_view);
        backButton = (Button) view.findViewById(R.id.activity_gallery_cancel_button);
        // The keys are copied into a new list. Rows follow the map's key iteration order when the
        // view is created, and later changes to the map do not appear.
        adapter = new GalleryParentsItemAdapter(new ArrayList<File>(listener.getParents().keySet()), getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row item is the File held by the adapter, passed to the host as it is.
            File parentDir = (File) parent.getItemAtPosition(position);
            listener.onParentSelected(parentDir);
            }
        });
        // Back does not change any selection here. It only calls the host's onCancel.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        return view;
    }
}
