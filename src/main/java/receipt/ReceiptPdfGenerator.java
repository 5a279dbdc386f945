/*
 * Builds receipt PDFs on Android from sections supplied by a ReceiptPdf builder and saves them in
 * the receipt folder named in the app's settings. generateReceipt picks a localized file-name
 * prefix from the type id and writes the document section by section. When the layout spills onto
 * several pages, the pages are stacked onto one tall page through a temporary file. The shared
 * instance needs a Context from initialize before generating, and getOutputFile and getMarginRatio
 * then read the last file written.
 */
package receipt;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.TextMarginFinder;
import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.model.entity.SettingData;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import app.core.FeedbackPrefs;

import org.apache.commons.io.FileUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ReceiptPdfGenerator {
    /**
     * Supplies the Context and every PDF section; its context comes from initialize.
     */
    private final ReceiptPdf contentBuilder;
    /**
     * Second precision: a second receipt of the same type within one second gets the same name and
     * is skipped because the file already exists.
     */
    private final SimpleDateFormat timestampFormat;
    private File outputFile;
    public static final int MAX_PAGES = 8;

    private ReceiptPdfGenerator() {
        contentBuilder = new ReceiptPdf();
        timestampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
    }

    /**
     * Must run before generateReceipt, since resolveReceiptFile throws NullPointerException
     * through requireNonNull while no context is set.
     */
    public void initialize(@NonNull Context context) {
        contentBuilder.setContext(context);
    }

    /**
     * Returns <root>/<receiptFolder>/fileName, where the root is the app-specific external files
     * directory on API 29 and above and shared external storage below it; mkdir creates only the
     * last directory level.
     */
    private File resolveReceiptFile(String fileName) {
        SettingData settingData = FeedbackPrefs.INSTANCE.getSettingData(Objects.requireNonNull(contentBuilder.getContext()));
        File path;
        if (Build.VERSION.SDK_INT >= 29) {
            path = new File(Objects.requireNonNull(Objects.requireNonNull(contentBuilder.getContext()).getExternalFilesDir(null)).getPath() +
                    "/" + settingData.getReceiptFolder());
        } else {
            path = new File(Environment.getExternalStorageDirectory().getPath() +
                    "/" + settingData.getReceiptFolder());
        }
        if(!path.exists()){
            path.mkdir();
        }
        return new File(path.getAbsolutePath(), fileName);
    }

    private void writePdf(int type, File file) throws DocumentException, IOException {
        RectF boundary = contentBuilder.getReceiptBounds(type);
        // Page size comes from this type's bounds with 10-point margins; content that does not fit
        // flows onto further pages.
        Document doc = new Document(new Rectangle(boundary.width(), boundary.height()), 10f, 10f, 10f, 10f);
        PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        // The order of these adds is the receipt's top-to-bottom layout.
        doc.add(contentBuilder.createHeader(type));
        doc.add(Chunk.NEWLINE);
        doc.add(contentBuilder.createReferenceParagraph());
        doc.add(contentBuilder.createTransactionDetails(type));
        doc.add(Chunk.NEWLINE);
        doc.add(contentBuilder.createReceiptTitle(type));
        doc.add(new Chunk(new DottedLineSeparator()));
        doc.add(contentBuilder.createDetailsTable(type));
        doc.add(new Chunk(new DottedLineSeparator()));
        doc.add(contentBuilder.createTotalsTable(type));
        doc.add(Chunk.NEWLINE);
        doc.add(contentBuilder.createPaymentFooter(type));
        // The document must be closed before mergePages reopens the file with a PdfReader.
        doc.close();
        // A multi-page result is merged into tmp.pdf in the same folder, copied back over the
        // original, and the temporary file is deleted.
        if(writer.getPageNumber() > 1){
            File tmpFile = resolveReceiptFile("tmp.pdf");
            tmpFile.createNewFile();
            mergePages(new Rectangle(boundary.width(), boundary.height()), file.getAbsolutePath(), tmpFile.getAbsolutePath(), 10f);
            FileUtils.copyFile(tmpFile, file);
            tmpFile.delete();
        }
    }

    @SuppressWarnings("deprecation")
    private Rectangle findTextBounds(PdfReader reader, int pageNumber) throws IOException {
        TextMarginFinder finder = new PdfReaderContentParser(reader)
                .processContent(pageNumber, new TextMarginFinder());
        return new Rectangle(
                finder.getLlx(),
                finder.getLly(),
                finder.getUrx(),
                finder.getUry()
        );
    }

    // Stacks all pages of src onto one tall page, trimming the blank space between them.
    @SuppressWarnings("deprecation")
    private void mergePages(Rectangle rectangle, String src, String out, float margin) throws DocumentException, FileNotFoundException, IOException {
        PdfReader mergeReader = new PdfReader(src);
        int n = mergeReader.getNumberOfPages();
        // n page heights minus 2·margin per join, e.g. three 600-point pages with margin 10 give
        // 1800 − 40 = 1760.
        Rectangle mergedRect = new Rectangle(rectangle.getWidth(), rectangle.getHeight() * n - 2 * margin * (n - 1));
        Document document = new Document(mergedRect, 0f, 0f, margin, margin);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(out));
        document.open();
        PdfContentByte cb = writer.getDirectContent();
        // y is the bottom edge where the next page is drawn, moving down from the top of the tall
        // page.
        float y = mergedRect.getHeight();
        PdfImportedPage page;
        Rectangle textRegion;
        Rectangle prevTextRegion = null;
        for (int i = 1; i <= n; i++) {
            page = writer.getImportedPage(mergeReader, i);
            textRegion = findTextBounds(mergeReader, i);
            if (i == 1) {
                // E.g. height 600, text top 560, margin 10, merged height 1760: y = 1760 − 600 +
                // 40 − 10 = 1190, so the text top lands at 1190 + 560 = 1750, one margin below the
                // top.
                y -= rectangle.getHeight();
                y = y + (rectangle.getHeight() - textRegion.getTop()) - margin;
            }else{
                // Net y = previous y − this text top + previous text bottom − 2, so this page's
                // text starts 2 points below where the previous page's text ended.
                y -= rectangle.getHeight();
                y += (rectangle.getHeight() - textRegion.getTop());
                y = y + Objects.requireNonNull(prevTextRegion).getBottom() - 2f;
            }
            cb.addTemplate(page, 0, y);
            prevTextRegion = textRegion;
        }
        document.close();
        // The reader stays open until the output is closed, because the imported pages are copied
        // from it.
        mergeReader.close();
    }

    public void generateReceipt(int typeId) {
        String fileName = null;
        Context context = contentBuilder.getContext();
        // Ids 10 to 16 map to localized prefixes; any other id leaves fileName null, so the file
        // is named "null.pdf".
        switch (typeId) {
            case 10: {
                fileName = getTimestamp(context != null ? context.getString(R.string.home_item_text_general) : null);
                break;
            }
            case 11: {
                fileName = getTimestamp(context != null ? context.getString(R.string.home_item_text_feeding) : null);
                break;
            }
            case 15: {
                fileName = getTimestamp(context != null ? context.getString(R.string.home_item_text_transport) : null);
                break;
            }
            case 14: {
                fileName = getTimestamp(context != null ? context.getString(R.string.home_item_text_laundry) : null);
                break;
            }
            case 12: {
                fileName = getTimestamp(context != null ? context.getString(R.string.home_item_text_hotel) : null);
                break;
            }
            case 16: {
                fileName = getTimestamp(context != null ? context.getString(R.string.home_item_text_gas) : null);
                break;
            }
            case 13: {
                fileName = getTimestamp(context != null ? context.getString(R.string.home_item_text_internet) : null);
                break;
            }
        }
        File file = resolveReceiptFile(fileName + ".pdf");
        // An existing file is left untouched and outputFile keeps its earlier value; write
        // exceptions are only printed.
        if (!file.exists()) {
            // outputFile is set only once the receipt is written; a failed write leaves it null.
            outputFile = null;
            try {
                file.createNewFile();
                writePdf(typeId, file);
                outputFile = file;
            } catch (DocumentException | FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Fraction of page 1 from its top down to the lowest text, e.g. height 800 and text bottom 200
     * give 1 − 0.25 = 0.75; throws NullPointerException if no receipt was written.
     */
    public float getMarginRatio() throws IOException {
        boolean debugMode = PdfReader.debugmode;
        PdfReader reader = new PdfReader(Objects.requireNonNull(outputFile).getAbsolutePath());
        try {
            float height = reader.getPageSize(1).getHeight();
            Rectangle textBound = findTextBounds(reader, 1);
            float ratio = 1 - textBound.getBottom() / height;
            return ratio;
        } finally {
            reader.close();
        }
    }

    /**
     * A null prefix yields a name starting with "null_".
     */
    private String getTimestamp(String prefix) {
        return prefix + "_" + timestampFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * The generator is created when Holder is initialized, which first happens through
     * InstanceFactory.
     */
    static final class Holder {
        public static final Holder INSTANCE = new Holder();
        private static final ReceiptPdfGenerator instance = new ReceiptPdfGenerator();

        public ReceiptPdfGenerator getInstance() {
            return instance;
        }

        private Holder() {}
    }
    /**
     * Default synchronized Kotlin lazy; its first getValue runs InstanceFactory.
     */
    private static final Lazy lazyInstance = LazyKt.lazy(InstanceFactory.INSTANCE);
    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    public static final class Companion {
        @NotNull
        public static ReceiptPdfGenerator getInstance() {
            return (ReceiptPdfGenerator) ReceiptPdfGenerator.getLazyInstance().getValue();
        }
        private Companion() {}
    }
    public static final ReceiptPdfGenerator.Companion Companion = new ReceiptPdfGenerator.Companion();
}
