// Stand-in for the EXIF reader/writer that io.dcloud.uts.util carries as a copy of an outside library
// (not in this tree): the platform's android.media.ExifInterface does the same work.
package io.dcloud.uts.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ExifInterface extends android.media.ExifInterface {
    public ExifInterface(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    public ExifInterface(File file) throws IOException {
        super(file);
    }
}
