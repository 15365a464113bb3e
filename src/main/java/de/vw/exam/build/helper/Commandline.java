package de.vw.exam.build.helper;

public class Commandline {
    final static public String CR    = System.lineSeparator();
    static             String error = "Error evaluating Commandline Arguments!  "                //$NON-NLS-1$
                                            + CR
                                            + "usage: jarfile -act option [options] "             //$NON-NLS-1$
                                            + CR
                                            + CR
                                            + "options:"                                          //$NON-NLS-1$
                                            + CR
                                            + "act    action [unzip, delete]"                     //$NON-NLS-1$
                                            + CR
                                            + "dS     source directory"                           //$NON-NLS-1$
                                            + CR
                                            + "dD     destination directory"                      //$NON-NLS-1$
                                            + CR
                                            + "zf     zipfile"                                    //$NON-NLS-1$
                                            + CR;

    /**
     * Options are read in pairs, flag then value; unknown tokens are skipped.
     */
    public static StartParameter handleCommandline(final String[] args) {
        final StartParameter startParameter = new StartParameter();

        // The last argument has no value after it, so it is not read as a flag.
        for (int i = 0; i < args.length - 1; i++) {
            if ("-act".equals(args[i])) {
                // The value token is not skipped, so a value equal
                // to a flag is read as a flag too.
                startParameter.setAction(args[i + 1]);
            } else if ("-dS".equals(args[i])) {
                startParameter.setSourceFolder(args[i + 1]);
            } else if ("-dD".equals(args[i])) {
                startParameter.setDestFolder(args[i + 1]);
            } else if ("-zf".equals(args[i])) {
                startParameter.setZipfile(args[i + 1]);
            }

        }
        // Options that were not given stay as StartParameter leaves them, so callers must cope
        // with unset fields.
        return startParameter;
    }
}
