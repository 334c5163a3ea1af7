/*
 * Shares one directories list between the grid adapter, the directory adapter and the button text.
 * loadDirectories fills it from MediaStore on a worker thread, then swaps the contents on the UI
 * thread and notifies both adapters. The grid shows the directory at
 * photoGridAdapter.directoryIndex, which the popup sets; updateDirectoryButton reads the same
 * index for the button text. Options arrive only through the arguments Bundle from newInstance.
 * Loading starts in onCreate, before onCreateView builds the views, so it may finish before the
 * button exists.
 */
package com.solbevio.btcontrol.diary;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solbevio.btcontrol.adapter.DirectoryAdapter;
import com.solbevio.btcontrol.adapter.PhotoPickerAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.ItemSelectListener;
import com.solbevio.mode.diary.Photo;
import com.solbevio.mode.diary.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the device's photos, directory by directory (the first holds all of them), with the
 * directory list under the button at the bottom. A photo tap opens the pager when preview is
 * enabled and toggles the photo otherwise.
 */
public class PhotoPickerFragment extends Fragment {

    /**
     * The camera, preview and original-photos keys are the same strings ImagePicker puts in its
     * extras.
     */
    private static final String ARG_SHOW_CAMERA = "SHOW_CAMERA";
    private static final String ARG_SHOW_GIF = "SHOW_GIF";
    private static final String ARG_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    private static final String ARG_COLUMN = "column";
    private static final String ARG_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    private PhotoPickerAdapter photoGridAdapter;
    private DirectoryAdapter directoryAdapter;
    /**
     * One list object for the fragment's whole life. Both adapters hold this reference, so the
     * list is cleared and refilled in place, never replaced.
     */
    private List<PhotoDirectory> directories = new ArrayList<PhotoDirectory>();
    private TextView directoryButton;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnabled,
                                                  int columnCount, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CAMERA, showCamera);
        args.putBoolean(ARG_SHOW_GIF, showGif);
        args.putBoolean(ARG_PREVIEW_ENABLED, previewEnabled);
        args.putInt(ARG_COLUMN, columnCount);
        args.putStringArrayList(ARG_ORIGINAL_PHOTOS, originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The adapter starts with the shared, still empty list and the photos passed as originally
        // selected.
        photoGridAdapter = new PhotoPickerAdapter(getActivity(), Glide.with(this), directories,
                args.getStringArrayList(ARG_ORIGINAL_PHOTOS), args.getInt(ARG_COLUMN));
        photoGridAdapter.setShowCamera(args.getBoolean(ARG_SHOW_CAMERA));
        // The multi-select mode follows the preview flag.
        photoGridAdapter.setMultiSelect(args.getBoolean(ARG_PREVIEW_ENABLED));
        photoGridAdapter.setOnPhotoSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, boolean cameraShown) {
                // With the camera tile as the first cell, grid positions run one ahead of the
                // photo list: position 3 is photo 2. Without it they match.
                int index = cameraShown ? position - 1 : position;
                ((PhotoPickerActivity) getActivity()).showImagePager(
                        ImagePagerFragment.newInstance(photoGridAdapter.getCurrentPaths(), index));
            }
        });
        directoryAdapter = new DirectoryAdapter(Glide.with(this), directories);
        // Runs before the view exists; the results are applied later on the UI thread.
        loadDirectories(args.getBoolean(ARG_SHOW_GIF));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, getArguments().getInt(ARG_COLUMN)));
        recyclerView.setAdapter(photoGridAdapter);
        // Height 0 with weight 1 gives the grid all the height left above the button.
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        directoryButton = new TextView(context);
        directoryButton.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp turned into pixels: a density of 2.0 gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        directoryButton.setPadding(padding, padding, padding, padding);
        directoryButton.setBackgroundColor(Color.DKGRAY);
        directoryButton.setTextColor(Color.WHITE);
        directoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirectories();
            }
        });
        root.addView(directoryButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Sets the text at once in case loading finished before the view existed.
        updateDirectoryButton();
        return root;
    }

    public PhotoPickerAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    private void showDirectories() {
        // Before loading finishes there is nothing to list, so the tap does nothing.
        if (directories.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(directoryButton);
        popup.setAdapter(directoryAdapter);
        // Modal, so the popup takes touches while it is shown.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Popup positions equal indexes in directories, because both adapters share the
                // list; 0 is the all-photos directory.
                photoGridAdapter.directoryIndex = position;
                photoGridAdapter.notifyDataSetChanged();
                updateDirectoryButton();
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void updateDirectoryButton() {
        // The button is null until onCreateView runs, and the list is empty until loading
        // finishes; either case leaves the text unchanged.
        if (directoryButton != null && !directories.isEmpty()) {
            directoryButton.setText(directories.get(photoGridAdapter.directoryIndex).getName());
        }
    }

    /**
     * Reads the images from MediaStore on a worker thread, newest first, into one directory per
     * bucket after the directory of all images.
     */
    private void loadDirectories(final boolean showGif) {
        // Taken now, while the fragment is attached; the worker thread uses only these captured
        // values.
        final FragmentActivity activity = getActivity();
        final String allName = getString(R.string.alum);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoDirectory> loaded = new ArrayList<PhotoDirectory>();
                PhotoDirectory all = new PhotoDirectory();
                all.setName(allName);
                // LinkedHashMap keeps buckets in the order they are first seen. Rows come newest
                // first, so the bucket with the newest photo comes first and each bucket's cover
                // is its newest photo.
                Map<String, PhotoDirectory> buckets = new LinkedHashMap<String, PhotoDirectory>();
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?",
                        showGif ? null : new String[]{"image/gif"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor still yields the single, empty all-photos directory.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column indexes follow the projection: 0 path, 1 bucket id, 2 bucket
                        // name.
                        String path = cursor.getString(0);
                        PhotoDirectory directory = buckets.get(cursor.getString(1));
                        if (directory == null) {
                            directory = new PhotoDirectory();
                            directory.setName(cursor.getString(2));
                            directory.setCoverPath(path);
                            buckets.put(cursor.getString(1), directory);
                        }
                        directory.getPhotos().add(new Photo(path));
                        // Every photo goes into its bucket and into the all-photos directory, each
                        // as its own Photo object.
                        all.getPhotos().add(new Photo(path));
                    }
                    cursor.close();
                }
                // The all-photos cover is the newest photo overall; an empty directory keeps no
                // cover.
                if (!all.getPhotos().isEmpty()) {
                    all.setCoverPath(all.getPhotos().get(0).getPath());
                }
                // The all-photos directory is always first, even when empty, so index 0 always
                // exists after loading.
                loaded.add(all);
                loaded.addAll(buckets.values());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is changed only here on the UI thread, so the adapters
                        // never read a half-filled list.
                        directories.clear();
                        directories.addAll(loaded);
                        photoGridAdapter.notifyDataSetChanged();
                        directoryAdapter.notifyDataSetChanged();
                        updateDirectoryButton();
                    }
                });
            }
        }).start();
    }
}
