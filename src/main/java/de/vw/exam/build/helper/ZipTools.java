package de.vw.exam.build.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipTools {

    // Constants
    // ************************************************************************************

    /**
     * Konstante für leere Pfadangabe beim Zippen von Ordnern.
     */
    private static final String EMPTY_STRING = "";

    /** Blockgröße */
    private static final int BLOCK_SIZE = 65536;

    // Constructors
    // *******************************************************************************

    private ZipTools() {
    };

    // Methods
    // *************************************************************************************

    /**
     * Zippt mehrere Ordner in einen Dateizip.
     * 
     * @param srcFolders Quellordner
     * @param destZipFile Name der Zip-Datei
     */
    public static void zipFolders(final File[] srcFolders, final String destZipFile) {
        final String[] folders = new String[srcFolders.length];

        for (int i = 0; i < srcFolders.length; i++) {
            folders[i] = srcFolders[i].getAbsolutePath();
        }

        zipFolders(folders, destZipFile);
    }

    /**
     * Zippt mehrere Ordner in einen Dateizip.
     * 
     * @param srcFolders Quellordner
     * @param destZipFile Name der Zip-Datei
     */
    public static void zipFolders(final String[] srcFolders, final String destZipFile) {
        // An empty prefix puts each source folder's own name at the top level of the archive.
        ZipTools.zipFolders(EMPTY_STRING, srcFolders, destZipFile);
    }

    /**
     * Zippt mehrere Ordner in einen Dateizip und fügt einen definierten Pfadprefix vor jedem
     * Dateinamen hinzu.
     * 
     * @param pathprefix Pfadprefix
     * @param srcFolders Quellordner
     * @param destZipFile Name der Zip-Datei
     */
    private static void zipFolders(final String pathprefix, final String[] srcFolders,
            final String destZipFile) {
        if (srcFolders == null || srcFolders.length == 0 || destZipFile == null) {
            return;
        }

        final File destFile = new File(destZipFile);

        final String filenameTmp = destZipFile + "_tmp";
        final File destTemp = new File(filenameTmp);
        boolean append = false;
        try {
            // An existing archive is kept by moving it aside and copying its entries into the new
            // file ahead of the added folders.
            append = destFile.exists();
            if (append) {
                destFile.renameTo(destTemp);
            }

            destFile.createNewFile();

            try (FileOutputStream os = new FileOutputStream(destZipFile);
                    ZipOutputStream zipOut = new ZipOutputStream(os)) {

                if (append) {
                    copyZipEntries(filenameTmp, zipOut);
                }

                for (final String srcFolder : srcFolders) {
                    ZipTools.addFolderToZip(pathprefix, srcFolder, zipOut);
                }
                os.flush();
                zipOut.flush();

                // Closing zipOut writes the central directory; without it the archive is
                // unreadable.
                zipOut.close();
                os.close();
            }
            // The temp file is deleted only once the new archive is complete.
            if (append) {
                destTemp.delete();
            }
        } catch (final IOException e) {
            throw new UncheckedIOException("zipFolders(String[],String): " + e.getMessage(), e);
        } finally {
            // After a failure the old archive still lies under destZipFile_tmp and is put back.
            if (append && destTemp.exists()) {
                destFile.delete();
                destTemp.renameTo(destFile);
            }
        }
    }

    private static void copyZipEntries(final String filenameSource, final ZipOutputStream zipOut)
            throws IOException {
        try (ZipFile zipTmp = new ZipFile(filenameSource)) {

            final Enumeration<? extends ZipEntry> entries = zipTmp.entries();
            final byte[] buffer = new byte[1024];

            while (entries.hasMoreElements()) {
                final ZipEntry nextElement = entries.nextElement();
                // Reusing the source entry keeps its name and metadata; a duplicate name from the
                // new folders later makes putNextEntry fail.
                zipOut.putNextEntry(nextElement);

                try (InputStream zipIn = zipTmp.getInputStream(nextElement)) {
                    if (nextElement.isDirectory()) {
                        continue;
                    }
                    // available() is only an estimate and may return 0 before the end of the
                    // entry, so content can be cut short.
                    while (zipIn.available() > 0) {
                        final int read = zipIn.read(buffer);
                        zipOut.write(buffer, 0, read);
                    }
                }
            }
        }

    }

    /**
     * Fügt eine Datei (oder einen Ordner) zu einem Zip-File hinzu.
     * 
     * @param path Pfadangabe
     * @param srcFile zu zippende Datei
     * @param zip ZipOutputStream
     * @throws IOException Ausnahme während des Zipvorgangs
     */
    private static void addFileToZip(final String path, final String srcFile,
            final ZipOutputStream zip) throws IOException {
        final File file = new File(srcFile);
        if (file.isDirectory()) {
            addFolderToZip(path, srcFile, zip);
        } else {
            // Entry names always use '/' whatever the platform separator, as the zip format
            // expects.
            String zipEntryName = path + "/" + file.getName();
            if (path.isEmpty()) {
                zipEntryName = file.getName();
            }

            final byte[] buf = new byte[BLOCK_SIZE];
            int len;
            final FileInputStream in = new FileInputStream(srcFile);
            try {

                // A read error is printed and passed on to the caller; the loop stops at the
                // first read returning 0 or -1.
                zip.putNextEntry(new ZipEntry(zipEntryName));
                while ((len = in.read(buf)) > 0) {
                    zip.write(buf, 0, len);
                }
            } catch (final IOException e) {
                System.out.println(e.toString());
                throw e;
            } finally {
                in.close();
            }
        }
    }

    /**
     * Zip-Methode für Ordner.
     * 
     * @param path Pfadangabe
     * @param srcFolder Quellordner
     * @param zip ZipOutputStream
     * @throws IOException Ausnahme während des Ziippvorgangs
     */
    private static void addFolderToZip(final String path, final String srcFolder,
            final ZipOutputStream zip) throws IOException {
        String filePath = path;
        final File folder = new File(srcFolder);

        // Every level adds the folder name, e.g. prefix "" and folder "a/b" containing "c.txt"
        // gives entry "b/c.txt".
        if (path.isEmpty()) {
            filePath = folder.getName();
        } else {
            filePath = path + "/" + folder.getName();
        }

        // Anything not a regular file is listed; list returns null for a missing path, which
        // throws NullPointerException.
        if (!folder.isFile()) {
            for (final String fileName : folder.list()) {
                ZipTools.addFileToZip(filePath, srcFolder + "/" + fileName, zip);
            }
        } else {
            // A plain file given as a folder goes in under the unchanged prefix, with no folder
            // name added.
            ZipTools.addFileToZip(path, srcFolder, zip);
        }
    }

    /**
     * Unzipt ein Zip-Archiv in ein Zielverzeichnis.
     * 
     * @param sourceFile Name des Zipfiles
     * @param destination Name des Zielverzeichnisses
     * @throws IOException Ausnahme während des Ent-Zippvorgangs
     */
    public static void unzip(final String sourceFile, final String destination)
            throws IOException {

        try (ZipFile zipFile = new ZipFile(sourceFile)) {
            final File destDir = new File(destination);
            // The canonical form resolves ".." and links so the containment check below compares
            // real paths.
            final String destDirPath = destDir.getCanonicalPath();

            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            final byte[] buffer = new byte[1024];

            while (entries.hasMoreElements()) {
                final ZipEntry nextElement = entries.nextElement();
                final File destFile = new File(destDir, nextElement.getName());

                // Einträge, die aus dem Zielverzeichnis herausführen, ablehnen
                final String destFilePath = destFile.getCanonicalPath();
                // Equality allows the directory itself; the added separator stops a sibling like
                // "dest2" from passing as inside "dest".
                if (!destFilePath.equals(destDirPath)
                        && !destFilePath.startsWith(destDirPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: "
                            + nextElement.getName());
                }

                if (nextElement.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    // Parents are created because entries may come without explicit directory
                    // entries.
                    destFile.getParentFile().mkdirs();

                    try (FileOutputStream fos = new FileOutputStream(destFile);
                            InputStream zipIn = zipFile.getInputStream(nextElement);) {
                        // Relies on available(), which can report 0 before the end, so written
                        // files may be shorter than the entry.
                        while (zipIn.available() > 0) {
                            final int read = zipIn.read(buffer);
                            fos.write(buffer, 0, read);
                        }
                    }
                }
            }
        }
    }
}
