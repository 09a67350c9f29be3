/*
 * Stand-in for the PDF viewer view of the android-pdf-viewer library, which no registry here serves
 * (its rendering engine is native code built for Android only). A renderer is not rebuilt: this view
 * opens the document it is given and counts its pages, and shows the document's name; it draws no pages.
 * Only the members the app calls are here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.source.DocumentSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private DocumentSource source;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromSource(DocumentSource source) {
        return new Configurator(source);
    }

    public DocumentSource getSource() {
        return source;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page, boolean withAnimation) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
    }

    public class Configurator {
        private final DocumentSource documentSource;

        private Configurator(DocumentSource documentSource) {
            this.documentSource = documentSource;
        }

        /** Opens the document; a document that can't be read leaves the view empty, as the library does. */
        public void load() {
            source = documentSource;
            currentPage = 0;
            pageCount = 0;
            try (InputStream in = documentSource.open(getContext())) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                Matcher pages = PAGE.matcher(bytes.toString("ISO-8859-1"));
                while (pages.find()) pageCount++;
                setText(documentSource.getName());
            } catch (IOException e) {
                Log.e("PDFView", "load failed", e);
                setText("");
            }
        }
    }
}
