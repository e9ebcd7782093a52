/*
 * Describes one storage volume (its id, mount path, state, removability and FAT serial) and gives
 * it an identifier that persists on the volume itself. loadVolumeId first reads the first line of
 * a .volume file under path. When that yields nothing, it derives a UUID from the ids and writes
 * it to that file so later loads reuse it. getDescription prefers a string resource and falls back
 * to the directory name, and isUsbVolume tests that text.
 */
package cn.sybedor.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import cn.sybedor.android.log.Logger;

/**
 * Equality and the hash use every field except emulated, so two volumes differing only in that
 * flag are equal.
 */
public class VolumeInfo {

    public int storageId;
    public String path;
    public boolean emulated = false;
    int descriptionId = 0;
    public String state;
    public boolean removable = true;
    /**
     * -1 means no FAT serial; loadVolumeId treats that case specially when deriving an id.
     */
    public int fatId = -1;
    public String volumeId = null;

    private static final String TAG = "VolumeUtils";
    private static final String VOLUME_ID_FILE_NAME = ".volume";

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (o instanceof VolumeInfo) {
            VolumeInfo another = (VolumeInfo) o;

            ret = (this.storageId == another.storageId);
            ret = ret && (this.descriptionId == another.descriptionId);
            ret = ret && TextUtils.equals(this.path, another.path);
            ret = ret && (this.removable == another.removable);
            ret = ret && TextUtils.equals(this.state, another.state);
            ret = ret && (this.fatId == another.fatId);
            ret = ret && TextUtils.equals(this.volumeId, another.volumeId);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {storageId, descriptionId, path, removable, state,
                fatId, volumeId});
    }

    // Reads the id stored on the volume, or derives a new one and stores it there.
    synchronized final void loadVolumeId() {
        String volId = null;
        File volFile = new File(path, VOLUME_ID_FILE_NAME);
        // A missing or empty file, or a read error, leaves volId null, so the code falls through
        // to deriving a new id.
        if (volFile.exists() && volFile.length() > 0) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(volFile));
                volId = reader.readLine();
            } catch (IOException e) {
                Logger.warn(TAG, "Failed read volume id.", e);
            } finally {
                IoUtils.closeQuietly(TAG, reader);
            }
        }

        if (!TextUtils.isEmpty(volId)) {
            volumeId = volId;
        } else {
            // Removable volumes put 0 in the high half so the id rests on the FAT serial; others
            // use storageId. Example: fixed volume, storageId 5, fatId -1 gives
            // 00000000-0000-0005-ffff-ffffffffffff, since -1 sign-extends to all ones.
            int chunk = removable ? 0 : storageId;
            int serial = fatId;
            // With neither half set, the high half becomes storageId, or an IdGenerator value when
            // storageId is 0.
            if (chunk == 0 && serial == -1) {
                chunk = storageId == 0 ? IdGenerator.generateId() : storageId;
            }
            UUID uuid = new UUID(chunk, serial);
            volId = uuid.toString();
            try {
                FileUtils.writeToFile(new ByteArrayInputStream(volId.getBytes()), volFile);
                volumeId = volId;
            } catch (Exception e) {
                Logger.error(TAG, "Failed save volume id.", e);
                // An id that could not be saved is not kept, so the next load derives one again.
                volumeId = null;
            }
        }
    }

    public String getDescription(Context context) {
        return descriptionId == 0 ? new File(path).getName() : context.getString(descriptionId);
    }

    public boolean isUsbVolume(Context context) {
        String description = getDescription(context);
        // Case-insensitive substring match, so "USB Disk" counts; an empty description also counts
        // as USB.
        return TextUtils.isEmpty(description) || description.toLowerCase().contains("usb");
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("VolumeInfo [");
        builder.append("mStorageId=").append(storageId);
        builder.append(", mPath=").append(path);
        builder.append(", mDescriptionId=").append(descriptionId);
        builder.append(", mState=").append(state);
        builder.append(", mRemovable=").append(removable);
        builder.append(", mFatId=").append(fatId);
        builder.append(", mVolumeId=").append(volumeId);
        builder.append("]");
        return builder.toString();
    }
}
