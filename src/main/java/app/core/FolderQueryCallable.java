/*
 * Callable that checkFoldersAsync submits to the executor; on the worker thread it runs its
 * repository's folder query through DriveRepository.queryFolders.
 */
package app.core;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class FolderQueryCallable implements Callable {

    public final DriveRepository repository;

    public FolderQueryCallable(DriveRepository driveRepository) {
        this.repository = driveRepository;
    }

    @Override
    public final Object call() throws IOException {
        return DriveRepository.queryFolders(this.repository);
    }
}
