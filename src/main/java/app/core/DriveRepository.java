package app.core;

import h9.g_2;

import if_.l_2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import q9.c_2;

import w7.o_2;

import xe.x_2;

public final class DriveRepository {

    private final p9.a_2 driveService;

    /**
     * One thread runs every Drive call in order, so a folder created before an upload is already
     * there when the upload starts.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DriveRepository(p9.a_2 driveService) {
        l_2.e(driveService, "mDriveService");
        this.driveService = driveService;
    }

    public static q9.b_2 queryFolders(DriveRepository driveRepository) throws IOException {
        checkFolders(driveRepository);
        return null;
    }

    private static final String createFolder(DriveRepository driveRepository) throws IOException {
        l_2.e(driveRepository, "this$0");
        // Metadata for a folder named "Receipt Maker" of the Drive folder MIME type.
        q9.a_2 folderMetadata = new q9.a_2().m("application/vnd.google-apps.folder").n("Receipt Maker").q(Boolean.TRUE);
        q9.a_2 driveFile = (q9.a_2) driveRepository.driveService.p().a(folderMetadata).j();
        // A null response is turned into an IOException so the async task fails instead of handing
        // back no id.
        if (driveFile == null) {
            throw new IOException("Null result when requesting file creation.");
        }
        return driveFile.j();
    }

    /**
     * Lists folders that are not trashed in the "drive" corpus; always returns null.
     */
    private static final q9.b_2 checkFolders(DriveRepository driveRepository) throws IOException {
        l_2.e(driveRepository, "this$0");
        // Runs the folder query; the result itself is not handed back
        android.support.v4.media.session.b_2.a(driveRepository.driveService.p().c()
                .E("mimeType = 'application/vnd.google-apps.folder' and trashed = false").F("drive").j());
        return null;
    }

    private static final x_2 shareFile(DriveRepository driveRepository, String fileId, a9.a_2 callback) throws IOException {
        l_2.e(driveRepository, "this$0");
        l_2.e(fileId, "$fileId");
        l_2.e(callback, "$callback");
        // The permission request is queued on a batch, so it is sent only when the batch runs and
        // its result arrives through the callback.
        z8.b_2 batch = driveRepository.driveService.a();
        // Anyone may read the file, so its link opens without signing in.
        c_2 permission = new c_2()
                .n("anyone")
                .m("reader");
        driveRepository.driveService.q()
                .a(fileId, permission)
                .E("id")
                .v(batch, callback);
        batch.a();
        return x_2.a;
    }

    private static final q9.a_2 uploadPdf(File uploadFile, String parentId, DriveRepository driveRepository) throws IOException {
        l_2.e(uploadFile, "$uploadFile");
        l_2.e(driveRepository, "this$0");
        q9.a_2 driveFile = new q9.a_2();
        driveFile.n(uploadFile.getName());
        // The file is placed under exactly one parent folder, the one passed in.
        driveFile.p(Collections.singletonList(parentId));
        g_2 fileContent = new g_2("application/pdf", uploadFile);
        // Only the id and web view link are asked for in the response.
        return (q9.a_2) driveRepository.driveService.p().b(driveFile, fileContent).E("id, webViewLink").j();
    }

    public final w7.l_2 createFolderAsync() {
        return o_2.c(this.executor, () -> createFolder(this));
    }

    public final w7.l_2 checkFoldersAsync() {
        return o_2.c(this.executor, new FolderQueryCallable(this));
    }

    public final w7.l_2 shareFileAsync(String fileId, a9.a_2 callback) {
        l_2.e(fileId, "fileId");
        l_2.e(callback, "callback");
        return o_2.c(this.executor, () -> shareFile(this, fileId, callback));
    }

    /**
     * parentId is not checked for null, unlike uploadFile.
     */
    public final w7.l_2 uploadPdfAsync(File uploadFile, String parentId) {
        l_2.e(uploadFile, "uploadFile");
        return o_2.c(this.executor, () -> uploadPdf(uploadFile, parentId, this));
    }
}
