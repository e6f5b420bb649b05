package eldetia.game.browser.texture;

/** Removes the texture view from its layout and drops the frame resources on the UI thread. */
final class SurfaceReleaser implements Runnable {

	private TextureVideo owner;

	SurfaceReleaser(TextureVideo owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Posted to the UI thread, where views must be removed; afterwards getSurface returns
		// null.
		owner.layout.removeView(owner.textureView);
		owner.textureView = null;
		owner.bitmap = null;
		owner.surface = null;
	}
}
