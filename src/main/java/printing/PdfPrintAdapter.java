/*
 * Sends the receipt PDF that ReceiptPdfGenerator last wrote to the print framework without
 * changing it. onLayout reports only a document name and type, with no page count. onWrite copies
 * the file's bytes into the destination the framework provides. Each call reads the generator's
 * current output file on its own.
 */
package printing;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


import receipt.ReceiptPdfGenerator;

/**
 * Prints the last generated receipt PDF as it is.
 */
public final class PdfPrintAdapter extends PrintDocumentAdapter {
    private final Context context;

    public PdfPrintAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout is reported through onLayoutCancelled and returns without also
        // finishing.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        File file = ReceiptPdfGenerator.Companion.getInstance().getOutputFile();
        // With no output file, the name falls back to "receipt.pdf" and layout still succeeds; the
        // failure shows up later in onWrite.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(file != null ? file.getName() : "receipt.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
        // Passing true marks the layout as changed on every call, so the framework asks for a new
        // write each time.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        File file = ReceiptPdfGenerator.Companion.getInstance().getOutputFile();
        if (file == null) {
            callback.onWriteFailed("No receipt was generated");
            return;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[4096];
            // Copies up to 4096 bytes at a time until read returns -1 at the end of the file.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            // The requested page ranges are ignored; the whole file is written and reported as all
            // pages.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // The IOException message becomes the failure text the framework receives.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
