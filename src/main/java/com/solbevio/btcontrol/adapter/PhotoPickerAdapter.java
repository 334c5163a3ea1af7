/*
 * Drives a RecyclerView grid for picking photos from the current directory, optionally led by a
 * camera cell. directories, directoryIndex and selectedPaths are inherited from BasePhotoAdapter,
 * and this class adds column sizing, Glide loading and click wiring. View type 100 is the camera
 * cell and 101 is a photo. When the camera is shown, every photo position is shifted by one. In
 * multi-select mode, tapping a photo reports it to the ItemSelectListener; otherwise the tap is
 * forwarded to the selection badge. A badge click asks the PhotoActionListener before toggling the
 * path and rebinding the row.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.ItemSelectListener;
import com.solbevio.btcontrol.helper.PhotoActionListener;
import com.solbevio.mode.diary.Photo;
import com.solbevio.mode.diary.PhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends BasePhotoAdapter<RecyclerView.ViewHolder> {

    /**
     * Optional. While it is null, every badge tap is allowed to toggle the selection.
     */
    private PhotoActionListener photoFilter = null;
    private ItemSelectListener selectListener = null;
    private View.OnClickListener clickListener = null;
    private LayoutInflater inflater;

    private RequestManager glideManager;
    /**
     * The camera cell appears only when this is true and the first directory is current.
     */
    private boolean showCamera = true;
    private boolean multiSelect = true;
    private int columnWidth;
    /**
     * Default column count used by the three-argument constructor.
     */
    private int columnCount = 3;

    public PhotoPickerAdapter(Context context, RequestManager manager, List<PhotoDirectory> directories) {
        this.directories = directories;
        glideManager = manager;
        inflater = LayoutInflater.from(context);
        updateColumnWidth(context, columnCount);
    }

    /**
     * @param directories        all photos
     * @param originalPhotoPaths already selected photos
     * @param columnCount        number of columns
     */
    public PhotoPickerAdapter(Context context, RequestManager glideManager, List<PhotoDirectory>
            directories, ArrayList<String> originalPhotoPaths, int columnCount) {
        // The chained constructor first sizes for three columns, and the next line recomputes the
        // width for the requested count.
        this(context, glideManager, directories);
        updateColumnWidth(context, columnCount);
        // The given paths are copied into a new list, so later toggles do not change the caller's
        // list.
        selectedPaths = new ArrayList<>();
        if (originalPhotoPaths != null) {
            selectedPaths.addAll(originalPhotoPaths);
        }
    }

    private void updateColumnWidth(Context context, int columnCount) {
        this.columnCount = columnCount;

        // the column width is the screen width divided by the column count
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Integer division drops leftover pixels, so 1080 px over 3 columns gives 360 px per
        // column.
        columnWidth = screenWidth / columnCount;
    }

    @Override
    public int getItemCount() {
        // With no directories, no photos are read and the count is 0, or 1 when the camera cell
        // shows.
        int bucketCount = (directories.size() == 0) ? 0 : getCurrentPhotos().size();
        // With 20 photos in the first directory and the camera shown, the grid has 21 items.
        return isCameraShown() ? bucketCount + 1 : bucketCount;
    }

    public PhotoHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.__picker_item_photo, parent, false);
        PhotoHolder holder = new PhotoHolder(itemView);
        // The camera cell hides the selection badge and centers its icon. Its click reads
        // clickListener at click time, so a listener set after creation still receives taps.
        if (viewType == 100) {
            holder.selectedView.setVisibility(View.GONE);
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears Glide's request on the photo view before the base class handles recycling.
        releaseHolder((PhotoHolder)holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoHolder)holder, position);
    }

    public void setCameraClickListener(View.OnClickListener callback) {
        clickListener = callback;
    }

    public void releaseHolder(final PhotoHolder holder) {
        Glide.clear(holder.photoView);
        super.onViewRecycled(holder);
    }
    public void bindPhoto(final PhotoHolder holder, final int position) {
        if (getItemViewType(position) == 101) {
            final List<Photo> photos = getCurrentPhotos();
            // With the camera shown, one is subtracted to skip the camera cell, so position 1 maps
            // to photo 0.
            final Photo photo = isCameraShown() ? photos.get(position - 1) : photos.get
                    (position);

            // Requests a square bitmap one column wide, center-cropped, with a half-size thumbnail
            // shown first and no fade animation.
            glideManager.load(new File(photo.getPath()))
                    .centerCrop().dontAnimate()
                    .thumbnail(0.5f)
                    .override(columnWidth, columnWidth)
                    .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                    .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                    .into(holder.photoView);

            // Captured at bind time and passed to the filter on a badge click. notifyItemChanged
            // rebinds the row, which refreshes it.
            final boolean selected = isSelected(photo);
            holder.selectedView.setSelected(selected);
            holder.photoView.setSelected(selected);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        // The adapter position is read at click time rather than using the bound
                        // position, which may be out of date after inserts or removals.
                        int pos = holder.getAdapterPosition();
                        if (multiSelect) {
                            selectListener.onItemSelected(v, pos, isCameraShown());
                        } else {
                            // In single-select mode, tapping the photo acts as tapping the badge,
                            // so it goes through the filter and toggle path.
                            holder.selectedView.performClick();
                        }
                    }
                }
            });

            holder.selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // The filter receives the position, the photo, the bind-time selection state
                    // and the current selected count. A false return leaves the selection
                    // unchanged.
                    boolean canSelect = photoFilter != null ? photoFilter.onPhotoAction(pos, photo, selected,
                            getSelectedPaths().size()) : true;
                    if (canSelect) {
                        toggleSelection(photo);
                        // Rebinding this row updates both selected flags and the captured state
                        // used by the next click.
                        notifyItemChanged(pos);
                    }
                }
            });
        } else {
            holder.photoView.setImageResource(R.drawable.__picker_camera);
        }
    }

    public void setPhotoFilter(PhotoActionListener photoFilter) {
        this.photoFilter = photoFilter;
    }

    public void setOnPhotoSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCameraShown() {
        return showCamera && directoryIndex == 0; // the camera item only appears in the first directory
    }

    @Override
    public int getItemViewType(int position) {
        return (isCameraShown() && position == 0) ? 100 : 101;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns a fresh list, so callers can change it without touching the adapter's selection.
     */
    public ArrayList<String> copySelectedPaths() {
        ArrayList<String> selectedList = new ArrayList<>(getSelectedCount());
        for (String path : selectedPaths) {
            selectedList.add(path);
        }
        return selectedList;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Holds the photo view and selection badge of one cell. The adapter reads these private fields
     * directly, because it is the enclosing class.
     */
    public static class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private View selectedView;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectedView = itemView.findViewById(R.id.v_selected);
        }
    }
}
