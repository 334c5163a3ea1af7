/*
 * Holds one diary entry with its text, tagged roles and photos, and tracks the upload of newly
 * added local photos. id, d_uuid, content, ts, rids, pics, roles, showLeft and showBottom travel
 * through the Parcel. picsPath, uploadedNames and uploadingPaths do not, so a copy rebuilt from a
 * Parcel has no pending uploads. The upload methods share the entry's lock, so claiming, recording
 * and reading upload state never interleave.
 */
package com.solbevio.mode.diary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A diary entry (server diary, table cs_diary). pics holds the server names of its photos. While
 * an entry is written, picsPath holds the local photo files still to send; each upload is claimed
 * by isUploading and recorded by markUploaded, and setPicsName then appends the server names to
 * pics. A new entry gets a random d_uuid.
 */
public class DiaryEntry implements Parcelable {

    private int id;
    /**
     * Set at construction so every new entry has its own key for equals and hashCode. The Parcel
     * constructor overwrites it with the value that was sent.
     */
    private String d_uuid = UUID.randomUUID().toString();
    private String content;
    private long ts;
    private List<Long> rids = new ArrayList<Long>();
    private List<String> pics = new ArrayList<String>();
    private List<DiaryRole> roles = new ArrayList<DiaryRole>();

    private boolean showLeft;
    private boolean showBottom;
    private final List<String> picsPath = new ArrayList<String>();
    private final Map<String, String> uploadedNames = new HashMap<String, String>();
    /**
     * Paths whose upload has been claimed by isUploading. A path stays here after its upload ends,
     * until addPic adds it again.
     */
    private final Set<String> uploadingPaths = new HashSet<String>();

    public DiaryEntry() {
    }

    /**
     * rids, pics and roles already hold empty lists from their initializers, so the reads below
     * fill those lists. The order must match writeToParcel.
     */
    protected DiaryEntry(Parcel in) {
        id = in.readInt();
        d_uuid = in.readString();
        content = in.readString();
        ts = in.readLong();
        long[] ridArray = in.createLongArray();
        for (long rid : ridArray) {
            rids.add(rid);
        }
        in.readStringList(pics);
        in.readTypedList(roles, DiaryRole.CREATOR);
        showLeft = in.readByte() != 0;
        showBottom = in.readByte() != 0;
    }

    public static final Creator<DiaryEntry> CREATOR = new Creator<DiaryEntry>() {
        @Override
        public DiaryEntry createFromParcel(Parcel in) {
            return new DiaryEntry(in);
        }

        @Override
        public DiaryEntry[] newArray(int size) {
            return new DiaryEntry[size];
        }
    };

    /**
     * Adds a local photo file to send; a file added again is sent again.
     */
    public synchronized void addPic(String path) {
        picsPath.add(path);
        // Clearing both records lets isUploading hand this path to one caller again. isUploaded()
        // then stays false until the path is marked again.
        uploadedNames.remove(path);
        uploadingPaths.remove(path);
    }

    public void addRid(long rid) {
        rids.add(rid);
    }

    public List<String> getPicsPath() {
        // Returns the live list, not a copy, and does not take the entry's lock.
        return picsPath;
    }

    /**
     * True when an upload of path was already started; otherwise claims the upload for the
     * caller, so each file is sent once.
     */
    public synchronized boolean isUploading(String path) {
        // Set.add returns false when the path is already present. Example: the first call for a
        // path adds it and returns false, so that caller uploads; every later call returns true.
        return !uploadingPaths.add(path);
    }

    public synchronized boolean isUploaded(String path) {
        return uploadedNames.containsKey(path);
    }

    public synchronized void markUploaded(String path, String name) {
        uploadedNames.put(path, name);
    }

    /**
     * True when every file of picsPath has been uploaded.
     */
    public synchronized boolean isUploaded() {
        // Only keys are checked, so a path marked with a null name still counts. An empty picsPath
        // gives true.
        return uploadedNames.keySet().containsAll(picsPath);
    }

    /**
     * Appends the server names of the uploaded files of picsPath to pics, in picsPath order.
     */
    public synchronized void setPicsName() {
        for (String path : picsPath) {
            String name = uploadedNames.get(path);
            // Null names are skipped, and names already in pics are not added twice, so calling
            // this again after more uploads appends only the new ones. Example: pics [a] and
            // picsPath [p1, p2], with p1 mapped to a and p2 to b, gives [a, b].
            if (name != null && !pics.contains(name)) {
                pics.add(name);
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getD_uuid() {
        return d_uuid;
    }

    public void setD_uuid(String d_uuid) {
        this.d_uuid = d_uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<Long> getRids() {
        return rids;
    }

    public void setRids(List<Long> rids) {
        this.rids = rids;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public List<DiaryRole> getRoles() {
        return roles;
    }

    public void setRoles(List<DiaryRole> roles) {
        this.roles = roles;
    }

    public boolean isShowLeft() {
        return showLeft;
    }

    public void setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(d_uuid);
        dest.writeString(content);
        dest.writeLong(ts);
        // A null rids is written as an empty array, so it comes back as an empty list rather than
        // null.
        long[] ridArray = new long[rids == null ? 0 : rids.size()];
        for (int i = 0; i < ridArray.length; i++) {
            ridArray[i] = rids.get(i);
        }
        dest.writeLongArray(ridArray);
        dest.writeStringList(pics);
        dest.writeTypedList(roles);
        dest.writeByte((byte) (showLeft ? 1 : 0));
        dest.writeByte((byte) (showBottom ? 1 : 0));
    }

    /** An entry is identified by its d_uuid. */
    @Override
    public boolean equals(Object o) {
        // Other fields are ignored, so two entries with the same d_uuid but different content are
        // equal. Changing d_uuid through setD_uuid while the entry sits in a HashSet, or serves as
        // a map key, strands it there.
        return o instanceof DiaryEntry && java.util.Objects.equals(d_uuid, ((DiaryEntry) o).d_uuid);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(d_uuid);
    }
}
