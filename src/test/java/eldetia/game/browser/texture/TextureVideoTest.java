/*
 * Tests TextureVideo inside a plain Activity with an AbsoluteLayout. One test covers the
 * TextureView it adds, the listener call when the surface appears, and its removal on dispose. The
 * other shows that getBitmap clears the available flag until the next frame update sets it again,
 * and that resizing only replaces the bitmap when a size really changes.
 */
package eldetia.game.browser.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.AbsoluteLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextureVideoTest {

    private AbsoluteLayout layout;
    private TextureVideo video;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new AbsoluteLayout(activity);
        activity.setContentView(layout);
        // Constructing the video adds its TextureView to the layout. The looper idles before each
        // test starts.
        video = new TextureVideo(activity, layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewJoinsLayoutSurfaceNotifiesAndDisposeRemovesIt() {
        assertTrue(layout.getChildAt(0) instanceof TextureView);
        int[] created = {0};
        video.addListener(() -> created[0]++);
        assertFalse(video.isAvailable());
        // Called directly because no real surface appears under Robolectric. The listener runs
        // once, and the surface becomes available.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 10, 10);
        assertEquals(1, created[0]);
        assertTrue(video.isAvailable());
        assertNotNull(video.getSurface());

        video.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.getChildCount());
        assertNull(video.getSurface());
    }

    @Test
    public void frameFlagAndSizeRules() {
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 10, 10);
        Bitmap frame = video.getBitmap();
        // Taking a frame clears the flag, and a frame update sets it again.
        assertFalse(video.isAvailable());
        video.onSurfaceTextureUpdated(null);
        assertTrue(video.isAvailable());

        // Setting the current width again keeps the same bitmap, while a new size gives a new
        // bitmap of exactly that size.
        video.setWidth(video.width);
        assertSame(frame, video.getBitmap());
        video.setWidth(64);
        video.setHeight(32);
        Bitmap resized = video.getBitmap();
        assertNotSame(frame, resized);
        assertEquals(64, resized.getWidth());
        assertEquals(32, resized.getHeight());
    }
}
