/*
 * Holds the selection state shared by photo grid adapters: the photo directories, the index of the
 * one on view, and the file paths the user has picked. Selection is tracked by path, so a photo
 * counts as selected whenever its path is in selectedPaths, whichever Photo object carries it.
 */
package com.solbevio.btcontrol.adapter;

import android.support.v7.widget.RecyclerView;

import com.solbevio.mode.diary.Photo;
import com.solbevio.mode.diary.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = BasePhotoAdapter.class.getSimpleName();

    /**
     * Index into directories for the directory on view; getCurrentPhotos and getCurrentPaths read
     * through it, so it must be a valid index before they are called.
     */
    public int directoryIndex = 0;
    protected List<PhotoDirectory> directories = new ArrayList<>();
    protected List<String> selectedPaths = new ArrayList<>();

    public boolean isSelected(Photo photo){
        return getSelectedPaths().contains(photo.getPath());
    }

    /**
     * Removes the path if present and appends it otherwise, so two calls with the same photo leave
     * the selection as it was.
     */
    public void toggleSelection(Photo photo){

        if (selectedPaths.contains(photo.getPath())){
            selectedPaths.remove(photo.getPath());
        } else {
            selectedPaths.add(photo.getPath());
        }
    }

    public int getSelectedCount(){

        return selectedPaths.size();
    }

    public List<Photo> getCurrentPhotos(){
        return directories.get(directoryIndex).getPhotos();
    }

    public List<String> getCurrentPaths(){
        // Builds a new list sized to the current directory, so changing the result leaves the
        // directory's photos alone.
        List<String> paths = new ArrayList<String>(getCurrentPhotos().size());

        for (Photo photo : getCurrentPhotos()){
            paths.add(photo.getPath());
        }

        return paths;
    }

    /**
     * Returns the live field rather than a copy, so a caller that changes it changes the
     * selection.
     */
    public List<String> getSelectedPaths(){
        return selectedPaths;
    }

}
