package net.torritra.wisdomtree.diary;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.media.album.AlbumItem;
import net.torritra.utils.media.album.PhotoGridItem;
import net.torritra.wisdomtree.parent.me.UploadAlbumFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class CloudAlbumUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AppDriver driver = new AppDriver();

    /** The phone's media store: the images of the test's camera folder. */
    public static class Media extends ContentProvider {
        static final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = 0; i < images.size(); i++) {
                File f = images.get(i);
                c.addRow(new Object[]{i + 1, f.getAbsolutePath(), f.length(), "camera", "Camera"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void parentUploadsPhotosInOriginalQualityFollowsTheTransferListAndDownloadsOne() throws Exception {
        Activity diary = Nav.openDiary(driver);
        State st = BackendServer.get().state();
        File a = jpeg("IMG_001.jpg", 0xff3366), b = jpeg("IMG_002.jpg", 0x33cc66);
        Media.images.addAll(Arrays.asList(a, b));
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 家人早先传的一张（由服务器存着）
        byte[] old = Files.readAllBytes(jpeg("old.jpg", 0x3366ff).toPath());
        State.Photo earlier = new State.Photo();
        earlier.id = st.newId();
        earlier.childId = 301;
        earlier.userId = 202;
        earlier.time = "2024-03-04 09:00:00";
        earlier.url = st.store(BackendServer.get().url(), new State.StoredFile("kid.jpg", "image/jpeg", old));
        st.photos.put(earlier.id, earlier);

        driver.click(diary.findViewById(R.id.tv_cloud_album));
        Activity album = driver.follow();
        driver.click(album.findViewById(R.id.iv_update));
        Activity picker = driver.follow();
        GridView grid = picker.findViewById(R.id.gv_photo_video);
        driver.await(() -> grid.getAdapter().getCount() == 3, 4000);
        Nav.shown(picker);
        driver.click(((PhotoGridItem) grid.getChildAt(1)).getCheckView());
        driver.click(((PhotoGridItem) grid.getChildAt(2)).getCheckView());
        assertTrue(AppDriver.visibleText(picker).contains("完成(2)"));
        driver.click(picker.findViewById(R.id.btn_right_v7));
        Activity upload = driver.follow();
        assertTrue(AppDriver.shownFragment(upload) instanceof UploadAlbumFrg);
        assertEquals(3, ((GridView) upload.findViewById(R.id.gv_image)).getAdapter().getCount()); // 两张 + 加号

        // 清晰度：原图
        driver.click(upload.findViewById(R.id.select_clarity));
        Activity quality = driver.follow();
        driver.click(quality.findViewById(R.id.original_rl));
        driver.click(quality.findViewById(R.id.btn_right_btn));
        Intent asked = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(upload).receiveResult(asked, Activity.RESULT_OK, Shadows.shadowOf(quality).getResultIntent());
        driver.settle();
        assertEquals("原图", ((TextView) upload.findViewById(R.id.quality_item)).getText().toString());

        // 在 wifi 下点上传，传之前手机掉到了流量上：照片留在上传列表里
        network(ConnectivityManager.TYPE_WIFI);
        AppDriver.touch(upload.findViewById(R.id.btn_right_btn));
        for (int i = 0; i < 20 && !upload.isFinishing(); i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // up to the tap's click, on wifi
        }
        network(ConnectivityManager.TYPE_MOBILE);
        driver.await(upload::isFinishing, 5000);
        assertEquals(1, st.photos.size());
        driver.backTo(album);
        driver.await(() -> "2".equals(text(album, R.id.tv_unread_num)), 3000);
        assertEquals("2", text(album, R.id.tv_unread_num));

        driver.click(album.findViewById(R.id.rl_update_download));
        Activity transfer = driver.follow();
        assertTrue(Nav.shown(transfer).toString(), Nav.shown(transfer).containsAll(List.of("上传列表(2)", "上传失败")));
        ListView uploads = transfer.findViewById(R.id.upload_listview);
        File retried = new File(((AlbumItem) uploads.getAdapter().getItem(0)).path);
        driver.click(uploads.getChildAt(0).findViewById(R.id.afresh_tv));
        driver.await(() -> st.photos.size() == 2, 5000);
        driver.await(() -> Nav.shown(transfer).contains("上传列表(1)"), 3000);
        assertTrue(Nav.shown(transfer).toString(), Nav.shown(transfer).contains("上传列表(1)"));
        // 原图：存进 OSS 的就是那张照片本身
        State.Photo sent = st.photos.values().stream().filter(p -> p != earlier).findFirst().get();
        String key = sent.url.substring(sent.url.indexOf('/', sent.url.indexOf("//") + 2) + 1);
        File stored = new File(new File(new File(System.getProperty("java.io.tmpdir"), "oss"), "127"), key);
        assertArrayEquals(Files.readAllBytes(retried.toPath()), Files.readAllBytes(stored.toPath()));
        driver.close(transfer);

        // 下载家人早先传的那张
        driver.backTo(album);
        driver.await(() -> Nav.shown(album).contains("2024-03-04"), 3000);
        assertTrue(Nav.shown(album).toString(), Nav.shown(album).containsAll(List.of(State.today(), "2024-03-04")));
        driver.click(album.findViewById(R.id.iv_manage));
        driver.click(photoOfDay(album, "2024-03-04").findViewById(R.id.select_iv));
        driver.click(album.findViewById(R.id.down_rl));
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        driver.clickInLatestDialog(R.id.hd_btn);
        File saved = new File(Environment.getExternalStorageDirectory(), "TorveTia/TorveTia_Pic/" + earlier.url.substring(earlier.url.lastIndexOf('/') + 1));
        driver.await(saved::exists, 5000);
        assertArrayEquals(old, Files.readAllBytes(saved.toPath()));
        assertEquals("1", text(album, R.id.tv_unread_num));
    }

    @Test
    public void parentUploadsAVideoToTheCloudAlbum() throws Exception {
        State st = BackendServer.get().reset();
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> main.findViewById(R.id.ll_child_info) != null && main.findViewById(R.id.ll_child_info).isShown(), 4000);
        driver.click(main.findViewById(R.id.ll_child_info));
        Activity diary = driver.follow();
        File clip = tmp.newFile("VID_001.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Media.images.clear();
        Media.images.add(clip);
        try {
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
            Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            network(ConnectivityManager.TYPE_WIFI);

            driver.click(diary.findViewById(R.id.tv_cloud_album));
            Activity album = driver.follow();
            driver.click(album.findViewById(R.id.iv_update));
            Activity picker = driver.follow();
            GridView grid = picker.findViewById(R.id.gv_photo_video);
            driver.await(() -> grid.getAdapter().getCount() == 2, 4000);
            Nav.shown(picker);
            driver.click(((PhotoGridItem) grid.getChildAt(1)).getCheckView());
            driver.click(picker.findViewById(R.id.btn_right_v7));
            Activity upload = driver.follow();
            driver.click(upload.findViewById(R.id.btn_right_btn));
            driver.await(() -> st.photos.size() == 1, 5000);
            assertEquals(1, st.photos.size());
            // 视频原样存进 OSS
            State.Photo sent = st.photos.values().iterator().next();
            String key = sent.url.substring(sent.url.indexOf('/', sent.url.indexOf("//") + 2) + 1);
            File stored = new File(new File(new File(System.getProperty("java.io.tmpdir"), "oss"), "127"), key);
            assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(stored.toPath()));
        } finally {
            Media.images.clear();
        }
    }

    private File jpeg(String name, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, rgb + x * y);
            }
        }
        File f = new File(tmp.getRoot(), name);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.isShown() ? v.getText().toString() : "";
    }

    /** The first photo of the album's group of that day. */
    private static View photoOfDay(Activity album, String day) {
        ListView list = album.findViewById(R.id.lv_time);
        Nav.shown(album);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = row.findViewById(R.id.tv_date);
            if (date != null && day.equals(date.getText().toString())) {
                return ((ViewGroup) row.findViewById(R.id.gv_album)).getChildAt(0);
            }
        }
        throw new AssertionError("no group " + day);
    }
}
