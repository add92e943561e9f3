/*
 * Small file helper wrapped around java.nio Files.move.
 */
package ZenvaRio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class FileUtil
{
    /**
     * Moves a file, across file systems too. Returns false when the target
     * already exists or the move fails.
     */
    public static boolean moveFile(File source, File target)
    {
        try
        {
            Files.move(source.toPath(), target.toPath());
            return true;
        }
        catch (IOException ex)
        {
            // Without options, Files.move throws FileAlreadyExistsException, an IOException, when
            // the target exists, so that case ends here too. Unchecked exceptions still propagate.
            return false;
        }
    }
}
