package ZenvaRio;

import java.io.File;

class PathUtil
{
    /**
     * Joins a directory and a name with the platform separator.
     */
    public static String combine(String directory, String name)
    {
        return new File(directory, name).getPath();
    }
}
