/*
 * Runs Main.main end to end with command-line flags (-act, -dS, -dD, -zf) against trees built
 * under a JUnit temporary directory. tree builds a small nested source tree, and assertSameTree
 * compares two trees by their sorted relative paths and by the bytes of every regular file. Each
 * test checks a copy, unzip or delete action only through the files it leaves on disk.
 */
package de.vw.exam.build.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    @TempDir
    Path tmp;

    /** Writes a small nested tree: top.txt, a/b/deep.bin. */
    static Path tree(final Path root) throws IOException {
        Files.createDirectories(root.resolve("a/b"));
        Files.writeString(root.resolve("top.txt"), "top");
        // The array varies byte by byte, so a misplaced or truncated chunk fails the comparison.
        // For example, i = 9 gives 279 % 251 = 28.
        final byte[] deep = new byte[200000];
        for (int i = 0; i < deep.length; i++) {
            deep[i] = (byte) (i * 31 % 251);
        }
        Files.write(root.resolve("a/b/deep.bin"), deep);
        return root;
    }

    /** Fails unless both trees hold the same relative paths with the same bytes. */
    static void assertSameTree(final Path expected, final Path actual) throws IOException {
        final List<Path> expectedPaths = relativePaths(expected);
        // Directories, and the root itself as an empty relative path, are in both lists, so an
        // extra or missing folder fails here even though only files are compared by content.
        assertEquals(expectedPaths, relativePaths(actual));
        for (final Path rel : expectedPaths) {
            if (Files.isRegularFile(expected.resolve(rel))) {
                assertArrayEquals(Files.readAllBytes(expected.resolve(rel)),
                        Files.readAllBytes(actual.resolve(rel)), rel.toString());
            }
        }
    }

    private static List<Path> relativePaths(final Path root) throws IOException {
        // Files.walk keeps directory handles open until the stream is closed, which
        // try-with-resources does.
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.map(root::relativize).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void copyCopiesTreeAndOverwritesAnOlderCopy() throws IOException {
        final Path src = tree(tmp.resolve("src"));
        final Path dest = tmp.resolve("dest");
        Main.main(new String[] { "-act", "copy", "-dS", src.toString(), "-dD", dest.toString() });
        assertSameTree(src, dest);

        // The file shrinks from 200000 bytes to 7. The second run passes only if copy replaces the
        // existing destination file rather than skipping it or leaving old trailing bytes.
        Files.writeString(src.resolve("a/b/deep.bin"), "changed");
        Main.main(new String[] { "-act", "copy", "-dS", src.toString(), "-dD", dest.toString() });
        assertSameTree(src, dest);
    }

    @Test
    void copyWithEmptySourceDoesNothing() {
        final Path dest = tmp.resolve("dest");
        // With an empty source path, the destination folder must not even be created.
        Main.main(new String[] { "-act", "copy", "-dS", "", "-dD", dest.toString() });
        assertFalse(Files.exists(dest));
    }

    @Test
    void unzipExtractsNestedEntries() throws IOException {
        final Path src = tree(tmp.resolve("src"));
        final Path zip = tmp.resolve("in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            // No directory entries are written, so unzip must create a and a/b itself for the path
            // lists to match the source tree.
            for (final String name : new String[] { "top.txt", "a/b/deep.bin" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(src.resolve(name)));
            }
        }
        final Path dest = tmp.resolve("dest");
        Main.main(new String[] { "-act", "unzip", "-zf", zip.toString(), "-dD", dest.toString() });
        assertSameTree(src, dest);
    }

    @Test
    void deleteRemovesTreeButNotWhatALinkPointsTo() throws IOException {
        final Path src = tree(tmp.resolve("src"));
        final Path outside = tree(tmp.resolve("outside"));
        // The link inside the tree points at a separate tree. Delete must remove the link without
        // following it into outside.
        Files.createSymbolicLink(src.resolve("a/link"), outside);
        // The upper-case action word also exercises case-insensitive matching.
        Main.main(new String[] { "-act", "DELETE", "-dS", src.toString() });
        assertFalse(Files.exists(src));
        assertTrue(Files.exists(outside.resolve("a/b/deep.bin")));
    }
}
