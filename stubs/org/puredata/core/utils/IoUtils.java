// Stands in for pd-for-android's IoUtils: unpacks a zip archive, such as a patch kept in res/raw.
package org.puredata.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IoUtils {
    /**
     * Returns nothing here, while pd-for-android's version returns the list of files it extracted.
     */
    public static void extractZipResource(InputStream in, File destination, boolean overwrite)
            throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (overwrite || !file.exists()) {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
