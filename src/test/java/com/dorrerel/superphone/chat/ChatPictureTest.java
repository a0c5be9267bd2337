package com.dorrerel.superphone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.crop.CropPhoto;
import com.dorrerel.superphone.contacts.view.activity.ShowImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Job 3: a picture message: picked from the gallery (or taken with the camera), cropped (common/crop
 * CropPhoto), uploaded and sent as an "Image" SIP message; a tap opens the image viewer. The
 * assistant's pictures are loaded from the server by the id its message carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {
    private final ChatFlow flow = new ChatFlow();

    @Before
    public void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void leave() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    }

    @Test
    public void pickCropSendAndView() throws Exception {
        final ViewChatingActivity chat = flow.open();
        flow.host.click(R.id.view_chating_button_add);
        assertTrue(ChatFlow.tapText(chat.findViewById(R.id.linelayout_img_video_layout), "照片"));
        flow.host.pump(100);
        Intent pick = flow.host.external.get(flow.host.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery answers with a 400 x 300 picture
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300))));
        CropPhoto crop = flow.host.waitFor(CropPhoto.class, 5000);
        ChatFlow.tapText(crop.getWindow().getDecorView(), "保存");
        flow.host.waitFor(ViewChatingActivity.class, 5000);
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageInfo m = flow.last();
                return m != null && m.getCommType() == 1 && m.getBody().length() > 0 && delivered(m.getMsgID());
            }
        }));
        MessageInfo sent = flow.last();
        // the cropped square went to the server under the id the SIP message carried
        Bitmap local = BitmapFactory.decodeFile(sent.getM_localFileName());
        assertEquals(local.getWidth(), local.getHeight());
        Bitmap uploaded = download(new ServerApi(chat).getMessageUrl(sent.getBody()));
        assertEquals(local.getWidth(), uploaded.getWidth());
        int middle = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        assertTrue(Math.abs(Color.red(middle) - 200) < 10 && Math.abs(Color.green(middle) - 60) < 10);

        // a tap opens it in the image viewer
        flow.row(flow.rows().size() - 1).findViewById(R.id.chating_item_img_framelayout).performClick();
        ShowImgActivity viewer = flow.host.waitFor(ShowImgActivity.class, 5000);
        assertEquals("file://" + sent.getM_localFileName(), viewer.getIntent().getStringExtra("url"));
        flow.host.back();

        // with its local file deleted the picture's row still shows when the chat is opened again
        assertTrue(new File(sent.getM_localFileName()).delete());
        flow.host.waitFor(ViewChatingActivity.class, 5000);
        flow.host.click(R.id.leftButton);
        flow.reopen();
        assertNotNull(flow.row(flow.rows().size() - 1).findViewById(R.id.chating_item_img_framelayout));
    }

    @Test
    public void cancelledCropSendsNothingAndAMissingPictureShowsFailed() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        final ViewChatingActivity chat = flow.open();
        flow.host.click(R.id.view_chating_button_add);
        assertTrue(ChatFlow.tapText(chat.findViewById(R.id.linelayout_img_video_layout), "拍摄"));
        flow.host.pump(100);
        Intent camera = flow.host.external.get(flow.host.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where it was asked to
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        photo.getParentFile().mkdirs();
        copy(picture(640, 480), photo);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        CropPhoto crop = flow.host.waitFor(CropPhoto.class, 5000);
        ChatFlow.tapText(crop.getWindow().getDecorView(), "取消");
        flow.host.waitFor(ViewChatingActivity.class, 5000);

        // a picture the server does not have is marked failed; it is the only message
        flow.incoming("Image", "0123456789ab");
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageInfo m = flow.last();
                return m != null && m.getState() == 4;
            }
        }));
        assertEquals(1, flow.rows().size());
        assertEquals(4, ChatFlow.dao().getLatestReceived().getState());
        // the row shows the failure mark
        assertNotNull(flow.row(0).findViewById(R.id.chating_item_status).getBackground());
    }

    /** Whether the engine reported the SIP message of this stored message delivered. */
    private static boolean delivered(String msgId) {
        for (MessageInfo m : ChatFlow.dao().queryRange(0, 10)) {
            if (m.getMsgID().equals(msgId)) {
                return m.getAck() == 2;
            }
        }
        return false;
    }

    /**
     * The media store's scanner, as a phone has it: Android hands the file path of a camera
     * intent's file:// output to it (MediaStore.scanFile) and puts the uri it answers in the intent;
     * this one answers the file's own uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.rgb(200, 60, 40));
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static void copy(File from, File to) throws Exception {
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static Bitmap download(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
