/*
 * Holds the start options for one run: an action plus source folder, destination folder and zip
 * file paths. The three paths start as empty strings, while the action stays null until setAction
 * is called.
 */
package de.vw.exam.build.helper;

public class StartParameter {
    private Actions action;

    private String  sourceFolder = "";

    private String  destFolder   = "";

    private String  zipfile      = "";

    public Actions getAction() {
        return action;
    }

    /**
     * The text goes through Actions.byValue, so it matches regardless of case, and an unknown word
     * throws IllegalArgumentException here.
     */
    public void setAction(final String action) {
        this.action = Actions.byValue(action);
    }

    public String getSourceFolder() {
        return sourceFolder;
    }

    public void setSourceFolder(final String sourceFolder) {
        this.sourceFolder = sourceFolder;
    }

    public String getDestFolder() {
        return destFolder;
    }

    public void setDestFolder(final String destFolder) {
        this.destFolder = destFolder;
    }

    public String getZipfile() {
        return zipfile;
    }

    public void setZipfile(final String zipfile) {
        this.zipfile = zipfile;
    }
}
