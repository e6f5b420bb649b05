package eldetia.game.browser.texture;

import android.graphics.Bitmap;
import android.view.Surface;

/** A video texture the engine draws from: its surface, the current frame and its size. */
public interface TextureProvider {

	void dispose();

	void setOrientation(int value);

	void addListener(RenderTargetListener listener);

	boolean isAvailable();

	Bitmap getBitmap();

	void setWidth(int value);

	void setHeight(int value);

	Surface getSurface();

	void setScaleMode(int value);
}
