/*
 * Reads the arguments into start parameters, then runs the chosen action: copying the source
 * folder, unzipping the zip file into the destination, or deleting the source folder.
 */
package de.vw.exam.build.helper;

import java.io.IOException;

public class Main {
    public static void main(final String[] args) {
        final StartParameter startParameter = Commandline.handleCommandline(args);

        try {
            // If getAction returns null, the switch throws NullPointerException, which the catch
            // below does not handle.
            switch (startParameter.getAction()) {
            case COPY:
                FileTools.copyFileDir(startParameter.getSourceFolder(),
                        startParameter.getDestFolder());
                break;
            case UNZIP:
                ZipTools.unzip(startParameter.getZipfile(), startParameter.getDestFolder());
                break;
            case DELETE:
                FileTools.deleteFileDir(startParameter.getSourceFolder());
                break;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
}
