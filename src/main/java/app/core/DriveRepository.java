/*
 * Wraps a Google Drive client so that folder creation, folder queries, public sharing and PDF
 * upload run off the caller's thread. Each public async method passes a private static worker to
 * Tasks.call on one single-thread executor. Drive calls therefore run one at a time in submission
 * order, and an IOException thrown by a worker becomes the failure of the returned Task.
 * uploadPdfAsync takes a parent folder id, such as the one createFolderAsync yields, and the
 * uploaded file's id can then be given to shareFileAsync.
 */
package app.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

public final class DriveRepository {

    private final Drive driveService;

    /**
     * With a single worker thread, two requests started back to back, such as creating a folder
     * and then uploading into it, never overlap and finish in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DriveRepository(Drive driveService) {
        Intrinsics.checkNotNullParameter(driveService, "mDriveService");
        this.driveService = driveService;
    }

    public static FileList queryFolders(DriveRepository driveRepository) throws IOException {
        checkFolders(driveRepository);
        return null;
    }

    private static final String createFolder(DriveRepository driveRepository) throws IOException {
        Intrinsics.checkNotNullParameter(driveRepository, "this$0");
        // The folder mime type makes Drive create a folder rather than a plain file; the name is
        // fixed and the folder is starred.
        com.google.api.services.drive.model.File folderMetadata = new com.google.api.services.drive.model.File().setMimeType("application/vnd.google-apps.folder").setName("Receipt Maker").setStarred(Boolean.TRUE);
        com.google.api.services.drive.model.File driveFile = (com.google.api.services.drive.model.File) driveRepository.driveService.files().create(folderMetadata).execute();
        // A null result from execute() is turned into an IOException, so the Task fails instead of
        // getId() being called on null.
        if (driveFile == null) {
            throw new IOException("Null result when requesting file creation.");
        }
        return driveFile.getId();
    }

    private static final FileList checkFolders(DriveRepository driveRepository) throws IOException {
        Intrinsics.checkNotNullParameter(driveRepository, "this$0");
        // Runs the folder query; the result itself is not handed back
        driveRepository.driveService.files().list()
                .setQ("mimeType = 'application/vnd.google-apps.folder' and trashed = false").setSpaces("drive").execute();
        return null;
    }

    private static final Unit shareFile(DriveRepository driveRepository, String fileId, JsonBatchCallback callback) throws IOException {
        Intrinsics.checkNotNullParameter(driveRepository, "this$0");
        Intrinsics.checkNotNullParameter(fileId, "$fileId");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // Each queued request's success or error goes to the caller's JsonBatchCallback during
        // batch.execute(). A transport failure throws instead and fails the Task.
        BatchRequest batch = driveRepository.driveService.batch();
        // Type "anyone" with role "reader" lets anyone who has the link view the file but not edit
        // it.
        Permission permission = new Permission()
                .setType("anyone")
                .setRole("reader");
        driveRepository.driveService.permissions()
                .create(fileId, permission)
                .setFields("id")
                .queue(batch, callback);
        batch.execute();
        return Unit.INSTANCE;
    }

    private static final com.google.api.services.drive.model.File uploadPdf(File uploadFile, String parentId, DriveRepository driveRepository) throws IOException {
        Intrinsics.checkNotNullParameter(uploadFile, "$uploadFile");
        Intrinsics.checkNotNullParameter(driveRepository, "this$0");
        com.google.api.services.drive.model.File driveFile = new com.google.api.services.drive.model.File();
        driveFile.setName(uploadFile.getName());
        // parentId is not null-checked, unlike the file argument, and becomes the only entry in
        // the file's parents list.
        driveFile.setParents(Collections.singletonList(parentId));
        FileContent fileContent = new FileContent("application/pdf", uploadFile);
        // The fields mask limits the response to id and webViewLink, so other metadata on the
        // returned File is left unset.
        return (com.google.api.services.drive.model.File) driveRepository.driveService.files().create(driveFile, fileContent).setFields("id, webViewLink").execute();
    }

    public final Task<String> createFolderAsync() {
        return Tasks.call(this.executor, () -> createFolder(this));
    }

    public final Task<FileList> checkFoldersAsync() {
        return Tasks.call(this.executor, new FolderQueryCallable(this));
    }

    public final Task<Unit> shareFileAsync(String fileId, JsonBatchCallback callback) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        return Tasks.call(this.executor, () -> shareFile(this, fileId, callback));
    }

    public final Task<com.google.api.services.drive.model.File> uploadPdfAsync(File uploadFile, String parentId) {
        Intrinsics.checkNotNullParameter(uploadFile, "uploadFile");
        return Tasks.call(this.executor, () -> uploadPdf(uploadFile, parentId, this));
    }
}
