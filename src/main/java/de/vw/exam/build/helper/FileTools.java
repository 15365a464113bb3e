package de.vw.exam.build.helper;

import com.sun.istack.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class FileTools {
    public static void deleteFileDir(@NotNull final String path) {
        if (path.isEmpty()) {
            return;
        }
        deleteFileDir(new File(path));
    }

    /**
     * Deletes depth-first so each directory is empty before its own delete. Failed deletes are
     * ignored, and listFiles returning null on an unreadable directory throws
     * NullPointerException. A link to a directory is deleted itself, not what it points to.
     */
    public static void deleteFileDir(@NotNull final File file) {
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            for (final File child : file.listFiles()) {
                deleteFileDir(child);
            }
        }
        file.delete();
    }

    /**
     * An empty source or destination is a silent no-op. The destination tree is created first so
     * top-level copies have a parent.
     */
    public static void copyFileDir(@NotNull final String source, @NotNull final String dest)
            throws IOException {
        if (source.isEmpty() || dest.isEmpty()) {
            return;
        }
        final File destFile = new File(dest);
        destFile.mkdirs();

        copyFileDir(new File(source).toPath(), destFile.toPath());
    }

    private static void copyFileDir(@NotNull final Path src, @NotNull final Path dest)
            throws IOException {
        // Walk yields the source root first, so each directory is created before its children;
        // paths are mapped by their position relative to src.
        try (Stream<Path> paths = Files.walk(src)) {
            paths.forEach(source -> copy(source, dest.resolve(src.relativize(source))));
        }
    }

    private static void copy(final Path source, final Path dest) {
        try {
            // A source directory whose target directory already exists, such as the pre-created
            // destination root, has nothing left to copy; files replace their targets.
            if (!(Files.isDirectory(source) && Files.isDirectory(dest))) {
                Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (final Exception e) {
            // Wrapped unchecked because forEach lambdas cannot throw IOException; it escapes
            // main's IOException handler.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
