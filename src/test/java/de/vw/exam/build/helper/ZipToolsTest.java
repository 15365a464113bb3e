/*
 * Tests ZipTools directly. The first test zips folders into one archive across repeated calls,
 * where a later call adds entries and a repeated folder makes the call fail. The second test
 * checks that unzip refuses an entry whose name climbs out of the target folder and writes nothing
 * there.
 */
package de.vw.exam.build.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipToolsTest {
    @TempDir
    Path tmp;

    @Test
    void zipFoldersCreatesThenAppends() throws IOException {
        final Path first = MainTest.tree(tmp.resolve("first"));
        final Path second = tmp.resolve("second");
        Files.createDirectories(second.resolve("c"));
        Files.writeString(second.resolve("c/x.txt"), "x");
        final String zip = tmp.resolve("out.zip").toString();

        // The first call creates the archive, and the second adds to it at the same path.
        ZipTools.zipFolders(new File[] { first.toFile() }, zip);
        ZipTools.zipFolders(new File[] { second.toFile() }, zip);
        // Entries that are already there make the append fail and leave the archive as it was.
        assertThrows(UncheckedIOException.class,
                () -> ZipTools.zipFolders(new File[] { second.toFile() }, zip));

        try (ZipFile zipFile = new ZipFile(zip)) {
            // Each entry is named after the zipped folder followed by its relative path. Set
            // equality also shows that no directory entries are stored.
            assertEquals(Set.of("first/top.txt", "first/a/b/deep.bin", "second/c/x.txt"),
                    zipFile.stream().map(ZipEntry::getName).collect(Collectors.toSet()));
            // Checks that the large file's bytes, not only its name, survive the append.
            assertArrayEquals(Files.readAllBytes(first.resolve("a/b/deep.bin")),
                    zipFile.getInputStream(zipFile.getEntry("first/a/b/deep.bin")).readAllBytes());
        }
        // No file named after the archive with _tmp appended is left behind, even after the failed
        // call.
        assertFalse(new File(zip + "_tmp").exists());
    }

    @Test
    void unzipRefusesEntryOutsideTarget() throws IOException {
        final Path zip = tmp.resolve("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            // Resolved against dest, this name lands at tmp/x, one level above the target folder.
            out.putNextEntry(new ZipEntry("../x"));
            out.write(1);
        }
        final Path dest = tmp.resolve("dest");

        final IOException e = assertThrows(IOException.class,
                () -> ZipTools.unzip(zip.toString(), dest.toString()));
        assertTrue(e.getMessage().startsWith("Entry is outside of the target dir"));
        // The refusal happens before anything is written outside dest.
        assertFalse(Files.exists(tmp.resolve("x")));
    }
}
