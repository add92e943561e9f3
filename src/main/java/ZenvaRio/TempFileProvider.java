/*
 * Hands out one shared instance whose newTempFile creates an empty file in the system temporary
 * directory. An IOException becomes a CodedException, which must be unchecked because no throws
 * clause is declared.
 */
package ZenvaRio;

import java.io.File;
import java.io.IOException;

/**
 * Creates empty temporary files in the system temporary directory.
 */
class TempFileProvider
{
    private static final TempFileProvider instance = new TempFileProvider();

    public static TempFileProvider getInstance()
    {
        return instance;
    }

    /**
     * A new empty file with a unique name; failure throws CodedException 304.
     */
    public File newTempFile()
    {
        try
        {
            // The file name starts with tmp and ends with .tmp. Nothing here deletes the file, so
            // the caller owns it.
            return File.createTempFile("tmp", ".tmp");
        }
        catch (IOException ex)
        {
            throw new CodedException(304, "Failed to create a temporary file: " + ex.getMessage());
        }
    }
}
