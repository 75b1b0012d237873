/*
 * Exercises the file manager end to end: browsing, switching volumes, hidden files, new folders,
 * renames and deletes, copy, cut and paste within and across volumes, opening files, and long
 * transfers with cancel. The device's volumes are folders on disk that the device serves, and the
 * phone side is Robolectric's external storage, so each test seeds files directly, opens the
 * screen from the home grid and checks both the list and the files on disk afterwards. Helpers
 * read the list through its adapter, tap rows by name, enter edit mode, press bottom-bar buttons
 * and fill dialogs; checks after an action poll with waitFor because listings and transfers answer
 * on other threads.
 */
package com.bellefen.lynx;

import static com.bellefen.lynx.common.constant.LynxConstant.LYNX_SD_CARD;
import static com.bellefen.lynx.common.constant.LynxConstant.LYNX_STORAGE;
import static com.bellefen.lynx.common.constant.LynxConstant.OTG_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellefen.lynx.activity.FileManageActivity;
import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.adapter.FileAdapter;
import com.bellefen.lynx.common.bean.FileBean;
import com.bellefen.lynx.common.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileManageTest extends DeviceTestBase {

    /**
     * Kept so a test can drive the screen's lifecycle, as the test that destroys the screen during
     * a transfer does.
     */
    private ActivityController<FileManageActivity> controller;
    private FileManageActivity files;
    private File lynx;
    private File phone;

    @Before
    public void folders() {
        // The user has given the app the storage permissions that the file manager asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The device's main storage volume, the one listed when the screen opens; tests write into
        // it directly.
        lynx = device.volumeDir(LYNX_STORAGE);
        // The phone volume's root, reached through the volume menu's phone row.
        phone = Environment.getExternalStorageDirectory();
    }

    /** Opens the file manager from its cell on the home screen and waits for the root and the storage status. */
    private void openFiles() {
        HomeActivity home = open(HomeActivity.class);
        ((GridView) home.findViewById(R.id.moduleGv)).performItemClick(null, 2, 2);
        Intent intent = nextStarted(home);
        assertTrue(started(intent, FileManageActivity.class));
        controller = Robolectric.buildActivity(FileManageActivity.class, intent).setup();
        files = controller.get();
        // The screen shows a dialog while it loads the root and the storage status; once that
        // dialog is hidden the list can be read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private FileAdapter adapter() {
        return (FileAdapter) ((ListView) files.findViewById(R.id.fileLv)).getAdapter();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (FileBean bean : adapter().getFileBeanList()) {
            names.add(bean.getName());
        }
        return names;
    }

    private void waitForRow(String name, boolean shown) {
        waitFor(() -> names().contains(name) == shown);
    }

    private void tap(String name) {
        ListView list = files.findViewById(R.id.fileLv);
        // Looks the row up by name at the moment of the tap, so the position follows the list as
        // currently sorted.
        int position = names().indexOf(name);
        list.performItemClick(null, position, position);
    }

    /** Edit, then tap each row. */
    private void select(String... names) {
        // The title bar's menu item puts the list into edit mode, where taps select rows for the
        // bottom bar's operations.
        click(files, R.id.titleBarMenuTv);
        for (String name : names) {
            tap(name);
        }
    }

    /** A button of the bar at the bottom, by its icon. */
    private void operate(int icon) {
        // The bar's buttons are found by the drawable id of their icon used as a view id, so the
        // icon names the operation.
        files.findViewById(R.id.operateLy).findViewById(icon).performClick();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the input dialog and confirms. */
    private static void input(String text) {
        ((EditText) dialog().findViewById(R.id.dialogContentTv)).setText(text);
        dialog().findViewById(R.id.dialogConfrimBtn).performClick();
    }

    private static PopupWindow popup() {
        // Popups are tracked by the application's shadow rather than the activity's, so the latest
        // one is read from there.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void switchVolume(int row) {
        click(files, R.id.titleBarTitleTv);
        popup().getContentView().findViewById(row).performClick();
    }

    /** Back, as the activity gets it on a touch screen (no view holds the key focus there). */
    private void back() {
        files.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static File write(File file, String text) throws IOException {
        // Creates missing parent folders so a test can write a nested path such as docs/song.mp3
        // in one call.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    private String size(long bytes) {
        // Uses the platform's own formatter so the expected size matches the row's text in the
        // test's locale.
        return Formatter.formatFileSize(files, bytes);
    }

    @Test
    public void browsesFoldersWithPathBarBreadcrumbAndBack() throws Exception {
        new File(lynx, "docs/empty").mkdirs();
        write(new File(lynx, "docs/song.mp3"), "la");
        File txt = write(new File(lynx, "a.txt"), "hello");
        // A fixed timestamp makes the row's date predictable; the expectation below formats it in
        // the same pattern.
        txt.setLastModified(1500000000000L);
        openFiles();
        waitForRow("a.txt", true);
        // Folders are listed before files: docs comes first although a.txt sorts earlier by name.
        assertEquals(List.of("docs", "a.txt"), names());
        // Renders row 1, a.txt, through the adapter to check its name, the 5 bytes of hello as its
        // size, its date and the .txt icon.
        View row = adapter().getView(1, null, files.findViewById(R.id.fileLv));
        assertEquals("a.txt", ((TextView) row.findViewById(R.id.fileNameTv)).getText().toString());
        assertEquals(size(5), ((TextView) row.findViewById(R.id.fileSizeTv)).getText().toString());
        assertEquals(new SimpleDateFormat("yy/MM/dd HH:mm").format(1500000000000L),
                ((TextView) row.findViewById(R.id.fileLastModifyTv)).getText().toString());
        ImageView icon = row.findViewById(R.id.fileIconIv);
        assertEquals(R.drawable.icon_file_type_txt, shadowOf(icon.getDrawable()).getCreatedFromResId());
        LinearLayout path = files.findViewById(R.id.pathLy);

        tap("docs");
        waitForRow("song.mp3", true);
        tap("empty");
        // The empty folder shows the empty notice instead of rows.
        waitFor(() -> files.findViewById(R.id.emptyDirTv).getVisibility() == View.VISIBLE);
        // The path bar holds one entry per level: root, docs and empty make 3; back drops it to 2,
        // and tapping the first entry jumps to the root and leaves 1.
        assertEquals(3, path.getChildCount());
        back();
        waitForRow("song.mp3", true);
        assertEquals(2, path.getChildCount());
        path.getChildAt(0).performClick();
        waitForRow("a.txt", true);
        assertEquals(1, path.getChildCount());
    }

    @Test
    public void volumeMenuShowsMountedVolumesAndSwitches() throws Exception {
        // Deleting the SD card folder takes that volume away, and the menu then hides its row.
        FileUtils.delFile(device.volumeDir(LYNX_SD_CARD).getPath());
        File otg = device.volumeDir(OTG_STORAGE);
        write(new File(otg, "movie.mp4"), "m");
        write(new File(phone, "photo.jpg"), "p");
        // Free space is read before opening and again at the check, since it can change between
        // reads; the menu's text must match one of the two.
        long free = otg.getUsableSpace();
        openFiles();
        click(files, R.id.titleBarTitleTv);
        View menu = popup().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.sdCardLy).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.otgLy).getVisibility());
        String otgInfo = ((TextView) menu.findViewById(R.id.otgInfoTv)).getText().toString();
        String total = size(otg.getTotalSpace());
        assertTrue(otgInfo, otgInfo.equals(files.getString(R.string.storage_info, size(free), total))
                || otgInfo.equals(files.getString(R.string.storage_info, size(otg.getUsableSpace()), total)));
        // Choosing OTG lists its files and puts that volume's name in the title.
        menu.findViewById(R.id.otgLy).performClick();
        waitForRow("movie.mp4", true);
        assertEquals(files.getString(R.string.stroage_title_otg), text(files, R.id.titleBarTitleTv));
        switchVolume(R.id.phoneLy);
        waitForRow("photo.jpg", true);
    }

    @Test
    public void hiddenFilesToggleOnDeviceAndPhone() throws Exception {
        write(new File(lynx, ".secret"), "s");
        write(new File(lynx, "a.txt"), "a");
        write(new File(phone, ".hidden"), "h");
        openFiles();
        waitForRow("a.txt", true);
        // Dot files are left out of the list by default.
        assertFalse(names().contains(".secret"));
        operate(R.drawable.icon_show_hidden_file);
        waitForRow(".secret", true);
        // The toggle stays on across a volume switch, so the phone's .hidden shows at once;
        // pressing the button again hides it.
        switchVolume(R.id.phoneLy);
        waitForRow(".hidden", true);
        operate(R.drawable.icon_show_hidden_file);
        waitForRow(".hidden", false);
    }

    @Test
    public void newFolderRenameAndDeleteOnDevice() throws Exception {
        write(new File(lynx, "report.pdf"), "r");
        openFiles();
        operate(R.drawable.icon_new_folder);
        input("Music");
        waitForRow("Music", true);
        // Checks the disk, not only the list, so the folder exists on the device itself.
        assertTrue(new File(lynx, "Music").isDirectory());
        select("report.pdf");
        operate(R.drawable.icon_rename);
        // The rename dialog offers the name without its extension, and the extension is kept on
        // the typed name, so final becomes final.pdf.
        assertEquals("report", ((EditText) dialog().findViewById(R.id.dialogContentTv)).getText().toString());
        input("final");
        waitForRow("final.pdf", true);
        assertTrue(new File(lynx, "final.pdf").isFile());
        select("Music");
        operate(R.drawable.icon_del);
        // Deleting asks for confirmation before anything is removed.
        dialog().findViewById(R.id.dialogConfrimBtn).performClick();
        waitForRow("Music", false);
        assertFalse(new File(lynx, "Music").exists());
    }

    @Test
    public void newFolderRenameAndDeleteOnPhone() throws Exception {
        write(new File(phone, "report.pdf"), "r");
        openFiles();
        // The same steps as the device test, run on the phone volume.
        switchVolume(R.id.phoneLy);
        operate(R.drawable.icon_new_folder);
        input("Music");
        waitForRow("Music", true);
        assertTrue(new File(phone, "Music").isDirectory());
        select("report.pdf");
        operate(R.drawable.icon_rename);
        input("final");
        waitForRow("final.pdf", true);
        assertTrue(new File(phone, "final.pdf").isFile());
        select("Music");
        operate(R.drawable.icon_del);
        dialog().findViewById(R.id.dialogConfrimBtn).performClick();
        waitForRow("Music", false);
        assertFalse(new File(phone, "Music").exists());
    }

    @Test
    public void refusedNamesShowTheirToastAndChangeNothing() throws Exception {
        new File(lynx, "Music").mkdir();
        write(new File(lynx, "a.txt"), "a");
        write(new File(phone, "b.txt"), "b");
        new File(phone, "Docs").mkdir();
        openFiles();
        waitForRow("a.txt", true);
        operate(R.drawable.icon_new_folder);
        // Empty, dotted and existing names are tried one after another from a single press of the
        // new-folder button, each typed into the latest dialog.
        input("");
        waitForToast(files.getString(R.string.input_folder_name_invalid));
        input("x.y");
        waitForToast(files.getString(R.string.input_folder_name_invalid_2));
        input("Music");
        // The device side reports an existing name in a message that names it, while the phone
        // side below uses a string resource.
        waitForToast("Music already exists");
        switchVolume(R.id.phoneLy);
        operate(R.drawable.icon_new_folder);
        input("Docs");
        waitForToast(files.getString(R.string.file_exist));
        select("b.txt");
        operate(R.drawable.icon_rename);
        input("Docs");
        waitForToast(files.getString(R.string.input_folder_name_invalid_4));
        // Afterwards the device holds only what it started with, and the refused rename left b.txt
        // in place with no Docs.txt made.
        assertEquals(List.of("Music", "a.txt"), List.of(lynx.list()).stream().sorted().toList());
        assertTrue(new File(phone, "b.txt").isFile());
        assertFalse(new File(phone, "Docs.txt").exists());
    }

    /** Copies a.txt and cuts b.txt into dst, in the folder being shown. */
    private void copyAndCutIntoDst() {
        select("a.txt");
        operate(R.drawable.icon_copy);
        tap("dst");
        operate(R.drawable.icon_paste);
        waitFor(() -> !dialog().isShowing());
        // Paste waits for the progress dialog to close; with a.txt and a(1).txt already in dst,
        // the copy lands as a(2).txt.
        waitForRow("a(2).txt", true);
        // Back leaves dst for the folder holding the sources before the cut.
        back();
        waitForRow("dst", true);
        select("b.txt");
        operate(R.drawable.icon_crop);
        tap("dst");
        operate(R.drawable.icon_paste);
        waitFor(() -> !dialog().isShowing());
        // The cut keeps the name b.txt, which dst does not yet hold.
        waitForRow("b.txt", true);
    }

    @Test
    public void copyAndCutThenPasteOnDeviceAndPhone() throws Exception {
        for (File root : new File[]{lynx, phone}) {
            new File(root, "dst").mkdir();
            write(new File(root, "a.txt"), "a");
            write(new File(root, "b.txt"), "b");
            // A name that the target already holds gets the first free name(n) of the target.
            write(new File(root, "dst/a.txt"), "old");
            write(new File(root, "dst/a(1).txt"), "one");
        }
        openFiles();
        copyAndCutIntoDst();
        // Back leaves the device's dst before switching to the phone and repeating the same steps
        // there.
        back();
        switchVolume(R.id.phoneLy);
        copyAndCutIntoDst();
        // Both volumes end alike: the old files untouched, the copy beside them, the cut file
        // moved and its source gone.
        for (File root : new File[]{lynx, phone}) {
            assertEquals("old", read(new File(root, "dst/a.txt")));
            assertEquals("one", read(new File(root, "dst/a(1).txt")));
            assertEquals("a", read(new File(root, "dst/a(2).txt")));
            assertEquals("b", read(new File(root, "dst/b.txt")));
            assertTrue(new File(root, "a.txt").isFile());
            assertFalse(new File(root, "b.txt").exists());
        }
    }

    @Test
    public void cutOnDevicePasteOnPhoneDownloadsAndTheReverseUploads() throws Exception {
        write(new File(lynx, "song.mp3"), "la la");
        write(new File(phone, "up.txt"), "up");
        openFiles();
        select("song.mp3");
        // A cut from the device pasted on the phone becomes a download followed by deletion of the
        // source.
        operate(R.drawable.icon_crop);
        switchVolume(R.id.phoneLy);
        waitForRow("up.txt", true);
        operate(R.drawable.icon_paste);
        // The paste shows a dialog with a progress bar while the file moves.
        assertTrue(dialog().findViewById(R.id.progressBar) instanceof ProgressBar);
        waitForRow("song.mp3", true);
        assertEquals("la la", read(new File(phone, "song.mp3")));
        // The source is removed only after the download, so the test polls for its absence.
        waitFor(() -> !new File(lynx, "song.mp3").exists());
        select("up.txt");
        operate(R.drawable.icon_crop);
        switchVolume(R.id.lynxLy);
        // The opposite direction uploads, and the phone's file is removed afterwards in the same
        // way.
        operate(R.drawable.icon_paste);
        waitForRow("up.txt", true);
        assertEquals("up", read(new File(lynx, "up.txt")));
        waitFor(() -> !new File(phone, "up.txt").exists());
    }

    @Test
    public void openingADeviceFileDownloadsItAndStartsAViewerForItsType() throws Exception {
        write(new File(lynx, "note.txt"), "n");
        write(new File(lynx, "data.qqq"), "q");
        openFiles();
        waitForRow("note.txt", true);
        // Tapping a device file downloads it first; the viewer intent carries the MIME type for
        // .txt and points at the downloaded copy.
        tap("note.txt");
        Intent view = nextStarted(files);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        File opened = new File(view.getData().getPath());
        // Downloaded copies are kept under files in the app's external cache folder, keeping their
        // names.
        assertTrue(opened.getPath(), opened.getPath().endsWith(files.getExternalCacheDir().getName() + "/files/note.txt"));
        assertEquals("n", read(opened));
        tap("data.qqq");
        waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.fileTypeImageLy).performClick();
        view = nextStarted(files);
        assertEquals("image/*", view.getType());
        assertEquals("q", read(new File(view.getData().getPath())));
    }

    @Test
    public void cutOfAFolderAndAFileToThePhoneKeepsTheFolderOnTheDevice() throws Exception {
        write(new File(lynx, "Work/plan.txt"), "p");
        write(new File(lynx, "song.mp3"), "la");
        openFiles();
        waitForRow("song.mp3", true);
        select("Work", "song.mp3");
        operate(R.drawable.icon_crop);
        switchVolume(R.id.phoneLy);
        operate(R.drawable.icon_paste);
        // Folders cannot be downloaded, so a toast says so while the file in the same batch is
        // still moved.
        waitForToast(files.getString(R.string.unsupport_floder_download));
        waitForRow("song.mp3", true);
        // The device deletes in the order it is asked, and the folder came first.
        waitFor(() -> !new File(lynx, "song.mp3").exists());
        // The folder and its content stay on the device.
        assertTrue(new File(lynx, "Work/plan.txt").isFile());
    }

    @Test
    public void openingADeviceFileOpensItsOwnCurrentBytes() throws Exception {
        write(new File(lynx, "Work/readme.txt"), "work");
        File home = write(new File(lynx, "Home/readme.txt"), "home");
        openFiles();
        waitForRow("Work", true);
        tap("Work");
        waitForRow("readme.txt", true);
        tap("readme.txt");
        // Two files both named readme.txt in different folders each open with their own contents.
        assertEquals("work", read(new File(nextStarted(files).getData().getPath())));
        back();
        waitForRow("Home", true);
        tap("Home");
        waitForRow("readme.txt", true);
        tap("readme.txt");
        assertEquals("home", read(new File(nextStarted(files).getData().getPath())));
        // Rewriting the device file and opening it again gives the new bytes, so an earlier
        // download is not reused unchanged.
        write(home, "changed");
        tap("readme.txt");
        assertEquals("changed", read(new File(nextStarted(files).getData().getPath())));
    }

    @Test
    public void aPhoneFileOfAnUnknownTypeOpensItselfFromTheTypeChooser() throws Exception {
        File data = write(new File(phone, "data.qqq"), "q");
        openFiles();
        switchVolume(R.id.phoneLy);
        waitForRow("data.qqq", true);
        tap("data.qqq");
        popup().getContentView().findViewById(R.id.fileTypeTextLy).performClick();
        // A phone file opens in place: the intent points at its own path rather than at a copy.
        assertEquals(data.getPath(), nextStarted(files).getData().getPath());
    }

    /** Cuts the device's 1 MB big.bin to the phone, the device pausing between its 64 KB chunks; returns the progress dialog once it moved. */
    private Dialog cutBigFileToThePhone(File big, long pauseMillis) throws IOException {
        // 1 << 20 is 1,048,576 zero bytes, sixteen 64 KB chunks; with a 200 ms pause between them
        // the transfer lasts roughly three seconds, long enough to act while it runs.
        Files.write(big.toPath(), new byte[1 << 20]);
        device.getState().downloadPauseMillis = pauseMillis;
        openFiles();
        select("big.bin");
        operate(R.drawable.icon_crop);
        switchVolume(R.id.phoneLy);
        operate(R.drawable.icon_paste);
        Dialog progress = dialog();
        // Returns only once the bar shows progress, so the transfer has surely begun.
        waitFor(() -> ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress() > 0);
        return progress;
    }

    @Test
    public void cancelStopsTheDownloadAndTheCutKeepsItsSource() throws Exception {
        File big = new File(lynx, "big.bin");
        Dialog progress = cutBigFileToThePhone(big, 200);
        // Cancelling while the transfer runs fails the download: the dialog closes, no partial
        // file stays on the phone and the cut keeps its source.
        progress.findViewById(R.id.cancelBtn).performClick();
        waitForToast(files.getString(R.string.download_failed));
        assertFalse(progress.isShowing());
        assertFalse(new File(phone, "big.bin").exists());
        assertTrue(big.exists());
    }

    @Test
    public void aCutToThePhoneGoesOnAfterTheScreenIsDestroyed() throws Exception {
        File big = new File(lynx, "big.bin");
        // A short pause lets the whole file arrive soon after the screen is gone.
        cutBigFileToThePhone(big, 20);
        // Tears the screen down while the transfer is still running.
        controller.pause().stop().destroy();
        // The device deletes the source once the phone holds the whole file.
        waitFor(() -> !big.exists());
        // Idles the main looper so work posted on completion runs before the size check, which
        // expects all 1,048,576 bytes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 << 20, new File(phone, "big.bin").length());
    }

    @Test
    public void aFileGoneFromTheDeviceFailsToDownloadAndIsNotSaved() throws Exception {
        File song = write(new File(lynx, "song.mp3"), "la");
        openFiles();
        select("song.mp3");
        operate(R.drawable.icon_copy);
        // The file is deleted between copy and paste, so the device has nothing to send.
        song.delete();
        switchVolume(R.id.phoneLy);
        operate(R.drawable.icon_paste);
        waitForToast(files.getString(R.string.download_failed));
        // The failed download leaves no file behind on the phone.
        assertFalse(new File(phone, "song.mp3").exists());
    }

    /** Pastes the copied entry on the phone and waits for the batch to end. */
    private void pasteOnThePhone() {
        switchVolume(R.id.phoneLy);
        operate(R.drawable.icon_paste);
        // The batch has ended once its progress dialog closes.
        waitFor(() -> !dialog().isShowing());
    }

    /** Copies the phone's up.txt to the device and cancels at once. */
    private void uploadAndCancel() {
        waitForRow("up.txt", true);
        select("up.txt");
        operate(R.drawable.icon_copy);
        switchVolume(R.id.lynxLy);
        operate(R.drawable.icon_paste);
        // Cancels as soon as the upload's dialog appears.
        dialog().findViewById(R.id.cancelBtn).performClick();
    }

    @Test
    public void cancellingAnUploadLeavesWhatEarlierDownloadsBrought() throws Exception {
        write(new File(lynx, "song.mp3"), "la");
        new File(lynx, "Work").mkdir();
        write(new File(phone, "up.txt"), "up");
        openFiles();
        waitForRow("song.mp3", true);
        select("song.mp3");
        operate(R.drawable.icon_copy);
        pasteOnThePhone();
        uploadAndCancel();
        // Cancelling the upload keeps song.mp3, which the earlier download brought.
        assertEquals("la", read(new File(phone, "song.mp3")));
        // A batch of a folder alone downloads no file.
        waitForRow("Work", true);
        // Repeats the cycle with a batch that holds only a folder.
        select("Work");
        operate(R.drawable.icon_copy);
        pasteOnThePhone();
        uploadAndCancel();
        waitForRow("Work", true);
    }
}
