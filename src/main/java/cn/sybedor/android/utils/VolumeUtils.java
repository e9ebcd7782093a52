/*
 * Discovers storage volumes as VolumeInfo records and maps file paths onto them. Discovery first
 * calls StorageManager and StorageVolume through Method handles resolved once in the static
 * initializer. If any of those steps throws, it falls back to listing /storage or /mnt. Both paths
 * fill each volume's path, state and fat id, load the volume id only for mounted volumes, and drop
 * later entries whose id was already seen. The public helpers filter mounted volumes and pick a
 * primary volume, which is the first with emulated set or else the first listed. They also split
 * absolute paths into a volume plus a relative part, or join them back into Files. Each
 * Context-taking call lists the volumes again; only the Method handles are kept between calls.
 */
package cn.sybedor.android.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import cn.sybedor.android.log.Logger;
import org.apache.http.util.LangUtils;

public class VolumeUtils {
    
    private static final File MNT_DIR = new File("/mnt");
    private static final File STORAGE_DIR = new File("/storage");
    /**
     * Package-private so VolumeFileComparator can sort it first; also compared against scanned
     * directories and reported paths to set the emulated flag.
     */
    static final File EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory();
    private static final String logTag = "VolumeUtils";
    private static final Comparator<File> FILE_ORDER = new VolumeFileComparator();
    
    /**
     * Null when Environment lacks the method; the directory scan checks this before invoking.
     */
    private static final Method externalStorageRemovable = getMethodOrNull(Environment.class, "isExternalStorageRemovable");

    /**
     * Each handle is null when its class or method cannot be found. Only getVolumeListMethod is
     * checked before use; invoking any other null handle throws, and listVolumes catches that and
     * scans directories instead.
     */
    private static final Method getVolumeListMethod;
    private static final Method getVolumeStateMethod;
    private static final Method getStorageIdMethod;
    private static final Method getPathMethod;
    private static final Method getDescriptionIdMethod;
    private static final Method isRemovableMethod;
    
    static {
        // A failed class load yields null, which makes getMethodOrNull return null for every
        // method of that class.
        Class<?> storageManagerClass = loadClassByName("android.os.storage.StorageManager");
        getVolumeListMethod = getMethodOrNull(storageManagerClass, "getVolumeList");
        getVolumeStateMethod = getMethodOrNull(storageManagerClass, 
                "getVolumeState", String.class);

        Class<?> volumeClass = loadClassByName("android.os.storage.StorageVolume");
        getStorageIdMethod = getMethodOrNull(volumeClass, "getStorageId");
        getPathMethod = getMethodOrNull(volumeClass, "getPath");
        getDescriptionIdMethod = getMethodOrNull(volumeClass, "getDescriptionId");
        isRemovableMethod = getMethodOrNull(volumeClass, "isRemovable");
    }
    
    public static VolumePath findVolumeForFile(Context context, File file) {
        // Lists the volumes again on every call.
        return matchFileToVolume(file, getVolumes(context));
    }
    
    /**
     * Returns the first volume, in array order, whose path equals the file's absolute path or is a
     * directory prefix of it, paired with the remainder of the path. Example: volume
     * "/storage/sdcard0" and file "/storage/sdcard0/DCIM/a.jpg" give "DCIM/a.jpg". With no match
     * the volume is null and the full absolute path is kept.
     */
    public static VolumePath matchFileToVolume(File file,
            VolumeInfo[] volumes) {
        VolumeInfo foundVolume = null;
        String inVolumePath = null;
        if (volumes != null && volumes.length > 0) {
            String absPath = file.getAbsolutePath();
            inVolumePath = absPath;
            for (VolumeInfo volume : volumes) {
                // Appending "/" keeps "/storage/sdcard01/x" from matching the volume
                // "/storage/sdcard0".
                if (TextUtils.equals(absPath, volume.path) 
                        || absPath.startsWith(volume.path + "/")) {
                    foundVolume = volume;
                    // +1 to cut off "/" while using "substring" method
                    if (absPath.length() > volume.path.length()) {
                        inVolumePath = absPath.substring(
                                volume.path.length() + 1);
                    } else {
                        // Reached only when the paths are equal, so the relative part is the empty
                        // string.
                        inVolumePath = absPath.substring(volume.path.length());
                    }
                    break;
                }
            }
        } else {
            // With null or empty volumes the result always has a null volume.
            inVolumePath = file.getAbsolutePath();
        }

        return new VolumePath(foundVolume, inVolumePath);
    }
    /**
     * Absolute paths are matched by prefix; a relative path is attached unchanged to the primary
     * volume. Returns null when volumes is null or empty.
     */
    public static VolumePath resolvePathVolume(String path, VolumeInfo[] volumes) {
        if (path.startsWith(File.separator)) {
            return matchFileToVolume(new File(path), volumes);
        } else {
            VolumeInfo volume = pickPrimaryVolume(volumes);
            return (volume == null) ? null : new VolumePath(volume, path);
        }
    }
    
    /**
     * An absolute dataPath is returned as a File and volumeId is ignored. Otherwise every volume
     * with an equal id is checked, and the last match wins because the loop does not break.
     * Returns null when no id matches.
     */
    public static File getVolumeFile(String volumeId, String dataPath,
            VolumeInfo[] volumes) {
        File file = null;

        if (dataPath != null && dataPath.startsWith(File.separator)) {
            file = new File(dataPath);
        } else {
            for (VolumeInfo vol : volumes) {
                // TextUtils.equals treats two nulls as equal, so a null volumeId matches volumes
                // whose id was never loaded.
                if (TextUtils.equals(vol.volumeId, volumeId)) {
                    file = new File(vol.path, dataPath);
                }
            }
        }

        return file;
    }
    
    private static Class<?> loadClassByName(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Throwable e) {
            Logger.warn(logTag, e);
        }
        
        return clazz;
    }
    
    private static Method getMethodOrNull(Class<?> clazz, String name,
            Class<?>... classes) {
        Method method = null;
        if (clazz != null) {
            try {
                // getMethod sees only public methods, including inherited ones.
                method = clazz.getMethod(name, classes);
            } catch (Throwable e) {
                Logger.warn(logTag, e);
            }
        }
        
        return method;
    }

    /**
     * Never returns null; a failed or empty listing gives a zero-length array.
     */
    public static VolumeInfo[] getVolumes(Context context) {
        ArrayList<VolumeInfo> volumes = listVolumes(context);
        return (volumes != null && volumes.size() > 0) ? 
                volumes.toArray(new VolumeInfo[volumes.size()])
                        : new VolumeInfo[0];
    }
    
    private static VolumeInfo[] filterMountedVolumes(VolumeInfo[] volumes) {
        if (volumes == null) {
            return null;
        } else {
            ArrayList<VolumeInfo> mountedVolumes = 
                    new ArrayList<VolumeInfo>();
            for (VolumeInfo volume : volumes) {
                // Volumes with a null state are dropped as well.
                if (TextUtils.equals(volume.state, Environment.MEDIA_MOUNTED)) {
                    mountedVolumes.add(volume);
                }
            }
            
            return mountedVolumes.toArray(
                    new VolumeInfo[mountedVolumes.size()]);
        }
    }
    
    /**
     * Applies the same selection rule as getPrimaryVolume, but to an array that has already been
     * listed.
     */
    private static VolumeInfo pickPrimaryVolume(VolumeInfo[] volumes) {
        VolumeInfo primary = null;
        if (volumes != null) {
            for (VolumeInfo volume : volumes) {
                if (volume.emulated) {
                    primary = volume;
                    break;
                }
            }
            
            if (primary == null && volumes.length > 0) {
                primary = volumes[0];
            }
        }
    
        return primary;
    }
    
    public static VolumeInfo[] getMountedVolumes(Context context) {
        ArrayList<VolumeInfo> volumes = listVolumes(context);
        if (volumes != null) {
            // Removing through the iterator avoids ConcurrentModificationException while filtering
            // the list in place.
            for (Iterator<VolumeInfo> itr = volumes.iterator(); itr.hasNext();) {
                if (!TextUtils.equals(itr.next().state, Environment.MEDIA_MOUNTED)) {
                    itr.remove();
                }
            }
        }
        return (volumes != null && volumes.size() > 0) ? 
                volumes.toArray(new VolumeInfo[volumes.size()])
                        : new VolumeInfo[0];
    }

    /**
     * A relative path yields one entry per mounted volume; for example, "Music" with two mounted
     * volumes gives two VolumePaths. An absolute path yields a single entry whose volume may be
     * null.
     */
    public static VolumePath[] resolveVolumesForPath(
            String path, VolumeInfo[] volumes) {
        VolumePath[] volumePaths;
        if (!path.startsWith(File.separator)) {
            volumes = filterMountedVolumes(volumes);
            volumePaths = new VolumePath[volumes.length];
            for (int i = 0; i < volumes.length; i++) {
                volumePaths[i] = new VolumePath(volumes[i], path);
            }
        } else {
            volumePaths = new VolumePath[1];
            volumePaths[0] = matchFileToVolume(new File(path), volumes);
        }
        
        return volumePaths;
    }

    public static VolumeInfo getPrimaryVolume(Context context) {
        VolumeInfo primary = null;
        ArrayList<VolumeInfo> volumes = listVolumes(context);
        if (volumes != null) {
            for (VolumeInfo volume : volumes) {
                if (volume.emulated) {
                    primary = volume;
                    break;
                }
            }
            
            if (primary == null && volumes.size() > 0) {
                primary = volumes.get(0);
            }
        }

        return primary;
    }
    
    /**
     * Any Throwable from the reflective query, including a missing service or handle, triggers the
     * scan. A null list returned without an exception is passed on as null.
     */
    private static ArrayList<VolumeInfo> listVolumes(Context context) {
        try {
            return queryStorageManagerVolumes(context);
        } catch (Throwable e) {
            return scanVolumeDirectories(context);
        }
    }
    
    private static ArrayList<VolumeInfo> scanVolumeDirectories(Context context) {
        // Prefers /storage when it exists; returns null if the chosen directory cannot be listed
        // or is empty.
        File volumeDir = STORAGE_DIR.exists() ? STORAGE_DIR : MNT_DIR;
        File[] fileList = volumeDir.listFiles();
        if (fileList == null || fileList.length <= 0) {
            return null;
        }
        
        ArrayList<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
        HashSet<String> volumeIds = new HashSet<String>();
    
        // Sorting fixes the order of id assignment and makes the external storage directory the
        // first seen, so duplicates found later under other names are the ones dropped.
        Arrays.sort(fileList, FILE_ORDER);
        // Sorted entries receive 65537, 131073, 196609 and so on, because each step adds 65536.
        int id = 65537;
        for (File file : fileList) {
            VolumeInfo volume = new VolumeInfo();
            volume.path = file.getAbsolutePath();
            volume.storageId = id;
            id += 65536;
            volume.fatId = FileUtils.getFatId(volume.path);
            volume.emulated = LangUtils.equals(file, EXTERNAL_STORAGE_DIR);
            if (volume.emulated) {
                if (externalStorageRemovable != null) {
                    try {
                        // If the invoke fails, removable keeps its previous value.
                        volume.removable = (Boolean) (externalStorageRemovable.invoke(null));
                    } catch (Throwable e) {
                        Logger.debug(logTag, "Failed to call isExternalStorageRemovable.", e);
                    }
                }
                volume.state = Environment.getExternalStorageState();
            } else {
                // A fat id of -1 marks the entry as removed. Otherwise the entry is mounted when
                // writable and read-only when not.
                volume.state = volume.fatId == -1 ? Environment.MEDIA_REMOVED :
                    (FileUtils.isWritable(file) ?
                            Environment.MEDIA_MOUNTED : Environment.MEDIA_MOUNTED_READ_ONLY);
            }
            
            if (TextUtils.equals(volume.state, Environment.MEDIA_MOUNTED)) {
                // Volume ids are read only from mounted volumes; every other volume keeps a null
                // id.
                volume.loadVolumeId();
            }
            
            // Volumes with a null id are always kept. For a non-null id, only the first volume
            // seen is kept.
            if (volume.volumeId == null
                    || !volumeIds.contains(volume.volumeId)) {
                volumes.add(volume);
                volumeIds.add(volume.volumeId);
            }
        }
        
        return volumes;
    }
    
    private static ArrayList<VolumeInfo> queryStorageManagerVolumes(
            Context context) throws IllegalAccessException,
                    InvocationTargetException {
        // Throwing IllegalAccessException here sends listVolumes to the directory scan.
        Object storageManager = context.getSystemService("storage");
        if (storageManager == null || getVolumeListMethod == null) {
            throw(new IllegalAccessException(
                    "Failed call android.os.storage.StorageManager.getVolumeList()"));
        }
        Object[] storageVolumes = 
                (Object[])getVolumeListMethod.invoke(storageManager);
        if (storageVolumes == null) {
            return null;
        } else {
            ArrayList<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
            HashSet<String> volumeIds = new HashSet<String>();
            String primaryStoragePath = 
                    EXTERNAL_STORAGE_DIR.getAbsolutePath();
            
            for (Object volume : storageVolumes) {
                VolumeInfo volumeInfo = new VolumeInfo();
                volumeInfo.storageId = (Integer)getStorageIdMethod.invoke(volume);
                volumeInfo.path = (String)getPathMethod.invoke(volume);
                // Here emulated only means the reported path equals the external storage path.
                volumeInfo.emulated = TextUtils.equals(
                        primaryStoragePath, volumeInfo.path);
                volumeInfo.descriptionId = (Integer)getDescriptionIdMethod.invoke(volume);
                volumeInfo.removable = (Boolean)isRemovableMethod.invoke(volume);
                // State is asked per path from the storage manager rather than read from the
                // volume object.
                volumeInfo.state = (String)getVolumeStateMethod.invoke(
                        storageManager, volumeInfo.path);
                volumeInfo.fatId = FileUtils.getFatId(volumeInfo.path);

                if (TextUtils.equals(Environment.MEDIA_MOUNTED, volumeInfo.state)) {
                    volumeInfo.loadVolumeId();
                }

                // Deduplicates in the same way as the directory scan, keeping the first volume
                // seen for each non-null id.
                if (volumeInfo.volumeId == null
                        || !volumeIds.contains(volumeInfo.volumeId)) {
                    volumes.add(volumeInfo);
                    volumeIds.add(volumeInfo.volumeId);
                }
            }

            return volumes;
        }
    }
}
