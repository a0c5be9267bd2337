/*
 * Two tests open the assistant chat through ChatFlow, open the face panel and tap grid cells by
 * position, checking the input text after each tap. The first sends a face and a GIF face and
 * checks that the sent row draws each tag as an ImageSpan whose centre pixel matches that face's
 * resource. The second checks that the delete cell removes a whole tag at once, then single
 * characters, and does nothing on empty input.
 */
package com.dorrerel.superphone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.chat.widget.gif.FaceTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 5: emoticons and GIF faces from the input panel, sent and shown as pictures in the text. */
@RunWith(RobolectricTestRunner.class)
public class ChatFacesTest {
    /**
     * A new flow per test, so each test registers its own number with its own host.
     */
    private final ChatFlow flow = new ChatFlow();

    @Test
    public void facesAndGifFacesAreSentAsPictures() {
        ViewChatingActivity chat = flow.open();
        EditText input = (EditText) chat.findViewById(R.id.view_chating_edit_input);
        input.requestFocus();
        flow.host.click(R.id.ib_expression);
        AdapterView<?> faces = ChatFlow.grid(chat.findViewById(R.id.linelayout_facelist1));
        // The name and resource id are read from the cell's FaceTag before tapping, so the checks
        // hold whichever face comes first.
        String face = ((FaceTag) faces.getItemAtPosition(0)).faceName;
        int faceResource = ((FaceTag) faces.getItemAtPosition(0)).faceIndex;
        flow.tap(faces, 0);
        // A face enters the input as its name wrapped in "[/" and "]"; a face named smile gives
        // "[/smile]".
        assertEquals("[/" + face + "]", input.getText().toString());

        flow.host.click(R.id.linelayout_facelist_text_qqemo);
        flow.host.pump(300);
        // The GIF tab replaces the plain face grid; grid() returns only a shown grid, so facelist2
        // must be visible by now.
        assertEquals(View.GONE, chat.findViewById(R.id.linelayout_facelist1).getVisibility());
        AdapterView<?> gifs = ChatFlow.grid(chat.findViewById(R.id.linelayout_facelist2));
        String gif = ((FaceTag) gifs.getItemAtPosition(0)).faceName;
        int gifResource = ((FaceTag) gifs.getItemAtPosition(0)).faceIndex;
        flow.tap(gifs, 0);
        assertEquals("[/" + face + "][/" + gif + "]", input.getText().toString());

        flow.host.click(R.id.view_chating_button_send);
        // Polls for up to ChatFlow's 10 seconds until the last listed message reaches state 2.
        assertTrue(flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MessageInfo m = flow.last();
                return m != null && m.getState() == 2;
            }
        }));
        assertEquals("[/" + face + "][/" + gif + "]", flow.last().getBody());
        // the row shows both faces as pictures: the GIF face animated from the frames GifDecoder
        // (chat/widget/gif) decodes from its GIF file, which are the picture the platform decodes
        TextView body = (TextView) flow.row(0).findViewById(R.id.chating_item_body);
        // The body must hold exactly two spans, one for each tag.
        ImageSpan[] spans = ((Spanned) body.getText()).getSpans(0, body.getText().length(), ImageSpan.class);
        assertEquals(2, spans.length);
        int animations = 0;
        for (ImageSpan span : spans) {
            Bitmap shown;
            int resource;
            if (span.getDrawable() instanceof AnimationDrawable) {
                animations++;
                // For the GIF face only the first frame is compared; the plain face is a single
                // BitmapDrawable.
                shown = ((BitmapDrawable) ((AnimationDrawable) span.getDrawable()).getFrame(0)).getBitmap();
                resource = gifResource;
            } else {
                shown = ((BitmapDrawable) span.getDrawable()).getBitmap();
                resource = faceResource;
            }
            // The resource is decoded without density scaling, and only centre pixels are
            // compared, since the shown picture may differ in size from the decoded one.
            BitmapFactory.Options unscaled = new BitmapFactory.Options();
            unscaled.inScaled = false;
            Bitmap expected = BitmapFactory.decodeResource(chat.getResources(), resource, unscaled);
            assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        // Exactly one of the two spans must be animated, the GIF face.
        assertEquals(1, animations);
    }

    @Test
    public void theDeleteKeyRemovesAWholeFaceOrOneCharacter() {
        ViewChatingActivity chat = flow.open();
        EditText input = (EditText) chat.findViewById(R.id.view_chating_edit_input);
        input.requestFocus();
        input.getText().append("好");
        input.setSelection(1);
        flow.host.click(R.id.ib_expression);
        AdapterView<?> faces = ChatFlow.grid(chat.findViewById(R.id.linelayout_facelist1));
        // The delete cell is found by its FaceTag name DE1; the last match wins if several cells
        // share it.
        int delete = -1;
        for (int i = 0; i < faces.getCount(); i++) {
            if ("DE1".equals(((FaceTag) faces.getItemAtPosition(i)).faceName)) {
                delete = i;
            }
        }
        // With the caret after 好, the face at position 1 is inserted after it.
        flow.tap(faces, 1);
        String face = "[/" + ((FaceTag) faces.getItemAtPosition(1)).faceName + "]";
        assertEquals("好" + face, input.getText().toString());
        // The first delete removes the whole tag, the second removes the single character 好, and
        // the third, on empty input, leaves it empty.
        flow.tap(faces, delete);
        assertEquals("好", input.getText().toString());
        flow.tap(faces, delete);
        assertEquals("", input.getText().toString());
        flow.tap(faces, delete);
        assertEquals("", input.getText().toString());
    }
}
