/*
 * Shows a generated receipt PDF and lets the user email, send or print it, and for premium users
 * uploads it to Dropbox and Google Drive and copies share links. onCreate starts ReceiptLoadTask.
 * Its background work builds the PDF, then for premium users sets up the Dropbox client and Drive
 * service and starts both uploads. A progress dialog stays open until uploadComplete (the Dropbox
 * upload) and dropboxComplete (the Drive upload) are both true. onResume rewires the buttons from
 * premium status and account state. Fields such as outputFile, dropboxClient and shareUrl are
 * written on worker threads and read by UI handlers.
 */
package com.valvirel.receipt.maker.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.print.PrintManager
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.valvirel.receipt.maker.R
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.InvalidAccessTokenException
import com.dropbox.core.android.Auth
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.sharing.CreateSharedLinkWithSettingsErrorException
import com.dropbox.core.v2.sharing.SharedLinkSettings
import com.google.android.gms.tasks.Task
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.batch.json.JsonBatchCallback
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.json.GoogleJsonError
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.Permission
import com.google.api.client.http.HttpHeaders
import java.io.File
import java.io.FileInputStream
import com.dropbox.core.v2.files.WriteMode
import com.dropbox.core.v2.sharing.RequestedVisibility
import app.core.AdBanner
import app.core.DialogHelper
import app.core.DriveRepository
import app.core.FeedbackPrefs
import app.core.ReceiptItems
import receipt.ReceiptPdfGenerator
import receipt.binding.OptionBinding
import receipt.view.ReceiptFormBuilder
import app.ads.AdConsent
import printing.PdfPrintAdapter

class OptionsActivity : NavigationDrawerActivity() {
    /**
     * Set by startDriveSignIn; logoutDrive builds a client with the same scope when this is still
     * null.
     */
    private var signInClient: GoogleSignInClient? = null

    private lateinit var clipboard: ClipboardManager

    /**
     * Non-null means a Drive account with the drive.file scope is in use; onResume shows the Drive
     * buttons from this, and logoutDrive clears it.
     */
    private var driveService: DriveRepository? = null
    /**
     * File returned by the Drive upload; copyDriveShareLink needs its id and webViewLink and shows
     * an error dialog while this is null.
     */
    private var sharedDriveFile: com.google.api.services.drive.model.File? = null
    /**
     * Stays null until a stored or freshly returned Dropbox token exists; replaced in
     * fetchDropboxUser when the token is rejected.
     */
    private var dropboxClient: DbxClientV2? = null

    /**
     * Dropbox link set at the end of the upload thread; copyShareLink does nothing until then.
     */
    private var shareUrl: String? = null

    private lateinit var optionBinding: OptionBinding

    /**
     * Written by loadReceiptPdf on the loader thread and stays null when generation is skipped;
     * email, send and both uploads read it.
     */
    private var outputFile: File? = null

    /**
     * Lets onResume skip Dropbox setup on the first resume, because the loader task does it then.
     */
    private var firstResume = true

    /**
     * False only while the Dropbox upload copies bytes; it starts true so dismissProgress can
     * close the dialog when no upload runs.
     */
    private var uploadComplete = true
    /**
     * initCloudSync clears it only when a Drive service exists, and every Drive upload outcome
     * sets it back to true.
     */
    private var dropboxComplete = true

    private var progressDialog: AlertDialog? = null
    /**
     * Set when the receipt could not be generated, so Back returns to HomeActivity instead of the
     * previous screen.
     */
    private var receiptFailed = false
    private var loadTask: ReceiptLoadTask? = null

    /**
     * Only the Drive sign-in request is handled; a successful account builds the Drive service and
     * starts the folder query and upload through handleSignInInternal.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            if (resultCode == RESULT_OK && data != null) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                task.addOnSuccessListener { this.handleSignInInternal(it) }
                        .addOnFailureListener { this.onSignInErrorInternal(it) }
            } else {
                Log.e(TAG, "OptionActivity onActivityResult - Drive sign-in failed.")
                DialogHelper.Companion.showToast(this, "Drive sign-in fail")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form root goes in at index 0 so it is the drawer's main content, below the
        // navigation panel.
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer)
        val receiptFormBuilder = ReceiptFormBuilder(this)
        receiptFormBuilder.initBaseView("View Receipt", -1)
        val optionLayout = OptionBinding.inflate(layoutInflater, receiptFormBuilder.linearBaseView, true)
        optionBinding = optionLayout
        clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        drawerLayout!!.addView(receiptFormBuilder.getRootLayout(), 0)
        // Kept in a field so onDestroy can cancel it.
        loadTask = ReceiptLoadTask(this)
        loadTask!!.execute()
    }

    override fun onDestroy() {
        // Cancels the loader so it stops working for a destroyed activity, and closes its dialog.
        if (loadTask != null) {
            loadTask!!.cancel(true)
        }
        progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Runs after onCreate and again after returning from other screens, such as the Dropbox auth
     * screen or the upgrade screen.
     */
    override fun onResume() {
        super.onResume()
        AdBanner.Companion.updateAdVisibility(this, optionBinding.adLayout.adView)
        // The premium flag arrives as the hasLiteVersion parameter; non-premium users get upgrade
        // links on both login views.
        setupButtons(AdConsent.isPremium(this))
        // Captured before the flag is cleared so the Dropbox check below still sees the first
        // call.
        val isFirstResume = firstResume
        if (firstResume) {
            firstResume = false
        }
        if (!AdConsent.isPremium(this)) {
            return
        }
        if (driveService == null) {
            setDriveLoginEnabled(true)
            setDriveButtonsVisible(false)
        } else {
            setDriveButtonsVisible(true)
        }
        // If a client already exists, its buttons are left as fetchDropboxUser set them.
        val client = dropboxClient
        setDropboxLoginEnabled(true)
        if (client == null) {
            setDropboxButtonsVisible(false)
            // On later resumes, for example after startDropboxAuth returns, this picks up the new
            // token and fetches the account name.
            if (!isFirstResume) {
                initDropboxClient()
            }
        }
    }

    override fun onBackPressed() {
        if (receiptFailed) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Runs receipt generation and cloud setup off the UI thread behind a dialog the user cannot
     * cancel.
     */
    inner class ReceiptLoadTask(private val context: Context) : AsyncTask<Any, Any, Any>() {

        public override fun onPreExecute() {
            progressDialog = DialogHelper.Companion.createBaseDialogBuilder(context, "Receipt processing",
                "Creating receipt and synchronizing.\nPlease wait ...").setCancelable(false).create()
            progressDialog?.show()
            super.onPreExecute()
        }


        override fun doInBackground(vararg params: Any): Any? {
            this@OptionsActivity.loadReceiptPdf()

            // Non-premium users have no uploads, so both completion flags are still true and
            // dismissProgress closes the dialog at once.
            if (AdConsent.isPremium(this@OptionsActivity)) {
                this@OptionsActivity.initCloudAccounts()
            } else {
                this@OptionsActivity.dismissProgress()
            }
            // The result is not used; onPostExecute only checks whether the activity is gone.
            return Any()
        }

        public override fun onPostExecute(result: Any?) {
            // The context is the activity that created the task in onCreate.
            if ((context as Activity).isDestroyed) {
                return
            }
            super.onPostExecute(result)
        }
    }


    /**
     * The order matters: the Dropbox client and Drive service must exist before initCloudSync
     * reads driveService and starts the uploads.
     */
    private fun initCloudAccounts() {
        initDropboxClient()
        checkDriveSignIn()
        initCloudSync()
    }

    /**
     * A previous account is reused only if it already granted drive.file; otherwise driveService
     * stays null and the Drive upload is skipped.
     */
    private fun checkDriveSignIn() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            if (account.grantedScopes.contains(Scope("https://www.googleapis.com/auth/drive.file"))) {
                createDriveService(account)
            }
        }
    }

    /**
     * Uses the stored token first. If none is stored, the token from Auth.getOAuth2Token() is saved and used.
     * When that is null too, dropboxClient is left unchanged.
     */
    private fun initDropboxClient() {
        val config = DbxRequestConfig.newBuilder("dropbox/receipt-maker")
                .withUserLocale("en_US")
                .build()
        var accessToken = FeedbackPrefs.getDropboxToken(this)
        if (accessToken.isNullOrBlank()) {
            accessToken = Auth.getOAuth2Token()
            if (accessToken != null) {
                FeedbackPrefs.setDropboxToken(this, accessToken)
                dropboxClient = DbxClientV2(config, accessToken)
            }
        } else {
            dropboxClient = DbxClientV2(config, accessToken)
        }

        // Runs even when no client was built; fetchDropboxUser then gets no name and shows
        // nothing.
        Thread { fetchDropboxUser(config) }.start()
    }

    /**
     * Receives the AdConsent.isPremium result. The upgrade button and label end up hidden in both
     * branches.
     */
    private fun setupButtons(hasLiteVersion: Boolean) {
        val typeface = AdConsent.getTypeface(this)
        if (!hasLiteVersion) {
            // For non-premium users, tapping either login view opens the upgrade screen instead of
            // signing in.
            optionBinding.driveLoginView.setOnClickListener { openUpgradeScreen() }
            optionBinding.dropboxLoginView.setOnClickListener { openUpgradeScreen() }

            setDriveButtonsVisible(false)
            setDropboxButtonsVisible(false)
            optionBinding.upgradeButton.setOnClickListener { openUpgradeScreen() }
            optionBinding.upgradeButton.typeface = typeface
            optionBinding.upgradeLabel.typeface = typeface
        }
        optionBinding.upgradeButton.visibility = View.GONE
        optionBinding.upgradeLabel.visibility = View.GONE


        optionBinding.titleText.typeface = typeface
        optionBinding.subtitleText.typeface = typeface
        // These handlers are set for every user, premium or not.
        optionBinding.pdfView.setOnClickListener { openDetailActivity() }
        optionBinding.emailButton.setOnClickListener { emailPdf() }

        optionBinding.emailButton.typeface = typeface

        optionBinding.sendButton.setOnClickListener { sendPdf() }

        optionBinding.printButton.setOnClickListener { printPdf() }
    }

    /**
     * Called from the loader thread through checkDriveSignIn and from the main thread after
     * sign-in, so the account display is posted to the UI thread.
     */
    private fun createDriveService(account: GoogleSignInAccount?) {
        val credential = GoogleAccountCredential.usingOAuth2(this, listOf("https://www.googleapis.com/auth/drive.file"))
        credential.setSelectedAccount(account?.account)
        val googleDriveService = Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory(),
            credential).setApplicationName(getString(R.string.app_name)).build()
        this.driveService = DriveRepository(googleDriveService)

        runOnUiThread { showDriveAccount(account) }
    }

    private fun loadReceiptPdf() {
        // The type comes from newIntent; 10 is used when the extra is missing.
        val receiptType = intent.getIntExtra("receipt_type", 10)
        val workingList = ReceiptItems.Companion.getInstance().items
        // With fewer than 3 items, no PDF is built; for example, 2 items lead to the error dialog
        // and receiptFailed set to true.
        if (workingList.isNotEmpty() && workingList.size >= 3) {

            ReceiptPdfGenerator.Companion.getInstance().initialize(this)
            ReceiptPdfGenerator.Companion.getInstance().generateReceipt(receiptType)
            outputFile = ReceiptPdfGenerator.Companion.getInstance().getOutputFile()
            // This runs on the loader thread, so the viewer is set up on the UI thread.
            outputFile?.let { file ->
                runOnUiThread {
                    optionBinding.pdfView.fromFile(file).onLoad { pageNumber ->
                        val realMargin = ReceiptPdfGenerator.Companion.getInstance().getMarginRatio()
                        optionBinding.pdfView.setPositionOffset(realMargin)
                    }
                        .load()
                }
            }
        } else {
            runOnUiThread {
                // The dialog is closed first so the error dialog is not hidden behind it.
                dismissProgress()

                val dialog = DialogHelper.Companion.createErrorDialog(this@OptionsActivity, "Some thing went wrong, please try to generate receipt again.\n Sorry for inconvenience!")
                dialog.show()
            }
            receiptFailed = true
        }
    }

    private fun printPdf() {
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        // PdfPrintAdapter receives the activity; the job is named after the app with " Document"
        // added.
        printManager.print(getString(R.string.app_name) + " Document", PdfPrintAdapter(this), null)
    }

    private fun emailPdf() {
        val emailAddress = optionBinding.emailEditText.text.toString()
        // Only emptiness is checked; any other text is passed to the mail app as given.
        if (emailAddress.isEmpty()) {
            val dialog = DialogHelper.Companion.createBaseDialogBuilder(this, getString(R.string.error), getString(R.string.empty_email_address))
            dialog.show()
        } else {
            outputFile?.let { file ->
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "application/pdf"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
                intent.putExtra(Intent.EXTRA_SUBJECT, "Expenses Receipt")

                val outputUri: Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    outputUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
                } else {
                    outputUri = Uri.fromFile(file)
                }
                intent.putExtra(Intent.EXTRA_STREAM, outputUri)
                startActivity(Intent.createChooser(intent, "Email Using:"))
            } ?: DialogHelper.Companion.showToast(this, "Problem occurs, please try to generate receipt again")
        }
    }


    // Closes the progress dialog only after both uploads have finished
    private fun dismissProgress() {
        // Example: Dropbox finishes first, so uploadComplete is true but dropboxComplete is false
        // and the dialog stays; the Drive callback later closes it.
        progressDialog?.let {
            if (it.isShowing && uploadComplete && dropboxComplete) {
                it.dismiss()
            }
        }
    }

    /**
     * Also swaps both buttons' backgrounds; listeners are attached only when showing, and hidden
     * buttons keep their old ones while GONE.
     */
    private fun setDriveButtonsVisible(visible: Boolean) {
        val buttonBackground = if (visible) R.drawable.receipt_text_button_round_corner else R.drawable.receipt_edit_text_round_corner
        optionBinding.driveLogoutButton.visibility = if (visible) View.VISIBLE else View.GONE
        optionBinding.driveShareButton.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            optionBinding.driveLogoutButton.setOnClickListener { confirmDriveLogout() }
            optionBinding.driveShareButton.setOnClickListener { copyDriveShareLink() }
        }
        optionBinding.driveShareButton.setBackgroundResource(buttonBackground)
        optionBinding.driveLogoutButton.setBackgroundResource(buttonBackground)
    }

    /**
     * Disabled once an account is shown so tapping the account view does not restart sign-in.
     */
    private fun setDriveLoginEnabled(enabled: Boolean) {
        if (enabled) {
            optionBinding.driveLoginView.setOnClickListener { startDriveSignIn() }
        } else {
            optionBinding.driveLoginView.setOnClickListener(null)
        }
    }

    private fun setDropboxButtonsVisible(visible: Boolean) {
        val buttonBackground = if (visible) R.drawable.receipt_text_button_round_corner else R.drawable.receipt_edit_text_round_corner
        optionBinding.dropboxLogoutButton.visibility = if (visible) View.VISIBLE else View.GONE
        optionBinding.dropboxShareButton.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            optionBinding.dropboxLogoutButton.setOnClickListener { confirmDropboxLogout() }
            optionBinding.dropboxShareButton.setOnClickListener { copyShareLink() }
        }
        optionBinding.dropboxShareButton.setBackgroundResource(buttonBackground)
        optionBinding.dropboxLogoutButton.setBackgroundResource(buttonBackground)
    }

    /**
     * onResume always re-enables this, even after a Dropbox account is shown.
     */
    private fun setDropboxLoginEnabled(enabled: Boolean) {
        if (enabled) {
            optionBinding.dropboxLoginView.setOnClickListener { startDropboxAuth() }
        } else {
            optionBinding.dropboxLoginView.setOnClickListener(null)
        }
    }

    private fun copyShareLink() {
        // shareUrl is null until the upload thread finishes, so an early tap does nothing.
        if (shareUrl.isNullOrBlank()) {
            return
        }

        val clipData = ClipData.newPlainText("Receipt Marker share link", shareUrl)
        clipboard.setPrimaryClip(clipData)
        DialogHelper.Companion.createDialogWithClose(this@OptionsActivity, "Notice", "Copied to clipboard!!").show()
    }

    private fun copyDriveShareLink() {
        // The error dialog is built up front but only shown when no uploaded Drive file exists.
        val builder = DialogHelper.Companion.createBaseDialogBuilder(this, "Error!!",
            "Cannot get sharable URL, please try to generate again! Sorry for inconvenience ...")
        builder.setPositiveButton("OK") { dialog, which -> onErrorDismiss(dialog, which) }
        if (sharedDriveFile == null) {
            builder.show()
        } else {
            // shareFileAsync gets the uploaded file's id; on success its webViewLink is copied and
            // the notice is posted to the UI thread.
            driveService?.shareFileAsync(sharedDriveFile!!.id, object : JsonBatchCallback<Permission>() {
                override fun onSuccess(permission: Permission, responseHeaders: HttpHeaders) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Receipt Marker share link", sharedDriveFile!!.webViewLink))
                    runOnUiThread {
                        DialogHelper.Companion.createDialogWithClose(this@OptionsActivity, "Notice", "Copied to clipboard!!").show()
                    }
                    Log.i(TAG, "OptionActivity Drive shared url = " + sharedDriveFile!!.webViewLink)
                }

                override fun onFailure(e: GoogleJsonError, responseHeaders: HttpHeaders) {
                    // A failed share is only logged; the user sees no message.
                    Log.e(TAG, "OptionActivity Drive share failed: " + e.message)
                }
            })
        }
    }

    /**
     * Same FileProvider handling as emailPdf, but with no recipient or subject; nothing happens
     * when no PDF exists.
     */
    private fun sendPdf() {
        if (outputFile != null) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/pdf"
            val outputUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                outputUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", outputFile!!)
            } else {
                outputUri = Uri.fromFile(outputFile)
            }
            intent.putExtra(Intent.EXTRA_STREAM, outputUri)
            startActivity(Intent.createChooser(intent, "Send To:"))
        }
    }

    fun startDropboxAuth() {
        // The token this yields is read in onResume through initDropboxClient.
        Auth.startOAuth2Authentication(this, getString(R.string.dropbox_app_key))
    }

    private fun openUpgradeScreen() {
        // Premium users are never sent to the upgrade screen.
        if (AdConsent.isPremium(this)) {
            return
        }
        val intent = Intent(this, UpgradeRequiredActivity::class.java)
        startActivity(intent)
    }

    private fun openDetailActivity() {
        val detailActivityIntent = Intent(this, DetailActivity::class.java)
        startActivity(detailActivityIntent)
    }

    /**
     * Requests email and the drive.file scope, the same scope checkDriveSignIn looks for; the
     * result returns to onActivityResult with REQUEST_CODE_SIGN_IN.
     */
    private fun startDriveSignIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestScopes(Scope("https://www.googleapis.com/auth/drive.file"))
                .build()
        val client = GoogleSignIn.getClient(this, options)
        signInClient = client
        if (client != null) {
            startActivityForResult(client.signInIntent, REQUEST_CODE_SIGN_IN)
        }
    }

    private fun initCloudSync() {
        if (!AdConsent.isPremium(this)) {
            return
        }
        // Cleared before either upload starts, so a Dropbox upload finishing first keeps the dialog up.
        dropboxComplete = driveService == null
        // The Dropbox upload runs on its own thread, and the Drive chain runs through task
        // listeners, so both legs proceed at the same time.
        startDropboxUpload()
        queryDriveFolder()
    }

    private fun startDropboxUpload() {
        Thread { uploadFileToDropbox() }.start()
    }


    /**
     * Runs on a worker thread because the account lookup is a network call; the UI shows the
     * account only when a name was read.
     */
    private fun fetchDropboxUser(config: DbxRequestConfig) {
        var userName: String? = null
        try {
            userName = dropboxClient?.users()?.currentAccount?.name?.displayName
        } catch (e: InvalidAccessTokenException) {
            val token = Auth.getOAuth2Token()
            // Retried only with a fresh token; the rejected client would throw again.
            if (token != null) {
                FeedbackPrefs.setDropboxToken(this, token)
                dropboxClient = DbxClientV2(config, token)
                userName = dropboxClient?.users()?.currentAccount?.name?.displayName
            }
            Log.e(TAG, "initDropboxAccount - wrong access token")
        }

        if (userName != null) {
            val name = userName
            runOnUiThread { showDropboxUserName(name) }
        }
    }


    /**
     * Does nothing when no Drive service exists; called from initCloudSync and after an
     * interactive sign-in.
     */
    private fun queryDriveFolder() {
        // The listed folders are not read; the folder is created on success as on failure
        driveService?.checkFoldersAsync()?.addOnSuccessListener { _ ->
            createDriveFolder()
        }
                ?.addOnFailureListener { e -> onFolderQueryFailed(e) }
    }

    private fun createDriveFolder() {
        driveService?.createFolderAsync()?.addOnSuccessListener { folderId ->
            uploadPdfToDrive(folderId)
        }
                ?.addOnFailureListener(this) { e -> onFolderCreateFailed(e) }
    }

    /**
     * Runs on a worker thread; with no client, the builder chain yields null and the loop reads
     * the file without writing anywhere.
     */
    private fun uploadFileToDropbox() {
        if (outputFile == null) {
            return
        }
        // The file goes to the Dropbox root under its local name, so r.pdf becomes /r.pdf, and
        // OVERWRITE replaces an earlier upload.
        val path = "/" + outputFile!!.name
        val uploadBuilder = dropboxClient?.files()?.uploadBuilder(path)?.withMode(WriteMode.OVERWRITE)
        val uploader = uploadBuilder?.start()
        val out = uploader?.outputStream
        val inputStream = FileInputStream(outputFile!!)

        // The file is copied in 1 MiB chunks; read returns -1 at end of file, which ends the loop.
        val data = ByteArray(1024 * 1024)
        try {
            uploadComplete = false
            var read: Int = inputStream.read(data)
            while (read > 0) {
                out?.write(data, 0, read)
                read = inputStream.read(data)
            }

            uploader?.finish()
        } catch (ex: Exception) {
            // Upload errors are ignored; cleanup and the share link request still run below
        } finally {
            inputStream.close()
            uploader?.close()
            uploadComplete = true

            // The link is requested even after a failed upload, and the flag is set before
            // dismissProgress checks it.
            shareUrl = getDropboxShareUrl(path)
            dismissProgress()
        }
    }

    /**
     * Returns null when there is no client or Dropbox refuses the request.
     */
    private fun getDropboxShareUrl(path: String): String? {
        val url = try {
            // Requests a PUBLIC link. A CreateSharedLinkWithSettingsErrorException yields null rather than an exception.
            dropboxClient?.sharing()?.createSharedLinkWithSettings(path, SharedLinkSettings.newBuilder().withRequestedVisibility(RequestedVisibility.PUBLIC).build())
        } catch (ex: CreateSharedLinkWithSettingsErrorException) {
            null
        }
        return url?.url
    }

    private fun uploadPdfToDrive(rootId: String) {
        // Uploads into the folder id from createDriveFolder; outputFile must be non-null by now.
        driveService?.uploadPdfAsync(outputFile!!, rootId)?.addOnSuccessListener { file ->
            sharedDriveFile = file
            // Set on success and on failure alike, so the dialog never waits for a finished Drive
            // upload.
            dropboxComplete = true
            dismissProgress()
        }
                ?.addOnFailureListener { e ->
                    Log.e(TAG, "OptionActivity uploadPDFFile - false to get uploaded file " + e.printStackTrace())
                    dropboxComplete = true
                    dismissProgress()
                }
    }

    /**
     * A failed listing still leads to folder creation and upload.
     */
    private fun onFolderQueryFailed(e: java.lang.Exception) {
        Log.e(TAG, "Fail to get list of folder + " + e.localizedMessage)
        Log.e(TAG, "Creating new Receipt Maker folder")
        createDriveFolder()
    }

    /**
     * Ends the Drive leg so the progress dialog is not held open by it.
     */
    private fun onFolderCreateFailed(e: java.lang.Exception) {
        Log.e(TAG, "OptionActivity uploadFileToDriveFolder - Unable to create app folder ", e)
        dropboxComplete = true
        dismissProgress()
    }


    private fun onErrorDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Called on the UI thread through runOnUiThread in createDriveService.
     */
    private fun showDriveAccount(account: GoogleSignInAccount?) {
        optionBinding.driveAccountText.text = account?.email
        setDriveButtonsVisible(true)
        setDriveLoginEnabled(false)
    }

    private fun showDropboxUserName(result: String) {
        optionBinding.dropboxAccountText.text = result
        setDropboxButtonsVisible(true)
    }

    /**
     * Starts the folder query and upload directly, without initCloudSync, so dropboxComplete is
     * not cleared first.
     */
    private fun handleSignInInternal(account: GoogleSignInAccount) {
        createDriveService(account)
        queryDriveFolder()
    }

    private fun onSignInErrorInternal(e: java.lang.Exception) {
        Log.e(TAG, "OptionActivity onActivityResult - getAccountTask failed.")
    }

    private fun confirmDriveLogout() {
        val dialog = DialogHelper.Companion.createBaseDialogBuilder(this, getString(R.string.confirm), getString(R.string.confirm_logout))
        dialog.setPositiveButton(android.R.string.yes
        ) { _, _ -> logoutDrive() }
            .setNegativeButton(android.R.string.no, null).show()
    }


    /**
     * signInClient is null when the account came from an earlier session through checkDriveSignIn,
     * so a client with the same scope is built.
     */
    private fun logoutDrive() {
        if (signInClient == null) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions
                .DEFAULT_SIGN_IN)
                    .requestScopes(Scope("https://www.googleapis.com/auth/drive.file"))
                    .build()
            signInClient = GoogleSignIn.getClient(this, gso)
        }
        signInClient?.signOut()?.addOnCompleteListener { task -> onDriveLogoutDone(task) }
        // Cleared at once, while the UI is reset only when signOut completes.
        driveService = null
    }

    private fun onDriveLogoutDone(task: Task<Void>) {
        optionBinding.driveAccountText.text = getString(R.string.drive)
        setDriveLoginEnabled(true)
        setDriveButtonsVisible(false)
    }

    private fun confirmDropboxLogout() {
        val dialog = DialogHelper.Companion.createBaseDialogBuilder(this, getString(R.string.confirm), getString(R.string.confirm_logout))
        dialog.setPositiveButton(android.R.string.yes
        ) { _, _ -> Thread { logoutDropbox() }.start() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }


    private fun logoutDropbox() {
        dropboxClient?.auth()?.tokenRevoke()
        // An empty token fails the isNullOrBlank check in initDropboxClient, which then falls back
        // to Auth.getOAuth2Token.
        FeedbackPrefs.setDropboxToken(this, "")
        dropboxClient = null
        runOnUiThread {
            optionBinding.dropboxAccountText.text = getString(R.string.dropbox)
            setDropboxButtonsVisible(false)
        }
    }

    companion object {
        private val TAG = OptionsActivity::class.java.simpleName

        /**
         * Links startDriveSignIn to the result check in onActivityResult.
         */
        private const val REQUEST_CODE_SIGN_IN = 1000

        fun newIntent(context: Context, receiptType: Int): Intent {
            val intent = Intent(context, OptionsActivity::class.java)
            // loadReceiptPdf reads this extra to choose which receipt to generate.
            intent.putExtra("receipt_type", receiptType)
            return intent
        }
    }
}
