package eldetia.game.browser.texture;

import android.view.TextureView;
import android.widget.AbsoluteLayout;

/** Creates the texture view and adds it to the layout on the UI thread; SurfaceReleaser removes it. */
final class TextureInitializer implements Runnable {

	private TextureVideo owner;
	private TextureView.SurfaceTextureListener listener;

	TextureInitializer(TextureVideo owner, TextureView.SurfaceTextureListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run() {
		owner.textureView = new TextureView(owner.context);
		owner.textureView.setSurfaceTextureListener(listener);
		owner.layout.addView(owner.textureView, new AbsoluteLayout.LayoutParams(owner.width, owner.height, 0, 0));
	}
}
