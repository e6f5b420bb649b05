/*
 * Supplies video frames through an Android TextureView. The constructor sizes a reusable ARGB
 * bitmap to the display and posts a TextureInitializer, given this object twice, to the UI thread.
 * When the view's surface texture arrives, a Surface wraps it, the provider is marked available
 * and the listeners are told. Each frame update sets the flag again, and getBitmap copies the
 * frame and clears it, so isAvailable reports an uncopied frame. dispose posts a SurfaceReleaser
 * that detaches the view and drops the frame resources on the UI thread.
 */
package eldetia.game.browser.texture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class TextureVideo implements TextureProvider, TextureView.SurfaceTextureListener {
	int				  height;
	int				  width;
	Context		  	  context;
	/**
	 * These four fields are package-private because SurfaceReleaser removes and nulls them
	 * directly.
	 */
	AbsoluteLayout    layout   = null;
	TextureView		  textureView;
	Bitmap			  bitmap;
	Surface			  surface;
	private ArrayList<RenderTargetListener> listeners = new ArrayList<>();
	/**
	 * True after the surface is created or a frame is updated; false once getBitmap has copied it.
	 */
	private boolean	  available;

	public TextureVideo(Context context, AbsoluteLayout layout) {
		this.context = context;
		this.layout = layout;
		this.available = false;

		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		height = dm.heightPixels;

		// For example, a 1080x1920 display gives a bitmap of 4 bytes per pixel, about 8.3 MB.
		bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);

		((Activity) this.context).runOnUiThread(new TextureInitializer(this, this));
	}

	@Override
	public final void dispose() {
		Log.i("LayaVideo", "[Debug][Video] dispose");
		((Activity) context).runOnUiThread(new SurfaceReleaser(this));
	}

	@Override
	public final void setOrientation(int value) {

	}

	@Override
	public final void addListener(RenderTargetListener listener) {
		listeners.add(listener);
	}

	@Override
	public final boolean isAvailable() {
		return available;
	}

	/** Copies the current frame of the texture view into the reusable bitmap. */
	@Override
	public final Bitmap getBitmap() {
		available = false;
		textureView.getBitmap(bitmap);
		return bitmap;
	}

	@Override
	public final void setWidth(int value) {
		if (width != value) {
			// Only the width changes; for example, setWidth(720) at height 1920 makes a new
			// 720x1920 bitmap, while an equal value keeps the old one.
			bitmap = Bitmap.createBitmap(value, height, Bitmap.Config.ARGB_8888);
			width = value;
		}
	}

	@Override
	public final void setHeight(int value) {
		if (height != value) {
			bitmap = Bitmap.createBitmap(width, value, Bitmap.Config.ARGB_8888);
			height = value;
		}
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The Surface made in onSurfaceTextureAvailable is released here; true lets the view
		// release the texture.
		if (this.surface != null) {
			this.surface.release();
		}
		return true;
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// getSurface returns null until this runs.
		this.surface = new Surface(surface);
		this.available = true;

		// Listeners are called in the order they were added; any added later miss this callback.
		for (int i = 0; i < listeners.size(); i++) {
			RenderTargetListener listener = listeners.get(i);
			listener.onRenderTargetCreated();
		}
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public final Surface getSurface() {
		return surface;
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
		this.available = true;
	}

	@Override
	public final void setScaleMode(int value) {}
}
