/*
 * Returns a per-install identifier string and caches it in a static field after the first call.
 * The id lives in a file in the app's internal files directory. When that file is missing, a copy
 * in a public external-storage folder is reused if one exists; otherwise a random UUID is written
 * to both places. Because of the external copy, the same id can come back after internal files are
 * lost, as long as external storage keeps it. getDeviceId is synchronized, so concurrent first
 * calls create only one id.
 */
package com.alsavia.mall.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Utility class for get unique id
 */
public class DeviceIdUtil {

    private static final String DEVICE_ID_FILE_NAME = "2DAD0AEAA86EF3D9";

    /**
     * Null until the first successful read; after that, files are not read again in this process.
     */
    private static String cachedDeviceId;

    public synchronized static String getDeviceId(Context context) {
        if (cachedDeviceId == null) {
            File installation = new File(context.getFilesDir(), DEVICE_ID_FILE_NAME);
            File installationOnSdcard = null;

            try {
                if (!installation.exists()) {
                    // The external copy is only used when storage is both mounted and writable;
                    // otherwise installationOnSdcard stays null and only the internal file is
                    // written.
                    if (AppHelper.CacheHelper.isExternalStorageMounted() && AppHelper.CacheHelper.isExternalStorageWritable()) {
                        File appRootFolder = Environment.getExternalStoragePublicDirectory("/Android/data/.byb");
                        if (!appRootFolder.exists()) {
                            appRootFolder.mkdir();
                        }

                        installationOnSdcard = new File(appRootFolder, DEVICE_ID_FILE_NAME);
                    }

                    if (installationOnSdcard != null && installationOnSdcard.exists()) {
                        // An existing external id is copied inward, so the id survives reinstalls
                        // that clear internal data.
                        writeFile(installation, readFile(installationOnSdcard));
                    } else {
                        String id = UUID.randomUUID().toString();

                        writeFile(installation, id);
                        if (installationOnSdcard != null) {
                            writeFile(installationOnSdcard, id);
                        }
                    }
                }

                // Reads the id back from the internal file instead of returning the value held in
                // memory; any failure becomes an unchecked RuntimeException.
                cachedDeviceId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return cachedDeviceId;
    }


    private static String readFile(File file) {
        RandomAccessFile f = null;
        byte[] bytes = new byte[0];

        try {
            f = new RandomAccessFile(file, "r");
            // The whole file is read into one array sized by its length and decoded with the
            // platform default charset.
            bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1);
        } catch (IOException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1);
        }

        return new String(bytes);
    }

    private static void writeFile(File file, String id) {
        FileOutputStream out;
        try {
            // Overwrites any existing content. A failed write removes the file, so no empty id is
            // read back from it; only the external copy may be left out.
            out = new FileOutputStream(file);
            out.write(id.getBytes());
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            file.delete();
        } catch (IOException e1) {
            e1.printStackTrace();
            file.delete();
        }
    }

}
