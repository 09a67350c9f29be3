/* Part of the PDF viewer stand-in (see PDFView): where a document comes from. */
package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public interface DocumentSource {
    InputStream open(Context context) throws IOException;

    String getName();
}
